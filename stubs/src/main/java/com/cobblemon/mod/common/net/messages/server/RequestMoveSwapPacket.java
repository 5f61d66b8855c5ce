// Stand-in for Cobblemon's client-to-server request to swap two move slots of a party Pokemon.
package com.cobblemon.mod.common.net.messages.server;

import com.cobblemon.mod.common.api.net.NetworkPacket;

public record RequestMoveSwapPacket(int move1, int move2, int slot) implements NetworkPacket {
}
