package com.torrovel.core.chat.ui;

import com.torrovel.core.chat.render.PlayerHeadRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Inline @-mention autocomplete popup for the chat input. The popup is
 * anchored at the @ token being typed. Suggestions are recomputed each render
 * from the current input text and caret; Tab/Shift-Tab, Up/Down, Space and
 * Enter are consumed while the list has any candidates, otherwise keys fall
 * through so vanilla keys behave normally.
 */
@Environment(EnvType.CLIENT)
public final class MentionAutocomplete {
    private static final int MAX_SUGGESTIONS = 8;
    private static final int ROW_HEIGHT = 12;
    private static final int PADDING = 4;

    /**
     * This state is static and shared by every chat screen. It is rebuilt on each render, so the
     * key and mouse handlers act on the list as it was last drawn.
     */
    private static List<String> currentSuggestions = new ArrayList<>();
    private static int selectedIndex = 0;
    private static int popupX, popupY, popupW, popupH;
    /** Start offset of the @ token in the chat input string. -1 means no live token. */
    private static int atIndex = -1;
    /** Partial name (without @) being matched. */
    private static String partial = "";

    private MentionAutocomplete() {}

    public static void onScreenInit(class_408 screen) {
        reset();
    }

    public static void reset() {
        currentSuggestions = new ArrayList<>();
        selectedIndex = 0;
        atIndex = -1;
        partial = "";
    }

    public static void render(class_332 ctx, int mouseX, int mouseY,
                              int screenW, int screenH, class_342 chatField) {
        if (chatField == null) return;
        String text = chatField.method_1882();
        int caret = chatField.method_1881();
        recompute(text, caret);
        // When there are no candidates nothing is drawn and the popup bounds keep their old
        // values. Both handlers return early on an empty list, so those stale bounds are never
        // hit-tested.
        if (currentSuggestions.isEmpty()) return;

        class_327 tr = class_310.method_1551().field_1772;
        int rows = Math.min(MAX_SUGGESTIONS, currentSuggestions.size());
        popupH = rows * ROW_HEIGHT + PADDING * 2;
        int widest = 60;
        for (int i = 0; i < rows; i++)
            widest = Math.max(widest, tr.method_1727("@" + currentSuggestions.get(i)) + 24);
        popupW = Math.min(220, widest);

        // Anchor the popup horizontally at the @ token. Build the substring
        // before the @ and measure with the font so the popup tracks the
        // visible "@name" text as the user types within the input.
        int anchorX = chatField.method_46426();
        if (atIndex >= 0) {
            String beforeAt = text.substring(0, atIndex);
            anchorX = chatField.method_46426() + PADDING + tr.method_1727(beforeAt);
        }
        // This keeps the popup at least 2px inside both screen edges. If the screen is narrower
        // than the popup, the outer max wins and x is 2.
        popupX = Math.max(2, Math.min(anchorX - PADDING, screenW - popupW - 2));
        // Put the popup ABOVE the chat input; if it doesn't fit, place it below.
        popupY = chatField.method_46427() - popupH - 2;
        if (popupY < 4) popupY = chatField.method_46427() + chatField.method_25364() + 2;

        // Raise z by 400 so the popup draws above other HUD content.
        ctx.method_51448().method_22903();
        // This push must be matched by the pop at the end. Every early return happens before it,
        // so the pose stack stays balanced.
        ctx.method_51448().method_46416(0f, 0f, 400f);

        ctx.method_25294(popupX, popupY, popupX + popupW, popupY + popupH, 0xFF101010);
        // 1px accent border on all four sides.
        ctx.method_25294(popupX, popupY,           popupX + popupW, popupY + 1, 0xFF55AAFF);
        ctx.method_25294(popupX, popupY + popupH - 1, popupX + popupW, popupY + popupH, 0xFF55AAFF);
        ctx.method_25294(popupX, popupY,           popupX + 1, popupY + popupH, 0xFF55AAFF);
        ctx.method_25294(popupX + popupW - 1, popupY, popupX + popupW, popupY + popupH, 0xFF55AAFF);

        for (int i = 0; i < rows; i++) {
            int rowY = popupY + PADDING + i * ROW_HEIGHT;
            String name = currentSuggestions.get(i);
            boolean sel = (i == selectedIndex);
            boolean hovered = mouseX >= popupX && mouseX < popupX + popupW
                    && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            if (sel || hovered)
                ctx.method_25294(popupX + 2, rowY, popupX + popupW - 2, rowY + ROW_HEIGHT, 0x40FFFFFF);
            // Look up the player's UUID from the player list for the head; if
            // the player isn't listed, the head is drawn with a null UUID.
            try {
                UUID uuid = null;
                class_634 nh = class_310.method_1551().method_1562();
                if (nh != null) {
                    class_640 entry = nh.method_2874(name);
                    if (entry != null) uuid = entry.method_2966().getId();
                }
                PlayerHeadRenderer.draw(ctx, name, uuid, popupX + PADDING, rowY + 1, 8);
            } catch (Throwable ignored) {}
            ctx.method_51433(tr, "@" + name, popupX + PADDING + 12, rowY + 2, sel ? 0xFFFFFFFF : 0xFFE0E0E0, true);
        }

        // Small grey hint line just above the popup.
        String hint = "Tab to cycle, Space/Enter to insert, Esc to dismiss";
        ctx.method_51433(tr, hint, popupX, popupY - 9, 0x80FFFFFF, false);
        ctx.method_51448().method_22909();
    }

