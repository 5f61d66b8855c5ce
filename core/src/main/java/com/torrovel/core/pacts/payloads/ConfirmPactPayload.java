/*
 * Carries a shrine position and an accept or decline answer for a pact, under
 * torrovel-pacts:confirm_pact. The wire layout is the position followed by one boolean, and encode
 * and decode keep that order.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Confirms or declines the pact at a shrine. */
public record ConfirmPactPayload(class_2338 pos, boolean confirmed) implements class_8710 {

    public static final class_8710.class_9154<ConfirmPactPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "confirm_pact"));

    public static final class_9139<class_9129, ConfirmPactPayload> CODEC =
            new class_9139<>() {
                @Override
                public ConfirmPactPayload decode(class_9129 buf) {
                    // Left-to-right argument evaluation makes this read the position first, then
                    // the flag, as encode wrote them.
                    return new ConfirmPactPayload(buf.method_10811(), buf.readBoolean());
                }

                @Override
                public void encode(class_9129 buf, ConfirmPactPayload p) {
                    buf.method_10807(p.pos());
                    buf.method_52964(p.confirmed());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
