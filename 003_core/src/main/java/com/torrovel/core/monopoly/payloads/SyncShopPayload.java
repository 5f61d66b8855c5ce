/*
 * Defines a payload record of syncId, shopId and shopJson under identifier "torrovel-monopoly" /
 * "sync_shop", with a class_9139 codec whose first lambda writes the fields and whose second
 * builds the record from them.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record SyncShopPayload(int syncId, String shopId, String shopJson) implements class_8710 {

    public static final class_8710.class_9154<SyncShopPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "sync_shop"));

    /**
     * Both lambdas must stay in step: syncId, shopId, then shopJson, with the same 128 and 262144
     * bounds on each string.
     */
    public static final class_9139<class_2540, SyncShopPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10788(value.shopId, 128);
                buf.method_10788(value.shopJson, 262144);
            },
            buf -> new SyncShopPayload(buf.method_10816(), buf.method_10800(128), buf.method_10800(262144))
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
