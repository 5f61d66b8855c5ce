/*
 * Carries a sync id, a species id of up to 64 characters and a listings JSON string of up to
 * 262144 characters. The layout mirrors ItemMarketListingsResponsePayload, with the species id in
 * place of the identity hash.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PokemonMarketListingsResponsePayload(int syncId, String speciesId, String listingsJson)
        implements class_8710 {
    public static final class_9154<PokemonMarketListingsResponsePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "pokemon_market_listings_response"));

    public static final class_9139<class_2540, PokemonMarketListingsResponsePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10788(value.speciesId == null ? "" : value.speciesId, 64);
                // Both strings turn null into "" before writing, so the decoded record holds ""
                // wherever the sender had null. Either string over its cap fails to encode.
                buf.method_10788(value.listingsJson == null ? "" : value.listingsJson, 262144);
            },
            buf -> new PokemonMarketListingsResponsePayload(
                    buf.method_10816(),
                    buf.method_10800(64),
                    buf.method_10800(262144)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
