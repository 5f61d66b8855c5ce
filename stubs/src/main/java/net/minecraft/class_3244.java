// Stand-in for Minecraft's server-side play network handler (intermediary class_3244): one player's connection.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_3244 {
    private final class_3222 player;
    private final PacketSender sender;
    private class_2561 disconnectReason;

    public class_3244(class_3222 player, PacketSender sender) {
        this.player = player;
        this.sender = sender;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return player;
    }

    public PacketSender getSender() {
        return sender;
    }

    public void method_52396(class_2561 reason) {
        // This stub only records the first reason, while the game sends a disconnect packet and
        // closes the connection.
        if (disconnectReason == null) disconnectReason = reason;
    }

    public boolean isDisconnected() {
        return disconnectReason != null;
    }

    public class_2561 getDisconnectReason() {
        return disconnectReason;
    }
}
