/*
 * Carries a sync id and a listing id. Unlike ItemMarketBuyPayload there is no count field, so the
 * decoder reads only a VarInt and one string.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PokemonMarketBuyPayload(int syncId, String listingId) implements class_8710 {
    public static final class_9154<PokemonMarketBuyPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "pokemon_market_buy"));

    public static final class_9139<class_2540, PokemonMarketBuyPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null listing id is sent as "". The 64-character limit applies on both encode
                // and decode.
                buf.method_10788(value.listingId == null ? "" : value.listingId, 64);
            },
            buf -> new PokemonMarketBuyPayload(buf.method_10816(), buf.method_10800(64)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
