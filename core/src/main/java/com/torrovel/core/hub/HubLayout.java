package com.torrovel.core.hub;

import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Every X / Y / W / H in the Trainer Hub, measured against a 560x332 root panel.
 * Tabs use these constants instead of hardcoded pixel positions.
 */
@Environment(EnvType.CLIENT)
public final class HubLayout {

    /**
     * Root panel size. Every other constant is an absolute offset inside it, so changing these two
     * does not move or rescale anything else.
     */
    public static final int HUB_W = 560;
    public static final int HUB_H = 332;

    public static final int SLOT_ICON = 16;
    /**
     * Pitch is the 16 px icon plus 2 px spacing between slots.
     */
    public static final int SLOT_PITCH = 18;

    // The title has no dedicated band.
    public static final int TITLE_Y = 0;
    public static final int TITLE_H = 0;

    public static final int TAB_Y = 4;
    public static final int TAB_H = 18;

    public static final int PILL_Y = 26;
    public static final int PILL_H = 14;

    public static final int MAIN_Y = 44;
    public static final int MAIN_H = 268;
    public static final int FOOTER_Y = 314;
    public static final int FOOTER_H = 12;

    public static final int TAB_STRIP_X = 8;
    public static final int TAB_STRIP_W = 544;
    public static final int TAB_COUNT = 8;
    /**
     * 8 cells × 68 = 544 = TAB_STRIP_W. TAB_COUNT matches the eight HubTabId values.
     */
    public static final int TAB_CELL_W = 68;

    public static final int CONTENT_X = 8;
    public static final int CONTENT_Y = 26;
    public static final int CONTENT_W = 544;
    public static final int CONTENT_H = 284;

    public static final int MODEL_X = 12;
    public static final int MODEL_Y = 58;
    public static final int MODEL_W = 72;
    public static final int MODEL_H = 100;

    public static final int ARMOR_X = 90;
    public static final int ARMOR_Y = 58;
    public static final int ARMOR_W = 16;
    public static final int ARMOR_H = 72;

    public static final int OFFHAND_X = 90;
    public static final int OFFHAND_Y = 140;
    public static final int OFFHAND_W = 16;
    public static final int OFFHAND_H = 16;

    public static final int PACT_HINT_X = 110;
    public static final int PACT_HINT_Y = 145;

    public static final int GIMMICK_X = 12;
    public static final int GIMMICK_Y = 174;
    public static final int GIMMICK_W = 72;

    public static final int CRAFT_X = 12;
    public static final int CRAFT_Y = 206;
    public static final int CRAFT_ARROW_X = 52;
    public static final int CRAFT_ARROW_Y = 221;
    public static final int CRAFT_RESULT_X = 64;
    public static final int CRAFT_RESULT_Y = 215;

    public static final int INV_X = 124;
    public static final int INV_Y = 58;

    // Always 9 columns — the full grid is rendered.
    public static final int INV_COLS = 9;
    public static final int INV_MAIN_ROWS = 3;
    public static final int INV_HOTBAR_GAP = 5;
    /**
     * INV_W = 9×18 = 162. INV_HOTBAR_Y = 58 + 54 + 5 = 117. INV_H = 4×18 + 5 = 77, so the
     * inventory ends at 135, 16 px above BACKPACK_TABBAR_Y.
     */
    public static final int INV_W = INV_COLS * SLOT_PITCH;
    public static final int INV_HOTBAR_Y = INV_Y + INV_MAIN_ROWS * SLOT_PITCH + INV_HOTBAR_GAP;
    public static final int INV_H = (INV_MAIN_ROWS + 1) * SLOT_PITCH + INV_HOTBAR_GAP;

    public static final int BACKPACK_TABBAR_X = 124;
    public static final int BACKPACK_TABBAR_Y = 151;
    public static final int BACKPACK_TAB_ROW_H = 14;
    public static final int BACKPACK_TAB_ROWS = 3;
    public static final int BACKPACK_TAB_COLS = 3;
    public static final int BACKPACK_MAX_TABS = 9;
    public static final int BACKPACK_TAB_ROW_GAP = 2;
    /**
     * 3×14 + 2×2 = 46.
     */
    public static final int BACKPACK_TABBAR_H = BACKPACK_TAB_ROWS * BACKPACK_TAB_ROW_H
        + (BACKPACK_TAB_ROWS - 1) * BACKPACK_TAB_ROW_GAP;

    public static final int BACKPACK_GRID_X = 124;
    /**
     * 151 + 46 + 3 = 200. This is the same 3 px tab-to-grid gap that effectiveBackpackGridY adds.
     */
    public static final int BACKPACK_GRID_Y = 200;
    // Fixed 9 columns, matching the player inventory.
    public static final int BACKPACK_GRID_COLS = INV_COLS;
    public static final int BACKPACK_GRID_ROWS = 6;
    public static final int BACKPACK_GRID_W = BACKPACK_GRID_COLS * SLOT_PITCH;
    public static final int BACKPACK_GRID_H = BACKPACK_GRID_ROWS * SLOT_PITCH;

    public static final int RIGHT_COL_X = 300;
    /**
     * 560 − 300 − 12 = 248, which leaves a 12 px right margin.
     */
    public static final int RIGHT_COL_W = HUB_W - RIGHT_COL_X - 12;

