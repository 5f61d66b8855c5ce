/*
 * Client screen for one NPC shop that switches in place between buying from paged offer rows and
 * selling items placed in nine scratch slots. Every widget except the search field is rebuilt by
 * rebuildButtons from the shared ClientShopState snapshot and the screen's mode, category, scroll
 * and quantity state. method_2389 repaints the matching row backgrounds, prices and sell preview
 * every frame from the same data. method_25394 compares balance, sync id and search text with
 * cached copies every frame and rebuilds when any of them differs. Clicks only send a BuyPayload
 * or SellPayload through ClientPlayNetworking.
 */
package com.torrovel.core.monopoly;

import com.torrovel.core.monopoly.payloads.BuyPayload;
import com.torrovel.core.monopoly.payloads.SellPayload;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_7919;
import net.minecraft.class_7923;

/**
 * NPC shop screen. One screen handles both Buy and Sell modes — the top tabs
 * (only relevant modes shown, per {@link ShopWireDto#canBuy} /
 * {@link ShopWireDto#canSell}) switch between them in-place.
 */
@Environment(EnvType.CLIENT)
public class MonopolyShopScreen extends class_465<MonopolyShopMenu> {
    // ── Layout constants ──────────────────────────────────────────────────
    private static final int GUI_WIDTH       = 200;
    /**
     * The player inventory label sits at GUI_HEIGHT - 94 (126) and the quantity button at
     * GUI_HEIGHT - 96 (124), so changing the height moves both.
     */
    private static final int GUI_HEIGHT      = 220;
    /**
     * Category tabs are drawn CAT_TAB_WIDTH - 4 by CAT_TAB_HEIGHT - 4 (28 x 20) and stacked every
     * CAT_TAB_HEIGHT + 2 = 26 pixels.
     */
    private static final int CAT_TAB_WIDTH   = 32;
    private static final int CAT_TAB_HEIGHT  = 24;
    /**
     * Vertical pitch of offer rows; buildOfferRows and drawBuyBackground both use it, so each Buy
     * button lines up with its painted row.
     */
    private static final int OFFER_ROW_HEIGHT= 24;
    private static final int OFFER_LIST_TOP  = 38;
    private static final int OFFER_LIST_BOTTOM = 124;

    @Environment(EnvType.CLIENT)
    private enum Mode { BUY, SELL }

    /**
     * Initial value only; method_25426 replaces it from canBuy/canSell when a snapshot exists.
     */
    private Mode mode = Mode.BUY;
    /**
     * Index into shop.buyCategories. It is only ever set to 0 or a tab index, so it stays
     * non-negative, but a newer snapshot with fewer categories can leave it past the end, which is
     * why readers bounds-check it.
     */
    private int selectedCategory = 0;
    private int amount = 1;             // qty multiplier (BUY only)
    /**
     * Index of the first shown offer in the filtered list; reset to 0 on tab, category and search
     * changes and clamped in method_25401.
     */
    private int scrollOffset = 0;
    /**
     * Readers null-check it and treat a missing field as an empty query.
     */
    private class_342 searchField;

    /** Tracked so we invalidate and rebuild line buttons when the category/scroll changes. */
    private final List<class_4185> dynamicButtons = new ArrayList<>();
    private class_4185 buyTab, sellTab;
    private class_4185 amountButton;
    private class_4185 sellNowButton;

    // ── Cached per-frame UI state. The screen polls every frame (via
    // method_25394) to rebuild buttons when anything that affects clickability
    // changes (balance, shop sync arrived, search query changed). ───
    private BigInteger cachedBalance = null;
    /**
     * Compared with ClientShopState.getSyncId() each frame; a changed id triggers a rebuild of
     * tabs and rows.
     */
    private int cachedSyncId = -1;
    /**
     * Starts empty to match an empty search field, so the search check triggers no rebuild until
     * text changes.
     */
    private String cachedSearch = "";

