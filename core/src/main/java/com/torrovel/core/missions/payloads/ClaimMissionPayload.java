/*
 * A network payload carrying one mission id string, registered as "claim_mission" under
 * "torrovel-missions".
 */
package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClaimMissionPayload(String missionId) implements class_8710 {
    public static final class_8710.class_9154<ClaimMissionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "claim_mission"));
    /**
     * The codec writes and reads just the id string, so both ends must use this record.
     */
    public static final class_9139<class_9129, ClaimMissionPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, ClaimMissionPayload::missionId, ClaimMissionPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
