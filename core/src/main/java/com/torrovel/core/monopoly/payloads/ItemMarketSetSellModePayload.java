/*
 * Carries a sync id and one boolean sell-mode flag for the item market. Its wire layout, a VarInt
 * followed by a single boolean byte, is the same as SetSellModePayload. Only the channel id under
 * ID tells the two apart.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketSetSellModePayload(int syncId, boolean sellMode) implements class_8710 {
    public static final class_9154<ItemMarketSetSellModePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_set_sell_mode"));

    public static final class_9139<class_2540, ItemMarketSetSellModePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_52964(value.sellMode);
            },
            buf -> new ItemMarketSetSellModePayload(buf.method_10816(), buf.readBoolean()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
