// Stand-in for Cobblemon's client-to-server request to swap two party Pokemon.
package com.cobblemon.mod.common.net.messages.server.storage.party;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;

import java.util.UUID;

public record SwapPartyPokemonPacket(UUID pokemon1ID, PartyPosition position1, UUID pokemon2ID,
                                     PartyPosition position2) implements NetworkPacket {
}
