/*
 * Asks the server to toggle this player's visibility on the fly map, and
 * FlyClientNetworking.sendToggleMapVisibility sends it. The record has no components, so CODEC is
 * built from a single instance. Only the id torrovel-fly:toggle_map_visibility identifies the
 * message.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client -> Server: toggle player visibility on the fly map. */
@Environment(EnvType.CLIENT)
public record ToggleMapVisibilityPayload() implements class_8710 {
    public static final class_8710.class_9154<ToggleMapVisibilityPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "toggle_map_visibility"));
    public static final class_9139<class_9129, ToggleMapVisibilityPayload> CODEC =
            class_9139.method_56431(new ToggleMapVisibilityPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
