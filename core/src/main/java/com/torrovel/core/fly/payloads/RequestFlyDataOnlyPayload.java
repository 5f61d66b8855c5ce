/*
 * Fieldless request for a silent refresh of fly data; with no components, only its ID under the
 * torrovel-fly namespace sets it apart from the full request, and CODEC is built from one fixed
 * instance.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client requests a silent fly data refresh (no map open). */
@Environment(EnvType.CLIENT)
public record RequestFlyDataOnlyPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestFlyDataOnlyPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "request_fly_data_only"));
    public static final class_9139<class_9129, RequestFlyDataOnlyPayload> CODEC =
            class_9139.method_56431(new RequestFlyDataOnlyPayload());

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
