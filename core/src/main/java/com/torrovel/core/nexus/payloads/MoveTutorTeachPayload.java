/*
 * A client request that carries a sync id, a party slot index and a move name on its own channel,
 * with a codec covering all three fields.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C → S: player requests learning {@code moveName} for party slot {@code partySlot}.
 */
public record MoveTutorTeachPayload(int syncId, int partySlot, String moveName)
        implements class_8710 {

    public static final class_8710.class_9154<MoveTutorTeachPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "move_tutor_teach"));
    /**
     * This codec takes three codec and getter pairs: the two ints go on the wire before the
     * string, in the same order as the constructor's parameters, so a changed field order must be
     * mirrored here.
     */
    public static final class_9139<class_9129, MoveTutorTeachPayload> CODEC = class_9139.method_56436(
            class_9135.field_49675,     MoveTutorTeachPayload::syncId,
            class_9135.field_49675,     MoveTutorTeachPayload::partySlot,
            class_9135.field_48554,     MoveTutorTeachPayload::moveName,
            MoveTutorTeachPayload::new
    );

    /**
     * Returning ID is what ties an instance to the codec registered for this channel.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
