/*
 * Packs a player's extended pact state (whether a pact is active, the legendary species and tier,
 * and trace progress) into a network payload under the torrovel-pacts namespace, with a codec that
 * writes and reads its five fields in one fixed order.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Extended pact state sync sent to the client.
 */
public record SyncPactExtendedPayload(
        boolean hasActivePact,
        String  legendarySpecies,
        int     legendaryTier,
        int     tracesCompleted,
        int     totalTraces
) implements class_8710 {

    /**
     * Shared identifier for this payload type, returned by method_56479 for every instance.
     */
    public static final class_8710.class_9154<SyncPactExtendedPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "sync_pact_extended"));

    public static final class_9139<class_9129, SyncPactExtendedPayload> CODEC =
            new class_9139<>() {
                @Override public SyncPactExtendedPayload decode(class_9129 buf) {
                    // Reads fields in the same order encode writes them: the flag, the species
                    // string, then tier, completed and total traces; changing the order on only
                    // one side would misalign every later field.
                    return new SyncPactExtendedPayload(
                            buf.readBoolean(), buf.method_19772(),
                            buf.method_10816(), buf.method_10816(), buf.method_10816());
                }
                @Override public void encode(class_9129 buf, SyncPactExtendedPayload p) {
                    buf.method_52964(p.hasActivePact());
                    buf.method_10814(p.legendarySpecies());
                    buf.method_10804(p.legendaryTier());
                    buf.method_10804(p.tracesCompleted());
                    buf.method_10804(p.totalTraces());
                }
            };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
