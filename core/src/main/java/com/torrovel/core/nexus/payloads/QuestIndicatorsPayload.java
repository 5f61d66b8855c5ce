/*
 * Single-field payload holding quest indicator data as one JSON string under the quest_indicators
 * id, left unparsed here.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record QuestIndicatorsPayload(String indicatorsJson) implements class_8710 {
    public static final class_8710.class_9154<QuestIndicatorsPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "quest_indicators"));
    /**
     * One string codec for indicatorsJson, so the whole payload on the wire is that single string.
     */
    public static final class_9139<class_9129, QuestIndicatorsPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, QuestIndicatorsPayload::indicatorsJson,
            QuestIndicatorsPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
