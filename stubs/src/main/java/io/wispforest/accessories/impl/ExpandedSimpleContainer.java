// Stand-in for the Accessories mod's item container (a Minecraft simple container, class_1277).
package io.wispforest.accessories.impl;

import net.minecraft.class_1277;

public class ExpandedSimpleContainer extends class_1277 {
    public ExpandedSimpleContainer(int size) {
        super(size);
    }
}
