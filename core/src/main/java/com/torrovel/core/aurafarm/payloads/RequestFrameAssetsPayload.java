/*
 * Carries one frame id as a payload that asks for that frame's assets. CODEC pairs
 * class_9135.field_48554 with the frameId accessor for encoding and uses the record constructor
 * for decoding. method_56479 returns the shared ID.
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
 * Request for the asset bundle of a single frame, identified by its id.
 */
@Environment(EnvType.CLIENT)
public record RequestFrameAssetsPayload(String frameId) implements class_8710 {

    public static final class_8710.class_9154<RequestFrameAssetsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "request_frame_assets"));
    public static final class_9139<class_9129, RequestFrameAssetsPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, RequestFrameAssetsPayload::frameId,
                    RequestFrameAssetsPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
