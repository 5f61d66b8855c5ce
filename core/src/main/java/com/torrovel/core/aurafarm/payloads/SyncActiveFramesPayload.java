/*
 * Carries a player's active frames as one JSON string. CODEC encodes and decodes it through the
 * json accessor and the constructor, passing MAX_JSON_LEN as the cap. method_56479 returns the
 * shared ID.
 */
package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Carries the receiving player's active frames as JSON.
 */
@Environment(EnvType.CLIENT)
public record SyncActiveFramesPayload(String json) implements class_8710 {

    /**
     * 1 << 20 = 1048576, the same cap FrameUpdatedPayload uses for its JSON.
     */
    private static final int MAX_JSON_LEN = 1 << 20;

    public static final class_8710.class_9154<SyncActiveFramesPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "sync_active_frames"));
    public static final class_9139<class_9129, SyncActiveFramesPayload> CODEC =
            class_9139.method_56434(class_9135.method_56364(MAX_JSON_LEN), SyncActiveFramesPayload::json,
                    SyncActiveFramesPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
