/*
 * Sets up the shop on the client in register. It registers the shop menu type under a fixed id and
 * the codecs for every payload in both directions, binds the menu type to MonopolyShopScreen, and
 * installs receivers for the server-to-client payloads. Balance strings are parsed into BigInteger
 * for BalanceClientCache. Shop snapshots, stock updates, bank prices and category offer lists go
 * to ClientShopState together with their sync id, and either the receiver or ClientShopState drops
 * those whose id differs from the current shop's.
 */
package com.torrovel.core.monopoly;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * Client-side bootstrap. Registers the menu type, the payload types and their
 * receivers, and the screen factory so a synced {@link MonopolyShopMenu} opens
 * {@link MonopolyShopScreen}.
 */
@Environment(EnvType.CLIENT)
public final class MonopolyClientInit {

    private MonopolyClientInit() {}

    /**
     * Builds a MonopolyShopMenu from a sync id and the player inventory. The menu's constructor
     * passes this same instance to its superclass.
     */
    public static final class_3917<MonopolyShopMenu> SHOP_TYPE = new class_3917<>(
            (syncId, inv) -> new MonopolyShopMenu(syncId, inv),
            class_7699.method_45397()
    );

    public static void register() {
        // Registers the menu type in the menu registry under torrovel-monopoly:shop.
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("torrovel-monopoly", "shop"), SHOP_TYPE);

        // Payload types.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                com.torrovel.core.monopoly.payloads.SyncBalancePayload.ID,
                com.torrovel.core.monopoly.payloads.SyncBalancePayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                com.torrovel.core.monopoly.payloads.SyncShopPayload.ID,
                com.torrovel.core.monopoly.payloads.SyncShopPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                com.torrovel.core.monopoly.payloads.UpdateStockPayload.ID,
                com.torrovel.core.monopoly.payloads.UpdateStockPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                com.torrovel.core.monopoly.payloads.BankPriceResponsePayload.ID,
                com.torrovel.core.monopoly.payloads.BankPriceResponsePayload.CODEC);
        // The registrations from here on, except the last, use the client-to-server direction; the
        // category offers response is registered for server-to-client.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                com.torrovel.core.monopoly.payloads.BuyPayload.ID,
                com.torrovel.core.monopoly.payloads.BuyPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                com.torrovel.core.monopoly.payloads.SellPayload.ID,
                com.torrovel.core.monopoly.payloads.SellPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                com.torrovel.core.monopoly.payloads.QueryBankPricePayload.ID,
                com.torrovel.core.monopoly.payloads.QueryBankPricePayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                com.torrovel.core.monopoly.payloads.SetSellModePayload.ID,
                com.torrovel.core.monopoly.payloads.SetSellModePayload.CODEC);
        // Per-category offer fetch.
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playC2S().register(
                com.torrovel.core.monopoly.payloads.RequestShopCategoryOffersPayload.ID,
                com.torrovel.core.monopoly.payloads.RequestShopCategoryOffersPayload.CODEC);
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.playS2C().register(
                com.torrovel.core.monopoly.payloads.ShopCategoryOffersResponsePayload.ID,
                com.torrovel.core.monopoly.payloads.ShopCategoryOffersResponsePayload.CODEC);

        // Opens MonopolyShopScreen for any menu of SHOP_TYPE.
        class_3929.method_17542(SHOP_TYPE, MonopolyShopScreen::new);

        // --- Client receivers ---

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.torrovel.core.monopoly.payloads.SyncBalancePayload.ID, (payload, context) -> {
            // The balance travels as a decimal string, so any size fits. A string that does not
            // parse sets the balance to zero rather than keeping the previous value.
            try {
                BalanceClientCache.set(new java.math.BigInteger(payload.balance()));
            } catch (NumberFormatException e) {
                BalanceClientCache.set(java.math.BigInteger.ZERO);
            }
        });

        // Full shop snapshot. Per-category offer payloads arrive via
        // ShopCategoryOffersResponsePayload.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.torrovel.core.monopoly.payloads.SyncShopPayload.ID, (payload, context) -> {
            // acceptSync adopts the new sync id and clears cached prices, loaded offers and
            // pending requests.
            ClientShopState.acceptSync(payload.syncId(), payload.shopId(), payload.shopJson());
        });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.torrovel.core.monopoly.payloads.UpdateStockPayload.ID, (payload, context) -> {
            // applyStockUpdate drops updates whose sync id is stale or whose indexes fall outside
            // the loaded lists.
            ClientShopState.applyStockUpdate(payload.syncId(), payload.categoryIndex(),
                    payload.offerIndex(), payload.newStock());
        });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.torrovel.core.monopoly.payloads.BankPriceResponsePayload.ID, (payload, context) -> {
            // Honor sync id so a late reply after the screen closes doesn't
            // poison the cache for the next shop opened.
            if (payload.syncId() != ClientShopState.getSyncId()) return;
            // cacheBankPrice ignores null or empty item ids and timestamps the entry for its TTL
            // check.
            ClientShopState.cacheBankPrice(payload.itemId(), payload.price(), payload.count());
        });

        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.torrovel.core.monopoly.payloads.ShopCategoryOffersResponsePayload.ID, (payload, context) -> {
            // acceptCategoryOffers ignores a stale sync id; otherwise it stores the list and
            // clears the category's pending mark.
            ClientShopState.acceptCategoryOffers(payload.syncId(), payload.categoryIndex(),
                    payload.offersJson());
        });
    }
}
