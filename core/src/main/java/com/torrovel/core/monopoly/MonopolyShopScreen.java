/*
 * Client-side container screen for a shop that switches between a buy view and a sell view over
 * one shared menu. In buy mode it reads categories from ClientShopState, asks the server for a
 * category's offers the first time that category is shown, then sorts, filters and lists them so
 * the user can pick an offer and an amount and send a BuyPayload. In sell mode it reads the menu's
 * nine sell slots, looks up bank prices per item, shows a payout per slot and a total, and enables
 * a button that sends a SellPayload. The current mode is kept in three places that are updated
 * together: the screen's mode field, the menu's sellModeActive flag and the server, through
 * SetSellModePayload. Closing the screen clears ClientShopState.
 */
package com.torrovel.core.monopoly;

import com.torrovel.core.monopoly.payloads.BuyPayload;
import com.torrovel.core.monopoly.payloads.RequestShopCategoryOffersPayload;
import com.torrovel.core.monopoly.payloads.SellPayload;
import com.torrovel.core.monopoly.payloads.SetSellModePayload;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Two-mode shop screen:
 *  - BUY: categories on the left, offer list on the right, with amount + confirm bar
 *  - SELL: 9 sell slots with per-slot payout labels, a total line and a Sell button
 */
@Environment(EnvType.CLIENT)
public class MonopolyShopScreen extends class_465<MonopolyShopMenu> {

    // --- Texture + layout ----------------------------------------------------
    private static final int GUI_WIDTH = 280;
    /**
     * With GUI_WIDTH this is the panel size; both exceed the 256×256 background texture, so
     * method_2389 stitches the background from four corner pieces.
     */
    private static final int GUI_HEIGHT = 232;
    private static final class_2960 BG_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    /**
     * The category panel spans x 6..86 and the offer panel x 92..274, which leaves a 6 px margin
     * on the 280 px panel; both run from y 36 to 128, a 92 px content area.
     */
    private static final int CATEGORIES_X = 6;
    private static final int CATEGORIES_W = 80;
    private static final int CONTENT_TOP = 36;
    private static final int CONTENT_BOTTOM = 128;
    private static final int OFFER_X = 92;
    private static final int OFFER_W = 182;
    private static final int OFFER_ROW_H = 18;
    private static final int CATEGORY_ROW_H = 18;
    /**
     * The scrollbar track is 2 px wide and sits 2 px inside the panel's right edge.
     */
    private static final int SCROLLBAR_W = 2;
    private static final int SCROLLBAR_INSET = 2;
    /**
     * A 32 px box placed 8 px left of a 16 px slot is centred on the slot (sx-8 to sx+24, centre
     * sx+8), which matches the label centre used in renderSellArea; the label sits 2 px below the
     * box's top edge inside its 11 px height.
     */
    private static final int PRICE_BOX_W = 32;
    private static final int PRICE_BOX_H = 11;
    private static final int PRICE_BOX_X_OFFSET = -8;
    private static final int PRICE_BOX_Y_OFFSET = 17;
    private static final int PRICE_LABEL_Y_OFFSET = 19;

    /**
     * Nine columns 18 px apart starting at 61 end at 221, inside the backplate's 58..224;
     * inventory rows start at 149, 167 and 185, and the hotbar row at 205 ends at 221, within the
     * backplate's bottom at 224.
     */
    private static final int SLOT_ROW_X = 61;
    private static final int PLAYER_INV_Y = 149;
    private static final int HOTBAR_Y = 205;
    private static final int BACKPLATE_X = 58;
    private static final int BACKPLATE_Y = 146;
    private static final int BACKPLATE_W = 166;
    private static final int BACKPLATE_H = 78;

    // --- State ---------------------------------------------------------------
    @Environment(EnvType.CLIENT)
    private enum Mode { BUY, SELL }

    /**
     * Reset to BUY every time method_25426 runs, whatever the previous mode was.
     */
    private Mode mode = Mode.BUY;

    /** Confirm-bar amount picked for the currently selected item. */
    private int amount = 1;

    /** Indices into the active mode's lists. -1 = nothing selected. */
    private int selectedCategoryIdx = 0;
    /**
     * This index points into the sorted and filtered list from currentCategoryOffers, not into the
     * category's own offer list; doBuy maps it back. It is reset to -1 whenever the search text,
     * the mode or the category changes, because the list it points into changes.
     */
    private int selectedOfferIdx = -1;

    /** Scroll offsets. */
    private double offerScroll = 0;
    /**
     * Pixel offsets subtracted from each row's y position; method_25401 keeps them between 0 and
     * the content height minus 84.
     */
    private double categoryScroll = 0;

    /** Search filter (lowercase, trimmed) */
    private String search = "";

    // --- Widgets -------------------------------------------------------------
    private class_342 searchBox;
    /**
     * Created in method_25426; applyMode reads them, so it can only run after they exist.
     */
    private class_4185 buyTab;
    private class_4185 sellTab;
    private class_4185 buyAction;
    private class_4185 sellAction;
    private class_4185 amountUp;
    private class_4185 amountDown;

