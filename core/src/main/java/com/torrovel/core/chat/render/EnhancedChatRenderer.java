package com.torrovel.core.chat.render;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.chat.data.ChatMessage;
import com.torrovel.core.chat.mixin.ChatHudAccessor;
import com.torrovel.core.config.CoreConfig;

import java.time.format.DateTimeFormatter;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_5481;

/**
 * Renders chat lines manually so we can add extra body styling on top
 * of vanilla's chat feature:
 *
 * <ul>
 *   <li>Timestamp column to the left of text (toggle-able)</li>
 *   <li>Player-head column to the right of the timestamp (toggle-able)</li>
 *   <li>1-pixel accent stripe on the left edge, colored to match the accent</li>
 *   <li>Second+ line of a multi-line message has NO head/timestamp, only indent</li>
 *   <li>Mention messages get a background tint in the configured highlight colour</li>
 * </ul>
 *
 * <p>Unfocused lines stay fully visible for the configured fadeout time and
 * then fade out linearly over 40 ticks.
 */
@Environment(EnvType.CLIENT)
public final class EnhancedChatRenderer {

    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm");

    private static final int HEAD_SIZE = 8;
    private static final int HEAD_GUTTER = 2;

    // Scratch buffer of the lines we actually drew in the last render call,
    // in display order (bottom = newest). Used by hover / click helpers so
    // they map screen coordinates back to the exact text + bounds that was
    // rendered.
    private static int lastBoxX = 0;
    private static int lastBoxRight = 0;
    private static int lastBoxTop = -1;
    private static double lastChatScale = 1.0;
    private static int lastLineHeight = 0;
    private static java.util.List<RenderedLine> lastRenderedLines = java.util.Collections.emptyList();

    /**
     * Y (in screen pixels) of the top edge of the last rendered chat box.
     * {@code -1} means nothing was drawn last frame.
     */
    public static int lastBoxTopScreen() {
        // lastBoxTop is kept in scaled coordinates, so it is multiplied back to screen pixels,
        // e.g. 300 at scale 0.5 gives 150. The -1 sentinel is passed through unscaled so callers
        // can still test for it.
        return lastBoxTop < 0 ? -1 : (int) (lastBoxTop * lastChatScale);
    }

    private EnhancedChatRenderer() {}

