/*
 * Pairs a sync id with an identity hash. The hash uses the same 64-character cap as the identity
 * hash in ItemMarketListingsResponsePayload, so any hash sent here also fits in the response.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketRequestListingsPayload(int syncId, String identityHash) implements class_8710 {
    public static final class_9154<ItemMarketRequestListingsPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_request_listings"));

    public static final class_9139<class_2540, ItemMarketRequestListingsPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null hash is encoded as "", so a decoded request never carries null.
                buf.method_10788(value.identityHash == null ? "" : value.identityHash, 64);
            },
            buf -> new ItemMarketRequestListingsPayload(buf.method_10816(), buf.method_10800(64)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
