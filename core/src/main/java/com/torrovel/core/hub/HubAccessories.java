package com.torrovel.core.hub;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.impl.ExpandedSimpleContainer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Reads equipped Mega Showdown Gimmick gear directly out of the local player's
 * {@link AccessoriesCapability} containers. Pure client-side read.
 */
@Environment(EnvType.CLIENT)
public final class HubAccessories {

    private HubAccessories() {}

    /** Mega Showdown slot ids: mega (index 0), z (1), dynamax (2), tera (3). */
    public static final String[] MEGA_SHOWDOWN_SLOT_IDS = {
        "mega_showdown:mega_slot",
        "mega_showdown:z_slot",
        "mega_showdown:dynamax_slot",
        "mega_showdown:tera_slot"
    };

    /** Returns the item currently equipped in the {@code index}-th Gimmick slot, or the
     *  empty stack if nothing is equipped, accessories is absent or the lookup fails. */
    public static class_1799 getEquipped(int index) {
        // The local player is null when no world is loaded, for example on the title screen.
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) return class_1799.field_8037;
        try {
            AccessoriesCapability cap = AccessoriesCapability.get(player);
            if (cap == null) return class_1799.field_8037;
            // Only the namespaced ids are used here. An index outside 0..3 throws inside the try
            // and returns the empty stack.
            AccessoriesContainer container = cap.getContainers().get(MEGA_SHOWDOWN_SLOT_IDS[index]);
            if (container == null) return class_1799.field_8037;
            ExpandedSimpleContainer inv = container.getAccessories();
            // Only slot 0 of the container is read.
            if (inv == null || inv.method_5439() == 0) return class_1799.field_8037;
            class_1799 stack = inv.method_5438(0);
            return stack == null ? class_1799.field_8037 : stack;
        } catch (Throwable t) {
            return class_1799.field_8037;
        }
    }
}
