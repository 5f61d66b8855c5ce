/*
 * Payload record tagged torrovel-nexus:quest_history that pairs a chain id with a JSON history
 * string.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record QuestHistoryPayload(String chainId, String historyJson) implements class_8710 {
    public static final class_8710.class_9154<QuestHistoryPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "quest_history"));

    /**
     * chainId is encoded with field_48554 and historyJson with the 256 * 1024 = 262144 bound, and
     * both are written and read in this order.
     */
    public static final class_9139<class_9129, QuestHistoryPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, QuestHistoryPayload::chainId,
            class_9135.method_56364(256 * 1024), QuestHistoryPayload::historyJson,
            QuestHistoryPayload::new
    );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
