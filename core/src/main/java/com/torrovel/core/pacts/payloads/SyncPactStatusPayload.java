/*
 * Carries a readiness flag and a species name, with no shrine position, under
 * torrovel-pacts:sync_pact_status. Unlike the shrine payloads, the boolean leads on the wire and
 * the string follows; decode reads them in that same order.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Carries whether a pact is ready and its species. */
public record SyncPactStatusPayload(boolean pactReady, String species)
        implements class_8710 {

    public static final class_8710.class_9154<SyncPactStatusPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "sync_pact_status"));

    public static final class_9139<class_9129, SyncPactStatusPayload> CODEC =
            new class_9139<>() {
                @Override public SyncPactStatusPayload decode(class_9129 buf) {
                    // The flag is read before the species string, matching the order encode writes
                    // them.
                    return new SyncPactStatusPayload(buf.readBoolean(), buf.method_19772());
                }
                @Override public void encode(class_9129 buf, SyncPactStatusPayload p) {
                    buf.method_52964(p.pactReady());
                    buf.method_10814(p.species());
                }
            };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
