/*
 * Tests the item and Pokemon market screens, which the server opens by menu type and sync id. Each
 * test opens a menu through Host.openMenu, feeds a sync payload of JSON, clicks drawn texts or
 * slots with the ShopTest helpers, and checks the newest payload in Host.SENT. Every listings
 * response carries a sync id, and one whose id differs from the open menu's is dropped. Prices are
 * shown with the fee_bps fee added on top. Listing takes two clicks, List then Confirm, and is
 * refused below min_price or when the price is locked.
 */
package com.torrovel.core.monopoly;

import static com.torrovel.core.monopoly.ShopTest.clickSlot;
import static com.torrovel.core.monopoly.ShopTest.clickText;
import static com.torrovel.core.monopoly.ShopTest.item;
import static com.torrovel.core.monopoly.ShopTest.last;
import static com.torrovel.core.monopoly.ShopTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;
import com.torrovel.core.itemmarket.ItemMarketScreen;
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
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.monopoly.payloads.SyncItemMarketPayload;
import com.torrovel.core.monopoly.payloads.SyncPokemonMarketPayload;
import com.torrovel.core.pokemonmarket.PokemonMarketScreen;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Item market and Pokemon market, opened by the server on their torrovel-monopoly menu types. */
class MarketsTest {
    /**
     * Item market sync: identity h1 is a diamond with cheapest price 250, the player's own listing
     * M1 is 3 apples at 40 each, fee_bps 1000 means 10%, and min_price is 10.
     */
    static final String ITEMS = "{\"identities\":[{\"identity_hash\":\"h1\",\"item_id\":\"minecraft:diamond\",\"components_json\":\"{}\","
            + "\"listing_count\":1,\"cheapest_price\":250}],\"my_listings\":[{\"listing_id\":\"M1\",\"item_id\":\"minecraft:apple\","
            + "\"components_json\":\"{}\",\"count\":3,\"price_per_unit\":40}],\"fee_bps\":1000,\"min_price\":10}";

    @Test
    void serverOpensItemMarketThenPlayerBuysListsAndTakesBack() {
        item("minecraft:apple");
        item("minecraft:diamond");
        Host.join("ItemTrader");
        Host.sendToClient(new SyncBalancePayload("1000"));
        Host.openMenu("torrovel-monopoly:item_market", 9, "Item Market");
        Host.sendToClient(new SyncItemMarketPayload(9, ITEMS));
        assertTrue(Host.screen() instanceof ItemMarketScreen);
        List<String> shown = texts();
        assertTrue(shown.containsAll(List.of("Item Market", "1,000 Curo", "Loading…")), shown::toString);
        // The first identity's listings are requested as soon as the screen shows the sync.
        assertEquals(new ItemMarketRequestListingsPayload(9, "h1"), last());

        Host.sendToClient(new ItemMarketListingsResponsePayload(9, "h1",
                "[{\"listing_id\":\"L1\",\"identity_hash\":\"h1\",\"count\":5,\"price_per_unit\":250}]"));
        // 250 plus 10% gives 275.
        assertTrue(texts().contains("275 Curo"), "the row shows the price with the 10% fee");
        // Selecting the row and pressing + once raises the amount to 2, so the total reads 2 × 275
        // = 550.
        clickText("×5 available", 0);
        clickText("+", 0);
        assertTrue(texts().contains("550 Curo"));
        // Index 1 clicks the second drawn Buy text, the button in the buy panel.
        clickText("Buy", 1);
        // The buy names listing L1 and the amount 2.
        assertEquals(new ItemMarketBuyPayload(9, "L1", 2), last());

        clickText("Sell", 0);
        assertEquals(new ItemMarketSetSellModePayload(9, true), last());
        // Puts 3 diamonds in inventory slot 0 so they can be moved into the sell slot.
        Host.client().field_1724.method_31548().method_5447(0, new class_1799(item("minecraft:diamond"), 3));
        // Picks the stack up at menu position (60, 205) and drops it at (10, 26).
        clickSlot(60, 205);
        clickSlot(10, 26);
        clickText("Price", 0);
        // The non-digit is dropped, so the typed price becomes 120.
        Host.type("12a0");
        shown = texts();
        // 3 × 120 = 360 for the seller, and 360 plus 10% = 396 for the buyer.
        assertTrue(shown.contains("Buyer pays 396 | You receive 360"), shown::toString);
        int sent = Host.SENT.size();
        clickText("List", 0);
        assertEquals(sent, Host.SENT.size(), "the first click only arms the confirm");
        clickText("Confirm", 0);
        // The list payload carries the per-unit price 120, not the total.
        assertEquals(new ItemMarketListPayload(9, 120), last());

        clickText("Take Back", 0);
        // Take Back names the player's own listing M1 from the sync.
        assertEquals(new ItemMarketTakeBackPayload(9, "M1"), last());
    }