    /**
     * Sets the panel to 200 x 220 and moves the inventory label's y to 126; method_2388 draws
     * field_29347 at that spot.
     */
    public MonopolyShopScreen(MonopolyShopMenu handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        this.field_25270 = GUI_HEIGHT - 94;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ShopWireDto shop = ClientShopState.getShop();
        // Without a snapshot the mode keeps its current value; a shop with neither canBuy nor
        // canSell opens in BUY.
        if (shop != null) {
            // Prefer the mode that has data — if the shop is sell-only we
            // open directly into sell; everything else defaults to buy.
            if (!shop.canBuy && shop.canSell) mode = Mode.SELL;
            else                              mode = Mode.BUY;
        }

        // Top-bar widgets — tabs + search + (in buy mode) qty.
        searchField = new class_342(
                this.field_22793, this.field_2776 + 56, this.field_2800 + 22, 136, 12, class_2561.method_43470(""));
        searchField.method_1880(32);
        searchField.method_1858(true);
        searchField.method_1868(0xFFFFFFFF);
        // Resets the scroll so an offset past the end of a shorter filtered list can't leave every
        // row empty, then rebuilds at once rather than waiting for the frame poll.
        searchField.method_1863(q -> {
            scrollOffset = 0;
            rebuildButtons();
        });
        method_37063(searchField);

        // Runs after searchField exists, because rebuildButtons sets its field_22764 by mode and
        // buildOfferRows filters on its text.
        rebuildButtons();
    }

    /**
     * Discards every widget recorded by the previous call, then builds the set for the current
     * mode from the live snapshot; with no snapshot, only the discarding happens. Each rebuild
     * also re-reads the balance, so row labels and enabled states follow it.
     */
    private void rebuildButtons() {
        // Every button built below is recorded in dynamicButtons so this loop can hand it to
        // method_37066 on the next call.
        for (class_4185 b : dynamicButtons) method_37066(b);
        dynamicButtons.clear();

        ShopWireDto shop = ClientShopState.getShop();
        if (shop == null) return;

        // Mode tabs sit side by side at x + 4 and x + 30, 24 px wide with a 2 px gap, and one is
        // built only for a mode the shop allows.
        int topY = this.field_2800 + 4;
        // Mode tabs
        if (shop.canBuy) {
            buyTab = class_4185.method_46430(class_2561.method_43470("Buy"), b -> {
                mode = Mode.BUY; selectedCategory = 0; scrollOffset = 0; rebuildButtons();
            }).method_46434(this.field_2776 + 4, topY, 24, 14).method_46431();
            // field_22763 is false on the current mode's tab, the same convention the category
            // tabs use for the selected one.
            buyTab.field_22763 = mode != Mode.BUY;
            method_37063(buyTab);
            dynamicButtons.add(buyTab);
        }
        if (shop.canSell) {
            sellTab = class_4185.method_46430(class_2561.method_43470("Sell"), b -> {
                mode = Mode.SELL; scrollOffset = 0; rebuildButtons();
            }).method_46434(this.field_2776 + 30, topY, 24, 14).method_46431();
            sellTab.field_22763 = mode != Mode.SELL;
            method_37063(sellTab);
            dynamicButtons.add(sellTab);
        }
        if (searchField != null) {
            // Filtering applies only to buy offers, so the field is shown only in buy mode.
            searchField.field_22764 = mode == Mode.BUY;
        }

        // Buy-mode: qty button in bottom bar + offer list rows for the
        // selected category.
        if (mode == Mode.BUY) {
            // Placed 44 px from the right edge and 96 px up from the bottom, at (x + 156, y +
            // 124).
            amountButton = class_4185.method_46430(class_2561.method_43470("× " + amount), b -> {
                    // Cycles 1, 8, 16, 64, then back to 1; the default arm also maps any other
                    // value to 1. The rebuild follows because each row's cost, label and stock
                    // check depend on amount.
                    amount = switch (amount) { case 1 -> 8; case 8 -> 16; case 16 -> 64; default -> 1; };
                    b.method_25355(class_2561.method_43470("× " + amount));
                    rebuildButtons();
                })
                .method_46434(this.field_2776 + GUI_WIDTH - 44, this.field_2800 + GUI_HEIGHT - 96, 38, 14)
                .method_46431();
            amountButton.method_47400(class_7919.method_47407(class_2561.method_43470("Click to cycle 1 / 8 / 16 / 64")));
            method_37063(amountButton);
            dynamicButtons.add(amountButton);

            // Category tabs down the left of the middle column. Built from
            // shop.buyCategories; only shown in buy mode.
            buildCategoryTabs(shop.buyCategories);

            // Offer rows in the middle. We only render rows for the selected
            // category and apply scroll/filter.
            buildOfferRows(shop.buyCategories);
        }

        // Sell-mode: a "Sell" button below the slots. Per-item money
        // rendering happens in the background pass; the button fires the sell request.
        if (mode == Mode.SELL) {
            // Sits at (x + 60, y + 80), 80 px wide, just below the total line that
            // drawSellBackground paints at y + 68.
            sellNowButton = class_4185.method_46430(class_2561.method_43470("Sell"), b -> {
                    // The payload carries only field_2797.field_7763, with no items or prices; the
                    // totals painted by drawSellBackground are a client-side preview.
                    ClientPlayNetworking.send(new SellPayload(field_2797.field_7763));
                })
                .method_46434(this.field_2776 + 60, this.field_2800 + 80, 80, 18)
                .method_46431();
            sellNowButton.method_47400(class_7919.method_47407(class_2561.method_43470(
                "Sells everything in the slots above. " +
                "Each item type generates its own history entry."
            )));
            method_37063(sellNowButton);
            dynamicButtons.add(sellNowButton);
        }
    }

