// Stand-in for the Accessories mod's capability of an entity: its containers by slot name. Capabilities
// are attached to entities by the host and looked up with get().
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1309;

public class AccessoriesCapability {
    private static final Map<class_1309, AccessoriesCapability> ATTACHED =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, AccessoriesContainer> containers = new LinkedHashMap<>();

    public static void attach(class_1309 entity, AccessoriesCapability capability) {
        ATTACHED.put(entity, capability);
    }

    /** The entity's capability, or null when it has none. */
    public static AccessoriesCapability get(class_1309 entity) {
        return ATTACHED.get(entity);
    }

    public void addContainer(AccessoriesContainer container) {
        containers.put(container.getSlotType().name(), container);
    }

    public Map<String, AccessoriesContainer> getContainers() {
        return Collections.unmodifiableMap(containers);
    }

    /** The container for {@code slotType}, or null. */
    public AccessoriesContainer getContainer(SlotType slotType) {
        return containers.get(slotType.name());
    }
}
