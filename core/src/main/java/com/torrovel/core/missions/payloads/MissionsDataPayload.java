/*
 * A network payload carrying mission data as one JSON string, registered as "missions_data" under
 * "torrovel-missions".
 */
package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MissionsDataPayload(String json) implements class_8710 {
    public static final class_8710.class_9154<MissionsDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "missions_data"));
    /**
     * The JSON is sent as an opaque string; parsing its contents is left to the receiver.
     */
    public static final class_9139<class_9129, MissionsDataPayload> CODEC =
            class_9139.method_56434(class_9135.field_48554, MissionsDataPayload::json, MissionsDataPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
