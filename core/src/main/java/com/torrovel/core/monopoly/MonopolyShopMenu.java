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
 * Shop menu — 9 sell-scratch slots above the player inventory + hotbar.
 *
 * <p>Constructed with the server's sync id via {@link MonopolyClientInit#SHOP_TYPE}.
 *
 * <p>The sell slots only accept items while {@link #sellModeActive} is set.
 * {@link #pollSellSlotsForBankPriceQueries} watches the sell slots and sends a
 * {@link QueryBankPricePayload} when a new item lands whose Bank price isn't
 * cached in {@link ClientShopState} yet.
 */
@Environment(EnvType.CLIENT)
public class MonopolyShopMenu extends class_1703 {

    /** Scratch slot count: a row of five above a row of four. */
    public static final int SELL_SCRATCH_SIZE = 9;
    /** 32 px column stride; the second row is shifted 16 px right. */
    private static final int[] SELL_X = {
            68, 100, 132, 164, 196,
             84, 116, 148, 180
    };

    /** Two rows at Y=32 and Y=62. */
    private static final int[] SELL_Y = {
            32,  32,  32,  32,  32,
            62,  62,  62,  62
    };

    private final class_1277 sellScratch;
    /**
     * Gates both the sell slots and quick-move into them.
     */
    public boolean sellModeActive = false;

    /** Per-sell-slot last-seen itemId (identifier string), or null for empty.
     *  Diffed on each {@link #pollSellSlotsForBankPriceQueries} call. */
    private final String[] lastSellItemIds = new String[SELL_SCRATCH_SIZE];

    public MonopolyShopMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyClientInit.SHOP_TYPE, syncId);
        this.sellScratch = new class_1277(SELL_SCRATCH_SIZE);

        for (int i = 0; i < SELL_SCRATCH_SIZE; i++) {
            // Menu slot order: 0–8 sell, 9–35 main inventory, 36–44 hotbar. That gives 45 in all,
            // which quick-move relies on.
            method_7621(new SellSlot(sellScratch, i, SELL_X[i], SELL_Y[i]));
        }

        // Player main inventory — 3 rows of 9
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35, e.g. row 2, col 8 → index 35 at (205, 185).
                method_7621(new class_1735(playerInventory,
                        col + row * 9 + 9,
                        61 + col * 18,
                        149 + row * 18));
            }
        }
        // Player hotbar
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0–8. y = 205 sits 20 px below the last main row at 185.
            method_7621(new class_1735(playerInventory, col, 61 + col * 18, 205));
        }
    }

    public class_1277 getSellScratch() { return sellScratch; }

    /** Exposed so the screen can match slot indices to render positions. */
    public static int sellSlotX(int idx) { return SELL_X[idx]; }
    public static int sellSlotY(int idx) { return SELL_Y[idx]; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 stack = class_1799.field_8037;
        class_1735 slot = field_7761.get(index);
        if (slot == null || !slot.method_7681()) return stack;

        class_1799 stackInSlot = slot.method_7677();
        // The copy keeps the original count for the return value before the move shrinks
        // stackInSlot.
        stack = stackInSlot.method_7972();

        if (index < SELL_SCRATCH_SIZE) {
            // Shift-click sell slot → player inventory.
            if (!method_7616(stackInSlot, SELL_SCRATCH_SIZE, 45, true)) return class_1799.field_8037;
        } else {
            // Quick-move from the player inventory into the sell slots only in sell mode.
            if (!sellModeActive) return class_1799.field_8037;
            // Targets only the nine sell slots, 0..9.
            if (!method_7616(stackInSlot, 0, SELL_SCRATCH_SIZE, false)) return class_1799.field_8037;
        }

        // A fully moved stack leaves the slot set to the empty stack. A partial move only marks
        // the slot changed.
        if (stackInSlot.method_7960()) {
            slot.method_53512(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return stack;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // No client-side constraint.
        return true;
    }

    /**
     * Compares every sell slot's itemId against the previous poll. When a slot
     * changes to an item whose Bank price isn't cached yet, a
     * {@link QueryBankPricePayload} is sent to the server.
     */
    public void pollSellSlotsForBankPriceQueries() {
        for (int i = 0; i < SELL_SCRATCH_SIZE; i++) {
            class_1799 stack = sellScratch.method_5438(i);
            String currentId = stack.method_7960()
                    ? null
                    : class_7923.field_41178.method_10221(stack.method_7909()).toString();
            String lastId = lastSellItemIds[i];
            // Only changes count, so an item that stays put, or is swapped for another of the same
            // id, is queried at most once.
            if (Objects.equals(currentId, lastId)) continue;
            lastSellItemIds[i] = currentId;

            // Pending queries are not tracked. Removing and reinserting an item before the reply
            // arrives sends another query.
            if (currentId != null && ClientShopState.getBankPrice(currentId) == null) {
                // New itemId landed, no price cached yet → ask the server.
                ClientPlayNetworking.send(new QueryBankPricePayload(field_7763, i, currentId));
            }
        }
    }

    /**
     * Sell-scratch slot — enabled and insertable only while sell mode is active.
     */
    @Environment(EnvType.CLIENT)
    private final class SellSlot extends class_1735 {
        SellSlot(class_1263 inv, int idx, int x, int y) {
            super(inv, idx, x, y);
        }
        /**
         * Leaving sell mode disables the slots and blocks insertion, but items already in them
         * stay.
         */
        @Override public boolean method_7682() {
            return sellModeActive;
        }
        @Override public boolean method_7680(class_1799 stack) {
            return sellModeActive;
        }
    }
}
