/*
 * Replaces Cobblemon's per-stat calculation on the client with one built from the bond-boosted
 * base stats that BondClientCache holds under the Pokémon's UUID. The hook runs at the start of
 * getStatForPokemon. It sets a return value only when a boosted array exists and the stat is one
 * of the six mapped stats. Every early return leaves Cobblemon's own calculation to run unchanged.
 */
package com.torrovel.core.mixin;

import com.torrovel.core.bonds.BondClientCache;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stat override, CLIENT side. If the client bond cache holds boosted base stats
 * for the Pokémon, the stat is recomputed from them at HEAD and Cobblemon's
 * calculation is skipped; otherwise Cobblemon's result is left alone.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(
        targets = "com/cobblemon/mod/common/pokemon/stat/CobblemonStatProvider",
        remap = false
)
public abstract class CobblemonStatProviderClientMixin {

    /**
     * Cancellable, so setReturnValue at the end makes the original method return this result
     * without computing its own.
     */
    @Inject(method = "getStatForPokemon", at = @At("HEAD"), cancellable = true, remap = false)
    private void torrovel_core$applyBondBuffClient(Pokemon pokemon, Stat stat,
                                                  CallbackInfoReturnable<Integer> cir) {
        if (pokemon == null) return;
        UUID pokemonUuid = pokemon.getUuid();
        if (pokemonUuid == null) return;

        // The array is indexed by torrovel_core$statToIndex, so it needs at least six entries, in HP
        // to Speed order.
        int[] boostedBaseStats = BondClientCache.getBoostedBaseStats(pokemonUuid);
        if (boostedBaseStats == null) return;

        // Any stat that torrovel_core$statToIndex does not map yields -1 and is left to Cobblemon.
        int statIndex = torrovel_core$statToIndex(stat);
        if (statIndex < 0) return;

        int boostedBase = boostedBaseStats[statIndex];
        int iv = pokemon.getIvs().getEffectiveBattleIV(stat);
        int ev = pokemon.getEvs().getOrDefault(stat);
        int level = pokemon.getLevel();

        int result;
        if (stat == Stats.HP) {
            // Shedinja's HP is pinned at 1 whatever its boosted base is.
            if ("cobblemon:shedinja".equals(pokemon.getSpecies().getResourceIdentifier().toString())) {
                result = 1;
            } else {
                // HP example: base 100, IV 31, EV 252 and level 50 give floor(200+31+63+100)=394,
                // then floor(394*50/100+10)=207.
                double inner = Math.floor(2.0 * boostedBase + iv + Math.floor(ev / 4.0) + 100.0);
                result = (int) Math.floor(inner * level / 100.0 + 10.0);
            }
        } else {
            // Integer division truncates at each step: base 100, IV 31, EV 252 and level 50 give
            // (200+31+63)*50/100+5=152 before modifyStat applies the nature.
            int beforeNature = (2 * boostedBase + iv + ev / 4) * level / 100 + 5;
            result = pokemon.getEffectiveNature().modifyStat(stat, beforeNature);
        }

        cir.setReturnValue(result);
    }

    @Unique
    private static int torrovel_core$statToIndex(Stat stat) {
        if (stat == Stats.HP) return 0;
        if (stat == Stats.ATTACK) return 1;
        if (stat == Stats.DEFENCE) return 2;
        if (stat == Stats.SPECIAL_ATTACK) return 3;
        if (stat == Stats.SPECIAL_DEFENCE) return 4;
        if (stat == Stats.SPEED) return 5;
        return -1;
    }
}
