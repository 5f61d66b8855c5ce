/*
 * Holds client-side item-market data as static state: the latest sync id and parsed snapshot,
 * listing lists per identity hash, and hashes whose listings were requested but not yet answered.
 * acceptSync replaces the snapshot and empties both collections. acceptListings fills the cache
 * only for the current sync id, so replies to an older sync are dropped. clear resets everything
 * to the no-sync state of -1 and null.
 */
package com.torrovel.core.itemmarket;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Stores the current item-market sync + cached listings for identity detail requests. */
@Environment(EnvType.CLIENT)
public final class ItemMarketClientState {
    private static final Gson GSON = new Gson();

    private static volatile int currentSyncId = -1;
    private static volatile ItemMarketWireDto current;
    private static final Map<String, List<ItemMarketWireDto.ListingDto>> detailCache = new HashMap<>();
    private static final Set<String> pendingRequests = new HashSet<>();

    private ItemMarketClientState() {}

    public static void acceptSync(int syncId, String json) {
        currentSyncId = syncId;
        try {
            // A malformed payload leaves current null, while currentSyncId still takes the new id.
            current = GSON.fromJson(json, ItemMarketWireDto.class);
        } catch (Exception e) {
            current = null;
        }
        // Listings and pending marks from the previous sync no longer apply, so both are emptied.
        detailCache.clear();
        pendingRequests.clear();
    }

    public static void acceptListings(int syncId, String identityHash, String listingsJson) {
        if (syncId != currentSyncId) return;
        if (identityHash == null || identityHash.isEmpty()) return;
        // A failed or null parse still stores an empty list, so the hash reads as answered rather
        // than missing, and its pending mark is removed either way.
        try {
            Type listType = new TypeToken<List<ItemMarketWireDto.ListingDto>>() {}.getType();
            List<ItemMarketWireDto.ListingDto> listings = GSON.fromJson(listingsJson, listType);
            detailCache.put(identityHash, listings == null ? List.of() : listings);
        } catch (Exception e) {
            detailCache.put(identityHash, List.of());
        }
        pendingRequests.remove(identityHash);
    }

    public static int getSyncId() {
        return currentSyncId;
    }

    public static ItemMarketWireDto get() {
        return current;
    }

    public static List<ItemMarketWireDto.ListingDto> getCachedListings(String identityHash) {
        // null means no reply has been cached yet; an empty list means a reply with no listings or
        // one that failed to parse.
        return identityHash == null ? null : detailCache.get(identityHash);
    }

    public static void markPending(String identityHash) {
        if (identityHash != null) pendingRequests.add(identityHash);
    }

    public static boolean isPending(String identityHash) {
        return identityHash != null && pendingRequests.contains(identityHash);
    }

    public static void clear() {
        currentSyncId = -1;
        current = null;
        detailCache.clear();
        pendingRequests.clear();
    }
}
