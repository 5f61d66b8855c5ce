/*
 * Carries a sync id, an identity hash of up to 64 characters and a listings JSON string of up to
 * 262144 characters. The decoder reads the three fields in the order the encoder writes them.
 */
package com.torrovel.core.monopoly.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

@Environment(EnvType.CLIENT)
public record ItemMarketListingsResponsePayload(int syncId, String identityHash, String listingsJson)
        implements class_8710 {
    public static final class_9154<ItemMarketListingsResponsePayload> ID = new class_9154(
            class_2960.method_60655("torrovel-monopoly", "item_market_listings_response"));

    public static final class_9139<class_2540, ItemMarketListingsResponsePayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.syncId);
                buf.method_10788(value.identityHash == null ? "" : value.identityHash, 64);
                // The 262144 cap applies on both sides, so a listings string past it fails to
                // encode and the sender must keep the JSON within that size. A null value is sent
                // as "", so the receiver sees an empty string rather than null.
                buf.method_10788(value.listingsJson == null ? "" : value.listingsJson, 262144);
            },
            buf -> new ItemMarketListingsResponsePayload(
                    buf.method_10816(),
                    buf.method_10800(64),
                    buf.method_10800(262144)));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
