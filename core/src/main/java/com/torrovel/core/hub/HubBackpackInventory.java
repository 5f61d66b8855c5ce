package com.torrovel.core.hub;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1799;

/**
 * Wraps a Backpack tab inventory so the hub always sees {@link #MAX_BACKPACK_SIZE} slots.
 * Only the first {@code exposedSize} slots (and only those the backing inventory actually
 * has) are passed through; the rest read as empty and ignore writes. The backing inventory
 * can be swapped with {@link #rebindTo} without changing the reported size.
 */
public final class HubBackpackInventory implements class_1263 {
    /** Fixed slot count reported by this wrapper. */
    public static final int MAX_BACKPACK_SIZE = 54;

    /**
     * Starts as a zero-slot inventory with nothing exposed, so every slot reads empty until the
     * first rebind.
     */
    private volatile class_1263 backing = new class_1277(0);
    private volatile int exposedSize = 0;

    /** Swap in a new backing inventory (an empty one if null) and update the exposed-slot
     *  count, clamped to 0..MAX_BACKPACK_SIZE. */
    public void rebindTo(class_1263 newBacking, int newExposedSize) {
        this.backing = newBacking != null ? newBacking : new class_1277(0);
        // Example: 60 becomes 54 and -5 becomes 0.
        this.exposedSize = Math.max(0, Math.min(MAX_BACKPACK_SIZE, newExposedSize));
    }

    public void setExposedSize(int newExposedSize) {
        this.exposedSize = Math.max(0, Math.min(MAX_BACKPACK_SIZE, newExposedSize));
    }

    public int getExposedSize() { return exposedSize; }

    /** True iff hub slot index {@code slot} sits within the tab's current size. Slots
     *  beyond this range are treated as locked - empty, non-pickable, non-placeable. */
    public boolean isExposed(int slot) {
        // Negative indices are never exposed.
        return slot >= 0 && slot < exposedSize;
    }

    // Capacity is fixed at MAX_BACKPACK_SIZE regardless of the live tab's size.
    @Override public int method_5439() { return MAX_BACKPACK_SIZE; }
    // Empty check only walks the exposed range. Locked slots always read as empty
    // anyway, so this matches the visible state.
    @Override public boolean method_5442() {
        for (int i = 0; i < exposedSize; i++) if (!method_5438(i).method_7960()) return false;
        return true;
    }

    @Override public class_1799 method_5438(int slot) {
        if (!isExposed(slot)) return class_1799.field_8037;
        // A slot can be exposed yet lie past the backing size. Example: exposedSize 27 over an
        // 18-slot backing leaves slots 18..26 reading empty.
        if (slot >= backing.method_5439()) return class_1799.field_8037;
        return backing.method_5438(slot);
    }

    @Override public class_1799 method_5434(int slot, int amount) {
        if (!isExposed(slot)) return class_1799.field_8037;
        if (slot >= backing.method_5439()) return class_1799.field_8037;
        return backing.method_5434(slot, amount);
    }

    @Override public class_1799 method_5441(int slot) {
        if (!isExposed(slot)) return class_1799.field_8037;
        if (slot >= backing.method_5439()) return class_1799.field_8037;
        return backing.method_5441(slot);
    }

    @Override public void method_5447(int slot, class_1799 stack) {
        // Writes to locked or out-of-backing slots are silently dropped.
        if (!isExposed(slot)) return;
        if (slot >= backing.method_5439()) return;
        backing.method_5447(slot, stack);
    }

    @Override public boolean method_5437(int slot, class_1799 stack) {
        if (!isExposed(slot)) return false;
        if (slot >= backing.method_5439()) return false;
        return backing.method_5437(slot, stack);
    }

    @Override public void method_5431() {
        // Dirty notifications always go to the current backing, even when nothing is exposed.
        backing.method_5431();
    }

    /**
     * The wrapper never refuses a player.
     */
    @Override public boolean method_5443(class_1657 player) { return true; }

    @Override public void method_5448() {
        // Clears only exposed slots that exist in the backing. Backing slots past exposedSize keep
        // their contents.
        for (int i = 0; i < exposedSize; i++) {
            if (i < backing.method_5439()) backing.method_5447(i, class_1799.field_8037);
        }
        backing.method_5431();
    }
}
