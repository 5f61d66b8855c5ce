/*
 * Builds a menu with one sell slot followed by the player's 36 inventory slots, and handles
 * shift-click moves between the two. The public sellModeActive flag is read live by the inner
 * SellSlot and by method_7601, so changing it at any time changes whether the sell slot can be
 * used or filled. The slot's contents live in sellScratch, which getSellScratch exposes.
 */
package com.torrovel.core.itemmarket;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/**
 * Menu backing the item market. The sell scratch slot is a 1-slot container
 * that is only player-writable while {@link #sellModeActive} is set.
 */
@Environment(EnvType.CLIENT)
public class ItemMarketMenu extends class_1703 {

    public static final int SELL_SCRATCH_SIZE = 1;
    /**
     * Backs menu index 0, the only index below SELL_SCRATCH_SIZE, which is how method_7601 tells
     * this container apart from the player's slots.
     */
    private final class_1277 sellScratch = new class_1277(SELL_SCRATCH_SIZE);
    /** When false, the scratch slot is inactive and rejects all writes. */
    public boolean sellModeActive = false;

    public ItemMarketMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyMarketClientInit.ITEM_MARKET_TYPE, syncId);

        // Scratch slot — only takes writes in sell mode.
        this.method_7621(new SellSlot(sellScratch, 0, 10, 26));

        // Player inventory, with the hotbar at y=205.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices start at 9 because 0 to 8 are the hotbar, added after the
                // rows. For example, row 1, col 2 gives index 20, drawn at x 96, y 167. This add
                // order makes menu indices 1 to 27 the main rows and 28 to 36 the hotbar.
                int slot = col + row * 9 + 9;
                this.method_7621(new class_1735(playerInventory, slot, 60 + col * 18, 149 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInventory, col, 60 + col * 18, 205));
        }
    }

    public class_1277 getSellScratch() {
        return sellScratch;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 stack = class_1799.field_8037;
        // Returns the copy taken before the move, or an empty stack to signal that nothing moved.
        class_1735 slot = this.field_7761.get(index);
        if (slot == null || !slot.method_7681()) return class_1799.field_8037;
        class_1799 stackInSlot = slot.method_7677();
        stack = stackInSlot.method_7972();

        // Index 0 is the sell slot. Moving out tries indices 1 to the end with the last flag set,
        // so the search runs from the end and fills hotbar slots before the main rows.
        if (index < SELL_SCRATCH_SIZE) {
            // Scratch -> inventory.
            if (!this.method_7616(stackInSlot, SELL_SCRATCH_SIZE, this.field_7761.size(), true)) {
                return class_1799.field_8037;
            }
        } else {
            // Inventory -> scratch (only in sell mode).
            if (!sellModeActive) return class_1799.field_8037;
            // Only reached in sell mode, and it targets index 0 alone. With the flag off, the
            // stack stays where it was.
            if (!this.method_7616(stackInSlot, 0, SELL_SCRATCH_SIZE, false)) {
                return class_1799.field_8037;
            }
        }

        // After a full or partial move, an emptied source slot is cleared, and a slot that still
        // holds items is only marked changed.
        if (stackInSlot.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }

        return stack;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The menu never closes itself because of the player's state.
        return true;
    }

    @Environment(EnvType.CLIENT)
    private final class SellSlot extends class_1735 {
        SellSlot(class_1263 inv, int idx, int x, int y) { super(inv, idx, x, y); }
        /**
         * Both overrides read the outer flag on every call. Turning sell mode off disables the
         * slot and blocks placing items without rebuilding the menu.
         */
        @Override public boolean method_7682() { return sellModeActive; }
        @Override public boolean method_7680(class_1799 stack) { return sellModeActive; }
    }
}
