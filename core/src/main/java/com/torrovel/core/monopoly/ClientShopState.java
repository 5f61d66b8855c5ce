package com.torrovel.core.monopoly;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side mirror of the currently open shop's buy side.
 *
 * <p>Stores the server-pushed shop JSON (parsed into {@link ShopWireDto}),
 * lazily-populated per-category offer lists, cached bank prices per item id,
 * and applies live stock updates. The sync-id guards ensure stale payloads
 * from a previously closed shop are ignored.
 */
@Environment(EnvType.CLIENT)
public final class ClientShopState {

    private ClientShopState() {}

    private static final Gson GSON = new Gson();

    /**
     * -1 means no shop; clear() restores it. Every keyed update is checked against this value.
     */
    private static volatile int currentSyncId = -1;
    private static volatile String currentShopId = "";
    private static volatile ShopWireDto currentShop = null;

    /**
     * 5 * 60 * 1000 = 300_000 ms.
     */
    private static final long BANK_PRICE_TTL_MS = 5 * 60 * 1000L;
    private static final Map<String, BankPrice> bankPrices = new ConcurrentHashMap<>();

    /** Loaded offer detail per category index. Absent -> not yet loaded. */
    private static final Map<Integer, List<ShopWireDto.OfferDto>> offerDetailCache = new ConcurrentHashMap<>();
    /** Categories currently being fetched. */
    private static final Set<Integer> pendingOfferRequests = ConcurrentHashMap.newKeySet();

    /** Bank price the server reported for an item id, with the time it was cached. */
    @Environment(EnvType.CLIENT)
    public record BankPrice(long price, int count, long cachedAt) {}

    /** Accept a full shop sync payload from the server. */
    public static void acceptSync(int syncId, String shopId, String shopJson) {
        // The sync id is stored before parsing. A malformed payload still makes late payloads from
        // the previous shop stale, while currentShop becomes null and stock updates are dropped.
        currentSyncId = syncId;
        currentShopId = shopId == null ? "" : shopId;
        try {
            currentShop = GSON.fromJson(shopJson, ShopWireDto.class);
        } catch (Exception e) {
            currentShop = null;
        }
        // These caches belong to the previous shop. Clearing the pending set lets every category
        // be requested again.
        bankPrices.clear();
        offerDetailCache.clear();
        pendingOfferRequests.clear();
    }

    /**
     * Accept the full offer list for a category. Ignored if {@code syncId}
     * doesn't match the current shop.
     */
    public static void acceptCategoryOffers(int syncId, int categoryIndex, String offersJson) {
        // A stale payload is dropped without touching the pending set.
        if (syncId != currentSyncId) return;
        try {
            List<ShopWireDto.OfferDto> offers = GSON.fromJson(offersJson,
                    new TypeToken<List<ShopWireDto.OfferDto>>() {}.getType());
            // A JSON "null" is stored as an empty list, so hasCategoryDetail still reports the
            // category as loaded.
            offerDetailCache.put(categoryIndex, offers == null ? List.of() : offers);
            // Mirror the loaded offers into the existing category DTO so stock
            // updates (which index by categoryIndex+offerIndex) hit the right
            // entry.
            if (currentShop != null && categoryIndex >= 0 && categoryIndex < currentShop.buyCategories.size()) {
                // The same list object goes into offerDetailCache, so stock updates through the
                // DTO are visible through both.
                currentShop.buyCategories.get(categoryIndex).offers = offers == null ? new ArrayList<>() : offers;
            }
        } catch (Exception e) {
            // A parse failure still marks the category as loaded, with no offers.
            offerDetailCache.put(categoryIndex, List.of());
        }
        // Reached on both the success and failure paths.
        pendingOfferRequests.remove(categoryIndex);
    }

    public static boolean hasCategoryDetail(int categoryIndex) {
        return offerDetailCache.containsKey(categoryIndex);
    }

    public static boolean isCategoryPending(int categoryIndex) {
        return pendingOfferRequests.contains(categoryIndex);
    }

    /**
     * Carries no sync id. Only acceptSync, clear() or a matching response removes the mark.
     */
    public static void markCategoryPending(int categoryIndex) {
        pendingOfferRequests.add(categoryIndex);
    }

    /** Apply a live stock update for a single offer. */
    public static void applyStockUpdate(int syncId, int categoryIndex, int offerIndex, int newStock) {
        // Out-of-range indices are ignored. Offers of a category not yet loaded are an empty list,
        // so their updates are dropped.
        if (syncId != currentSyncId || currentShop == null) return;
        if (categoryIndex < 0 || categoryIndex >= currentShop.buyCategories.size()) return;
        ShopWireDto.CategoryDto cat = currentShop.buyCategories.get(categoryIndex);
        if (offerIndex < 0 || offerIndex >= cat.offers.size()) return;
        cat.offers.get(offerIndex).stock = newStock;
    }

    /** Store the server's answer to a sell-slot bank-price query. */
    public static void cacheBankPrice(String itemId, long price, int count) {
        // Null or empty ids are never cached.
        if (itemId == null || itemId.isEmpty()) return;
        bankPrices.put(itemId, new BankPrice(price, count, System.currentTimeMillis()));
    }

    /** Look up a still-valid cached price for an item id, or null if stale/missing. */
    public static BankPrice getBankPrice(String itemId) {
        if (itemId == null) return null;
        BankPrice p = bankPrices.get(itemId);
        if (p == null) return null;
        // Expiry happens lazily on read. The check is strictly greater than, so an entry exactly
        // 300_000 ms old is still returned.
        if (System.currentTimeMillis() - p.cachedAt > BANK_PRICE_TTL_MS) {
            bankPrices.remove(itemId);
            return null;
        }
        return p;
    }

    public static int getSyncId() { return currentSyncId; }
    public static String getShopId() { return currentShopId; }
    public static ShopWireDto getShop() { return currentShop; }

    /** Clear all state. */
    public static void clear() {
        currentSyncId = -1;
        currentShopId = "";
        currentShop = null;
        bankPrices.clear();
        offerDetailCache.clear();
        pendingOfferRequests.clear();
    }
}
