/*
 * Carries a sync id and a species id. The species id uses the same 64-character cap as the one in
 * PokemonMarketListingsResponsePayload, so any species id accepted here also fits in that
 * response.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PokemonMarketRequestListingsPayload(int syncId, String speciesId) implements class_8710 {
    public static final class_9154<PokemonMarketRequestListingsPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "pokemon_market_request_listings"));

    public static final class_9139<class_2540, PokemonMarketRequestListingsPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A null species id is sent as "", and anything longer than 64 characters is
                // rejected.
                buf.method_10788(value.speciesId == null ? "" : value.speciesId, 64);
            },
            buf -> new PokemonMarketRequestListingsPayload(buf.method_10816(), buf.method_10800(64)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
