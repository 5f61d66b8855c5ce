/*
 * Defines a client-side menu with one sell slot, backed by a single-slot scratch container,
 * followed by the player's 27 main inventory slots and 9 hotbar slots. The public sellModeActive
 * flag decides whether the sell slot's two checks pass and whether inventory stacks may be
 * shift-moved into it. Other code can read what was placed there through getSellScratch.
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

@Environment(EnvType.CLIENT)
public class ItemMarketMenu extends class_1703 {
    public static final int SELL_SCRATCH_SIZE = 1;
    private final class_1277 sellScratch = new class_1277(SELL_SCRATCH_SIZE);
    public boolean sellModeActive = false;

    public ItemMarketMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyMarketClientInit.ITEM_MARKET_TYPE, syncId);
        // Added first, so it is menu slot 0; method_7601 treats any index below SELL_SCRATCH_SIZE
        // as this slot.
        this.method_7621(new SellSlot(sellScratch, 0, 10, 26));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 1–27 map to inventory indexes 9–35; for example, row 2, col 8 gives
                // index 35 at x 204, y 185.
                this.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 60 + col * 18, 149 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indexes 0–8 become menu slots 28–36 at y 205, which is 20 pixels below the
            // last main row.
            this.method_7621(new class_1735(playerInventory, col, 60 + col * 18, 205));
        }
    }

    public class_1277 getSellScratch() { return sellScratch; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1799 stack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 stackInSlot = slot.method_7677();
            // The copy is taken before the move shrinks stackInSlot, and it is the copy that gets
            // returned.
            stack = stackInSlot.method_7972();
            if (index < SELL_SCRATCH_SIZE) {
                if (!this.method_7616(stackInSlot, SELL_SCRATCH_SIZE, this.field_7761.size(), true)) return class_1799.field_8037;
            } else {
                // Inventory stacks go only to the sell slot, and only while sell mode is on;
                // otherwise nothing moves and an empty stack is returned.
                if (!sellModeActive) return class_1799.field_8037;
                if (!this.method_7616(stackInSlot, 0, SELL_SCRATCH_SIZE, false)) return class_1799.field_8037;
            }
            if (stackInSlot.method_7960()) slot.method_53512(class_1799.field_8037);
            else slot.method_7668();
        }
        return stack;
    }

    @Override
    public boolean method_7597(class_1657 player) { return true; }

    @Environment(EnvType.CLIENT)
    private final class SellSlot extends class_1735 {
        SellSlot(class_1263 inv, int idx, int x, int y) { super(inv, idx, x, y); }
        @Override public boolean method_7682() { return ItemMarketMenu.this.sellModeActive; }
        @Override public boolean method_7680(class_1799 stack) { return ItemMarketMenu.this.sellModeActive; }
    }
}
