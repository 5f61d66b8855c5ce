/*
 * Carries a direction and a proximity value as a network payload, with a codec that writes and
 * reads both fields in one fixed order and a type id the payload reports for dispatch.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncTraceBearingPayload(int direction, int proximity) implements class_8710 {

    public static final class_8710.class_9154<SyncTraceBearingPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "sync_trace_bearing"));

    public static final class_9139<class_9129, SyncTraceBearingPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncTraceBearingPayload decode(class_9129 buf) {
                    // Reads two signed bytes, direction first, so each decoded field lies in the
                    // range -128 to 127.
                    return new SyncTraceBearingPayload(buf.readByte(), buf.readByte());
                }

                @Override
                public void encode(class_9129 buf, SyncTraceBearingPayload p) {
                    // This order must match decode, or direction and proximity would swap on the
                    // receiving side.
                    buf.method_52997(p.direction());
                    buf.method_52997(p.proximity());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
