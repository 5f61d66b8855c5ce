/*
 * Network payload with an achievement id, stage index and unlock timestamp, registered under
 * torrovel-legends:achievement_unlocked; the decoder reads the fields in the same order the
 * encoder writes them.
 */
package com.torrovel.core.legends.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record AchievementUnlockedS2C(
    String achievementId,
    int stageIndex,
    long unlockedAt
) implements class_8710 {
    /**
     * The same 128-character cap applies on both sides, so a longer id throws during encoding or
     * decoding rather than being truncated.
     */
    public static final int MAX_ACHIEVEMENT_ID_LEN = 128;

    public static final class_8710.class_9154<AchievementUnlockedS2C> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "achievement_unlocked"));

    public static final class_9139<class_9129, AchievementUnlockedS2C> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10788(value.achievementId(), MAX_ACHIEVEMENT_ID_LEN);
                buf.method_10804(value.stageIndex());
                // Written as a fixed eight-byte long, unlike the variable-length stage index
                // before it.
                buf.method_10791(value.unlockedAt());
            },
            buf -> new AchievementUnlockedS2C(
                buf.method_10800(MAX_ACHIEVEMENT_ID_LEN),
                buf.method_10816(),
                buf.method_10792()
            )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