    /**
     * Tabs start at x - 28, inside the 32 px dark rail that method_2389 paints left of the panel,
     * and stack from y + 38 every 26 px, so tab 2 sits at y + 90. Nothing scrolls here, so each
     * category gets a tab however many there are.
     */
    private void buildCategoryTabs(List<ShopWireDto.CategoryDto> categories) {
        int tabX = this.field_2776 - CAT_TAB_WIDTH + 4;
        for (int i = 0; i < categories.size(); i++) {
            final int idx = i;
            ShopWireDto.CategoryDto cat = categories.get(i);
            class_4185 tab = class_4185.method_46430(class_2561.method_43470(catShortLabel(cat.name)), b -> {
                    selectedCategory = idx; scrollOffset = 0; rebuildButtons();
                })
                .method_46434(tabX, this.field_2800 + OFFER_LIST_TOP + i * (CAT_TAB_HEIGHT + 2),
                        CAT_TAB_WIDTH - 4, CAT_TAB_HEIGHT - 4)
                .method_46431();
            // The caption is shortened by catShortLabel, so the tooltip carries the full name, or
            // "—" for null.
            tab.method_47400(class_7919.method_47407(class_2561.method_43470(cat.name == null ? "—" : cat.name)));
            // Active category tab is disabled so the engine greys it out —
            // "this is where you ARE".
            tab.field_22763 = idx != selectedCategory;
            method_37063(tab);
            dynamicButtons.add(tab);
        }
    }

