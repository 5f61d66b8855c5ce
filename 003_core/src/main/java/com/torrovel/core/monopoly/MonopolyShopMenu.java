package com.torrovel.core.monopoly;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

/**
 * Client-side menu for the shop screen.
 *
 * <p>Holds a one-row sell strip (slots 0–8) followed by the player's main
 * inventory (slots 9–35) and hotbar (slots 36–44). Shift-click moves stacks
 * between the sell strip and the player inventory.
 */
@Environment(EnvType.CLIENT)
public class MonopolyShopMenu extends class_1703 {

    /** Size of the one-row sell strip container. */
    public static final int SELL_SCRATCH_SIZE = 9;
    private final class_1277 sellScratch = new class_1277(SELL_SCRATCH_SIZE);

    /** Constructed by the {@link MonopolyClientInit#SHOP_TYPE} factory. */
    public MonopolyShopMenu(int syncId, class_1661 playerInventory) {
        super(MonopolyClientInit.SHOP_TYPE, syncId);

        // Sell strip slots
        for (int col = 0; col < SELL_SCRATCH_SIZE; col++) {
            // The sell strip is menu slots 0–8, at x 8..152 in 18 px steps, y 36.
            this.method_7621(new class_1735(sellScratch, col, 8 + col * 18, 36));
        }

        // Player main inventory (3 rows) — shifted below the sell strip
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9–35 map to menu slots 9–35, in rows at y 84, 102 and 120.
                this.method_7621(new class_1735(playerInventory,
                        col + row * 9 + 9,
                        8 + col * 18,
                        84 + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            // Hotbar inventory indices 0–8 become menu slots 36–44 at y 142. The hotbar comes
            // after the main inventory, not before.
            this.method_7621(new class_1735(playerInventory,
                    col,
                    8 + col * 18,
                    142));
        }
    }

    /** The sell-strip container. */
    public class_1277 getSellScratch() { return sellScratch; }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Shift-click: slots 0–8 are sell-strip slots, 9–44 are player-inventory slots.
        class_1799 stack = class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (slot != null && slot.method_7681()) {
            class_1799 stackInSlot = slot.method_7677();
            // The caller receives a copy of the original stack. An empty return means nothing
            // moved.
            stack = stackInSlot.method_7972();
            if (index < SELL_SCRATCH_SIZE) {
                // sell-strip → player inventory
                if (!this.method_7616(stackInSlot, SELL_SCRATCH_SIZE, SELL_SCRATCH_SIZE + 36, true)) {
                    return class_1799.field_8037;
                }
            } else {
                // player inventory → sell-strip
                if (!this.method_7616(stackInSlot, 0, SELL_SCRATCH_SIZE, false)) {
                    return class_1799.field_8037;
                }
            }
            // A fully moved stack leaves the source slot set to empty. A partial move only marks
            // the slot changed.
            if (stackInSlot.method_7960()) {
                slot.method_53512(class_1799.field_8037);
            } else {
                slot.method_7668();
            }
        }
        return stack;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The menu stays valid for any player and never closes on its own check.
        return true;
    }
}
