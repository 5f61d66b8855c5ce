// Stand-in for Cobblemon's party slot position.
package com.cobblemon.mod.common.api.storage.party;

public record PartyPosition(int slot) {
    public int getSlot() {
        return slot;
    }
}
