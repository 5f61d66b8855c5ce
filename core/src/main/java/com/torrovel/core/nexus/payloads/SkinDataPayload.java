/*
 * Sends skin data for one NPC, keyed by the NPC UUID and a filename, with the skin data itself
 * carried as a string.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Skin data for an NPC, stored under the given filename. */
public record SkinDataPayload(String npcUuid, String filename, String skinData) implements class_8710 {
    public static final class_8710.class_9154<SkinDataPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "skin_data"));
    /**
     * Three string codecs in the order npcUuid, filename, skinData. Because filename and skinData
     * are both strings, swapping their pairs would still compile but mix up the values.
     */
    public static final class_9139<class_9129, SkinDataPayload> CODEC = class_9139.method_56436(
            class_9135.field_48554, SkinDataPayload::npcUuid,
            class_9135.field_48554, SkinDataPayload::filename,
            class_9135.field_48554, SkinDataPayload::skinData,
            SkinDataPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
