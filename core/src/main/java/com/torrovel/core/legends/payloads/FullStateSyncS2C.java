/*
 * Network payload on torrovel-legends:full_state_sync that carries the whole state as one JSON
 * string, encoded by a length-capped string codec.
 */
package com.torrovel.core.legends.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record FullStateSyncS2C(String json) implements class_8710 {
    /**
     * 1,048,576 is 1024 × 1024 characters; the same cap bounds both encoding and decoding, so
     * larger JSON fails rather than being truncated.
     */
    public static final int MAX_SYNC_JSON_LEN = 1_048_576;

    public static final class_8710.class_9154<FullStateSyncS2C> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "full_state_sync"));

    public static final class_9139<class_9129, FullStateSyncS2C> CODEC =
        class_9139.method_56434(
            class_9135.method_56364(MAX_SYNC_JSON_LEN),
            FullStateSyncS2C::json,
            FullStateSyncS2C::new
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
