/*
 * Network payload with an achievement id, stage index, one-byte result code and claim timestamp,
 * registered under torrovel-legends:achievement_claimed; its codec writes and reads the four
 * fields in one fixed order.
 */
package com.torrovel.core.legends.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record AchievementClaimedS2C(
    String achievementId,
    int stageIndex,
    byte resultCode,
    long claimedAt
) implements class_8710 {
    /**
     * Passed to both the string write and the string read, so an id longer than 128 characters
     * fails encoding or decoding instead of being cut.
     */
    public static final int MAX_ACHIEVEMENT_ID_LEN = 128;

    public static final class_8710.class_9154<AchievementClaimedS2C> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "achievement_claimed"));

    public static final class_9139<class_9129, AchievementClaimedS2C> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10788(value.achievementId(), MAX_ACHIEVEMENT_ID_LEN);
                // Written as a variable-length int, so an index below 128, such as 3, costs one
                // byte.
                buf.method_10804(value.stageIndex());
                buf.method_52997(value.resultCode());
                buf.method_10791(value.claimedAt());
            },
            buf -> new AchievementClaimedS2C(
                buf.method_10800(MAX_ACHIEVEMENT_ID_LEN),
                buf.method_10816(),
                buf.readByte(),
                buf.method_10792()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
