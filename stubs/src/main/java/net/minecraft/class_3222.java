// Stand-in for Minecraft's server-side player (intermediary class_3222): only the members torrovel-core calls.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(server == null ? null : server.method_30002(), null, 0.0f, profile);
        this.server = server;
    }

    private int screenHandlerSyncId;

    // Opens the factory's handler on the server and tells the player's client (the open-screen packet, with the
    // factory's opening data for an extended handler type), closing a handler that is still open first.
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_14247();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(screenHandlerSyncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        class_9129 data = null;
        if (factory instanceof ExtendedScreenHandlerFactory<?> extended
                && handler.method_17358() instanceof ExtendedScreenHandlerType<?, ?> type) {
            data = new class_9129();
            type.encodeData(data, extended.getScreenOpeningData(this));
        }
        if (field_13987 != null) standin.Host.openOnClient(this, handler, factory.method_5476(), data);
        return OptionalInt.of(handler.field_7763);
    }

    // The client closed the open handler: it gives back what it holds and the player's own handler is current again.
    public void method_14247() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
    }

    // What the server sent to this player's chat; the stand-in host reads it back.
    public final List<class_2561> receivedMessages = new ArrayList<>();

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        receivedMessages.add(message);
        // The game message reaches the connected client of this player: its action bar or its chat HUD.
        class_310 client = class_310.method_1551();
        if (field_13987 == null || field_13987.isDisconnected() || client.field_1724 == null
                || !client.field_1724.method_5667().equals(method_5667())) return;
        if (overlay) client.inGameHud().setOverlayMessage(message);
        else client.inGameHud().chatHud().method_44811(message, null, null);
    }

    public boolean method_14239() {
        return field_13987 != null && field_13987.isDisconnected();
    }
}