    private void buildOfferRows(List<ShopWireDto.CategoryDto> categories) {
        // Guards a stale index left over from a snapshot with more categories; no rows are built
        // in that case.
        if (selectedCategory < 0 || selectedCategory >= categories.size()) return;
        ShopWireDto.CategoryDto selCat = categories.get(selectedCategory);
        // visible is either selCat.offers itself (empty query) or a new list of the same OfferDto
        // instances, which is what lets indexOf below recover the unfiltered index.
        List<ShopWireDto.OfferDto> visible = filtered(selCat.offers);
        final int ROWS_VISIBLE = 3;
        // A window of three rows from scrollOffset: with 7 matches and offset 2, offers 2, 3 and 4
        // get rows at y + 38, y + 62 and y + 86. drawBuyBackground computes the same window, so
        // painted rows and buttons stay aligned.
        int firstOffer = scrollOffset;
        int lastOffer = Math.min(visible.size(), firstOffer + ROWS_VISIBLE);
        for (int i = firstOffer; i < lastOffer; i++) {
            ShopWireDto.OfferDto offer = visible.get(i);
            // Capture category index + actual offer index so the click
            // dispatches to the correct server-side offer even when a search
            // filter narrowed the list.
            final int trueCategoryIdx = selectedCategory;
            // OfferDto doesn't override equals, so indexOf matches this exact instance by
            // identity.
            final int trueOfferIdx = selCat.offers.indexOf(offer);
            final int rowY = this.field_2800 + OFFER_LIST_TOP + (i - firstOffer) * OFFER_ROW_HEIGHT;
            // Buy button on the right of the row — disabled when the player
            // can't afford the line or there isn't enough stock.
            BigInteger lineCost = BigInteger.valueOf(offer.price).multiply(BigInteger.valueOf(amount));
            boolean canAfford = BalanceClientCache.get().compareTo(lineCost) >= 0;
            // Stock is compared with amount, not with count × amount; -1 means unlimited, as
            // ShopWireDto documents.
            boolean inStock = offer.stock == -1 || offer.stock >= amount;
            boolean enabled = canAfford && inStock;
            // The label is "—" when the line is unaffordable, "0" when it is affordable but stock
            // is short, and "Buy" otherwise. With balance 70 and cost 80 the row reads "—".
            class_4185 btn = class_4185.method_46430(
                    class_2561.method_43470(canAfford ? (inStock ? "Buy" : "0") : "—"),
                    b -> {
                        // enabled is captured when the row is built, so a click acts on the
                        // balance and stock seen at the last rebuild. The frame poll rebuilds
                        // whenever the balance changes.
                        if (enabled) {
                            ClientPlayNetworking.send(new BuyPayload(
                                field_2797.field_7763, trueCategoryIdx, trueOfferIdx, amount));
                        }
                    })
                .method_46434(this.field_2776 + GUI_WIDTH - 50, rowY + 2, 40, 18)
                .method_46431();
            btn.field_22763 = enabled;
            btn.method_47400(class_7919.method_47407(buyRowTooltip(offer, lineCost, canAfford, inStock)));
            method_37063(btn);
            dynamicButtons.add(btn);
        }
    }

    /**
     * Lowercases with Locale.ROOT and trims the query, then matches it as a substring of either
     * the display name or the raw item string; "  Iron " becomes "iron" and matches "Iron Ingot".
     * An empty query returns source itself, not a copy.
     */
    private List<ShopWireDto.OfferDto> filtered(List<ShopWireDto.OfferDto> source) {
        String query = searchField == null ? "" : searchField.method_1882().toLowerCase(Locale.ROOT).trim();
        if (query.isEmpty()) return source;
        List<ShopWireDto.OfferDto> out = new ArrayList<>();
        for (ShopWireDto.OfferDto offer : source) {
            String name = displayName(offer).toLowerCase(Locale.ROOT);
            if (name.contains(query) || (offer.item != null && offer.item.toLowerCase(Locale.ROOT).contains(query))) {
                out.add(offer);
            }
        }
        return out;
    }

    /**
     * Captions keep the first four characters, so "Tools" becomes "Tool"; a null or empty name
     * shows "?".
     */
    private static String catShortLabel(String name) {
        if (name == null || name.isEmpty()) return "?";
        if (name.length() <= 4) return name;
        return name.substring(0, 4);
    }

    /**
     * Prefers a non-empty displayName. Otherwise the item string is parsed with method_12829 and
     * its name is read from a class_1799 built from the class_7923.field_41178 entry. An
     * unparsable string is shown raw, and a null one as "?".
     */
    private static String displayName(ShopWireDto.OfferDto offer) {
        if (offer.displayName != null && !offer.displayName.isEmpty()) return offer.displayName;
        class_2960 id = class_2960.method_12829(offer.item);
        if (id == null) return offer.item == null ? "?" : offer.item;
        class_1935 item = class_7923.field_41178.method_10223(id);
        return new class_1799(item).method_7964().getString();
    }