    public static void render(class_338 hud, class_332 ctx, int currentTick, int mouseX, int mouseY, boolean focused) {
        ChatModule mod = ChatModule.get();
        CoreConfig cfg = CoreConfig.get();
        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;
        boolean isFocused = client.field_1755 instanceof class_408;

        double chatScale = client.field_1690.method_42554().method_41753();
        // A zero or negative scale would break the divisions below and the scale push, so nothing
        // is drawn and the last hit-test state is left as it was.
        if (chatScale <= 0.0) return;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // Keeps 16 pixels of slack against the screen width. On a very narrow screen this can go
        // small or negative; the 60-pixel floor on textWidth keeps wrapping usable.
        int desiredWidth = Math.min(cfg.chatWidth, screenWidth - 16);
        int lineHeight = ((ChatHudAccessor) hud).torrovelChat$lineHeight();

        // Margins are configured in screen pixels and divided by the scale to match the scaled
        // space drawn in below, e.g. height 480, margin 40, scale 0.5 gives 880.
        int chatBottomYScaled = (int) ((screenHeight - cfg.chatBottomMargin) / chatScale);
        int boxX = (int) (cfg.chatLeftMargin / chatScale);

        // Gather displayable messages
        java.util.List<ChatMessage> all = mod.store().snapshot();
        String search = mod.searchQuery();
        // Filtering only applies while search is open with a non-empty query. The match is
        // case-insensitive on the plain text, using ROOT so the result does not depend on the
        // user's locale.
        if (mod.searchOpen() && !search.isEmpty()) {
            String lc = search.toLowerCase(java.util.Locale.ROOT);
            java.util.List<ChatMessage> filtered = new java.util.ArrayList<>(all.size());
            for (ChatMessage m : all) {
                if (m.plain.toLowerCase(java.util.Locale.ROOT).contains(lc)) filtered.add(m);
            }
            all = filtered;
        }

        // This indent must equal the x advance for the timestamp column when drawing; if the two
        // differ, wrapped text overruns or leaves a gap.
        int tsIndent = cfg.showTimestamps ? tr.method_1727("00:00 ") : 0;
        int headIndent = cfg.showPlayerHeads ? (HEAD_SIZE + HEAD_GUTTER) : 0;

        // Which message groups carry a sender? Only those groups reserve a
        // head gutter in wrapping; groups without a sender have no avatar,
        // so they wrap 10px wider. Indexing by groupId (not message) so
        // multi-line messages stay aligned.
        java.util.Set<Integer> groupsWithSender = new java.util.HashSet<>();
        // A group reserves the head gutter if any one of its messages has a sender, so every line
        // of that group wraps and indents the same way.
        for (ChatMessage m : all) {
            if (m.senderName != null) groupsWithSender.add(m.groupId);
        }

        java.util.List<RenderedLine> lines = new java.util.ArrayList<>();
        int prevGroupId = Integer.MIN_VALUE;
        for (ChatMessage m : all) {
            // Only the first message of a consecutive run with the same groupId is a group head. A
            // groupId that reappears after another group starts a new head.
            boolean isGroupHead = m.groupId != prevGroupId;
            boolean groupHasSender = groupsWithSender.contains(m.groupId);
            boolean useHeadGutter = cfg.showPlayerHeads && groupHasSender;
            int messageIndent = tsIndent + (useHeadGutter ? headIndent : 0);
            // Wrap width never drops below 60, and 4 pixels are left spare, e.g. width 320 minus
            // timestamp 30 and head 10 gives 276.
            int textWidth = Math.max(60, desiredWidth - messageIndent - 4);
            java.util.List<class_5481> wrapped = tr.method_1728(m.content, textWidth);

            for (int i = 0; i < wrapped.size(); i++) {
                boolean headLine = isGroupHead && i == 0;
                // Only the first wrapped line of a group head is marked firstLine. Later lines get
                // no timestamp or head but keep the same indent through hasHead.
                lines.add(new RenderedLine(m, wrapped.get(i), headLine, i == wrapped.size() - 1, useHeadGutter));
            }
            prevGroupId = m.groupId;
        }

        // Apply scrollback. When focused, allow up to 2x the normal
        // visible cap so the user can scroll (and read) beyond the resting
        // window size.
        int visibleCap = isFocused
                ? Math.min(lines.size(), cfg.visibleLines * 2)
                : Math.min(lines.size(), cfg.visibleLines);
        // The scroll offset counts wrapped lines up from the newest. It is clamped and written
        // back, so a smaller list or cap, for example after losing focus, never leaves it past the
        // top.
        int scrolled = mod.scrollOffset();
        int maxScroll = Math.max(0, lines.size() - visibleCap);
        if (scrolled > maxScroll) {
            scrolled = maxScroll;
            mod.setScrollOffset(scrolled);
        }
        int endIdx = lines.size() - scrolled;
        // For example, 50 lines, cap 10 and scrolled 5 give the slice 35..45.
        int startIdx = Math.max(0, endIdx - visibleCap);
        List<RenderedLine> slice = lines.subList(startIdx, endIdx);

        // The fully visible period is never shorter than 40 ticks, whatever the config says.
        int fadeFullDur = Math.max(40, cfg.unfocusedFadeoutTicks);
        int fadeOutDur = 40;

        // --- Build the actual render list first, THEN draw -------------------
        List<RenderedLine> visibleSlice = new java.util.ArrayList<>(slice.size());
        for (RenderedLine rl : slice) {
            int age = mod.currentTick() - rl.message.creationTick;
            double opacity = isFocused ? 1.0 : computeOpacity(age, fadeFullDur, fadeOutDur);
            // Almost-transparent lines are dropped, so they are neither drawn nor hit-tested, and
            // the box shrinks to the lines that remain.
            if (opacity <= 0.005) continue;
            visibleSlice.add(rl.withOpacity(opacity));
        }
        // Clearing here stops the hover and click helpers from matching lines from an earlier
        // frame.
        if (visibleSlice.isEmpty()) {
            lastRenderedLines = java.util.Collections.emptyList();
            lastBoxTop = -1;
            return;
        }

        // Remember the scale for hover/click hit-testing.
        lastChatScale = chatScale;

        // Everything up to the final pop is drawn in scaled space; every push in this method needs
        // its matching pop.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905((float) chatScale, (float) chatScale, 1f);

        int boxRight = boxX + desiredWidth;

        // Draw each visible line (bottom line first) with its own tight
        // background slab. Mention lines get an extra tint on top of it.
        int yCursor = chatBottomYScaled;
        lastRenderedLines = new java.util.ArrayList<>(visibleSlice.size());
        lastBoxX = boxX;
        lastBoxRight = boxRight;
        lastLineHeight = lineHeight;
        // The box top comes from the number of lines actually drawn, not from the cap.
        lastBoxTop = chatBottomYScaled - visibleSlice.size() * lineHeight;
        // Lines are drawn bottom-up from the newest; inserting each stored copy at index 0
        // restores display order.
        for (int i = visibleSlice.size() - 1; i >= 0; i--) {
            RenderedLine rl = visibleSlice.get(i);
            int slabBottom = yCursor;
            int slabTop = yCursor - lineHeight;

            // Text alpha is clamped to 4..255, so even a fading line's text never reaches zero
            // alpha.
            int textAlpha = net.minecraft.class_3532.method_15340((int) (255 * rl.opacity), 4, 255);
            // Background opacity is taken straight from
            // cfg.backgroundOpacityPercent (0..100).
            int bgAlpha = (int) ((cfg.backgroundOpacityPercent / 100.0) * rl.opacity * 255.0) & 0xFF;
            int bgColor = (bgAlpha << 24);
            ctx.method_25294(boxX - 2, slabTop, boxRight, slabBottom, bgColor);
            if (cfg.mentionHighlight && rl.message.isMention) {
                // The tint alpha is 35% of the text alpha, so it fades with the line, e.g. 255
                // gives 89.
                int hl = (cfg.mentionHighlightColor & 0xFFFFFF) | (((int) (textAlpha * 0.35)) << 24);
                ctx.method_25294(boxX - 2, slabTop, boxRight, slabBottom, hl);
            }

            // Accent stripe: mention lines always use the alert colour; other
            // lines use the configurable accent.
            int accent = rl.message.isMention ? 0xFFFFCC33 : cfg.accentColor;
            // The stripe sits 0x40 above the background alpha, clamped to 0x60..0xFF, so it stays
            // visible even with no background.
            int accentAlpha = net.minecraft.class_3532.method_15340(bgAlpha + 0x40, 0x60, 0xFF);
            int accentCol = (accentAlpha << 24) | (accent & 0xFFFFFF);
            ctx.method_25294(boxX - 2, slabTop, boxX - 1, slabBottom, accentCol);

            int lineY = slabBottom - lineHeight;
            int x = boxX;

            if (cfg.showTimestamps) {
                // The timestamp is drawn only on first lines, but the column is advanced on every
                // line so continuation lines line up.
                if (rl.firstLine) {
                    String ts = java.time.LocalTime.ofInstant(
                            java.time.Instant.ofEpochMilli(rl.message.instantMillis),
                            java.time.ZoneId.systemDefault())
                            .format(TIME_FMT);
                    int tsCol = (textAlpha << 24) | 0x808080;
                    ctx.method_51433(tr, ts, x, lineY, tsCol, false);
                }
                x += tr.method_1727("00:00 ");
            }

            if (rl.hasHead) {
                // The head is drawn only on the first line, centred in the line height and raised
                // one pixel. The gutter is still skipped on every line of a sender group.
                if (rl.firstLine && rl.message.senderName != null) {
                    PlayerHeadRenderer.draw(
                            ctx, rl.message.senderName, rl.message.senderUuid,
                            x, lineY + (lineHeight - HEAD_SIZE) / 2 - 1, HEAD_SIZE);
                }
                x += HEAD_SIZE + HEAD_GUTTER;
            }

            int textColor = (textAlpha << 24) | 0xFFFFFF;
            ctx.method_35720(tr, rl.text, x, lineY, textColor);

            // Store a copy with the computed layout coords so hit-tests see
            // the actual rendered x/lineY rather than the pre-layout defaults
            // that construction captured.
            lastRenderedLines.add(0, new RenderedLine(rl.message, rl.text, rl.firstLine, rl.lastLine, rl.hasHead, rl.opacity, lineY, x, slabTop, slabBottom));

            yCursor -= lineHeight;
        }

        // --- Scrollbar (focused only, more lines than fit) ----------------
        if (isFocused && lines.size() > visibleCap) {
            int sbX = boxRight - 2;
            int sbTop = chatBottomYScaled - visibleSlice.size() * lineHeight;
            int sbHeight = visibleSlice.size() * lineHeight;
            // Handle height is proportional to the visible share, with a 6-pixel minimum, e.g.
            // track 90, cap 10 and 50 lines give 18.
            int handleHeight = Math.max(6, (sbHeight * visibleCap) / Math.max(1, lines.size()));
            // The offset is 0 when scrolled to the top and sbHeight minus handleHeight at the
            // bottom. The Math.max guard only matters if this block's condition changes.
            int handleOffset = ((sbHeight - handleHeight) * (lines.size() - scrolled - visibleCap)) / Math.max(1, (lines.size() - visibleCap));
            int trackAlpha = (int) ((cfg.backgroundOpacityPercent / 100.0) * 255.0) & 0xFF;
            // Track alpha follows the background setting but is capped at 0x80.
            int track = Math.min(0x80, trackAlpha) << 24 | 0x303030;
            int handle = 0xC0000000 | (cfg.accentColor & 0xFFFFFF);
            ctx.method_25294(sbX, sbTop, sbX + 2, sbTop + sbHeight, track);
            ctx.method_25294(sbX, sbTop + handleOffset, sbX + 2, sbTop + handleOffset + handleHeight, handle);
        }

        // --- Scroll-to-bottom pill (focused only, messages below scroll line)
        if (scrolled > 0 && isFocused) {
            // The count is the scroll offset in wrapped lines, not in messages.
            String hint = "\u25BC " + scrolled + " new";
            int hw = tr.method_1727(hint);
            int hx = boxRight - hw - 6;
            int hy = chatBottomYScaled - lineHeight - 14;
            ctx.method_51448().method_22903();
            // Raised in z so the pill draws over the chat lines beneath it.
            ctx.method_51448().method_46416(0f, 0f, 50f);
            ctx.method_25294(hx - 2, hy - 1, hx + hw + 2, hy + lineHeight - 1, 0xFF000000 | (cfg.accentColor & 0xFFFFFF));
            ctx.method_51433(tr, hint, hx, hy, 0xFFFFFFFF, true);
            ctx.method_51448().method_22909();
        }

        ctx.method_51448().method_22909();
    }

