// Stand-in for Cobblemon's network entry point (a Kotlin object): client-to-server packets go to the
// sender a host installs; without one, sending fails.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.function.Consumer;

public final class CobblemonNetwork {
    public static final CobblemonNetwork INSTANCE = new CobblemonNetwork();

    private volatile Consumer<NetworkPacket> serverSender;

    private CobblemonNetwork() {
    }

    public void setServerSender(Consumer<NetworkPacket> serverSender) {
        this.serverSender = serverSender;
    }

    public void sendToServer(NetworkPacket packet) {
        Consumer<NetworkPacket> sender = serverSender;
        if (sender == null) throw new IllegalStateException("No connection to a server");
        sender.accept(packet);
    }
}
