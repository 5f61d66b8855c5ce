/*
 * Carries an NPC UUID, the NPC's entity id and its editable data as an unparsed JSON string, all
 * encoded and decoded through CODEC under the open_npc_edit id.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Open the NPC edit dialog with current NPC data as JSON. */
public record OpenNPCEditPayload(String npcUuid, int entityId, String npcDataJson) implements class_8710 {
    public static final class_8710.class_9154<OpenNPCEditPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "open_npc_edit"));
    /**
     * Three pairs in record order (string, int, string). The decoder passes them to the canonical
     * constructor in that same order.
     */
    public static final class_9139<class_9129, OpenNPCEditPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, OpenNPCEditPayload::npcUuid,
            class_9135.field_49675, OpenNPCEditPayload::entityId,
            class_9135.field_48554, OpenNPCEditPayload::npcDataJson,
            OpenNPCEditPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
