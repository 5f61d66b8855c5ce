/*
 * Two-field payload: a sync id as a VarInt, then a per-unit price as a long, read back in the same
 * order.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketListPayload(int syncId, long pricePerUnit) implements class_8710 {
    public static final class_9154<ItemMarketListPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_list"));

    public static final class_9139<class_2540, ItemMarketListPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // The price is written as a plain long rather than a VarInt, so it always takes 8
                // bytes, matching buf.readLong() in the decoder.
                buf.method_52974(value.pricePerUnit);
            },
            buf -> new ItemMarketListPayload(buf.method_10816(), buf.readLong()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
