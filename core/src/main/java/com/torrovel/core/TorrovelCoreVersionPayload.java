package com.torrovel.core;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S payload: client → server.
 * Declares the client's Torrovel-Core version so the server can enforce its
 * minimum supported version.
 */
public record TorrovelCoreVersionPayload(String version) implements class_8710 {
    /**
     * Namespace "torrovel-core" and path "version" must match the id the client registers for this
     * payload.
     */
    public static final class_8710.class_9154<TorrovelCoreVersionPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "version"));

    /**
     * Encodes the single version string. Client and server must share this layout.
     */
    public static final class_9139<class_9129, TorrovelCoreVersionPayload> CODEC =
        class_9139.method_56434(class_9135.field_48554, TorrovelCoreVersionPayload::version,
                          TorrovelCoreVersionPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
