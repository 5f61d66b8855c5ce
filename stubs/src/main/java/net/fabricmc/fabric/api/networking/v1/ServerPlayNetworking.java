// Stand-in for Fabric API's server-side play networking: global receivers by payload id, and sending to a player
// through that player's connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    private ServerPlayNetworking() {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        class_3222 player();

        PacketSender responseSender();
    }

    // Returns false when a receiver is already registered for this id.
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(
            class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (RECEIVERS.containsKey(type.id())) return false;
        RECEIVERS.put(type.id(), handler);
        return true;
    }

    public static synchronized PlayPayloadHandler<?> getReceiver(class_2960 id) {
        return RECEIVERS.get(id);
    }

    public static synchronized Map<class_2960, PlayPayloadHandler<?>> getReceivers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(RECEIVERS));
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        class_3244 handler = player.field_13987;
        return handler != null && handler.getSender().canSend(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_3244 handler = player.field_13987;
        if (handler == null) throw new IllegalStateException("Player has no connection");
        handler.getSender().sendPacket(payload);
    }
}
