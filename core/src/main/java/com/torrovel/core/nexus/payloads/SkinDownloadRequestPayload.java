/*
 * Request to download a skin for an NPC. A download type and value describe the source, and
 * targetFilename names where the result is saved; all four fields are free strings with no checks
 * here.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Request to download a skin and save it as targetFilename. */
public record SkinDownloadRequestPayload(String npcUuid, String downloadType, String downloadValue, String targetFilename) implements class_8710 {
    public static final class_8710.class_9154<SkinDownloadRequestPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "skin_download_request"));
    /**
     * Four string codecs in record order. Because every field is a string, a reordered pair still
     * compiles but silently swaps values on the receiving side.
     */
    public static final class_9139<class_9129, SkinDownloadRequestPayload> CODEC = class_9139.method_56905(
            class_9135.field_48554, SkinDownloadRequestPayload::npcUuid,
            class_9135.field_48554, SkinDownloadRequestPayload::downloadType,
            class_9135.field_48554, SkinDownloadRequestPayload::downloadValue,
            class_9135.field_48554, SkinDownloadRequestPayload::targetFilename,
            SkinDownloadRequestPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
