package com.torrovel.core.hub.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → server: open the combined Trainer Hub screen.
 * Carries the initial hub tab, the requested backpack tab and the shift-click routing flag.
 */
public record OpenTrainerHubPayload(int initialTabOrdinal, int backpackTab, boolean shiftClickToBackpack) implements class_8710 {

    public static final class_8710.class_9154<OpenTrainerHubPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "open_trainer_hub"));
    /**
     * Fields go on the wire in this order: initialTabOrdinal, backpackTab, shiftClickToBackpack.
     * Decoding applies no bounds; the server clamps negative values after receipt.
     */
    public static final class_9139<class_9129, OpenTrainerHubPayload> CODEC = class_9139.method_56436(
            class_9135.field_48550, OpenTrainerHubPayload::initialTabOrdinal,
            class_9135.field_48550, OpenTrainerHubPayload::backpackTab,
            class_9135.field_48547, OpenTrainerHubPayload::shiftClickToBackpack,
            OpenTrainerHubPayload::new);

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
