/*
 * Defines a client-side network payload holding a sync id and the Pokémon market as JSON, under
 * the id torrovel-monopoly:sync_pokemon_market that method_56479 returns for this payload type.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Payload carrying the Pokémon market as a JSON string.
 */
@Environment(EnvType.CLIENT)
public record SyncPokemonMarketPayload(int syncId, String wireJson) implements class_8710 {

    public static final class_8710.class_9154<SyncPokemonMarketPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "sync_pokemon_market"));

    /**
     * Encoding writes the sync id then the string, so the decoding lambda must read them in that
     * same order with the same 1_048_576 cap.
     */
    public static final class_9139<class_2540, SyncPokemonMarketPayload> CODEC =
        class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10788(value.wireJson, 1_048_576);
            },
            buf -> new SyncPokemonMarketPayload(buf.method_10816(), buf.method_10800(1_048_576))
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
