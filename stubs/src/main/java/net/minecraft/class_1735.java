// Stand-in for Minecraft's screen handler slot (intermediary class_1735): one index of an inventory shown at x/y in
// a screen handler. Only the members torrovel-core calls, overrides or names in a mixin.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

/**
 * One index of an inventory at a screen position; reads and writes go straight to that inventory.
 */
public class class_1735 {
    private final int index;
    public final class_1263 field_7871;
    public int field_7874;
    public final int field_7873;
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    public void method_7668() {
        field_7871.method_5431();
    }

    public void method_7670(class_1799 newStack, class_1799 originalStack) {
    }

    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    public void method_48931(class_1799 newStack, class_1799 oldStack) {
    }

    public int method_7675() {
        return field_7871.method_5444();
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }

    public boolean method_7674(class_1657 player) {
        return true;
    }

    public Pair<class_2960, class_2960> method_7679() {
        return null;
    }

    public boolean method_7682() {
        return true;
    }

    public int method_34266() {
        return index;
    }
}
