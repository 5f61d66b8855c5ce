/*
 * Shows the recorded dialog log for one quest chain, sent by the server as JSON, as a scrolling
 * column of cards. Opening the screen sends a request for the chain, and `onHistoryReceived` later
 * swaps in the parsed entries. `rebuildLayout` turns the entries into parallel lists of wrapped
 * lines and card heights plus a total height, and the render, wheel and drag code all read those.
 * The scrollbar geometry fields are written only while the scrollbar is drawn, so mouse hit-tests
 * use the geometry from the last frame. `rebuildLayout` must run again whenever the entries or the
 * screen height change.
 */
package com.torrovel.core.nexus;

import com.torrovel.core.gui.ScreenHelper;
import com.torrovel.core.nexus.payloads.RequestQuestHistoryPayload;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Read-only archive of the NPC dialogs recorded for a quest chain.
 * <p>
 * Requests the log from the server on open and renders it as cards
 * (who said what, and when) inside a scrollbar-backed viewport.
 */
@Environment(EnvType.CLIENT)
public class QuestHistoryScreen extends class_437 {

    private static final Gson GSON = new Gson();
    private static final Type LIST_TYPE = new TypeToken<List<QuestDataClasses.DialogLogEntry>>() {}.getType();
    /**
     * Shared formatter giving day, short month and 24-hour time in the default locale; it is only
     * used for card timestamps.
     */
    private static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault());

    /**
     * Header and footer bands bound the scroll viewport, so its height is the screen height minus
     * 85.
     */
    private static final int HEADER_HEIGHT = 50;
    private static final int FOOTER_HEIGHT = 35;

    // Card geometry: each entry is a fixed-width bordered card.
    private static final int CARD_PAD_X = 8;
    /**
     * With the inset below, body text may be 360 - 2*8 - 2*6 = 332 px wide.
     */
    private static final int CARD_PAD_Y = 6;
    private static final int CARD_GAP = 6;
    private static final int CARD_WIDTH = 360;
    // Extra gap between the card's padding and where its content (title,
    // timestamp, body text) starts, keeping it clear of the accent strip.
    private static final int CARD_TEXT_INSET = 6;

    private final class_437 parent;
    private final String chainId;
    private final String chainName;

    private List<QuestDataClasses.DialogLogEntry> entries = new ArrayList<>();
    /**
     * Stays true until a response for this chain arrives; while true, the screen shows Loading and
     * each init sends the request again.
     */
    private boolean awaitingResponse = true;

    /**
     * Indexed the same as `entries` and rebuilt together in `rebuildLayout`, so index i of each
     * list describes the same card.
     */
    private final List<List<String>> wrappedTextPerEntry = new ArrayList<>();
    private final List<Integer> cardHeights = new ArrayList<>();
    private int totalContentHeight = 0;
    /**
     * Pixels of content scrolled above the viewport top, kept within 0..getMaxScroll().
     */
    private int scrollPx = 0;

    /**
     * Hit-test state for dragging; the geometry fields stay 0 until the scrollbar has been drawn
     * once.
     */
    private boolean isDraggingScrollbar = false;
    private int scrollbarX;
    private int scrollbarY;
    private int scrollbarWidth;
    private int scrollbarTrackHeight;

    public QuestHistoryScreen(class_437 parent, String chainId, String chainName) {
        super(class_2561.method_43470("Quest History"));
        this.parent = parent;
        this.chainId = chainId;
        this.chainName = chainName;
    }

    @Override
    protected void method_25426() {
        method_37063(ScreenHelper.createCloseButton(this, field_22789));

        method_37063(class_4185.method_46430(class_2561.method_43470("\u25C4 Back"), (btn) -> method_25419())
                .method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20)
                .method_46431());

        // If the server cannot accept the request payload, nothing is sent and the screen keeps
        // showing Loading.
        if (awaitingResponse && ClientPlayNetworking.canSend(RequestQuestHistoryPayload.ID)) {
            ClientPlayNetworking.send(new RequestQuestHistoryPayload(chainId));
        }

        // Runs on each init so wrapping and the scroll clamp follow the current screen size.
        rebuildLayout();
    }

    public void onHistoryReceived(String receivedChainId, String json) {
        // Responses for a different chain are dropped, so the loading state stays as it was.
        if (!this.chainId.equals(receivedChainId)) return;
        this.awaitingResponse = false;
        List<QuestDataClasses.DialogLogEntry> parsed;
        // Malformed JSON throws and an empty or "null" body gives null; both end up as an empty
        // list, which renders the "no dialogs" message.
        try {
            parsed = GSON.fromJson(json, LIST_TYPE);
        } catch (Exception e) {
            parsed = null;
        }
        this.entries = parsed != null ? parsed : new ArrayList<>();
        rebuildLayout();
    }

    // -------------------------------------------------------------------------
    // Layout
    // -------------------------------------------------------------------------

    private void rebuildLayout() {
        wrappedTextPerEntry.clear();
        cardHeights.clear();

        int maxTextWidth = CARD_WIDTH - CARD_PAD_X * 2 - CARD_TEXT_INSET * 2;
        int total = 0;
        for (QuestDataClasses.DialogLogEntry entry : entries) {
            // Null entries and null text wrap to no lines, yet the next line still reserves one
            // line of height for them.
            List<String> wrapped = wrapText(entry != null && entry.text != null ? entry.text : "", maxTextWidth);
            wrappedTextPerEntry.add(wrapped);

            // Each line takes font height + 2; with a font height of 9, three lines give 33 px and
            // a card of 30 + 33 + 6 = 69.
            int textBlockHeight = Math.max(1, wrapped.size()) * (field_22793.field_2000 + 2);
            // 30 = top offset + title line + kind/time line, as laid out in renderCard
            int cardH = 30 + textBlockHeight + CARD_PAD_Y;

            cardHeights.add(cardH);
            total += cardH + CARD_GAP;
        }
        // The loop adds a gap after every card, so the trailing one is removed; with no entries
        // the total is max(0, -6) = 0.
        this.totalContentHeight = Math.max(0, total - CARD_GAP);
        // Re-clamps scroll after the content shrinks or the viewport grows, so the view is not
        // left scrolled past the end.
        this.scrollPx = class_3532.method_15340(scrollPx, 0, getMaxScroll());
    }

    private int getViewportHeight() {
        // Kept at least 1 so a very short window still gives a positive track and viewport height.
        return Math.max(1, field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT);
    }

    private int getMaxScroll() {
        return Math.max(0, totalContentHeight - getViewportHeight());
    }

    private boolean needsScrollbar() {
        return totalContentHeight > getViewportHeight();
    }

    // -------------------------------------------------------------------------
    // Render
    // -------------------------------------------------------------------------

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = field_22789 / 2;
        context.method_25300(field_22793, "§l§6Quest History", centerX, 8, 0xFFFFFF);
        context.method_25300(field_22793, "§e" + chainName, centerX, 22, 0xFFFF55);
        context.method_25300(field_22793, "§8Earlier dialogs from this storyline", centerX, 36, 0x888888);

        // Both early returns skip the scissor area and the scrollbar entirely.
        if (awaitingResponse) {
            context.method_25300(field_22793, "§7Loading...", centerX, HEADER_HEIGHT + 30, 0x888888);
            return;
        }
        if (entries.isEmpty()) {
            context.method_25300(field_22793, "§7No story dialogs recorded yet for this chain.",
                    centerX, HEADER_HEIGHT + 30, 0x888888);
            return;
        }

        int viewportTop = HEADER_HEIGHT;
        int viewportBottom = field_22790 - FOOTER_HEIGHT;

        // Clips card drawing to the band between header and footer; it is switched off again after
        // the loop.
        context.method_44379(0, viewportTop, field_22789, viewportBottom);

        int cardX = centerX - CARD_WIDTH / 2;
        int y = viewportTop - scrollPx;

        for (int i = 0; i < entries.size(); i++) {
            int cardH = cardHeights.get(i);
            // Cards fully outside the viewport are skipped, but y still advances below so later
            // cards keep their positions.
            if (y + cardH < viewportTop || y > viewportBottom) {
                // Off-screen, skip.
            } else {
                QuestDataClasses.DialogLogEntry entry = entries.get(i);
                renderCard(context, cardX, y, CARD_WIDTH, cardH, entry, wrappedTextPerEntry.get(i));
            }
            y += cardH + CARD_GAP;
        }

        context.method_44380();

        // Drawn after clipping ends, in a column just right of the cards.
        if (needsScrollbar()) {
            renderScrollbar(context);
        }
    }

    private void renderCard(class_332 context, int x, int y, int w, int h,
                            QuestDataClasses.DialogLogEntry entry, List<String> wrappedText) {
        // A null entry keeps its reserved height in the layout but draws nothing, which leaves an
        // empty slot.
        if (entry == null) return;
        // Accent by kind: COMPLETE entries get a green strip, others orange.
        int accent = "COMPLETE".equals(entry.kind) ? 0xFF55FF55 : 0xFFFFAA00;

        context.method_25294(x, y, x + w, y + h, 0x80000000);
        context.method_25294(x, y, x + w, y + 1, 0x60FFFFFF);
        context.method_25294(x, y + h - 1, x + w, y + h, 0x60FFFFFF);
        context.method_25294(x, y, x + 1, y + h, 0x60FFFFFF);
        context.method_25294(x + w - 1, y, x + w, y + h, 0x60FFFFFF);
        // A 2 px strip just inside the left border, which is why text is inset by CARD_TEXT_INSET.
        context.method_25294(x + 2, y + 2, x + 4, y + h - 2, accent);

        int textX = x + CARD_PAD_X + CARD_TEXT_INSET;
        // Title at +6, kind/time at +16 and body from +30; that 30 must match the constant in
        // `rebuildLayout`.
        int textY = y + 6;

        String npcName = entry.npcName != null ? entry.npcName : "NPC";
        // Falls back from step name to step id, then to an empty string.
        String stepName = entry.stepName != null ? entry.stepName :
                (entry.stepId != null ? entry.stepId : "");
        String title = "§6" + npcName + "  §f" + stepName;
        context.method_25303(field_22793, title, textX, textY, 0xFFAA00);
        textY += 10;

        String kindLabel = "TALK".equals(entry.kind) ? "§7Talk" :
                ("COMPLETE".equals(entry.kind) ? "§aTurn-in" : "§7" + (entry.kind != null ? entry.kind : ""));
        // The timestamp is read as epoch milliseconds; zero or negative values show no time.
        String when = entry.timestamp > 0 ? TIME_FMT.format(new Date(entry.timestamp)) : "";
        context.method_25303(field_22793, kindLabel + "  §8" + when, textX, textY, 0xAAAAAA);
        textY += 14;

        for (String line : wrappedText) {
            context.method_25303(field_22793, "§f" + line, textX, textY, 0xDDDDDD);
            textY += field_22793.field_2000 + 2;
        }
    }

    private void renderScrollbar(class_332 context) {
        int centerX = field_22789 / 2;
        // Placed 4 px right of the card column's right edge.
        scrollbarX = centerX + CARD_WIDTH / 2 + 4;
        scrollbarY = HEADER_HEIGHT;
        scrollbarWidth = 6;
        scrollbarTrackHeight = getViewportHeight();

        context.method_25294(scrollbarX, scrollbarY,
                scrollbarX + scrollbarWidth, scrollbarY + scrollbarTrackHeight,
                0x44FFFFFF);

        float visibleRatio = totalContentHeight > 0
                ? Math.min(1f, scrollbarTrackHeight / (float) totalContentHeight) : 1f;
        // Handle length follows the visible share, but is never shorter than 20 px. For example,
        // with a track of 300 and content of 900, the handle is 100; at scrollPx 300 of maxScroll
        // 600 it sits 100 px down the track.
        int handleHeight = Math.max(20, (int) (scrollbarTrackHeight * visibleRatio));
        int maxScroll = getMaxScroll();
        float ratio = maxScroll > 0 ? scrollPx / (float) maxScroll : 0f;
        int handleY = scrollbarY + (int) ((scrollbarTrackHeight - handleHeight) * ratio);

        int color = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY, scrollbarX + scrollbarWidth, handleY + handleHeight, color);
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            // Each wheel unit moves 20 px, and a positive amount (wheel up) lowers scrollPx. The
            // event is consumed only when there is something to scroll.
            scrollPx = class_3532.method_15340(scrollPx - (int) (verticalAmount * 20), 0, maxScroll);
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0 && needsScrollbar()) {
            // The whole track is the hit area, so a click anywhere on it jumps the handle to the
            // cursor.
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth &&
                    mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends a drag.
        isDraggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return;
        float visibleRatio = totalContentHeight > 0
                ? Math.min(1f, scrollbarTrackHeight / (float) totalContentHeight) : 1f;
        int handleHeight = Math.max(20, (int) (scrollbarTrackHeight * visibleRatio));
        // Centres the handle on the cursor; with track 300 and handle 100, a cursor 150 px down
        // gives 100 / 200 = 0.5, which is scrollPx 300 when maxScroll is 600.
        float relativeY = (float) (mouseY - scrollbarY - handleHeight / 2.0);
        float scrollableTrack = scrollbarTrackHeight - handleHeight;
        float ratio = class_3532.method_15363(relativeY / scrollableTrack, 0f, 1f);
        scrollPx = Math.round(ratio * maxScroll);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The inventory key or Escape returns to the parent screen.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode) || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Closing reopens the parent screen rather than leaving the screen empty.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Empty or null text gives no lines, which the caller still sizes as one line.
        if (text == null || text.isEmpty()) return lines;

        // Each newline starts a new paragraph and blank paragraphs become empty lines;
        // `String.split` drops trailing empty parts, so trailing newlines add nothing.
        String[] paragraphs = text.split("\n");
        for (String para : paragraphs) {
            if (para.isEmpty()) {
                lines.add("");
                continue;
            }
            String[] words = para.split(" ");
            StringBuilder currentLine = new StringBuilder();
            for (String word : words) {
                String test = currentLine.length() > 0 ? currentLine + " " + word : word;
                // Greedy fill: a word that does not fit flushes the current line and starts the
                // next one. A word too wide on its own is added whole as its own line, so it can
                // run past the card edge.
                if (field_22793.method_1727(test) > maxWidth) {
                    if (currentLine.length() > 0) {
                        lines.add(currentLine.toString());
                        currentLine = new StringBuilder(word);
                    } else {
                        lines.add(word);
                    }
                } else {
                    currentLine = new StringBuilder(test);
                }
            }
            if (currentLine.length() > 0) lines.add(currentLine.toString());
        }
        return lines;
    }
}
