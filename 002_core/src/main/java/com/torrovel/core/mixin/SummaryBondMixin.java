package com.torrovel.core.mixin;

import com.torrovel.core.bonds.BondClientCache;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a text-only bond star rating label at the bottom of the Cobblemon summary screen.
 *
 * <ul>
 *   <li>Wraps the injected method body in a try/catch throwable so any bond-lookup
 *       failure is skipped instead of propagating up through the mixin.</li>
 *   <li>Logs once when the injection actually fires so it's
 *       diagnosable without spamming the log.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(value = Summary.class, remap = false)
public abstract class SummaryBondMixin {

    /**
     * Uses the screen's currently selected Pokémon.
     */
    @Shadow private Pokemon selectedPokemon;
    @Unique private static final Logger TORROVEL_BOND_LOG = LoggerFactory.getLogger("TORROVEL-CORE-BONDS");
    @Unique private static final String[] TORROVEL_BOND_STARS = {
        "☆☆☆☆☆", "★☆☆☆☆", "★★☆☆☆", "★★★☆☆", "★★★★☆", "★★★★★"
    };
    /**
     * Stage is the highest index whose threshold the level reaches, e.g. 5999 gives 2 and 10000 or
     * more gives 5. Must stay as long as TORROVEL_BOND_STARS.
     */
    @Unique private static final int[] TORROVEL_BOND_STAGE_THRESHOLDS = {
        0, 2000, 4000, 6000, 8000, 10000
    };
    /**
     * Panel size used to locate the summary panel by centring it on screen.
     */
    @Unique private static final int TORROVEL_BOND_BASE_WIDTH = 331;
    @Unique private static final int TORROVEL_BOND_BASE_HEIGHT = 161;
    /**
     * Static, so the success line is logged once per run, not once per screen.
     */
    @Unique private static boolean torrovel_core$loggedSuccess = false;

    /**
     * Draws the bond row at the very end of Summary's render method.
     * Everything is wrapped in {@code Throwable} so any failure is
     * caught and logged at debug level.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void torrovel_core$drawBondRow(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Catches Throwable, including errors, and logs only at debug, so a failure just hides the
        // label.
        try {
            if (selectedPokemon == null) return;
            UUID pokemonUuid = selectedPokemon.getUuid();
            if (pokemonUuid == null) return;

            int bondLevel = BondClientCache.getBondLevel(pokemonUuid);
            // Levels 1 to 1999 still reach stage 0, the empty-star row.
            if (bondLevel <= 0) return;

            // Log once that the injection fires.
            if (!torrovel_core$loggedSuccess) {
                torrovel_core$loggedSuccess = true;
                TORROVEL_BOND_LOG.info("SummaryBondMixin fired: pokemon={}, bondLevel={}", pokemonUuid, bondLevel);
            }

            int stage = 0;
            for (int i = TORROVEL_BOND_STAGE_THRESHOLDS.length - 1; i >= 0; i--) {
                if (bondLevel >= TORROVEL_BOND_STAGE_THRESHOLDS[i]) { stage = i; break; }
            }

            boolean isBuddy = BondClientCache.isActiveBuddy(pokemonUuid);
            // Gold for the active buddy, silver otherwise, both fully opaque.
            int color = isBuddy ? 0xFFFFD700 : 0xFFC0C0C0;

            class_310 mc = class_310.method_1551();
            int screenWidth  = mc.method_22683().method_4486();
            int screenHeight = mc.method_22683().method_4502();
            // Panel origin from centring, e.g. a 427x240 screen gives (48, 39).
            int summaryX = (screenWidth  - TORROVEL_BOND_BASE_WIDTH)  / 2;
            int summaryY = (screenHeight - TORROVEL_BOND_BASE_HEIGHT) / 2;

            String label = "Bond " + TORROVEL_BOND_STARS[stage];

            class_2561 text = class_2561.method_43470(label);
            int drawX = summaryX + 8;
            // The label sits 8 in from the panel's left edge and 14 above its bottom edge.
            int drawY = summaryY + TORROVEL_BOND_BASE_HEIGHT - 14;
            // Push and pop stay paired so the half-pixel shift does not leak into later drawing.
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, 0.5f, 0);
            context.method_27535(mc.field_1772, text, drawX, drawY, color);
            context.method_51448().method_22909();
        } catch (Throwable t) {
            TORROVEL_BOND_LOG.debug("SummaryBondMixin error: {}", t.getMessage());
        }
    }
}
