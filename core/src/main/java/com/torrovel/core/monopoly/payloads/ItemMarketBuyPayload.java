/*
 * Serializes a sync id, a listing id and a unit count for an item-market buy. Both lambdas keep
 * the order sync id, listing id, count.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketBuyPayload(int syncId, String listingId, int count) implements class_8710 {
    public static final class_9154<ItemMarketBuyPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_buy"));

    public static final class_9139<class_2540, ItemMarketBuyPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null listing id goes out as "" and comes back as "". The 64-character cap
                // applies both when writing and when reading.
                buf.method_10788(value.listingId == null ? "" : value.listingId, 64);
                buf.method_10804(value.count);
            },
            buf -> new ItemMarketBuyPayload(buf.method_10816(), buf.method_10800(64), buf.method_10816()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
