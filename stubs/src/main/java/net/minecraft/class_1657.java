// Stand-in for Minecraft's player entity (intermediary class_1657): its inventory and profile plus the members
// torrovel-core calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.UUID;

public class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final GameProfile gameProfile;
    public final class_1723 field_7498;
    public class_1703 field_7512;

    public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
        super(class_1299.field_6097, world);
        this.gameProfile = gameProfile;
        this.field_7498 = new class_1723(inventory, world != null && !world.field_9236, this);
        this.field_7512 = field_7498;
    }

    protected class_1657() {
        this(null, null, 0.0f, null);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public GameProfile method_7334() {
        return gameProfile;
    }

    // A player's uuid is the one in its profile.
    @Override
    public UUID method_5667() {
        return gameProfile != null && gameProfile.getId() != null ? gameProfile.getId() : super.method_5667();
    }

    @Override
    public class_2561 method_5477() {
        return gameProfile != null ? class_2561.method_43470(gameProfile.getName()) : super.method_5477();
    }

    // Messages go to the player's client; a bare player has no connection to send them over.
    public void method_7353(class_2561 message, boolean overlay) {
    }

    // Opening a screen needs a connection to a client; a bare player has none.
    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    public boolean method_7337() {
        return false;
    }

    public boolean method_21751() {
        return false;
    }
}
