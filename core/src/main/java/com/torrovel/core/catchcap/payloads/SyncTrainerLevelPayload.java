/*
 * Carries a trainer's level, total XP, XP still needed for the next level and two int thresholds
 * as a custom payload under the id torrovel-core:sync_trainer_level, serialized by a hand-written
 * codec that writes and reads the five fields in one fixed order.
 */
package com.torrovel.core.catchcap.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncTrainerLevelPayload(
        int level,
        long totalXp,
        long xpToNext,
        int normalThreshold,
        int impossibleThreshold
) implements class_8710 {

    /**
     * Every instance returns this one id from method_56479.
     */
    public static final class_8710.class_9154<SyncTrainerLevelPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "sync_trainer_level"));

    public static final class_9139<class_9129, SyncTrainerLevelPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncTrainerLevelPayload decode(class_9129 buf) {
                    // Reads the fields in declaration order (int, long, long, int, int), so the
                    // order of these calls must match the writes in encode or every later field is
                    // misread.
                    return new SyncTrainerLevelPayload(
                            buf.method_10816(), buf.method_10792(), buf.method_10792(),
                            buf.method_10816(), buf.method_10816()
                    );
                }

                @Override
                public void encode(class_9129 buf, SyncTrainerLevelPayload p) {
                    // Write order mirrors decode; adding or reordering a field means changing both
                    // methods together.
                    buf.method_10804(p.level());
                    buf.method_10791(p.totalXp());
                    buf.method_10791(p.xpToNext());
                    buf.method_10804(p.normalThreshold());
                    buf.method_10804(p.impossibleThreshold());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
