/*
 * Network payload on torrovel-legends:claim_all whose only field is a placeholder string, so apart
 * from its channel id it carries no data.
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
public record ClaimAllC2S(String dummy) implements class_8710 {
    public static final class_8710.class_9154<ClaimAllC2S> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-legends", "claim_all"));

    /**
     * Tuple codec over one field: the string is written with the plain string codec and read back
     * through the record constructor.
     */
    public static final class_9139<class_9129, ClaimAllC2S> CODEC =
        class_9139.method_56434(
            class_9135.field_48554,
            ClaimAllC2S::dummy,
            ClaimAllC2S::new
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
