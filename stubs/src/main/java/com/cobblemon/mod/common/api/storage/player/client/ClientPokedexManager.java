// Stand-in for Cobblemon's client Pokedex data: per entry, the forms encountered and the forms caught.
package com.cobblemon.mod.common.api.storage.player.client;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ClientPokedexManager {
    private final Map<PokedexEntry, Set<PokedexForm>> encountered = new HashMap<>();
    private final Map<PokedexEntry, Set<PokedexForm>> caught = new HashMap<>();

    /** Mutable set of the entry's encountered forms. */
    public Set<PokedexForm> getEncounteredForms(PokedexEntry entry) {
        return encountered.computeIfAbsent(entry, e -> new LinkedHashSet<>());
    }

    /** Mutable set of the entry's caught forms. */
    public Set<PokedexForm> getCaughtForms(PokedexEntry entry) {
        return caught.computeIfAbsent(entry, e -> new LinkedHashSet<>());
    }
}