    public MonopolyShopScreen(MonopolyShopMenu handler,
                              class_1661 inventory,
                              class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        // All four are set to -1000, far outside the 280×232 panel; the screen draws its own title
        // text in renderHeader.
        this.field_25267 = -1000;
        this.field_25268 = -1000;
        this.field_25269 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        // After the super call, the mode is forced back to BUY both locally and on the server, so
        // screen, menu flag and server start out agreeing.
        super.method_25426();
        mode = Mode.BUY;
        field_2797.sellModeActive = false;
        ClientPlayNetworking.send(new SetSellModePayload(field_2797.field_7763, false));

        // Mode tabs at the top centre
        buyTab = class_4185.method_46430(class_2561.method_43470("Buy"), b -> setMode(Mode.BUY))
                .method_46434(field_2776 + 140 - 38, field_2800 + 4, 36, 14).method_46431();
        sellTab = class_4185.method_46430(class_2561.method_43470("Sell"), b -> setMode(Mode.SELL))
                .method_46434(field_2776 + 140 + 2, field_2800 + 4, 36, 14).method_46431();
        method_37063(buyTab);
        method_37063(sellTab);

        // Search box at the top right
        searchBox = new class_342(field_22793, field_2776 + GUI_WIDTH - OFFER_X,
                field_2800 + 22, 86, 11, class_2561.method_43470(""));
        searchBox.method_1880(32);
        searchBox.method_1858(true);
        searchBox.method_47404(class_2561.method_43470("Search…").method_27692(class_124.field_1080));
        // The text is lower-cased and trimmed to match the comparisons in currentCategoryOffers.
        // Scroll and selection are reset because the filtered list changes, and an old index would
        // point at a different offer.
        searchBox.method_1863(s -> {
            search = s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
            offerScroll = 0;
            selectedOfferIdx = -1;
        });
        method_37063(searchBox);

        // Sell mode action button (centered horizontally)
        sellAction = class_4185.method_46430(class_2561.method_43470("Sell"), b -> ClientPlayNetworking.send(
                        new SellPayload(field_2797.field_7763)))
                .method_46434(field_2776 + 140 - 30, field_2800 + 112, 60, 16).method_46431();
        method_37063(sellAction);

        // Buy mode amount bar below the offer panel
        buyAction = class_4185.method_46430(class_2561.method_43470("Buy"), b -> doBuy())
                .method_46434(field_2776 + GUI_WIDTH - 60, field_2800 + CONTENT_BOTTOM + 1, 54, 14).method_46431();
        amountDown = class_4185.method_46430(class_2561.method_43470("-"), b -> changeAmount(-1))
                .method_46434(field_2776 + OFFER_X, field_2800 + CONTENT_BOTTOM + 1, 14, 14).method_46431();
        amountUp = class_4185.method_46430(class_2561.method_43470("+"), b -> changeAmount(+1))
                .method_46434(field_2776 + OFFER_X + 50, field_2800 + CONTENT_BOTTOM + 1, 14, 14).method_46431();
        method_37063(amountDown);
        method_37063(amountUp);
        method_37063(buyAction);

        // Runs last, after every widget it reads has been created.
        applyMode();
    }

    /**
     * Does nothing when the mode is unchanged, so clicking the active tab sends nothing. Otherwise
     * it resets offer scroll, selection and search, updates widgets and the menu flag locally, and
     * only then tells the server.
     */
    private void setMode(Mode m) {
        if (mode == m) return;
        mode = m;
        offerScroll = 0;
        selectedOfferIdx = -1;
        searchBox.method_1852("");
        applyMode();
        // Tell the server about the mode change.
        ClientPlayNetworking.send(new SetSellModePayload(field_2797.field_7763, m == Mode.SELL));
    }

    /**
     * Updates only local widget visibility and enabled state and the menu flag; it sends nothing,
     * so its callers send SetSellModePayload themselves.
     */
    private void applyMode() {
        // Tabs stay visible; the current mode's tab is not clickable
        buyTab.field_22764 = true; sellTab.field_22764 = true;
        buyTab.field_22763 = mode != Mode.BUY;
        sellTab.field_22763 = mode != Mode.SELL;

        // Widgets specific to buy mode
        boolean isBuy = mode == Mode.BUY;
        buyAction.field_22764 = isBuy;
        amountUp.field_22764 = isBuy;
        amountDown.field_22764 = isBuy;
        sellAction.field_22764 = !isBuy;
        if (searchBox != null) searchBox.field_22764 = isBuy;

        // Enable sell-slot interaction on the menu when in sell mode
        field_2797.sellModeActive = !isBuy;
    }

    /**
     * Keeps amount between 1 and a cap of 9999, or the offer's stock when stock is not -1.
     * Example: stock 5 and amount 5, then +1 gives min(5, 6) = 5; stock 0 gives a cap of 0, and
     * Math.max lifts the result to 1, which canBuy then rejects.
     */
    private void changeAmount(int delta) {
        ShopWireDto.OfferDto offer = currentOffer();
        int max = (offer != null && offer.stock != -1) ? Math.min(9999, offer.stock) : 9999;
        amount = Math.max(1, Math.min(max, amount + delta));
    }

    // --- Accessors -----------------------------------------------------------
    private List<ShopWireDto.CategoryDto> activeCategories() {
        // Empty when no shop is loaded and in SELL mode, so the category panel shows no rows while
        // selling.
        ShopWireDto shop = ClientShopState.getShop();
        if (shop == null) return List.of();
        return mode == Mode.BUY ? shop.buyCategories : List.of();
    }

