// Stand-in for the Accessories mod's slot type registry: slot types by name.
package io.wispforest.accessories.data;

import io.wispforest.accessories.api.slot.SlotType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;

public final class SlotTypeLoader {
    private static final Map<String, SlotType> SLOT_TYPES = new ConcurrentHashMap<>();

    private SlotTypeLoader() {
    }

    public static void register(SlotType slotType) {
        SLOT_TYPES.put(slotType.name(), slotType);
    }

    /** The slot type named {@code name}, or null. */
    public static SlotType getSlotType(class_1937 level, String name) {
        return SLOT_TYPES.get(name);
    }
}
