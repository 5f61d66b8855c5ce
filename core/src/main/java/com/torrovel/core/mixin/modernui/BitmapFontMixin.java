package com.torrovel.core.mixin.modernui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Modern UI's {@code BitmapFont} constructor uses {@code 256} as a sprite size
 * cap. Every {@code 256} constant in the constructor is replaced with
 * {@code Integer.MAX_VALUE}, which makes the cap effectively unreachable.
 */
@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(targets = "icyllis/modernui/mc/text/BitmapFont", remap = false)
public abstract class BitmapFontMixin {

    @ModifyConstant(method = "<init>", constant = @Constant(intValue = 256), remap = false)
    private int torrovel$liftSpriteSizeCap(int original) {
        // Every 256 literal in the constructor is replaced, whatever role it plays there.
        return Integer.MAX_VALUE;
    }
}
