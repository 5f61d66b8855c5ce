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
 * Draws a Bond star row in Cobblemon's Summary UI.
 * Cobblemon-owned Summary is remap=false; this mixin is soft-loaded (@Pseudo), and any failure
 * inside is caught so it must NEVER affect gameplay.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(value = Summary.class, remap = false)
public abstract class SummaryBondMixin {

    // Cobblemon Summary keeps the current mon here
    @Shadow private Pokemon selectedPokemon;

    @Unique
    private static final Logger TORROVEL_BOND_LOG = LoggerFactory.getLogger("TORROVEL-CORE-BONDS");

    /**
     * The index is the bond stage: 0 through 5 filled stars, six entries in all.
     */
    @Unique
    private static final String[] TORROVEL_BOND_STARS = new String[] {
        "☆☆☆☆☆",
        "★☆☆☆☆",
        "★★☆☆☆",
        "★★★☆☆",
        "★★★★☆",
        "★★★★★"
    };

    @Unique
    private static final int TORROVEL_BOND_BASE_WIDTH = 331;

    @Unique
    private static final int TORROVEL_BOND_BASE_HEIGHT = 161;

    /**
     * Static, so the success line is logged once for the life of the class and shared by every
     * Summary screen.
     */
    @Unique
    private static boolean torrovel_core$loggedSuccess = false;

    /**
     * Runs at TAIL, so the row is drawn over everything the summary screen has already rendered.
     */
    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void torrovel_core$drawBondRow(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Catching Throwable also covers linkage errors, not only exceptions. This matters for a
        // soft-loaded mixin whose shadowed field may not resolve.
        try {
            // Must never break rendering if Cobblemon internals shift
            if (this.selectedPokemon == null) return;

            UUID pokemonUuid = this.selectedPokemon.getUuid();
            if (pokemonUuid == null) return;

            // Only render when Bonds client cache has data for this mon
            if (!BondClientCache.hasBondData(pokemonUuid)) return;

            int stage = BondClientCache.getBondStage(pokemonUuid);
            // Clamps the stage into 0..5 so a stage out of range from the cache cannot index past
            // the table. For example, 7 shows five stars and -1 shows none.
            if (stage < 0) stage = 0;
            if (stage >= TORROVEL_BOND_STARS.length) stage = TORROVEL_BOND_STARS.length - 1;

            if (!torrovel_core$loggedSuccess) {
                torrovel_core$loggedSuccess = true;
                TORROVEL_BOND_LOG.info("SummaryBondMixin fired: pokemon={}, bondStage={}", pokemonUuid, stage);
            }

            boolean isBuddy = BondClientCache.isActiveBuddy(pokemonUuid);
            // The active buddy gets a different color. Both values are opaque ARGB.
            int color = isBuddy ? 0xFFFFD700 : 0xFFC0C0C0;

            // Anchor to the summary base size, centered on screen.
            class_310 mc = class_310.method_1551();
            int screenWidth = mc.method_22683().method_4486();
            int screenHeight = mc.method_22683().method_4502();

            // Centers the 331x161 base: a width of 480 gives (480 - 331) / 2 = 74.
            int summaryX = (screenWidth - TORROVEL_BOND_BASE_WIDTH) / 2;
            int summaryY = (screenHeight - TORROVEL_BOND_BASE_HEIGHT) / 2;

            String label = "Bond " + TORROVEL_BOND_STARS[stage];
            class_2561 text = class_2561.method_43470(label);

            // Fixed offset from the summary's top-left corner.
            int drawX = summaryX + 8;
            // 147 down puts the row 14 above the base's bottom edge at 161.
            int drawY = summaryY + 147;

            // The push and pop keep the shift below from affecting anything drawn after this row.
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0f, 0.50f, 0.0f);
            context.method_27535(mc.field_1772, text, drawX, drawY, color);
            context.method_51448().method_22909();
        } catch (Throwable t) {
            // Never allow mixin failure to break the summary or world load
            TORROVEL_BOND_LOG.debug("SummaryBondMixin error: {}", t.getMessage());
        }
    }
}
