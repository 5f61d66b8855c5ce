/*
 * Draws a chest-style container whose height follows the handler's row count, with a column-major
 * grid of tab buttons to its right and an X button below them. Switching tabs, renaming a tab and
 * choosing a tab emoji all work by sending commands such as "backpack <tab>", which make the
 * server reopen the view with fresh data. Before each such command the cursor position is saved in
 * static fields, and the next screen's init and render calls put it back within a 100 ms window.
 * Clicks and keys go first to the emoji picker overlay or the title text field when either is
 * active, and only then to the base container screen. Layout values worked out in init are cached
 * so that rendering and hit tests use the same rectangles.
 */
package com.torrovel.core.backpack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;

/** Chest-style backpack view with tab buttons to the right. Right-click a tab to pick its emoji; an X close button sits under the tabs. */
@Environment(EnvType.CLIENT)
public class BackpackScreen extends class_465<BackpackScreenHandler> {
    /**
     * The 6-row chest sheet is drawn in slices by the background method, so a single texture
     * covers any row count.
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("minecraft", "textures/gui/container/generic_54.png");

    // Cursor pinning across GUI swap
    private static double PENDING_CURSOR_X = Double.NaN, PENDING_CURSOR_Y = Double.NaN;
    /**
     * These fields are static so they outlive the screen instance that is replaced when the server
     * reopens the view. NaN coordinates mean no position was captured, and the deadline is in
     * epoch milliseconds.
     */
    private static long PENDING_RESTORE_UNTIL = 0L;

    // Tab layout constants
    private static final int TABS_PER_COLUMN = 7;
    /**
     * Columns hold up to 7 tabs and each is 20 px wide with a 2 px gap, so 10 tabs give 2 columns
     * and a tab area 42 px wide.
     */
    private static final int TAB_W = 20, TAB_H = 14, TAB_GAP = 2, TAB_MARGIN_LEFT = 10;
    /**
     * The smallest distance kept between the container and the left or right screen edge when the
     * tab panel would overflow.
     */
    private static final int SCREEN_PAD = 4;

    // Close button size
    private static final int CLOSE_BTN_SIZE = 20;

    /**
     * True only while titleField is on screen; init resets it together with the widgets.
     */
    private boolean editingTitle = false;
    private class_342 titleField = null;

    // Emoji picker state
    private boolean emojiPickerOpen = false;
    /**
     * Holds -1 while the picker is closed, otherwise the tab whose emoji is being chosen.
     */
    private int emojiPickerTab = -1;
    private int emojiPickerX = 0, emojiPickerY = 0;
    /**
     * The picker is 4 + 6*24 = 148 px wide and 4 + 4*24 + 16 + 4 = 120 px tall.
     */
    private static final int EMOJI_COLS = 6;
    private static final int EMOJI_ROWS = 4;
    private static final int EMOJI_CELL = 20;
    private static final int EMOJI_PAD = 4;
    private static final int EMOJI_CLEAR_H = 16;

    // Cache tab block metrics during init for rendering (hover/picker/close button)
    private int tabBlockX = 0, tabBlockY = 0, tabBlockHeight = 0;

    @Environment(EnvType.CLIENT)
    private record TabButtonInfo(int tab, int x, int y, int w, int h) {}
    /**
     * Rebuilt on every init; hover tooltips and right-click detection test against these
     * rectangles.
     */
    private final List<TabButtonInfo> tabButtons = new ArrayList<>();

    public BackpackScreen(BackpackScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // Sets the size in the constructor so that width and height are already valid before the
        // first init.
        recalcSize();
    }

    private void recalcSize() {
        int rows = field_2797.getRows();
        // Each row is 18 px and the header is 17 px. With 6 rows that gives 125, and adding the 96
        // px player-inventory part gives a height of 221.
        int contH = rows * 18 + 17;
        this.field_2792 = 176;
        this.field_2779 = contH + 96;
    }

