/*
 * Draws and drives a client-side market window over ItemMarketMenu, switching between a buy view
 * and a sell view. Market data comes from ItemMarketClientState: identities and the player's own
 * listings come from get(), and each identity's listings are fetched on demand through
 * requestListingsIfNeeded, which every buy-mode frame calls for the selected identity. Clicks,
 * scrolls and key presses change the selection, scroll, amount and timer fields that the render
 * methods read every frame. Buy, list, take-back and mode changes go to the server as payloads
 * carrying field_7763 from field_2797. Closing the screen clears the shared client state.
 */
package com.torrovel.core.itemmarket;

import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.monopoly.payloads.ItemMarketBuyPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketListPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketRequestListingsPayload;
import com.torrovel.core.monopoly.payloads.ItemMarketSetSellModePayload;
import com.torrovel.core.monopoly.payloads.ItemMarketTakeBackPayload;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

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
import net.minecraft.class_6903;
import net.minecraft.class_7923;
import net.minecraft.class_9326;
import org.lwjgl.glfw.GLFW;

/**
 * Item Market screen: one 280x232 window, balance pinned top-right, Buy/Sell
 * tabs at the top. Buy side: left rail of the market identities sent by the
 * server, right side shows that identity's listings, with a footer below that
 * handles the actual purchase. Sell side: one slot to drop the listed item
 * into, plus the player's own listings below with Take Back buttons.
 */
@Environment(EnvType.CLIENT)
public class ItemMarketScreen extends class_465<ItemMarketMenu> {

    /**
     * Every panel, button and text position below is an offset from field_2776 and field_2800
     * inside this 280x232 box.
     */
    private static final int GUI_WIDTH = 280;
    private static final int GUI_HEIGHT = 232;
    private static final class_2960 BG_TEXTURE = class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    /**
     * The two buy panels share the band from y 36 to 128, which is 92 px tall. The left panel
     * spans x 6..96 and the right one 102..274, leaving a 6 px gap between them and 6 px to the
     * right edge (274 = 280 - 6).
     */
    private static final int LEFT_X = 6;
    private static final int LEFT_W = 90;
    private static final int CONTENT_TOP = 36;
    private static final int CONTENT_BOTTOM = 128;
    private static final int RIGHT_X = 102;
    private static final int RIGHT_W = 172;
    /**
     * Every list row in all three panels is 18 px high. Hit tests, scroll limits and scrollbar
     * content heights all multiply by this.
     */
    private static final int ROW_H = 18;
    /**
     * The scrollbar track is 2 px wide and inset 2 px from the panel's right edge.
     */
    private static final int SCROLLBAR_W = 2;
    private static final int SCROLLBAR_INSET = 2;

    /** Player-inventory grid layout, so the slot pockets line up with the menu's slots. */
    private static final int SLOT_ROW_X = 61;
    /**
     * Three inventory rows at an 18 px pitch run from y 149 to 203, and the hotbar starts at 205,
     * leaving a 2 px gap. The backplate (x 58, width 166) overhangs on each side the 9 x 18 = 162
     * px grid that starts at 61.
     */
    private static final int PLAYER_INV_Y = 149;
    private static final int HOTBAR_Y = 205;
    private static final int BACKPLATE_X = 58;
    private static final int BACKPLATE_Y = 146;
    private static final int BACKPLATE_W = 166;
    private static final int BACKPLATE_H = 78;

    /**
     * Sell-view layout. The 'My listings' panel starts at y 74 and is 69 px tall, so it ends at
     * 143.
     */
    private static final int SELL_SLOT_X = 10;
    private static final int SELL_SLOT_Y = 26;
    private static final int SELL_INPUT_Y = 27;
    private static final int SELL_TOTAL_BOX_Y = 46;
    private static final int SELL_MY_LABEL_Y = 64;
    private static final int SELL_MY_Y = 74;
    private static final int SELL_MY_BOTTOM = 143;
    private static final int SELL_MY_H = 69;

    /**
     * View state local to the screen. setMode and applyMode keep field_2797.sellModeActive and the
     * server in step with it.
     */
    private Mode mode = Mode.BUY;

    /**
     * Index into visibleIdentities(), the filtered list, not into the full identity list. Any
     * change to the search text therefore resets it to 0.
     */
    private int selectedIdentityIdx = 0;

    /**
     * Scroll offsets in pixels, one per list. method_25401 clamps each to the range from 0 to the
     * content height minus the visible height.
     */
    private double identityScroll;
    private double listingScroll;
    private double mySellScroll;

    /**
     * Lower-cased, trimmed search text; an empty string means no filtering.
     */
    private String search = "";

    /**
     * amount is the buy quantity and never drops below 1. selectedListingIdx is -1 when no listing
     * row is picked, and otherwise indexes currentListings().
     */
    private int amount = 1;
    private int selectedListingIdx = -1;

    private class_342 searchBox;
    private class_342 priceBox;
    private class_4185 buyTab;
    private class_4185 sellTab;
    private class_4185 buyAction;
    private class_4185 listAction;
    private class_4185 amountUp;
    private class_4185 amountDown;

    /**
     * refreshSellPriceLock recomputes priceLocked. The two lockout fields hold wall-clock
     * milliseconds before which repeat buy or list clicks are ignored; each is set one second
     * after a send.
     */
    private boolean priceLocked = false;
    private long buyLockoutUntilMs = 0L;
    private long listLockoutUntilMs = 0L;
    /** Two-step confirm for listing: first click arms a 4s window, second click within commits. */
    private long listConfirmUntilMs = 0L;

