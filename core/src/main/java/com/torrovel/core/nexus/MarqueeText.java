/*
 * Draws a string inside a pixel width: text that fits is drawn as it is, and wider text is either
 * cut and ended with "..." or scrolled as a looping marquee timed by the value of
 * class_156.method_658(), taken in milliseconds. The marquee draws two copies one loop apart and
 * passes each through drawClippedText, which trims it to the view and uses getActiveStyleAt to
 * restore the § codes lost when a copy's start is cut off. No state is kept between calls, so the
 * scroll position depends only on the clock and the text width.
 */
package com.torrovel.core.nexus;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Renders long text as a looping marquee when it exceeds a width budget.
 * Includes per-copy color code fixup so clipped copies keep their formatting.
 */
@Environment(EnvType.CLIENT)
public final class MarqueeText {
    private static final long PAUSE_MS = 1500L;
    private static final float SCROLL_SPEED_PX_PER_S = 30.0f;
    /**
     * Blank space between the end of one copy and the start of the next; it is added to the text
     * width to give the loop length.
     */
    private static final int LOOP_GAP_PX = 24;

    private MarqueeText() {}

    /**
     * Scrolling is on by default; passing false to the longer overload gives the cut-with-ellipsis
     * form.
     */
    public static void draw(class_332 context, class_327 textRenderer, String rawText, int x, int y, int maxWidth, int color, boolean drawShadow) {
        draw(context, textRenderer, rawText, x, y, maxWidth, color, drawShadow, true);
    }

    public static void draw(class_332 context, class_327 textRenderer, String rawText, int x, int y, int maxWidth, int color, boolean drawShadow, boolean enableMarquee) {
        if (rawText == null || rawText.isEmpty() || maxWidth <= 0) {
            return;
        }

        int textWidth = textRenderer.method_1727(rawText);
        if (textWidth <= maxWidth) {
            if (drawShadow) {
                context.method_25303(textRenderer, rawText, x, y, color);
            } else {
                context.method_51433(textRenderer, rawText, x, y, color, false);
            }
            return;
        }

        if (!enableMarquee) {
            int ellipsisWidth = textRenderer.method_1727("...");
            // The cut width is clamped at 0, so a maxWidth narrower than "..." still yields a
            // valid, possibly empty, prefix.
            String trimmed = textRenderer.method_27523(rawText, Math.max(0, maxWidth - ellipsisWidth)) + "...";
            if (drawShadow) {
                context.method_25303(textRenderer, trimmed, x, y, color);
            } else {
                context.method_51433(textRenderer, trimmed, x, y, color, false);
            }
            return;
        }

        // Example: textWidth 126 gives loopWidth 150, scrollMs = ceil(150 * 1000 / 30) = 5000 and
        // cycleMs = 1500 + 5000 + 1500 = 8000.
        int loopWidth = textWidth + LOOP_GAP_PX;
        long scrollMs = (long) Math.ceil((loopWidth * 1000.0f) / SCROLL_SPEED_PX_PER_S);
        long cycleMs = PAUSE_MS + scrollMs + PAUSE_MS;
        long t = class_156.method_658() % cycleMs;

        float offset;
        // With that cycle, t = 3000 falls in the scroll phase: offset = (3000 - 1500) * 30 / 1000
        // = 45, so copy1X = x - 45 and copy2X = x + 105.
        if (t < PAUSE_MS) {
            offset = 0.0f;
        } else if (t < PAUSE_MS + scrollMs) {
            offset = ((t - PAUSE_MS) * SCROLL_SPEED_PX_PER_S) / 1000.0f;
        } else {
            offset = loopWidth;
        }

        // The end pause sets offset to loopWidth, which the modulo folds back to 0, so both pauses
        // show the same frame and the loop restarts without a jump.
        offset = offset % loopWidth;
        int copy1X = x - Math.round(offset);
        // The second copy trails the first by exactly one loop, so it fills in from the right as
        // the first slides out on the left.
        int copy2X = copy1X + loopWidth;

        drawClippedText(context, textRenderer, rawText, copy1X, x, x + maxWidth, y, color, drawShadow);
        drawClippedText(context, textRenderer, rawText, copy2X, x, x + maxWidth, y, color, drawShadow);
    }

    /**
     * Draws text clipped to [viewLeft, viewRight) with Minecraft color code fixup.
     * When a copy is partially off-screen, the visible substring may start mid-codes,
     * so we prepend the active § codes for the first visible character.
     */
    private static void drawClippedText(class_332 ctx, class_327 tr, String text, int textX,
                                         int viewLeft, int viewRight, int y, int color, boolean shadow) {
        if (text == null || text.isEmpty()) return;
        int textWidth = tr.method_1727(text);
        int textRight = textX + textWidth;
        if (textRight <= viewLeft || textX >= viewRight) return;

        int leftCutPx = Math.max(0, viewLeft - textX);
        int rightCutPx = Math.max(0, textRight - viewRight);

        String visible = text;
        int drawX = textX;

        // Handle left-side cut
        if (leftCutPx > 0) {
            // The length of skipped is the index where the visible part begins, and its drawn
            // width moves drawX so the remaining characters keep their place.
            String skipped = tr.method_27523(text, leftCutPx);
            String styledPrefix = getActiveStyleAt(text, skipped.length());
            visible = styledPrefix + text.substring(skipped.length());
            drawX = textX + tr.method_1727(skipped);
        }

        // Handle right-side cut
        if (rightCutPx > 0) {
            // Measured on visible, which already carries any restored style prefix; a target of
            // zero or less leaves nothing to draw.
            int targetWidth = tr.method_1727(visible) - rightCutPx;
            if (targetWidth <= 0) return;
            visible = tr.method_27523(visible, targetWidth);
        }

        if (!visible.isEmpty()) {
            if (shadow) {
                ctx.method_25303(tr, visible, drawX, y, color);
            } else {
                ctx.method_51433(tr, visible, drawX, y, color, false);
            }
        }
    }

    /**
     * Scans text up to charPos and returns the accumulated active Minecraft
     * formatting codes (color + style flags) so they can be prepended to a
     * visible substring that starts mid-string.
     */
    private static String getActiveStyleAt(String text, int charPos) {
        char colorCode = 0;
        Set<Character> styles = new LinkedHashSet<>();

        // Stopping one before the end keeps charAt(i + 1) valid; a trailing lone § is ignored.
        for (int i = 0; i < Math.min(charPos, text.length() - 1); i++) {
            if (text.charAt(i) != '\u00A7') continue;
            char c = Character.toLowerCase(text.charAt(i + 1));
            // A color code replaces the color and drops all style flags, and §r drops both.
            // Example: "§aHi §lthere" with charPos 7 yields "§a§l".
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')) {
                colorCode = c;
                styles.clear();
            } else if (c == 'r') {
                colorCode = 0;
                styles.clear();
            } else if (c == 'l' || c == 'o' || c == 'n' || c == 'm' || c == 'k') {
                styles.add(c);
            }
            i++;
        }

        StringBuilder prefix = new StringBuilder();
        if (colorCode != 0) {
            prefix.append('\u00A7').append(colorCode);
        }
        // Styles come out in first-seen order, and a repeated flag is written once.
        for (char s : styles) {
            prefix.append('\u00A7').append(s);
        }
        return prefix.toString();
    }
}
