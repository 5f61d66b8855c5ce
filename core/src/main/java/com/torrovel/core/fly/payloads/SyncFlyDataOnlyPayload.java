/*
 * Carries fly data from server to client as one JSON string for a refresh that never opens the
 * map. CODEC writes json with class_9135.field_48554 and rebuilds the record through its
 * constructor, and FlyClientNetworking parses the string into a FlyDataPayload.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server sends refreshed fly data silently — client updates cache and open screen, never auto-opens. */
@Environment(EnvType.CLIENT)
public record SyncFlyDataOnlyPayload(String json) implements class_8710 {
    public static final class_8710.class_9154<SyncFlyDataOnlyPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "sync_fly_data_only"));
    public static final class_9139<class_9129, SyncFlyDataOnlyPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, SyncFlyDataOnlyPayload::json, SyncFlyDataOnlyPayload::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