    /**
     * Pokemon market sync: one Pikachu species; party slot 0 holds an Eevee with no level field
     * and slot 1 a level-30 Pikachu; own listing P9; fee_bps 500 means 5%; min_price is 100.
     */
    static final String POKEMON = "{\"species\":[{\"species_id\":\"pikachu\",\"display_name\":\"Pikachu\",\"listing_count\":1}],"
            + "\"my_party\":[{\"slot\":0,\"species_id\":\"eevee\",\"summary\":\"Eevee Lv.12\"},{\"slot\":1,\"species_id\":\"pikachu\",\"summary\":\"Pikachu Lv.30\",\"level\":30}],"
            + "\"my_listings\":[{\"listing_id\":\"P9\",\"species_id\":\"eevee\",\"display_summary\":\"Eevee Lv.5\",\"price\":800}],\"fee_bps\":500,\"min_price\":100}";

    /**
     * The species registry is shared by every test, so Pikachu is registered only if it is
     * missing; a PokemonItem is also built before any test runs.
     */
    @BeforeAll
    static void cobblemonHasPikachu() {
        if (PokemonSpecies.getByName("pikachu") == null) PokemonSpecies.register(new Species(Host.id("cobblemon:pikachu"), "Pikachu", 25));
        new PokemonItem(new class_1792.class_1793());
    }

    /**
     * Collects the Shown component of every drawn PokemonItem stack in a frame, in draw order.
     */
    static List<PokemonItem.Shown> icons(class_332 frame) {
        return frame.drawn().stream().filter(d -> d instanceof class_332.Item i && i.stack().method_7909() instanceof PokemonItem)
                .map(d -> ((class_332.Item) d).stack().method_57824(PokemonItem.SHOWN)).toList();
    }

    @Test
    void serverOpensPokemonMarketThenPlayerBuysListsAndTakesBack() {
        Host.join("MonTrader");
        Host.sendToClient(new SyncBalancePayload("2000"));
        Host.openMenu("torrovel-monopoly:pokemon_market", 11, "Pokemon Market");
        Host.sendToClient(new SyncPokemonMarketPayload(11, POKEMON));
        assertTrue(Host.screen() instanceof PokemonMarketScreen);
        class_332 frame = Host.render(0, 0);
        assertTrue(Host.texts(frame).containsAll(List.of("Pokemon Market", "2,000 Curo", "Pikachu", "Loading…")), Host.texts(frame)::toString);
        // The species list draws one Pikachu icon with no aspects.
        assertEquals(List.of(new PokemonItem.Shown(PokemonSpecies.getByName("pikachu"), Set.of())), icons(frame));
        assertEquals(new PokemonMarketRequestListingsPayload(11, "pikachu"), last());

        Host.sendToClient(new PokemonMarketListingsResponsePayload(11, "pikachu",
                "[{\"listing_id\":\"P1\",\"species_id\":\"pikachu\",\"display_summary\":\"Pikachu Lv.20\",\"price\":1000,\"shiny\":true}]"));
        // Index 1 is the listing row's icon, drawn after the species icon, and it carries the
        // shiny aspect.
        assertEquals(Set.of("shiny"), icons(Host.render(0, 0)).get(1).aspects(), "a shiny listing shows the shiny Pikachu");
        clickText("Pikachu Lv.20", 0);
        // 1000 plus 5% gives 1,050.
        assertTrue(texts().contains("Total: 1,050 Curo"));
        clickText("Buy", 1);
        assertEquals(new PokemonMarketBuyPayload(11, "P1"), last());

        clickText("Sell", 0);
        // Sell mode labels filled party slots by level and unfilled ones as [empty].
        assertTrue(texts().containsAll(List.of("Lv12", "Lv30", "[empty]")));
        clickText("Lv30", 0);
        clickText("price (Curo)", 0);
        Host.type("5000");
        // The seller receives 5,000; the buyer pays 5,000 plus 5% = 5,250.
        assertTrue(texts().contains("Buyer pays 5,250 | You receive 5,000"));
        clickText("List", 0);
        clickText("Confirm", 0);
        // The list payload names party slot 1, the level-30 Pikachu, and the price 5000.
        assertEquals(new PokemonMarketListPayload(11, 1, 5000), last());

        clickText("Take Back", 0);
        assertEquals(new PokemonMarketTakeBackPayload(11, "P9"), last());
    }

