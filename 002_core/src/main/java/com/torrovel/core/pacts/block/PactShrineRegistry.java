/*
 * Builds the shrine block and its entity type as static constants, then register() passes each,
 * plus a class_1747 wrapping the block, to class_2378.method_10230 under the single id
 * torrovel-pacts:pact_shrine. The entity type is bound to PACT_SHRINE_BLOCK, so the block must
 * exist before it.
 */
package com.torrovel.core.pacts.block;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public class PactShrineRegistry {

    /**
     * The lambda passed to method_9631 ignores the state and yields 7 for every state.
     */
    public static final class_2248 PACT_SHRINE_BLOCK = new PactShrineBlock(
            class_4970.class_2251.method_9637()
                    .method_9629(50.0f, 1200.0f)
                    .method_29292()
                    .method_9631(state -> 7)
    );

    /**
     * Static fields initialise in textual order, so PACT_SHRINE_BLOCK is already set here; moving
     * this field above it would hand null to method_20528.
     */
    public static final class_2591<PactShrineBlockEntity> PACT_SHRINE_ENTITY_TYPE =
            class_2591.class_2592.method_20528(PactShrineBlockEntity::new, PACT_SHRINE_BLOCK).build();

    public static void register() {
        class_2960 id = class_2960.method_60655("torrovel-pacts", "pact_shrine");
        class_2378.method_10230(class_7923.field_41175, id, PACT_SHRINE_BLOCK);
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(PACT_SHRINE_BLOCK, new class_1792.class_1793()));
        class_2378.method_10230(class_7923.field_41181, id, PACT_SHRINE_ENTITY_TYPE);
    }
}
