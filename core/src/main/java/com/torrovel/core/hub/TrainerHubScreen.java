package com.torrovel.core.hub;

import com.torrovel.core.backpack.BackpackEmojis;
import com.torrovel.core.catchcap.InventoryStatBar;
import com.torrovel.core.hub.payloads.SetHubBackpackTabEmojiPayload;
import com.torrovel.core.hub.payloads.SetHubBackpackTabNamePayload;
import com.torrovel.core.hub.payloads.SetHubBackpackVisibilityPayload;
import com.torrovel.core.hub.payloads.SwitchHubBackpackTabPayload;
import com.torrovel.core.mixin.hub.SlotAccessor;
import com.torrovel.core.monopoly.BelowInventoryStatBar;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client screen for the Trainer Hub. The INVENTORY tab renders the vanilla
 * slot list re-laid out into hub sections (trainer, gimmicks, crafting,
 * inventory, backpack, party, summary); every other tab delegates rendering
 * and input to a {@link HubTab}.
 *
 * Self-drawn modal overlays (Edit Tab, Move-swap) paint at z=500 and
 * suppress hover tooltips while open.
 */
@Environment(EnvType.CLIENT)
public class TrainerHubScreen extends net.minecraft.class_465<TrainerHubScreenHandler> {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE-HUB");

    /**
     * One-shot landing-tab override, stored as a {@link HubTabId} ordinal.
     * The constructor consumes it (resetting it to 0); out-of-range values
     * fall back to {@link HubTabId#INVENTORY}.
     */
    public static final AtomicInteger PENDING_INITIAL_TAB = new AtomicInteger(0);

    /** Left-to-right order of the top tab strip. */
    private static final HubTabId[] TAB_ORDER = { HubTabId.INVENTORY, HubTabId.QUESTS, HubTabId.MISSIONS,
            HubTabId.BADGES, HubTabId.RANKED, HubTabId.FLY, HubTabId.COSMETICS, HubTabId.ACHIEVEMENTS };
    /**
     * Map.of has overloads for up to ten pairs and eight are used, so more than two further tabs
     * would need Map.ofEntries. Every id in TAB_ORDER needs an entry here.
     */
    private static final Map<HubTabId, String> TAB_LABELS = Map.of(HubTabId.INVENTORY, "INVENTORY", HubTabId.QUESTS,
            "QUESTS", HubTabId.MISSIONS, "MISSIONS", HubTabId.BADGES, "BADGES", HubTabId.RANKED, "RANKED", HubTabId.FLY,
            "FLY", HubTabId.COSMETICS, "COSMETICS", HubTabId.ACHIEVEMENTS, "ACHIEVEMENTS");

    /* ===== Cached layout + overlay state ===== */

    /**
     * Player handle, taken from the constructor's inventory argument so
     * {@link #drawPlayerEntity} can render the inventory doll.
     */
    private final net.minecraft.class_746 owner;

    /** Landing tab resolved in the constructor; applied in {@link #method_25426}. */
    private final HubTabId initialTab;

    /**
     * Original slot positions (x, y pairs per slot list index), captured on
     * the first hub layout pass so {@link #restoreOriginalSlotPositions()}
     * can put them back.
     */
    private int[] originalSlotPositions;

    /** Selected party index (0-5). */
    private int selectedPartyIndex = 0;
    /** Active party-card sub-tab (0=Stats, 1=Moves, 2=Info). */
    private int activeSummaryTab = 0;
    /**
     * Party slot armed for a swap (0-5), or -1 when none is armed.
     * Right-clicking a slot arms it; a second click on another slot fires
     * {@link #performPartySwap(int, int)}.
     */
    private int partySwitchSrcIdx = -1;

    /**
     * Move slot (0-3) whose replacement dialog is open, or -1 when no
     * dialog is open. Set when the player right-clicks a move card inside
     * the Moves sub-tab; cleared by Cancel, Escape or picking a benched move.
     */
    private int swapMoveSlot = -1;

    /** Vertical scroll offset for the substitute list inside the move-swap dialog. */
    private int moveSwapScrollOffset = 0;

    /**
     * Tooltip registered during the frame and drawn after the slot tooltip
     * pass at the end of {@link #method_25394}. Skipped while an overlay is open.
     */
    private List<net.minecraft.class_2561> deferredTooltipLines = null;
    private int deferredTooltipMx = 0;
    private int deferredTooltipMy = 0;

    /* ===== Edit-Tab overlay state ===== */
    /** Tab id being edited, or 0 when no modal is open. */
    private int editingTabIdx = 0;
    /** Pending emoji selection during the overlay. Committed only on Save. */
    private int editingEmojiDraft = -1;
    /** Inline rename field shown inside the overlay. */
    private net.minecraft.class_342 tabRenameField;

    /**
     * Model widget for the Summary portrait. Lazily created on first render
     * and rebuilt when the selected Pokémon changes.
     */
    @Nullable private ModelWidget modelWidget;
    /** Last pokemon the model widget was bound to so we can rebind on swap. */
    @Nullable private Pokemon modelWidgetPokemon;

    /**
     * Hitboxes registered during the current frame. Cleared at the start of
     * each render and rebuilt as widgets paint themselves. mouseClicked walks
     * this list in order and fires the first match. Ids encode the action,
     * e.g. "tab:&lt;id&gt;", "music:prev|toggle|next", "pill:&lt;name&gt;",
     * "party:&lt;index&gt;".
     */
    private final List<HitRect> hitRects = new ArrayList<>();

    /** US-grouped number formatter for the Curo balance. */
    private final java.text.NumberFormat numberFormat =
            java.text.NumberFormat.getNumberInstance(java.util.Locale.US);

    /**
     * Stored so model widgets drawn from helpers animate with this frame's delta.
     */
    private float lastRenderDelta = 0f;

    /** Mouse position of the current frame, used by helpers that don't receive it. */
    private int lastMouseX = 0;
    private int lastMouseY = 0;

    /**
     * Per-Pokémon party card model widgets, keyed by UUID so a party reorder
     * keeps each widget (and its animation state) with its Pokémon. Pruned in
     * {@link #drawParty} when a UUID is no longer present in the party.
     */
    private final java.util.Map<java.util.UUID, ModelWidget> partyModelWidgets = new HashMap<>();

    /* ===== Tabbed architecture ===== */

    /** Currently active hub tab. INVENTORY renders vanilla slots; non-INVENTORY
     *  delegates rendering + input to a {@link HubTab} from {@link #tabs}.
     *  Defaults to INVENTORY; switched via {@link #switchToTab(HubTabId)}. */
    private HubTabId activeTabId = HubTabId.INVENTORY;

    /** Tab instances keyed by id. INVENTORY is intentionally absent —
     *  it's not a HubTab; the slot-rendering path owns it. */
    private final java.util.EnumMap<HubTabId, HubTab> tabs = new java.util.EnumMap<>(HubTabId.class);

    /* ===== Self-drawn overlay constants ===== */

    /** Edit Tab overlay size and emoji grid layout. */
    private static final int OVERLAY_W = 240;
    private static final int OVERLAY_H = 204;
    private static final int EMOJI_GRID_COLS = 5;
    private static final int EMOJI_GRID_ROWS = 5;
    private static final int EMOJI_CELL = 18;
    private static final int EMOJI_CELL_GAP = 2;

    /** Dimensions of the Move-swap replacement dialog. */
    private static final int MOVESWAP_OVERLAY_W = 280;
    private static final int MOVESWAP_OVERLAY_H = 200;
    private static final int MOVESWAP_ROW_H = 18;
    private static final int MOVESWAP_ROW_GAP = 2;
    private static final int MOVESWAP_SCROLLBAR_W = 4;
    /** Vertical offset (px) from the overlay top to the first row of the scrollable move list. */
    private static final int MOVESWAP_LIST_TOP_INSET = 22;
    /** Bottom inset (px) reserved for the Cancel button row. */
    private static final int MOVESWAP_LIST_BOTTOM_INSET = 32;

    /**
     * Sets the dialog to 560x332. The same literals are hard-coded in drawHubFrame, both modal
     * backdrops and many offsets, so they change together. The inventory's player is kept for the
     * doll in the trainer panel.
     */
    public TrainerHubScreen(TrainerHubScreenHandler handler, net.minecraft.class_1661 inv, net.minecraft.class_2561 title) {
        super(handler, inv, title);
        this.owner = (net.minecraft.class_746) inv.field_7546;
        // Hub dialog size.
        this.field_2792 = 560;
        this.field_2779 = 332;
        // Move the vanilla title / inventory label positions out of view.
        this.field_25267 = Integer.MIN_VALUE;
        this.field_25268 = Integer.MIN_VALUE;
        this.field_25269 = Integer.MIN_VALUE;
        this.field_25270 = Integer.MIN_VALUE;
        // Resolve the landing tab. Consume the static so the next open
        // doesn't re-apply a stale value. Defaults to INVENTORY when the
        // slot holds an out-of-bounds ordinal.
        final int pending = PENDING_INITIAL_TAB.getAndSet(0);
        HubTabId chosen = HubTabId.INVENTORY;
        // Negative values fall back to INVENTORY too.
        if (pending >= 0 && pending < HubTabId.values().length) {
            chosen = HubTabId.values()[pending];
        }
        this.initialTab = chosen;
    }

    /* =================================================================
     *  Lifecycle
     * ================================================================= */

    @Override
    protected void method_25426() {
        super.method_25426();
        // Restore last-used summary sub-tab.
        try {
            int saved = com.torrovel.core.config.CoreConfig.get().hubSummaryTab;
            // Clamped to 0..2, the three sub-tabs; a saved 5 becomes 2.
            activeSummaryTab = Math.max(0, Math.min(2, saved));
        } catch (Throwable ignored) { /* keep default */ }
        repositionSlotsToHubLayout();

        // Inline rename field for the Edit Tab overlay; positioned when drawn.
        // Created once; a re-init (resize) keeps the field so an open draft and its focus survive.
        if (tabRenameField == null) {
            tabRenameField = new net.minecraft.class_342(this.field_22793, 0, 0, 180, 16, net.minecraft.class_2561.method_43470(""));
            tabRenameField.method_1880(16);
        }

        // Populate tab impls on the first init only; a re-init (resize) keeps them and the active
        // tab. INVENTORY stays absent (slot-rendering path owns it).
        boolean firstInit = tabs.isEmpty();
        if (firstInit) {
        tabs.put(HubTabId.QUESTS, new com.torrovel.core.hub.tabs.QuestsHubTab());
        tabs.put(HubTabId.MISSIONS, new com.torrovel.core.hub.tabs.MissionsHubTab());
        tabs.put(HubTabId.BADGES, new com.torrovel.core.hub.tabs.BadgesHubTab());
        tabs.put(HubTabId.RANKED, new com.torrovel.core.hub.tabs.RankedHubTab());
        tabs.put(HubTabId.FLY, new com.torrovel.core.hub.tabs.FlyHubTab());
        tabs.put(HubTabId.COSMETICS, new com.torrovel.core.hub.tabs.CosmeticsHubTab());
        tabs.put(HubTabId.ACHIEVEMENTS, new com.torrovel.core.hub.tabs.AchievementsHubTab());
        }

        // Restore the last-selected party slot. A saved non-leader slot
        // wins; otherwise fall back to Cobblemon's selected slot, then to
        // the saved value (clamped to >= 0).
        try {
            com.torrovel.core.config.CoreConfig cfg = com.torrovel.core.config.CoreConfig.get();
            int saved = cfg.hubPartySlot;
            // Slot 0 counts as no saved choice. A saved 0 with Cobblemon on slot 3 lands on 3.
            if (saved > 0 && saved < 6) {
                selectedPartyIndex = saved;
            } else {
                int cobblemonSel = com.torrovel.core.hub.HubData.selectedSlot();
                if (cobblemonSel > 0 && cobblemonSel < 6) selectedPartyIndex = cobblemonSel;
                else selectedPartyIndex = Math.max(0, saved);
            }
        } catch (Throwable ignored) { selectedPartyIndex = 0; }

        // Land on the tab requested through PENDING_INITIAL_TAB (first init only).
        if (firstInit && initialTab != null && initialTab != HubTabId.INVENTORY) {
            activeTabId = initialTab;
            HubTab t = tabs.get(initialTab);
            if (t != null) {
                // 544x284 is the content rect that render draws at (field_2776 + 8, field_2800 +
                // 26), and the mouse routing subtracts the same origin. Keep all of these in step.
                t.onActivate(class_310.method_1551(), 544, 284);
            }
        }
    }

    /**
     * Deactivates the active hub tab and restores the original slot
     * positions before the screen is removed.
     */
    @Override
    public void method_25432() {
        // The active tab is deactivated before the slots are restored and super runs.
        if (activeTabId != HubTabId.INVENTORY) {
            HubTab t = tabs.get(activeTabId);
            if (t != null) t.onDeactivate();
        }
        // If the slots were already restored, this call returns at once, because the saved array
        // was nulled.
        restoreOriginalSlotPositions();
        super.method_25432();
    }

    /**
     * Per-tick hook forwarded to the active hub tab. Nothing is forwarded
     * while INVENTORY is active.
     */
    @Override
    protected void method_37432() {
        super.method_37432();
        if (activeTabId != HubTabId.INVENTORY) {
            HubTab t = tabs.get(activeTabId);
            if (t != null) t.tick();
        }
    }

    /* =================================================================
     *  Tab switching + activeTabId accessor
     * ================================================================= */

    /**
     * Switch to the given hub tab. No-op when it is already active or while
     * the cursor holds an item.
     *
     * <p>Order of operations:
     * <ol>
     *   <li>Detach the currently-active HubTab impl, if any.
     *   <li>Update {@link #activeTabId}.
     *   <li>Activate the new tab (or skip for INVENTORY).
     *   <li>Re-lay out the slots when returning to INVENTORY.
     *   <li>Send {@link SetHubBackpackVisibilityPayload} when moving between
     *       INVENTORY and any other tab.
     * </ol>
     */
    private void switchToTab(HubTabId newTabId) {
        if (newTabId == activeTabId) return;
        // Reject tab switches while the cursor holds an item.
        if (!this.field_2797.method_34255().method_7960()) return;

        // Captured before activeTabId changes. Step 4 needs it to tell a move into or out of
        // INVENTORY from a move between two other tabs.
        HubTabId previousTabId = activeTabId;

        // 1. Detach old tab (INVENTORY isn't a HubTab, skip).
        if (activeTabId != HubTabId.INVENTORY) {
            HubTab old = tabs.get(activeTabId);
            if (old != null) old.onDeactivate();
        }

        // 2. Update active id.
        activeTabId = newTabId;

        // 3. Bind the new tab (or do nothing for INVENTORY).
        if (newTabId != HubTabId.INVENTORY) {
            HubTab next = tabs.get(newTabId);
            if (next != null) next.onActivate(class_310.method_1551(), 544, 284);
        }

        // 4. Reposition slots and flip backpack visibility.
        if (newTabId == HubTabId.INVENTORY) {
            // originalSlotPositions is already set at this point, so the first-captured originals
            // are kept and only the hub positions are re-applied.
            repositionSlotsToHubLayout();
            if (previousTabId != HubTabId.INVENTORY
                    && ClientPlayNetworking.canSend(SetHubBackpackVisibilityPayload.ID)) {
                // Both visibility sends need canSend. Without a registered receiver nothing is
                // sent, and the local switch still happens.
                ClientPlayNetworking.send(new SetHubBackpackVisibilityPayload(true));
            }
        } else {
            // Only the first step away from INVENTORY hides the backpack;
            // switching between other tabs sends nothing.
            if (previousTabId == HubTabId.INVENTORY
                    && ClientPlayNetworking.canSend(SetHubBackpackVisibilityPayload.ID)) {
                ClientPlayNetworking.send(new SetHubBackpackVisibilityPayload(false));
            }
        }
    }

