/*
 * Carries a sync id and a listing id. The byte layout is the same as PokemonMarketBuyPayload, so
 * only the channel id under ID separates a take-back from a buy.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PokemonMarketTakeBackPayload(int syncId, String listingId) implements class_8710 {
    public static final class_9154<PokemonMarketTakeBackPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "pokemon_market_take_back"));

    public static final class_9139<class_2540, PokemonMarketTakeBackPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null listing id is encoded as "", so a decoded record never holds null. The
                // same 64-character cap is used on read.
                buf.method_10788(value.listingId == null ? "" : value.listingId, 64);
            },
            buf -> new PokemonMarketTakeBackPayload(buf.method_10816(), buf.method_10800(64)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
