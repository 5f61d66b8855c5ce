// Stand-in for Cobblemon's Pokedex entry: the species it lists.
package com.cobblemon.mod.common.api.pokedex.entry;

import net.minecraft.class_2960;

public class PokedexEntry {
    private final class_2960 speciesId;

    public PokedexEntry(class_2960 speciesId) {
        this.speciesId = speciesId;
    }

    public class_2960 getSpeciesId() {
        return speciesId;
    }
}