    /** @return the currently-active tab id. */
    public HubTabId getActiveTabId() { return activeTabId; }

    /* =================================================================
     *  Self-drawn modal overlays
     *
     *  Layout of the Edit Tab modal:
     *      ox = field_2776 + 160
     *      oy = field_2800 + 64
     *      w  = 240
     *      h  = 204
     *
     *  Title bar: "Edit Backpack Tab #N"  (drawn flat 16 tall)
     *  Body:
     *    "Name:" label at ox+12, oy+22
     *    rename field at ox+12, oy+32       (180 wide, 16 tall)
     *    "Emoji:" label at ox+12, oy+58
     *    emoji grid at ox+71, oy+70        (5x5, 18 px cells, 2 px gap)
     *  Footer (Save/Cancel) at oy + h - 24
     * ================================================================= */

    private int overlayLeft() { return field_2776 + 160; }
    /**
     * Both modals are centred in the 560x332 dialog: (560 - 240) / 2 = 160 and (332 - 204) / 2 =
     * 64. The emoji grid is 5*18 + 4*2 = 98 px wide, so the 71 px grid offset is (240 - 98) / 2.
     * The grid spans oy+70 to oy+168, above the buttons at oy+180.
     */
    private int overlayTop()  { return field_2800 + 64; }
    private int overlayNameFieldX() { return overlayLeft() + 12; }
    private int overlayNameFieldY() { return overlayTop() + 32; }
    private int overlayEmojiGridX() { return overlayLeft() + 71; }
    private int overlayEmojiGridY() { return overlayTop()  + 70; }
    private int overlaySaveBtnX()   { return overlayLeft() + 12; }
    /**
     * Right-aligned with the same 12 px margin as Save: ox + 240 - 12 - 60 = ox + 168.
     */
    private int overlayCancelBtnX() { return overlayLeft() + OVERLAY_W - 12 - 60; }
    private int overlayButtonY()    { return overlayTop()  + OVERLAY_H - 24; }

    /** Open the Edit Tab modal seeded with the current name + emoji for {@code tab}. */
    private void openTabEditOverlay(int tab) {
        this.editingTabIdx = tab;
        // A tab without an emoji seeds -1, which highlights the clear cell.
        this.editingEmojiDraft = this.field_2797.getTabEmojis().getOrDefault(tab, -1);
        String currentName = this.field_2797.getTabNames().getOrDefault(tab, "");
        tabRenameField.method_1852(currentName);
        tabRenameField.method_25365(true);
        // Puts the cursor at the end of the current name.
        tabRenameField.method_1875(currentName.length());
    }

    /**
     * Close the Edit Tab modal. {@code save=true} sends the changed name
     * and/or emoji to the server; {@code save=false} discards the draft.
     */
    private void closeTabEditOverlay(boolean save) {
        // editingTabIdx 0 means no modal, so Save sends nothing then. Each field is sent only when
        // it differs from the handler's current value, so changing only the name sends only the
        // name payload.
        if (save && editingTabIdx > 0) {
            int tab = editingTabIdx;
            String newName = tabRenameField.method_1882();
            int newEmoji = editingEmojiDraft;
            String oldName = this.field_2797.getTabNames().getOrDefault(tab, "");
            int oldEmoji = this.field_2797.getTabEmojis().getOrDefault(tab, -1);
            if (!newName.equals(oldName) && ClientPlayNetworking.canSend(SetHubBackpackTabNamePayload.ID)) {
                ClientPlayNetworking.send(new SetHubBackpackTabNamePayload(tab, newName));
            }
            if (newEmoji != oldEmoji && ClientPlayNetworking.canSend(SetHubBackpackTabEmojiPayload.ID)) {
                ClientPlayNetworking.send(new SetHubBackpackTabEmojiPayload(tab, newEmoji));
            }
        }
        // Runs for Save and Cancel alike; resetting to 0 is what closes the modal.
        editingTabIdx = 0;
        tabRenameField.method_25365(false);
        tabRenameField.method_1852("");
    }

    /**
     * Draw the Edit Tab modal on top of the current screen. Called at the
     * elevated z-layer (see {@link #method_25394}).
     */
    private void drawTabEditOverlay(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dim backdrop
        ctx.method_25294(field_2776, field_2800, field_2776 + 560, field_2800 + 332, 0xC0000000);
        int ox = overlayLeft();
        int oy = overlayTop();
        ctx.method_25294(ox, oy, ox + OVERLAY_W, oy + OVERLAY_H, HubColors.panelBg());
        ctx.method_49601(ox, oy, OVERLAY_W, OVERLAY_H, 0xFF505050);
        // Title bar — 16 px tall strip
        ctx.method_25294(ox, oy, ox + OVERLAY_W, oy + 16, HubColors.buttonBg());
        ctx.method_51433(this.field_22793, "Edit Backpack Tab #" + editingTabIdx, ox + 8, oy + 4, 0xFFFFFFFF, true);
        // Rename field
        tabRenameField.method_46421(overlayNameFieldX());
        tabRenameField.method_46419(overlayNameFieldY());
        ctx.method_51433(this.field_22793, "Name:", ox + 12, oy + 22, 0xFFCCCCCC, false);
        tabRenameField.method_25394(ctx, mouseX, mouseY, delta);
        // Emoji row label
        ctx.method_51433(this.field_22793, "Emoji:", ox + 12, oy + 58, 0xFFCCCCCC, false);
        // Emoji grid (5x5); the first cell clears the emoji.
        int gridX = overlayEmojiGridX();
        int gridY = overlayEmojiGridY();
        for (int i = 0; i < EMOJI_GRID_COLS * EMOJI_GRID_ROWS; i++) {
            int col = i % EMOJI_GRID_COLS;
            int row = i / EMOJI_GRID_COLS;
            int cx = gridX + col * (EMOJI_CELL + EMOJI_CELL_GAP);
            int cy = gridY + row * (EMOJI_CELL + EMOJI_CELL_GAP);
            // Cell 0 is the clear cell (-1) and cell i maps to emoji index i - 1, so the 25 cells
            // reach -1 to 23. handleTabEditOverlayClick uses the same mapping; keep the two in
            // step.
            int emojiIdx = (i == 0) ? -1 : (i - 1);
            boolean isSelected = emojiIdx == editingEmojiDraft;
            boolean hovered = mouseX >= cx && mouseX < cx + EMOJI_CELL
                    && mouseY >= cy && mouseY < cy + EMOJI_CELL;
            int bg = isSelected ? HubColors.accent()
                    : (hovered ? HubColors.buttonBgHover() : HubColors.slotBg());
            ctx.method_25294(cx, cy, cx + EMOJI_CELL, cy + EMOJI_CELL, bg);
            ctx.method_49601(cx, cy, EMOJI_CELL, EMOJI_CELL, 0xFF000000);
            String glyph = (emojiIdx == -1) ? "×" : BackpackEmojis.get(emojiIdx);
            // A null glyph leaves the cell blank, but it can still be picked.
            if (glyph != null) {
                int textColor = isSelected ? 0xFF000000 : 0xFFFFFFFF;
                ctx.method_25300(this.field_22793, glyph, cx + EMOJI_CELL / 2, cy + 5, textColor);
            }
        }
        // Buttons
        drawOverlayButton(ctx, overlaySaveBtnX(), overlayButtonY(), 60, 16, "Save",
                mouseX, mouseY, true);
        drawOverlayButton(ctx, overlayCancelBtnX(), overlayButtonY(), 60, 16, "Cancel",
                mouseX, mouseY, false);
    }