    /** Find the active @-token before the caret and refresh suggestions. */
    private static void recompute(String text, int caret) {
        if (text == null) { currentSuggestions.clear(); atIndex = -1; return; }
        // The search starts just before the caret, so an @ after the caret is ignored. With caret
        // 0 the start index is -1 and nothing is found. For example, "hi @St" with caret 6 gives
        // at = 3.
        int at = text.lastIndexOf('@', caret - 1);
        if (at < 0) { currentSuggestions.clear(); atIndex = -1; return; }
        // Only treat as a token if there's whitespace / start before @ and we're typing it now.
        if (at > 0 && !Character.isWhitespace(text.charAt(at - 1))) {
            currentSuggestions.clear(); atIndex = -1; return;
        }
        String token = text.substring(at + 1, caret);
        // An empty token matches, so a bare "@" lists every player. Once a space is typed after
        // the name, the token fails here and the popup closes.
        if (!token.matches("[A-Za-z0-9_]*")) { currentSuggestions.clear(); atIndex = -1; return; }
        atIndex = at;
        partial = token;

        class_310 client = class_310.method_1551();
        // atIndex stays set without a connection, but the list is empty, so the handlers do
        // nothing.
        if (client.method_1562() == null) { currentSuggestions.clear(); return; }
        String lc = token.toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        // Matching is a case-insensitive prefix test against each player-list name.
        for (class_640 e : client.method_1562().method_2880()) {
            String n = e.method_2966().getName();
            if (n.toLowerCase(Locale.ROOT).startsWith(lc)) names.add(n);
        }
        // Natural String order is case-sensitive, so names starting with uppercase sort before
        // lowercase ones.
        names.sort(Comparator.naturalOrder());
        currentSuggestions = names;
        // This keeps the selection valid when the list shrinks. Later get(selectedIndex) calls
        // rely on it.
        if (selectedIndex >= currentSuggestions.size()) selectedIndex = 0;
    }

    public static boolean onKeyPressed(int keyCode, int scanCode, int modifiers, class_342 chatField) {
        // Past this check n is at least 1, so the modulo below cannot divide by zero.
        if (currentSuggestions.isEmpty()) return false;
        // GLFW key codes we care about.
        final int KEY_TAB = 258, KEY_ENTER = 257,
                  KEY_UP = 265, KEY_DOWN = 264, KEY_SPACE = 32;
        // Bit 1 is the GLFW shift modifier.
        boolean shift = (modifiers & 1) != 0;
        switch (keyCode) {
            case KEY_TAB -> {
                int n = Math.min(MAX_SUGGESTIONS, currentSuggestions.size());
                int delta = shift ? -1 : 1;
                // Java % can be negative, so n is added before the second modulo. Shift-Tab from 0
                // with n = 5 gives ((0-1)%5+5)%5 = 4.
                selectedIndex = ((selectedIndex + delta) % n + n) % n;
                return true;
            }
            case KEY_DOWN -> { int n = Math.min(MAX_SUGGESTIONS, currentSuggestions.size()); selectedIndex = (selectedIndex + 1) % n; return true; }
            case KEY_UP   -> { int n = Math.min(MAX_SUGGESTIONS, currentSuggestions.size()); selectedIndex = ((selectedIndex - 1) % n + n) % n; return true; }
            // While candidates exist, Enter inserts a name instead of passing through to send the
            // message.
            case KEY_SPACE, KEY_ENTER -> { applySelection(chatField); return true; }
            default -> { return false; }
        }
    }

    /** Mouse click handler — lets the user click a row directly to insert. */
    public static boolean onMouseClick(double mx, double my, class_342 chatField) {
        if (currentSuggestions.isEmpty()) return false;
        if (mx < popupX || mx >= popupX + popupW || my < popupY || my >= popupY + popupH) return false;
        // The cast truncates toward zero, so clicks in the top padding map to row 0. Example:
        // popupY 100, my 121 gives (121-100-4)/12 = 1.4, which is row 1.
        int row = (int) ((my - popupY - PADDING) / (double) ROW_HEIGHT);
        if (row < 0 || row >= currentSuggestions.size()) return false;
        selectedIndex = row;
        applySelection(chatField);
        return true;
    }

    /** Replace partial after @ with the highlighted suggestion + a trailing space. */
    private static void applySelection(class_342 chatField) {
        if (chatField == null || atIndex < 0) return;
        String chosen = currentSuggestions.get(selectedIndex);
        String text = chatField.method_1882();
        int caret = chatField.method_1881();
        String head = text.substring(0, atIndex);
        // Text after the caret is kept. The typed partial between @ and the caret is dropped.
        String tail = caret < text.length() ? text.substring(caret) : "";
        String replaced = head + "@" + chosen + " " + tail;
        chatField.method_1852(replaced);
        // The caret lands after the inserted space. "hi @St" becomes "hi @Steve ", with caret at
        // 3+1+5+1 = 10.
        chatField.method_1883(head.length() + 1 + chosen.length() + 1, false);
        // Clearing here stops Space and Enter from being consumed until the next render recomputes
        // the token.
        reset();
    }
}
