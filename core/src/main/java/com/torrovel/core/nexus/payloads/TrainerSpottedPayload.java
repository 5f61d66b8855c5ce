/*
 * Payload holding only an entity id, under the trainer_spotted id; it carries no position or other
 * data.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record TrainerSpottedPayload(int entityId) implements class_8710 {
    public static final class_8710.class_9154<TrainerSpottedPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "trainer_spotted"));
    /**
     * One int codec for entityId, so the payload on the wire is just that number.
     */
    public static final class_9139<class_9129, TrainerSpottedPayload> CODEC = class_9139.method_56434(
            class_9135.field_49675, TrainerSpottedPayload::entityId,
            TrainerSpottedPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
