/*
 * Carries a price reply for one slot: sync id, slot index, item id, price and count. The encoder
 * writes the five fields in declaration order, and the decoder reads them back in that same order.
 * A change to one lambda must be matched in the other, or every field after the change is misread.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record BankPriceResponsePayload(int syncId, int slotIndex, String itemId, long price, int count)
        implements class_8710 {
    public static final class_9154<BankPriceResponsePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "bank_price_response"));

    public static final class_9139<class_2540, BankPriceResponsePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10804(value.slotIndex);
                // A null item id is sent as the empty string, so the decoded record never holds
                // null. An id longer than 256 characters fails to encode.
                buf.method_10788(value.itemId == null ? "" : value.itemId, 256);
                buf.method_52974(value.price);
                buf.method_10804(value.count);
            },
            buf -> new BankPriceResponsePayload(
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10800(256),
                    buf.readLong(),
                    buf.method_10816()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
