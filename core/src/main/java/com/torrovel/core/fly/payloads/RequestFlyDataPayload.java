/*
 * Asks the server for fly map data; the reply handled on the client is SyncFlyDataPayload. The
 * record has no components, so CODEC is built from one shared instance. Only the type id
 * torrovel-fly:request_fly_data identifies the message.
 */
package com.torrovel.core.fly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client -> Server: request fly map data. */
@Environment(EnvType.CLIENT)
public record RequestFlyDataPayload() implements class_8710 {
    public static final class_8710.class_9154<RequestFlyDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-fly", "request_fly_data"));
    public static final class_9139<class_9129, RequestFlyDataPayload> CODEC =
            class_9139.method_56431(new RequestFlyDataPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
