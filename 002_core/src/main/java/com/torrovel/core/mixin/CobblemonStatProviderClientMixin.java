package com.torrovel.core.mixin;

import com.torrovel.core.bonds.BondClientCache;
import com.torrovel.core.bonds.BondCurveClient;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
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
 * Client-side Bond stat buff for the active buddy.
 *
 * <p>This only mutates the value returned on the client.</p>
 */
@Pseudo
@Environment(EnvType.CLIENT)
@Mixin(targets = "com/cobblemon/mod/common/pokemon/stat/CobblemonStatProvider", remap = false)
public abstract class CobblemonStatProviderClientMixin {

    /**
     * Runs after the stat is computed and replaces the returned value only when the bond curve
     * actually changes it.
     */
    @Inject(method = "getStatForPokemon", at = @At("RETURN"), cancellable = true, remap = false)
    private void torrovel_core$applyBondBuffClient(
            Pokemon pokemon,
            Stat stat,
            CallbackInfoReturnable<Integer> cir
    ) {
        // The cheap bond and buddy checks run before the base-stat lookup. Levels of zero or below
        // never buff, and only the active buddy is buffed.
        if (pokemon == null) return;
        UUID pokemonUuid = pokemon.getUuid();
        if (pokemonUuid == null) return;
        int bondLevel = BondClientCache.getBondLevel(pokemonUuid);
        if (bondLevel <= 0) return;
        if (!BondClientCache.isActiveBuddy(pokemonUuid)) return;

        // Unknown stats map to -1 and keep their computed value.
        int statIndex = statToIndex(stat);
        if (statIndex < 0) return;

        // A null array means the form lookup threw. The stat is then left unchanged.
        int[] baseStats = getBaseStatsArray(pokemon);
        if (baseStats == null) return;
        int baseBST = 0;
        // Sum of all six base stats, e.g. 45+49+49+65+65+45 = 318. Missing entries count as 1
        // each.
        for (int s : baseStats) baseBST += s;

        int original = cir.getReturnValue();
        int buffed = BondCurveClient.calculateBuffedStat(
                baseStats, statIndex, baseBST, original, bondLevel);
        if (buffed != original) {
            cir.setReturnValue(buffed);
        }
    }

    /**
     * Maps a Cobblemon stat to its 0..5 index.
     *
     * @param stat stat instance
     * @return stat index (0..5) or {@code -1} for unknown stats
     */
    @Unique
    private static int statToIndex(Stat stat) {
        // Indices must follow the same HP..SPD order that getBaseStatsArray fills. Matching is by
        // identity.
        if (stat == Stats.HP) return 0;
        if (stat == Stats.ATTACK) return 1;
        if (stat == Stats.DEFENCE) return 2;
        if (stat == Stats.SPECIAL_ATTACK) return 3;
        if (stat == Stats.SPECIAL_DEFENCE) return 4;
        if (stat == Stats.SPEED) return 5;
        return -1;
    }

    /**
     * Retrieves the six base stat values in engine order
     * (HP, ATK, DEF, SP.ATK, SP.DEF, SPD).
     *
     * @param pokemon Pok\u00e9mon whose base stats are required
     * @return base-stat array or {@code null} on lookup failure
     */
    @Unique
    private static int[] getBaseStatsArray(Pokemon pokemon) {
        try {
            Map<Stat, Integer> baseStats = pokemon.getForm().getBaseStats();
            int[] out = new int[6];
            // Missing stats default to 1, not 0, so even an empty map yields a total of 6.
            out[0] = baseStats.getOrDefault(Stats.HP, 1);
            out[1] = baseStats.getOrDefault(Stats.ATTACK, 1);
            out[2] = baseStats.getOrDefault(Stats.DEFENCE, 1);
            out[3] = baseStats.getOrDefault(Stats.SPECIAL_ATTACK, 1);
            out[4] = baseStats.getOrDefault(Stats.SPECIAL_DEFENCE, 1);
            out[5] = baseStats.getOrDefault(Stats.SPEED, 1);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