    @Test
    void itemMarketDropsStaleListingsLocksALiveListingsPriceAndKeepsTheMinimum() {
        item("minecraft:diamond");
        Host.join("ItemRules");
        Host.openMenu("torrovel-monopoly:item_market", 41, "Item Market");
        // Turning the own listing into a diamond makes it a live listing for the item about to be
        // sold.
        Host.sendToClient(new SyncItemMarketPayload(41, ITEMS.replace("minecraft:apple", "minecraft:diamond")));
        // One render lets the sync take effect, so the next response is checked against sync id
        // 41.
        texts();
        // A response for sync id 40 is not for the open menu, so the row stays at Loading….
        Host.sendToClient(new ItemMarketListingsResponsePayload(40, "h1", "[{\"listing_id\":\"L1\",\"count\":5,\"price_per_unit\":250}]"));
        assertTrue(texts().contains("Loading…"), "listings for an older sync are dropped");

        clickText("Sell", 0);
        Host.client().field_1724.method_31548().method_5447(0, new class_1799(item("minecraft:diamond"), 3));
        clickSlot(60, 205);
        clickSlot(10, 26);
        List<String> shown = texts();
        // A diamond in the sell slot picks up the live listing's price of 40 and locks the price
        // field.
        assertTrue(shown.contains("40") && shown.contains("Locked: take back existing listing to change price"), shown::toString);
        int sent = Host.SENT.size();
        clickText("List", 0);
        // The second click would confirm an unlocked price, yet nothing is sent.
        clickText("List", 0);
        assertEquals(sent, Host.SENT.size(), "a locked price is not listed again");

        // The same listing resent as expired no longer locks the price.
        Host.sendToClient(new SyncItemMarketPayload(41, ITEMS.replace("minecraft:apple", "minecraft:diamond").replace("\"count\":3", "\"expired\":true,\"count\":3")));
        clickText("40", 0);
        // These two key presses leave the price at 4.
        Host.key(269);
        Host.key(259);
        shown = texts();
        // 3 × 4 = 12 for the seller; 12 plus 10% is 13.2, shown as 13.
        assertTrue(shown.contains("4") && shown.contains("Buyer pays 13 | You receive 12"), "an expired listing locks nothing: " + shown);
        clickText("List", 0);
        clickText("List", 0);
        assertEquals(sent, Host.SENT.size(), "4 is under the minimum price of 10");
    }

    @Test
    void pokemonMarketBuysOnlyAccessibleListingsAndListsOnlyAFilledSlotAtTheMinimum() {
        Host.join("MonRules");
        Host.openMenu("torrovel-monopoly:pokemon_market", 51, "Pokemon Market");
        Host.sendToClient(new SyncPokemonMarketPayload(51, POKEMON));
        texts();
        // Listings for sync id 50 are dropped while menu 51 is open.
        Host.sendToClient(new PokemonMarketListingsResponsePayload(50, "pikachu", "[]"));
        assertTrue(texts().contains("Loading…"), "listings for an older sync are dropped");
        // Listing P2 is marked accessible false, so Buy sends nothing for it.
        Host.sendToClient(new PokemonMarketListingsResponsePayload(51, "pikachu",
                "[{\"listing_id\":\"P2\",\"display_summary\":\"Pikachu Lv.9\",\"price\":10,\"accessible\":false}]"));
        int sent = Host.SENT.size();
        clickText("Pikachu Lv.9", 0);
        clickText("Buy", 1);
        assertEquals(sent, Host.SENT.size(), "an inaccessible listing is not bought");

        clickText("Sell", 0);
        // Clicking the label 3, a party slot with no Pokemon, selects nothing.
        clickText("3", 0);
        clickText("price (Curo)", 0);
        Host.type("5000");
        assertTrue(texts().contains("Pick a pokemon"), "an empty party slot is not picked");
        // With no Pokemon picked, neither List click sends anything.
        clickText("List", 0);
        clickText("List", 0);
        clickText("Lv12", 0);
        // After picking the level-12 slot, these two key presses cut 5000 to 50.
        Host.key(259);
        Host.key(259);
        clickText("List", 0);
        clickText("List", 0);
        assertEquals(sent, Host.SENT.size(), "50 is under the minimum price of 100");
        // Typing 0 turns 50 into 500, which meets the minimum of 100.
        Host.type("0");
        clickText("List", 0);
        clickText("Confirm", 0);
        // Slot 0 is the level-12 Eevee, listed at 500.
        assertEquals(new PokemonMarketListPayload(51, 0, 500), last());
    }
}
