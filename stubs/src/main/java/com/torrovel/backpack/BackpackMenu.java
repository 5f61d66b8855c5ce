// Stand-in for the Torrovel-Backpack server mod's backpack view (a Minecraft screen handler, class_1703, of the
// mod's "torrovel-backpack:backpack" type): one tab's stored slots, then the player's 27 main and 9 hotbar slots.
package com.torrovel.backpack;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

public class BackpackMenu extends class_1703 {
    private final int size;

    public BackpackMenu(class_3917<?> type, int syncId, class_1661 playerInv, class_1263 tab, int rows) {
        super(type, syncId);
        this.size = rows * 9;
        for (int i = 0; i < size; i++) method_7621(new class_1735(tab, i, 0, 0));
        for (int i = 9; i < 36; i++) method_7621(new class_1735(playerInv, i, 0, 0));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(playerInv, i, 0, 0));
    }

    // Backpack slots move to the player, the player's slots into the backpack.
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        int before = stack.method_7947();
        boolean moved = index < size ? method_7616(stack, size, field_7761.size(), true) : method_7616(stack, 0, size, false);
        if (!moved) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_53512(class_1799.field_8037); else slot.method_7668();
        return stack.method_7947() == before ? class_1799.field_8037 : stack.method_7972();
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        BackpackStore.saveOwnerNow(player.method_5667());
    }
}
