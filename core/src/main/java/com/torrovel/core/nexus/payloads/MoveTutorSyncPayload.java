/*
 * Payload record tagged torrovel-nexus:move_tutor_sync that carries a sync id and a JSON string.
 * CODEC writes syncId with class_9135.field_49675 and wireJson with the 256 * 1024 = 262144 bound
 * given to method_56364, then decodes them back in that order into the constructor.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MoveTutorSyncPayload(int syncId, String wireJson) implements class_8710 {
    public static final class_8710.class_9154<MoveTutorSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "move_tutor_sync"));
    public static final class_9139<class_9129, MoveTutorSyncPayload> CODEC = class_9139.method_56435(
            class_9135.field_49675, MoveTutorSyncPayload::syncId,
            class_9135.method_56364(256 * 1024), MoveTutorSyncPayload::wireJson,
            MoveTutorSyncPayload::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
