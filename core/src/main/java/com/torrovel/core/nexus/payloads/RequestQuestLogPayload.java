/*
 * Empty payload whose arrival alone is the request; it carries no fields under the
 * request_quest_log id.
 */
package com.torrovel.core.nexus.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestQuestLogPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestQuestLogPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-nexus", "request_quest_log"));
    /**
     * With no fields to encode, the codec is built from one fixed instance instead of from field
     * getters.
     */
    public static final class_9139<class_9129, RequestQuestLogPayload> CODEC = class_9139.method_56431(
            new RequestQuestLogPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