    /**
     * Primary buttons have a fixed yellow fill that turns to the accent colour on hover, with
     * black text. Secondary buttons use the button colours and white text.
     */
    private void drawOverlayButton(net.minecraft.class_332 ctx, int x, int y, int w, int h, String label,
                                    int mouseX, int mouseY, boolean primary) {
        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        int bg = primary
                ? (hovered ? HubColors.accent() : 0xFFE5B400)
                : (hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
        ctx.method_25294(x, y, x + w, y + h, bg);
        ctx.method_49601(x, y, w, h, 0xFF000000);
        int textColor = primary ? 0xFF000000 : 0xFFFFFFFF;
        ctx.method_25300(this.field_22793, label, x + w / 2, y + 4, textColor);
    }

    /** Click handler for the Edit Tab modal. Always consumes the click. */
    private boolean handleTabEditOverlayClick(double mx, double my, int button) {
        if (button != 0) return true;
        // Rename field focus: clicking inside it grabs focus.
        if (tabRenameField.method_25402(mx, my, button)) {
            tabRenameField.method_25365(true);
            return true;
        }
        // Emoji cell pick
        int gridX = overlayEmojiGridX();
        int gridY = overlayEmojiGridY();
        for (int i = 0; i < EMOJI_GRID_COLS * EMOJI_GRID_ROWS; i++) {
            int col = i % EMOJI_GRID_COLS;
            int row = i / EMOJI_GRID_COLS;
            int cx = gridX + col * (EMOJI_CELL + EMOJI_CELL_GAP);
            int cy = gridY + row * (EMOJI_CELL + EMOJI_CELL_GAP);
            if (mx >= cx && mx < cx + EMOJI_CELL && my >= cy && my < cy + EMOJI_CELL) {
                // Same cell-to-index mapping as drawTabEditOverlay.
                editingEmojiDraft = (i == 0) ? -1 : (i - 1);
                return true;
            }
        }
        // Save button
        int saveX = overlaySaveBtnX(); int btnY = overlayButtonY();
        if (mx >= saveX && mx < saveX + 60 && my >= btnY && my < btnY + 16) {
            closeTabEditOverlay(true);
            return true;
        }
        // Cancel button
        int cancelX = overlayCancelBtnX();
        if (mx >= cancelX && mx < cancelX + 60 && my >= btnY && my < btnY + 16) {
            closeTabEditOverlay(false);
            return true;
        }
        // Any other click only unfocuses the rename field; the modal stays open.
        tabRenameField.method_25365(false);
        return true;
    }

    /** Move-swap modal layout origin. */
    private int moveSwapOverlayLeft() { return field_2776 + 140; }
    /**
     * Centred the same way as the Edit Tab modal: (560 - 280) / 2 = 140 and (332 - 200) / 2 = 66.
     */
    private int moveSwapOverlayTop() { return field_2800 + 66; }

    /** Open the move-swap replacement dialog for the given move slot. */
    private void openMoveSwapOverlay(int slot) {
        this.swapMoveSlot = slot;
        this.moveSwapScrollOffset = 0;
    }

    /** Close the move-swap dialog without sending a packet. */
    private void closeMoveSwapOverlay() {
        this.swapMoveSlot = -1;
        this.moveSwapScrollOffset = 0;
    }

    /**
     * Self-drawn move-swap replacement dialog. Lists every benched move
     * for the selected party Pokémon; the player clicks one to swap it
     * in for the right-clicked slot. Cancel closes without sending.
     */
    private void drawMoveSwapOverlay(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
        // Dim backdrop
        ctx.method_25294(field_2776, field_2800, field_2776 + 560, field_2800 + 332, 0xC0000000);
        com.cobblemon.mod.common.pokemon.Pokemon sel = HubData.getPartyMember(selectedPartyIndex);
        if (sel == null) {
            // Selection is gone (e.g. party reorder) — close the dialog.
            closeMoveSwapOverlay();
            return;
        }
        int ox = moveSwapOverlayLeft();
        int oy = moveSwapOverlayTop();
        int w = MOVESWAP_OVERLAY_W;
        int h = MOVESWAP_OVERLAY_H;
        ctx.method_25294(ox, oy, ox + w, oy + h, HubColors.panelBg());
        ctx.method_49601(ox, oy, w, h, 0xFF505050);
        // Title bar (16 tall strip)
        ctx.method_25294(ox, oy, ox + w, oy + 16, HubColors.buttonBg());
        // Look up the move we're replacing for the title text
        com.cobblemon.mod.common.api.moves.Move currentMove = null;
        try {
            // A failed lookup leaves currentMove null, and the title then reads "(empty slot)".
            currentMove = sel.getMoveSet().get(swapMoveSlot);
        } catch (Throwable ignored) {}
        String currentName = currentMove != null
                ? currentMove.getDisplayName().getString()
                : "(empty slot)";
        ctx.method_51433(this.field_22793, "Replace " + currentName + " with…",
                ox + 8, oy + 4, 0xFFFFFFFF, true);
        // Build benched-move list.
        List<com.cobblemon.mod.common.api.moves.BenchedMove> bench = new ArrayList<>();
        try {
            // If reading the bench fails, the list stays empty and the "No benched moves" hint is
            // shown.
            for (com.cobblemon.mod.common.api.moves.BenchedMove bm : sel.getBenchedMoves()) {
                bench.add(bm);
            }
        } catch (Throwable ignored) {}
        int listX = ox + 8;
        int listAreaTop = oy + MOVESWAP_LIST_TOP_INSET;
        int listAreaBot = oy + h - MOVESWAP_LIST_BOTTOM_INSET;
        int viewH = listAreaBot - listAreaTop;
        int rowStep = MOVESWAP_ROW_H + MOVESWAP_ROW_GAP;
        // Gaps sit only between rows, so the trailing gap is subtracted and n rows take n*20 - 2
        // px. The view is 200 - 22 - 32 = 146 px tall. It holds 7 rows (138 px); from 8 rows (158
        // px) on, the scrollbar appears and the list narrows by 8 px.
        int totalContentH = bench.isEmpty() ? 0 : (bench.size() * rowStep - MOVESWAP_ROW_GAP);
        boolean needScrollbar = totalContentH > viewH;
        int listW = (w - 16) - (needScrollbar ? MOVESWAP_SCROLLBAR_W + 4 : 0);
        // Clamp scroll range
        int maxScroll = Math.max(0, totalContentH - viewH);
        this.moveSwapScrollOffset = Math.max(0, Math.min(maxScroll, this.moveSwapScrollOffset));
        // Render rows — only those overlapping the visible list area, with scissor.
        if (!bench.isEmpty()) {
            // Scissor to keep rows + their type badges from bleeding past
            // the list area when scrolling.
            ctx.method_44379(listX, listAreaTop, listX + listW, listAreaBot);
            for (int i = 0; i < bench.size(); i++) {
                com.cobblemon.mod.common.api.moves.BenchedMove bm = bench.get(i);
                com.cobblemon.mod.common.api.moves.MoveTemplate t = bm.getMoveTemplate();
                int rowY = listAreaTop + i * rowStep - this.moveSwapScrollOffset;
                // Rows wholly above the list are skipped. The first row starting below the list
                // bottom ends the loop, because later rows are lower still. Rows straddling an
                // edge are drawn and cut by the scissor.
                if (rowY + MOVESWAP_ROW_H < listAreaTop) continue;
                if (rowY > listAreaBot) break;
                boolean hovered = isInside(mouseX, mouseY, listX, rowY, listW, MOVESWAP_ROW_H)
                        && mouseY >= listAreaTop && mouseY < listAreaBot;
                ctx.method_25294(listX, rowY, listX + listW, rowY + MOVESWAP_ROW_H,
                        hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
                ctx.method_49601(listX, rowY, listW, MOVESWAP_ROW_H, 0xFF000000);
                // Type stripe
                int typeColor = 0xFFCCCCCC;
                // Full alpha is OR'd onto the hue; a failed read keeps the grey default.
                try { typeColor = t.getElementalType().getHue() | 0xFF000000; }
                catch (Throwable ignored) {}
                ctx.method_25294(listX, rowY, listX + 3, rowY + MOVESWAP_ROW_H, typeColor);
                String moveName = t.getDisplayName().getString();
                int textY = rowY + (MOVESWAP_ROW_H - 8) / 2;
                ctx.method_51433(this.field_22793, moveName, listX + 8, textY, 0xFFFFFFFF, true);
                // Type badge texture (52x12 source drawn at 38x9).
                String typeIdLower = null;
                try { typeIdLower = t.getElementalType().getName().toLowerCase(java.util.Locale.ROOT); }
                catch (Throwable ignored) {}
                if (typeIdLower != null && !typeIdLower.isEmpty()) {
                    net.minecraft.class_2960 typeBadge = net.minecraft.class_2960.method_60655(
                            "torrovel-core", "textures/gui/moves/types/" + typeIdLower + ".png");
                    // The badge sits 50 px in from the row's right edge, leaving room for the
                    // right-aligned power label.
                    int badgeX = listX + listW - 38 - 50;
                    // (18 - 9) / 2 = 4 px down, centring the 9 px badge in the 18 px row.
                    int badgeY = rowY + (MOVESWAP_ROW_H - 9) / 2;
                    try {
                        ctx.method_25293(typeBadge, badgeX, badgeY, 38, 9,
                                0, 0, 52, 12, 52, 12);
                    } catch (Throwable ignored) {}
                }
                // Power label (right-aligned). Falls back to em-dash when
                // power is 0 (status moves).
                int pwr = 0;
                // Power is rounded to a whole number. Any value <= 0, or a failed read, shows the
                // dash instead.
                try { pwr = (int) Math.round(t.getPower()); } catch (Throwable ignored) {}
                if (pwr > 0) {
                    String pwrText = "Pow " + pwr;
                    int pwrW = this.field_22793.method_1727(pwrText);
                    ctx.method_51433(this.field_22793, pwrText, listX + listW - pwrW - 8, textY, 0xFFCCCCCC, true);
                } else {
                    ctx.method_51433(this.field_22793, "§7—", listX + listW - 16, textY, 0xFF888888, false);
                }
                // Register hitbox — clipped to visible list area so a click
                // on a scrolled-out-of-view row doesn't register.
                int hitTop = Math.max(rowY, listAreaTop);
                int hitBot = Math.min(rowY + MOVESWAP_ROW_H, listAreaBot);
                if (hitBot > hitTop) {
                    // The id carries the row's index in this frame's bench list. performMoveSwap
                    // rebuilds the list at click time and checks the index against it before
                    // sending.
                    hitRects.add(new HitRect(listX, hitTop, listW, hitBot - hitTop,
                            "swap-move:" + i));
                }
            }
            // Pairs with the scissor opened above. That only happens in the non-empty branch, and
            // it is closed before the scrollbar and Cancel, which lie outside the list area.
            ctx.method_44380();
            if (needScrollbar) {
                // Scrollbar — track + thumb on the right.
                int barX = listX + listW + 4;
                ctx.method_25294(barX, listAreaTop, barX + MOVESWAP_SCROLLBAR_W, listAreaBot, 0x80000000);
                // The thumb is proportional to the visible fraction, with a 12 px minimum. For 10
                // rows that is 146*146/198 = 107 px. needScrollbar already implies maxScroll > 0,
                // so the Math.max only guards the divisor.
                int thumbH = Math.max(12, (viewH * viewH) / totalContentH);
                int thumbY = listAreaTop + ((viewH - thumbH) * this.moveSwapScrollOffset) / Math.max(1, maxScroll);
                ctx.method_25294(barX, thumbY, barX + MOVESWAP_SCROLLBAR_W, thumbY + thumbH, 0xFF888888);
                ctx.method_25294(barX + 1, thumbY + 1, barX + MOVESWAP_SCROLLBAR_W - 1, thumbY + thumbH - 1, 0xFFAAAAAA);
            }
        } else {
            ctx.method_25300(this.field_22793, "§7No benched moves to swap.",
                    ox + w / 2, listAreaTop + 20, 0xFF888888);
        }
        // Cancel button — bottom right
        int cancelW = 60;
        int cancelH = 16;
        // Cancel sits 8 px in from the bottom-right corner, at (ox + 212, oy + 176), below the
        // list bottom at oy + 168.
        int cancelX = ox + w - cancelW - 8;
        int cancelY = oy + h - cancelH - 8;
        boolean cancelHovered = isInside(mouseX, mouseY, cancelX, cancelY, cancelW, cancelH);
        ctx.method_25294(cancelX, cancelY, cancelX + cancelW, cancelY + cancelH,
                cancelHovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
        ctx.method_49601(cancelX, cancelY, cancelW, cancelH, 0xFF000000);
        ctx.method_25300(this.field_22793, "Cancel", cancelX + cancelW / 2, cancelY + 4, 0xFFFFFFFF);
        hitRects.add(new HitRect(cancelX, cancelY, cancelW, cancelH, "swap-move:cancel"));
    }

    /** Click handler for the move-swap dialog. Always consumes the click. */
    private boolean handleMoveSwapOverlayClick(double mx, double my, int button) {
        // Only left clicks act on the dialog; other buttons are swallowed.
        if (button != 0) return true;
        // The dialog registers each move row + the cancel button as
        // hitRects, so the first matching "swap-move:" rect is the target.
        for (HitRect rect : hitRects) {
            if (!rect.contains(mx, my)) continue;
            if (rect.id.startsWith("swap-move:")) {
                String suffix = rect.id.substring("swap-move:".length());
                if (suffix.equals("cancel")) {
                    closeMoveSwapOverlay();
                    return true;
                }
                try {
                    int benchIdx = Integer.parseInt(suffix);
                    performMoveSwap(this.swapMoveSlot, benchIdx);
                } catch (NumberFormatException ignored) {}
                closeMoveSwapOverlay();
                return true;
            }
        }
        // Clicks elsewhere are swallowed; the dialog stays open.
        return true;
    }

    /**
     * Send a Cobblemon {@link com.cobblemon.mod.common.net.messages.server.BenchMovePacket}
     * to replace the selected party Pokémon's move at {@code slot} with the
     * benched move at {@code benchIdx}.
     */
    private void performMoveSwap(int slot, int benchIdx) {
        // The selection is re-read at click time. A slot emptied since the dialog opened sends
        // nothing.
        com.cobblemon.mod.common.pokemon.Pokemon sel = HubData.getPartyMember(selectedPartyIndex);
        if (sel == null) return;
        List<com.cobblemon.mod.common.api.moves.BenchedMove> bench = new ArrayList<>();
        try {
            for (com.cobblemon.mod.common.api.moves.BenchedMove bm : sel.getBenchedMoves()) {
                bench.add(bm);
            }
        } catch (Throwable ignored) {}
        // An index outside the bench as read now sends nothing.
        if (benchIdx < 0 || benchIdx >= bench.size()) return;
        com.cobblemon.mod.common.api.moves.MoveTemplate newTemplate = bench.get(benchIdx).getMoveTemplate();
        // Template currently in the slot; stays null for an empty slot.
        com.cobblemon.mod.common.api.moves.MoveTemplate oldTemplate = null;
        // For an empty slot, oldTemplate stays null and is passed to the packet as is.
        try {
            com.cobblemon.mod.common.api.moves.Move curr = sel.getMoveSet().get(slot);
            if (curr != null) oldTemplate = curr.getTemplate();
        } catch (Throwable ignored) {}
        try {
            new com.cobblemon.mod.common.net.messages.server.BenchMovePacket(
                    true,
                    sel.getUuid(),
                    oldTemplate,
                    newTemplate
            ).sendToServer();
        } catch (Throwable t) {
            // Send failures are logged, not rethrown; the caller still closes the dialog.
            LOG.warn("Failed to send BenchMovePacket for slot {} ↔ bench {}: {}",
                    slot, benchIdx, t.getMessage());
        }
    }

    /* =================================================================
     *  Cobblemon party swap helper
     * ================================================================= */

    /**
     * Send a Cobblemon party-slot swap to the server:
     * <ul>
     *   <li>Both slots occupied → {@link com.cobblemon.mod.common.net.messages.server.storage.party.SwapPartyPokemonPacket}.</li>
     *   <li>Target slot empty → {@link com.cobblemon.mod.common.net.messages.server.storage.party.MovePartyPokemonPacket}.</li>
     * </ul>
     * No-op when source and target are the same or the source slot is empty.
     *
     * @param srcIdx the armed slot.
     * @param dstIdx the target slot.
     */
    private void performPartySwap(int srcIdx, int dstIdx) {
        // Same-slot and empty-source requests send nothing. An empty target uses the move packet
        // instead of the swap.
        if (srcIdx == dstIdx) return;
        com.cobblemon.mod.common.pokemon.Pokemon src = HubData.getPartyMember(srcIdx);
        if (src == null) return;
        com.cobblemon.mod.common.pokemon.Pokemon dst = HubData.getPartyMember(dstIdx);
        try {
            com.cobblemon.mod.common.api.storage.party.PartyPosition srcPos =
                    new com.cobblemon.mod.common.api.storage.party.PartyPosition(srcIdx);
            com.cobblemon.mod.common.api.storage.party.PartyPosition dstPos =
                    new com.cobblemon.mod.common.api.storage.party.PartyPosition(dstIdx);
            // The swap packet takes the target's uuid and position first, then the source's.
            // selectedPartyIndex is left unchanged, so the summary shows whatever occupies that
            // slot afterwards.
            if (dst != null) {
                // Both occupied → swap.
                new com.cobblemon.mod.common.net.messages.server.storage.party.SwapPartyPokemonPacket(
                        dst.getUuid(), dstPos, src.getUuid(), srcPos).sendToServer();
            } else {
                // Target empty → move src into it.
                new com.cobblemon.mod.common.net.messages.server.storage.party.MovePartyPokemonPacket(
                        src.getUuid(), srcPos, dstPos).sendToServer();
            }
        } catch (Throwable t) {
            LOG.warn("Failed to send Cobblemon party-swap packet ({}↔{})", srcIdx, dstIdx, t);
        }
        // Force the summary portrait to rebuild for the slot's new occupant.
        this.modelWidget = null;
    }

    /* =================================================================
     *  Cobblemon Summary bridge
     *
     *  Opens Cobblemon's Summary screen over the six party slots, starting
     *  at the selected slot (or the first filled slot when the selected one
     *  is empty). Cycling between party slots is enabled.
     * ================================================================= */

    private void openCobblemonSummary() {
        // Lists all six slots so Cobblemon's Summary can cycle through them, starting at the
        // selected slot or the first filled one.
        try {
            com.cobblemon.mod.common.client.storage.ClientParty party = HubData.getParty();
            if (party == null) return;
            // Always six entries, with nulls kept for empty slots, so list indices match party
            // positions.
            List<com.cobblemon.mod.common.pokemon.Pokemon> list = new ArrayList<>(6);
            for (int i = 0; i < 6; i++) list.add(HubData.getPartyMember(i));
            // Clamped to 0..5 so any stored selection can index the six-entry list.
            int idx = Math.max(0, Math.min(5, this.selectedPartyIndex));
            com.cobblemon.mod.common.pokemon.Pokemon at = list.get(idx);
            if (at == null) {
                // Selected slot is empty — use the first non-null entry.
                int firstFilled = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) { firstFilled = i; break; }
                }
                // A fully empty party opens nothing.
                if (firstFilled < 0) return;
                idx = firstFilled;
            }
            com.cobblemon.mod.common.client.gui.summary.Summary.Companion.open(list, true, idx);
        } catch (Throwable ignored) {
            // Summary unavailable — stay on the hub.
        }
    }

    @Override
    public void method_25419() {
        // Restore slot positions, then close the screen.
        restoreOriginalSlotPositions();
        super.method_25419();
    }

    /* =================================================================
     *  Slot repositioning
     *
     *  Every slot in the handler's slots list is repositioned (or parked
     *  off-screen) to match the hub layout. Order of slot list:
     *      0         crafting result
     *      1..4      crafting grid
     *      5..8      armor
     *      9         offhand
     *      10..36    storage
     *      37..45    hotbar
     *      46..99    backpack (54 slots; only the active rows are shown)
     *     100+       gimmick slots
     * ================================================================= */

    private void repositionSlotsToHubLayout() {
        // Positions are relative to the dialog origin (field_2776, field_2800); drawSlotFrames
        // adds that origin back. A slot list shorter than 100 never reaches the backpack or
        // gimmick branches.
        List<net.minecraft.class_1735> slots = this.field_2797.field_7761;
        // Capture original positions only on the first pass.
        boolean saveOriginals = (originalSlotPositions == null);
        // After a restore the array is null again, so the next pass captures fresh originals.
        // Returning to INVENTORY while it is still set keeps the first capture instead of saving
        // hub positions as originals.
        if (saveOriginals) {
            originalSlotPositions = new int[slots.size() * 2];
        }
        for (int i = 0; i < slots.size(); i++) {
            net.minecraft.class_1735 s = slots.get(i);
            if (saveOriginals) {
                originalSlotPositions[i * 2]     = s.field_7873;
                originalSlotPositions[i * 2 + 1] = s.field_7872;
            }

            // The result slot at y 215 sits midway between the grid rows at 206 and 224.
            if (i == 0) {
                // Crafting result
                setSlotPos(s, 64, 215);
            } else if (i >= 1 && i < 5) {
                // Crafting grid 2x2
                int rel = i - 1;
                int col = rel % 2;
                int row = rel / 2;
                // Slots 1..4 land at (12,206), (30,206), (12,224) and (30,224).
                setSlotPos(s, 12 + col * 18, 206 + row * 18);
            } else if (i >= 5 && i < 9) {
                // Armor column beside the player model
                int armorRow = i - 5;
                // Armor rows are at y 58, 76, 94 and 112, just right of the 72 px trainer panel
                // that ends at x 84.
                setSlotPos(s, 90, 58 + armorRow * 18);
            } else if (i == 9) {
                // Offhand, below the armor column
                setSlotPos(s, 90, 140);
            } else if (i >= 10 && i < 37) {
                // Main inventory 3x9
                int rel = i - 10;
                int col = rel % 9;
                int row = rel / 9;
                // Storage index = 10 + 9*row + col. Example: slot 28 is row 2, column 0, at x 124.
                setSlotPos(s, 124 + col * 18, HubLayout.effectiveInvY() + row * 18);
            } else if (i >= 37 && i < 46) {
                // Hotbar
                int col = i - 37;
                setSlotPos(s, 124 + col * 18, HubLayout.effectiveInvHotbarY());
            } else if (i >= 46 && i < 100) {
                // Backpack
                positionBackpackSlot(s, i);
            } else if (i >= 100) {
                // Gimmick accessory row
                int gimmickIdx = i - 100;
                // Slot 100 + k sits at x 12 + 18k, 10 px below the GIMMICKS label at y 164.
                setSlotPos(s, 12 + gimmickIdx * 18, 174);
            }
        }
    }

    /**
     * Re-position backpack slots (indices 46..99) after a backpack tab sync
     * so the grid matches the current row count, and drop the summary
     * model widget so it rebuilds.
     */
    public void onBackpackTabSynced() {
        List<net.minecraft.class_1735> slots = this.field_2797.field_7761;
        // Capped at 100 so a handler with fewer slots is never indexed past its list.
        int end = Math.min(slots.size(), 100);
        for (int i = 46; i < end; i++) {
            positionBackpackSlot(slots.get(i), i);
        }
        this.modelWidget = null;
    }

    /** Slot-position helper for backpack indices 46..99. Hides slots beyond
     *  {@code backpackRows * 9} by parking them off-screen. */
    private void positionBackpackSlot(net.minecraft.class_1735 s, int slotListIndex) {
        int rel = slotListIndex - 46;
        // Example: 3 rows show list indices 46..72, and 73..99 are parked.
        int activeSize = this.field_2797.getBackpackRows() * 9;
        if (rel < activeSize) {
            setSlotPos(s, 124 + (rel % 9) * 18, HubLayout.effectiveBackpackGridY() + (rel / 9) * 18);
        } else {
            // Parked far off-screen rather than removed, so the handler's slot list and indices
            // stay unchanged.
            setSlotPos(s, -9999, -9999);
        }
    }

    private void restoreOriginalSlotPositions() {
        // Nothing captured means nothing to restore; this also makes a second call a no-op.
        if (originalSlotPositions == null) return;
        List<net.minecraft.class_1735> slots = this.field_2797.field_7761;
        // Stops at whichever is shorter, the slot list or the saved pairs.
        for (int i = 0; i < slots.size() && i * 2 + 1 < originalSlotPositions.length; i++) {
            setSlotPos(slots.get(i),
                originalSlotPositions[i * 2],
                originalSlotPositions[i * 2 + 1]);
        }
        // Nulling lets the next layout pass capture fresh originals.
        originalSlotPositions = null;
    }

    /** Mutates a {@link net.minecraft.class_1735}'s x/y via mixin accessor. */
    private static void setSlotPos(net.minecraft.class_1735 s, int x, int y) {
        SlotAccessor acc = (SlotAccessor) s;
        acc.torrovel$setX(x);
        acc.torrovel$setY(y);
    }

    /* =================================================================
     *  Render
     * ================================================================= */

    @Override
    public void method_25394(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
        // Reset per-frame state; widgets register hitboxes and tooltips
        // while they draw below.
        hitRects.clear();
        lastRenderDelta = delta;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        this.deferredTooltipLines = null;

        // Full-screen backdrop first; everything else paints over it.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, HubColors.bgBackdrop());
        if (activeTabId == HubTabId.INVENTORY) {
            // Super draws the background pass (method_2389) and the slots.
            super.method_25394(ctx, mouseX, mouseY, delta);
            // Layered decorations on top.
            drawPlayerEntity(ctx, mouseX, mouseY);
            drawPactDiamond(ctx);
            drawCraftingArrow(ctx);
            drawAccessorySlots(ctx, mouseX, mouseY);
            drawParty(ctx, mouseX, mouseY);
            drawSummary(ctx, mouseX, mouseY);
        } else {
            // Non-inventory tab: skip the slot pass, draw the frame
            // manually and let the tab render its content area.
            drawHubFrame(ctx);
            HubTab tab = tabs.get(activeTabId);
            if (tab != null) {
                // The content rect runs from (+8, +26) to (+552, +310), just above the footer
                // divider at y 312.
                tab.render(ctx, field_2776 + 8, field_2800 + 26, 544, 284,
                        mouseX, mouseY, delta);
            }
        }

        drawTitleBar(ctx, mouseX, mouseY);
        drawTabStrip(ctx, mouseX, mouseY);
        // The ribbon occupies the top of the content rect, so it is drawn only on INVENTORY, never
        // over a tab's content.
        if (activeTabId == HubTabId.INVENTORY) drawPillRibbon(ctx, mouseX, mouseY);
        drawMusicFooter(ctx, mouseX, mouseY);

        // Slot tooltip + deferred tooltip, skipped while a modal is open.
        if (!isAnyOverlayOpen()) {
            this.method_2380(ctx, mouseX, mouseY);
            drawDeferredTooltip(ctx);
        }

        // Self-drawn modals — painted at z=500 so they sit above
        // everything else.
        if (editingTabIdx > 0) {
            // Each modal pushes, translates to z 500 and pops. Push and pop must stay paired.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 500);
            drawTabEditOverlay(ctx, mouseX, mouseY, delta);
            ctx.method_51448().method_22909();
        }
        if (swapMoveSlot >= 0) {
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0, 0, 500);
            drawMoveSwapOverlay(ctx, mouseX, mouseY, delta);
            ctx.method_51448().method_22909();
        }
    }

