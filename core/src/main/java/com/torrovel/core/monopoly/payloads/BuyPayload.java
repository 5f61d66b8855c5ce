/*
 * Defines a payload record of four ints (syncId, categoryIndex, offerIndex, amount) under
 * "torrovel-monopoly" / "buy". Its codec writes them in sequence and reads them back.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record BuyPayload(int syncId, int categoryIndex, int offerIndex, int amount)
        implements class_8710 {

    public static final class_8710.class_9154<BuyPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-monopoly", "buy"));

    public static final class_9139<class_2540, BuyPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                // The decoder passes its four reads into the constructor, which Java evaluates
                // left to right. This write order must therefore match the record's component
                // order, or amount and offerIndex would swap.
                buf.method_10804(value.syncId);
                buf.method_10804(value.categoryIndex);
                buf.method_10804(value.offerIndex);
                buf.method_10804(value.amount);
            },
            buf -> new BuyPayload(buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
