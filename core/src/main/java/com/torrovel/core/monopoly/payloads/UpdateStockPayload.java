/*
 * Defines a payload record of four ints (syncId, categoryIndex, offerIndex, newStock) under
 * "torrovel-monopoly" / "update_stock". It is laid out like BuyPayload, but with newStock in the
 * last slot.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record UpdateStockPayload(int syncId, int categoryIndex, int offerIndex, int newStock)
        implements class_8710 {

    public static final class_8710.class_9154<UpdateStockPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "update_stock"));

    public static final class_9139<class_2540, UpdateStockPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                // The decoder feeds its four reads into the constructor left to right, so
                // reordering these writes would swap fields on the receiving side, for example
                // offerIndex with newStock.
                buf.method_10804(value.syncId);
                buf.method_10804(value.categoryIndex);
                buf.method_10804(value.offerIndex);
                buf.method_10804(value.newStock);
            },
            buf -> new UpdateStockPayload(buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