    /**
     * A negative age, meaning the creation tick is ahead of the current tick, counts as fully
     * visible. For example, full 200 and fade 40 give 0.5 at age 220.
     */
    private static double computeOpacity(int age, int fullDur, int fadeOutDur) {
        if (age < 0) return 1.0;
        if (age <= fullDur) return 1.0;
        int over = age - fullDur;
        if (over >= fadeOutDur) return 0.0;
        return 1.0 - (double) over / fadeOutDur;
    }

    /**
     * Screen-space hit test: map mouseX/mouseY back to a hover style using the
     * last-rendered lines list. Returns null when the cursor isn't over a
     * chat line's text this frame.
     */
    public static net.minecraft.class_2583 getStyleAt(class_338 hud, double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        double chatScale = client.field_1690.method_42554().method_41753();
        if (chatScale <= 0.0) return null;
        // The scale is read fresh here, so if it changed since the last render the result can
        // differ from the drawn layout.
        int sx = (int) (mouseX / chatScale);
        int sy = (int) (mouseY / chatScale);
        for (RenderedLine rl : lastRenderedLines) {
            // A lineY of -1 marks a line that was never laid out.
            if (rl.lineY < 0 || rl.text == null) continue;
            if (sy < rl.lineY || sy >= rl.lineY + lastLineHeight) continue;
            // Only the left bound is checked; the first line whose row matches wins, with relX
            // measured from the start of the text.
            if (sx < rl.contentX) continue;
            int relX = sx - rl.contentX;
            return client.field_1772.method_27527().method_30876(rl.text, relX);
        }
        return null;
    }

