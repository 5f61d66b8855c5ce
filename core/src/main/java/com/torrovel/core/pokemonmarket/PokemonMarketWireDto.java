/*
 * Gson binds the server's market JSON onto these public fields through the snake_case keys in
 * @SerializedName, so those keys, not the Java field names, are what must match the server. The
 * top level holds a summary per species, the player's own listings and party, and market-wide fee
 * and minimum-price settings. Listings and party slots carry per-Pokémon detail such as types,
 * nature, ability, flags, and six IVs and EVs each.
 */
package com.torrovel.core.pokemonmarket;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * DTOs for the JSON market data received from the server.
 */
@Environment(EnvType.CLIENT)
public class PokemonMarketWireDto {
    /**
     * The class has a no-argument constructor, so Gson runs these initializers and a key missing
     * from the JSON leaves an empty list rather than null.
     */
    @SerializedName("species") public List<SpeciesDto> species = new ArrayList<>();
    @SerializedName("my_listings") public List<ListingDto> myListings = new ArrayList<>();
    @SerializedName("my_party") public List<PartySlotDto> myParty = new ArrayList<>();
    /**
     * The defaults of 1000 and 1 apply only when the snapshot omits these keys.
     */
    @SerializedName("fee_bps") public int feeBps = 1000;
    @SerializedName("min_price") public long minPrice = 1L;

    @Environment(EnvType.CLIENT)
    public static class SpeciesDto {
        @SerializedName("species_id") public String speciesId;
        @SerializedName("display_name") public String displayName;
        @SerializedName("listing_count") public int listingCount;
        @SerializedName("cheapest_price") public long cheapestPrice;
    }

    @Environment(EnvType.CLIENT)
    public static class ListingDto {
        @SerializedName("listing_id") public String listingId;
        @SerializedName("seller_uuid") public String sellerUuid;
        @SerializedName("seller_name") public String sellerName;
        @SerializedName("species_id") public String speciesId;
        @SerializedName("display_summary") public String displaySummary;
        @SerializedName("level") public int level;
        /**
         * The server sends this total separately from the six per-stat IVs below, and nothing here
         * computes it from them.
         */
        @SerializedName("iv_total") public int ivTotal;
        @SerializedName("shiny") public boolean shiny;
        @SerializedName("legendary") public boolean legendary;
        @SerializedName("mythical") public boolean mythical;
        @SerializedName("ultra_beast") public boolean ultraBeast;
        @SerializedName("price") public long price;
        /**
         * The expiry time and the expired flag further down both come from the server, and this
         * class does not derive one from the other.
         */
        @SerializedName("expires_at_ms") public long expiresAtMs;
        /**
         * This per-listing fee is a separate value from the market-wide fee_bps on the snapshot.
         * It defaults to 0 when the key is absent.
         */
        @SerializedName("fee_bps") public int feeBps;
        @SerializedName("primary_type") public String primaryType;
        @SerializedName("secondary_type") public String secondaryType;
        @SerializedName("nature") public String nature;
        @SerializedName("ability") public String ability;
        @SerializedName("iv_hp") public int ivHp;
        @SerializedName("iv_atk") public int ivAtk;
        @SerializedName("iv_def") public int ivDef;
        @SerializedName("iv_spa") public int ivSpa;
        @SerializedName("iv_spd") public int ivSpd;
        @SerializedName("iv_spe") public int ivSpe;
        @SerializedName("ev_hp") public int evHp;
        @SerializedName("ev_atk") public int evAtk;
        @SerializedName("ev_def") public int evDef;
        @SerializedName("ev_spa") public int evSpa;
        @SerializedName("ev_spd") public int evSpd;
        @SerializedName("ev_spe") public int evSpe;
        @SerializedName("expired") public boolean expired;
        /**
         * Unlike the other booleans, which default to false, accessible stays true when the JSON
         * omits it.
         */
        @SerializedName("accessible") public boolean accessible = true;
    }

    @Environment(EnvType.CLIENT)
    public static class PartySlotDto {
        /**
         * An int field, so a slot missing from the JSON reads as 0.
         */
        @SerializedName("slot") public int slot;
        @SerializedName("species_id") public String speciesId;
        @SerializedName("summary") public String summary;
        @SerializedName("level") public int level;
        @SerializedName("primary_type") public String primaryType;
        @SerializedName("secondary_type") public String secondaryType;
        @SerializedName("nature") public String nature;
        @SerializedName("ability") public String ability;
        @SerializedName("shiny") public boolean shiny;
        @SerializedName("legendary") public boolean legendary;
        @SerializedName("mythical") public boolean mythical;
        @SerializedName("ultra_beast") public boolean ultraBeast;
        @SerializedName("iv_hp") public int ivHp;
        @SerializedName("iv_atk") public int ivAtk;
        @SerializedName("iv_def") public int ivDef;
        @SerializedName("iv_spa") public int ivSpa;
        @SerializedName("iv_spd") public int ivSpd;
        @SerializedName("iv_spe") public int ivSpe;
        @SerializedName("ev_hp") public int evHp;
        @SerializedName("ev_atk") public int evAtk;
        @SerializedName("ev_def") public int evDef;
        @SerializedName("ev_spa") public int evSpa;
        @SerializedName("ev_spd") public int evSpd;
        @SerializedName("ev_spe") public int evSpe;
    }
}
