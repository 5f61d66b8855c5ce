/*
 * Network payload for opening an NPC dialog. It holds the NPC UUID and display name as strings, an
 * entity id, and the dialog contents as a JSON string that this record does not parse.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenDialogPayload(String npcUuid, String npcName, int entityId, String dialogJson) implements class_8710 {
    public static final class_8710.class_9154<OpenDialogPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "open_dialog"));
    /**
     * Four pairs in record order (string, string, int, string). Changing the order alters the
     * encoded layout.
     */
    public static final class_9139<class_9129, OpenDialogPayload> CODEC = class_9139.method_56905(
            class_9135.field_48554, OpenDialogPayload::npcUuid,
            class_9135.field_48554, OpenDialogPayload::npcName,
            class_9135.field_49675, OpenDialogPayload::entityId,
            class_9135.field_48554, OpenDialogPayload::dialogJson,
            OpenDialogPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
