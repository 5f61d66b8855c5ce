// Stand-in for Fabric API's item group events: one entries-modification event per item group id.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2960;

public final class ItemGroupEvents {
    private static final Map<class_2960, Event<ModifyEntries>> MODIFY_EVENTS = new HashMap<>();

    private ItemGroupEvents() {
    }

    public static Event<ModifyEntries> modifyEntriesEvent(class_2960 itemGroup) {
        synchronized (MODIFY_EVENTS) {
            return MODIFY_EVENTS.computeIfAbsent(itemGroup, key -> EventFactory.createArrayBacked(ModifyEntries.class,
                    listeners -> entries -> {
                        for (ModifyEntries listener : listeners) listener.modifyEntries(entries);
                    }));
        }
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
