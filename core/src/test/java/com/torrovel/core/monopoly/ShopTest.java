/*
 * Tests the shop screen and menu, and supplies the click, slot, text and send-log helpers that
 * MarketsTest reuses. open registers items, joins a player, syncs a balance, opens a shop menu
 * under a sync id and sends the shop JSON; after that the screen asks for category 0's offers by
 * itself. Tests then answer with offers, stock updates and bank prices, click through the buy and
 * sell flows, and read the newest payload from Host.SENT. A response carrying a sync id other than
 * the open menu's is ignored in every case checked.
 */
package com.torrovel.core.monopoly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrovel.core.monopoly.payloads.BankPriceResponsePayload;
import com.torrovel.core.monopoly.payloads.BuyPayload;
import com.torrovel.core.monopoly.payloads.QueryBankPricePayload;
import com.torrovel.core.monopoly.payloads.RequestShopCategoryOffersPayload;
import com.torrovel.core.monopoly.payloads.SellPayload;
import com.torrovel.core.monopoly.payloads.SetSellModePayload;
import com.torrovel.core.monopoly.payloads.ShopCategoryOffersResponsePayload;
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.monopoly.payloads.SyncShopPayload;
import com.torrovel.core.monopoly.payloads.UpdateStockPayload;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Monopoly shop, opened by the server on the torrovel-monopoly:shop menu type. */
class ShopTest {
    /**
     * Shop with two buy categories: Food with an icon and two offers, and Gems with one offer and
     * no icon.
     */
    static final String SHOP = "{\"id\":\"general\",\"name\":\"General Store\",\"buy_categories\":["
            + "{\"name\":\"Food\",\"icon\":\"minecraft:apple\",\"offer_count\":2},{\"name\":\"Gems\",\"offer_count\":1}]}";
    /**
     * Food offers: Apples, 4 per purchase at 300 with stock 5, and Diamond at 100 with no count or
     * stock.
     */
    static final String FOOD = "[{\"item\":\"minecraft:apple\",\"display_name\":\"Apples\",\"count\":4,\"price\":300,\"stock\":5},"
            + "{\"item\":\"minecraft:diamond\",\"display_name\":\"Diamond\",\"price\":100}]";

    /**
     * Registers a plain item under id only when the registry lacks it, then returns the registered
     * entry, so repeated calls across tests reuse one item.
     */
    static class_1792 item(String id) {
        if (!class_7923.field_41178.method_10250(Host.id(id))) {
            class_2378.method_10230(class_7923.field_41178, Host.id(id), new class_1792(new class_1792.class_1793()));
        }
        return class_7923.field_41178.method_10223(Host.id(id));
    }

    /** Clicks the n-th drawn text equal to label (a row or a button's label). */
    static void clickText(String label, int nth) {
        // The first render lets pending state settle; matches are taken from the second.
        Host.render(0, 0);
        List<class_332.Text> hits = Host.render(0, 0).drawn().stream()
                .filter(d -> d instanceof class_332.Text t && t.text().equals(label)).map(d -> (class_332.Text) d).toList();
        // Fails listing every visible text when fewer than nth + 1 matches are drawn.
        assertTrue(hits.size() > nth, () -> label + " not drawn: " + Host.texts(Host.render(0, 0)));
        // Clicks the middle of the label's drawn width, one pixel below its top.
        Host.click(hits.get(nth).x() + Host.client().field_1772.method_1727(label) / 2, hits.get(nth).y() + 1);
    }

    /** Clicks a slot at the menu's own slot position (280x232 window centred on the screen). */
    static void clickSlot(int x, int y) {
        class_437 s = Host.screen();
        // Offsets menu coordinates by the centred window's corner plus 8; on a 320 by 272 screen
        // the corner is at (20, 20), so menu slot (61, 205) is clicked at (89, 233).
        Host.click((s.field_22789 - 280) / 2 + x + 8, (s.field_22790 - 232) / 2 + y + 8);
    }

    /**
     * Same coordinate mapping as clickSlot, but sends a shift-click.
     */
    static void shiftClickSlot(int x, int y) {
        class_437 s = Host.screen();
        Host.shiftClick((s.field_22789 - 280) / 2 + x + 8, (s.field_22790 - 232) / 2 + y + 8);
    }