    // 6-wide party strip aligned with the summary panel width.
    public static final int PARTY_X = RIGHT_COL_X;
    public static final int PARTY_Y = 58;
    public static final int PARTY_SLOT_W = 38;
    public static final int PARTY_SLOT_H = 38;
    /**
     * 6×38 + 5×4 = 248 = RIGHT_COL_W, so the strip lines up exactly with the summary panel width.
     */
    public static final int PARTY_SLOT_GAP = 4;
    public static final int PARTY_H = PARTY_SLOT_H;

    public static final int SUMMARY_X = RIGHT_COL_X;
    public static final int SUMMARY_Y = 100;
    public static final int SUMMARY_W = RIGHT_COL_W;
    /**
     * 332 − 100 − 18 − 6 = 208. The panel ends at 308, 6 px above the footer.
     */
    public static final int SUMMARY_H = HUB_H - SUMMARY_Y - (HUB_H - FOOTER_Y) - 6;
    public static final int SUMMARY_HEADER_H = 18;
    public static final int SUMMARY_MODEL_W = 72;
    public static final int SUMMARY_MODEL_H = 72;
    public static final int SUMMARY_MODEL_X_OFFSET = 4;
    public static final int SUMMARY_MODEL_Y_OFFSET = SUMMARY_HEADER_H + 4;
    /**
     * 4 + 72 + 6 = 82. The stats width is then 248 − 82 − 4 = 162.
     */
    public static final int SUMMARY_STATS_X_OFFSET = SUMMARY_MODEL_X_OFFSET + SUMMARY_MODEL_W + 6;
    public static final int SUMMARY_STATS_Y_OFFSET = SUMMARY_HEADER_H + 4;
    public static final int SUMMARY_STATS_W = SUMMARY_W - SUMMARY_STATS_X_OFFSET - 4;
    public static final int SUMMARY_STATS_H = SUMMARY_MODEL_H;
    /**
     * 18 + 72 + 10 = 100. The tab content starts at 100 + 14 + 4 = 118.
     */
    public static final int SUMMARY_TABS_Y_OFFSET = SUMMARY_HEADER_H + SUMMARY_MODEL_H + 10;
    public static final int SUMMARY_TABS_H = 14;
    public static final int SUMMARY_TAB_CONTENT_Y_OFFSET = SUMMARY_TABS_Y_OFFSET + SUMMARY_TABS_H + 4;

    public static final int MUSIC_X = 12;
    public static final int MUSIC_Y = FOOTER_Y;
    public static final int MUSIC_BUTTON_W = 14;
    public static final int MUSIC_BUTTON_H = FOOTER_H;
    public static final int MUSIC_BUTTON_GAP = 2;
    /**
     * 12 + 3×14 + 4×2 + 4 = 66.
     */
    public static final int MUSIC_LABEL_X = MUSIC_X + 3 * MUSIC_BUTTON_W + 4 * MUSIC_BUTTON_GAP + 4;

    // Settings button at bottom right.
    public static final int SETTINGS_BTN_W = 50;
    /**
     * 560 − 50 − 12 = 498, which keeps the same 12 px right margin as the right column.
     */
    public static final int SETTINGS_BTN_X = HUB_W - SETTINGS_BTN_W - 12;
    public static final int SETTINGS_BTN_Y = FOOTER_Y;

    private HubLayout() {}

    // ── Backpack-on-top accessors ─────────────────────────────────────────────
    //
    // When `CoreConfig.hubBackpackOnTop` is on, the backpack tab bar + grid move to
    // the top of the left zone and the player inventory sits below them.

    /** True iff the CoreConfig flag that puts the backpack above the inventory is active. */
    public static boolean isBackpackOnTop() {
        // Any failure reading the config falls back to the default layout, with the inventory on
        // top.
        try {
            return CoreConfig.get().hubBackpackOnTop;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Inventory top Y under the active layout; moves below the backpack when the
     * backpack is on top.
     */
    public static int effectiveInvY() {
        if (!isBackpackOnTop()) return INV_Y;
        // backpack on top: INV_Y=58 + backpackTabs(46) + tab-grid gap(3) + backpackH(108) + gap(16) = 231
        int tabbarY = INV_Y;          // = 58
        // The literal 3 must stay equal to the gap in effectiveBackpackGridY. Otherwise the
        // inventory position drifts away from the real end of the grid.
        int gridEnd = tabbarY + BACKPACK_TABBAR_H + 3 + BACKPACK_GRID_H;
        return gridEnd + 16;          // INV_Y + 173 = 231
    }

    public static int effectiveInvHotbarY() {
        // The hotbar follows the inventory in both layouts: 58 + 54 + 5 = 117 normally, and 231 +
        // 59 = 290 with the backpack on top.
        return effectiveInvY() + INV_MAIN_ROWS * SLOT_PITCH + INV_HOTBAR_GAP;
    }

    /** Backpack tab bar top Y: below the inventory normally, at the top of the left zone when the backpack is on top. */
    public static int effectiveBackpackTabbarY() {
        if (!isBackpackOnTop()) return BACKPACK_TABBAR_Y;
        // With the backpack on top, it takes over the inventory's normal top edge.
        return INV_Y;
    }

    public static int effectiveBackpackGridY() {
        return effectiveBackpackTabbarY() + BACKPACK_TABBAR_H + 3;
    }
}
