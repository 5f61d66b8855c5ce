// Stand-in for Cobblemon's client-to-server request to swap an equipped move with a benched one.
package com.cobblemon.mod.common.net.messages.server;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.net.NetworkPacket;

import java.util.UUID;

public record BenchMovePacket(boolean isParty, UUID uuid, MoveTemplate oldMove, MoveTemplate newMove)
        implements NetworkPacket {
}
