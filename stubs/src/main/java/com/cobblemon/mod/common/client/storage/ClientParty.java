// Stand-in for Cobblemon's client copy of the player's party: six slots, null when empty.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class ClientParty {
    public static final int SIZE = 6;

    private final Pokemon[] slots = new Pokemon[SIZE];

    /** The Pokemon in {@code index}, or null when the slot is empty or out of range. */
    public Pokemon get(int index) {
        return index >= 0 && index < SIZE ? slots[index] : null;
    }

    public void set(int index, Pokemon pokemon) {
        slots[index] = pokemon;
    }
}
