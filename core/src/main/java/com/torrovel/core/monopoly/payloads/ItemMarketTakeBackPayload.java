/*
 * Carries a sync id and a listing id for taking back an item-market listing. The layout matches
 * PokemonMarketTakeBackPayload and PokemonMarketBuyPayload field for field, so the distinct ID is
 * what separates them.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketTakeBackPayload(int syncId, String listingId) implements class_8710 {
    public static final class_9154<ItemMarketTakeBackPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_take_back"));

    public static final class_9139<class_2540, ItemMarketTakeBackPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null listing id becomes "". The id is capped at 64 characters, as in the other
                // listing-id payloads.
                buf.method_10788(value.listingId == null ? "" : value.listingId, 64);
            },
            buf -> new ItemMarketTakeBackPayload(buf.method_10816(), buf.method_10800(64)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
