/*
 * Keeps the last market snapshot and the per-species listing lists in static fields that every
 * caller shares. The flow is: acceptSync installs a new snapshot, markPending flags a species
 * before its listings are asked for, and acceptListings stores the reply and clears that flag.
 * isPending and getCachedListings report where each species stands.
 */
package com.torrovel.core.pokemonmarket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side market state. Listing pages are cached per species and discarded
 * whenever a new sync arrives; responses for an older sync id are ignored.
 */
@Environment(EnvType.CLIENT)
public final class PokemonMarketClientState {

    private static final Gson GSON = new Gson();
    /**
     * -1 means no sync has been received yet, and clear() resets it to that value.
     */
    private static volatile int currentSyncId = -1;
    private static volatile PokemonMarketWireDto current;
    private static final Map<String, List<PokemonMarketWireDto.ListingDto>> detailCache = new HashMap<>();
    private static final Set<String> pendingRequests = new HashSet<>();

    private PokemonMarketClientState() {}

    public static void acceptSync(int syncId, String json) {
        currentSyncId = syncId;
        try {
            current = GSON.fromJson(json, PokemonMarketWireDto.class);
        } catch (Exception ignored) {
            current = null;
        }
        detailCache.clear();
        pendingRequests.clear();
    }

    public static void acceptListings(int syncId, String speciesId, String listingsJson) {
        if (syncId != currentSyncId) return;
        if (speciesId == null || speciesId.isEmpty()) return;
        try {
            List<PokemonMarketWireDto.ListingDto> listings =
                GSON.fromJson(listingsJson, new TypeToken<List<PokemonMarketWireDto.ListingDto>>() {}.getType());
            // A null or unparsable body is stored as an empty list. As a result, getCachedListings
            // returns an empty list for a species that was fetched but gave nothing usable, and
            // null only for a species not fetched under the current sync.
            detailCache.put(speciesId, listings == null ? List.of() : listings);
        } catch (Exception ignored) {
            detailCache.put(speciesId, List.of());
        }
        // The pending mark is cleared after both a good parse and a failed one. Replies rejected
        // by the checks above leave it untouched.
        pendingRequests.remove(speciesId);
    }

    public static int getSyncId() {
        return currentSyncId;
    }

    public static PokemonMarketWireDto get() {
        return current;
    }

    public static List<PokemonMarketWireDto.ListingDto> getCachedListings(String speciesId) {
        // Returns null both for a null id and for a species with no cached entry yet.
        return speciesId == null ? null : detailCache.get(speciesId);
    }

    public static void markPending(String speciesId) {
        if (speciesId != null) pendingRequests.add(speciesId);
    }

    public static boolean isPending(String speciesId) {
        return speciesId != null && pendingRequests.contains(speciesId);
    }

    public static void clear() {
        currentSyncId = -1;
        current = null;
        detailCache.clear();
        pendingRequests.clear();
    }
}