    /** What the player sees: the frame after one more (state a frame sets shows from the next frame on). */
    static List<String> texts() {
        Host.render(0, 0);
        return Host.texts(Host.render(0, 0));
    }

    /**
     * Newest payload sent; throws if nothing was sent yet.
     */
    static class_8710 last() {
        return Host.SENT.get(Host.SENT.size() - 1);
    }

    /**
     * Items are registered before the shop JSON arrives, so the apple icon and offer ids resolve.
     */
    static void open(String player, int syncId, String balance) {
        item("minecraft:apple");
        item("minecraft:diamond");
        Host.join(player);
        Host.sendToClient(new SyncBalancePayload(balance));
        Host.openMenu("torrovel-monopoly:shop", syncId, "Shop");
        Host.sendToClient(new SyncShopPayload(syncId, "general", SHOP));
    }

    @Test
    void serverOpensShopThenPlayerBuysAndSells() {
        open("ShopBuyer", 7, "5000");
        assertTrue(Host.screen() instanceof MonopolyShopScreen);
        // Opening the shop first puts the menu in buy mode.
        assertEquals(new SetSellModePayload(7, false), last());
        List<String> shown = texts();
        assertTrue(shown.containsAll(List.of("General Store", "5,000 Curo", "Food", "Gems", "Loading…")), shown::toString);
        // The first render asks for category 0's offers.
        assertEquals(new RequestShopCategoryOffersPayload(7, 0), last());
        int sent = Host.SENT.size();
        texts();
        assertEquals(sent, Host.SENT.size(), "a pending category is asked once");

        Host.sendToClient(new ShopCategoryOffersResponsePayload(7, 0, FOOD));
        // Sorted by price: Diamond (100) above Apples (300); the buy names Apples by its place in the server's list.
        clickText("Apples", 0);
        // One + makes the amount 2.
        clickText("+", 0);
        clickText("Buy", 1);
        // Sync id, category 0, offer 0 in the server's order, amount 2.
        assertEquals(new BuyPayload(7, 0, 0, 2), last());

        // Sets offer 0 of category 0 to stock 0, shown as x0.
        Host.sendToClient(new UpdateStockPayload(7, 0, 0, 0));
        assertTrue(texts().contains("x0"));

        // 40 diamonds in inventory slot 0 for the sell flow.
        Host.client().field_1724.method_31548().method_5447(0, new class_1799(item("minecraft:diamond"), 40));
        clickText("Sell", 0);
        assertEquals(new SetSellModePayload(7, true), last());
        // Moves the stack from the inventory slot into the first sell slot.
        clickSlot(61, 205);
        clickSlot(68, 32);
        texts();
        // A filled sell slot asks the bank price for its slot index and item.
        assertEquals(new QueryBankPricePayload(7, 0, "minecraft:diamond"), last());
        // Price 5 per group of 16; 40 diamonds make 2 full groups, so +10 and a total of 10.
        Host.sendToClient(new BankPriceResponsePayload(7, 0, "minecraft:diamond", 5, 16));
        shown = texts();
        assertTrue(shown.contains("+10") && shown.contains("Total: 10 Curo"), shown::toString);
        // Index 1 is the sell panel's Sell button; the first Sell is the mode switch.
        clickText("Sell", 1);
        assertEquals(new SellPayload(7), last());
    }