    @Override
    protected void method_25426() {
        // The position set by the base init is overwritten below so that the tab panel fits on
        // screen.
        super.method_25426();
        recalcSize();

        // Columns of tabs (for left edge of the tab panel)
        int tabCount = Math.max(1, field_2797.getTabCount());
        // Ceiling division: 10 tabs give (10 + 6) / 7 = 2 columns.
        int tabCols = (tabCount + TABS_PER_COLUMN - 1) / TABS_PER_COLUMN;
        int tabAreaW = tabCols * TAB_W + Math.max(0, tabCols - 1) * TAB_GAP;

        // Desired centered X
        int desiredX = (this.field_22789 - this.field_2792) / 2;

        // Compute right edge if centered
        int tabsRightEdgeIfCentered = desiredX + this.field_2792 + TAB_MARGIN_LEFT + tabAreaW;
        // Screen width 280 gives desiredX 52. With 10 tabs the right edge is 52 + 176 + 10 + 42 =
        // 280, so overflow is 280 - 276 = 4 and the container shifts left to x = 48.
        int overflow = tabsRightEdgeIfCentered - (this.field_22789 - SCREEN_PAD);

        if (overflow > 0) {
            this.field_2776 = Math.max(SCREEN_PAD, desiredX - overflow);
        } else {
            this.field_2776 = Math.max(SCREEN_PAD, desiredX);
        }

        // Vertical placement ignores the tabs, because the tab block is centred on the container
        // itself.
        this.field_2800 = (this.field_22790 - this.field_2779) / 2;

        // The title sits at (8, 6). The player-inventory label sits 94 px above the bottom, which
        // is y = 127 for a height of 221.
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = this.field_2779 - 94;

        // Existing widgets are cleared before the tab and close buttons are added again. Any title
        // field goes with them, so the edit and picker state are reset to match.
        method_37067();
        editingTitle = false;
        titleField = null;
        emojiPickerOpen = false;

        initTabButtonsRightAnchored(); // also creates the X close button under tabs
        // A screen opened by a tab switch puts the cursor back where the click happened, if it is
        // still within the 100 ms window.
        tryRestoreCursor();
    }

