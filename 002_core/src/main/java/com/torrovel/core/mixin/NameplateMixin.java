/*
 * At the head of method_4213 on class_1007, this looks up the player's equipped frame in
 * AurafarmFrameCache and, when a frame id and its definition are both found, cancels vanilla and
 * draws the frame and name itself through NameplateFrameRenderer. Otherwise it returns early and
 * vanilla renders as usual. The drawing runs inside one matrix push/pop pair, and the frame and
 * the text share the same transform.
 */
package com.torrovel.core.mixin;

import com.torrovel.core.aurafarm.AurafarmFrameCache;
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
 * Intercepts renderLabelIfPresent and fully replaces vanilla with frame
 * rendering when a player has one equipped.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class NameplateMixin extends class_897<class_742> {

    /**
     * Exists only so the class compiles against the class_897 superclass constructor.
     */
    protected NameplateMixin(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Inject(
        method = "method_4213(Lnet/minecraft/class_742;Lnet/minecraft/class_2561;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;IF)V",
        at = @At("HEAD"), cancellable = true
    )
    private void torrovel_renderNameplateFrame(class_742 player, class_2561 text, class_4587 matrices,
                                              class_4597 vertexConsumers, int light,
                                              float tickDelta, CallbackInfo ci) {
        // A null or empty id means no frame is equipped, so returning here leaves vanilla
        // rendering untouched.
        String activeFrameId = AurafarmFrameCache.getActiveFrame(player.method_5667());
        if (activeFrameId == null || activeFrameId.isEmpty()) return;

        AurafarmFrameCache.FrameDefData frameDef =
                AurafarmFrameCache.getFrameDef(activeFrameId);
        // An id whose definition is not in the cache also falls back to vanilla instead of drawing
        // an empty frame.
        if (frameDef == null) return;

        // Sneaking: let vanilla render the default nametag
        if (player.method_21751()) return;

        // Cancelling before the distance check means a framed player farther than the 64*64 (4096)
        // squared cutoff gets no label at all, not the vanilla one.
        ci.cancel();

        double distSq = this.field_4676.method_23168(player);
        if (distSq > 64.0 * 64.0) return;

        // Only the text gets this shift, so a "deadmau5" label moves 10 units while the frame
        // stays in place.
        int yOffset = "deadmau5".equals(text.getString()) ? -10 : 0;

        // Translate to method_17682() + 0.5 above the origin and apply method_24197's rotation.
        // Then scale by 0.025 with Y negated so text units map to world units, e.g. a 40-unit-wide
        // name spans 1.0.
        matrices.method_22903();
        matrices.method_22904(0.0, player.method_17682() + 0.5, 0.0);
        matrices.method_22907(this.field_4676.method_24197());
        matrices.method_22905(0.025F, -0.025F, 0.025F);

        class_327 tr = this.method_3932();
        String nameStr = text.getString();
        int nameWidth = tr.method_27525(text);
        // Half the width to the left centres the name on the origin, e.g. width 41 gives -20.5.
        float textOffsetX = -nameWidth / 2.0f;

        // The frame is sized from nameWidth, so it must use the same width the text is centred
        // with.
        NameplateFrameRenderer.renderFrameWorld(matrices, vertexConsumers, frameDef, nameWidth, light);

        // The matrix is read after all transforms, so the text is placed in the same space as the
        // frame.
        Matrix4f textMatrix = matrices.method_23760().method_23761();
        NameplateFrameRenderer.renderNameTextWorld(
                tr, nameStr, textOffsetX, yOffset, frameDef, textMatrix, vertexConsumers, light);

        // Pairs with the push above; no return sits between them, so the stack stays balanced.
        matrices.method_22909();
    }
}
