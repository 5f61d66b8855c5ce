package com.torrovel.core.chat.mixin;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.ui.ChatSearchOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public abstract class TextFieldWidgetCharTypedMixin {

    /**
     * While the search overlay is open, route every typed character to the search overlay
     * instead of the text field.
     */
    @Inject(method = "method_25400(CI)Z", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$searchInterceptCharTyped(char chr, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive() || !mod.searchOpen()) return;
        // Only intercept when the active screen is the chat screen.
        class_310 client = class_310.method_1551();
        // The mixin applies to every text field, but interception happens only while the chat
        // screen is the active screen.
        if (!(client.field_1755 instanceof class_408)) return;
        ChatSearchOverlay.onCharTyped(chr, modifiers);
        // Returning true skips the field's own handling, so the typed character never reaches the
        // field while search is open.
        cir.setReturnValue(true);
    }
}
