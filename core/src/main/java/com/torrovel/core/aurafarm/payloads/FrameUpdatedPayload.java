/*
 * Sends one frame definition as a single JSON string. CODEC encodes it through the frameJson
 * accessor and decodes it by calling the constructor, passing MAX_JSON_LEN (1 << 20 = 1048576) as
 * the string cap. method_56479 returns the shared ID for every instance.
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
 * Carries the JSON definition of a single frame.
 */
@Environment(EnvType.CLIENT)
public record FrameUpdatedPayload(String frameJson) implements class_8710 {

    /** 1MB cap on the JSON blob. */
    private static final int MAX_JSON_LEN = 1 << 20;

    public static final class_8710.class_9154<FrameUpdatedPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "frame_updated"));
    public static final class_9139<class_9129, FrameUpdatedPayload> CODEC =
            class_9139.method_56434(class_9135.method_56364(MAX_JSON_LEN), FrameUpdatedPayload::frameJson,
                    FrameUpdatedPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
