/*
 * Gson target for the synced shop: a shop with buy/sell flags and two category lists, each
 * category holding offers. Fields start with defaults, so a key missing from the JSON leaves
 * values such as name "Shop", canBuy true, canSell false, count 1, stock -1 and empty lists.
 */
package com.torrovel.core.monopoly;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side shop DTOs that Gson deserializes the synced shop JSON into.
 * Field names on the wire are given by the {@link SerializedName} annotations.
 */
@Environment(EnvType.CLIENT)
public class ShopWireDto {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name = "Shop";

    @SerializedName("can_buy")
    public boolean canBuy = true;

    @SerializedName("can_sell")
    public boolean canSell = false;

    @SerializedName("buy_categories")
    public List<CategoryDto> buyCategories = new ArrayList<>();

    @SerializedName("sell_categories")
    public List<CategoryDto> sellCategories = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public static class CategoryDto {
        @SerializedName("name")
        public String name = "";

        @SerializedName("icon")
        public String icon;

        @SerializedName("offers")
        public List<OfferDto> offers = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class OfferDto {
        @SerializedName("item")
        public String item;

        /**
         * Items per offer unit: the buy tooltip shows count × amount, and selling pays only for
         * whole groups of count.
         */
        @SerializedName("count")
        public int count = 1;

        /**
         * Price for one unit of count items, multiplied by amount when buying or by whole groups
         * when selling.
         */
        @SerializedName("price")
        public long price = 0L;

        /** {@code -1} means unlimited. */
        @SerializedName("stock")
        public int stock = -1;

        @SerializedName("display_name")
        public String displayName;

        @SerializedName("lore")
        public List<String> lore = new ArrayList<>();
    }
}
