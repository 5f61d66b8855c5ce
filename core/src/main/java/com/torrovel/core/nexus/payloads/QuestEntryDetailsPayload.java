/*
 * Payload record tagged torrovel-nexus:quest_entry_details that carries one quest step's JSON,
 * keyed by a chain id and a step id.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record QuestEntryDetailsPayload(String chainId, String stepId, String entryJson) implements class_8710 {
    public static final class_8710.class_9154<QuestEntryDetailsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "quest_entry_details"));
    /**
     * The two ids use class_9135.field_48554, while entryJson gets the 262144 bound from
     * method_56364. The getter order must match the record components, since decoded values reach
     * the constructor in the listed order.
     */
    public static final class_9139<class_9129, QuestEntryDetailsPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, QuestEntryDetailsPayload::chainId,
            class_9135.field_48554, QuestEntryDetailsPayload::stepId,
            class_9135.method_56364(256 * 1024), QuestEntryDetailsPayload::entryJson,
            QuestEntryDetailsPayload::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
