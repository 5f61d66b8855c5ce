// Stand-in for Minecraft's registry (intermediary class_2378): a map from identifier to entry, both ways. A registry
// made with a default id answers unknown lookups with that id's entry, as the item and block registries do.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idByEntry = new IdentityHashMap<>();
    private final class_2960 defaultId;

    public class_2378() {
        this(null);
    }

    public class_2378(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        synchronized (registry) {
            if (registry.byId.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration for " + id);
            }
            registry.byId.put(id, entry);
            registry.idByEntry.put(entry, id);
        }
        return entry;
    }

    public synchronized T method_10223(class_2960 id) {
        T entry = byId.get(id);
        return entry != null || defaultId == null ? entry : byId.get(defaultId);
    }

    public synchronized class_2960 method_10221(T entry) {
        class_2960 id = idByEntry.get(entry);
        return id != null ? id : defaultId;
    }

    public synchronized boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }
}
