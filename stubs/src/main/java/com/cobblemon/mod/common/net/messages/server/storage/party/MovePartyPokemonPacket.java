// Stand-in for Cobblemon's client-to-server request to move a party Pokemon into an empty slot.
package com.cobblemon.mod.common.net.messages.server.storage.party;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;

import java.util.UUID;

public record MovePartyPokemonPacket(UUID pokemonID, PartyPosition oldPosition, PartyPosition newPosition)
        implements NetworkPacket {
}
