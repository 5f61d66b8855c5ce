// Stand-in for Fabric API's item group entries: the stacks added to an item group, in order.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1935;

public class FabricItemGroupEntries {
    private final List<class_1799> displayStacks = new ArrayList<>();

    public void method_45421(class_1935 item) {
        displayStacks.add(new class_1799(item));
    }

    /** The stacks the group shows, in order. */
    public List<class_1799> getDisplayStacks() {
        return displayStacks;
    }
}