    /**
     * Returns the sender name of the chat line whose slab contains the given
     * screen coordinate, or null when the cursor isn't over a chat line.
     */
    public static String senderUnder(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        double chatScale = client.field_1690.method_42554().method_41753();
        if (chatScale <= 0.0) return null;
        int sx = (int) (mouseX / chatScale);
        int sy = (int) (mouseY / chatScale);
        for (RenderedLine rl : lastRenderedLines) {
            // These lines match across the whole box width, including the timestamp and head
            // columns.
            if (rl.slabTop < 0) continue;
            if (sy < rl.slabTop || sy >= rl.slabBottom) continue;
            if (sx < lastBoxX || sx >= lastBoxRight) continue;
            return rl.message.senderName;
        }
        return null;
    }

    /**
     * Returns the raw chat message Text under the given screen coordinate,
     * or null when the cursor isn't over a chat line.
     */
    public static net.minecraft.class_2561 contentUnder(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        double chatScale = client.field_1690.method_42554().method_41753();
        if (chatScale <= 0.0) return null;
        int sx = (int) (mouseX / chatScale);
        int sy = (int) (mouseY / chatScale);
        for (RenderedLine rl : lastRenderedLines) {
            if (rl.slabTop < 0) continue;
            if (sy < rl.slabTop || sy >= rl.slabBottom) continue;
            if (sx < lastBoxX || sx >= lastBoxRight) continue;
            return rl.message.content;
        }
        return null;
    }

