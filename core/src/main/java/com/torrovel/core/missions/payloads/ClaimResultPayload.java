/*
 * A network payload with a success flag and a message string, registered as "claim_result" under
 * "torrovel-missions".
 */
package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClaimResultPayload(boolean success, String message) implements class_8710 {
    public static final class_8710.class_9154<ClaimResultPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "claim_result"));
    /**
     * The boolean is encoded before the string; the decoder reads the fields back in that same
     * order, so the two must not be swapped.
     */
    public static final class_9139<class_9129, ClaimResultPayload> CODEC =
            class_9139.method_56435(class_9135.field_48547, ClaimResultPayload::success,
                              class_9135.field_48554, ClaimResultPayload::message,
                              ClaimResultPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
