/*
 * Wraps the id of the chosen base in a one-field record under torrovel-fly:fly_to_base, which
 * FlyClientNetworking.sendFlyToBase sends. CODEC encodes baseId with field_48554 and rebuilds the
 * record from it, and method_56479 hands back ID. Both ends must use this same codec for the id to
 * decode.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client -> Server: request to fly to a player's base. */
@Environment(EnvType.CLIENT)
public record FlyToBasePayload(String baseId) implements class_8710 {
    public static final class_8710.class_9154<FlyToBasePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "fly_to_base"));
    public static final class_9139<class_9129, FlyToBasePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, FlyToBasePayload::baseId,
                    FlyToBasePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
