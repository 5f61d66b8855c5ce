/*
 * Gson target for the shop JSON: SerializedName maps the snake_case keys to fields, and field
 * initialisers supply defaults for keys the JSON leaves out. A shop holds buy categories, and each
 * category holds its offers. ClientShopState may replace a category's offers list after the first
 * parse.
 */
package com.torrovel.core.monopoly;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side typed view of the shop data. Only includes fields needed to render
 * the GUI (buy categories and their offers).
 */
@Environment(EnvType.CLIENT)
public class ShopWireDto {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name = "Shop";
    @SerializedName("buy_categories") public List<CategoryDto> buyCategories = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public static class CategoryDto {
        @SerializedName("name") public String name = "";
        @SerializedName("icon") public String icon;
        @SerializedName("offers") public List<OfferDto> offers = new ArrayList<>();
        /**
         * Read directly from the JSON, separately from offers. The offers list can stay empty
         * until the category's offers are fetched.
         */
        @SerializedName("offer_count") public int offerCount = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class OfferDto {
        @SerializedName("item") public String item;
        @SerializedName("count") public int count = 1;
        @SerializedName("price") public long price = 0L;
        /**
         * Defaults to -1 when the key is absent; applyStockUpdate overwrites this field in place.
         */
        @SerializedName("stock") public int stock = -1;
        @SerializedName("display_name") public String displayName;
        @SerializedName("lore") public List<String> lore = new ArrayList<>();
    }
}