    /**
     * Rebuilt on every call from rendering, clicks, scrolling and currentOffer. When the selected
     * category's offers have not arrived yet, it starts a request and returns an empty list.
     */
    private List<ShopWireDto.OfferDto> currentCategoryOffers() {
        List<ShopWireDto.CategoryDto> cats = activeCategories();
        if (selectedCategoryIdx < 0 || selectedCategoryIdx >= cats.size()) return List.of();
        if (!ClientShopState.hasCategoryDetail(selectedCategoryIdx)) {
            requestCategoryOffersIfNeeded(selectedCategoryIdx);
            return List.of();
        }
        // Sorts a copy, so the category's own list keeps the server order that doBuy's indexOf
        // relies on. List.sort is stable, so offers with equal prices keep their relative order.
        List<ShopWireDto.OfferDto> sorted = new ArrayList<>(cats.get(selectedCategoryIdx).offers);
        sorted.sort(Comparator.comparingLong(o1 -> o1.price));
        if (search.isEmpty()) return sorted;
        List<ShopWireDto.OfferDto> filtered = new ArrayList<>();
        for (ShopWireDto.OfferDto o : sorted) {
            String name = displayName(o).toLowerCase(Locale.ROOT);
            String id = o.item == null ? "" : o.item.toLowerCase(Locale.ROOT);
            // A match on either the display name or the raw item id keeps the offer, so typing
            // part of a namespaced id also works.
            if (name.contains(search) || id.contains(search)) filtered.add(o);
        }
        return filtered;
    }

    /**
     * The pending mark stops repeated calls, one per rendered frame, from sending more than one
     * request for the same category.
     */
    private void requestCategoryOffersIfNeeded(int categoryIndex) {
        if (ClientShopState.hasCategoryDetail(categoryIndex)) return;
        if (ClientShopState.isCategoryPending(categoryIndex)) return;
        ClientShopState.markCategoryPending(categoryIndex);
        ClientPlayNetworking.send(new RequestShopCategoryOffersPayload(
                field_2797.field_7763, categoryIndex));
    }

    /**
     * True only for a valid category whose offers have not arrived yet; the offer panel uses it to
     * show "Loading…".
     */
    private boolean isCurrentCategoryLoading() {
        List<ShopWireDto.CategoryDto> cats = activeCategories();
        if (selectedCategoryIdx < 0 || selectedCategoryIdx >= cats.size()) return false;
        return !ClientShopState.hasCategoryDetail(selectedCategoryIdx);
    }

    /**
     * Null when nothing is selected or when the list has shrunk below the stored index.
     */
    private ShopWireDto.OfferDto currentOffer() {
        List<ShopWireDto.OfferDto> offers = currentCategoryOffers();
        if (selectedOfferIdx >= 0 && selectedOfferIdx < offers.size()) return offers.get(selectedOfferIdx);
        return null;
    }

    /**
     * Stock -1 means unlimited. Price times amount is computed as a BigInteger so the product
     * cannot wrap before it is compared with the balance; example: price 250 and amount 4 need a
     * balance of at least 1000.
     */
    private boolean canBuy() {
        if (mode != Mode.BUY) return false;
        ShopWireDto.OfferDto offer = currentOffer();
        if (offer == null) return false;
        if (offer.stock != -1 && offer.stock < amount) return false;
        BigInteger cost = BigInteger.valueOf(offer.price).multiply(BigInteger.valueOf(amount));
        return BalanceClientCache.get().compareTo(cost) >= 0;
    }

    /**
     * The server receives the category index and the offer's position in the category's unsorted
     * list, found with indexOf, so the sorting and filtering done here do not change which offer
     * is bought. After sending, amount goes back to 1.
     */
    private void doBuy() {
        if (!canBuy()) return;
        ShopWireDto shop = ClientShopState.getShop();
        ShopWireDto.OfferDto offer = currentOffer();
        if (shop == null || offer == null) return;
        ShopWireDto.CategoryDto cat = shop.buyCategories.get(selectedCategoryIdx);
        int srcOfferIdx = cat.offers.indexOf(offer);
        if (srcOfferIdx < 0) return;
        ClientPlayNetworking.send(new BuyPayload(field_2797.field_7763, selectedCategoryIdx, srcOfferIdx, amount));
        amount = 1;
    }

    // --- Rendering -----------------------------------------------------------
    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // GUI panel assembled from the four corners of the 256×256 texture,
        // since the GUI is 280×232.
        int halfH = 116;
        // The panel is split into a 200 px left part and an 80 px right part, each 116 px tall.
        // Each quarter copies the matching corner of the texture, for example the top right reads
        // from source x 256 - 80 = 176 and the bottom rows from source y 140, so the texture's
        // edges land on the panel's edges.
        int leftW = 200;
        int rightW = GUI_WIDTH - leftW;
        ctx.method_25290(BG_TEXTURE,
                field_2776,    field_2800,           0,   0,   leftW,  halfH,  256, 256);
        ctx.method_25290(BG_TEXTURE,
                field_2776 + leftW, field_2800,          256 - rightW, 0,   rightW, halfH,  256, 256);
        ctx.method_25290(BG_TEXTURE,
                field_2776,    field_2800 + halfH,   0,   256 - halfH, leftW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE,
                field_2776 + leftW, field_2800 + halfH,  256 - rightW, 256 - halfH, rightW, halfH, 256, 256);

