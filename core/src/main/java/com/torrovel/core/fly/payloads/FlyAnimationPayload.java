/*
 * Carries the server's instruction to play the fly overlay: a warp id, the warp name to display
 * and a duration in ticks. CODEC writes the three fields in declaration order, pairing each field
 * codec with its accessor, and rebuilds the record through its canonical constructor. method_56479
 * returns ID, which ties the record to torrovel-fly:fly_animation.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server -> Client: trigger fly animation. */
@Environment(EnvType.CLIENT)
public record FlyAnimationPayload(String warpId, String warpName, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<FlyAnimationPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "fly_animation"));
    public static final class_9139<class_9129, FlyAnimationPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48554, FlyAnimationPayload::warpId,
                    class_9135.field_48554, FlyAnimationPayload::warpName,
                    class_9135.field_49675, FlyAnimationPayload::durationTicks,
                    FlyAnimationPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
