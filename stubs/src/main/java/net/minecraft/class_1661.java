// Stand-in for Minecraft's player inventory (intermediary class_1661): 36 main slots (0..8 hotbar), 4 armor slots
// (36 boots .. 39 helmet) and the offhand (40), plus the owning player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's 41 slots spread over three lists; markDirty does nothing here, while the game's
 * player inventory counts changes.
 */
public class class_1661 implements class_1263 {
    private final List<class_1799> main = emptyList(36);
    private final List<class_1799> armor = emptyList(4);
    private final List<class_1799> offHand = emptyList(1);
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    private static List<class_1799> emptyList(int size) {
        List<class_1799> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(class_1799.field_8037);
        return list;
    }

    private List<class_1799> listFor(int slot) {
        if (slot < 36) return main;
        return slot < 40 ? armor : offHand;
    }

    private int offsetIn(int slot) {
        if (slot < 36) return slot;
        return slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public boolean method_5442() {
        for (int i = 0; i < method_5439(); i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 0 || slot >= method_5439()) return class_1799.field_8037;
        return listFor(slot).get(offsetIn(slot));
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return method_5438(slot).method_7971(amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = method_5438(slot);
        if (!stack.method_7960()) listFor(slot).set(offsetIn(slot), class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < method_5439()) listFor(slot).set(offsetIn(slot), stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        // Only the owner passes here; the game also lets any other player close enough to the
        // owner use it.
        return player == field_7546;
    }

    @Override
    public void method_5448() {
        for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
    }

    // Puts the stack into the main inventory, first onto equal stacks, then into empty slots; what does not fit
    // stays in the given stack (there is no world to drop it into).
    public void method_7398(class_1799 stack) {
        // Unlike the game's insertStack, this returns nothing and does not try the selected hotbar
        // slot and offhand first when stacking.
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
                class_1799 there = main.get(i);
                if (pass == 0 && !there.method_7960() && there.canStackWith(stack)) {
                    int fit = Math.min(there.method_7914() - there.method_7947(), stack.method_7947());
                    if (fit > 0) {
                        there.method_7933(fit);
                        stack.method_7934(fit);
                    }
                } else if (pass == 1 && there.method_7960()) {
                    main.set(i, stack.method_7971(stack.method_7914()));
                }
            }
        }
    }
}