        // Header divider line
        ctx.method_25294(field_2776 + 6, field_2800 + 20, field_2776 + GUI_WIDTH - 6, field_2800 + 21, 0x44000000);

        // Player inventory backplate and slot pockets
        renderInventoryArea(ctx);

        // Sell slots only in sell mode
        if (mode == Mode.SELL) renderSellSlotPockets(ctx);
    }

    /**
     * Hide the first nine slots (the sell slots) unless in Sell mode.
     */
    @Override
    protected void method_2385(class_332 ctx, class_1735 slot) {
        // Slots with field_7874 below 9 are the sell slots; in buy mode they are skipped here,
        // matching the pockets that method_2389 draws only in SELL mode.
        if (slot.field_7874 < 9 && mode != Mode.SELL) return;
        super.method_2385(ctx, slot);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The custom header and panels are drawn after the super call so they appear over the base
        // screen, and method_2380 is called last, after all of them.
        super.method_25394(ctx, mouseX, mouseY, delta);
        renderHeader(ctx);
        if (mode == Mode.BUY) {
            renderCategoryPanel(ctx, mouseX, mouseY);
            renderOfferPanel(ctx, mouseX, mouseY);
        } else {
            renderSellArea(ctx, mouseX, mouseY);
        }
        method_2380(ctx, mouseX, mouseY);
    }

    // --- Header -------------------------------------------------------------
    private void renderHeader(class_332 ctx) {
        class_327 tr = field_22793;
        ShopWireDto shop = ClientShopState.getShop();
        String title = (shop == null || shop.name == null) ? "Shop" : shop.name;
        ctx.method_51439(tr, class_2561.method_43470(title).method_27692(class_124.field_1068),
                field_2776 + 8, field_2800 + 6, 0xFFFFFFFF, false);

        // Search placeholder while the field is empty and unfocused
        if (searchBox != null && searchBox.field_22764 && !searchBox.method_25370() && searchBox.method_1882().isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470("Search…").method_27692(class_124.field_1080),
                    searchBox.method_46426() + 4, searchBox.method_46427() + 2, 0xFFFFFFFF, false);
        }

        // A 90 px box right-aligned 6 px from the panel edge (x 184..274); the balance text is
        // right-aligned with 5 px of padding.
        int balBoxW = 90;
        int balBoxX = field_2776 + GUI_WIDTH - 6 - balBoxW;
        int balBoxY = field_2800 + 4;
        ctx.method_25294(balBoxX, balBoxY, balBoxX + balBoxW, balBoxY + 14, 0xFF373737);
        drawBorder(ctx, balBoxX, balBoxY, balBoxW, 14, 0xFF8B8B8B, 1);
        BigInteger bal = BalanceClientCache.get();
        class_5250 balText = class_2561.method_43470(formatThousands(bal) + " ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
        int bw = tr.method_27525(balText);
        ctx.method_51439(tr, balText, balBoxX + balBoxW - bw - 5, balBoxY + 3, 0xFFFFFFFF, false);
    }

    // --- Category panel (BUY mode) -------------------------------------------
    private void renderCategoryPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = field_22793;
        int x0 = field_2776 + CATEGORIES_X;
        int y0 = field_2800 + CONTENT_TOP;
        int x1 = x0 + CATEGORIES_W;
        int y1 = field_2800 + CONTENT_BOTTOM;

        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF1F1F24, 0xFF3A3A42);
        ctx.method_51439(tr, class_2561.method_43470("Categories").method_27692(class_124.field_1080),
                x0 + 4, y0 - 10, 0xFFFFFFFF, false);

        // Rows are drawn between method_44379 and method_44380 over the panel inset by 1 px. Rows
        // wholly above or below the panel are skipped by the bounds check.
        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        List<ShopWireDto.CategoryDto> cats = activeCategories();
        for (int i = 0; i < cats.size(); i++) {
            ShopWireDto.CategoryDto cat = cats.get(i);
            // Example: row 2 with categoryScroll 18 lands at y0 + 4 + 36 - 18 = y0 + 22.
            int rowY = (int) (y0 + 4 + i * CATEGORY_ROW_H - categoryScroll);
            if (rowY + CATEGORY_ROW_H < y0 || rowY > y1) continue;
            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + CATEGORY_ROW_H;
            boolean sel = i == selectedCategoryIdx;
            // Selection wins over hover; a colour of 0 means no fill is drawn.
            int bg = sel ? 0xFF3D3528 : hover ? 0xFF2A2A30 : 0x00000000;
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + CATEGORY_ROW_H, bg);
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + CATEGORY_ROW_H, 0xFFCFA64A);

            // Icon
            int iconX = x0 + 6;
            int iconY = rowY + 1;
            // An icon is drawn only when the id parses and exists in class_7923.field_41178;
            // without one the name still starts at iconX + 20.
            if (cat.icon != null && !cat.icon.isEmpty()) {
                class_2960 id = class_2960.method_12829(cat.icon);
                if (id != null && class_7923.field_41178.method_10250(id)) {
                    class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id));
                    ctx.method_51427(stack, iconX, iconY);
                }
            }
            String name = cat.name == null ? "—" : cat.name;
            // Names are cut to 50 px so they stay inside the 80 px column.
            String fitted = tr.method_27523(name, 50);
            ctx.method_51439(tr, class_2561.method_43470(fitted)
                            .method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                    iconX + 20, rowY + 5, 0xFFFFFFFF, false);
        }
        ctx.method_44380();

        if (cats.isEmpty()) {
            String hint = mode == Mode.BUY ? "No buy categories" : "No sell categories";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint)
                            .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}),
                    x0 + (CATEGORIES_W - hw) / 2, y0 + 8, 0xFFFFFFFF, false);
        }
        // Content height is the row count times 18.
        drawScrollbar(ctx, x0, y0, CATEGORIES_W, y1 - y0, categoryScroll,
                cats.size() * CATEGORY_ROW_H);
    }

    // --- Offer panel (BUY mode) ----------------------------------------------
    private void renderOfferPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = field_22793;
        int x0 = field_2776 + OFFER_X;
        int y0 = field_2800 + CONTENT_TOP;
        int x1 = x0 + OFFER_W;
        int y1 = field_2800 + CONTENT_BOTTOM;

        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF1F1F24, 0xFF3A3A42);
        ctx.method_51439(tr, class_2561.method_43470("Items").method_27692(class_124.field_1080),
                x0 + 4, y0 - 10, 0xFFFFFFFF, false);

        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        List<ShopWireDto.OfferDto> offers = currentCategoryOffers();
        for (int i = 0; i < offers.size(); i++) {
            ShopWireDto.OfferDto offer = offers.get(i);
            int rowY = (int) (y0 + 4 + i * OFFER_ROW_H - offerScroll);
            if (rowY + OFFER_ROW_H < y0 || rowY > y1) continue;
            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + OFFER_ROW_H;
            boolean sel = i == selectedOfferIdx;
            int bg = sel ? 0xFF3D3528 : hover ? 0xFF2A2A30 : 0x00000000;
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + OFFER_ROW_H - 1, bg);
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + OFFER_ROW_H - 1, 0xFFCFA64A);

            // Icon
            class_2960 id = class_2960.method_12829(offer.item);
            if (id != null && class_7923.field_41178.method_10250(id)) {
                // A count of 0 or less is shown as a stack of 1.
                class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id),
                        Math.max(1, offer.count));
                ctx.method_51427(stack, x0 + 6, rowY + 1);
                ctx.method_51431(tr, stack, x0 + 6, rowY + 1);
            }
            // Name
            String name = displayName(offer);
            // 102 px for the name leaves room for the right-aligned price.
            int nameW = OFFER_W - 80;
            String fitted = tr.method_27523(name, nameW);
            ctx.method_51439(tr, class_2561.method_43470(fitted)
                            .method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                    x0 + 26, rowY + 2, 0xFFFFFFFF, false);
            // Price
            class_5250 priceText = class_2561.method_43470(formatThousands(BigInteger.valueOf(offer.price)) + " ").method_27692(class_124.field_1065)
                    .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
            int pw = tr.method_27525(priceText);
            ctx.method_51439(tr, priceText, x1 - pw - 8, rowY + 2, 0xFFFFFFFF, false);

            // Stock badge
            if (offer.stock >= 0) {
                String stk = "x" + offer.stock;
                int sw = tr.method_1727(stk);
                class_124 col = offer.stock == 0 ? class_124.field_1061 : class_124.field_1075;
                ctx.method_51439(tr, class_2561.method_43470(stk).method_27692(col), x1 - sw - 8,
                        rowY + 11, 0xFFFFFFFF, false);
            }
        }
        ctx.method_44380();

        if (offers.isEmpty()) {
            // Precedence: no categories, then a category still loading, then an empty category
            // when there is no search, otherwise "No matches" for a search that filtered
            // everything out.
            String hint = activeCategories().isEmpty() ? "Pick a category"
                    : isCurrentCategoryLoading() ? "Loading…"
                    : (search.isEmpty() ? "Empty category" : "No matches");
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint)
                            .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}),
                    x0 + (OFFER_W - hw) / 2, y0 + 12, 0xFFFFFFFF, false);
        }
        drawScrollbar(ctx, x0, y0, OFFER_W, y1 - y0, offerScroll,
                offers.size() * OFFER_ROW_H);

        // Amount + total bar
        int amtBoxX = field_2776 + OFFER_X + 15;
        int amtBoxY = field_2800 + CONTENT_BOTTOM + 1;
        int amtBoxW = 34;
        int amtBoxH = 14;
        ctx.method_25294(amtBoxX, amtBoxY, amtBoxX + amtBoxW, amtBoxY + amtBoxH, 0xFF373737);
        drawBorder(ctx, amtBoxX, amtBoxY, amtBoxW, amtBoxH, 0xFF8B8B8B, 1);
        ShopWireDto.OfferDto sel = currentOffer();
        if (sel != null) {
            BigInteger lineCost = BigInteger.valueOf(sel.price).multiply(BigInteger.valueOf(amount));
            BigInteger bal = BalanceClientCache.get();
            boolean afford = bal.compareTo(lineCost) >= 0;
            String amtStr = "× " + amount;
            int aw = tr.method_1727(amtStr);
            ctx.method_51439(tr, class_2561.method_43470(amtStr).method_27692(class_124.field_1068),
                    amtBoxX + (amtBoxW - aw) / 2, amtBoxY + 3, 0xFFFFFFFF, false);

            class_124 totalColor = afford ? class_124.field_1065 : class_124.field_1061;
            class_5250 totText = class_2561.method_43470(formatThousands(lineCost) + " ").method_27692(totalColor)
                    .method_10852(class_2561.method_43470("Curo").method_27692(totalColor));
            int tw = tr.method_27525(totText);
            // Midpoint between x OFFER_X + 78 (170 from the panel's left) and the Buy button's
            // left edge (220), so the total is centred at 195.
            int totalCenterX = (field_2776 + OFFER_X + 78) + (((field_2776 + GUI_WIDTH - 60) - (field_2776 + OFFER_X + 78)) / 2);
            ctx.method_51439(tr, totText, totalCenterX - tw / 2, field_2800 + CONTENT_BOTTOM + 4, 0xFFFFFFFF, false);

            // Refreshed on every frame, so a balance or amount change enables or disables Buy at
            // once.
            buyAction.field_22763 = canBuy();
        } else {
            String amtStr = "× " + amount;
            int aw = tr.method_1727(amtStr);
            ctx.method_51439(tr, class_2561.method_43470(amtStr).method_27692(class_124.field_1063),
                    amtBoxX + (amtBoxW - aw) / 2, amtBoxY + 3, 0xFFFFFFFF, false);
            buyAction.field_22763 = false;
        }
    }

    // --- Sell area (SELL mode) ----------------------------------------------
    private void renderSellArea(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = field_22793;
        ShopWireDto shop = ClientShopState.getShop();
        if (shop == null) return;

        // Let the menu request bank prices for the items in the sell slots.
        field_2797.pollSellSlotsForBankPriceQueries();

        BigInteger total = BigInteger.ZERO;
        int sellable = 0;
        for (int i = 0; i < 9; i++) {
            int sx = field_2776 + MonopolyShopMenu.sellSlotX(i);
            int sy = field_2800 + MonopolyShopMenu.sellSlotY(i);
            // Labels are centred on the slot's middle, 8 px right of its left edge.
            int labelCx = sx + 8;
            int labelY = sy + PRICE_LABEL_Y_OFFSET;

            class_1799 stack = field_2797.getSellScratch().method_5438(i);
            if (stack.method_7960()) continue;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            ClientShopState.BankPrice bp = ClientShopState.getBankPrice(id.toString());
            // No price known yet: shows "…" and adds nothing to the total.
            if (bp == null) {
                String txt = "…";
                int tw = tr.method_1727(txt);
                ctx.method_51439(tr, class_2561.method_43470(txt).method_27692(class_124.field_1063),
                        labelCx - tw / 2, labelY, 0xFFFFFFFF, false);
                continue;
            }
            // A negative price marks the item as not sellable: shows "—" and adds nothing.
            if (bp.price() < 0) {
                String txt = "—";
                int tw = tr.method_1727(txt);
                ctx.method_51439(tr, class_2561.method_43470(txt).method_27692(class_124.field_1061),
                        labelCx - tw / 2, labelY, 0xFFFFFFFF, false);
            } else {
                // Payout counts only whole groups of bp.count items; a count of 0 or less is
                // treated as 1. Example: count 16, price 5 and a stack of 40 give 2 groups and a
                // payout of 10, with the remaining 8 items unpaid; a stack of 10 gives 0 groups
                // and the label "<16".
                int unitGroup = Math.max(1, bp.count());
                int groups = stack.method_7947() / unitGroup;
                if (groups == 0) {
                    String txt = "<" + unitGroup;
                    int tw = tr.method_1727(txt);
                    ctx.method_51439(tr, class_2561.method_43470(txt).method_27692(class_124.field_1054),
                            labelCx - tw / 2, labelY, 0xFFFFFFFF, false);
                } else {
                    long payout = bp.price() * groups;
                    // Compact suffix (K/M/B) so the label fits in the price box.
                    String txt = "+" + compactNum(payout);
                    // Cut to 30 px so it fits inside the 32 px price box.
                    String fitted = tr.method_27523(txt, PRICE_BOX_W - 2);
                    int fw = tr.method_1727(fitted);
                    ctx.method_51439(tr, class_2561.method_43470(fitted).method_27692(class_124.field_1065),
                            labelCx - fw / 2, labelY, 0xFFFFFFFF, false);
                    total = total.add(BigInteger.valueOf(payout));
                    sellable++;
                }
            }
        }

        // Total line
        class_124 totalColor = total.signum() > 0 ? class_124.field_1060 : class_124.field_1080;
        class_5250 tline = class_2561.method_43470("Total: " + formatThousands(total) + " ").method_27692(totalColor)
                .method_10852(class_2561.method_43470("Curo").method_27692(totalColor));
        int tw = tr.method_27525(tline);
        // At least 140 px wide, otherwise the text width plus 8 px on each side, centred
        // horizontally at y 92.
        int totW = Math.max(140, tw + 16);
        int totH = 14;
        int totX = field_2776 + (GUI_WIDTH - totW) / 2;
        int totY = field_2800 + 92;
        drawRoundedPanel(ctx, totX, totY, totW, totH, 0xFF373737, 0xFF8B8B8B);
        ctx.method_51439(tr, tline, totX + (totW - tw) / 2, totY + 3, 0xFFFFFFFF, false);

        // Sell button enable state
        sellAction.field_22763 = sellable > 0;
    }

    // --- Drawing helpers -----------------------------------------------------
    private void renderInventoryArea(class_332 ctx) {
        // Draws a backplate and 27 inventory pockets plus 9 hotbar pockets at the same positions
        // as the slot constants.
        drawRoundedPanel(ctx, field_2776 + BACKPLATE_X, field_2800 + BACKPLATE_Y, BACKPLATE_W, BACKPLATE_H,
                0xFF1F1F24, 0xFF3A3A42);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotPocket(ctx, field_2776 + SLOT_ROW_X + col * 18,
                        field_2800 + PLAYER_INV_Y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlotPocket(ctx, field_2776 + SLOT_ROW_X + col * 18, field_2800 + HOTBAR_Y);
        }
    }

    private void renderSellSlotPockets(class_332 ctx) {
        // Positions come from MonopolyShopMenu.sellSlotX and sellSlotY, the same calls used by
        // renderSellArea, so pockets, boxes and labels line up.
        for (int i = 0; i < 9; i++) {
            int sx = field_2776 + MonopolyShopMenu.sellSlotX(i);
            int sy = field_2800 + MonopolyShopMenu.sellSlotY(i);
            drawSlotPocket(ctx, sx, sy);
            // Price box under each cell — drawn only in SELL mode (this
            // method is only called from the sell render path).
            int boxX = sx - 8;
            int boxY = sy + PRICE_BOX_Y_OFFSET;
            ctx.method_25294(boxX, boxY, boxX + PRICE_BOX_W, boxY + PRICE_BOX_H, 0xFF373737);
            drawBorder(ctx, boxX, boxY, PRICE_BOX_W, PRICE_BOX_H, 0xFF8B8B8B, 1);
        }
    }

    /**
     * An 18×18 outer fill with a 16×16 inner fill leaves a 1 px frame around the slot area.
     */
    private static void drawSlotPocket(class_332 ctx, int slotX, int slotY) {
        ctx.method_25294(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF8B8B8B);
        ctx.method_25294(slotX,     slotY,     slotX + 16, slotY + 16, 0xFF373737);
    }

    /** Border of the given thickness around a rectangle. */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color, int thickness) {
        ctx.method_25294(x,           y,           x + w,         y + thickness, color); // top
        ctx.method_25294(x,           y + h - thickness, x + w,   y + h,           color); // bottom
        ctx.method_25294(x,           y,           x + thickness, y + h,           color); // left
        ctx.method_25294(x + w - thickness, y,     x + w,         y + h,           color); // right
    }

    /**
     * The border strips stop 1 px short of each end and the corners are never painted, which gives
     * the panel cut corners.
     */
    private static void drawRoundedPanel(class_332 ctx, int x, int y, int w, int h,
                                         int fillColor, int borderColor) {
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fillColor);
        ctx.method_25294(x + 1, y, x + w - 1, y + 1, borderColor);
        ctx.method_25294(x + 1, y + h - 1, x + w - 1, y + h, borderColor);
        ctx.method_25294(x, y + 1, x + 1, y + h - 1, borderColor);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, borderColor);
    }

    /**
     * Example: panelH 92 gives a view of 88; ten rows (180 px) give thumbH = 88/180 × 88 = 43,
     * maxScroll 92, and scroll 46 gives frac 0.5 and thumbY = trackY + 22. When the content fits,
     * only the track is drawn.
     */
    private static void drawScrollbar(class_332 ctx, int panelX, int panelY, int panelW, int panelH,
                                      double scroll, int contentH) {
        int viewH = panelH - 4;
        int trackX = panelX + panelW - SCROLLBAR_W - SCROLLBAR_INSET;
        int trackY = panelY + 2;
        int trackH = panelH - 4;
        ctx.method_25294(trackX, trackY, trackX + SCROLLBAR_W, trackY + trackH, 0x66000000);
        if (contentH <= viewH) return;
        int thumbH = Math.max(8, (int) (((double) viewH / contentH) * trackH));
        double maxScroll = Math.max(1, contentH - viewH);
        double frac = Math.min(1, Math.max(0, scroll / maxScroll));
        int thumbY = trackY + (int) (frac * (trackH - thumbH));
        ctx.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFFCFA64A);
    }

    // --- Input ---------------------------------------------------------------
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-click over the search box wipes its text and focuses it
        // so the user can type a fresh query immediately after.
        if (searchBox != null && searchBox.field_22764) {
            boolean inSearch = searchBox.method_25405(mouseX, mouseY);
            if (inSearch && button == 1) {
                searchBox.method_1852("");
                searchBox.method_25365(true);
                method_25395(searchBox);
                return true;
            }
            // A click anywhere outside the field removes focus, so key presses reach the screen
            // again.
            if (!inSearch && searchBox.method_25370()) {
                searchBox.method_25365(false);
                method_25395(null);
            }
        }
        int cx0 = field_2776 + CATEGORIES_X, cx1 = cx0 + CATEGORIES_W;
        int cy0 = field_2800 + CONTENT_TOP, cy1 = field_2800 + CONTENT_BOTTOM;
        // The hit test uses the same row formula as renderCategoryPanel, so clicks match what is
        // drawn. Picking a category resets offer selection and offer scroll; its offers are
        // requested by the next call to currentCategoryOffers.
        if (mouseX >= cx0 && mouseX < cx1 && mouseY >= cy0 && mouseY < cy1) {
            List<ShopWireDto.CategoryDto> cats = activeCategories();
            for (int i = 0; i < cats.size(); i++) {
                int rowY = (int) (cy0 + 4 + i * CATEGORY_ROW_H - categoryScroll);
                if (mouseY >= rowY && mouseY < rowY + CATEGORY_ROW_H) {
                    selectedCategoryIdx = i;
                    selectedOfferIdx = -1;
                    offerScroll = 0;
                    return true;
                }
            }
        }
        // A click on an offer row selects that index in the sorted, filtered list and resets
        // amount to 1.
        if (mode == Mode.BUY) {
            int ox0 = field_2776 + OFFER_X, ox1 = ox0 + OFFER_W;
            int oy0 = field_2800 + CONTENT_TOP, oy1 = field_2800 + CONTENT_BOTTOM;
            if (mouseX >= ox0 && mouseX < ox1 && mouseY >= oy0 && mouseY < oy1) {
                List<ShopWireDto.OfferDto> offers = currentCategoryOffers();
                for (int i = 0; i < offers.size(); i++) {
                    int rowY = (int) (oy0 + 4 + i * OFFER_ROW_H - offerScroll);
                    if (mouseY >= rowY && mouseY < rowY + OFFER_ROW_H) {
                        selectedOfferIdx = i;
                        amount = 1;
                        return true;
                    }
                }
            }
        }
        // Clicks outside the panels, such as on slots or buttons, go to the super implementation.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int cx0 = field_2776 + CATEGORIES_X;
        int cy0 = field_2800 + CONTENT_TOP;
        if (mouseX >= cx0 && mouseX < cx0 + CATEGORIES_W && mouseY >= cy0 && mouseY < field_2800 + CONTENT_BOTTOM) {
            int contentH = activeCategories().size() * CATEGORY_ROW_H;
            // The visible height is taken as 92 - 8 = 84. Example: 8 categories are 144 px tall,
            // so scrolling stops at 60; each wheel step of 1 moves 18 px, and a positive step
            // scrolls up.
            double max = Math.max(0, contentH - (CONTENT_BOTTOM - CONTENT_TOP - 8));
            categoryScroll = Math.max(0, Math.min(max, categoryScroll - verticalAmount * CATEGORY_ROW_H));
            return true;
        }
        if (mode == Mode.BUY) {
            int ox0 = field_2776 + OFFER_X;
            if (mouseX >= ox0 && mouseX < ox0 + OFFER_W && mouseY >= cy0 && mouseY < field_2800 + CONTENT_BOTTOM) {
                int contentH = currentCategoryOffers().size() * OFFER_ROW_H;
                double max = Math.max(0, contentH - (CONTENT_BOTTOM - CONTENT_TOP - 8));
                offerScroll = Math.max(0, Math.min(max, offerScroll - verticalAmount * OFFER_ROW_H));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the search box is focused, swallow the inventory key so
        // typing it does not close the screen, and let the field handle
        // the remaining keys; only Escape goes on to the screen.
        if (searchBox != null && searchBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
                return true;
            }
            if (searchBox.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Clears the shared shop state before the super call closes the screen.
        ClientShopState.clear();
        super.method_25419();
    }

    // --- Utility -------------------------------------------------------------
    private static String formatThousands(BigInteger v) {
        // Below 60 bits the value fits in a long, so longValueExact cannot throw; example: 1234567
        // becomes "1,234,567" with US grouping. Larger values are printed as plain digits.
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    /**
     * Compact formatter — turns 1234567 into "1.2M" etc.
     * Keeps the rendered string short so it fits in small UI cells.
     */
    private static String compactNum(long n) {
        // One decimal is kept only below 10 of each unit and is cut, not rounded. Examples: 9999
        // stays "9999", 12399 gives "12.3K", 20000 gives "20K", 123456 gives "123K", 2500000 gives
        // "2.5M", 12345678 gives "12M", and 3000000000 gives "3B".
        if (n < 10_000) return Long.toString(n);
        if (n < 100_000) {
            long whole = n / 1000;
            long dec = (n / 100) % 10;
            return dec == 0 ? whole + "K" : whole + "." + dec + "K";
        }
        if (n < 1_000_000) return (n / 1000) + "K";
        if (n < 10_000_000) {
            long whole = n / 1_000_000;
            long dec = (n / 100_000) % 10;
            return dec == 0 ? whole + "M" : whole + "." + dec + "M";
        }
        if (n < 1_000_000_000) return (n / 1_000_000) + "M";
        if (n < 10_000_000_000L) {
            long whole = n / 1_000_000_000;
            long dec = (n / 100_000_000) % 10;
            return dec == 0 ? whole + "B" : whole + "." + dec + "B";
        }
        return (n / 1_000_000_000) + "B";
    }

    /**
     * Fallback order: the offer's own non-empty displayName, then the registered item's name, then
     * the raw item id, then "?".
     */
    private static String displayName(ShopWireDto.OfferDto offer) {
        if (offer == null) return "?";
        if (offer.displayName != null && !offer.displayName.isEmpty()) return offer.displayName;
        class_2960 id = class_2960.method_12829(offer.item);
        if (id == null || !class_7923.field_41178.method_10250(id)) return offer.item == null ? "?" : offer.item;
        return new class_1799(class_7923.field_41178.method_10223(id)).method_7964().getString();
    }

    private class_5250 debugBuyTip() {
        return null;
    }

}
