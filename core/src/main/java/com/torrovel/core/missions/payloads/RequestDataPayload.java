/*
 * A field-less payload registered as "request_data" under "torrovel-missions"; sending it is the
 * whole request.
 */
package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestDataPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "request_data"));
    /**
     * Uses one fixed instance as its codec because the record holds no data.
     */
    public static final class_9139<class_9129, RequestDataPayload> CODEC =
            class_9139.method_56431(new RequestDataPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