    @Environment(EnvType.CLIENT)
    private static final class RenderedLine {
        final ChatMessage message;
        final class_5481 text;
        final boolean firstLine;
        final boolean lastLine;
        final boolean hasHead;
        final double opacity;
        /** Y position (unscaled) where the text is drawn this frame. -1 = not drawn. */
        final int lineY;
        /** Left x of the text content (after timestamp + head columns). */
        final int contentX;
        /** Top + bottom of the background slab for mouse hit-tests. */
        final int slabTop;
        final int slabBottom;

        /**
         * The pre-layout form uses -1 for every coordinate, which the hit tests skip.
         */
        RenderedLine(ChatMessage message, class_5481 text, boolean firstLine, boolean lastLine, boolean hasHead) {
            this(message, text, firstLine, lastLine, hasHead, 1.0, -1, -1, -1, -1);
        }

        RenderedLine(ChatMessage message, class_5481 text, boolean firstLine, boolean lastLine, boolean hasHead,
                double opacity, int lineY, int contentX, int slabTop, int slabBottom) {
            this.message = message;
            this.text = text;
            this.firstLine = firstLine;
            this.lastLine = lastLine;
            this.hasHead = hasHead;
            this.opacity = opacity;
            this.lineY = lineY;
            this.contentX = contentX;
            this.slabTop = slabTop;
            this.slabBottom = slabBottom;
        }

        /**
         * Fields are final, so a changed opacity needs a new instance; layout coordinates are
         * carried over unchanged.
         */
        RenderedLine withOpacity(double o) {
            return new RenderedLine(message, text, firstLine, lastLine, hasHead, o, lineY, contentX, slabTop, slabBottom);
        }
    }
}
