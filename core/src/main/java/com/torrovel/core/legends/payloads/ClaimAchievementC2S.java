/*
 * Network payload naming one achievement stage to claim by id and index, registered under
 * torrovel-legends:claim_achievement and encoded as a capped string followed by a variable-length
 * int.
 */
package com.torrovel.core.legends.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ClaimAchievementC2S(
    String achievementId,
    int stageIndex
) implements class_8710 {
    /**
     * The string cap applies when writing and when reading, so an id over 128 characters cannot
     * pass through this payload.
     */
    public static final int MAX_ACHIEVEMENT_ID_LEN = 128;

    public static final class_8710.class_9154<ClaimAchievementC2S> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "claim_achievement"));

    public static final class_9139<class_9129, ClaimAchievementC2S> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10788(value.achievementId(), MAX_ACHIEVEMENT_ID_LEN);
                buf.method_10804(value.stageIndex());
            },
            buf -> new ClaimAchievementC2S(
                buf.method_10800(MAX_ACHIEVEMENT_ID_LEN),
                buf.method_10816()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Returning the shared ID lets the networking layer match this payload to its codec.
        return ID;
    }
}
