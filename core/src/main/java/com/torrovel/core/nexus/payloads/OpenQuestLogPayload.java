/*
 * Single-field payload holding the whole quest log as one JSON string, which the record neither
 * validates nor parses.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenQuestLogPayload(String questLogJson) implements class_8710 {
    public static final class_8710.class_9154<OpenQuestLogPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "open_quest_log"));
    /**
     * One string codec is bound to questLogJson, and the constructor rebuilds the record from the
     * decoded value.
     */
    public static final class_9139<class_9129, OpenQuestLogPayload> CODEC = class_9139.method_56434(
            class_9135.field_48554, OpenQuestLogPayload::questLogJson,
            OpenQuestLogPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
