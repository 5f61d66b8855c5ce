/*
 * Wraps the target player's name, exactly as the caller passed it, in a one-field record under
 * torrovel-fly:fly_to_player, which FlyClientNetworking.sendFlyToPlayer sends. CODEC encodes
 * targetName with field_48554 and rebuilds the record from it. method_56479 returns ID so the
 * message is matched to that type.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client -> Server: request to fly to another player. */
@Environment(EnvType.CLIENT)
public record FlyToPlayerPayload(String targetName) implements class_8710 {
    public static final class_8710.class_9154<FlyToPlayerPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "fly_to_player"));
    public static final class_9139<class_9129, FlyToPlayerPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, FlyToPlayerPayload::targetName,
                    FlyToPlayerPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
