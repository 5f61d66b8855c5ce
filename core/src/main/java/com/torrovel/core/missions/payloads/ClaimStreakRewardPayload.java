package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Claim request for a streak reward, keyed by a category string. The id path "claim_streak" must
 * stay unique within "torrovel-missions".
 */
public record ClaimStreakRewardPayload(String category) implements class_8710 {
    public static final class_8710.class_9154<ClaimStreakRewardPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "claim_streak"));
    public static final class_9139<class_9129, ClaimStreakRewardPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, ClaimStreakRewardPayload::category,
                              ClaimStreakRewardPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
