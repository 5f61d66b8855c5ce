/*
 * Carries a sync id, a slot index and an item id. These match the first three fields of
 * BankPriceResponsePayload in order, type and 256-character item-id cap, so a response can echo
 * the query's values.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record QueryBankPricePayload(int syncId, int slotIndex, String itemId) implements class_8710 {
    public static final class_9154<QueryBankPricePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "query_bank_price"));

    public static final class_9139<class_2540, QueryBankPricePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10804(value.slotIndex);
                // A null item id becomes "", and an id over 256 characters fails to encode.
                buf.method_10788(value.itemId == null ? "" : value.itemId, 256);
            },
            buf -> new QueryBankPricePayload(
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10800(256)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
