/*
 * Carries all fly map data as one JSON string, which FlyClientNetworking parses into
 * FlyDataPayload with Gson. CODEC encodes just that string with field_48554. The whole structure
 * therefore lives in the JSON, and the field names on both ends must keep matching.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> Client: sync fly map data after request. */
@Environment(EnvType.CLIENT)
public record SyncFlyDataPayload(String json) implements class_8710 {
    public static final class_8710.class_9154<SyncFlyDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "sync_fly_data"));
    public static final class_9139<class_9129, SyncFlyDataPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, SyncFlyDataPayload::json,
                    SyncFlyDataPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