    /**
     * No widgets are created here. method_25426 builds all of them, positioned from the field_2776
     * and field_2800 offsets.
     */
    public ItemMarketScreen(ItemMarketMenu handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        this.field_25267 = -1000;
        this.field_25268 = -1000;
        this.field_25269 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Each run starts in buy mode. It clears the sell flag both on field_2797 and on the
        // server, so a sell state from an earlier run is not carried over.
        this.mode = Mode.BUY;
        this.field_2797.sellModeActive = false;
        ClientPlayNetworking.send(new ItemMarketSetSellModePayload(this.field_2797.field_7763, false));

        // The tabs sit either side of the centre line at x 140: Buy spans 102..138 and Sell spans
        // 142..178.
        this.buyTab = class_4185.method_46430(class_2561.method_43470("Buy"), b -> setMode(Mode.BUY))
            .method_46434(this.field_2776 + GUI_WIDTH / 2 - 38, this.field_2800 + 4, 36, 14).method_46431();
        this.sellTab = class_4185.method_46430(class_2561.method_43470("Sell"), b -> setMode(Mode.SELL))
            .method_46434(this.field_2776 + GUI_WIDTH / 2 + 2, this.field_2800 + 4, 36, 14).method_46431();
        this.method_37063(this.buyTab);
        this.method_37063(this.sellTab);

        this.searchBox = new class_342(this.field_22793, this.field_2776 + LEFT_X, this.field_2800 + 22, LEFT_W, 13, class_2561.method_43470(""));
        this.searchBox.method_1880(32);
        this.searchBox.method_1858(true);
        this.searchBox.method_47404(class_2561.method_43470("Search\u2026").method_27692(class_124.field_1080));
        // Any search edit resets identity selection and identity scroll, because both refer to
        // positions in the filtered list that the new text changes. Listing selection is cleared
        // too, since it belonged to the old identity.
        this.searchBox.method_1863(s -> {
            this.search = s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
            this.identityScroll = 0;
            this.selectedIdentityIdx = 0;
            this.selectedListingIdx = -1;
        });
        this.method_37063(this.searchBox);

        // The buy footer sits one pixel below CONTENT_BOTTOM. Minus is at x 102..116, the amount
        // box drawn by renderListingsPanel at 117..151, plus at 152..166, and Buy at 220..274.
        this.buyAction = class_4185.method_46430(class_2561.method_43470("Buy"), b -> doBuy())
            .method_46434(this.field_2776 + GUI_WIDTH - 60, this.field_2800 + CONTENT_BOTTOM + 1, 54, 14).method_46431();
        this.amountDown = class_4185.method_46430(class_2561.method_43470("-"), b -> changeAmount(-1))
            .method_46434(this.field_2776 + RIGHT_X, this.field_2800 + CONTENT_BOTTOM + 1, 14, 14).method_46431();
        this.amountUp = class_4185.method_46430(class_2561.method_43470("+"), b -> changeAmount(1))
            .method_46434(this.field_2776 + RIGHT_X + 50, this.field_2800 + CONTENT_BOTTOM + 1, 14, 14).method_46431();
        this.method_37063(this.amountDown);
        this.method_37063(this.amountUp);
        this.method_37063(this.buyAction);

        // The price box holds at most 12 characters, and because it keeps only digits the largest
        // value is 999,999,999,999. That fits in a long, so Long.parseLong in doList and
        // renderSellArea fails only on an empty field.
        this.priceBox = new class_342(this.field_22793, this.field_2776 + 32, this.field_2800 + 27, 156, 14, class_2561.method_43470(""));
        this.priceBox.method_1880(12);
        this.priceBox.method_1858(true);
        this.priceBox.method_47404(class_2561.method_43470(""));
        this.priceBox.method_1863(s -> filterPriceInput());
        this.method_37063(this.priceBox);
        this.listAction = class_4185.method_46430(class_2561.method_43470("List"), b -> doList())
            .method_46434(this.field_2776 + 192, this.field_2800 + 27 - 1, 80, 16).method_46431();
        this.method_37063(this.listAction);

        // applyMode dereferences the tabs and buttons without null checks, so it has to run after
        // all of them are created.
        applyMode();
    }

    /** Strips everything but digits from the price field. */
    private void filterPriceInput() {
        // Example: typing '1,5a0' leaves '150'. The text is written back only when something was
        // removed. If writing it fires the responder again, the second pass finds nothing to strip
        // and stops.
        String raw = this.priceBox.method_1882();
        StringBuilder digits = new StringBuilder();
        for (char c : raw.toCharArray()) {
            if (c >= '0' && c <= '9') digits.append(c);
        }
        String filtered = digits.toString();
        if (!filtered.equals(raw)) this.priceBox.method_1852(filtered);
    }

    private void setMode(Mode m) {
        // Clicking the tab that is already active does nothing. A real switch clears scrolls,
        // listing selection and search before applyMode, then tells the server the new sell state.
        // Clearing the search box also runs its responder, which resets the identity selection.
        if (this.mode == m) return;
        this.mode = m;
        this.listingScroll = 0;
        this.mySellScroll = 0;
        this.selectedListingIdx = -1;
        this.searchBox.method_1852("");
        applyMode();
        ClientPlayNetworking.send(new ItemMarketSetSellModePayload(this.field_2797.field_7763, m == Mode.SELL));
    }

    /**
     * The active tab's button is disabled and the other enabled, so the current tab cannot be
     * clicked again. Buy-only widgets show in buy mode, and the price and list widgets in sell
     * mode. amount returns to 1 on every call.
     */
    private void applyMode() {
        boolean isBuy = this.mode == Mode.BUY;
        this.buyTab.field_22763 = !isBuy;
        this.sellTab.field_22763 = isBuy;
        this.buyAction.field_22764 = isBuy;
        this.amountUp.field_22764 = isBuy;
        this.amountDown.field_22764 = isBuy;
        this.listAction.field_22764 = !isBuy;
        if (this.priceBox != null) this.priceBox.field_22764 = !isBuy;
        if (this.searchBox != null) this.searchBox.field_22764 = isBuy;
        this.field_2797.sellModeActive = !isBuy;
        this.amount = 1;
        // Entering sell mode checks the scratch slot at once, so the price lock is already right
        // on the first sell frame.
        if (!isBuy) refreshSellPriceLock();
    }

    /**
     * Looks at whatever's in the seat and, if the player already has an active
     * listing for that identity, pre-fills the price box with the live price
     * and locks it.
     */
    private void refreshSellPriceLock() {
        // Runs on every sell-mode frame from method_25394. An empty slot unlocks the box but keeps
        // its text. A stack matching one of the player's unexpired listings replaces the text with
        // that listing's price, passes false to method_1888 and sets priceLocked; any other stack
        // unlocks.
        if (priceBox == null) return;
        class_1799 scratch = this.field_2797.getSellScratch().method_5438(0);
        if (scratch.method_7960()) {
            priceBox.method_1888(true);
            priceLocked = false;
            return;
        }
        Long active = lookupActivePriceForScratch();
        if (active != null) {
            priceBox.method_1852(String.valueOf(active));
            priceBox.method_1888(false);
            priceLocked = true;
        } else {
            priceBox.method_1888(true);
            priceLocked = false;
        }
    }

    /**
     * Matches the scratch stack against myListings by registry id string and by encoded component
     * JSON, skipping expired entries. The first match's price wins. Returns null when there is no
     * state, no listing list, an empty slot or no match.
     */
    private Long lookupActivePriceForScratch() {
        ItemMarketWireDto wire = ItemMarketClientState.get();
        if (wire == null || wire.myListings == null) return null;
        class_1799 scratch = this.field_2797.getSellScratch().method_5438(0);
        if (scratch.method_7960()) return null;
        class_2960 id = class_7923.field_41178.method_10221(scratch.method_7909());
        String itemId = id == null ? "" : id.toString();
        // The components comparison is an exact string match. It succeeds only when
        // encodeComponents produces the same JSON text that the listing carries in componentsJson.
        String comp = encodeComponents(scratch);
        for (ItemMarketWireDto.ListingDto l : wire.myListings) {
            if (l.expired) continue;
            if (!itemId.equals(l.itemId)) continue;
            if (Objects.equals(comp, l.componentsJson)) {
                return l.pricePerUnit;
            }
        }
        return null;
    }

