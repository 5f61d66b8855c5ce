// Stand-in for Cobblemon's stat provider (a Kotlin object): computes a Pokemon's stat with the usual
// formula from species base stat, IV, EV, level and nature.
package com.cobblemon.mod.common.pokemon.stat;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

public final class CobblemonStatProvider {
    public static final CobblemonStatProvider INSTANCE = new CobblemonStatProvider();

    private CobblemonStatProvider() {
    }

    public int getStatForPokemon(Pokemon pokemon, Stat stat) {
        int base = pokemon.getSpecies().getBaseStats().getOrDefault(stat, 0);
        int iv = pokemon.getIvs().getEffectiveBattleIV(stat);
        int ev = pokemon.getEvs().getOrDefault(stat);
        int level = pokemon.getLevel();
        int scaled = (2 * base + iv + ev / 4) * level / 100;
        if (stat == Stats.HP) {
            return scaled + level + 10;
        }
        int value = scaled + 5;
        return pokemon.getEffectiveNature() == null ? value : pokemon.getEffectiveNature().modifyStat(stat, value);
    }
}
