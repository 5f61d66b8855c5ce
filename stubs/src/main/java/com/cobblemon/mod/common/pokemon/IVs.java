// Stand-in for Cobblemon's individual values of a Pokemon.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public class IVs extends PokemonStats {
    /** The IV used in battle stat calculation. */
    public int getEffectiveBattleIV(Stat stat) {
        return getOrDefault(stat);
    }
}