    /** Build 7-row columns, then place a square-ish X close button UNDER the tab block. */
    private void initTabButtonsRightAnchored() {
        // Cleared so that repeated init calls don't pile up stale hit rectangles.
        tabButtons.clear();

        // Clamped to at least 1 so that a tab count of zero still shows one button.
        int tabCount = Math.max(1, field_2797.getTabCount());
        int current = field_2797.getTab();

        int cols = (tabCount + TABS_PER_COLUMN - 1) / TABS_PER_COLUMN;
        int visibleRowsInColumn = Math.min(TABS_PER_COLUMN, tabCount);
        // The block is as tall as the first, fullest column. For 10 tabs that is 7*14 + 6*2 = 110
        // px.
        int blockH = visibleRowsInColumn * TAB_H + Math.max(0, visibleRowsInColumn - 1) * TAB_GAP;

        int startX = this.field_2776 + this.field_2792 + TAB_MARGIN_LEFT;
        // Centres the tab block vertically against the container.
        int startY = this.field_2800 + (this.field_2779 - blockH) / 2;

        // cache for rendering/hover
        tabBlockX = startX;
        tabBlockY = startY;
        tabBlockHeight = blockH;

        Map<Integer, Integer> emojis = field_2797.getAllTabEmojis();

        // Tabs
        for (int t = 1; t <= tabCount; t++) {
            int idx = t - 1;
            int col = idx / TABS_PER_COLUMN;
            int row = idx % TABS_PER_COLUMN;
            int bx = startX + col * (TAB_W + TAB_GAP);
            // Tabs fill each column top to bottom. Tab 9 has idx 8, which is column 1 and row 1,
            // so it sits 22 px right of and 16 px below tab 1.
            int by = startY + row * (TAB_H + TAB_GAP);

            final int tab = t;
            // Use emoji if set, else tab number
            Integer emojiIdx = emojis.get(tab);
            // Falls back to the tab number when no emoji is stored or the stored index is not
            // valid.
            String label = (emojiIdx != null && BackpackEmojis.isValid(emojiIdx))
                    ? BackpackEmojis.get(emojiIdx)
                    : Integer.toString(tab);

            class_4185 btn = class_4185.method_46430(class_2561.method_43470(label), button -> switchTab(tab))
                    .method_46434(bx, by, TAB_W, TAB_H).method_46431();
            // The button for the tab being shown is deactivated.
            if (tab == current) btn.field_22763 = false;
            method_37063(btn);
            // The same rectangle the button was given is recorded for tooltip and right-click hit
            // tests.
            tabButtons.add(new TabButtonInfo(tab, bx, by, TAB_W, TAB_H));
        }

        // Close "X" button UNDER tab block, left-aligned to tab-left
        int closeX = startX;
        // Left-aligned with the first tab column and placed 4 px below the tallest column.
        int closeY = startY + blockH + 4; // small gap under tabs
        class_4185 closeBtn = class_4185.method_46430(class_2561.method_43470("X"), button -> {
            this.method_25419();
            // return to the player inventory
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                // After closing the backpack, opens the player's own inventory screen when a
                // player exists.
                this.field_22787.method_1507(new class_490(this.field_22787.field_1724));
            }
        }).method_46434(closeX, closeY, CLOSE_BTN_SIZE, CLOSE_BTN_SIZE).method_46431();
        method_37063(closeBtn);
    }

    private void switchTab(int tab) {
        class_310 client = this.field_22787;
        // Does nothing without a client or player, because the switch is a command sent by the
        // player.
        if (client == null || client.field_1724 == null) return;
        captureCursorPos(client);
        if (field_2797.isAdminView()) {
            var owner = field_2797.getOwnerName();
            // In admin view, the owner name goes into a command, so a name that is empty or does
            // not match 1–16 letters, digits or underscores makes the switch send nothing.
            if (owner.isEmpty() || !owner.matches("^[a-zA-Z0-9_]{1,16}$")) return;
            client.field_1724.field_3944.method_45730("torrovel bp view " + owner + " " + tab);
        } else {
            client.field_1724.field_3944.method_45730("backpack " + tab);
        }
    }

    // --------- Cursor pinning ---------
    private static void captureCursorPos(class_310 client) {
        // A window handle of 0 means there is no window to read the cursor from.
        long handle = client.method_22683().method_4490();
        if (handle == 0) return;
        double[] cx = new double[1], cy = new double[1];
        GLFW.glfwGetCursorPos(handle, cx, cy);
        PENDING_CURSOR_X = cx[0];
        PENDING_CURSOR_Y = cy[0];
        // The saved position is honoured only for the next 100 ms.
        PENDING_RESTORE_UNTIL = System.currentTimeMillis() + 100L;
    }
    /**
     * Called from init and from every render, so it keeps snapping the cursor to the saved spot
     * until the deadline passes, then does nothing.
     */
    private void tryRestoreCursor() {
        class_310 client = this.field_22787;
        if (client == null) return;
        long now = System.currentTimeMillis();
        if (now > PENDING_RESTORE_UNTIL) return;
        if (Double.isNaN(PENDING_CURSOR_X) || Double.isNaN(PENDING_CURSOR_Y)) return;

        long handle = client.method_22683().method_4490();
        if (handle == 0) return;

        GLFW.glfwSetCursorPos(handle, PENDING_CURSOR_X, PENDING_CURSOR_Y);
    }

    // --------- Title rename ---------
    private void startTitleEdit() {
        // Renaming is refused in admin view, which is used for another player's backpack.
        if (field_2797.isAdminView()) return; // no rename while viewing others
        if (editingTitle) return;
        editingTitle = true;
        String currentName = field_2797.getTabName();
        // The field covers the same 160×12 rectangle that the click handler treats as the title
        // area.
        titleField = new class_342(this.field_22793, this.field_2776 + 8, this.field_2800 + 4, 160, 12, class_2561.method_43470(""));
        // Names are capped at 16 characters.
        titleField.method_1880(16);
        titleField.method_1852(currentName);
        titleField.method_25365(true);
        method_37063(titleField);
        method_25395(titleField);
    }
    private void confirmTitleEdit() {
        if (titleField == null || this.field_22787 == null || this.field_22787.field_1724 == null) return;
        String newName = titleField.method_1882().trim();
        int tab = field_2797.getTab();
        captureCursorPos(this.field_22787);
        // A name that is blank after trimming is sent as a command with only the tab number.
        if (newName.isEmpty()) {
            this.field_22787.field_1724.field_3944.method_45730("backpacktabname " + tab);
        } else {
            this.field_22787.field_1724.field_3944.method_45730("backpacktabname " + tab + " " + newName);
        }
        // Reopens the same tab so that the screen gets the updated name from the server.
        this.field_22787.field_1724.field_3944.method_45730("backpack " + tab);
    }
    private void cancelTitleEdit() {
        if (!editingTitle) return;
        editingTitle = false;
        if (titleField != null) {
            // Removes the field from the widgets so that it stops drawing and taking input.
            method_37066(titleField);
            titleField = null;
        }
    }

    // --------- Emoji picker ---------
    private void openEmojiPicker(int tab, int mouseX, int mouseY) {
        if (field_2797.isAdminView()) return;
        emojiPickerOpen = true;
        emojiPickerTab = tab;

        int pickerW = EMOJI_PAD + (EMOJI_COLS * (EMOJI_CELL + EMOJI_PAD));
        int pickerH = EMOJI_PAD + (EMOJI_ROWS * (EMOJI_CELL + EMOJI_PAD)) + EMOJI_CLEAR_H + EMOJI_PAD;
        emojiPickerX = tabBlockX;
        // Placed above the tab block and then clamped to stay 2 px inside the screen. With
        // tabBlockY = 60 and a height of 120, y would be -64, so it becomes 2.
        emojiPickerY = tabBlockY - pickerH - 4;

        emojiPickerX = Math.max(2, Math.min(this.field_22789 - pickerW - 2, emojiPickerX));
        emojiPickerY = Math.max(2, Math.min(this.field_22790 - pickerH - 2, emojiPickerY));
    }
    private void closeEmojiPicker() {
        emojiPickerOpen = false;
        emojiPickerTab = -1;
    }
    /**
     * These repeat the formulas in openEmojiPicker; drawing and click tests both use them, so the
     * sizes must stay in step.
     */
    private int getEmojiPickerWidth() { return EMOJI_PAD + (EMOJI_COLS * (EMOJI_CELL + EMOJI_PAD)); }
    private int getEmojiPickerHeight() { return EMOJI_PAD + (EMOJI_ROWS * (EMOJI_CELL + EMOJI_PAD)) + EMOJI_CLEAR_H + EMOJI_PAD; }

    // --------- Rendering & input ---------
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Restoring on every frame keeps the cursor pinned for the whole 100 ms after a reopen.
        tryRestoreCursor();
        super.method_25394(context, mouseX, mouseY, delta);
        this.method_2380(context, mouseX, mouseY);

        // Tooltip tab number on hover (if NOT showing emoji picker)
        if (!emojiPickerOpen) {
            // Shows "Tab 3" or "Tab 3: Name" for the first hovered tab button only.
            for (var info : tabButtons) {
                if (mouseX >= info.x && mouseX < info.x + info.w && mouseY >= info.y && mouseY < info.y + info.h) {
                    String tabTitle = field_2797.getAllTabNames().getOrDefault(info.tab, "");
                    String mainText = tabTitle.isEmpty() ? "Tab " + info.tab : "Tab " + info.tab + ": " + tabTitle;
                    context.method_51438(this.field_22793, class_2561.method_43470(mainText), mouseX, mouseY);
                    break;
                }
            }
        }

        // Emoji picker overlay
        if (emojiPickerOpen) {
            renderEmojiPicker(context, mouseX, mouseY);
        }
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // While renaming, the label is hidden so the text field doesn't overlap it.
        if (!editingTitle) {
            String tabName = field_2797.getTabName();
            String labelText = tabName.isEmpty() ? "Backpack" : ("Backpack - " + tabName);
            context.method_51433(this.field_22793, labelText, this.field_25267, this.field_25268, 0x404040, false);
        }
        context.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0x404040, false);
    }

    /**
     * Draws a 1 px opaque border and then a translucent fill, followed by the emoji grid and a
     * Clear bar.
     */
    private void renderEmojiPicker(class_332 context, int mouseX, int mouseY) {
        int pw = getEmojiPickerWidth(), ph = getEmojiPickerHeight();

        // background
        context.method_25294(emojiPickerX - 1, emojiPickerY - 1, emojiPickerX + pw + 1, emojiPickerY + ph + 1, 0xFF333333);
        context.method_25294(emojiPickerX, emojiPickerY, emojiPickerX + pw, emojiPickerY + ph, 0xE0000000);

        // current selection highlights
        Integer currentEmoji = field_2797.getAllTabEmojis().get(emojiPickerTab);

        // emojis grid
        int emojiIdx = 0;
        for (int row = 0; row < EMOJI_ROWS; row++) {
            for (int col = 0; col < EMOJI_COLS; col++) {
                if (emojiIdx >= EMOJI_COLS * EMOJI_ROWS) break;
                int ex = emojiPickerX + EMOJI_PAD + (col * (EMOJI_CELL + EMOJI_PAD));
                int ey = emojiPickerY + EMOJI_PAD + (row * (EMOJI_CELL + EMOJI_PAD));

                boolean hover = mouseX >= ex && mouseX < ex + EMOJI_CELL &&
                        mouseY >= ey && mouseY < ey + EMOJI_CELL;
                // A selected cell is drawn blue even when hovered; gray is used only for
                // unselected cells.
                boolean selected = (currentEmoji != null && currentEmoji == emojiIdx);

                // blue highlight for selected, gray for hover
                if (selected) {
                    context.method_25294(ex, ey, ex + EMOJI_CELL, ey + EMOJI_CELL, 0xFF4488FF); // blue
                } else if (hover) {
                    context.method_25294(ex, ey, ex + EMOJI_CELL, ey + EMOJI_CELL, 0xFF666666); // gray
                }

                // draw the emoji
                String emoji = BackpackEmojis.get(emojiIdx);
                // Cells whose index has no emoji stay blank but still take up space and still
                // accept clicks.
                if (emoji != null) {
                    int tw = this.field_22793.method_1727(emoji);
                    context.method_51433(this.field_22793, emoji,
                            ex + (EMOJI_CELL - tw) / 2,
                            ey + (EMOJI_CELL - this.field_22793.field_2000) / 2,
                            0xFFFFFFFF, false);
                }
                emojiIdx++;
            }
        }

        // clear button
        int clearY = emojiPickerY + EMOJI_PAD + (EMOJI_ROWS * (EMOJI_CELL + EMOJI_PAD));
        // The Clear bar sits directly below the last grid row and spans the picker width minus its
        // side padding.
        int clearX = emojiPickerX + EMOJI_PAD;
        int clearW = pw - (EMOJI_PAD * 2);
        boolean hoverClear = mouseX >= clearX && mouseX < clearX + clearW && mouseY >= clearY && mouseY < clearY + EMOJI_CLEAR_H;

        context.method_25294(clearX, clearY, clearX + clearW, clearY + EMOJI_CLEAR_H, hoverClear ? 0xFF884444 : 0xFF553333);
        String clearText = "Clear";
        int ctw = this.field_22793.method_1727(clearText);
        context.method_51433(this.field_22793, clearText,
                clearX + (clearW - ctw) / 2,
                clearY + (EMOJI_CLEAR_H - this.field_22793.field_2000) / 2,
                0xFFFFFFFF, false);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int rows = field_2797.getRows();
        int contH = rows * 18 + 17;

        // Copies the 17 px header from the top of the sheet.
        context.method_25302(TEXTURE, field_2776, field_2800, 0, 0, 176, 17);
        for (int r = 0; r < rows; ++r) {
            // Each backpack row repeats the first 18 px slot row of the sheet.
            context.method_25302(TEXTURE, field_2776, field_2800 + 17 + r * 18, 0, 17, 176, 18);
        }
        // The player-inventory part comes from v = 126. With 3 rows it is drawn at y + 71, since
        // 3*18 + 17 = 71.
        context.method_25302(TEXTURE, field_2776, field_2800 + contH, 0, 126, 176, 96);
    }

    /**
     * Handles clicks in this order: an open picker takes every click, then right-clicks on tabs,
     * then left-clicks on the title, then the base screen.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Emoji picker clicks
        if (emojiPickerOpen) {
            int pw = getEmojiPickerWidth(), ph = getEmojiPickerHeight();
            if (mouseX >= emojiPickerX && mouseX < emojiPickerX + pw &&
                    mouseY >= emojiPickerY && mouseY < emojiPickerY + ph) {
                // check emoji clicks
                for (int row = 0; row < EMOJI_ROWS; row++) {
                    for (int col = 0; col < EMOJI_COLS; col++) {
                        // Row-major index: row 2, column 3 gives emoji 15, matching the drawing
                        // loop.
                        int emojiIdx = row * EMOJI_COLS + col;
                        if (emojiIdx >= EMOJI_COLS * EMOJI_ROWS) break;
                        int ex = emojiPickerX + EMOJI_PAD + (col * (EMOJI_CELL + EMOJI_PAD));
                        int ey = emojiPickerY + EMOJI_PAD + (row * (EMOJI_CELL + EMOJI_PAD));
                        if (mouseX >= ex && mouseX < ex + EMOJI_CELL && mouseY >= ey && mouseY < ey + EMOJI_CELL) {
                            selectEmoji(emojiIdx);
                            return true;
                        }
                    }
                }
                // check clear button
                int clearY = emojiPickerY + EMOJI_PAD + (EMOJI_ROWS * (EMOJI_CELL + EMOJI_PAD));
                int clearX = emojiPickerX + EMOJI_PAD;
                int clearW = pw - (EMOJI_PAD * 2);
                if (mouseX >= clearX && mouseX < clearX + clearW && mouseY >= clearY && mouseY < clearY + EMOJI_CLEAR_H) {
                    selectEmoji(-1); // clear
                    return true;
                }
                // Clicks on the picker's padding are consumed so that nothing underneath reacts.
                return true; // eat clicks inside picker
            }
            // click outside picker closes it
            closeEmojiPicker();
            // A click outside the picker closes it and is consumed, so it doesn't also reach slots
            // or buttons.
            return true;
        }

        // Right-click on tab opens picker (only own backpack)
        if (button == 1 && !field_2797.isAdminView()) {
            for (var info : tabButtons) {
                if (mouseX >= info.x && mouseX < info.x + info.w && mouseY >= info.y && mouseY < info.y + info.h) {
                    openEmojiPicker(info.tab, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
        }

        // Left-click title to rename
        if (button == 0 && !field_2797.isAdminView() && !editingTitle) {
            // The same 160×12 rectangle at offset (8, 4) where startTitleEdit places its field.
            int titleAreaX = this.field_2776 + 8;
            int titleAreaY = this.field_2800 + 4;
            int titleAreaW = 160;
            int titleAreaH = 12;
            if (mouseX >= titleAreaX && mouseX < titleAreaX + titleAreaW &&
                    mouseY >= titleAreaY && mouseY < titleAreaY + titleAreaH) {
                startTitleEdit();
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * An index of -1 asks the server to clear the emoji.
     */
    private void selectEmoji(int emojiIndex) {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;
        captureCursorPos(this.field_22787);
        this.field_22787.field_1724.field_3944.method_45730(
                "backpacktabemoji " + emojiPickerTab + " " + emojiIndex
        );
        // Refresh to show new emoji
        this.field_22787.field_1724.field_3944.method_45730("backpack " + field_2797.getTab());
        closeEmojiPicker();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (editingTitle && titleField != null) {
            // While renaming, Enter confirms and Escape cancels the edit only, not the screen.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                confirmTitleEdit();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelTitleEdit();
                return true;
            }
            // Any other key is handed only to the field and its result returned, so the container
            // screen never sees keys during an edit.
            return titleField.method_25404(keyCode, scanCode, modifiers);
        }
        // With the picker open, Escape closes only the picker.
        if (emojiPickerOpen && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            closeEmojiPicker();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (editingTitle && titleField != null) {
            // Typed characters go to the title field while renaming.
            return titleField.method_25400(chr, modifiers);
        }
        return super.method_25400(chr, modifiers);
    }
}
