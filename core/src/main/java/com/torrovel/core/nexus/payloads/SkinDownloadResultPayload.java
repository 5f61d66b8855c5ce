/*
 * Reports the outcome of a skin download for an NPC and filename as a success flag plus an error
 * message string.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Result of a skin download request — success or error. */
public record SkinDownloadResultPayload(String npcUuid, String filename, boolean success, String errorMessage) implements class_8710 {
    public static final class_8710.class_9154<SkinDownloadResultPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "skin_download_result"));
    /**
     * Pairs run string, string, boolean, string in record order. The error message is encoded
     * whatever the flag says, so it is present on the wire on success too.
     */
    public static final class_9139<class_9129, SkinDownloadResultPayload> CODEC = class_9139.method_56905(
            class_9135.field_48554, SkinDownloadResultPayload::npcUuid,
            class_9135.field_48554, SkinDownloadResultPayload::filename,
            class_9135.field_48547, SkinDownloadResultPayload::success,
            class_9135.field_48554, SkinDownloadResultPayload::errorMessage,
            SkinDownloadResultPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