    @Test
    void buyFollowsStockBalanceAndTheCurrentShopOnly() {
        // A balance of 500 lets only one 300 purchase through.
        open("ShopRules", 21, "500");
        // Offers for sync id 20 are dropped while shop 21 is open.
        Host.sendToClient(new ShopCategoryOffersResponsePayload(20, 0, FOOD));
        assertTrue(texts().contains("Loading…"), "offers for an older shop are dropped");
        Host.sendToClient(new ShopCategoryOffersResponsePayload(21, 0, FOOD));
        // The stale sync id and the offer index 7, which does not exist, both leave the stock at
        // 5.
        Host.sendToClient(new UpdateStockPayload(20, 0, 0, 1));
        Host.sendToClient(new UpdateStockPayload(21, 0, 7, 1));
        assertTrue(texts().contains("x5"));

        clickText("Apples", 0);
        // Seven presses of + stop at the stock of 5.
        for (int i = 0; i < 7; i++) clickText("+", 0);
        assertTrue(texts().contains("× 5"), "the amount stops at the stock");
        int sent = Host.SENT.size();
        clickText("Buy", 1);
        assertEquals(sent, Host.SENT.size(), "5 x 300 is more than the balance of 500");
        // Four presses of - bring the amount back to 1, and 300 fits the balance.
        for (int i = 0; i < 4; i++) clickText("-", 0);
        clickText("Buy", 1);
        assertEquals(new BuyPayload(21, 0, 0, 1), last());

        // With offer 0 sold out, the Buy click below sends nothing new.
        Host.sendToClient(new UpdateStockPayload(21, 0, 0, 0));
        clickText("Apples", 0);
        clickText("Buy", 1);
        assertEquals(new BuyPayload(21, 0, 0, 1), last(), "a sold-out offer is not bought");

        // A new menu id starts a fresh shop whose category 0 is requested again.
        Host.openMenu("torrovel-monopoly:shop", 22, "Shop");
        Host.sendToClient(new SyncShopPayload(22, "general", SHOP));
        texts();
        assertEquals(new RequestShopCategoryOffersPayload(22, 0), last(), "the next shop asks for its offers again");
    }

    @Test
    void sellSlotsTakeItemsOnlyInSellModeAndPayPerBankGroup() {
        open("ShopSeller", 31, "0");
        var inv = Host.client().field_1724.method_31548();
        inv.method_5447(0, new class_1799(item("minecraft:diamond"), 40));
        inv.method_5447(1, new class_1799(item("minecraft:apple"), 10));
        // Dirt is registered here so it can sit in a sell slot with no bank price.
        inv.method_5447(2, new class_1799(item("minecraft:dirt"), 1));
        MonopolyShopMenu menu = ((MonopolyShopScreen) Host.screen()).method_17577();
        // In buy mode neither a plain place nor a shift-click puts the diamonds into the sell
        // slots.
        clickSlot(61, 205);
        clickSlot(68, 32);
        clickSlot(61, 205);
        shiftClickSlot(61, 205);
        assertTrue(menu.getSellScratch().method_5442(), "buy mode keeps the sell slots shut");

        clickText("Sell", 0);
        shiftClickSlot(61, 205);
        assertEquals(40, menu.getSellScratch().method_5438(0).method_7947(), "shift-click moves into the sell slots");
        // Moves inventory slots 1 and 2 into sell slots 1 and 2 at the positions MonopolyShopMenu
        // computes.
        for (int i = 1; i < 3; i++) {
            clickSlot(61 + 18 * i, 205);
            clickSlot(MonopolyShopMenu.sellSlotX(i), MonopolyShopMenu.sellSlotY(i));
        }
        texts();
        // One query per filled sell slot, in slot order.
        assertEquals(List.of(new QueryBankPricePayload(31, 0, "minecraft:diamond"), new QueryBankPricePayload(31, 1, "minecraft:apple"),
                new QueryBankPricePayload(31, 2, "minecraft:dirt")), Host.SENT.subList(Host.SENT.size() - 3, Host.SENT.size()));
        // The answer for sync id 30 is stale, so the diamond slot stays at ….
        Host.sendToClient(new BankPriceResponsePayload(30, 0, "minecraft:diamond", 5, 16));
        // 10 apples are fewer than a group of 16, so the slot shows <16 and pays nothing.
        Host.sendToClient(new BankPriceResponsePayload(31, 1, "minecraft:apple", 7, 16));
        // A price of -1 marks dirt unsellable, shown as —.
        Host.sendToClient(new BankPriceResponsePayload(31, 2, "minecraft:dirt", -1, 1));
        List<String> shown = texts();
        assertTrue(shown.containsAll(List.of("…", "<16", "—", "Total: 0 Curo")), shown::toString);
        int sent = Host.SENT.size();
        clickText("Sell", 1);
        // With a total of 0 the sell button sends nothing.
        assertEquals(sent, Host.SENT.size(), "nothing sellable yet");
        Host.sendToClient(new BankPriceResponsePayload(31, 0, "minecraft:diamond", 5, 16));
        // The diamond answer for sync 31 counts 2 groups of 16 at 5 each, giving 10.
        assertTrue(texts().contains("Total: 10 Curo"));
    }
}
