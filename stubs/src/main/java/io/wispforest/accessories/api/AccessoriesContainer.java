// Stand-in for the Accessories mod's per-slot-type container of an entity: its slot type and items.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.impl.ExpandedSimpleContainer;

public class AccessoriesContainer {
    private final SlotType slotType;
    private final ExpandedSimpleContainer accessories;

    public AccessoriesContainer(SlotType slotType) {
        this.slotType = slotType;
        this.accessories = new ExpandedSimpleContainer(slotType.amount());
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public ExpandedSimpleContainer getAccessories() {
        return accessories;
    }
}
