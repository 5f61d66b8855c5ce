package com.torrovel.core;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Empty payload used for Torrovel dependency checking.
 */
public record TorrovelCoreCheckPayload() implements class_8710 {
    /**
     * The channel id is "torrovel-core:check"; changing either part makes this a different channel.
     */
    public static final class_8710.class_9154<TorrovelCoreCheckPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "check"));

    /**
     * The codec is built around one shared empty instance, because the payload carries no fields.
     */
    public static final class_9139<class_9129, TorrovelCoreCheckPayload> CODEC =
            class_9139.method_56431(new TorrovelCoreCheckPayload());

    /**
     * Returns the ID that this payload is sent and received under.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
