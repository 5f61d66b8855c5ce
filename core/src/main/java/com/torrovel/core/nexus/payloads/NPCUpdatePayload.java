/*
 * Network payload pairing an NPC UUID string with that NPC's data as JSON text, which the record
 * carries without parsing or checking it.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record NPCUpdatePayload(String npcUuid, String npcDataJson) implements class_8710 {
    public static final class_8710.class_9154<NPCUpdatePayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "npc_update"));
    /**
     * Two string codecs, npcUuid then npcDataJson, and the decoder rebuilds the record in that
     * order.
     */
    public static final class_9139<class_9129, NPCUpdatePayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, NPCUpdatePayload::npcUuid,
            class_9135.field_48554, NPCUpdatePayload::npcDataJson,
            NPCUpdatePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
