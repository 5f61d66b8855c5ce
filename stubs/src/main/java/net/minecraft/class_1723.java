// Stand-in for Minecraft's player screen handler (intermediary class_1723): the handler every player has open when
// no other screen is, with the player's main inventory and hotbar slots, plus the slot background texture ids
// torrovel-core reads (block atlas, empty helmet/chestplate/leggings/boots slots, empty offhand slot).
package net.minecraft;

public class class_1723 extends class_1703 {
    public static final class_2960 field_21668 = class_2960.method_60656("textures/atlas/blocks.png");
    public static final class_2960 field_21669 = class_2960.method_60656("item/empty_armor_slot_helmet");
    public static final class_2960 field_21670 = class_2960.method_60656("item/empty_armor_slot_chestplate");
    public static final class_2960 field_21671 = class_2960.method_60656("item/empty_armor_slot_leggings");
    public static final class_2960 field_21672 = class_2960.method_60656("item/empty_armor_slot_boots");
    public static final class_2960 field_21673 = class_2960.method_60656("item/empty_armor_slot_shield");

    private final class_1657 owner;

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        this.owner = owner;
        // The player's main inventory rows and the hotbar, where the inventory screen shows them (the crafting grid
        // and armor slots are left out here).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(inventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