    /**
     * Stacks the name, the quantity count × amount (count 4 at × 16 shows "× 64"), the cost styled
     * by canAfford, the stock for limited offers only, any lore lines and one closing reason.
     * Unaffordability takes precedence over missing stock when both hold.
     */
    private class_2561 buyRowTooltip(ShopWireDto.OfferDto offer, BigInteger lineCost,
                                boolean canAfford, boolean inStock) {
        class_5250 tooltip = class_2561.method_43470(displayName(offer)).method_27692(class_124.field_1068);
        tooltip.method_10852(class_2561.method_43470("\n× " + (offer.count * amount) + "  ").method_27692(class_124.field_1080));
        tooltip.method_10852(class_2561.method_43470(lineCost.toString() + " Curo")
            .method_27692(canAfford ? class_124.field_1054 : class_124.field_1061));
        if (offer.stock != -1) {
            tooltip.method_10852(class_2561.method_43470("\nStock: ").method_27692(class_124.field_1080));
            tooltip.method_10852(class_2561.method_43470(String.valueOf(offer.stock))
                .method_27692(inStock ? class_124.field_1075 : class_124.field_1061));
        }
        if (offer.lore != null && !offer.lore.isEmpty()) {
            for (String line : offer.lore) {
                tooltip.method_10852(class_2561.method_43470("\n").method_10852(
                    class_2561.method_43470(line).method_27692(class_124.field_1063)));
            }
        }
        if (!canAfford) tooltip.method_10852(class_2561.method_43470("\n\nNot enough Curo.").method_27692(class_124.field_1061));
        else if (!inStock) tooltip.method_10852(class_2561.method_43470("\n\nNot enough stock.").method_27692(class_124.field_1061));
        return tooltip;
    }

    // ── Drawing ───────────────────────────────────────────────────────────

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Left category rail (darker strip so tabs are legible).
        ctx.method_25294(this.field_2776 - CAT_TAB_WIDTH, this.field_2800, this.field_2776, this.field_2800 + GUI_HEIGHT, 0xFF222222);
        // Main panel.
        ctx.method_25294(this.field_2776, this.field_2800, this.field_2776 + GUI_WIDTH, this.field_2800 + GUI_HEIGHT, 0xFF2C2C2C);
        // Inset by one pixel so the panel rectangle drawn just before shows as a 1 px border.
        ctx.method_25294(this.field_2776 + 1, this.field_2800 + 1, this.field_2776 + GUI_WIDTH - 1, this.field_2800 + GUI_HEIGHT - 1, 0xFF1A1A1A);

        // The frame is painted before this check, so an empty panel still shows while there is no
        // snapshot.
        ShopWireDto shop = ClientShopState.getShop();
        if (shop == null) return;