    /**
     * Background pass: the hub frame, section panels, slot frames and the
     * backpack tab bar, in place of the vanilla container texture.
     */
    @Override
    protected void method_2389(net.minecraft.class_332 ctx, float delta, int mouseX, int mouseY) {
        // Painted in order, each layer over the last. This runs only through super's render, so
        // only on INVENTORY.
        drawHubFrame(ctx);
        drawSectionPanels(ctx);
        drawSlotFrames(ctx);
        drawBackpackSection(ctx, mouseX, mouseY);
    }

    /** Foreground labels are not drawn; the hub draws its own section labels. */
    protected void method_2388(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
    }

    /** Dialog frame plus the dividers under the tab strip and above the footer. */
    private void drawHubFrame(net.minecraft.class_332 ctx) {
        int x1 = field_2776;
        int y1 = field_2800;
        int x2 = x1 + 560;
        int y2 = y1 + 332;
        NineSlice.draw(ctx, HubAssets.GUI_DIALOG_BG,
            x1, y1, 560, 332, 0, 0, 256, 256, 8, 256, 256);
        // Thin divider under the tab strip
        ctx.method_25294(x1 + 12, y1 + 42, x2 - 12, y1 + 43, 0xFF000000);
        // Thin divider above the music footer
        ctx.method_25294(x1 + 12, y1 + 312, x2 - 12, y1 + 313, 0xFF000000);
    }

    /** Trainer panel, section labels, party hint and the summary panel. */
    private void drawSectionPanels(net.minecraft.class_332 ctx) {
        // Trainer panel with gradient fill
        int mx = field_2776 + 12;
        int my = field_2800 + 58;
        ctx.method_25296(mx, my, mx + 72, my + 100,
            HubColors.panelBg(), HubColors.panelBgDeep());
        ctx.method_49601(mx, my, 72, 100, 0xFF505050);

        // Each label sits 10 px above its section: TRAINER 48 over the panel at 58, GIMMICKS 164
        // over slots at 174, CRAFTING 196 over the grid at 206.
        drawSectionLabel(ctx, 12, 48, "TRAINER");
        drawSectionLabel(ctx, 12, 164, "GIMMICKS");
        drawSectionLabel(ctx, 12, 196, "CRAFTING");
        drawSectionLabel(ctx, 124, HubLayout.effectiveInvY() - 10, "INVENTORY");
        drawSectionLabel(ctx, 300, 48, "PARTY");
        // Swap hint beside the PARTY label.
        int partyLabelW = this.field_22793.method_1727("PARTY");
        ctx.method_51433(this.field_22793,
                "Right-click to select, then click another slot to swap",
                field_2776 + 300 + partyLabelW + 6, field_2800 + 58 - 10,
                0xFF888888, false);

        // ===== Summary panel — below party =====
        int sx = field_2776 + 300;
        int sy = field_2800 + 100;
        // Spans x 300..548 and y 100..308, matching the rect drawSummary fills.
        ctx.method_25294(sx, sy, sx + 248, sy + 208, HubColors.panelBg());
        ctx.method_49601(sx, sy, 248, 208, 0xFF505050);
    }

