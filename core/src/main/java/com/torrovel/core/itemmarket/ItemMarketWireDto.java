/*
 * Gives Gson the field layout of the item-market sync JSON, with nested types for identity
 * summaries and single listings; SerializedName maps each snake_case key to its field.
 */
package com.torrovel.core.itemmarket;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side model of the item-market sync JSON.
 */
@Environment(EnvType.CLIENT)
public class ItemMarketWireDto {
    /**
     * Gson builds these objects through the no-argument constructor, so keys absent from the JSON
     * keep these initial values, while an explicit null still overwrites them.
     */
    @SerializedName("identities") public List<IdentityDto> identities = new ArrayList<>();
    @SerializedName("my_listings") public List<ListingDto> myListings = new ArrayList<>();
    @SerializedName("fee_bps") public int feeBps = 1000;
    @SerializedName("min_price") public long minPrice = 1L;

    @Environment(EnvType.CLIENT)
    public static class IdentityDto {
        /**
         * Used as the key for ItemMarketClientState's listing cache and pending set.
         */
        @SerializedName("identity_hash") public String identityHash;
        @SerializedName("item_id") public String itemId;
        @SerializedName("components_json") public String componentsJson;
        @SerializedName("listing_count") public int listingCount;
        @SerializedName("cheapest_price") public long cheapestPrice;
    }

    @Environment(EnvType.CLIENT)
    public static class ListingDto {
        /**
         * Instances come from the my_listings array and from the listings JSON parsed in
         * ItemMarketClientState.acceptListings.
         */
        @SerializedName("listing_id") public String listingId;
        @SerializedName("seller_uuid") public String sellerUuid;
        @SerializedName("seller_name") public String sellerName;
        @SerializedName("identity_hash") public String identityHash;
        @SerializedName("item_id") public String itemId;
        @SerializedName("components_json") public String componentsJson;
        @SerializedName("count") public int count;
        @SerializedName("price_per_unit") public long pricePerUnit;
        @SerializedName("expires_at_ms") public long expiresAtMs;
        @SerializedName("fee_bps") public int feeBps;
        @SerializedName("expired") public boolean expired;
    }
}
