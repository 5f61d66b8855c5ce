/*
 * Carries a sync id, a category index and an offers JSON string of up to 262144 characters. The
 * first two fields line up with RequestShopCategoryOffersPayload, so a reply can carry back the
 * index it answers.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ShopCategoryOffersResponsePayload(int syncId, int categoryIndex, String offersJson)
        implements class_8710 {
    public static final class_9154<ShopCategoryOffersResponsePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "shop_category_offers_response"));

    public static final class_9139<class_2540, ShopCategoryOffersResponsePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10804(value.categoryIndex);
                // Null offers are written as "", so the receiver gets an empty string rather than
                // null. A string longer than 262144 characters fails to encode, and the decoder
                // rejects anything past the same cap.
                buf.method_10788(value.offersJson == null ? "" : value.offersJson, 262144);
            },
            buf -> new ShopCategoryOffersResponsePayload(
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10800(262144)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