    /**
     * Returns "{}" both when method_57848 reports the component changes as empty and when encoding
     * throws, so those two cases compare equal. reconstructStack treats "{}" the same way, as
     * having no components to apply.
     */
    private String encodeComponents(class_1799 stack) {
        try {
            if (stack.method_57380().method_57848()) return "{}";
            class_6903<JsonElement> ops = class_6903.method_46632(
                JsonOps.INSTANCE, this.field_22787.field_1687.method_30349());
            return class_9326.field_49589.encodeStart(ops, stack.method_57380())
                .getOrThrow(err -> new IllegalStateException(err)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * With an empty search, the server's identity list is returned unchanged. Otherwise an
     * identity matches when the search text is a substring of its lower-cased rebuilt display name
     * or item id; for example 'iron' matches the id 'minecraft:iron_ingot'. Identities whose item
     * cannot be rebuilt can still match on their id.
     */
    private List<ItemMarketWireDto.IdentityDto> visibleIdentities() {
        ItemMarketWireDto wire = ItemMarketClientState.get();
        if (wire == null || wire.identities == null) return List.of();
        if (this.search.isEmpty()) return wire.identities;
        List<ItemMarketWireDto.IdentityDto> out = new ArrayList<>();
        for (ItemMarketWireDto.IdentityDto id : wire.identities) {
            class_1799 stack = reconstructStack(id.itemId, id.componentsJson, 1);
            String displayName = stack.method_7960() ? "" : stack.method_7964().getString().toLowerCase(Locale.ROOT);
            String itemId = id.itemId == null ? "" : id.itemId.toLowerCase(Locale.ROOT);
            if (displayName.contains(this.search) || itemId.contains(this.search)) out.add(id);
        }
        return out;
    }

    /**
     * Returns null when the stored index falls outside the current filtered list, for instance
     * after the list shrinks.
     */
    private ItemMarketWireDto.IdentityDto currentIdentity() {
        List<ItemMarketWireDto.IdentityDto> ids = visibleIdentities();
        if (this.selectedIdentityIdx < 0 || this.selectedIdentityIdx >= ids.size()) return null;
        return ids.get(this.selectedIdentityIdx);
    }

    /**
     * A null result means the selected identity's listings are not cached yet. renderListingsPanel
     * shows 'Loading…' in that case, and 'No listings' for a cached empty list.
     */
    private List<ItemMarketWireDto.ListingDto> currentListings() {
        ItemMarketWireDto.IdentityDto id = currentIdentity();
        if (id == null) return null;
        return ItemMarketClientState.getCachedListings(id.identityHash);
    }

    private ItemMarketWireDto.ListingDto currentListing() {
        List<ItemMarketWireDto.ListingDto> listings = currentListings();
        if (listings == null) return null;
        if (this.selectedListingIdx < 0 || this.selectedListingIdx >= listings.size()) return null;
        return listings.get(this.selectedListingIdx);
    }

    /**
     * Called on every buy-mode frame. The hash is marked pending before the request is sent, so
     * later frames skip it until a cached list appears, and this screen keeps at most one request
     * per identity in flight.
     */
    private void requestListingsIfNeeded(ItemMarketWireDto.IdentityDto id) {
        if (id == null || id.identityHash == null) return;
        if (ItemMarketClientState.getCachedListings(id.identityHash) != null) return;
        if (ItemMarketClientState.isPending(id.identityHash)) return;
        ItemMarketClientState.markPending(id.identityHash);
        ClientPlayNetworking.send(new ItemMarketRequestListingsPayload(this.field_2797.field_7763, id.identityHash));
    }

    /**
     * Clamps the amount between 1 and the selected listing's count, or 9999 when nothing is
     * selected. Example: with a count of 5, amount 5 plus 1 stays 5, and amount 1 minus 1 stays 1.
     */
    private void changeAmount(int delta) {
        ItemMarketWireDto.ListingDto l = currentListing();
        int max = l != null ? l.count : 9999;
        this.amount = Math.max(1, Math.min(max, this.amount + delta));
    }

    /**
     * Sends the selected listing's id with the amount, then resets amount to 1 and blocks further
     * buys for one second. Affordability is not checked here; renderListingsPanel disables
     * buyAction on each frame where the total exceeds the cached balance.
     */
    private void doBuy() {
        if (System.currentTimeMillis() < buyLockoutUntilMs) return;
        ItemMarketWireDto.ListingDto l = currentListing();
        if (l == null) return;
        ClientPlayNetworking.send(new ItemMarketBuyPayload(this.field_2797.field_7763, l.listingId, this.amount));
        this.amount = 1;
        buyLockoutUntilMs = System.currentTimeMillis() + 1000L;
    }

    /**
     * Returns without sending during the one-second lockout, with an empty slot, with an
     * unparseable price, or with a price below wire.minPrice when state exists. The payload
     * carries only the price, not the item.
     */
    private void doList() {
        if (System.currentTimeMillis() < listLockoutUntilMs) return;
        class_1799 scratch = this.field_2797.getSellScratch().method_5438(0);
        if (scratch.method_7960()) return;
        long price;
        try { price = Long.parseLong(priceBox.method_1882().trim()); } catch (Exception e) { return; }
        ItemMarketWireDto wire = ItemMarketClientState.get();
        if (wire != null && price < wire.minPrice) return;
        long now = System.currentTimeMillis();
        // Example: a click at 10,000 ms arms the window until 14,000. A second click at 12,500
        // sends, sets the lockout until 13,500 and disarms. A click at 15,000 would only arm it
        // again.
        if (now >= listConfirmUntilMs) {
            // First click arms a confirmation window; second click within it sends.
            listConfirmUntilMs = now + 4000L;
            return;
        }
        ClientPlayNetworking.send(new ItemMarketListPayload(this.field_2797.field_7763, price));
        listLockoutUntilMs = now + 1000L;
        listConfirmUntilMs = 0L;
    }

    /**
     * Draws only the background layers: the stitched texture, a 1 px divider at y 20 across x
     * 6..274, the inventory pockets and, in sell mode, the scratch-slot pocket.
     */
    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // The 256x256 background is stretched to 280 wide by drawing it in four
        // pieces: the texture's left 200 and right 80 columns, each for the top
        // and bottom 116 rows.
        final int halfH = 116;
        final int leftW = 200;
        final int rightW = GUI_WIDTH - leftW;
        ctx.method_25290(BG_TEXTURE, this.field_2776, this.field_2800, 0, 0, leftW, halfH, 256, 256);
        // Right-hand pieces start at texture column 176 (256 - 80) and bottom pieces at row 140
        // (256 - 116). Texture columns 176..199 therefore appear in both halves, rows 116..139 are
        // never drawn, and 116 + 116 = 232 fills GUI_HEIGHT.
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW, this.field_2800, 256 - rightW, 0, rightW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776, this.field_2800 + halfH, 0, 256 - halfH, leftW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW, this.field_2800 + halfH, 256 - rightW, 256 - halfH, rightW, halfH, 256, 256);

        ctx.method_25294(this.field_2776 + 6, this.field_2800 + 20, this.field_2776 + GUI_WIDTH - 6, this.field_2800 + 21, 0x44_000000);

        // Slot pockets behind the player inventory.
        renderInventoryArea(ctx);

        // Sell mode: pocket behind the scratch slot.
        if (this.mode == Mode.SELL) {
            drawSlotPocket(ctx, this.field_2776 + SELL_SLOT_X, this.field_2800 + SELL_SLOT_Y);
        }
    }

    /** Hides the sell scratch slot (id 0) outside sell mode. */
    @Override
    protected void method_2385(class_332 ctx, class_1735 slot) {
        if (slot.field_7874 < 1 && this.mode != Mode.SELL) return;
        super.method_2385(ctx, slot);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // super draws first, so the header, panels and tooltips below paint over its output.
        super.method_25394(ctx, mouseX, mouseY, delta);

        renderHeader(ctx);

        if (this.mode == Mode.BUY) {
            renderIdentitiesPanel(ctx, mouseX, mouseY);
            renderListingsPanel(ctx, mouseX, mouseY);
        } else {
            renderSellArea(ctx, mouseX, mouseY);
        }

        // Runs after renderSellArea, so the lock message and the List button state drawn this
        // frame use priceLocked as it stood at the end of the previous frame.
        if (this.mode == Mode.SELL) refreshSellPriceLock();
        // Vanilla slot tooltip.
        this.method_2380(ctx, mouseX, mouseY);

        // Hover tooltips for identity/listing rows.
        renderListingTooltip(ctx, mouseX, mouseY);
    }

    /** Draws an item tooltip when hovering an identity/listing row icon. */
    private void renderListingTooltip(class_332 ctx, int mouseX, int mouseY) {
        // Hit tests mirror the row math in the render methods: the icon column is x + 6..x + 22,
        // and a row's icon spans rowY + 1..rowY + 17. In buy mode the method returns once the
        // pointer is over the left icon column, even when no row is hit, so the right panel is
        // checked only when the pointer is elsewhere.
        if (this.mode == Mode.BUY) {
            int lx0 = this.field_2776 + LEFT_X, ly0 = this.field_2800 + CONTENT_TOP, ly1 = this.field_2800 + CONTENT_BOTTOM;
            if (mouseX >= lx0 + 6 && mouseX < lx0 + 22 && mouseY >= ly0 && mouseY < ly1) {
                List<ItemMarketWireDto.IdentityDto> ids = visibleIdentities();
                for (int i = 0; i < ids.size(); i++) {
                    int rowY = (int) (ly0 + 4 + i * ROW_H - identityScroll);
                    if (mouseY >= rowY + 1 && mouseY < rowY + 17) {
                        ItemMarketWireDto.IdentityDto id = ids.get(i);
                        class_1799 stack = reconstructStack(id.itemId, id.componentsJson, 1);
                        if (!stack.method_7960()) ctx.method_51446(this.field_22793, stack, mouseX, mouseY);
                        return;
                    }
                }
                return;
            }
            int rx0 = this.field_2776 + RIGHT_X, ry0 = this.field_2800 + CONTENT_TOP, ry1 = this.field_2800 + CONTENT_BOTTOM;
            if (mouseX >= rx0 + 6 && mouseX < rx0 + 22 && mouseY >= ry0 && mouseY < ry1) {
                ItemMarketWireDto.IdentityDto id = currentIdentity();
                if (id == null) return;
                List<ItemMarketWireDto.ListingDto> listings = currentListings();
                if (listings == null) return;
                for (int i = 0; i < listings.size(); i++) {
                    int rowY = (int) (ry0 + 4 + i * ROW_H - listingScroll);
                    if (mouseY >= rowY + 1 && mouseY < rowY + 17) {
                        // Listing rows reuse the identity's item and components, with the stack
                        // count set to the listing's count (at least 1).
                        class_1799 stack = reconstructStack(id.itemId, id.componentsJson, Math.max(1, listings.get(i).count));
                        if (!stack.method_7960()) ctx.method_51446(this.field_22793, stack, mouseX, mouseY);
                        return;
                    }
                }
            }
        } else {
            ItemMarketWireDto wire = ItemMarketClientState.get();
            if (wire == null || wire.myListings == null) return;
            int myX = this.field_2776 + 6, myY = this.field_2800 + SELL_MY_Y, myW = GUI_WIDTH - 12, myH = SELL_MY_H;
            for (int i = 0; i < wire.myListings.size(); i++) {
                // Rows lying wholly above or below the panel are skipped before the icon-column
                // test.
                int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
                if (rowY + ROW_H < myY || rowY > myY + myH) continue;
                if (mouseX >= myX + 6 && mouseX < myX + 22 && mouseY >= rowY + 1 && mouseY < rowY + ROW_H - 1) {
                    ItemMarketWireDto.ListingDto l = wire.myListings.get(i);
                    class_1799 stack = reconstructStack(l.itemId, l.componentsJson, Math.max(1, l.count));
                    if (!stack.method_7960()) ctx.method_51446(this.field_22793, stack, mouseX, mouseY);
                    return;
                }
            }
        }
    }

    // === Header: title, search placeholder, balance chip top-right ===
    private void renderHeader(class_332 ctx) {
        class_327 tr = this.field_22793;

        // Title
        ctx.method_51439(tr, class_2561.method_43470("Item Market").method_27692(class_124.field_1068), this.field_2776 + 8, this.field_2800 + 6, 0xFFFFFFFF, false);

        // "Search…" placeholder stamped over the field, only when unfocused and empty.
        if (this.searchBox != null && this.searchBox.field_22764 && !this.searchBox.method_25370() && this.searchBox.method_1882().isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470("Search\u2026").method_27692(class_124.field_1080),
                this.searchBox.method_46426() + 4, this.searchBox.method_46427() + 3, 0xFFFFFFFF, false);
        }

        // Balance pill - dark panel so it's always readable on the wallpaper.
        int balBoxW = 90;
        int balBoxX = this.field_2776 + GUI_WIDTH - 6 - balBoxW;
        int balBoxY = this.field_2800 + 4;
        ctx.method_25294(balBoxX, balBoxY, balBoxX + balBoxW, balBoxY + 14, 0xFF_373737);
        drawBorder(ctx, balBoxX, balBoxY, balBoxW, 14, 0xFF_8B8B8B, 1);
        // The value comes from BalanceClientCache and is grouped by formatThousands, so 1234567
        // prints as '1,234,567 Curo'.
        BigInteger bal = BalanceClientCache.get();
        class_5250 balText = class_2561.method_43470(formatThousands(bal) + " ").method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
        int bw = tr.method_27525(balText);
        ctx.method_51439(tr, balText, balBoxX + balBoxW - bw - 5, balBoxY + 3, 0xFFFFFFFF, false);
    }