        if (mode == Mode.BUY) {
            drawBuyBackground(ctx, shop);
        } else {
            drawSellBackground(ctx, shop);
        }
    }

    /**
     * Only the upper bound needs checking because selectedCategory is never set below zero.
     */
    private void drawBuyBackground(class_332 ctx, ShopWireDto shop) {
        if (selectedCategory >= shop.buyCategories.size()) return;
        ShopWireDto.CategoryDto cat = shop.buyCategories.get(selectedCategory);
        List<ShopWireDto.OfferDto> visible = filtered(cat.offers);
        final int ROWS_VISIBLE = 3;
        int firstOffer = scrollOffset;
        int lastOffer = Math.min(visible.size(), firstOffer + ROWS_VISIBLE);
        for (int i = firstOffer; i < lastOffer; i++) {
            ShopWireDto.OfferDto offer = visible.get(i);
            int rowY = this.field_2800 + OFFER_LIST_TOP + (i - firstOffer) * OFFER_ROW_HEIGHT;
            // Row background.
            ctx.method_25294(this.field_2776 + 6, rowY, this.field_2776 + GUI_WIDTH - 6, rowY + OFFER_ROW_HEIGHT - 2, 0xFF333333);
            // Item icon on the left of the row.
            class_2960 id = class_2960.method_12829(offer.item);
            // The icon is drawn only when offer.item parses and passes method_10250; an unknown
            // item leaves the icon spot empty but still shows its name and price.
            if (id != null && class_7923.field_41178.method_10250(id)) {
                // The icon stack holds offer.count items, not count × amount.
                class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), offer.count);
                ctx.method_51427(stack, this.field_2776 + 10, rowY + 4);
                ctx.method_51431(this.field_22793, stack, this.field_2776 + 10, rowY + 4);
            }
            // Display name + price line.
            ctx.method_51439(this.field_22793, class_2561.method_43470(displayName(offer)),
                this.field_2776 + 32, rowY + 4, 0xFFFFFFFF, false);
            // Same formula as the row buttons, but evaluated every frame against the live balance,
            // so the price style tracks affordability even between rebuilds.
            BigInteger lineCost = BigInteger.valueOf(offer.price).multiply(BigInteger.valueOf(amount));
            boolean canAfford = BalanceClientCache.get().compareTo(lineCost) >= 0;
            ctx.method_51439(this.field_22793,
                class_2561.method_43470(lineCost + " C").method_27692(canAfford ? class_124.field_1054 : class_124.field_1061),
                this.field_2776 + 32, rowY + 14, 0xFFFFFFFF, false);
            // Shown only for limited offers, as the raw stock number.
            if (offer.stock != -1) {
                ctx.method_51439(this.field_22793,
                    class_2561.method_43470("S:" + offer.stock).method_27692(class_124.field_1075),
                    this.field_2776 + GUI_WIDTH - 90, rowY + 14, 0xFFFFFFFF, false);
            }
        }
    }

    /**
     * Paints the nine scratch slots with a payout label under each, sums those payouts into the
     * total line, then lists up to three items the shop buys. Everything is recomputed each frame
     * from getSellScratch() and sellCategories, and nothing here changes the slots.
     */
    private void drawSellBackground(class_332 ctx, ShopWireDto shop) {
        // Sell-mode container — 9 slots + catalogue preview.
        int topY = this.field_2800 + 24;
        ctx.method_51439(this.field_22793,
            class_2561.method_43470("Sell items").method_27692(class_124.field_1068),
            this.field_2776 + 8, topY, 0xFFFFFFFF, false);

        int slotY = this.field_2800 + 36;
        // Build a catalogue of sellable items for payout preview math. Flatten
        // the sell_categories into a lookup map so the per-slot lookup is O(1).
        Map<String, ShopWireDto.OfferDto> sellOffers = new HashMap<>();
        for (ShopWireDto.CategoryDto cat : shop.sellCategories) {
            for (ShopWireDto.OfferDto offer : cat.offers) {
                // putIfAbsent keeps the first offer for each item string, in category then offer
                // order, so later duplicates are ignored by both the preview and the catalogue.
                if (offer.item != null) sellOffers.putIfAbsent(offer.item, offer);
            }
        }

        BigInteger preview = BigInteger.ZERO;
        // Columns are 18 px apart from x + 8 (column 8 starts at x + 152), each a 16 px box inside
        // a 1 px border.
        for (int col = 0; col < 9; col++) {
            int sx = this.field_2776 + 8 + col * 18;
            // Slot border and background; the price tag goes below.
            ctx.method_25294(sx - 1, slotY - 1, sx + 17, slotY + 17, 0xFF555555);
            ctx.method_25294(sx, slotY, sx + 16, slotY + 16, 0xFF8B8B8B);

            int labelY = slotY + 18;
            class_1799 stackInSlot = field_2797.getSellScratch().method_5438(col);
            String priceLabel;
            int color;
            if (stackInSlot.method_7960()) {
                priceLabel = "—"; color = 0xFF555555;
            } else {
                class_2960 id = class_7923.field_41178.method_10221(stackInSlot.method_7909());
                // The lookup key is id.toString(), so offer.item must equal that exact string for
                // the slot to be priced.
                ShopWireDto.OfferDto offer = sellOffers.get(id.toString());
                if (offer == null) {
                    priceLabel = "—"; color = 0xFFAA3333;  // item not sellable here
                } else {
                    // The price is paid per full group of offer.count items;
                    // leftovers that don't fill a group pay nothing.
                    int unitGroup = Math.max(1, offer.count);
                    // With count 4 and price 3, a stack of 10 makes 2 groups and shows "+6", while
                    // a stack of 3 makes 0 groups and shows "<4".
                    int groups = stackInSlot.method_7947() / unitGroup;
                    if (groups == 0) {
                        priceLabel = "<" + unitGroup; color = 0xFFAA8833;
                    } else {
                        long payout = offer.price * groups;
                        priceLabel = "+" + compactNum(payout); color = 0xFFFFFF55;
                        // The label is compacted, but the total adds the exact payout.
                        preview = preview.add(BigInteger.valueOf(payout));
                    }
                }
            }
            int labelW = this.field_22793.method_1727(priceLabel);
            // Centred on the slot's middle at sx + 8.
            ctx.method_51439(this.field_22793, class_2561.method_43470(priceLabel),
                sx + 8 - labelW / 2, labelY, color, false);
            // Second line: a cross under items this shop doesn't buy.
            if (!stackInSlot.method_7960()) {
                // Repeats the lookup above; the "✕" line appears only under items that have no
                // sell offer.
                class_2960 id = class_7923.field_41178.method_10221(stackInSlot.method_7909());
                ShopWireDto.OfferDto offer = sellOffers.get(id.toString());
                if (offer == null) {
                    String hint = "✕";
                    int hintWidth = this.field_22793.method_1727(hint);
                    ctx.method_51439(this.field_22793, class_2561.method_43470(hint),
                        sx + 8 - hintWidth / 2, labelY + 9, 0xFFAA3333, false);
                }
            }
        }

        // Total preview above the Sell button.
        int previewY = this.field_2800 + 68;
        // Sums only priced slots. It is styled one way when positive and another when zero, and is
        // centred at x + (200 - width) / 2.
        String previewLine = "Total: " + preview + " Curo";
        int previewWidth = this.field_22793.method_1727(previewLine);
        ctx.method_51439(this.field_22793,
            class_2561.method_43470(previewLine).method_27692(preview.signum() > 0 ? class_124.field_1060 : class_124.field_1080),
            this.field_2776 + (GUI_WIDTH - previewWidth) / 2, previewY, 0xFFFFFFFF, false);

        // Hint line.
        String help = "Drop items into the slots — click Sell to confirm";
        int helpWidth = this.field_22793.method_1727(help);
        ctx.method_51439(this.field_22793,
            class_2561.method_43470(help).method_27695(class_124.field_1063, class_124.field_1056),
            this.field_2776 + (GUI_WIDTH - helpWidth) / 2, this.field_2800 + 104, 0xFFFFFFFF, false);

        // Catalogue: list a few sellable items.
        int catalogY = this.field_2800 + 116;
        ctx.method_51439(this.field_22793,
            class_2561.method_43470("This NPC buys:").method_27692(class_124.field_1080),
            this.field_2776 + 8, catalogY - 12, 0xFFFFFFFF, false);
        // sellOffers is a HashMap, so which three items are listed doesn't follow category or
        // offer order.
        List<String> previewLines = sellOffers.values().stream()
            .map(o -> displayName(o) + " · " + o.price + " C" +
                (o.count > 1 ? " /" + o.count : ""))
            .filter(Objects::nonNull)
            .limit(3)
            .collect(Collectors.toList());
        int line = 0;
        for (String s : previewLines) {
            ctx.method_51439(this.field_22793, class_2561.method_43470(s).method_27692(class_124.field_1063),
                this.field_2776 + 8, catalogY + line * 10, 0xFFFFFFFF, false);
            line++;
        }
        // The remainder counts distinct item strings: five sellable items give three lines plus
        // "…and 2 more".
        if (sellOffers.size() > previewLines.size()) {
            ctx.method_51439(this.field_22793,
                class_2561.method_43470("…and " + (sellOffers.size() - previewLines.size()) + " more")
                    .method_27695(class_124.field_1063, class_124.field_1056),
                this.field_2776 + 8, catalogY + line * 10, 0xFFFFFFFF, false);
        }
    }

    /**
     * Keeps one decimal by truncation, not rounding: 12,345 gives 123 / 10.0 = "12.3K", 999,999
     * gives "999.9K", 1,500,000 gives "1.5M", and exactly 1,000 prints "1.0K".
     */
    private static String compactNum(long n) {
        // Compact K/M/B form so the slot labels stay legible.
        if (n < 1_000L) return Long.toString(n);
        if (n < 1_000_000L) return (n / 100L) / 10.0 + "K";
        if (n < 1_000_000_000L) return (n / 100_000L) / 10.0 + "M";
        return (n / 100_000_000L) / 10.0 + "B";
    }

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
        // Positions here leave out field_2776 and field_2800, unlike the background pass: the
        // title sits at (8, 6) and the balance ends 8 px inside the 200 px width.
        ShopWireDto shop = ClientShopState.getShop();
        class_327 font = this.field_22793;
        // Falls back to "Shop" when there is no snapshot or its name is null.
        String headerName = shop != null && shop.name != null ? shop.name : "Shop";
        ctx.method_51439(font, class_2561.method_43470(headerName).method_27692(class_124.field_1068),
                8, 6, 0xFFFFFFFF, false);

        // Always paint the cached live balance.
        BigInteger bal = BalanceClientCache.get();
        String balLabel = "Balance: " + bal + " C";
        int balW = font.method_1727(balLabel);
        ctx.method_51439(font, class_2561.method_43470(balLabel).method_27692(class_124.field_1054),
                GUI_WIDTH - balW - 8, 6, 0xFFFFFFFF, false);

        // Player inventory title (the base foreground pass isn't running).
        ctx.method_51439(font, this.field_29347,
             this.field_25269, this.field_25270, 0xFFAAAAAA, false);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        this.method_2380(ctx, mouseX, mouseY);

        // Poll for UI state changes every frame and only rebuild widgets if
        // one of them moved. Cheap (BigInteger.equals + int compares) and
        // ensures the × N and row buttons reflect the current balance and
        // shop snapshot.
        boolean shouldRebuild = false;
        // A null cachedBalance forces a rebuild on the first frame; after that, any balance change
        // re-evaluates each row's label and enabled state.
        if (cachedBalance == null || !cachedBalance.equals(BalanceClientCache.get())) {
            cachedBalance = BalanceClientCache.get();
            shouldRebuild = true;
        }
        if (cachedSyncId != ClientShopState.getSyncId()) {
            cachedSyncId = ClientShopState.getSyncId();
            shouldRebuild = true;
        }
        String searchText = searchField == null ? "" : searchField.method_1882();
        if (!searchText.equals(cachedSearch)) {
            cachedSearch = searchText;
            shouldRebuild = true;
        }
        // At most one rebuild per frame, however many of the three checks fired.
        if (shouldRebuild) rebuildButtons();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scrolling is handled here only in buy mode with a valid category; every other case goes
        // to super.
        if (mode != Mode.BUY) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        ShopWireDto shop = ClientShopState.getShop();
        if (shop == null || selectedCategory >= shop.buyCategories.size()) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // The range comes from the filtered count: 7 matches allow offsets 0 to 4, and 3 or fewer
        // allow only 0.
        int total = filtered(shop.buyCategories.get(selectedCategory).offers).size();
        int ROWS_VISIBLE = 3;
        int max = Math.max(0, total - ROWS_VISIBLE);
        // Moves one row per event whatever the delta's size: a positive verticalAmount lowers the
        // offset by one and a negative one raises it, both clamped to 0..max.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int)Math.signum(verticalAmount)));
        rebuildButtons();
        // Returning true keeps super from also handling the event in buy mode.
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the search field has focus it sees every key first; keys it doesn't handle are
        // still consumed, except GLFW_KEY_ESCAPE, so typed keys never reach super's handling.
        if (searchField != null && searchField.method_25370()) {
            if (searchField.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        ClientShopState.clear();
        super.method_25419();
    }
}
