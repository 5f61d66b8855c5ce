// Stand-in for Cobblemon's species feature (a named per-Pokemon property).
package com.cobblemon.mod.common.api.pokemon.feature;

public interface SpeciesFeature {
    String getName();
}
