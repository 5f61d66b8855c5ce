/*
 * Builds the shrine block and its block entity type as static constants when the class loads.
 * register() then adds the block, a plain block item and the entity type to their registries under
 * a single id, and adds the block to a creative item group. The entity type is built from the
 * block constant, so the block field must initialise first.
 */
package com.torrovel.core.pacts.block;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Registers the Pact Shrine block, its BlockItem, and its BlockEntityType.
 */
public class PactShrineRegistry {

    public static final class_2248 PACT_SHRINE_BLOCK = new PactShrineBlock(
            class_4970.class_2251.method_9637()
                    .method_9629(50.0F, 1200.0F)
                    .method_29292()
                    .method_9631(state -> 7)
    );

    /**
     * This field is declared after PACT_SHRINE_BLOCK because static fields initialise in textual
     * order; swapping them would pass null to the builder.
     */
    public static final class_2591<PactShrineBlockEntity> PACT_SHRINE_ENTITY_TYPE =
            class_2591.class_2592.method_20528(
                    PactShrineBlockEntity::new,
                    PACT_SHRINE_BLOCK
            ).build();

    /**
     * The block, its item and its block entity type are all registered under
     * torrovel-pacts:pact_shrine.
     */
    public static void register() {
        class_2960 id = class_2960.method_60655("torrovel-pacts", "pact_shrine");

        class_2378.method_10230(class_7923.field_41175, id, PACT_SHRINE_BLOCK);
        class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(PACT_SHRINE_BLOCK, new class_1792.class_1793()));
        class_2378.method_10230(class_7923.field_41181, id, PACT_SHRINE_ENTITY_TYPE);

        // This callback runs when that group's entries are built and adds the shrine block to
        // them.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
                .register(entries -> entries.method_45421(PACT_SHRINE_BLOCK));
    }
}
