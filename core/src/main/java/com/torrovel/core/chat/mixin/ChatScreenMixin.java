/*
 * Extends the chat screen class_408 while the chat module is active. Init moves the input field
 * using CoreConfig margins and width. Render then draws the search overlay and mention
 * autocomplete over the screen and redirects the input-bar fill so it follows the moved field.
 * Clicks and keys are offered in priority order: search overlay first, then autocomplete, then
 * right-click copy. Each of these hooks reads the field through ChatScreenAccessor, so they depend
 * on the position set in init. On removal, search is closed, autocomplete is reset and state is
 * persisted, provided only that the module exists.
 */
package com.torrovel.core.chat.mixin;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.render.EnhancedChatRenderer;
import com.torrovel.core.chat.ui.ChatSearchOverlay;
import com.torrovel.core.chat.ui.MentionAutocomplete;
import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {

    protected ChatScreenMixin(class_2561 title) { super(title); }

    /**
     * TAIL runs after vanilla's init, so the field already exists and its placement is overwritten
     * rather than replaced.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torrovelChat$init(CallbackInfo ci) {
        if (ChatModule.get() == null || !ChatModule.get().isActive()) return;
        ChatSearchOverlay.onScreenInit((class_408) (Object) this);
        MentionAutocomplete.onScreenInit((class_408) (Object) this);

        class_342 field = ((ChatScreenAccessor) this).torrovelChat$chatField();
        if (field != null) {
            CoreConfig cfg = CoreConfig.get();
            // Example: field_22790 240 with chatBottomMargin 40 gives chatBottomY 200, so the
            // field sits at y 204.
            int chatBottomY = this.field_22790 - cfg.chatBottomMargin;
            int x = cfg.chatLeftMargin + 2;
            int y = chatBottomY + 4;
            // Width is the smaller of chatWidth-4 and the room right of x less 2, floored at 60.
            // Example: chatWidth 320, field_22789 300, chatLeftMargin 4 gives x 6 and min(316,
            // 292) = 292. The 60 floor still applies when the room is smaller.
            int w = Math.max(60, Math.min(cfg.chatWidth - 4, this.field_22789 - x - 2));
            field.method_46421(x);
            field.method_46419(y);
            field.method_25358(w);
        }
    }

    /**
     * At RETURN, so the overlays draw over everything vanilla rendered.
     */
    @Inject(method = "method_25394", at = @At("RETURN"))
    private void torrovelChat$renderOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;

        class_342 field = ((ChatScreenAccessor) this).torrovelChat$chatField();
        // When the field is missing, the overlay is anchored 14 above field_22790 instead.
        int chatFieldY = field != null ? field.method_46427() : this.field_22790 - 14;

        if (mod.searchOpen()) {
            ChatSearchOverlay.render(context, mouseX, mouseY, this.field_22789, this.field_22790, chatFieldY);
        }
        if (CoreConfig.get().autocomplete) {
            MentionAutocomplete.render(context, mouseX, mouseY, this.field_22789, this.field_22790, field);
        }
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;

        // Search overlay gets priority when open.
        if (mod.searchOpen() && ChatSearchOverlay.onMouseClick(mouseX, mouseY, this.field_22789, this.field_22790)) {
            cir.setReturnValue(true);
            return;
        }
        // Mention autocomplete click-to-apply.
        if (CoreConfig.get().autocomplete
            && MentionAutocomplete.onMouseClick(mouseX, mouseY, ((ChatScreenAccessor) this).torrovelChat$chatField())) {
            cir.setReturnValue(true);
            return;
        }
        // Right-click a chat line to copy its plain text to the clipboard.
        if (button == 1) {
            class_2561 content = EnhancedChatRenderer.contentUnder(mouseX, mouseY);
            if (content != null) {
                String plain = content.getString();
                class_310 client = class_310.method_1551();
                client.field_1774.method_1455(plain);
                // Confirmation sound, best effort.
                try {
                    client.method_1483().method_4873(
                        class_1109.method_4757(
                            class_3417.field_15015.comp_349(), 1.6f, 0.4f));
                } catch (Throwable ignored) {
                }
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(
                        class_2561.method_43470("§7[TorrovelChat] §fCopied to clipboard"), true);
                }
                // The click is consumed only after a line was found and copied.
                cir.setReturnValue(true);
            }
        }
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void torrovelChat$onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) return;

        // Modifiers is a GLFW bitmask, so Ctrl is tested with a bit AND, and other held modifiers
        // do not block the shortcut.
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        // Ctrl+F toggles the search overlay.
        if (ctrl && keyCode == GLFW.GLFW_KEY_F) {
            mod.setSearchOpen(!mod.searchOpen());
            cir.setReturnValue(true);
            return;
        }
        // Search overlay eats keys while open.
        if (mod.searchOpen() && ChatSearchOverlay.onKeyPressed(keyCode, scanCode, modifiers)) {
            cir.setReturnValue(true);
            return;
        }
        // Autocomplete is consulted last; if it declines, cir stays unset and vanilla processes
        // the key.
        if (CoreConfig.get().autocomplete && MentionAutocomplete.onKeyPressed(keyCode, scanCode, modifiers, ((ChatScreenAccessor) this).torrovelChat$chatField())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Redirects the fills drawn during screen rendering so the background behind the input
     * bar tracks the chat input field's position set in
     * {@link com.torrovel.core.chat.mixin.ChatScreenMixin#torrovelChat$init}.
     */
    @Redirect(
        method = "method_25394",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_332;method_25294(IIIII)V")
    )
    private void torrovelChat$redirectInputBar(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        ChatModule mod = ChatModule.get();
        if (mod == null || !mod.isActive()) {
            ctx.method_25294(x1, y1, x2, y2, color);
            return;
        }
        class_342 field = ((ChatScreenAccessor) this).torrovelChat$chatField();
        if (field == null) {
            ctx.method_25294(x1, y1, x2, y2, color);
            return;
        }
        // Field bounds padded by 2px on the left, right and top.
        int newX1 = field.method_46426() - 2;
        int newY1 = field.method_46427() - 2;
        int newX2 = field.method_46426() + field.method_25368() + 2;
        int newY2 = field.method_46427() + field.method_25364();
        ctx.method_25294(newX1, newY1, newX2, newY2, color);
    }

    /**
     * Only a null check, so cleanup and persisting also happen when enhanced mode is inactive.
     */
    @Inject(method = "method_25432", at = @At("HEAD"))
    private void torrovelChat$onRemoved(CallbackInfo ci) {
        ChatModule mod = ChatModule.get();
        if (mod == null) return;
        mod.setSearchOpen(false);
        MentionAutocomplete.reset();
        mod.persistAsync();
    }
}
