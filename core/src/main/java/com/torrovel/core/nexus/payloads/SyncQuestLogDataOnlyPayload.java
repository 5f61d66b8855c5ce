/*
 * Payload record tagged torrovel-nexus:sync_quest_log_data_only that holds only a quest log JSON
 * string.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncQuestLogDataOnlyPayload(String questLogJson) implements class_8710 {
    public static final class_8710.class_9154<SyncQuestLogDataOnlyPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "sync_quest_log_data_only"));
    /**
     * The one-field codec writes questLogJson with the 256 * 1024 = 262144 bound from method_56364
     * and passes the decoded string straight to the constructor.
     */
    public static final class_9139<class_9129, SyncQuestLogDataOnlyPayload> CODEC = class_9139.method_56434(
            class_9135.method_56364(256 * 1024), SyncQuestLogDataOnlyPayload::questLogJson,
            SyncQuestLogDataOnlyPayload::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
