package com.torrovel.core.mixin;

import com.torrovel.core.aurafarm.FrameClientCache;
import com.torrovel.core.aurafarm.NameplateFrameRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_742;
import net.minecraft.class_897;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla player nameplate with a framed nameplate when the player has an active frame.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class NameplateMixin extends class_897<class_742> {

    protected NameplateMixin(class_5617.class_5618 ctx) {
        super(ctx);
    }

    /**
     * Cancels the vanilla label and draws the frame and name text instead. Without an active frame,
     * without a known frame definition, or for the main player, the vanilla label is left as is.
     */
    @Inject(
        method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void torrovel_renderNameplateFrame(class_742 player, class_2561 text,
                                             class_4587 matrices,
                                             class_4597 vertexConsumers,
                                             int light, float tickDelta, CallbackInfo ci) {
        // The three checks below all return before cancelling, so in each of those cases the
        // vanilla label is drawn untouched.
        String activeFrameId = FrameClientCache.getActiveFrame(player.method_5667());
        if (activeFrameId == null || activeFrameId.isEmpty()) {
            return;
        }
        FrameClientCache.FrameDefData frameDef = FrameClientCache.getFrameDef(activeFrameId);
        if (frameDef == null) {
            return; // unknown frame: don't cancel so the vanilla label is drawn
        }
        if (player.method_21751()) {
            return;
        }

        // From here on, the vanilla label is always cancelled, even when the distance check below
        // then draws nothing at all.
        ci.cancel();

        double distSq = this.field_4676.method_23168(player);
        // The value is a squared distance, and 4096 = 64 * 64, so beyond 64 the framed name is
        // hidden entirely.
        if (distSq > 4096.0) {
            return;
        }

        // Only a name equal to that exact string is shifted up by 10 text units.
        int yOffset = "deadmau5".equals(text.getString()) ? -10 : 0;

        // This push is matched by the pop at the end. Every early return comes before it, so
        // nothing is left pushed.
        matrices.method_22903();
        matrices.method_22904(0.0, player.method_17682() + 0.5, 0.0);
        matrices.method_22907(this.field_4676.method_24197());
        matrices.method_22905(0.025f, -0.025f, 0.025f);

        class_327 tr = method_3932();
        String nameStr = text.getString();
        int nameWidth = tr.method_27525(text);
        // Half the width to the left centers the name: a width of 40 starts at -20.
        float textOffsetX = -nameWidth / 2.0f;

        // The frame is drawn before the text, and the text matrix is read after the frame call on
        // the same stack.
        NameplateFrameRenderer.renderFrameWorld(matrices, vertexConsumers, frameDef, nameWidth, light);

        Matrix4f textMatrix = matrices.method_23760().method_23761();
        NameplateFrameRenderer.renderNameTextWorld(tr, nameStr, textOffsetX, yOffset, frameDef, textMatrix, vertexConsumers, light);

        matrices.method_22909();
    }
}
