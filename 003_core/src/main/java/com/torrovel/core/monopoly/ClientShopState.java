package com.torrovel.core.monopoly;

import com.google.gson.Gson;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side state holder for the currently open shop.
 *
 * <p>Populated when {@code SyncShopPayload} arrives; partially updated when
 * {@code UpdateStockPayload} arrives (targeted field patch).
 */
@Environment(EnvType.CLIENT)
public final class ClientShopState {

    private static final Gson GSON = new Gson();

    /**
     * -1 means no shop received. Stock patches are matched against this value.
     */
    private static volatile int currentSyncId = -1;
    private static volatile String currentShopId = "";
    /** Parsed shop DTO; null when no SyncShopPayload has been received yet. */
    private static volatile ShopWireDto currentShop = null;

    private ClientShopState() {}

    /** Called on every {@code SyncShopPayload} receipt. Full replace. */
    public static void acceptSync(int syncId, String shopId, String shopJson) {
        // The syncId is stored before parsing. If parsing fails, patches for this syncId meet a
        // null shop and are dropped.
        currentSyncId = syncId;
        currentShopId = shopId == null ? "" : shopId;
        try {
            // A null or empty string makes Gson return null, which is the same state as no shop.
            currentShop = GSON.fromJson(shopJson, ShopWireDto.class);
        } catch (Exception e) {
            // Malformed JSON — drop the shop
            currentShop = null;
        }
    }

    /** Called on every {@code UpdateStockPayload} receipt. Targeted stock patch. */
    public static void applyStockUpdate(int syncId, int categoryIndex, int offerIndex, int newStock) {
        // Patches from an earlier sync, or with no parsed shop, are ignored.
        if (syncId != currentSyncId || currentShop == null) return; // stale — ignore
        // Out-of-range indexes are dropped instead of throwing.
        if (categoryIndex < 0 || categoryIndex >= currentShop.buyCategories.size()) return;
        ShopWireDto.CategoryDto cat = currentShop.buyCategories.get(categoryIndex);
        if (offerIndex < 0 || offerIndex >= cat.offers.size()) return;
        // The patch changes the DTO in place, so whatever holds getShop() sees the new stock.
        cat.offers.get(offerIndex).stock = newStock;
    }

    /** The syncId of the most recently received SyncShopPayload, or -1 if never opened. */
    public static int getSyncId() { return currentSyncId; }

    /** The shopId of the most recently received shop, or "" if never opened. */
    public static String getShopId() { return currentShopId; }

    /** Parsed shop DTO, or null if no sync has been received yet. */
    public static ShopWireDto getShop() { return currentShop; }

    /** Clear all state. */
    public static void clear() {
        currentSyncId = -1;
        currentShopId = "";
        currentShop = null;
    }
}
