package com.torrovel.core.league.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client-to-server request naming one slot. Its channel id is under the "torrovel-core" namespace,
 * so a receiver registered under any other namespace won't match.
 */
public record AcceptNextChallengerPayload(String slotId) implements class_8710 {
    public static final class_8710.class_9154<AcceptNextChallengerPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "accept_next_challenger"));
    public static final class_9139<class_9129, AcceptNextChallengerPayload> CODEC = new class_9139<class_9129, AcceptNextChallengerPayload>() {
        @Override public AcceptNextChallengerPayload decode(class_9129 buf) {
            return new AcceptNextChallengerPayload(buf.method_19772());
        }
        @Override public void encode(class_9129 buf, AcceptNextChallengerPayload value) {
            // A null slotId is sent as "", so the receiver sees "" rather than null.
            buf.method_10814(value.slotId() == null ? "" : value.slotId());
        }
    };
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