    /**
     * Per-slot frames: a black 18x18 rim and a 16x16 item box for every
     * enabled slot.
     */
    private void drawSlotFrames(net.minecraft.class_332 ctx) {
        for (net.minecraft.class_1735 slot : this.field_2797.field_7761) {
            if (!slot.method_7682()) continue; // disabled slot — skip
            int sx = field_2776 + slot.field_7873;
            int sy = field_2800 + slot.field_7872;
            // Outer black rim
            ctx.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF000000);
            // Inner item box
            ctx.method_25294(sx, sy, sx + 16, sy + 16, HubColors.slotBg());
        }
    }

    /**
     * Backpack label and the 3x3 tab bar. Each tab cell shows the tab's
     * emoji (if set) and its name, falling back to "#N". Cells beyond the
     * tab count are drawn as dark placeholders.
     */
    private void drawBackpackSection(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        // Its "bp-tab:" hitboxes exist only in INVENTORY frames, because this runs from the
        // background pass. The tab bar has nine cells, so at most nine tabs can be shown.
        int tabCount = this.field_2797.getBackpackTabCount();
        int currentTab = this.field_2797.getBackpackTab();
        int rows = this.field_2797.getBackpackRows();

        // ===== BACKPACK label =====
        drawSectionLabel(ctx, 124, HubLayout.effectiveBackpackTabbarY() - 10, "BACKPACK");

        java.util.Map<Integer, Integer> emojis = this.field_2797.getTabEmojis();
        java.util.Map<Integer, String> names = this.field_2797.getTabNames();

        // 3x3 grid of tab cells; tab id t fills cell t - 1.
        int stripX = field_2776 + 124;
        int stripY = field_2800 + HubLayout.effectiveBackpackTabbarY();
        int stripW = 162;
        int colGap = 2;
        // (162 - 2*2) / 3 = 52 px per cell. The strip is 162 px, the width of the 9-slot grid (9 *
        // 18).
        int cellW = (stripW - 2 * colGap) / 3;
        int cellH = 14;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                int idx = row * 3 + col;
                // Tab ids start at 1; 0 is editingTabIdx's no-modal value.
                int t = idx + 1;
                int cx = stripX + col * (cellW + colGap);
                int cy = stripY + row * (cellH + 2);
                if (t > tabCount) {
                    // Cell beyond the tab count: dark placeholder.
                    ctx.method_25294(cx, cy, cx + cellW, cy + cellH, 0xFF1A1A1A);
                    ctx.method_49601(cx, cy, cellW, cellH, 0xFF000000);
                    continue;
                }
                boolean active = (t == currentTab);
                boolean hovered = isInside(mouseX, mouseY, cx, cy, cellW, cellH);
                int bg = active
                        ? HubColors.accent()
                        : (hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
                ctx.method_25294(cx, cy, cx + cellW, cy + cellH, bg);
                ctx.method_49601(cx, cy, cellW, cellH, 0xFF000000);

                // ===== Per-tab emoji + name =====
                Integer emojiIdx = emojis.get(t);
                // A missing or invalid emoji falls back to the centred, text-only layout.
                String emojiStr = (emojiIdx != null && BackpackEmojis.isValid(emojiIdx))
                        ? BackpackEmojis.get(emojiIdx)
                        : null;
                String name = names.getOrDefault(t, "");
                String labelStr = name.isEmpty() ? ("#" + t) : name;
                // Truncate the label to fit the cell; less room when an emoji is shown.
                int maxNameChars = emojiStr != null ? 8 : 10;
                // A long name keeps maxNameChars - 1 characters plus "…". With an emoji,
                // "Adventures" becomes "Adventu…"; without one, it fits whole.
                if (labelStr.length() > maxNameChars) labelStr = labelStr.substring(0, maxNameChars - 1) + "…";
                int textColor = 0xFFFFFFFF;
                if (emojiStr != null) {
                    ctx.method_51433(this.field_22793, emojiStr, cx + 3, cy + 3, textColor, true);
                    ctx.method_51433(this.field_22793, labelStr, cx + 15, cy + 3, textColor, true);
                } else {
                    ctx.method_25300(this.field_22793, labelStr, cx + cellW / 2, cy + 3, textColor);
                }
                // Left-click switches tab; right-click opens the Edit Tab modal.
                hitRects.add(new HitRect(cx, cy, cellW, cellH, "bp-tab:" + t));
                if (hovered) {
                    List<net.minecraft.class_2561> tip = new ArrayList<>();
                    String tipTitle = name.isEmpty() ? ("Tab " + t) : name;
                    tip.add(net.minecraft.class_2561.method_43470(tipTitle)
                            .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                    tip.add(net.minecraft.class_2561.method_43470("Left-click: switch tab")
                            .method_27694(s -> s.method_36139(0xFF888888)));
                    tip.add(net.minecraft.class_2561.method_43470("Right-click: edit name + emoji")
                            .method_27694(s -> s.method_36139(0xFF888888)));
                    deferTooltip(tip, mouseX, mouseY);
                }
            }
        }

        // If there are no rows yet, paint an empty hint so the panel doesn't look broken.
        if (rows <= 0) {
            int gx = field_2776 + 124;
            int gy = field_2800 + HubLayout.effectiveBackpackGridY();
            int gw = 162;
            ctx.method_25300(this.field_22793, "§7(No backpack rows configured)",
                    gx + gw / 2, gy + 8, 0xAAAAAA);
        }

    }

    /* =================================================================
     *  Chrome decorations (title bar, pill ribbon, player entity, etc.)
     * ================================================================= */

    /** Title bar is intentionally empty; tracker pills render via {@link #drawPillRibbon}. */
    private void drawTitleBar(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
    }

    /**
     * Tracker pill ribbon below the tab strip, left to right:
     *   1. LV N     — trainer level ("LV --" when unavailable)
     *   2. buddy    — buddy name (★ prefix when shiny)
     *   3. R N      — research streak
     *   4. T x/y    — pact traces (⭐ when ready)
     *   5. Q N      — League queue
     * Right-aligned: Curo balance.
     */
    private void drawPillRibbon(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        // Pills start at the content origin and run left to right. Each drawPill returns the next
        // x, and a 4 px gap is added before the next pill.
        int y = field_2800 + 26;
        int x = field_2776 + 8;
        if (HubData.trainerLevelAvailable()) {
            int lv = HubData.trainerLevel();
            x = drawPill(ctx, x, y, "LV " + lv, 0xFF55FFFF, "lv", mouseX, mouseY,
                    InventoryStatBar.trainerLevelTooltip());
        } else {
            x = drawPill(ctx, x, y, "LV --", 0xFF888888, "lv", mouseX, mouseY,
                    InventoryStatBar.trainerLevelTooltip());
        }
        // Buddy pill
        com.cobblemon.mod.common.pokemon.Pokemon buddy = HubData.buddyPokemon();
        if (buddy != null) {
            String name = HubData.buddyDisplayName(buddy);
            boolean shiny = HubData.buddyShiny(buddy);
            int color = shiny ? 0xFFFFD700 : 0xFFFFD700;
            x = drawPill(ctx, x + 4, y, (shiny ? "★ " : "") + name, color, "buddy",
                    mouseX, mouseY, InventoryStatBar.buddyTooltip());
        }
        // Research pill
        if (HubData.researchAvailable()) {
            int streak = HubData.researchStreak();
            x = drawPill(ctx, x + 4, y, "R " + streak, HubColors.accent(), "r",
                    mouseX, mouseY, InventoryStatBar.researchTooltip());
        }
        // Pact pill — only while a pact is active
        if (HubData.pactActive()) {
            int done = HubData.pactTracesDone();
            int total = HubData.pactTracesTotal();
            boolean ready = HubData.pactReady();
            String label = "T " + done + "/" + total + (ready ? " \u2b50" : "");
            x = drawPill(ctx, x + 4, y, label, 0xFFFF55FF, "t", mouseX, mouseY,
                    InventoryStatBar.pactTooltip());
        }
        // League queue pill — only when the player owns a slot
        if (HubData.leagueOwnsSlot()) {
            int q = HubData.leagueQueueTotal();
            // Its return value is not kept, since no left-side pill follows.
            drawPill(ctx, x + 4, y, "Q " + q, 0xFFFF55FF, "q", mouseX, mouseY,
                    InventoryStatBar.leagueTooltip());
        }
        // Curo balance — right aligned
        if (HubData.balanceAvailable()) {
            java.math.BigInteger bal = HubData.balance();
            // A null balance shows "0". US grouping gives, for example, "1,234,567 Curo".
            String formatted = (bal == null ? "0" : numberFormat.format(bal)) + " Curo";
            int textW = this.field_22793.method_1727(formatted);
            int width = textW + 16;
            int h = 14;
            // Right-aligned with an 8 px margin, ending at field_2776 + 552.
            int bx = field_2776 + 560 - 8 - width;
            boolean hovered = isInside(mouseX, mouseY, bx, y, width, h);
            ctx.method_25294(bx, y, bx + width, y + h,
                    hovered ? HubColors.buttonBgHover() : HubColors.pillBg());
            ctx.method_49601(bx, y, width, h, 0xFF505050);
            ctx.method_51433(this.field_22793, formatted, bx + 8, y + 3, 0xFFFFFF55, true);
            hitRects.add(new HitRect(bx, y, width, h, "pill:curo"));
            // Drawn at once rather than through deferTooltip.
            if (hovered && !isAnyOverlayOpen()) {
                java.util.List<net.minecraft.class_5481> lines =
                        net.minecraft.class_7919.method_47407(
                                BelowInventoryStatBar.curoTooltip())
                                .method_47405(field_22787);
                ctx.method_51447(this.field_22793, lines, mouseX, mouseY);
            }
        }
    }

    /** Pixel width of a tracker pill at the current font. */
    private int pillWidth(String label) {
        // 8 px of padding on each side, matching the x + 8 text offset in drawPill.
        return this.field_22793.method_1727(label) + 16;
    }

    /**
     * Draws one 14 px pill, registers "pill:" + id, and returns the x just past its right edge. A
     * null tooltip draws none.
     */
    private int drawPill(net.minecraft.class_332 ctx, int x, int y, String label,
                         int textColor, String id, int mouseX, int mouseY,
                         net.minecraft.class_2561 tooltip) {
        int w = pillWidth(label);
        int h = 14;
        boolean hovered = isInside(mouseX, mouseY, x, y, w, h);
        ctx.method_25294(x, y, x + w, y + h, hovered ? HubColors.buttonBgHover() : HubColors.pillBg());
        ctx.method_49601(x, y, w, h, 0xFF505050);
        ctx.method_51433(this.field_22793, label, x + 8, y + 3, textColor, true);
        hitRects.add(new HitRect(x, y, w, h, "pill:" + id));
        if (hovered && tooltip != null && !isAnyOverlayOpen()) {
            java.util.List<net.minecraft.class_5481> lines =
                    net.minecraft.class_7919.method_47407(tooltip)
                            .method_47405(field_22787);
            ctx.method_51447(this.field_22793, lines, mouseX, mouseY);
        }
        return x + w;
    }

    /**
     * Player entity in the 72x100 trainer panel, following the mouse.
     * Falls back to the player's name if rendering throws.
     */
    private void drawPlayerEntity(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        int x1 = field_2776 + 12;
        int y1 = field_2800 + 58;
        int x2 = x1 + 72;
        int y2 = y1 + 100;
        try {
            net.minecraft.class_490.method_2486(
                ctx, x1, y1, x2, y2, 30,
                0.0625f,
                mouseX, mouseY, owner);
        } catch (Throwable t) {
            // Fallback: name placeholder if anything throws.
            ctx.method_25300(this.field_22793, owner.method_5477().getString(), (x1 + x2) / 2, (y1 + y2) / 2 - 4, 0xFFFFFFFF);
        }
    }

    /** Pact diamond in the trainer panel, shown only when the pact is ready. */
    private void drawPactDiamond(net.minecraft.class_332 ctx) {
        if (!HubData.pactReady()) return;
        ctx.method_51433(this.field_22793, "♦", field_2776 + 110, field_2800 + 145, 0xFFFF55FF, true);
    }

    /** Crafting arrow — between the crafting grid and the result slot. */
    private void drawCraftingArrow(net.minecraft.class_332 ctx) {
        ctx.method_51433(this.field_22793, "→", field_2776 + 52, field_2800 + 221,
            0xFFCCCCCC, true);
    }

    /**
     * Gimmick accessory row. Order: Mega · Z · Dynamax · Tera.
     *
     * <p>When the handler exposes live gimmick slots (indices 100+), empty
     * ones get a faded kind icon and a hover tooltip; occupied ones are drawn
     * by the normal slot pass. Without live slots, a read-only row shows the
     * stacks reported by {@link HubAccessories}.
     */
    private void drawAccessorySlots(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        net.minecraft.class_2960[] icons = new net.minecraft.class_2960[] {
            HubAssets.GIMMICK_MEGA,
            HubAssets.GIMMICK_Z,
            HubAssets.GIMMICK_DYNAMAX,
            HubAssets.GIMMICK_TERA,
        };
        String[] titles = new String[] { "Mega Slot", "Z Slot", "Dynamax Slot", "Tera Slot" };

        int realCount = this.field_2797.getGimmickSlotCount();
        if (realCount > 0) {
            // Live inline slots: faded icon only for empty slots.
            for (int i = 0; i < realCount; i++) {
                // Live slots are read at list index 100 + i. The handler's gimmick count must not
                // exceed the slots present there.
                net.minecraft.class_1735 slot = this.field_2797
                        .field_7761.get(100 + i);
                int kind = this.field_2797.gimmickKindAt(i);
                // Kinds outside 0..3 have no icon or title and are skipped.
                if (kind < 0 || kind >= 4) continue;
                int sx = field_2776 + slot.field_7873;
                int sy = field_2800 + slot.field_7872;
                net.minecraft.class_1799 stack = slot.method_7677();
                // Occupied slots are left to the normal slot pass; only empty ones get the faded
                // icon.
                if (stack.method_7960()) {
                    // Faded icon ghost.
                    ctx.method_25290(icons[kind], sx, sy, 0f, 0f, 16, 16, 16, 16);
                    ctx.method_25294(sx, sy, sx + 16, sy + 16, 0x55000000);
                    if (isInside(mouseX, mouseY, sx, sy, 16, 16) && !isAnyOverlayOpen()) {
                        java.util.List<net.minecraft.class_2561> tooltip = new java.util.ArrayList<>();
                        tooltip.add(net.minecraft.class_2561.method_43470(titles[kind])
                                .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                        tooltip.add(net.minecraft.class_2561.method_43470("(empty)")
                                .method_27694(s -> s.method_10977(net.minecraft.class_124.field_1063)));
                        tooltip.add(net.minecraft.class_2561.method_43470("Shift-click to equip")
                                .method_27694(s -> s.method_36139(0xFF888888)));
                        ctx.method_51434(this.field_22793, tooltip, mouseX, mouseY);
                    }
                }
            }
            return;
        }

        // Read-only fallback when the handler has no gimmick slots.
        for (int i = 0; i < 4; i++) {
            // Uses the same positions as the live layout (12 + 18i, 174), so both paths line up.
            int sx = field_2776 + 12 + i * 18;
            int sy = field_2800 + 174;
            ctx.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF000000);
            ctx.method_25294(sx, sy, sx + 16, sy + 16, HubColors.slotBg());
            // Render the equipped stack so players see which item is equipped.
            net.minecraft.class_1799 equipped = HubAccessories.getEquipped(i);
            if (!equipped.method_7960()) {
                ctx.method_51427(equipped, sx, sy);
                ctx.method_51431(this.field_22793, equipped, sx, sy);
            } else {
                // Faded kind icon when nothing is equipped.
                ctx.method_25290(icons[i], sx, sy, 0f, 0f, 16, 16, 16, 16);
                ctx.method_25294(sx, sy, sx + 16, sy + 16, 0x55000000);
            }
            if (isInside(mouseX, mouseY, sx, sy, 16, 16) && !isAnyOverlayOpen()) {
                java.util.List<net.minecraft.class_2561> tooltip = new java.util.ArrayList<>();
                tooltip.add(net.minecraft.class_2561.method_43470(titles[i])
                        .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                if (!equipped.method_7960()) {
                    tooltip.add(equipped.method_7964().method_27661()
                            .method_27694(s -> s.method_10977(net.minecraft.class_124.field_1080)));
                } else {
                    tooltip.add(net.minecraft.class_2561.method_43470("(empty)")
                            .method_27694(s -> s.method_10977(net.minecraft.class_124.field_1063)));
                }
                tooltip.add(net.minecraft.class_2561.method_43470("Equip via Accessories menu")
                        .method_27694(s -> s.method_36139(0xFF888888)));
                ctx.method_51434(this.field_22793, tooltip, mouseX, mouseY);
            }
        }
    }

    /**
     * Party row: six 38x38 cards, each with a Cobblemon model widget, buddy
     * and shiny markers, a level label and an HP bar. Left-click selects a
     * card; right-click arms / commits a swap.
     */
    private void drawParty(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        int baseX = field_2776 + 300;
        int baseY = field_2800 + 58;
        final int cardW = 38;
        final int cardH = 38;
        // Party UUIDs rendered this frame, used to prune the widget cache.
        java.util.Set<java.util.UUID> activeUuids = new java.util.HashSet<>();
        for (int i = 0; i < 6; i++) {
            // Cards step 42 px (38 + 4 gap), so six span x 300..548, the same as the summary panel
            // below.
            int sx = baseX + i * 42;
            int sy = baseY;
            com.cobblemon.mod.common.pokemon.Pokemon p = HubData.getPartyMember(i);
            boolean selected = i == selectedPartyIndex;
            boolean hovered = isInside(mouseX, mouseY, sx, sy, cardW, cardH);
            boolean isSwapSrc = (i == partySwitchSrcIdx);

            int bg = selected
                    ? HubColors.buttonBg()
                    : (hovered ? HubColors.buttonBgHover() : HubColors.slotBg());
            // Armed swap source gets a cyan border, the selected card the accent.
            int border = isSwapSrc
                    ? 0xFF55CCFF
                    : (selected ? HubColors.accent() : 0xFF000000);
            ctx.method_25294(sx, sy, sx + cardW, sy + cardH, bg);
            ctx.method_49601(sx, sy, cardW, cardH, border);

            if (p != null) {
                // Every UUID seen this frame is recorded. The prune after the loop removes the
                // rest, so a Pokémon that only changed slots keeps its widget.
                activeUuids.add(p.getUuid());
                // One widget per Pokémon (keyed by UUID) so the model keeps
                // its animation state across frames and reorders.
                try {
                    ModelWidget mw = partyModelWidgets.get(p.getUuid());
                    // Created at the card's position on first sight; later frames only move it.
                    if (mw == null) {
                        float baseScale = 0.8636364f;
                        mw = new ModelWidget(
                                sx, sy, cardW, cardH,
                                p.asRenderablePokemon(),
                                baseScale,
                                35.0f,
                                0.0,
                                false,
                                false);
                        partyModelWidgets.put(p.getUuid(), mw);
                    } else {
                        // Reposition only — preserve animation state.
                        mw.method_46421(sx);
                        mw.method_46419(sy);
                    }
                    mw.method_25394(ctx, mouseX, mouseY, lastRenderDelta);
                } catch (Throwable ignored) {
                    // Falls back to the first four characters of the species name.
                    ctx.method_25300(this.field_22793, abbr(safeSpecies(p), 4),
                            sx + cardW / 2, sy + cardH / 2 - 8, 0xFFFFFFFF);
                }
                // Card overlays drawn above the model.
                ctx.method_51448().method_22903();
                // z 300 lifts the markers, level strip and HP bar above the model. The matching
                // pop ends this branch.
                ctx.method_51448().method_46416(0, 0, 300);
                if (isBuddy(p)) {
                    ctx.method_51433(this.field_22793, "★",
                            sx + 1, sy + 1, 0xFFFFD700, true);
                }
                if (p.getShiny()) {
                    ctx.method_51433(this.field_22793, "✦",
                            sx + cardW - 8, sy + 1, 0xFFFFD700, true);
                }
                // Level label on a translucent strip, bottom-left.
                String lvlText = "Lv " + p.getLevel();
                int lvlW = this.field_22793.method_1727(lvlText);
                ctx.method_25294(sx + 1, sy + cardH - 12, sx + 1 + lvlW + 3, sy + cardH - 3, 0xB0000000);
                ctx.method_51433(this.field_22793, lvlText,
                        sx + 3, sy + cardH - 11, 0xFFFFFFFF, true);
                // HP bar along the bottom edge.
                int curHp = p.getCurrentHealth();
                // Floored at 1 so a zero max never divides by zero.
                int maxHp = Math.max(1, p.getMaxHealth());
                float ratio = (float) curHp / maxHp;
                // Red at 0 HP, yellow below half, green otherwise. Example: 30/60 is exactly 0.5,
                // so green, filling 18 of 36 px.
                int hpColor = curHp <= 0 ? 0xFFCC4444
                        : ratio < 0.5f ? 0xFFCCCC44
                        : 0xFF44CC44;
                int barW = 36;
                // Clamped to 0..1 so over-max or negative values stay within the 36 px bar.
                int fillW = (int) (barW * Math.max(0f, Math.min(1f, ratio)));
                int barY = sy + cardH - 2;
                ctx.method_25294(sx + 1, barY, sx + 1 + barW, barY + 1, 0xFF202020);
                ctx.method_25294(sx + 1, barY, sx + 1 + fillW, barY + 1, hpColor);
                ctx.method_51448().method_22909();
            } else {
                ctx.method_25300(this.field_22793, "—",
                        sx + cardW / 2, sy + cardH / 2 - 4, 0xFF888888);
            }
            // Registered for empty slots too, so they can be selected or used as a swap target.
            hitRects.add(new HitRect(sx, sy, cardW, cardH, "party:" + i));

            if (hovered && p != null) {
                java.util.List<net.minecraft.class_2561> tooltip = new java.util.ArrayList<>();
                tooltip.add(net.minecraft.class_2561.method_43470((p.getShiny() ? "★ " : "") + safeSpecies(p))
                        .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                tooltip.add(net.minecraft.class_2561.method_43470("Lv " + p.getLevel())
                        .method_27694(s -> s.method_36139(0xFFCCCCCC)));
                tooltip.add(net.minecraft.class_2561.method_43470(
                        "HP " + p.getCurrentHealth() + "/" + p.getMaxHealth())
                        .method_27694(s -> s.method_10977(net.minecraft.class_124.field_1060)));
                if (isBuddy(p)) {
                    tooltip.add(net.minecraft.class_2561.method_43470("★ Buddy")
                            .method_27694(s -> s.method_36139(0xFFFFD700)));
                }
                deferTooltip(tooltip, mouseX, mouseY);
            }
        }

        // Prune cached widgets for Pokémon no longer in the party.
        partyModelWidgets.keySet().removeIf(uuid -> !activeUuids.contains(uuid));

    }

    /** True while the Edit Tab or Move-swap overlay is open. */
    private boolean isAnyOverlayOpen() {
        // These two tests must match the modal guards at the top of method_25402 and method_25404.
        return editingTabIdx > 0 || swapMoveSlot >= 0;
    }

    /**
     * Stash a tooltip for drawing at the end of {@link #method_25394}.
     * Later registrations override earlier ones. Passing {@code null} or
     * empty lines is a no-op.
     */
    private void deferTooltip(java.util.List<net.minecraft.class_2561> lines, int mx, int my) {
        if (lines == null || lines.isEmpty()) return;
        // The last registration in a frame wins.
        this.deferredTooltipLines = lines;
        this.deferredTooltipMx = mx;
        this.deferredTooltipMy = my;
    }

    /** Render the deferred tooltip, if any. */
    private void drawDeferredTooltip(net.minecraft.class_332 ctx) {
        if (deferredTooltipLines == null) return;
        ctx.method_51434(this.field_22793, deferredTooltipLines,
                deferredTooltipMx, deferredTooltipMy);
        // Cleared after drawing, so a tooltip never carries into a frame that does not register it
        // again.
        this.deferredTooltipLines = null;
    }

    /**
     * Summary panel for the selected party Pokémon: header, model portrait
     * (click opens Cobblemon's Summary), HP bar, bond stars, held item,
     * ability, nature, and Stats / Moves / Info sub-tabs.
     */
    private void drawSummary(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        int x = field_2776 + 300;
        int y = field_2800 + 100;
        int w = 248;
        int h = 208;
        // The selection may point at an empty slot; that shows the placeholder.
        com.cobblemon.mod.common.pokemon.Pokemon sel = HubData.getPartyMember(selectedPartyIndex);
        if (sel == null) {
            ctx.method_25300(this.field_22793, "No Pokémon selected.",
                    x + w / 2, y + h / 2 - 4, 0xFF888888);
            return;
        }

        String name = safeSpecies(sel);
        // Header
        String headerText = (sel.getShiny() ? "★ " : "") + name.toUpperCase(java.util.Locale.ROOT);
        ctx.method_51433(this.field_22793, headerText, x + 6, y + 4, 0xFFFFFFFF, true);
        String levelText = "Lv " + sel.getLevel();
        int levelW = this.field_22793.method_1727(levelText);
        ctx.method_51433(this.field_22793, levelText, x + w - levelW - 6, y + 4, 0xFFCCCCCC, true);
        // Separator
        ctx.method_25294(x + 4, y + 18 - 2, x + w - 4, y + 18 - 1, 0xFF000000);

        // ===== Portrait =====
        int mvx = x + 4;
        int mvy = y + 22;
        int mvw = 72;
        int mvh = 72;
        ctx.method_25296(mvx, mvy, mvx + mvw, mvy + mvh,
                HubColors.panelBg(), HubColors.panelBgDeep());
        ctx.method_49601(mvx, mvy, mvw, mvh, 0xFF505050);
        renderPokemonModel(ctx, sel, mvx, mvy, Math.min(mvw, mvh), mouseX, mouseY);
        // Corner badge hinting that a click opens the full Summary; the
        // click itself is handled in {@link #method_25402}.
        boolean portraitHovered = isInside(mouseX, mouseY, mvx, mvy, mvw, mvh);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(0, 0, 300);
        int badgeSize = 12;
        int badgeX = mvx + mvw - badgeSize - 2;
        int badgeY = mvy + 2;
        int badgeBg = portraitHovered ? HubColors.accent() : 0xC0000000;
        int badgeText = portraitHovered ? 0xFF000000 : 0xFFFFFFFF;
        ctx.method_25294(badgeX, badgeY, badgeX + badgeSize, badgeY + badgeSize, badgeBg);
        ctx.method_49601(badgeX, badgeY, badgeSize, badgeSize, 0xFF000000);
        ctx.method_25300(this.field_22793, "↗", badgeX + badgeSize / 2, badgeY + 2, badgeText);
        ctx.method_51448().method_22909();
        if (portraitHovered && !isAnyOverlayOpen()) {
            ctx.method_51434(this.field_22793,
                    java.util.List.of(net.minecraft.class_2561.method_43470("Open full Summary")
                            .method_27694(s -> s.method_36139(0xFFFFFFFF))),
                    mouseX, mouseY);
        }

        // ===== Stats column to right of portrait =====
        int sx = x + 82;
        int sy = y + 22;
        int sw = 162;
        int sRow = 0;

        // HP bar
        int curHp = sel.getCurrentHealth();
        int maxHp = Math.max(1, sel.getMaxHealth());
        // Integer fill over 162 px. Example: 45/90 HP gives 81 px, and it is green because 45 is
        // not below 90 / 2.
        int hpFillW = (sw * curHp) / maxHp;
        int hpColor = curHp <= 0 ? 0xFFCC4444
                : (curHp < maxHp / 2 ? 0xFFCCCC44 : 0xFF44CC44);
        ctx.method_25294(sx, sy + sRow, sx + sw, sy + sRow + 6, HubColors.slotBg());
        ctx.method_25294(sx, sy + sRow, sx + hpFillW, sy + sRow + 6, hpColor);
        ctx.method_49601(sx, sy + sRow, sw, 6, 0xFF505050);
        ctx.method_51433(this.field_22793, "HP  " + curHp + " / " + maxHp,
                sx, sy + sRow + 8, 0xFFCCCCCC, true);
        // Row advances are HP 22 px, bond 12, held item 20, then ability 11.
        sRow += 22;

        // Bond star row
        int bondStage = HubData.bondStageFor(sel.getUuid());
        StringBuilder bond = new StringBuilder("Bond ");
        // Stages above 5 still show five filled stars; stages at or below 0 show none.
        for (int i = 0; i < 5; i++) bond.append(i < bondStage ? "★" : "☆");
        ctx.method_51433(this.field_22793, bond.toString(),
                sx, sy + sRow, 0xFFFFD700, true);
        sRow += 12;

        // Held item
        try {
            net.minecraft.class_1799 held = sel.heldItem();
            ctx.method_25294(sx - 1, sy + sRow - 1, sx + 17, sy + sRow + 17, 0xFF000000);
            ctx.method_25294(sx, sy + sRow, sx + 16, sy + sRow + 16, HubColors.slotBg());
            if (held != null && !held.method_7960()) {
                ctx.method_51427(held, sx, sy + sRow);
                ctx.method_51431(this.field_22793, held, sx, sy + sRow);
                ctx.method_51433(this.field_22793,
                        held.method_7964().getString(),
                        sx + 22, sy + sRow + 5, 0xFFFFFFFF, true);
            } else {
                ctx.method_51433(this.field_22793, "Held item",
                        sx + 22, sy + sRow + 5, 0xFF888888, false);
            }
        } catch (Throwable ignored) {}
        sRow += 20;

        // Ability + Nature quick read
        ctx.method_51433(this.field_22793, "Ability: " + safeAbility(sel),
                sx, sy + sRow, 0xFFCCCCCC, true);
        sRow += 11;
        ctx.method_51433(this.field_22793, "Nature: " + safeNature(sel),
                sx, sy + sRow, 0xFFCCCCCC, true);

        // ===== Sub-tab buttons (Stats / Moves / Info) =====
        int tabsY = y + 100;
        String[] tabsArr = { "Stats", "Moves", "Info" };
        // (248 - 8) / 3 = 80 px per sub-tab. Each button is drawn 78 px wide, leaving a 2 px gap.
        int tabW = (w - 8) / tabsArr.length;
        for (int i = 0; i < tabsArr.length; i++) {
            int tx = x + 4 + i * tabW;
            boolean active = (i == activeSummaryTab);
            int bg = active ? HubColors.accent() : HubColors.buttonBg();
            ctx.method_25294(tx, tabsY, tx + tabW - 2, tabsY + 14, bg);
            ctx.method_49601(tx, tabsY, tabW - 2, 14, 0xFF000000);
            ctx.method_25300(this.field_22793, tabsArr[i],
                    tx + (tabW - 2) / 2, tabsY + 3, 0xFFFFFFFF);
            hitRects.add(new HitRect(tx, tabsY, tabW - 2, 14, "summary-tab:" + i));
        }

        // ===== Active sub-tab content =====
        int contentX = x + 6;
        // The content area runs y+118..y+202, 84 px tall. That fits exactly four 21 px move rows,
        // or six 13 px stat rows with the legend below.
        int contentY = y + 118;
        int contentW = w - 12;
        int contentBottom = y + h - 6;
        int contentH = contentBottom - contentY;
        switch (activeSummaryTab) {
            case 0 -> drawSummaryStatsTab(ctx, sel, contentX, contentY, contentW, contentH);
            case 1 -> drawSummaryMovesTab(ctx, sel, contentX, contentY, contentW, contentH);
            case 2 -> drawSummaryInfoTab(ctx, sel, contentX, contentY, contentW, contentH);
            default -> {}
        }
    }

    /**
     * Info tab — two columns: dex #, type, gender, OT on the left; Tera
     * type, Dynamax level, friendship, fullness on the right. Each line is
     * skipped if reading its value throws.
     */
    private void drawSummaryInfoTab(net.minecraft.class_332 ctx, com.cobblemon.mod.common.pokemon.Pokemon sel,
                                    int x, int y, int w, int h) {
        int leftX = x;
        int rightX = x + w / 2 + 4;
        int line = 10;
        int rowY = y;
        // National dex number
        try {
            int dex = sel.getSpecies().getNationalPokedexNumber();
            // Zero-padded to four digits: 25 becomes "Dex #0025".
            ctx.method_51433(this.field_22793, "Dex #" + String.format(java.util.Locale.ROOT, "%04d", dex),
                    leftX, rowY, 0xFFFFFFFF, true);
        } catch (Throwable ignored) {}
        // Type(s)
        try {
            String type = sel.getPrimaryType().getName();
            com.cobblemon.mod.common.api.types.ElementalType secondary = sel.getSecondaryType();
            // A single-type Pokémon gets no " / " part. capitalize handles the joined form.
            if (secondary != null) type += " / " + secondary.getName();
            ctx.method_51433(this.field_22793, "Type: " + capitalize(type),
                    leftX, rowY + line, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // Gender
        try {
            String gender = capitalize(sel.getGender().name().toLowerCase(java.util.Locale.ROOT));
            ctx.method_51433(this.field_22793, "Gender: " + gender,
                    leftX, rowY + line * 2, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // OT (Original Trainer)
        try {
            String ot = sel.getOriginalTrainerName();
            if (ot == null || ot.isEmpty()) ot = "—";
            ctx.method_51433(this.field_22793, "OT: " + ot,
                    leftX, rowY + line * 3, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // Tera type (right column)
        try {
            String tera = sel.getTeraType().getName();
            ctx.method_51433(this.field_22793, "Tera: " + capitalize(tera),
                    rightX, rowY, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // Dynamax level from the "dynamax_level" species feature
        try {
            int dmx = readDynamaxLevel(sel);
            ctx.method_51433(this.field_22793, "Dynamax Lv " + dmx,
                    rightX, rowY + line, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // Friendship
        try {
            int friend = sel.getFriendship();
            ctx.method_51433(this.field_22793, "Friendship: " + friend + " / 255",
                    rightX, rowY + line * 2, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
        // Fullness
        try {
            int full = sel.getCurrentFullness();
            int maxFull = sel.getMaxFullness();
            ctx.method_51433(this.field_22793, "Fullness: " + full + " / " + maxFull,
                    rightX, rowY + line * 3, 0xFFCCCCCC, true);
        } catch (Throwable ignored) {}
    }

    /**
     * Read the "dynamax_level" integer species feature. Returns 0 when the
     * feature is absent or not an integer feature.
     */
    private static int readDynamaxLevel(com.cobblemon.mod.common.pokemon.Pokemon sel) {
        try {
            com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature f =
                    sel.getFeature("dynamax_level");
            if (f instanceof com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature) {
                return ((com.cobblemon.mod.common.api.pokemon.feature.IntSpeciesFeature) f).getValue();
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    /** First-letter capitalize a string. Handles empty/null gracefully. */
    private static String capitalize(String s) {
        // Example: "fire / water" becomes "Fire / Water", and "GRASS" becomes "Grass" because the
        // rest is lowercased. The recursion ends because the split parts no longer contain " / ".
        if (s == null || s.isEmpty()) return "";
        // Capitalize each part of a " / "-joined dual type separately.
        if (s.contains(" / ")) {
            String[] parts = s.split(" / ");
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) out.append(" / ");
                out.append(capitalize(parts[i]));
            }
            return out.toString();
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Moves tab — four move cards, each with a type-colored stripe, name,
     * type and category badges, PP, and ▲▼ reorder buttons. Right-clicking
     * a card opens the move-swap dialog.
     */
    private void drawSummaryMovesTab(net.minecraft.class_332 ctx, com.cobblemon.mod.common.pokemon.Pokemon sel,
                                     int x, int y, int w, int h) {
        try {
            int rowH = 21;
            // Cards are 19 px tall on a 21 px pitch, leaving a 2 px gap between them.
            int rowH2 = rowH - 2;   // visible card height
            int nameMaxW = 80;
            int badgeSrcW = 52, badgeSrcH = 12;
            int badgeW = 38, badgeH = 9;
            // Column offsets fit the 236 px content width: type badge +92, category +134, PP +178,
            // arrows at w - 11 = +225.
            int typeBadgeX = x + 92;
            int catBadgeX = x + 134;
            int ppX = x + 178;
            int reorderBtnX = x + w - 11;
            for (int i = 0; i < 4; i++) {
                com.cobblemon.mod.common.api.moves.Move move = null;
                try { move = sel.getMoveSet().get(i); } catch (Throwable ignored) {}
                int rowY = y + i * rowH;
                ctx.method_25294(x, rowY, x + w, rowY + rowH2, HubColors.panelBg());
                ctx.method_49601(x, rowY, w, rowH2, 0xFF505050);
                if (move == null) {
                    ctx.method_51433(this.field_22793, "§7—", x + 4, rowY + (rowH2 - 8) / 2, 0xFF888888, false);
                    // Empty slots can still be right-clicked to fill them.
                    hitRects.add(new HitRect(x, rowY, w, rowH2, "move-card:" + i));
                } else {
                    int color = moveTypeColor(move);
                    ctx.method_25294(x, rowY, x + 3, rowY + rowH2, color);
                    int textY = rowY + (rowH2 - 8) / 2;
                    int badgeY = rowY + (rowH2 - badgeH) / 2;
                    // Move name
                    String name = move.getDisplayName().getString();
                    if (this.field_22793.method_1727(name) > nameMaxW) {
                        // Truncate but never below 1 char
                        while (name.length() > 1 && this.field_22793.method_1727(name + "…") > nameMaxW) {
                            name = name.substring(0, name.length() - 1);
                        }
                        name = name + "…";
                    }
                    ctx.method_51433(this.field_22793, name, x + 8, textY, 0xFFFFFFFF, true);

                    // Type badge texture
                    String typeIdLower = null;
                    try { typeIdLower = move.getType().getName().toLowerCase(java.util.Locale.ROOT); }
                    catch (Throwable ignored) {}
                    if (typeIdLower != null && !typeIdLower.isEmpty()) {
                        net.minecraft.class_2960 typeBadge = net.minecraft.class_2960.method_60655(
                                "torrovel-core", "textures/gui/moves/types/" + typeIdLower + ".png");
                        try {
                            // Source region and texture size are the full
                            // 52x12 PNG, drawn scaled into the badge rect.
                            ctx.method_25293(typeBadge, typeBadgeX, badgeY, badgeW, badgeH,
                                    0, 0, badgeSrcW, badgeSrcH, badgeSrcW, badgeSrcH);
                        } catch (Throwable ignored) {
                            // PNG missing — no badge drawn.
                        }
                    }
                    // Damage-category badge — physical / special / status.
                    String catNameLower = null;
                    try {
                        String raw = move.getDamageCategory().getName().toLowerCase(java.util.Locale.ROOT);
                        // Only the prefix is matched; any other category name becomes "status".
                        if (raw.startsWith("phys")) catNameLower = "physical";
                        else if (raw.startsWith("spec")) catNameLower = "special";
                        else catNameLower = "status";
                    } catch (Throwable ignored) {}
                    if (catNameLower != null) {
                        net.minecraft.class_2960 catBadge = net.minecraft.class_2960.method_60655(
                                "torrovel-core", "textures/gui/moves/categories/" + catNameLower + ".png");
                        try {
                            ctx.method_25293(catBadge, catBadgeX, badgeY, badgeW, badgeH,
                                    0, 0, badgeSrcW, badgeSrcH, badgeSrcW, badgeSrcH);
                        } catch (Throwable ignored) {}
                    }
                    // PP fraction. Power is shown in the hover tooltip.
                    String pp = move.getCurrentPp() + "/" + move.getMaxPp();
                    ctx.method_51433(this.field_22793, pp, ppX, textY, 0xFFCCCCCC, true);

                    // ▲▼ reorder buttons: each fires a RequestMoveSwapPacket
                    // for the adjacent pair (see handleOverlayAction).
                    // Disabled arrows are drawn grey and get no hitbox.
                    com.cobblemon.mod.common.api.moves.Move nextMove = null;
                    try { nextMove = sel.getMoveSet().get(i + 1); } catch (Throwable ignored) {}
                    boolean canUp = (i > 0);
                    // Down needs a move below, so a move never goes into an empty slot. Up is
                    // offered from every slot but the first.
                    boolean canDown = (i < 3) && (nextMove != null);
                    int upY = rowY + 1;
                    int downY = rowY + rowH2 - 9;
                    int upColor = canUp
                            ? (mouseInside(reorderBtnX, upY, 8, 8) ? 0xFFFFFFFF : 0xFFCCCCCC)
                            : 0xFF888888;
                    int downColor = canDown
                            ? (mouseInside(reorderBtnX, downY, 8, 8) ? 0xFFFFFFFF : 0xFFCCCCCC)
                            : 0xFF888888;
                    ctx.method_51433(this.field_22793, "▲", reorderBtnX, upY, upColor, true);
                    ctx.method_51433(this.field_22793, "▼", reorderBtnX, downY, downColor, true);
                    if (canUp) {
                        // The hit area is 10x9, 1 px wider and taller than the 8x8 hover test.
                        hitRects.add(new HitRect(reorderBtnX - 1, upY - 1, 10, 9, "move-up:" + i));
                    }
                    if (canDown) {
                        hitRects.add(new HitRect(reorderBtnX - 1, downY - 1, 10, 9, "move-down:" + i));
                    }

                    // Card body hitbox, registered after the arrow buttons so
                    // they win; a right-click here opens the move-swap dialog.
                    hitRects.add(new HitRect(x, rowY, w, rowH2, "move-card:" + i));

                    // Hover tooltip — full move name + type + power + PP + description.
                    if (mouseInside(x, rowY, w, rowH2) && !isAnyOverlayOpen()) {
                        String typeNameFinal = "?";
                        try { typeNameFinal = move.getType().getDisplayName().getString(); }
                        catch (Throwable ignored) {}
                        int pwr = 0;
                        try { pwr = (int) Math.round(move.getPower()); } catch (Throwable ignored) {}
                        final int typeColorFinal = color;
                        final String typeNameForLambda = typeNameFinal;
                        java.util.List<net.minecraft.class_2561> tip = new java.util.ArrayList<>();
                        tip.add(net.minecraft.class_2561.method_43470(name)
                                .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                        tip.add(net.minecraft.class_2561.method_43470("Type: " + typeNameForLambda)
                                .method_27694(s -> s.method_36139(typeColorFinal & 0xFFFFFF | 0xFF000000)));
                        if (pwr > 0) {
                            tip.add(net.minecraft.class_2561.method_43470("§7Power: §f" + pwr)
                                    .method_27694(s -> s));
                        }
                        tip.add(net.minecraft.class_2561.method_43470(
                                "§7PP: §f" + move.getCurrentPp() + " / " + move.getMaxPp())
                                .method_27694(s -> s));
                        try {
                            String desc = move.getTemplate().getDescription().getString();
                            // Skip untranslated lang keys.
                            if (!desc.isEmpty() && !desc.startsWith("cobblemon.move.")) {
                                tip.add(net.minecraft.class_2561.method_43470("")
                                        .method_27694(s -> s));
                                // The description is wrapped at 40 characters per tooltip line.
                                for (String line : wrapText(desc, 40)) {
                                    tip.add(net.minecraft.class_2561.method_43470("§7" + line)
                                            .method_27694(s -> s));
                                }
                            }
                        } catch (Throwable ignored) {}
                        // Uses the stored mouse position, since this method does not receive it.
                        ctx.method_51434(this.field_22793, tip, lastMouseX, lastMouseY);
                    }
                }
            }
        } catch (Throwable t) {
            ctx.method_51433(this.field_22793, "Moves unavailable.", x, y, 0xFF888888, true);
        }
    }

    /**
     * Full alpha is OR'd onto the hue; a failed read falls back to grey.
     */
    private int moveTypeColor(com.cobblemon.mod.common.api.moves.Move m) {
        try {
            return m.getType().getHue() | 0xFF000000;
        } catch (Throwable t) {
            return 0xFFCCCCCC;
        }
    }

    /**
     * Greedy word wrap by character count. A word longer than maxLen gets a line of its own,
     * unbroken. With maxLen 10, "a quick brown fox" becomes "a quick" and "brown fox". An empty
     * string yields an empty list.
     */
    private static java.util.List<String> wrapText(String s, int maxLen) {
        java.util.List<String> out = new java.util.ArrayList<>();
        String[] words = s.split(" ");
        StringBuilder line = new StringBuilder();
        for (String w : words) {
            if (line.length() + 1 + w.length() > maxLen && line.length() > 0) {
                out.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(w);
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /**
     * Tests against the mouse stored at the start of render, using the same half-open bounds as
     * isInside.
     */
    private boolean mouseInside(int x, int y, int w, int h) {
        return this.lastMouseX >= x && this.lastMouseX < x + w
                && this.lastMouseY >= y && this.lastMouseY < y + h;
    }

    /**
     * Stats tab — one row per stat with a segmented bar showing how much of
     * the stat comes from the base value (blue), IVs (green) and EVs (gold),
     * scaled against the maximum for the Pokémon's level. Hover shows the
     * exact split; a legend sits below the bars.
     */
    private void drawSummaryStatsTab(net.minecraft.class_332 ctx, com.cobblemon.mod.common.pokemon.Pokemon sel,
                                     int x, int y, int w, int h) {
        try {
            com.cobblemon.mod.common.api.pokemon.stats.Stat[] stats = {
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.HP,
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.ATTACK,
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.DEFENCE,
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_ATTACK,
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.SPECIAL_DEFENCE,
                    com.cobblemon.mod.common.api.pokemon.stats.Stats.SPEED
            };
            String[] labels = { "HP", "Atk", "Def", "SpA", "SpD", "Spe" };
            int rowH = 13;
            int labelW = 24;
            int valueW = 32;
            int barX = x + labelW + 4;
            // With the summary's 236 px content width (248 - 12), the bar is 236 - 24 - 4 - 32 - 4
            // = 172 px wide.
            int barW = w - labelW - 4 - valueW - 4;
            for (int i = 0; i < 6; i++) {
                int rowY = y + i * rowH;
                int total = 0, base = 0, ivVal = 0, evVal = 0;
                try { total = sel.getStat(stats[i]); } catch (Throwable ignored) {}
                try { base = sel.getSpecies().getBaseStats().getOrDefault(stats[i], 0); } catch (Throwable ignored) {}
                try { ivVal = sel.getIvs().getOrDefault(stats[i]); } catch (Throwable ignored) {}
                try { evVal = sel.getEvs().getOrDefault(stats[i]); } catch (Throwable ignored) {}
                int maxAtLevel = computeMaxStatAtLevel(sel, stats[i], base);
                // Label
                ctx.method_51433(this.field_22793, labels[i], x, rowY + 2, 0xFFCCCCCC, true);
                // Bar background
                ctx.method_25294(barX, rowY + 2, barX + barW, rowY + 9, HubColors.panelBgDeep());
                // Segmented fill: base (blue) → IV (green) → EV (gold).
                // The total length reflects the stat vs. its level maximum;
                // segments split it by contribution.
                int totalFill = (int) (barW * Math.min(1f, (float) total / Math.max(1, maxAtLevel)));
                if (totalFill > 0) {
                    // Contributions weighted as 2*base + IV + EV/4.
                    int contribTotal = Math.max(1, 2 * base + ivVal + evVal / 4);
                    int baseFill = totalFill * (2 * base) / contribTotal;
                    int ivFill   = totalFill * ivVal     / contribTotal;
                    int evFill   = totalFill - baseFill - ivFill;  // last segment eats rounding remainder
                    int cur = barX;
                    ctx.method_25294(cur, rowY + 2, cur + baseFill, rowY + 9, 0xFF5588DD);   // blue — base
                    cur += baseFill;
                    ctx.method_25294(cur, rowY + 2, cur + ivFill,   rowY + 9, 0xFF55CC55);   // green — IVs
                    cur += ivFill;
                    ctx.method_25294(cur, rowY + 2, cur + evFill,   rowY + 9, 0xFFCCAA33);   // gold — EVs
                }
                // Bar border
                ctx.method_49601(barX, rowY + 2, barW, 7, 0xFF505050);
                // Right-side total value
                String totalStr = String.valueOf(total);
                int twTotal = this.field_22793.method_1727(totalStr);
                ctx.method_51433(this.field_22793, totalStr,
                        x + w - twTotal, rowY + 2, 0xFFFFFFFF, true);
                // Tooltip with the base/IV/EV breakdown.
                if (mouseInside(x, rowY, w, rowH - 1) && !isAnyOverlayOpen()) {
                    java.util.List<net.minecraft.class_2561> tip = new java.util.ArrayList<>();
                    tip.add(net.minecraft.class_2561.method_43470(labels[i] + ": " + total
                            + " / " + maxAtLevel + " (max for Lv " + sel.getLevel() + ")")
                            .method_27694(s -> s.method_36139(0xFFFFFFFF)));
                    tip.add(net.minecraft.class_2561.method_43470("§9Base " + base)
                            .method_27694(s -> s));
                    tip.add(net.minecraft.class_2561.method_43470("§aIV " + ivVal + " / 31")
                            .method_27694(s -> s));
                    tip.add(net.minecraft.class_2561.method_43470("§eEV " + evVal + " / 252")
                            .method_27694(s -> s));
                    ctx.method_51434(this.field_22793, tip, lastMouseX, lastMouseY);
                }
            }
            // Legend strip below the bars.
            int legendY = y + 6 * rowH;
            int lx = x;
            lx = drawStatLegend(ctx, lx, legendY, 0xFF5588DD, "Base");
            lx = drawStatLegend(ctx, lx + 8, legendY, 0xFF55CC55, "IV");
            drawStatLegend(ctx, lx + 8, legendY, 0xFFCCAA33, "EV");
        } catch (Throwable ignored) {
            ctx.method_51433(this.field_22793, "Stats unavailable.", x, y, 0xFF888888, true);
        }
    }

    /**
     * Per-stat ceiling used as the bar's full-width reference point:
     *   - Non-HP: ((2 * Base + 31 + 252/4) * Level/100 + 5) * 1.1
     *   - HP:     (2 * Base + 31 + 252/4) * Level/100 + Level + 10
     * i.e. maximum IVs and EVs, plus a beneficial nature for non-HP stats.
     * Returns 400 if reading the level throws.
     */
    private int computeMaxStatAtLevel(com.cobblemon.mod.common.pokemon.Pokemon sel,
                                      com.cobblemon.mod.common.api.pokemon.stats.Stat stat,
                                      int base) {
        try {
            int level = sel.getLevel();
            int common = (2 * base + 31 + 252 / 4) * level / 100;
            if (stat == com.cobblemon.mod.common.api.pokemon.stats.Stats.HP) {
                return common + level + 10;
            }
            return (int) ((common + 5) * 1.1f);
        } catch (Throwable t) {
            return 400; // fallback so the bar still renders
        }
    }

    /** Tiny color swatch + label for the stat-band legend strip. */
    private int drawStatLegend(net.minecraft.class_332 ctx, int x, int y, int color, String label) {
        ctx.method_25294(x, y + 1, x + 6, y + 7, color);
        ctx.method_51433(this.field_22793, label, x + 8, y, 0xFF888888, true);
        return x + 8 + this.field_22793.method_1727(label);
    }

    /**
     * Render the selected Pokémon's model into the portrait rect. The widget
     * is reused (and repositioned) while the same Pokémon stays selected and
     * rebuilt when the selection changes. Falls back to a placeholder text
     * if rendering throws.
     */
    private void renderPokemonModel(net.minecraft.class_332 ctx,
                                    com.cobblemon.mod.common.pokemon.Pokemon sel,
                                    int mvx, int mvy, int mvSize,
                                    int mouseX, int mouseY) {
        try {
            // Compared by reference. A new Pokemon object rebuilds the widget, even for the same
            // UUID.
            if (this.modelWidgetPokemon == sel && this.modelWidget != null) {
                this.modelWidget.method_46421(mvx);
                this.modelWidget.method_46419(mvy);
            } else {
                this.modelWidgetPokemon = sel;
                this.modelWidget = new ModelWidget(
                        mvx, mvy, mvSize, mvSize,
                        sel.asRenderablePokemon(),
                        2.0f,
                        35.0f,
                        0.0,
                        false,
                        false);
            }
            // Pass the frame delta so the model animates.
            this.modelWidget.method_25394(ctx, mouseX, mouseY, this.lastRenderDelta);
        } catch (Throwable t) {
            // Fallback: drop a placeholder so the rect isn't empty.
            ctx.method_25300(this.field_22793, "[ model unavailable ]",
                    mvx + mvSize / 2, mvy + mvSize / 2 - 4, 0xFF888888);
        }
    }

    /* =================================================================
     *  Tab strip + music footer
     * ================================================================= */

    private void drawTabStrip(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        int stripX = field_2776 + 8;
        int stripY = field_2800 + 4;
        int cellW = 68;
        int tabH = 18;
        for (int i = 0; i < TAB_ORDER.length; i++) {
            HubTabId id = TAB_ORDER[i];
            // Eight 68 px cells span 544 px, from x +8 to +552. More tabs need narrower cells.
            int cellX = stripX + i * cellW;
            boolean active = id == activeTabId;
            boolean hovered = isInside(mouseX, mouseY, cellX, stripY, cellW, tabH);
            int bg = active
                    ? HubColors.buttonBg()
                    : (hovered ? HubColors.buttonBgHover() : HubColors.pillBg());
            // Inset the fill by 1 px on each side so adjacent cells show a
            // visible gap between them.
            ctx.method_25294(cellX + 1, stripY, cellX + cellW - 1, stripY + tabH, bg);
            ctx.method_49601(cellX + 1, stripY, cellW - 2, tabH,
                    0xFF000000);
            ctx.method_25300(field_22793, TAB_LABELS.get(id), cellX + cellW / 2,
                    stripY + 5, active ? 0xFFFFFFFF : 0xFFCCCCCC);
            // 2-px accent underline on the active tab.
            if (active) {
                ctx.method_25294(cellX + 1, stripY + tabH - 2,
                        cellX + cellW - 1, stripY + tabH, HubColors.accent());
            }
            // The id carries the enum name so handleOverlayAction can valueOf it back.
            hitRects.add(new HitRect(cellX, stripY, cellW, tabH, "tab:" + id.name()));
        }
    }

    /**
     * Music footer below the dialog content: Prev / Play-Pause / Next and the
     * track name while the radio plays, plus a Settings button on the right.
     */
    private void drawMusicFooter(net.minecraft.class_332 ctx, int mouseX, int mouseY) {
        boolean radioOn = HubData.radioPlaying();
        boolean radioPaused = HubData.radioPaused();
        int mx = field_2776 + 12;
        int my = field_2800 + 314;
        int btnW = 14;
        int btnH = 12;
        int gap = 2;
        if (radioOn) {
            // The track label at x +66 clears the three 14 px buttons, which end at 12 + 3*14 +
            // 2*2 = 58.
            drawMiniButton(ctx, mx, my, btnW, btnH, "\u00ab", "music:prev", "Previous Track", mouseX, mouseY);
            drawMiniButton(ctx, mx + btnW + gap, my, btnW, btnH, radioPaused ? "\u25b6" : "\u275a\u275a",
                    "music:toggle", radioPaused ? "Play" : "Pause", mouseX, mouseY);
            drawMiniButton(ctx, mx + 2 * (btnW + gap), my, btnW, btnH, "\u00bb", "music:next", "Next Track",
                    mouseX, mouseY);
            String track = HubData.radioTrackName();
            if (track != null && !track.isEmpty()) {
                String label = radioPaused ? ("[Paused] " + track) : ("\"" + track + "\"");
                ctx.method_51433(this.field_22793, label, field_2776 + 66, my + 2,
                        radioPaused ? 0xFF888888 : 0xFFFFFFFF, true);
            }
        }
        // Settings spans x 498..548, whether or not the radio is playing.
        drawMiniButton(ctx, field_2776 + 498, field_2800 + 314, 50, btnH, "Settings", "open-settings",
                "Torrovel Settings", mouseX, mouseY);
    }

    /** Small text button with hover background, black border and hover tooltip. */
    private void drawMiniButton(net.minecraft.class_332 ctx, int x, int y, int w, int h, String label,
                                String id, String tooltip, int mouseX, int mouseY) {
        boolean hovered = isInside(mouseX, mouseY, x, y, w, h);
        ctx.method_25294(x, y, x + w, y + h,
                hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
        ctx.method_49601(x, y, w, h, 0xFF000000);
        ctx.method_25300(this.field_22793, label, x + w / 2, y + 2, 0xFFFFFFFF);
        hitRects.add(new HitRect(x, y, w, h, id));
        if (hovered && !isAnyOverlayOpen()) {
            ctx.method_51438(this.field_22793,
                    net.minecraft.class_2561.method_43470(tooltip),
                    mouseX, mouseY);
        }
    }

    /* =================================================================
     *  Click dispatch
     * ================================================================= */

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Open modals take every click.
        if (editingTabIdx > 0) {
            // The modal checks come first, so an open modal takes every click, including clicks on
            // elements behind it.
            return handleTabEditOverlayClick(mx, my, button);
        }
        if (swapMoveSlot >= 0) {
            return handleMoveSwapOverlayClick(mx, my, button);
        }

        // Right-click on a backpack tab cell opens the Edit Tab modal.
        if (button == 1) {
            // Right-clicks are tried against backpack tab cells, then party slots, then move
            // cards. The first match wins.
            for (HitRect rect : hitRects) {
                if (rect.contains(mx, my) && rect.id.startsWith("bp-tab:")) {
                    // Ids are built by the draw code, so the suffix parses as an int.
                    int tab = Integer.parseInt(rect.id.substring("bp-tab:".length()));
                    openTabEditOverlay(tab);
                    return true;
                }
            }
            // Right-click on a party slot arms it for a swap; right-click
            // on another slot commits the swap, on the same slot disarms.
            for (HitRect rect : hitRects) {
                if (rect.contains(mx, my) && rect.id.startsWith("party:")) {
                    int idx = Integer.parseInt(rect.id.substring("party:".length()));
                    if (partySwitchSrcIdx == idx) {
                        // Same slot again cancels the arm.
                        partySwitchSrcIdx = -1;
                    } else if (partySwitchSrcIdx >= 0) {
                        // Armed → commit swap.
                        performPartySwap(partySwitchSrcIdx, idx);
                        partySwitchSrcIdx = -1;
                    } else {
                        // Fresh arm.
                        partySwitchSrcIdx = idx;
                    }
                    return true;
                }
            }
        }

        // Right-click on a move card opens the replacement dialog.
        if (button == 1) {
            for (HitRect rect : hitRects) {
                if (rect.contains(mx, my) && rect.id.startsWith("move-card:")) {
                    int slot = Integer.parseInt(rect.id.substring("move-card:".length()));
                    openMoveSwapOverlay(slot);
                    return true;
                }
            }
        }

        // Generic hitRect walker: move-up/move-down buttons, summary tabs,
        // backpack tabs, music footer, party slots, pills and tab strip.
        // A left-click on a move card body lands here too and does nothing.
        for (HitRect rect : hitRects) {
            // Any mouse button that gets this far fires the first containing rect, in registration
            // order.
            if (rect.contains(mx, my)) {
                handleOverlayAction(rect.id);
                return true;
            }
        }
        // Left-click on the summary portrait opens Cobblemon's Summary.
        if (activeTabId == HubTabId.INVENTORY && button == 0) {
            // Same rect as the portrait in drawSummary (x+4, y+22, 72x72); keep the two in step.
            int mvx = field_2776 + 300 + 4;
            int mvy = field_2800 + 100 + 22;
            int mvw = 72;
            int mvh = 72;
            if (mx >= mvx && mx < mvx + mvw && my >= mvy && my < mvy + mvh) {
                openCobblemonSummary();
                return true;
            }
        }
        // INVENTORY: normal slot handling via super. Other tabs get the
        // click in content-relative coordinates; it is consumed either way.
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_25402(mx, my, button);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null) {
            // The same origin as render's content rect. Tabs receive coordinates relative to it.
            int oX = field_2776 + 8;
            int oY = field_2800 + 26;
            tab.mouseClicked(mx - oX, my - oY, button);
        }
        return true;
    }

    /** Mouse-up routing: super on INVENTORY, otherwise the active tab. */
    @Override
    public boolean method_25406(double mx, double my, int button) {
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_25406(mx, my, button);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null) {
            int oX = field_2776 + 8;
            int oY = field_2800 + 26;
            tab.mouseReleased(mx - oX, my - oY, button);
        }
        return true;
    }

    /** Mouse-drag routing: super on INVENTORY, otherwise the active tab. */
    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_25403(mx, my, button, dx, dy);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null) {
            int oX = field_2776 + 8;
            int oY = field_2800 + 26;
            tab.mouseDragged(mx - oX, my - oY, button, dx, dy);
        }
        return true;
    }

    /**
     * Scroll routing. The move-swap dialog scrolls its list by one row
     * step; otherwise super on INVENTORY, or the active tab.
     */
    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        if (swapMoveSlot >= 0) {
            // One wheel notch moves one row step (20 px) whatever the amount's size. A positive
            // vAmount moves toward the top. Only the lower bound 0 is applied here;
            // drawMoveSwapOverlay clamps the upper bound on the next frame.
            int delta = (int) Math.signum(vAmount) * (MOVESWAP_ROW_H + MOVESWAP_ROW_GAP);
            this.moveSwapScrollOffset = Math.max(0, this.moveSwapScrollOffset - delta);
            return true;
        }
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_25401(mx, my, hAmount, vAmount);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null) {
            int oX = field_2776 + 8;
            int oY = field_2800 + 26;
            tab.mouseScrolled(mx - oX, my - oY, hAmount, vAmount);
        }
        return true;
    }

    /**
     * Slot-at-mouse lookup. Returns null on non-INVENTORY tabs so hidden
     * slots under the tab content never react.
     */
    @Override
    @Nullable
    public net.minecraft.class_1735 method_2386(double x, double y) {
        if (activeTabId != HubTabId.INVENTORY) return null;
        return super.method_2386(x, y);
    }

    /**
     * Key routing. The Edit Tab modal: Escape cancels, Enter saves, other
     * keys go to the rename field. The move-swap dialog: Escape closes,
     * other keys are swallowed. Otherwise Escape closes the hub, and other
     * keys go to the active tab before super.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Every key is consumed while the modal is open, even keys the rename field ignores, so
        // none reach the hub or super.
        if (editingTabIdx > 0) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
                closeTabEditOverlay(false);
                return true;
            }
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                    || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
                closeTabEditOverlay(true);
                return true;
            }
            if (tabRenameField != null && tabRenameField.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
            return true;
        }
        if (swapMoveSlot >= 0) {
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
                closeMoveSwapOverlay();
                return true;
            }
            return true;
        }
        // Goes through method_25419 so the slot positions are restored before closing.
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_25404(keyCode, scanCode, modifiers);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null && tab.keyPressed(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** Key release routing: the active tab first, then super. */
    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        if (activeTabId == HubTabId.INVENTORY) {
            return super.method_16803(keyCode, scanCode, modifiers);
        }
        HubTab tab = tabs.get(activeTabId);
        if (tab != null && tab.keyReleased(keyCode, scanCode, modifiers)) return true;
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    /**
     * Text-input routing: the Edit Tab rename field while the modal is
     * open, otherwise the active tab before super.
     */
    @Override
    public boolean method_25400(char chr, int modifiers) {
        // While the modal is open, every typed character goes to the rename field, and its result
        // is returned as is.
        if (editingTabIdx > 0 && tabRenameField != null) {
            return tabRenameField.method_25400(chr, modifiers);
        }
        if (activeTabId != HubTabId.INVENTORY) {
            HubTab tab = tabs.get(activeTabId);
            if (tab != null && tab.charTyped(chr, modifiers)) return true;
        }
        return super.method_25400(chr, modifiers);
    }

    /** Dispatch on hitRect id format ("kind:payload"). */
    private void handleOverlayAction(String id) {
        LOG.debug("Hub action: {}", id);
        // Checked before the switch because these ids carry a numeric suffix.
        if (id.startsWith("move-up:") || id.startsWith("move-down:")) {
            // ▲▼ reorder: swap the move with its neighbour via
            // {@link com.cobblemon.mod.common.net.messages.server.RequestMoveSwapPacket}.
            // Id format is "move-up:N" / "move-down:N" with N the source slot.
            boolean isUp = id.startsWith("move-up:");
            int slot = Integer.parseInt(id.substring(isUp ? "move-up:".length() : "move-down:".length()));
            int target = isUp ? slot - 1 : slot + 1;
            // Limited to 0..3, the four move slots.
            if (target >= 0 && target <= 3) {
                try {
                    // The hub's selectedPartyIndex is passed as the party position.
                    new com.cobblemon.mod.common.net.messages.server.RequestMoveSwapPacket(
                            slot, target, selectedPartyIndex).sendToServer();
                } catch (Throwable t) {
                    LOG.warn("Failed to send RequestMoveSwapPacket: {}", t.getMessage());
                }
            }
            return;
        }
        switch (id) {
            case "close" -> method_25419();
            case "music:toggle" -> HubData.radioTogglePause();
            case "music:next" -> HubData.radioSkipNext();
            case "music:prev" -> HubData.radioPlayPrevious();
            case "open-settings" -> {
                // Open the settings screen with a HubLoaderScreen parent
                // that carries the active hub tab and backpack tab.
                if (this.field_22787 != null) {
                    int bpTab = this.field_2797.getBackpackTab();
                    com.torrovel.core.hub.HubLoaderScreen loader =
                            new com.torrovel.core.hub.HubLoaderScreen(activeTabId, bpTab);
                    this.field_22787.method_1507(new com.torrovel.core.chat.ui.ChatSettingsScreen(loader));
                }
            }
            case "pill:q" -> {
                if (this.field_22787 != null) this.field_22787.method_1507(new com.torrovel.core.league.LeagueDashboardScreen());
            }
            default -> {
                if (id.startsWith("tab:")) {
                    try {
                        // valueOf throws on an unknown name. The catch logs it and leaves the tab
                        // unchanged.
                        HubTabId newTab = HubTabId.valueOf(id.substring("tab:".length()));
                        switchToTab(newTab);
                    } catch (Throwable t) {
                        LOG.warn("Invalid tab id: {}", id);
                    }
                } else if (id.startsWith("party:")) {
                    // Left-click on a party slot: commits a swap if another
                    // slot is armed, otherwise selects the slot.
                    int idx = Integer.parseInt(id.substring("party:".length()));
                    // A left-click on the armed slot itself just selects that slot and disarms it.
                    if (partySwitchSrcIdx >= 0 && partySwitchSrcIdx != idx) {
                        performPartySwap(partySwitchSrcIdx, idx);
                        partySwitchSrcIdx = -1;
                    } else {
                        selectedPartyIndex = idx;
                        partySwitchSrcIdx = -1;
                        // Clearing the widget makes the portrait rebuild for the new selection.
                        this.modelWidget = null;
                        // Remember last-selected party slot for the next hub open.
                        try {
                            com.torrovel.core.config.CoreConfig cfg =
                                    com.torrovel.core.config.CoreConfig.get();
                            cfg.hubPartySlot = idx;
                            cfg.save();
                        } catch (Throwable ignored) { /* persistence is best-effort */ }
                    }
                } else if (id.startsWith("summary-tab:")) {
                    activeSummaryTab = Integer.parseInt(id.substring("summary-tab:".length()));
                    // Remember last-active summary sub-tab.
                    try {
                        com.torrovel.core.config.CoreConfig cfg =
                                com.torrovel.core.config.CoreConfig.get();
                        cfg.hubSummaryTab = activeSummaryTab;
                        cfg.save();
                    } catch (Throwable ignored) { /* persistence is best-effort */ }
                } else if (id.startsWith("bp-tab:")) {
                    int tab = Integer.parseInt(id.substring("bp-tab:".length()));
                    // No packet is sent when the tab is already active.
                    if (tab != this.field_2797.getBackpackTab()
                            && ClientPlayNetworking.canSend(SwitchHubBackpackTabPayload.ID)) {
                        ClientPlayNetworking.send(new SwitchHubBackpackTabPayload(tab));
                    }
                }
            }
        }
    }

    /* =================================================================
     *  Local helpers
     * ================================================================= */

    private void drawSectionLabel(net.minecraft.class_332 ctx, int relX, int relY, String label) {
        ctx.method_51433(this.field_22793, label, field_2776 + relX, field_2800 + relY, 0xFFDDDDDD, true);
    }

    /**
     * Half-open bounds: the right and bottom edges are outside, so abutting rects never both
     * match.
     */
    private static boolean isInside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Keeps the first n characters; null gives "".
     */
    private static String abbr(String s, int n) {
        if (s == null) return "";
        return s.length() <= n ? s : s.substring(0, n);
    }

    /**
     * Any failure yields "?", so callers never see the exception.
     */
    private static String safeSpecies(com.cobblemon.mod.common.pokemon.Pokemon p) {
        try {
            return p.getSpecies().getTranslatedName().getString();
        } catch (Throwable t) {
            return "?";
        }
    }

    private static String safeAbility(com.cobblemon.mod.common.pokemon.Pokemon p) {
        try {
            return net.minecraft.class_2561.method_43471(p.getAbility().getTemplate().getDisplayName()).getString();
        } catch (Throwable t) {
            return "?";
        }
    }

    private static String safeNature(com.cobblemon.mod.common.pokemon.Pokemon p) {
        try {
            return net.minecraft.class_2561.method_43471(p.getEffectiveNature().getDisplayName()).getString();
        } catch (Throwable t) {
            return "?";
        }
    }

    /**
     * Matched by UUID, so a different Pokemon object for the same Pokémon still counts as the
     * buddy.
     */
    private boolean isBuddy(com.cobblemon.mod.common.pokemon.Pokemon p) {
        try {
            com.cobblemon.mod.common.pokemon.Pokemon buddy = HubData.buddyPokemon();
            if (buddy == null) return false;
            return buddy.getUuid().equals(p.getUuid());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Rectangular hit region with a string id identifying the clickable
     * element the click landed on.
     */
    @Environment(EnvType.CLIENT)
    private record HitRect(int x, int y, int w, int h, String id) {
        /**
         * Same half-open bounds as isInside.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
