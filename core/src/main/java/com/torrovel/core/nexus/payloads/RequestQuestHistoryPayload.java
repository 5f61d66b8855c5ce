/*
 * Network payload that names a single quest chain id, under the request_quest_history identifier.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RequestQuestHistoryPayload(String chainId) implements class_8710 {
    public static final class_8710.class_9154<RequestQuestHistoryPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-nexus", "request_quest_history"));
    /**
     * The one-field codec writes chainId with the string codec and passes the decoded string
     * straight to the constructor.
     */
    public static final class_9139<class_9129, RequestQuestHistoryPayload> CODEC = class_9139.method_56434(
        class_9135.field_48554, RequestQuestHistoryPayload::chainId,
        RequestQuestHistoryPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
