/*
 * A field-less payload registered as "open_gui" under "torrovel-missions"; its arrival alone is
 * the message.
 */
package com.torrovel.core.missions.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenGuiPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenGuiPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-missions", "open_gui"));
    /**
     * Built from one fixed instance, since there are no fields to encode.
     */
    public static final class_9139<class_9129, OpenGuiPayload> CODEC =
            class_9139.method_56431(new OpenGuiPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
