/*
 * Network payload for one quest action, carrying the action, chain, step, branch chain, branch
 * step and npc UUID text.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record QuestActionPayload(String action, String chainId, String stepId, String branchChain, int branchStep, String npcUuid) implements class_8710 {
    public static final class_8710.class_9154<QuestActionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "quest_action"));
    /**
     * The six fields are encoded in record order: five use the string codec, and branchStep uses
     * the integer codec. Decoding reads them in that same order, so this getter list must keep
     * matching the constructor parameters.
     */
    public static final class_9139<class_9129, QuestActionPayload> CODEC = class_9139.method_58025(
        class_9135.field_48554, QuestActionPayload::action,
        class_9135.field_48554, QuestActionPayload::chainId,
        class_9135.field_48554, QuestActionPayload::stepId,
        class_9135.field_48554, QuestActionPayload::branchChain,
        class_9135.field_49675, QuestActionPayload::branchStep,
        class_9135.field_48554, QuestActionPayload::npcUuid,
        QuestActionPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
