/*
 * Carries a sync id and a category index, both written as VarInts and read back in write order.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record RequestShopCategoryOffersPayload(int syncId, int categoryIndex) implements class_8710 {
    public static final class_9154<RequestShopCategoryOffersPayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "request_shop_category_offers"));

    public static final class_9139<class_2540, RequestShopCategoryOffersPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                // A category index from 0 to 127 encodes in one byte. Nothing here range-checks
                // the value, so a negative or out-of-range index passes through unchanged.
                buf.method_10804(value.categoryIndex);
            },
            buf -> new RequestShopCategoryOffersPayload(buf.method_10816(), buf.method_10816()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
