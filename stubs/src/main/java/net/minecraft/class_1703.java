// Stand-in for Minecraft's screen handler (intermediary class_1703): a list of slots, a cursor stack and the
// shift-click merge helper. Only the members torrovel-core calls or overrides.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;

    private final class_3917<?> type;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    public void method_7595(class_1657 player) {
    }

    public void method_7609(class_1263 inventory) {
    }

    public class_1799 method_34255() {
        return cursorStack;
    }

    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }

    // A click on slot slotIndex. Pick up: an empty cursor takes the slot's stack (all, or half with button 1); a held
    // stack goes into a slot that accepts it (all, or one with button 1), onto an equal stack as far as it fits, or
    // swaps with another. Quick move: quick-moves the slot while that keeps moving the same item.
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7794) {
            class_1799 moved = method_7601(player, slotIndex);
            while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909()) {
                moved = method_7601(player, slotIndex);
            }
            return;
        }
        class_1799 there = slot.method_7677();
        if (cursorStack.method_7960()) {
            if (there.method_7960() || !slot.method_7674(player)) return;
            int take = button == 0 ? there.method_7947() : (there.method_7947() + 1) / 2;
            cursorStack = there.method_7971(take);
            if (there.method_7960()) slot.method_53512(class_1799.field_8037);
            slot.method_7667(player, cursorStack);
        } else if (slot.method_7680(cursorStack)) {
            int limit = Math.min(slot.method_7675(), cursorStack.method_7914());
            int put = button == 0 ? cursorStack.method_7947() : 1;
            if (there.method_7960()) {
                slot.method_53512(cursorStack.method_7971(Math.min(put, limit)));
            } else if (there.canStackWith(cursorStack)) {
                int fit = Math.min(put, limit - there.method_7947());
                if (fit > 0) {
                    there.method_7933(fit);
                    cursorStack.method_7934(fit);
                    slot.method_7668();
                }
            } else if (slot.method_7674(player) && cursorStack.method_7947() <= limit) {
                class_1799 held = cursorStack;
                cursorStack = there;
                slot.method_53512(held);
            }
            if (cursorStack.method_7960()) cursorStack = class_1799.field_8037;
        }
    }

    // Gives every stack left in the inventory back to the player.
    protected void method_7607(class_1657 player, class_1263 inventory) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5441(i);
            if (!stack.method_7960()) player.method_31548().method_7398(stack);
        }
    }

    // Moves as much of the stack as fits into slots start..end-1 (walking backwards when fromLast): first onto equal
    // stacks, then into empty slots. Returns whether anything moved; the stack is shrunk by what moved.
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int n = 0; n < end - start && !stack.method_7960(); n++) {
                class_1735 slot = field_7761.get(fromLast ? end - 1 - n : start + n);
                class_1799 there = slot.method_7677();
                int limit = Math.min(slot.method_7675(), stack.method_7914());
                if (pass == 0 && !there.method_7960() && there.canStackWith(stack)) {
                    int fit = Math.min(limit - there.method_7947(), stack.method_7947());
                    if (fit > 0) {
                        there.method_7933(fit);
                        stack.method_7934(fit);
                        slot.method_7668();
                        moved = true;
                    }
                } else if (pass == 1 && there.method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_7971(limit));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
