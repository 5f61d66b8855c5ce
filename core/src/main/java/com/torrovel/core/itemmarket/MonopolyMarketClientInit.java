/*
 * Wires the client side of both markets: two menu types, their registry entries, the payload
 * codecs for each direction, the screen for each menu type, and receivers that pass server replies
 * to the client state holders. ItemMarketMenu passes ITEM_MARKET_TYPE to its superclass, so this
 * class and the menu share one instance. Within register, payload types are registered before the
 * receivers that handle them, and incoming sync and listing payloads go straight to
 * ItemMarketClientState or PokemonMarketClientState with no checks here.
 */
package com.torrovel.core.itemmarket;

import com.torrovel.core.monopoly.payloads.ItemMarketBuyPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketListPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketListingsResponsePayload;
import com.torrovel.core.monopoly.payloads.ItemMarketRequestListingsPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketSetSellModePayload;
import com.torrovel.core.monopoly.payloads.ItemMarketTakeBackPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketBuyPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketListPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketListingsResponsePayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketRequestListingsPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketTakeBackPayload;
import com.torrovel.core.monopoly.payloads.SyncItemMarketPayload;
import com.torrovel.core.monopoly.payloads.SyncPokemonMarketPayload;
import com.torrovel.core.pokemonmarket.PokemonMarketClientState;
import com.torrovel.core.pokemonmarket.PokemonMarketMenu;
import com.torrovel.core.pokemonmarket.PokemonMarketScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_7699;
import net.minecraft.class_7923;

/**
 * Client-only: registers menu types, screen factories, and payload receivers for
 * both the vanilla-item and Pokemon markets.
 */
@Environment(EnvType.CLIENT)
public final class MonopolyMarketClientInit {
    /**
     * Built from ItemMarketMenu's (syncId, playerInventory) constructor; the same instance is
     * registered below and linked to ItemMarketScreen.
     */
    public static final class_3917<ItemMarketMenu> ITEM_MARKET_TYPE =
            new class_3917<>(ItemMarketMenu::new, class_7699.method_45397());

    /**
     * The lambda has the same shape as the method reference above, building a PokemonMarketMenu
     * from the sync id and player inventory.
     */
    public static final class_3917<PokemonMarketMenu> POKEMON_MARKET_TYPE =
            new class_3917<>((syncId, inv) -> new PokemonMarketMenu(syncId, inv),
                    class_7699.method_45397());

    private MonopolyMarketClientInit() {}

    public static void register() {
        // Both ids share the torrovel-monopoly namespace and differ only in path, item_market and
        // pokemon_market.
        class_2378.method_10230(class_7923.field_41187,
                class_2960.method_60655("torrovel-monopoly", "item_market"),
                ITEM_MARKET_TYPE);
        class_2378.method_10230(class_7923.field_41187,
                class_2960.method_60655("torrovel-monopoly", "pokemon_market"),
                POKEMON_MARKET_TYPE);

        // playS2C entries are payloads the server sends to this client; the item market has two, a
        // sync and a listings response.
        PayloadTypeRegistry.playS2C().register(SyncItemMarketPayload.ID, SyncItemMarketPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ItemMarketListingsResponsePayload.ID, ItemMarketListingsResponsePayload.CODEC);
        // playC2S entries are requests this client sends: list, buy, take back, set sell mode and
        // request listings. The Pokemon market below has the same set without set sell mode.
        PayloadTypeRegistry.playC2S().register(ItemMarketListPayload.ID, ItemMarketListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ItemMarketBuyPayload.ID, ItemMarketBuyPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ItemMarketTakeBackPayload.ID, ItemMarketTakeBackPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ItemMarketSetSellModePayload.ID, ItemMarketSetSellModePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ItemMarketRequestListingsPayload.ID, ItemMarketRequestListingsPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(SyncPokemonMarketPayload.ID, SyncPokemonMarketPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PokemonMarketListingsResponsePayload.ID, PokemonMarketListingsResponsePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PokemonMarketListPayload.ID, PokemonMarketListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PokemonMarketBuyPayload.ID, PokemonMarketBuyPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PokemonMarketTakeBackPayload.ID, PokemonMarketTakeBackPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(PokemonMarketRequestListingsPayload.ID, PokemonMarketRequestListingsPayload.CODEC);

        // Links each menu type to the screen constructor used when a menu of that type opens.
        class_3929.method_17542(ITEM_MARKET_TYPE, ItemMarketScreen::new);
        class_3929.method_17542(POKEMON_MARKET_TYPE, PokemonMarketScreen::new);

        // Each sync replaces the whole item snapshot and resets its caches, so later listing
        // responses are matched against this syncId.
        ClientPlayNetworking.registerGlobalReceiver(SyncItemMarketPayload.ID,
                (payload, context) -> ItemMarketClientState.acceptSync(payload.syncId(), payload.wireJson()));
        // The sync id travels with each listings response so that acceptListings can drop replies
        // for an older sync.
        ClientPlayNetworking.registerGlobalReceiver(ItemMarketListingsResponsePayload.ID,
                (payload, context) -> ItemMarketClientState.acceptListings(
                        payload.syncId(), payload.identityHash(), payload.listingsJson()));

        ClientPlayNetworking.registerGlobalReceiver(SyncPokemonMarketPayload.ID,
                (payload, context) -> PokemonMarketClientState.acceptSync(payload.syncId(), payload.wireJson()));
        // Pokemon listings are keyed by speciesId, where the item market uses identityHash.
        ClientPlayNetworking.registerGlobalReceiver(PokemonMarketListingsResponsePayload.ID,
                (payload, context) -> PokemonMarketClientState.acceptListings(
                        payload.syncId(), payload.speciesId(), payload.listingsJson()));
    }
}
