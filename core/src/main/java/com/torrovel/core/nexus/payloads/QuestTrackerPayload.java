/*
 * Carries tracker state as one JSON string under the quest_tracker id; this record only transports
 * it.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record QuestTrackerPayload(String trackerJson) implements class_8710 {
    public static final class_8710.class_9154<QuestTrackerPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "quest_tracker"));
    /**
     * Encodes and decodes just trackerJson with a string codec, then calls the constructor.
     */
    public static final class_9139<class_9129, QuestTrackerPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, QuestTrackerPayload::trackerJson,
            QuestTrackerPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
