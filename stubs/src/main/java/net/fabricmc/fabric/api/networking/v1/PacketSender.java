// Stand-in for Fabric API's packet sender: the outgoing side of one play connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;

public interface PacketSender {
    void sendPacket(class_8710 payload);

    // Whether the other side of this connection has a receiver for the given payload type.
    boolean canSend(class_8710.class_9154<?> type);
}