    // === Identities panel (BUY) ===
    private void renderIdentitiesPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        int x0 = this.field_2776 + LEFT_X, y0 = this.field_2800 + CONTENT_TOP;
        int x1 = x0 + LEFT_W, y1 = this.field_2800 + CONTENT_BOTTOM;
        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF_1F1F24, 0xFF_3A3A42);

        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        List<ItemMarketWireDto.IdentityDto> ids = visibleIdentities();
        for (int i = 0; i < ids.size(); i++) {
            ItemMarketWireDto.IdentityDto id = ids.get(i);
            int rowY = (int) (y0 + 4 + i * ROW_H - identityScroll);
            if (rowY + ROW_H < y0 || rowY > y1) continue;
            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            boolean sel = (i == selectedIdentityIdx);
            int bg = sel ? 0xFF_3D3528 : (hover ? 0xFF_2A2A30 : 0);
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + ROW_H, bg);
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + ROW_H, 0xFF_CFA64A);

            class_1799 stack = reconstructStack(id.itemId, id.componentsJson, 1);
            if (!stack.method_7960()) ctx.method_51427(stack, x0 + 6, rowY + 1);
            // The name falls back to the raw item id when the stack cannot be rebuilt, and is cut
            // to 60 px so it fits beside the 16 px icon.
            String name = stack.method_7960() ? id.itemId : stack.method_7964().getString();
            String fitted = tr.method_27523(name, 60);
            ctx.method_51439(tr, class_2561.method_43470(fitted).method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                x0 + 26, rowY + 5, 0xFFFFFFFF, false);
        }
        ctx.method_44380();

        if (ids.isEmpty()) {
            // The empty-list hint distinguishes having no data ('No listings') from a search that
            // filtered everything out ('No matches').
            String hint = this.search.isEmpty() ? "No listings" : "No matches";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                x0 + (LEFT_W - hw) / 2, y0 + 8, 0xFFFFFFFF, false);
        }

        // Content height is the row count times 18, which drawScrollbar uses to size the thumb.
        drawScrollbar(ctx, x0, y0, LEFT_W, y1 - y0, identityScroll, ids.size() * ROW_H);
    }

    // === Listings panel (right of identities) + detail footer ===
    private void renderListingsPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        int x0 = this.field_2776 + RIGHT_X, y0 = this.field_2800 + CONTENT_TOP;
        int x1 = x0 + RIGHT_W, y1 = this.field_2800 + CONTENT_BOTTOM;
        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF_1F1F24, 0xFF_3A3A42);

        ItemMarketWireDto.IdentityDto id = currentIdentity();
        // Requests the selected identity's listings on demand. Until they arrive,
        // currentListings() stays null and the panel shows the loading hint.
        if (id != null) requestListingsIfNeeded(id);

        List<ItemMarketWireDto.ListingDto> listings = currentListings();
        boolean loading = (id != null) && (listings == null);

        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);
        if (listings == null) listings = List.of();
        for (int i = 0; i < listings.size(); i++) {
            ItemMarketWireDto.ListingDto l = listings.get(i);
            int rowY = (int) (y0 + 4 + i * ROW_H - listingScroll);
            if (rowY + ROW_H < y0 || rowY > y1) continue;
            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            boolean sel = (i == selectedListingIdx);
            int bg = sel ? 0xFF_3D3528 : (hover ? 0xFF_2A2A30 : 0);
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + ROW_H - 1, bg);
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + ROW_H - 1, 0xFF_CFA64A);

            // id is non-null here, because currentListings() returns a list only when
            // currentIdentity() found an identity.
            class_1799 stack = reconstructStack(id.itemId, id.componentsJson, Math.max(1, l.count));
            if (!stack.method_7960()) {
                ctx.method_51427(stack, x0 + 6, rowY + 1);
                ctx.method_51431(tr, stack, x0 + 6, rowY + 1);
            }

            String top = "\u00d7" + l.count + " available";
            ctx.method_51439(tr, class_2561.method_43470(tr.method_27523(top, RIGHT_W - 80)).method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                x0 + 26, rowY + 5, 0xFFFFFFFF, false);

            // Listed price excludes the fee; the displayed price includes it
            // so list numbers match checkout.
            ItemMarketWireDto wire = ItemMarketClientState.get();
            // Without state the fee defaults to 1000 basis points, which is 10%. The fee is
            // integer-divided per unit: a price of 250 shows 250 + 25 = 275, and a price of 33
            // shows 33 + 3 = 36, dropping the 0.3.
            int feeBps = wire == null ? 1000 : wire.feeBps;
            long perUnitTotal = l.pricePerUnit + (l.pricePerUnit * feeBps / 10000L);
            class_5250 priceText = class_2561.method_43470(formatThousands(BigInteger.valueOf(perUnitTotal)) + " ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
            int pw = tr.method_27525(priceText);
            ctx.method_51439(tr, priceText, x1 - pw - 8, rowY + 5, 0xFFFFFFFF, false);
        }
        ctx.method_44380();

        if (listings.isEmpty()) {
            String hint = (id == null) ? "Pick an item" : (loading ? "Loading\u2026" : "No listings");
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                x0 + (RIGHT_W - hw) / 2, y0 + 12, 0xFFFFFFFF, false);
        }

        drawScrollbar(ctx, x0, y0, RIGHT_W, y1 - y0, listingScroll, listings.size() * ROW_H);

        // === Detail footer: amount picker + total + buy button ===
        int amtBoxX = this.field_2776 + RIGHT_X + 15, amtBoxY = this.field_2800 + CONTENT_BOTTOM + 1;
        int amtBoxW = 34, amtBoxH = 14;
        ctx.method_25294(amtBoxX, amtBoxY, amtBoxX + amtBoxW, amtBoxY + amtBoxH, 0xFF_373737);
        drawBorder(ctx, amtBoxX, amtBoxY, amtBoxW, amtBoxH, 0xFF_8B8B8B, 1);
        ItemMarketWireDto.ListingDto sel = currentListing();
        if (sel != null) {
            ItemMarketWireDto wire = ItemMarketClientState.get();
            int feeBps = wire == null ? 1000 : wire.feeBps;
            // The footer applies the fee to the whole subtotal, so its total can differ from
            // amount times the per-row price. Example: price 5 and amount 3 give rows of 5 + 0 = 5
            // each, but a footer of 15 + 1 = 16.
            long subtotal = sel.pricePerUnit * amount;
            long fee = subtotal * feeBps / 10000L;
            long total = subtotal + fee;
            BigInteger bal = BalanceClientCache.get();
            // When the total exceeds the cached balance, the total turns red and Buy is disabled.
            // Buy also stays disabled during the one-second lockout.
            boolean afford = bal.compareTo(BigInteger.valueOf(total)) >= 0;

            String amtStr = "\u00d7 " + amount;
            int aw = tr.method_1727(amtStr);
            ctx.method_51439(tr, class_2561.method_43470(amtStr).method_27692(class_124.field_1068), amtBoxX + (amtBoxW - aw) / 2, amtBoxY + 3, 0xFFFFFFFF, false);

            class_124 col = afford ? class_124.field_1065 : class_124.field_1061;
            class_5250 line = class_2561.method_43470(formatThousands(BigInteger.valueOf(total)) + " ").method_27692(col)
                .method_10852(class_2561.method_43470("Curo").method_27692(col));
            int tw = tr.method_27525(line);
            // Centres the total between x 180 (RIGHT_X + 78) and Buy's left edge at 220, that is
            // at 200 within the window.
            int center = this.field_2776 + RIGHT_X + 78 + (this.field_2776 + GUI_WIDTH - 60 - (this.field_2776 + RIGHT_X + 78)) / 2;
            ctx.method_51439(tr, line, center - tw / 2, this.field_2800 + CONTENT_BOTTOM + 4, 0xFFFFFFFF, false);
            buyAction.field_22763 = afford && System.currentTimeMillis() >= buyLockoutUntilMs;
        } else {
            String amtStr = "\u00d7 " + amount;
            int aw = tr.method_1727(amtStr);
            ctx.method_51439(tr, class_2561.method_43470(amtStr).method_27692(class_124.field_1063), amtBoxX + (amtBoxW - aw) / 2, amtBoxY + 3, 0xFFFFFFFF, false);
            // With no listing picked, the amount is greyed out and Buy is disabled.
            buyAction.field_22763 = false;
        }
    }

    // === Sell area ===
    private void renderSellArea(class_332 ctx, int mouseX, int mouseY) {
        // Works out the preview text and the List button state every frame from the scratch slot
        // and the price field. An empty or unparseable price counts as 0.
        class_327 tr = this.field_22793;
        ItemMarketWireDto wire = ItemMarketClientState.get();
        class_1799 scratch = this.field_2797.getSellScratch().method_5438(0);
        long price;
        try { price = Long.parseLong(priceBox.method_1882().trim()); } catch (Exception e) { price = 0; }

        int totalBoxX = this.field_2776 + 6, totalBoxY = this.field_2800 + SELL_TOTAL_BOX_Y;
        int totalBoxW = GUI_WIDTH - 12, totalBoxH = 14;
        drawRoundedPanel(ctx, totalBoxX, totalBoxY, totalBoxW, totalBoxH, 0xFF_1F1F24, 0xFF_3A3A42);
        // The status line has a fixed order of precedence: a locked price first, then a preview
        // when both an item and a positive price are present, otherwise a hint for whichever is
        // missing.
        if (priceLocked) {
            String line = "Locked: take back existing listing to change price";
            int lw = tr.method_1727(line);
            ctx.method_51439(tr, class_2561.method_43470(line).method_27695(class_124.field_1061, class_124.field_1056),
                totalBoxX + (totalBoxW - lw) / 2, totalBoxY + 3, 0xFFFFFFFF, false);
        } else if (!scratch.method_7960() && price > 0) {
            int feeBps = wire == null ? 1000 : wire.feeBps;
            // Example: price 100 per unit, 16 items and 1000 bps give subtotal 1600 and fee 160.
            // The buyer pays 1760 and the seller is shown 1600.
            long subtotal = price * scratch.method_7947();
            long fee = subtotal * feeBps / 10000L;
            long buyerPays = subtotal + fee;
            String line = "Buyer pays " + formatThousands(BigInteger.valueOf(buyerPays)) + " | You receive " + formatThousands(BigInteger.valueOf(subtotal));
            int lw = tr.method_1727(line);
            ctx.method_51439(tr, class_2561.method_43470(line).method_27692(class_124.field_1080),
                totalBoxX + (totalBoxW - lw) / 2, totalBoxY + 3, 0xFFFFFFFF, false);
        } else {
            String hint = scratch.method_7960() ? "Drop item in slot" : "Enter a price";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                totalBoxX + (totalBoxW - hw) / 2, totalBoxY + 3, 0xFFFFFFFF, false);
        }

        long nowMs = System.currentTimeMillis();
        // Letting an armed window lapse here turns the button label back from 'Confirm' to 'List'
        // without another click.
        if (nowMs >= listConfirmUntilMs) listConfirmUntilMs = 0L;
        // Besides the guards doList applies itself, the button also requires a positive price and
        // an unlocked price field.
        boolean canList = !scratch.method_7960()
            && price > 0
            && (wire == null || price >= wire.minPrice)
            && !priceLocked
            && nowMs >= listLockoutUntilMs;
        listAction.field_22763 = canList;
        listAction.method_25355(listConfirmUntilMs > 0L
            ? class_2561.method_43470("Confirm").method_27692(class_124.field_1065)
            : class_2561.method_43470("List"));

        // "Price" placeholder over the price field (only when empty + unlocked);
        // stamped manually like Search.
        if (priceBox != null && priceBox.field_22764 && !priceBox.method_25370()
            && priceBox.method_1882().isEmpty() && !priceLocked) {
            ctx.method_51439(tr, class_2561.method_43470("Price").method_27692(class_124.field_1080),
                priceBox.method_46426() + 4, priceBox.method_46427() + 3, 0xFFFFFFFF, false);
        }

        ctx.method_51439(tr, class_2561.method_43470("My listings").method_27692(class_124.field_1080),
            this.field_2776 + 6 + 2, this.field_2800 + SELL_MY_LABEL_Y, 0xFFFFFFFF, false);

        int myX = this.field_2776 + 6, myY = this.field_2800 + SELL_MY_Y, myW = GUI_WIDTH - 12, myH = SELL_MY_H;
        drawRoundedPanel(ctx, myX, myY, myW, myH, 0xFF_1F1F24, 0xFF_3A3A42);
        ctx.method_44379(myX + 1, myY + 1, myX + myW - 1, myY + myH - 1);
        // Lists all of the player's listings, expired ones included; expired rows get a prefix and
        // red text.
        List<ItemMarketWireDto.ListingDto> mine = wire == null ? List.of() : wire.myListings;
        for (int i = 0; i < mine.size(); i++) {
            ItemMarketWireDto.ListingDto l = mine.get(i);
            int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
            if (rowY + ROW_H < myY || rowY > myY + myH) continue;
            boolean hover = mouseX >= myX + 2 && mouseX < myX + myW - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            if (hover) ctx.method_25294(myX + 2, rowY, myX + myW - 2, rowY + ROW_H - 1, 0xFF_2A2A30);

            class_1799 stack = reconstructStack(l.itemId, l.componentsJson, Math.max(1, l.count));
            if (!stack.method_7960()) {
                ctx.method_51427(stack, myX + 6, rowY + 1);
                ctx.method_51431(tr, stack, myX + 6, rowY + 1);
            }

            String name = stack.method_7960() ? l.itemId : stack.method_7964().getString();
            String head = (l.expired ? "[EXPIRED] " : "") + name + " \u00d7" + l.count
                + " @ " + formatThousands(BigInteger.valueOf(l.pricePerUnit));
            ctx.method_51439(tr, class_2561.method_43470(tr.method_27523(head, myW - 80)).method_27692(l.expired ? class_124.field_1061 : class_124.field_1068),
                myX + 26, rowY + 5, 0xFFFFFFFF, false);

            // Take Back is offered on every row, expired listings included.
            int btnX = myX + myW - 56, btnY = rowY + 1;
            ctx.method_25294(btnX, btnY, btnX + 50, btnY + 14, 0xFF_373737);
            drawBorder(ctx, btnX, btnY, 50, 14, 0xFF_8B8B8B, 1);
            String btnLabel = "Take Back";
            int lbw = tr.method_1727(btnLabel);
            ctx.method_51439(tr, class_2561.method_43470(btnLabel).method_27692(class_124.field_1054), btnX + (50 - lbw) / 2, btnY + 4, 0xFFFFFFFF, false);
        }
        ctx.method_44380();

        if (mine.isEmpty()) {
            String hint = "No active listings";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                myX + (myW - hw) / 2, myY + 18, 0xFFFFFFFF, false);
        }
        drawScrollbar(ctx, myX, myY, myW, myH, mySellScroll, mine.size() * ROW_H);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-click on either text field (search box + price box) clears
        // and focuses it.
        if (searchBox != null && searchBox.field_22764) {
            boolean inSearch = searchBox.method_25405(mouseX, mouseY);
            if (inSearch && button == 1) {
                searchBox.method_1852("");
                searchBox.method_25365(true);
                this.method_25395(searchBox);
                return true;
            }
            // Defocus so left-click outside drops focus.
            if (!inSearch && searchBox.method_25370()) {
                searchBox.method_25365(false);
                this.method_25395(null);
            }
        }
        if (priceBox != null && priceBox.field_22764 && !this.priceLocked
            && priceBox.method_25405(mouseX, mouseY) && button == 1) {
            priceBox.method_1852("");
            priceBox.method_25365(true);
            this.method_25395(priceBox);
            return true;
        }

        // In buy mode, clicking an identity row selects it and clears listing selection and
        // listing scroll, since both refer to the previous identity's list. Clicking a listing row
        // selects it and resets amount to 1. Clicks in the gaps between rows fall through to
        // super.
        if (this.mode == Mode.BUY) {
            int lx0 = this.field_2776 + LEFT_X, ly0 = this.field_2800 + CONTENT_TOP, ly1 = this.field_2800 + CONTENT_BOTTOM;
            if (mouseX >= lx0 && mouseX < lx0 + LEFT_W && mouseY >= ly0 && mouseY < ly1) {
                List<ItemMarketWireDto.IdentityDto> ids = visibleIdentities();
                for (int i = 0; i < ids.size(); i++) {
                    int rowY = (int) (ly0 + 4 + i * ROW_H - identityScroll);
                    if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                        this.selectedIdentityIdx = i;
                        this.selectedListingIdx = -1;
                        this.listingScroll = 0;
                        return true;
                    }
                }
            }
            int rx0 = this.field_2776 + RIGHT_X, ry0 = this.field_2800 + CONTENT_TOP, ry1 = this.field_2800 + CONTENT_BOTTOM;
            if (mouseX >= rx0 && mouseX < rx0 + RIGHT_W && mouseY >= ry0 && mouseY < ry1) {
                List<ItemMarketWireDto.ListingDto> listings = currentListings();
                if (listings != null) {
                    for (int i = 0; i < listings.size(); i++) {
                        int rowY = (int) (ry0 + 4 + i * ROW_H - listingScroll);
                        if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                            this.selectedListingIdx = i;
                            this.amount = 1;
                            return true;
                        }
                    }
                }
            }
        } else {
            int myX = this.field_2776 + 6, myY = this.field_2800 + SELL_MY_Y, myW = GUI_WIDTH - 12, myH = SELL_MY_H;
            ItemMarketWireDto wire = ItemMarketClientState.get();
            List<ItemMarketWireDto.ListingDto> mine = wire == null ? List.of() : wire.myListings;
            int btnX = myX + myW - 56;
            for (int i = 0; i < mine.size(); i++) {
                int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
                if (rowY + ROW_H < myY || rowY > myY + myH) continue;
                // The clickable area runs from rowY + 1 to rowY + 15, matching the painted 14 px
                // box. The pointer must also lie inside the panel, so the hidden part of a partly
                // scrolled-out button cannot be clicked.
                if (mouseX >= btnX && mouseX < btnX + 50 && mouseY >= rowY + 1 && mouseY < rowY + ROW_H - 3
                    && mouseY >= myY && mouseY < myY + myH) {
                    // Only a request is sent. The row stays until ItemMarketClientState's
                    // myListings changes, because this screen never edits that list itself.
                    ClientPlayNetworking.send(new ItemMarketTakeBackPayload(this.field_2797.field_7763, mine.get(i).listingId));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel notch moves 18 px. The maximum is content height minus the panel height less
        // 8. For eight identity rows that is 144 - 84 = 60, which leaves the last row's bottom 4
        // px above the 92 px panel's edge.
        if (this.mode == Mode.BUY) {
            int lx0 = this.field_2776 + LEFT_X, ly0 = this.field_2800 + CONTENT_TOP;
            if (mouseX >= lx0 && mouseX < lx0 + LEFT_W && mouseY >= ly0 && mouseY < this.field_2800 + CONTENT_BOTTOM) {
                int contentH = visibleIdentities().size() * ROW_H;
                double max = Math.max(0, contentH - (CONTENT_BOTTOM - CONTENT_TOP - 8));
                this.identityScroll = Math.max(0, Math.min(max, this.identityScroll - verticalAmount * ROW_H));
                return true;
            }
            int rx0 = this.field_2776 + RIGHT_X;
            if (mouseX >= rx0 && mouseX < rx0 + RIGHT_W && mouseY >= ly0 && mouseY < this.field_2800 + CONTENT_BOTTOM) {
                List<ItemMarketWireDto.ListingDto> listings = currentListings();
                int contentH = (listings == null ? 0 : listings.size()) * ROW_H;
                double max = Math.max(0, contentH - (CONTENT_BOTTOM - CONTENT_TOP - 8));
                this.listingScroll = Math.max(0, Math.min(max, this.listingScroll - verticalAmount * ROW_H));
                return true;
            }
        } else {
            int myX = this.field_2776 + 6, myY = this.field_2800 + SELL_MY_Y, myW = GUI_WIDTH - 12, myH = SELL_MY_H;
            if (mouseX >= myX && mouseX < myX + myW && mouseY >= myY && mouseY < myY + myH) {
                ItemMarketWireDto wire = ItemMarketClientState.get();
                int contentH = (wire == null ? 0 : wire.myListings.size()) * ROW_H;
                double max = Math.max(0, contentH - (myH - 8));
                this.mySellScroll = Math.max(0, Math.min(max, this.mySellScroll - verticalAmount * ROW_H));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While a text field has focus, swallow the inventory key so typing
        // doesn't close the market, and let the field handle keys; only Escape goes on.
        if (searchBox != null && searchBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
                return true;
            }
            if (searchBox.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        // The price box gets the same treatment. The search box is checked first, and its branch
        // returns in every case except an unhandled Escape, which falls through to here and then
        // to super.
        if (priceBox != null && priceBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) {
                return true;
            }
            if (priceBox.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // requestListingsIfNeeded skips identities that are cached or pending, so anything left in
        // the shared state would suppress requests from the next screen.
        ItemMarketClientState.clear();
        super.method_25419();
    }

    /** Rebuilds a wire item into an ItemStack via the local registry. */
    private class_1799 reconstructStack(String itemId, String componentsJson, int count) {
        // Blank ids, unparseable ids and ids missing from the registry return
        // class_1799.field_8037, which every caller tests with method_7960 before drawing. The
        // count is raised to at least 1.
        if (itemId == null || itemId.isEmpty()) return class_1799.field_8037;
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null || !class_7923.field_41178.method_10250(id)) return class_1799.field_8037;
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(id), Math.max(1, count));
        // Component JSON is applied only when it is non-empty and not "{}". Parse errors keep
        // whatever partial result exists, and any exception leaves the plain item.
        if (componentsJson != null && !componentsJson.isEmpty() && !"{}".equals(componentsJson)) {
            try {
                class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, this.field_22787.field_1687.method_30349());
                JsonElement parsed = JsonParser.parseString(componentsJson);
                class_9326.field_49589.parse(ops, parsed)
                    .resultOrPartial(err -> {})
                    .ifPresent(stack::method_59692);
            } catch (Exception ignored) {
                // Render as a plain item if component decoding fails.
            }
        }
        return stack;
    }

    private static String formatThousands(BigInteger v) {
        // A bitLength below 60 guarantees the value fits in a long, so longValueExact cannot
        // throw. Such values are grouped with US separators whatever the player's locale, for
        // example 1234567 becomes '1,234,567'. Larger values print as plain digits.
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    /**
     * Draws four strips t px thick along the inside of the w x h box; the corner pixels are
     * painted twice.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color, int t) {
        ctx.method_25294(x, y, x + w, y + t, color);
        ctx.method_25294(x, y + h - t, x + w, y + h, color);
        ctx.method_25294(x, y, x + t, y + h, color);
        ctx.method_25294(x + w - t, y, x + w, y + h, color);
    }

    /**
     * The 1 px border leaves out the four corner pixels, so the corners look slightly rounded.
     */
    private static void drawRoundedPanel(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        ctx.method_25294(x + 1, y, x + w - 1, y + 1, border);
        ctx.method_25294(x + 1, y + h - 1, x + w - 1, y + h, border);
        ctx.method_25294(x, y + 1, x + 1, y + h - 1, border);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, border);
    }

    /**
     * 18px slot pocket: a mid-grey border frame around a dark 16px inner
     * area. Every item slot on this screen (player inventory cells + the
     * sell-mode scratch slot) renders against this.
     */
    private static void drawSlotPocket(class_332 ctx, int slotX, int slotY) {
        // The 1 px frame extends from slotX - 1 to slotX + 17, giving an 18 px square that matches
        // the 18 px slot pitch.
        ctx.method_25294(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF_8B8B8B);
        ctx.method_25294(slotX, slotY, slotX + 16, slotY + 16, 0xFF_373737);
    }

    /**
     * The track is always drawn; a thumb appears only when content is taller than panelH - 4.
     * Example: panelH 92 and content 144 (eight rows) give viewH and trackH 88 and a thumb of
     * max(8, 88 / 144 * 88) = 53 px. At scroll 28 out of a maximum of 56, frac is 0.5 and the
     * thumb sits 17 px down the track. The 8 px minimum keeps the thumb visible for long lists.
     */
    private static void drawScrollbar(class_332 ctx, int panelX, int panelY, int panelW, int panelH, double scroll, int contentH) {
        int viewH = panelH - 4;
        int trackX = panelX + panelW - SCROLLBAR_INSET - SCROLLBAR_W;
        int trackY = panelY + 2;
        int trackH = panelH - 4;
        ctx.method_25294(trackX, trackY, trackX + SCROLLBAR_W, trackY + trackH, 0x66_000000);
        if (contentH <= viewH) return;
        int thumbH = Math.max(8, (int) ((double) viewH / (double) contentH * trackH));
        double maxScroll = Math.max(1, contentH - viewH);
        double frac = Math.min(1.0, Math.max(0, scroll) / maxScroll);
        int thumbY = trackY + (int) (frac * (trackH - thumbH));
        ctx.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFF_CFA64A);
    }

    private void renderInventoryArea(class_332 ctx) {
        // Called from method_2389 in both modes, so the player's slots always have a backdrop.
        drawRoundedPanel(ctx, this.field_2776 + BACKPLATE_X, this.field_2800 + BACKPLATE_Y,
            BACKPLATE_W, BACKPLATE_H, 0xFF_1F1F24, 0xFF_3A3A42);

        // Three player inventory rows, then the hotbar row
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotPocket(ctx, this.field_2776 + SLOT_ROW_X + col * 18, this.field_2800 + PLAYER_INV_Y + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlotPocket(ctx, this.field_2776 + SLOT_ROW_X + col * 18, this.field_2800 + HOTBAR_Y);
    }

    /**
     * Chooses the view. The render and input methods give BUY one branch and every other value the
     * sell branch.
     */
    @Environment(EnvType.CLIENT)
    private enum Mode { BUY, SELL }
}
