/*
 * Carries a shrine position and a yes/no answer for a legendary summon, identified by
 * torrovel-pacts:confirm_legendary_summon. CODEC writes the position and then the boolean, and
 * reads them back in that order; a change to either side must be mirrored in the other, or the
 * boolean is read from the wrong bytes.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Confirms or cancels the legendary summon at a shrine. */
public record ConfirmLegendarySummonPayload(class_2338 pos, boolean confirmed) implements class_8710 {

    public static final class_8710.class_9154<ConfirmLegendarySummonPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "confirm_legendary_summon"));

    public static final class_9139<class_9129, ConfirmLegendarySummonPayload> CODEC =
            new class_9139<>() {
                @Override
                public ConfirmLegendarySummonPayload decode(class_9129 buf) {
                    // Java evaluates constructor arguments left to right, so the position is read
                    // before the boolean, matching encode.
                    return new ConfirmLegendarySummonPayload(buf.method_10811(), buf.readBoolean());
                }

                @Override
                public void encode(class_9129 buf, ConfirmLegendarySummonPayload p) {
                    buf.method_10807(p.pos());
                    buf.method_52964(p.confirmed());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
