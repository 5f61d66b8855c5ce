// Stand-in for Cobblemon's network packet: sendToServer hands the packet to CobblemonNetwork.
package com.cobblemon.mod.common.api.net;

import com.cobblemon.mod.common.CobblemonNetwork;

public interface NetworkPacket {
    default void sendToServer() {
        CobblemonNetwork.INSTANCE.sendToServer(this);
    }
}
