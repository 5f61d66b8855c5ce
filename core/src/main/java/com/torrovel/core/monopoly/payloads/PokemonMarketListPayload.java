/*
 * Carries a sync id, a party slot index and a price, written as two VarInts followed by an
 * eight-byte long and decoded in the same order.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record PokemonMarketListPayload(int syncId, int partySlot, long price) implements class_8710 {
    public static final class_9154<PokemonMarketListPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "pokemon_market_list"));

    public static final class_9139<class_2540, PokemonMarketListPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // partySlot is a VarInt, so a small index such as 3 takes one byte, while a
                // negative index takes five. The value is not range-checked here.
                buf.method_10804(value.partySlot);
                buf.method_52974(value.price);
            },
            buf -> new PokemonMarketListPayload(buf.method_10816(), buf.method_10816(), buf.readLong()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
