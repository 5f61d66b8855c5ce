/*
 * Registers the backpack screen handler type, once, under the id "torrovel-backpack:backpack". The
 * type decodes BackpackOpenData with its packet codec and builds a BackpackScreenHandler from it.
 * HANDLER_TYPE stays null until register runs, and the handler constructor reads it.
 */
package com.torrovel.core.backpack;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

/** Registers the backpack screen handler type. */
public final class BackpackScreens {
    private BackpackScreens() {}
    public static class_3917<BackpackScreenHandler> HANDLER_TYPE;

    public static void register() {
        // A second call returns early, so the id is never registered twice.
        if (HANDLER_TYPE != null) return;

        class_2960 id = class_2960.method_60655("torrovel-backpack", "backpack");
        HANDLER_TYPE = class_2378.method_10230(class_7923.field_41187, id,
                new ExtendedScreenHandlerType<>(
                        (syncId, playerInv, data) -> new BackpackScreenHandler(syncId, playerInv, data),
                        BackpackOpenData.PACKET_CODEC
                )
        );
    }
}
