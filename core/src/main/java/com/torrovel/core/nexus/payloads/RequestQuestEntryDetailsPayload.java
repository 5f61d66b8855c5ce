/*
 * Payload record tagged torrovel-nexus:request_quest_entry_details that holds three strings: an
 * NPC uuid kept as text, a chain id and a step id. The chain and step pair is the same one
 * QuestEntryDetailsPayload is keyed by.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RequestQuestEntryDetailsPayload(String npcUuid, String chainId, String stepId) implements class_8710 {
    public static final class_8710.class_9154<RequestQuestEntryDetailsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "request_quest_entry_details"));
    /**
     * All three fields share class_9135.field_48554 and there is no JSON body, so none of them
     * uses the 262144 bound of the other payloads.
     */
    public static final class_9139<class_9129, RequestQuestEntryDetailsPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, RequestQuestEntryDetailsPayload::npcUuid,
            class_9135.field_48554, RequestQuestEntryDetailsPayload::chainId,
            class_9135.field_48554, RequestQuestEntryDetailsPayload::stepId,
            RequestQuestEntryDetailsPayload::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
