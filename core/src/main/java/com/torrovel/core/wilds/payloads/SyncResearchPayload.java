/*
 * Carries a research streak (count and species) and three charm flags as a network payload. A
 * hand-written codec writes and reads the fields in one fixed order, and the type method returns a
 * single shared ID.
 */
package com.torrovel.core.wilds.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncResearchPayload(
        int streakCount,
        String streakSpecies,
        boolean shinyCharm,
        boolean ivCharm,
        boolean hiddenAbilityCharm
) implements class_8710 {

    /**
     * The identifier pairs the torrovel-core namespace with the sync_research path, and this one
     * constant identifies every instance of the payload.
     */
    public static final class_8710.class_9154<SyncResearchPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "sync_research"));

    public static final class_9139<class_9129, SyncResearchPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncResearchPayload decode(class_9129 buf) {
                    // Reads the fields in exactly the order encode writes them: count, species,
                    // then the shiny, IV and hidden ability flags. Changing the order on one side
                    // alone would misread every field.
                    return new SyncResearchPayload(
                            buf.method_10816(),
                            buf.method_19772(),
                            buf.readBoolean(),
                            buf.readBoolean(),
                            buf.readBoolean()
                    );
                }

                @Override
                public void encode(class_9129 buf, SyncResearchPayload payload) {
                    buf.method_10804(payload.streakCount());
                    // A null species is written as an empty string, so a decoded payload carries
                    // an empty species rather than null.
                    buf.method_10814(payload.streakSpecies() == null ? "" : payload.streakSpecies());
                    buf.method_52964(payload.shinyCharm());
                    buf.method_52964(payload.ivCharm());
                    buf.method_52964(payload.hiddenAbilityCharm());
                }
            };

    /**
     * Returns the shared ID constant, so every instance reports the same payload type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
