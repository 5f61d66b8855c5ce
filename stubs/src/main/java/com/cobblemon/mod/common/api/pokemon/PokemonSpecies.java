// Stand-in for Cobblemon's species registry (a Kotlin object, INSTANCE): species registered by a run or
// a test, looked up by lower-case name or by identifier.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2960;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private static final Map<String, Species> BY_IDENTIFIER = new LinkedHashMap<>();
    private static final Map<String, Species> BY_NAME = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public static synchronized void register(Species species) {
        BY_IDENTIFIER.put(species.getResourceIdentifier().toString(), species);
        BY_NAME.put(species.getName().toLowerCase(Locale.ROOT), species);
    }

    public static synchronized Collection<Species> getSpecies() {
        return Collections.unmodifiableCollection(BY_IDENTIFIER.values());
    }

    /** The species whose lower-cased name is {@code name}, or null. */
    public static synchronized Species getByName(String name) {
        return BY_NAME.get(name);
    }

    public static synchronized Species getByIdentifier(class_2960 identifier) {
        return BY_IDENTIFIER.get(identifier.toString());
    }
}
