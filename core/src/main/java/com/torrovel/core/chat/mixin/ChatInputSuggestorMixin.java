package com.torrovel.core.chat.mixin;

import com.torrovel.core.chat.ChatModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_4717;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_4717.class)
public abstract class ChatInputSuggestorMixin {

    @Shadow @Final class_342 field_21599;
    @Shadow @Final boolean field_21605;

    /**
     * When enhanced mode is active and the flag is set, the suggestion window's Y is
     * taken from the chat field's Y; vanilla's other placement is left untouched.
     */
    @ModifyVariable(
        method = "method_23920(Z)V",
        at = @At("STORE"),
        index = 5
    )
    private int torrovelChat$adjustWindowY(int original) {
        ChatModule mod = ChatModule.get();
        // index = 5 picks the local by slot, so if the target method's locals shift, a different
        // int would be replaced.
        if (mod == null || !mod.isActive() || !field_21605) return original;
        // Replaces the stored value outright; no offset from the original is kept.
        return field_21599.method_46427();
    }
}
