/*
 * Draws and drives a one-line search bar above the chat: the query is held by ChatModule, the key
 * and character hooks edit it, and render shows it with a blinking cursor and a count of matching
 * stored messages. Render works out the bar's position from CoreConfig and the renderer's measured
 * chat top and keeps it in static fields, which the click test then reuses, so clicks are judged
 * against the geometry of the last frame drawn.
 */
package com.torrovel.core.chat.ui;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.data.ChatMessage;
import com.torrovel.core.chat.render.EnhancedChatRenderer;
import com.torrovel.core.config.CoreConfig;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;
import org.lwjgl.glfw.GLFW;

/**
 * Renders a minimal search bar just above the chat box when open.
 */
@Environment(EnvType.CLIENT)
public final class ChatSearchOverlay {

    public static void onScreenInit(class_408 screen) {
    }

    /**
     * Written by render and read by onMouseClick; they start at zero, so with zero width no click
     * matches before the first render.
     */
    private static int overlayX, overlayY, overlayW;
    private static final int OVERLAY_HEIGHT = 12;

    private ChatSearchOverlay() {}

    public static void render(class_332 ctx, int mouseX, int mouseY, int screenW, int screenH, int chatFieldY) {
        class_327 tr = class_310.method_1551().field_1772;
        CoreConfig cfg = CoreConfig.get();
        overlayX = cfg.chatLeftMargin;
        int chatBottomY = screenH - cfg.chatBottomMargin;
        // Draw the overlay just above the top edge of the chat box.
        // Prefer the renderer's exact measured box top; fall back to our estimate if not yet measured.
        int actualTop = EnhancedChatRenderer.lastBoxTopScreen();
        // The fallback estimate uses 9 pixels per visible line with no minimum height.
        int chatTopY = (actualTop > 0) ? actualTop : (chatBottomY - cfg.visibleLines * 9);
        // The bar ends 2 pixels above the chat top and is kept at least 4 pixels below the screen
        // top.
        overlayY = chatTopY - OVERLAY_HEIGHT - 2;
        if (overlayY < 4) overlayY = 4;
        // Width follows the chat width, cut to leave 4 pixels at the right screen edge, but never
        // below 120 even if that overruns the screen; chat width 320, left 7, screen 400 gives
        // 320.
        overlayW = Math.max(120, Math.min(cfg.chatWidth, screenW - overlayX - 4));

        // Pushes the pose and lifts it along Z so the bar draws over the chat; the matching pop
        // ends the method.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        // Only the alpha byte is set, over black, from the opacity percent but never below 0xC0:
        // 50% gives 127, raised to 0xC0, while 100% gives 255.
        int bgColor = Math.max(0xC0, (int) ((cfg.backgroundOpacityPercent / 100.0) * 255)) << 24;
        ctx.method_25294(overlayX, overlayY, overlayX + overlayW, overlayY + OVERLAY_HEIGHT, bgColor);
        ctx.method_25294(overlayX, overlayY, overlayX + overlayW, overlayY + 1, 0xFFFFCC33);
        ctx.method_25294(overlayX, overlayY + OVERLAY_HEIGHT - 1, overlayX + overlayW, overlayY + OVERLAY_HEIGHT, 0xFFFFCC33);
        ctx.method_25294(overlayX, overlayY, overlayX + 1, overlayY + OVERLAY_HEIGHT, 0xFFFFCC33);
        ctx.method_25294(overlayX + overlayW - 1, overlayY, overlayX + overlayW, overlayY + OVERLAY_HEIGHT, 0xFFFFCC33);

        int textY = overlayY + 2;
        String label = "Search: ";
        ctx.method_51433(tr, label, overlayX + 4, textY, 0xFFFFCC33, false);
        String q = ChatModule.get().searchQuery();
        int qx = overlayX + 4 + tr.method_1727(label);
        // The underscore cursor toggles every 500 ms based on wall-clock time.
        ctx.method_51433(tr, q + (System.currentTimeMillis() / 500L % 2 == 0 ? "_" : ""), qx, textY, 0xFFFFFFFF, false);

        // Right-side: count matches
        int matches = countMatches(q);
        // With an empty query the number is the total count of stored messages, followed by a
        // glyph.
        String stat = matches + (q.isEmpty() ? " ⌕" : "");
        int sw = tr.method_1727(stat);
        ctx.method_51433(tr, stat, overlayX + overlayW - sw - 4, textY, 0xFFA8A8A8, false);
        ctx.method_51448().method_22909();
    }

    private static int countMatches(String q) {
        // A null or empty query counts every stored message.
        if (q == null || q.isEmpty()) return ChatModule.get().store().size();
        String lc = q.toLowerCase(Locale.ROOT);
        int n = 0;
        List<ChatMessage> snap = ChatModule.get().store().snapshot();
        // Case-insensitive substring test on each message's plain text over a snapshot, lowercased
        // with the root locale so results do not depend on the system language.
        for (ChatMessage m : snap) if (m.plain.toLowerCase(Locale.ROOT).contains(lc)) n++;
        return n;
    }

    // ── input hooks ──
    public static boolean onKeyPressed(int keyCode, int scanCode, int modifiers) {
        // ESC and ENTER both close search and return true so the key
        // goes no further.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            ChatModule.get().setSearchOpen(false);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            String q = ChatModule.get().searchQuery();
            // Backspace is consumed even when the query is already empty.
            if (!q.isEmpty()) ChatModule.get().setSearchQuery(q.substring(0, q.length() - 1));
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            ChatModule.get().setSearchOpen(false);
            return true;
        }
        // Other keys are left for the remaining handlers.
        return false;
    }

    public static boolean onCharTyped(char chr, int modifiers) {
        // NUL and control characters are declined so other handlers still see them; anything else
        // is appended to the query.
        if (chr == 0 || Character.isISOControl(chr)) return false;
        String q = ChatModule.get().searchQuery();
        ChatModule.get().setSearchQuery(q + chr);
        return true;
    }

    public static boolean onMouseClick(double mx, double my, int screenW, int screenH) {
        // Consumes clicks inside the rectangle stored by the most recent render.
        return mx >= overlayX && mx < overlayX + overlayW && my >= overlayY && my < overlayY + OVERLAY_HEIGHT;
    }
}
