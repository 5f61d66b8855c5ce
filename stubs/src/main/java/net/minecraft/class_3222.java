// Stand-in for Minecraft's server-side player (intermediary class_3222): only the members torrovel-core calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(null, null, 0.0f, profile);
        this.server = server;
    }

    // What the server sent to this player's chat; the stand-in host reads it back.
    public final List<class_2561> receivedMessages = new ArrayList<>();

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receivedMessages.add(message);
    }

    public boolean method_14239() {
        return field_13987 != null && field_13987.isDisconnected();
    }
}
