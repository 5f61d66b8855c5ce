/*
 * Network payload on torrovel-legends:request_state whose single field is a placeholder string, so
 * apart from its channel id it carries no data.
 */
package com.torrovel.core.legends.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record RequestStateC2S(String dummy) implements class_8710 {
    public static final class_8710.class_9154<RequestStateC2S> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "request_state"));

    /**
     * One-field tuple codec: the string codec writes the placeholder, and the record constructor
     * rebuilds it on read.
     */
    public static final class_9139<class_9129, RequestStateC2S> CODEC =
        class_9139.method_56434(
            class_9135.field_48554,
            RequestStateC2S::dummy,
            RequestStateC2S::new
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
