/*
 * Each injection runs before the vanilla method body. The two experience hooks read the shared
 * trainer level cache on every frame and cancel only after drawing their replacement. The food
 * hook cancels with no condition. Returning without cancelling is what leaves the vanilla bar and
 * number in place.
 */
package com.torrovel.core.mixin;

import com.torrovel.core.catchcap.TrainerLevelClientCache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla XP bar and level number with the trainer level when it is available,
 * using the vanilla XP bar textures. Always hides the hunger bar.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {

    /**
     * Client instance, used for the scaled window size and the text renderer.
     */
    @Shadow @Final private class_310 field_2035;

    @Unique
    private static final class_2960 TORROVEL_XP_BAR_BG =
        class_2960.method_60656("hud/experience_bar_background");
    @Unique
    private static final class_2960 TORROVEL_XP_BAR_PROGRESS =
        class_2960.method_60656("hud/experience_bar_progress");
    @Unique
    private static final int TORROVEL_LEVEL_TEXT_COLOR = 0x55FFFF;

    @Inject(method = "method_1754(Lnet/minecraft/class_332;I)V", at = @At("HEAD"), cancellable = true)
    private void torrovel_core$replaceXpBar(class_332 context, int x, CallbackInfo ci) {
        if (!TrainerLevelClientCache.isAvailable()) {
            return;
        }

        // Same row as the vanilla bar: with a scaled height of 240, y = 240 - 32 + 3 = 211.
        int y = this.field_2035.method_22683().method_4502() - 32 + 3;
        float progress = TrainerLevelClientCache.getProgress();

        context.method_52706(TORROVEL_XP_BAR_BG, x, y, 182, 5);
        if (progress > 0.0f) {
            // Progress 0.5 gives (int)(0.5 × 183) = 91 pixels; truncation can give 0 for very
            // small progress, which the next check skips.
            int width = (int) (progress * 183.0f);
            if (width > 0) {
                // Draws only the leftmost width pixels of the 182×5 progress sprite, cropping it
                // rather than stretching it.
                context.method_52708(TORROVEL_XP_BAR_PROGRESS, 182, 5, 0, 0, x, y, width, 5);
            }
        }

        // Cancelling stops the vanilla method from drawing the player's own experience over this
        // bar.
        ci.cancel();
    }

    @Inject(method = "method_56136(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("HEAD"), cancellable = true)
    private void torrovel_core$replaceXpLevel(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (!TrainerLevelClientCache.isAvailable()) {
            return;
        }

        class_327 tr = this.field_2035.field_1772;
        String text = String.valueOf(TrainerLevelClientCache.getLevel());
        // Centers the text horizontally: a 480-wide screen and 12-pixel-wide text give x = (480 -
        // 12) / 2 = 234.
        int x = (this.field_2035.method_22683().method_4486() - tr.method_1727(text)) / 2;
        int y = this.field_2035.method_22683().method_4502() - 31 - 4;

        // Four black copies offset one pixel right, left, down and up form an outline before the
        // colored text is drawn on top.
        context.method_51433(tr, text, x + 1, y, 0x000000, false);
        context.method_51433(tr, text, x - 1, y, 0x000000, false);
        context.method_51433(tr, text, x, y + 1, 0x000000, false);
        context.method_51433(tr, text, x, y - 1, 0x000000, false);
        context.method_51433(tr, text, x, y, TORROVEL_LEVEL_TEXT_COLOR, false);

        ci.cancel();
    }

    @Inject(method = "method_58477(Lnet/minecraft/class_332;Lnet/minecraft/class_1657;II)V", at = @At("HEAD"), cancellable = true)
    private void torrovel_core$hideHungerBar(class_332 context, class_1657 player, int top, int right, CallbackInfo ci) {
        // Cancelled with no condition, so the food row is never drawn.
        ci.cancel();
    }
}
