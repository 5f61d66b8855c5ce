/*
 * Hooks into class_338 so that the chat module takes over rendering, style lookup, click handling,
 * the message indicator and scrolling while it exists and is active; when it is absent or
 * inactive, every hook returns early and vanilla behaviour runs unchanged. Incoming messages are
 * forwarded whenever the module exists, even if it is inactive. Scroll state belongs to the module
 * in enhanced mode, because the scroll and reset hooks cancel vanilla and call into ChatModule
 * instead.
 */
package com.torrovel.core.chat.mixin;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.render.EnhancedChatRenderer;
import com.torrovel.core.chat.ui.ClickToWhisperHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class ChatHudMixin {

    /**
     * This checks only for null, not isActive, so the module records messages while enhanced mode
     * is off. The catch keeps a handler failure from stopping vanilla from adding the message.
     */
    @Inject(method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V", at = @At("HEAD"))
    private void torrovelChat$onAddMessage(class_2561 text, class_7469 signature,
                                         class_7591 indicator, CallbackInfo ci) {
        if (ChatModule.get() == null) return;
        try {
            ChatModule.get().onMessageAdded(text);
        } catch (Throwable t) {
            ChatModule.LOGGER.warn("Failed to handle incoming message", t);
        }
    }

    @Inject(method = "method_1805", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$onRender(class_332 context, int currentTick, int mouseX, int mouseY,
                                     boolean focused, CallbackInfo ci) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        try {
            EnhancedChatRenderer.render((class_338) (Object) this, context, currentTick, mouseX, mouseY, focused);
            // Cancel is reached only after render returns normally, so any throw inside render
            // leaves the vanilla path to draw the chat.
            ci.cancel();
        } catch (Throwable t) {
            ChatModule.LOGGER.warn("Enhanced chat render failed, falling back to vanilla", t);
            // Not cancelled, so vanilla rendering runs instead.
        }
    }

    /**
     * In enhanced mode the style under the cursor comes from the enhanced renderer;
     * vanilla's lookup runs only when it finds none.
     */
    @Inject(method = "method_1816(DD)Lnet/minecraft/class_2583;", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$getStyleAt(double x, double y, CallbackInfoReturnable<class_2583> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        class_2583 style = EnhancedChatRenderer.getStyleAt((class_338) (Object) this, x, y);
        // A null result leaves cir untouched, and vanilla's own lookup then runs.
        if (style != null) cir.setReturnValue(style);
    }

    /**
     * Lets click-to-whisper handle clicks that vanilla left unhandled.
     */
    @Inject(method = "method_27146(DD)Z", at = @At("RETURN"), cancellable = true)
    private void torrovelChat$onMouseClicked(double mouseX, double mouseY,
                                           CallbackInfoReturnable<Boolean> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        if (Boolean.TRUE.equals(cir.getReturnValue())) return; // vanilla already handled the click
        // When the handler consumes the click, true is returned so the caller treats the click as
        // handled; otherwise vanilla's false stands.
        if (ClickToWhisperHandler.tryHandle(mouseX, mouseY)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_44723", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$suppressIndicator(double x, double y, CallbackInfoReturnable<class_7591> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        // The built-in message indicator is always suppressed in enhanced mode.
        cir.setReturnValue(null);
    }

    @Inject(method = "method_1802(I)V", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$onScroll(int amount, CallbackInfo ci) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        // The amount goes to the module, and vanilla's scroll is skipped. As a result, vanilla's
        // scrolled-line field is not updated by this path while enhanced mode is active.
        mod.scrollBy(amount);
        ci.cancel();
    }

    @Inject(method = "method_1820", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$onResetScroll(CallbackInfo ci) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;
        // Like scrolling, the reset is owned by the module, and vanilla's reset does not run while
        // active.
        mod.resetScroll();
        ci.cancel();
    }
}
