// Stand-in for Fabric API's client-side play networking: global receivers by payload id, and sending to the server
// through the current connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    // The connection to the server; null while not in game.
    private static volatile PacketSender connection;

    private ClientPlayNetworking() {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();

        class_746 player();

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

    public static void setConnection(PacketSender sender) {
        connection = sender;
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        PacketSender c = connection;
        return c != null && c.canSend(type);
    }

    public static void send(class_8710 payload) {
        PacketSender c = connection;
        if (c == null) throw new IllegalStateException("Cannot send packets when not in game!");
        c.sendPacket(payload);
    }
}
