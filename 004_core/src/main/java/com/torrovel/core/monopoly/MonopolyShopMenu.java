/*
 * Client-side shop container: nine sell slots backed by a local 9-slot inventory, followed by 27
 * main-inventory slots and 9 hotbar slots from the player's inventory. Menu indexes are therefore
 * 0–8 for selling, 9–35 for the main inventory and 36–44 for the hotbar. The public sellModeActive
 * flag gates both the sell slots and shift-clicks into them. pollSellSlotsForBankPriceQueries
 * compares each sell slot's item id with the one recorded on its previous call. It sends a price
 * query only for a changed, non-empty id that ClientShopState has no live price for.
 */
package com.torrovel.core.monopoly;

import com.torrovel.core.monopoly.payloads.QueryBankPricePayload;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * Shop menu: nine sell-scratch slots ({@link #sellScratch}) at fixed
 * positions, followed by the player's main inventory and hotbar.
 *
 * <p>Layout:
 * <pre>
 *   sell-scratch row 0 (5 slots) y = 32
 *   sell-scratch row 1 (4 slots) y = 62
 *   main inventory   x = 61 + col*18, y = 149 + row*18
 *   hotbar           x = 61 + col*18, y = 205
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class MonopolyShopMenu extends class_1703 {

    public static final int SELL_SCRATCH_SIZE = 9;

    private final class_1277 sellScratch;
    /**
     * The two arrays are parallel: index i gives sell slot i's position. The second row sits 30 px
     * lower and starts 16 px further right, so it is staggered under the first. Each array needs
     * SELL_SCRATCH_SIZE entries.
     */
    private static final int[] SELL_X = { 68, 100, 132, 164, 196,  84, 116, 148, 180 };
    private static final int[] SELL_Y = {   32,  32,  32,  32,  32,   62,  62,  62,  62 };

    /**
     * There is no bounds check; an idx outside 0–8 throws ArrayIndexOutOfBoundsException.
     */
    public static int sellSlotX(int idx) { return SELL_X[idx]; }
    public static int sellSlotY(int idx) { return SELL_Y[idx]; }

    public boolean sellModeActive = false;

    public class_1277 getSellScratch() { return sellScratch; }

    /** Last item id we asked the server to price, per sell-scratch slot. */
    private final String[] lastSellItemIds = new String[SELL_SCRATCH_SIZE];

    public MonopolyShopMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyClientInit.SHOP_TYPE, syncId);
        this.sellScratch = new class_1277(SELL_SCRATCH_SIZE);

        // Sell-scratch slots at their fixed positions
        for (int i = 0; i < SELL_SCRATCH_SIZE; i++) {
            this.method_7621(new SellSlot(sellScratch, i, SELL_X[i], SELL_Y[i]));
        }

        // Main inventory (slots 9..35) at sx = 61 + col*18, sy = 149 + row*18
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Maps the grid onto player inventory indexes 9–35: row 0, col 0 is 9, and row 2,
                // col 8 is 35.
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9,
                        61 + col * 18, 149 + row * 18));
            }
        }
        // Hotbar (slots 0..8) at sy = 205
        for (int col = 0; col < 9; col++) {
            this.method_7621(new class_1735(playerInventory, col, 61 + col * 18, 205));
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Shift-click: a sell slot moves its stack into menu indexes 9–44, filling from the end.
        // An inventory slot moves its stack into the sell slots only while sell mode is on. The
        // method returns a copy of the stack as it was before the move.
        class_1799 stack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (slot == null || !slot.method_7681()) return stack;
        class_1799 stackInSlot = slot.method_7677();
        stack = stackInSlot.method_7972();

        if (index < SELL_SCRATCH_SIZE) {
            // The end index is exclusive: 9 + 36 = 45 covers both the main inventory and the
            // hotbar.
            if (!this.method_7616(stackInSlot, SELL_SCRATCH_SIZE, SELL_SCRATCH_SIZE + 36, true)) return class_1799.field_8037;
        } else if (sellModeActive) {
            if (!this.method_7616(stackInSlot, 0, SELL_SCRATCH_SIZE, false)) return class_1799.field_8037;
        } else {
            // With sell mode off, shift-clicking from the inventory returns empty and moves
            // nothing.
            return class_1799.field_8037;
        }

        // A fully moved stack leaves the slot set to empty; a partial move only marks the slot as
        // changed.
        if (stackInSlot.method_7960()) slot.method_53512(class_1799.field_8037);
        else slot.method_7668();
        return stack;
    }

    @Override public boolean method_7597(class_1657 player) { return true; }

    // ---------------------------------------------------------------------
    // Sell-mode enforcement + price polling
    // ---------------------------------------------------------------------

    /**
     * Sell-scratch slot that is enabled and accepts items only while sell
     * mode is active.
     */
    @Environment(EnvType.CLIENT)
    private final class SellSlot extends class_1735 {
        SellSlot(class_1263 inv, int idx, int x, int y) {
            super(inv, idx, x, y);
        }

        /**
         * Both overrides follow the current flag, so items already sitting in sell slots stay
         * there when sell mode is turned off.
         */
        @Override public boolean method_7682() { return sellModeActive; }

        @Override public boolean method_7680(class_1799 stack) {
            return sellModeActive;
        }
    }

    public void pollSellSlotsForBankPriceQueries() {
        for (int i = 0; i < SELL_SCRATCH_SIZE; i++) {
            class_1799 stack = sellScratch.method_5438(i);
            // The id is the item's registry identifier as a string, or null for an empty slot.
            String currentId = stack.method_7960() ? null
                    : class_7923.field_41178.method_10221(stack.method_7909()).toString();
            String lastId = lastSellItemIds[i];
            // An unchanged id is skipped, so each change in a slot is handled once.
            if (Objects.equals(currentId, lastId)) continue;
            // The id is recorded before the cache check, so an id already priced is not queried
            // again while it stays in the slot.
            lastSellItemIds[i] = currentId;
            if (currentId == null) continue;
            if (ClientShopState.getBankPrice(currentId) != null) continue;
            // The payload carries this menu's sync id and the slot index; the reply is cached by
            // the receiver in MonopolyClientInit.
            ClientPlayNetworking.send(new QueryBankPricePayload(this.field_7763, i, currentId));
        }
    }
}
