// Stand-in for Cobblemon's client storage: the player's party and the selected party slot.
package com.cobblemon.mod.common.client.storage;

public class ClientStorageManager {
    private ClientParty party = new ClientParty();
    private int selectedSlot;

    public ClientParty getParty() {
        return party;
    }

    public void setParty(ClientParty party) {
        this.party = party;
    }

    public int getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(int selectedSlot) {
        this.selectedSlot = selectedSlot;
    }
}
