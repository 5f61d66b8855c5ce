/*
 * Pairs an integer sync id with a JSON text under its own channel identifier, and supplies a codec
 * so the networking layer can encode and decode it.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S → C: server pushes the move tutor state to the client as a small JSON string.
 */
public record MoveTutorSyncPayload(int syncId, String wireJson) implements class_8710 {

    public static final class_8710.class_9154<MoveTutorSyncPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "move_tutor_sync"));
    /**
     * Each getter is paired with a field codec in declaration order: syncId is written before
     * wireJson, and both are read back in that order into the canonical constructor.
     */
    public static final class_9139<class_9129, MoveTutorSyncPayload> CODEC = class_9139.method_56435(
            class_9135.field_49675,     MoveTutorSyncPayload::syncId,
            class_9135.field_48554,     MoveTutorSyncPayload::wireJson,
            MoveTutorSyncPayload::new
    );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
