// Stand-in for the Accessories mod's menu slot (a Minecraft slot, class_1735) over an accessories container.
package io.wispforest.accessories.api.menu;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;

import net.minecraft.class_1309;
import net.minecraft.class_1735;

public class AccessoriesBasedSlot extends class_1735 {
    private final AccessoriesContainer accessoriesContainer;

    public AccessoriesBasedSlot(AccessoriesContainer accessoriesContainer, int slot, int x, int y) {
        super(accessoriesContainer.getAccessories(), slot, x, y);
        this.accessoriesContainer = accessoriesContainer;
    }

    public AccessoriesContainer getAccessoriesContainer() {
        return accessoriesContainer;
    }

    /** A slot at (x, y) over the first slot of the entity's container for {@code slotType}, or null. */
    public static AccessoriesBasedSlot of(class_1309 entity, SlotType slotType, int x, int y) {
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        if (capability == null) return null;
        AccessoriesContainer container = capability.getContainer(slotType);
        if (container == null) return null;
        return new AccessoriesBasedSlot(container, 0, x, y);
    }
}
