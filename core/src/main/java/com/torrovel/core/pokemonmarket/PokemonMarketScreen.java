/*
 * Client-side market screen with two modes switched by tab buttons. In buy mode a filtered species
 * column drives a per-species listing column and a Buy button. In sell mode a six-slot party
 * strip, a digits-only price field and a List button create listings, and each of the player's own
 * listing rows carries a Take Back button. All market data is read from PokemonMarketClientState
 * and BalanceClientCache on every frame; the screen itself keeps only selection indexes, scroll
 * offsets and cooldown timestamps. Listings for a species are requested lazily when the listings
 * panel first renders with that species selected. Rendering, click handling, scrolling and
 * tooltips each recompute the same row geometry from the shared constants, so a layout change must
 * be made in all of them.
 */
package com.torrovel.core.pokemonmarket;

import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.monopoly.payloads.PokemonMarketBuyPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketListPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketRequestListingsPayload;
import com.torrovel.core.monopoly.payloads.PokemonMarketTakeBackPayload;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.item.PokemonItem;
import com.cobblemon.mod.common.pokemon.Species;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import org.lwjgl.glfw.GLFW;

/**
 * Pokemon Market screen.
 *
 * <p>Buy mode: scrollable species list on the left, a scrollable listing
 * for the selected species on the right, plus a bottom action bar showing
 * the total + Buy button. Sell mode: party strip, price input with List
 * button, and the player's own listings with per-row Take Back buttons.
 */
@Environment(EnvType.CLIENT)
public class PokemonMarketScreen extends class_465<PokemonMarketMenu> {
    // --- Dimensions ---
    private static final int GUI_WIDTH = 280;
    /**
     * The 280×232 panel is wider than the 256×256 background texture, which method_2389 handles by
     * stitching the texture's quadrants together.
     */
    private static final int GUI_HEIGHT = 232;

    // --- Textures ---
    private static final class_2960 BG_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    // --- Layout constants ---
    private static final int BUY_PANE_TOP = 38;
    /**
     * Both buy panes span y 38 to 208, a 170-pixel view; the Buy pill and the total line sit below
     * 208.
     */
    private static final int BUY_PANE_BOTTOM = 208;
    private static final int LEFT_X = 6;
    private static final int LEFT_W = 80;
    /**
     * RIGHT_X works out to 6 + 80 + 6 = 92 and RIGHT_W to 280 - 92 - 6 = 182, which leaves a
     * 6-pixel gap between the panes and a 6-pixel right margin.
     */
    private static final int RIGHT_X = LEFT_X + LEFT_W + 6;
    private static final int RIGHT_W = GUI_WIDTH - RIGHT_X - 6;
    /**
     * Every list (species, listings, own listings) uses 18-pixel rows. Scroll offsets are in
     * pixels, and one unit of wheel movement shifts one row.
     */
    private static final int ROW_H = 18;
    /**
     * The scrollbar is a 2-pixel track inset 2 pixels from the panel's right edge.
     */
    private static final int SCROLLBAR_W = 2;
    private static final int SCROLLBAR_INSET = 2;

    // --- Sell-mode layout ---
    // Party strip sits below the tab bar with room for the small header above it.
    private static final int SELL_PARTY_LABEL_Y = BUY_PANE_TOP - 14;
    /**
     * The label row resolves to 38 - 14 = 24, twelve pixels above the party boxes at 36.
     */
    private static final int SELL_PARTY_Y = 36;
    private static final int SELL_INPUT_Y = 86;
    private static final int SELL_TOTAL_BOX_Y = 106;
    private static final int SELL_MY_LABEL_Y = 124;
    private static final int SELL_MY_Y = 136;
    /**
     * Resolves to 222, so the own-listings panel spans y 136 to 222 and is 86 pixels high.
     */
    private static final int SELL_MY_BOTTOM = GUI_HEIGHT - 10;
    /**
     * Six boxes of 42 plus five gaps of 3 take 267 pixels, running from x 6 to 273 inside the
     * 280-pixel width.
     */
    private static final int PARTY_BOX_W = 42;
    private static final int PARTY_BOX_GAP = 3;
    private static final int PARTY_BOX_LEFT = LEFT_X;
    /**
     * Item icons draw at 16 pixels, so this 24-pixel size is applied as a 1.5 scale in
     * renderSellArea.
     */
    private static final int PARTY_SPRITE_SIZE = 24;

    /**
     * Mode decides which panels render, which widgets show, and which hit-tests and scroll regions
     * method_25402 and method_25401 use.
     */
    private enum Mode { BUY, SELL }
    private Mode mode = Mode.BUY;

    // --- State ---
    private int selectedSpeciesIdx = 0;
    /**
     * Indexes the cached listings of the current species, with -1 meaning none selected.
     * currentListing() also returns null for any out-of-range value. The species index above
     * points into the filtered list from visibleSpecies(), so it must be reset whenever the search
     * text changes.
     */
    private int selectedListingIdx = -1;
    /**
     * A party slot number from 0 to 5, set only when a filled slot is clicked; doList rejects
     * anything outside 0..5.
     */
    private int selectedPartyIdx = -1;
    /**
     * Pixel offsets for the three lists. Each is clamped to 0..max in method_25401 and subtracted
     * from row positions when drawing and hit-testing.
     */
    private double speciesScroll;
    private double listingScroll;
    private double mySellScroll;
    /**
     * Holds the lowercased, trimmed text kept by the search box listener; an empty value means no
     * filter.
     */
    private String search = "";

    // --- Widgets ---
    private class_342 searchBox;
    /**
     * Created in method_25426. applyMode shows the price box only in sell mode and the search box
     * only in buy mode.
     */
    private class_342 priceBox;
    private class_4185 buyTab;
    private class_4185 sellTab;
    private class_4185 buyAction;
    private class_4185 listAction;

    // Cooldown timestamps to prevent spamming the network
    private long buyLockoutUntilMs = 0;
    /**
     * Zero, or any past time, means the lock is open; doBuy and doList set these one second ahead
     * after sending.
     */
    private long listLockoutUntilMs = 0;
    /**
     * Non-zero while the List button waits for its second, confirming click; renderSellArea zeroes
     * it once the four-second window has passed.
     */
    private long listConfirmUntilMs = 0;

    /**
     * Resolves to 24 + 22 = 46: the sprite starts at +4, the level text at +30, and a margin is
     * left at the bottom.
     */
    private static final int PARTY_BOX_H_OF_BOX = PARTY_SPRITE_SIZE + 22; // box height

    public PokemonMarketScreen(PokemonMarketMenu handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        this.field_25267 = -1000;
        this.field_25268 = -1000;
        this.field_25269 = -1000;
        this.field_25270 = -1000;
    }

    /**
     * Runs each time the screen is built. It always returns to buy mode and recreates every
     * widget, then applyMode sets their visibility. Positions use field_2776 and field_2800 as
     * left and top offsets, as the rest of the class does.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        mode = Mode.BUY;
        // Tab buttons in the header.
        buyTab = class_4185.method_46430(class_2561.method_43470("Buy"), b -> setMode(Mode.BUY))
                .method_46434(this.field_2776 + GUI_WIDTH / 2 - 38, this.field_2800 + 4, 36, 14).method_46431();
        // The two 36-pixel tabs sit either side of the centre line: Buy at x 102 to 138 and Sell
        // at x 142 to 178, relative to the panel.
        sellTab = class_4185.method_46430(class_2561.method_43470("Sell"), b -> setMode(Mode.SELL))
                .method_46434(this.field_2776 + GUI_WIDTH / 2 + 2, this.field_2800 + 4, 36, 14).method_46431();
        method_37063(buyTab);
        method_37063(sellTab);

        // Search box
        searchBox = new class_342(this.field_22793, this.field_2776 + LEFT_X, this.field_2800 + BUY_PANE_TOP - 16, LEFT_W, 13, class_2561.method_43470(""));
        // The box sits at y 22 with height 13, so it ends above the species pane at 38; input is
        // capped at 32 characters.
        searchBox.method_1880(32);
        searchBox.method_1858(true);
        searchBox.method_47404(class_2561.method_43470("Search…").method_27692(class_124.field_1080));
        // Each edit normalises the text and jumps back to the top of the filtered list, because
        // the old index and offset refer to a list that no longer applies. A null string is
        // treated as empty.
        searchBox.method_1863(s -> {
            search = s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
            speciesScroll = 0;
            selectedSpeciesIdx = 0;
            selectedListingIdx = -1;
        });
        method_37063(searchBox);

        // Buy pill
        buyAction = class_4185.method_46430(class_2561.method_43470("Buy"), b -> doBuy())
                .method_46434(this.field_2776 + GUI_WIDTH - 60, this.field_2800 + BUY_PANE_BOTTOM + 4, 54, 16).method_46431();
        // The Buy pill sits at x 220, y 212 relative to the panel, under the listings pane. Its
        // enabled flag is recomputed every frame in renderListingsPanel.
        method_37063(buyAction);

        // Sell widgets — price input and List button.
        priceBox = new class_342(this.field_22793, this.field_2776 + LEFT_X + 4, this.field_2800 + SELL_INPUT_Y, 130, 14, class_2561.method_43470(""));
        // Twelve digits at most, so any accepted value is at most 999,999,999,999 and
        // Long.parseLong can fail only on an empty field.
        priceBox.method_1880(12);
        priceBox.method_1858(true);
        priceBox.method_47404(class_2561.method_43470("price (Curo)").method_27692(class_124.field_1063));
        // Non-digit characters are removed after they are typed. The field is rewritten only when
        // the text actually changed, so a digits-only value is left untouched and signs, spaces
        // and separators never reach the parser.
        priceBox.method_1863(s -> {
            // Strip non-numeric characters from input.
            StringBuilder digits = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c >= '0' && c <= '9') digits.append(c);
            }
            if (!digits.toString().equals(s)) {
                priceBox.method_1852(digits.toString());
            }
        });
        method_37063(priceBox);
        // The List button sits at x 146, just right of the 130-wide price box that runs from x 10
        // to 140. Its label and enabled flag are rewritten every frame in renderSellArea.
        listAction = class_4185.method_46430(class_2561.method_43470("List"), b -> doList())
                .method_46434(this.field_2776 + LEFT_X + 140, this.field_2800 + SELL_INPUT_Y - 1, 70, 16).method_46431();
        method_37063(listAction);

        // Must run after all six widgets exist, because it sets flags on each of them.
        applyMode();
    }

    /**
     * Selecting the current mode again does nothing, so clicking the active tab keeps scroll and
     * selection. A real switch drops the listing and party selections, resets both list offsets
     * and empties the search box; speciesScroll and selectedSpeciesIdx are not touched here.
     */
    private void setMode(Mode m) {
        if (mode == m) return;
        mode = m;
        listingScroll = 0;
        mySellScroll = 0;
        selectedListingIdx = -1;
        selectedPartyIdx = -1;
        searchBox.method_1852("");
        applyMode();
    }

    /**
     * The current mode's tab gets field_22763 false and the other tab gets true, so only the tab
     * that would change mode responds. field_22764 on the action buttons and text boxes follows
     * the mode, and renderHeader and renderSellArea check that flag before drawing placeholders.
     */
    private void applyMode() {
        boolean isBuy = mode == Mode.BUY;
        buyTab.field_22763 = !isBuy;
        sellTab.field_22763 = isBuy;
        buyAction.field_22764 = isBuy;
        listAction.field_22764 = !isBuy;
        if (priceBox != null) priceBox.field_22764 = !isBuy;
        if (searchBox != null) searchBox.field_22764 = isBuy;
    }

    // --- Data accessors -----------------------------------------------------

    private List<PokemonMarketWireDto.SpeciesDto> visibleSpecies() {
        // Reads the shared snapshot on every call, so a new snapshot is picked up on the next
        // frame; with no snapshot or no species list the result is empty. The filter is a
        // lowercase substring match on speciesId only, so a displayName that differs from the id
        // does not match.
        PokemonMarketWireDto wire = PokemonMarketClientState.get();
        if (wire == null || wire.species == null) return List.of();
        // With no filter the snapshot's own list is returned as is, so callers must not modify it.
        if (search.isEmpty()) return wire.species;
        List<PokemonMarketWireDto.SpeciesDto> out = new ArrayList<>();
        for (PokemonMarketWireDto.SpeciesDto s : wire.species) {
            if (s.speciesId != null && s.speciesId.toLowerCase(Locale.ROOT).contains(search)) {
                out.add(s);
            }
        }
        return out;
    }

    private PokemonMarketWireDto.SpeciesDto currentSpecies() {
        List<PokemonMarketWireDto.SpeciesDto> sp = visibleSpecies();
        // Returns null when the filtered list is empty or has shrunk below the stored index, for
        // example index 4 with three matches.
        return (selectedSpeciesIdx >= 0 && selectedSpeciesIdx < sp.size()) ? sp.get(selectedSpeciesIdx) : null;
    }

    private List<PokemonMarketWireDto.ListingDto> currentListings() {
        PokemonMarketWireDto.SpeciesDto sp = currentSpecies();
        // Returns null when no species is selected, and also when that species' listings are not
        // cached yet; renderListingsPanel treats the second case as loading.
        if (sp == null) return null;
        return PokemonMarketClientState.getCachedListings(sp.speciesId);
    }

    private PokemonMarketWireDto.ListingDto currentListing() {
        List<PokemonMarketWireDto.ListingDto> listings = currentListings();
        if (listings == null) return null;
        // Returns null when listings are not cached, when the index is -1, or when the index is
        // stale because the cached list shrank.
        return (selectedListingIdx >= 0 && selectedListingIdx < listings.size()) ? listings.get(selectedListingIdx) : null;
    }

    private void requestListingsIfNeeded(PokemonMarketWireDto.SpeciesDto sp) {
        // Called from renderListingsPanel on every frame, so two guards keep it to one request per
        // species. Nothing is sent once listings are cached or while a request is marked pending.
        // The pending mark is set before sending so the next frame already sees it.
        if (sp == null || sp.speciesId == null) return;
        if (PokemonMarketClientState.getCachedListings(sp.speciesId) != null) return;
        if (PokemonMarketClientState.isPending(sp.speciesId)) return;
        PokemonMarketClientState.markPending(sp.speciesId);
        ClientPlayNetworking.send(new PokemonMarketRequestListingsPayload(this.field_2797.field_7763, sp.speciesId));
    }

    // --- Actions ------------------------------------------------------------

    private void doBuy() {
        // The click is silently ignored during the one-second lockout after a send, and when no
        // listing is selected or the listing is marked inaccessible. The button's enabled flag
        // also requires the balance to cover the total, but this method does not check the balance
        // itself.
        if (System.currentTimeMillis() < buyLockoutUntilMs) return;
        PokemonMarketWireDto.ListingDto l = currentListing();
        if (l == null || !l.accessible) return;
        ClientPlayNetworking.send(new PokemonMarketBuyPayload(this.field_2797.field_7763, l.listingId));
        // The lockout starts only after the send, so the first click always goes through and
        // repeats within 1000 ms are dropped.
        buyLockoutUntilMs = System.currentTimeMillis() + 1000;
    }

    /**
     * Needs a slot in 0..5 and a parseable price at or above the snapshot's minPrice; the minimum
     * is not checked when there is no snapshot. The first valid click only opens a four-second
     * confirmation window and returns. A second click inside that window sends the listing, starts
     * a one-second lockout and closes the window. Example: a click at t=0 arms until t=4000, a
     * click at t=2500 sends and locks until t=3500, and a click at t=5000 instead re-arms.
     */
    private void doList() {
        if (System.currentTimeMillis() < listLockoutUntilMs) return;
        if (selectedPartyIdx < 0 || selectedPartyIdx >= 6) return;
        long price;
        try {
            price = Long.parseLong(priceBox.method_1882().trim());
        } catch (Exception e) {
            // An empty field ends up here and the click is ignored.
            return;
        }
        PokemonMarketWireDto wire = PokemonMarketClientState.get();
        if (wire != null && price < wire.minPrice) return;

        long now = System.currentTimeMillis();
        // The >= test covers both a zero value, meaning not armed, and a window that has expired.
        if (now >= listConfirmUntilMs) {
            listConfirmUntilMs = now + 4000; // 4 seconds confirmation window
            return;
        }

        ClientPlayNetworking.send(new PokemonMarketListPayload(this.field_2797.field_7763, selectedPartyIdx, price));
        listLockoutUntilMs = now + 1000;
        // Clearing the window means the next listing again needs two clicks.
        listConfirmUntilMs = 0;
    }

    // --- Render -------------------------------------------------------------

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Stitch the 256×256 dialog texture into the larger GUI from its
        // four corners.
        int halfH = GUI_HEIGHT / 2;
        // The 280×232 area is filled from four quadrants of the 256×256 texture. The left 200
        // columns come from u 0..200 and the right 80 from u 176..256. The top 116 rows come from
        // v 0..116 and the bottom 116 from v 140..256. The texture's outer edges and corners
        // therefore land on the GUI's edges, and its middle strip is skipped.
        int leftW = 200;
        int rightW = GUI_WIDTH - leftW;
        ctx.method_25290(BG_TEXTURE, this.field_2776, this.field_2800, 0.0F, 0.0F, leftW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW, this.field_2800, 256 - rightW, 0.0F, rightW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776, this.field_2800 + halfH, 0.0F, 256 - halfH, leftW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW, this.field_2800 + halfH, 256 - rightW, 256 - halfH, rightW, halfH,
                256, 256);

        // Thin separator under header.
        ctx.method_25294(this.field_2776 + LEFT_X, this.field_2800 + BUY_PANE_TOP - 18, this.field_2776 + GUI_WIDTH - LEFT_X, this.field_2800 + BUY_PANE_TOP - 17, 0x44000000);
    }

    /**
     * Drawing order matters: the base call runs first, then the header and mode panels, then
     * method_2380, and the listing tooltip last so tooltips appear over every panel.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        renderHeader(ctx);

        if (mode == Mode.BUY) {
            renderSpeciesPanel(ctx, mouseX, mouseY);
            renderListingsPanel(ctx, mouseX, mouseY);
        } else {
            renderSellArea(ctx, mouseX, mouseY);
        }

        method_2380(ctx, mouseX, mouseY);
        renderListingTooltip(ctx, mouseX, mouseY);
    }

    private void renderHeader(class_332 ctx) {
        // The search placeholder is drawn only while the box is visible, unfocused and empty, so
        // it disappears as soon as the user clicks in or types.
        class_327 tr = this.field_22793;
        ctx.method_51439(tr, class_2561.method_43470("Pokemon Market").method_27692(class_124.field_1068), this.field_2776 + 8, this.field_2800 + 6, 0xFFFFFFFF, false);

        if (searchBox != null && searchBox.field_22764 && !searchBox.method_25370() && searchBox.method_1882().isEmpty()) {
            ctx.method_51439(tr, class_2561.method_43470("Search…").method_27692(class_124.field_1080),
                    searchBox.method_46426() + 4, searchBox.method_46427() + 3, 0xFFFFFFFF, false);
        }

        // Balance chip.
        int balBoxW = 90;
        // The 90-pixel chip is right-aligned to the panel margin, spanning x 184 to 274 on the
        // same row as the tabs.
        int balBoxX = this.field_2776 + GUI_WIDTH - LEFT_X - balBoxW;
        int balBoxY = this.field_2800 + 4;
        ctx.method_25294(balBoxX, balBoxY, balBoxX + balBoxW, balBoxY + 14, 0xFF373737);
        drawBorder(ctx, balBoxX, balBoxY, balBoxW, 14, 0xFF8B8B8B, 1);
        BigInteger bal = BalanceClientCache.get();
        class_5250 balText = class_2561.method_43470(formatThousands(bal) + " ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
        // The text is measured so it can be right-aligned 5 pixels inside the chip; a long balance
        // grows leftward.
        int bw = tr.method_27525(balText);
        ctx.method_51439(tr, balText, balBoxX + balBoxW - bw - 5, balBoxY + 3, 0xFFFFFFFF, false);
    }

    // --- Species panel ------------------------------------------------------

    private void renderSpeciesPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        // The pane spans x 6..86 and y 38..208 relative to the panel.
        int x0 = this.field_2776 + LEFT_X;
        int y0 = this.field_2800 + BUY_PANE_TOP;
        int x1 = x0 + LEFT_W;
        int y1 = this.field_2800 + BUY_PANE_BOTTOM;
        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF1F1F24, 0xFF3A3A42);

        // method_44379 is given the pane interior, one pixel in from the border, and method_44380
        // closes that span after the rows, so rows that are partly scrolled out get cut at the
        // panel edge.
        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);

        List<PokemonMarketWireDto.SpeciesDto> sp = visibleSpecies();
        for (int i = 0; i < sp.size(); i++) {
            PokemonMarketWireDto.SpeciesDto s = sp.get(i);
            // Row i starts at pane top + 4 + 18·i minus the scroll; with speciesScroll 36, row 2
            // lands at the top padding. Rows fully outside the pane are skipped, while partly
            // visible ones are drawn and cut.
            int rowY = (int) (y0 + 4 + i * ROW_H - speciesScroll);
            if (rowY + ROW_H < y0 || rowY > y1) continue;

            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            boolean sel = i == selectedSpeciesIdx;
            // Selection wins over hover. A fully transparent value means no background is drawn.
            int bg = sel ? 0xFF3D3528 : (hover ? 0xFF2A2A30 : 0x00000000);
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + ROW_H, bg);
            // A gold 2-pixel bar marks the selected row on its left edge.
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + ROW_H, 0xFFCFA64A);

            // Pokemon sprite icon on the left of the row.
            class_1799 icon = pokemonIcon(s.speciesId, false);
            // pokemonIcon returns an empty stack for missing or unknown species, and that case is
            // skipped instead of drawn.
            if (!icon.method_7960()) ctx.method_51427(icon, x0 + 6, rowY + 1);

            // Falls back to the species id. The name is fitted to 50 pixels (80 - 30) because the
            // 16-pixel icon and its padding take the left 26.
            String name = s.displayName != null ? s.displayName : s.speciesId;
            String fitted = tr.method_27523(name, LEFT_W - 30);
            ctx.method_51439(tr, class_2561.method_43470(fitted).method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                    x0 + 26, rowY + 5, 0xFFFFFFFF, false);
        }

        ctx.method_44380();

        // The empty-state hint tells apart having no data at all from a search that matched
        // nothing.
        if (sp.isEmpty()) {
            String hint = search.isEmpty() ? "No listings" : "No matches";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    x0 + (LEFT_W - hw) / 2, y0 + 8, 0xFFFFFFFF, false);
        }

        // The content height passed is rows × 18, without the 4-pixel top padding the rows use.
        drawScrollbar(ctx, x0, y0, LEFT_W, y1 - y0, speciesScroll, sp.size() * ROW_H);
    }

    // --- Listings panel (right side) ----------------------------------------

    private void renderListingsPanel(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        // The pane spans x 92..274 (182 wide) and the same vertical range as the species pane.
        int x0 = this.field_2776 + RIGHT_X;
        int y0 = this.field_2800 + BUY_PANE_TOP;
        int x1 = x0 + RIGHT_W;
        int y1 = this.field_2800 + BUY_PANE_BOTTOM;
        drawRoundedPanel(ctx, x0, y0, x1 - x0, y1 - y0, 0xFF1F1F24, 0xFF3A3A42);

        PokemonMarketWireDto.SpeciesDto sp = currentSpecies();
        // The selected species' listings are requested from inside rendering. loading is true
        // exactly when a species is selected but its listings are not cached yet.
        if (sp != null) requestListingsIfNeeded(sp);
        List<PokemonMarketWireDto.ListingDto> listings = currentListings();
        boolean loading = (sp != null && listings == null);
        PokemonMarketWireDto wireRow = PokemonMarketClientState.get();

        ctx.method_44379(x0 + 1, y0 + 1, x1 - 1, y1 - 1);

        // From here on an uncached list counts as empty, so the loop and the hint share one path.
        if (listings == null) listings = List.of();
        for (int i = 0; i < listings.size(); i++) {
            PokemonMarketWireDto.ListingDto l = listings.get(i);
            int rowY = (int) (y0 + 4 + i * ROW_H - listingScroll);
            if (rowY + ROW_H < y0 || rowY > y1) continue;

            boolean hover = mouseX >= x0 + 2 && mouseX < x1 - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            boolean sel = i == selectedListingIdx;
            int bg = sel ? 0xFF3D3528 : (hover ? 0xFF2A2A30 : 0x00000000);
            if (bg != 0) ctx.method_25294(x0 + 2, rowY, x1 - 2, rowY + ROW_H - 1, bg);
            if (sel) ctx.method_25294(x0 + 2, rowY, x0 + 4, rowY + ROW_H - 1, 0xFFCFA64A);

            class_1799 icon = pokemonIcon(sp != null ? sp.speciesId : null, l.shiny);
            if (!icon.method_7960()) ctx.method_51427(icon, x0 + 6, rowY + 1);

            String summary = l.displaySummary != null ? l.displaySummary : "?";
            // Leave room on the right for the price.
            class_124 nameColor = !l.accessible ? class_124.field_1063 : (sel ? class_124.field_1065 : class_124.field_1068);
            ctx.method_51439(tr, class_2561.method_43470(tr.method_27523(summary, RIGHT_W - 100)).method_27692(nameColor),
                    x0 + 26, rowY + 5, 0xFFFFFFFF, false);

            class_124 priceColor = !l.accessible ? class_124.field_1063 : class_124.field_1065;
            // The row price is what the buyer pays: price plus price × feeBps / 10000, truncated.
            // Without a snapshot feeBps defaults to 1000, i.e. 10%. A 2,500 listing shows 2,750,
            // while a 5 listing shows 5 because 5 × 1000 / 10000 rounds down to 0.
            int feeBpsRow = wireRow == null ? 1000 : wireRow.feeBps;
            long buyerPays = l.price + (l.price * feeBpsRow / 10_000L);
            class_5250 priceText = class_2561.method_43470(formatThousands(BigInteger.valueOf(buyerPays)) + " ")
                    .method_27692(priceColor).method_10852(class_2561.method_43470("Curo").method_27692(priceColor));
            int pw = tr.method_27525(priceText);
            // The price is right-aligned 8 pixels in from the pane edge.
            ctx.method_51439(tr, priceText, x1 - pw - 8, rowY + 5, 0xFFFFFFFF, false);
        }

        ctx.method_44380();

        if (listings.isEmpty()) {
            // Hints are chosen in order: no species selected, then still loading, then a species
            // whose cached list is empty.
            String hint = (sp == null) ? "Pick a species" : (loading ? "Loading…" : "No listings");
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    x0 + (RIGHT_W - hw) / 2, y0 + 12, 0xFFFFFFFF, false);
        }

        drawScrollbar(ctx, x0, y0, RIGHT_W, y1 - y0, listingScroll, listings.size() * ROW_H);

        // Total line + BUY button state on the bottom row.
        PokemonMarketWireDto.ListingDto selL = currentListing();
        // The total uses the same fee formula as the row price, so the two always agree. Buy's
        // enabled flag is rewritten here every frame and needs the balance to cover the total, an
        // accessible listing and an expired lockout. Example: a balance of 2,700 against a 2,500
        // listing at 10% gives a total of 2,750, which is drawn red with Buy disabled.
        if (selL != null) {
            PokemonMarketWireDto wire = PokemonMarketClientState.get();
            int feeBps = wire == null ? 1000 : wire.feeBps;
            long fee = (selL.price * feeBps) / 10_000L;
            long total = selL.price + fee;
            BigInteger bal = BalanceClientCache.get();
            boolean afford = bal.compareTo(BigInteger.valueOf(total)) >= 0;
            class_124 col = afford ? class_124.field_1065 : class_124.field_1061;
            class_5250 line = class_2561.method_43470("Total: " + formatThousands(BigInteger.valueOf(total)) + " ")
                    .method_27692(col).method_10852(class_2561.method_43470("Curo").method_27692(col));
            ctx.method_51439(tr, line, this.field_2776 + RIGHT_X + 4, this.field_2800 + BUY_PANE_BOTTOM + 8, 0xFFFFFFFF, false);
            buyAction.field_22763 = afford && selL.accessible && System.currentTimeMillis() >= buyLockoutUntilMs;
        } else {
            // With no valid selection Buy stays disabled, including right after a species click
            // resets the listing index.
            buyAction.field_22763 = false;
        }
    }

    // --- Sell panel ---------------------------------------------------------

    private void renderSellArea(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        // One snapshot is read for the whole frame, so the party, the totals and the own listings
        // all come from the same data.
        PokemonMarketWireDto wire = PokemonMarketClientState.get();

        // ── Party strip ────────────────────────────────────────────────
        ctx.method_51439(tr, class_2561.method_43470("Pick from your party").method_27692(class_124.field_1080),
                this.field_2776 + PARTY_BOX_LEFT + 2, this.field_2800 + SELL_PARTY_LABEL_Y, 0xFFFFFFFF, false);

        // All six boxes are always drawn; slots beyond the party size, or with a null summary,
        // show as [empty].
        List<PokemonMarketWireDto.PartySlotDto> party = wire == null ? List.of() : wire.myParty;
        for (int i = 0; i < 6; i++) {
            int bx = this.field_2776 + PARTY_BOX_LEFT + i * (PARTY_BOX_W + PARTY_BOX_GAP);
            int by = this.field_2800 + SELL_PARTY_Y;
            PokemonMarketWireDto.PartySlotDto p = i < party.size() ? party.get(i) : null;
            boolean filled = p != null && p.summary != null;
            boolean sel = i == selectedPartyIdx;
            // Hover is highlighted only on filled slots; empty slots keep the plain fill.
            boolean hover = mouseX >= bx && mouseX < bx + PARTY_BOX_W && mouseY >= by && mouseY < by + PARTY_BOX_H_OF_BOX;

            int fill = sel ? 0xFF3D3528 : (hover && filled ? 0xFF2A2A30 : 0xFF1F1F24);
            int border = sel ? 0xFFCFA64A : 0xFF3A3A42;
            drawRoundedPanel(ctx, bx, by, PARTY_BOX_W, PARTY_BOX_H_OF_BOX, fill, border);

            if (filled) {
                // Sprite at 1.5× scale; level below.
                class_1799 icon = pokemonIcon(p.speciesId, p.shiny);
                // The 24-pixel sprite is centred with (42 - 24) / 2 = 9 pixels on each side. The
                // calls on method_51448() wrap the item draw: it is moved to the icon corner,
                // scaled by 24 / 16 = 1.5, and restored by method_22909 so the scale does not
                // carry into later drawing.
                int pad = (PARTY_BOX_W - PARTY_SPRITE_SIZE) / 2;
                int iconX = bx + pad;
                int iconY = by + 4;
                if (!icon.method_7960()) {
                    ctx.method_51448().method_22903();
                    ctx.method_51448().method_46416(iconX, iconY, 0);
                    float scale = PARTY_SPRITE_SIZE / 16.0f;
                    ctx.method_51448().method_22905(scale, scale, 1.0f);
                    ctx.method_51427(icon, 0, 0);
                    ctx.method_51448().method_22909();
                }
                // Level text (always renders if we know it).
                String level = "Lv" + (p.level > 0 ? p.level : extractLevel(p.summary));
                int lvW = tr.method_1727(level);
                ctx.method_51439(tr, class_2561.method_43470(level).method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                        bx + (PARTY_BOX_W - lvW) / 2, by + 4 + PARTY_SPRITE_SIZE + 2,
                        0xFFFFFFFF, false);
            } else {
                String emp = "[empty]";
                int empW = tr.method_1727(emp);
                ctx.method_51439(tr, class_2561.method_43470(emp).method_27695(class_124.field_1063, class_124.field_1056),
                        bx + (PARTY_BOX_W - empW) / 2, by + 18, 0xFFFFFFFF, false);
            }
            // Slot number top-left.
            ctx.method_51439(tr, class_2561.method_43470(String.valueOf(i + 1)).method_27692(class_124.field_1063),
                    bx + 2, by + 2, 0xFFFFFFFF, false);
        }

        // ── Price + total panel ────────────────────────────────────────
        long price;
        // An empty or unparseable field counts as price 0, which shows the "Enter a price" hint
        // and keeps List disabled.
        try { price = Long.parseLong(priceBox.method_1882().trim()); } catch (Exception e) { price = 0L; }
        // A selected slot counts only if it is still filled in the current snapshot, so a slot
        // emptied by a party change drops back to "Pick a pokemon".
        boolean hasSelected = selectedPartyIdx >= 0 && selectedPartyIdx < party.size()
                && party.get(selectedPartyIdx) != null && party.get(selectedPartyIdx).summary != null;

        int totalBoxX = this.field_2776 + PARTY_BOX_LEFT;
        int totalBoxY = this.field_2800 + SELL_TOTAL_BOX_Y;
        // The box spans the full inner width, 280 - 2·6 = 268 pixels.
        int totalBoxW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int totalBoxH = 14;
        drawRoundedPanel(ctx, totalBoxX, totalBoxY, totalBoxW, totalBoxH, 0xFF1F1F24, 0xFF3A3A42);

        // Show buyer cost + seller net inside the total box once a price is set.
        if (hasSelected && price > 0) {
            // Same fee rule as the buy side: the seller receives the entered price and the buyer
            // pays price plus fee. Example: price 1,000 at the default 1000 bps shows "Buyer pays
            // 1,100 | You receive 1,000".
            int feeBps = wire == null ? 1000 : wire.feeBps;
            long fee = (price * feeBps) / 10_000L;
            long buyerPays = price + fee;
            String line = "Buyer pays " + formatThousands(BigInteger.valueOf(buyerPays))
                    + " | You receive " + formatThousands(BigInteger.valueOf(price));
            int lineW = tr.method_1727(line);
            ctx.method_51439(tr, class_2561.method_43470(line).method_27692(class_124.field_1080),
                    totalBoxX + (totalBoxW - lineW) / 2, totalBoxY + 3, 0xFFFFFFFF, false);
        } else {
            String hint = hasSelected ? "Enter a price" : "Pick a pokemon";
            int hintW = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    totalBoxX + (totalBoxW - hintW) / 2, totalBoxY + 3, 0xFFFFFFFF, false);
        }

        // Reset confirmation if expired
        long nowMs = System.currentTimeMillis();
        // An expired window is zeroed here each frame, so the label below goes back to List
        // without another click.
        if (nowMs >= listConfirmUntilMs) {
            listConfirmUntilMs = 0;
        }

        // Repeats doList's checks and adds price > 0; the minPrice check is skipped when there is
        // no snapshot. The label reads Confirm while the window is armed.
        boolean canList = hasSelected && price > 0 && (wire == null || price >= wire.minPrice)
                && nowMs >= listLockoutUntilMs;
        listAction.field_22763 = canList;
        listAction.method_25355(listConfirmUntilMs > 0 ? class_2561.method_43470("Confirm").method_27692(class_124.field_1065) : class_2561.method_43470("List"));

        // Overlay the price placeholder when input is empty.
        if (priceBox != null && priceBox.field_22764 && !priceBox.method_25370() && priceBox.method_1882().isEmpty()) {
            // Drawn only while the price box is visible, unfocused and empty.
            ctx.method_51439(tr, class_2561.method_43470("price (Curo)").method_27692(class_124.field_1063),
                    priceBox.method_46426() + 4, priceBox.method_46427() + 3, 0xFFFFFFFF, false);
        }

        // ── My listings panel ──────────────────────────────────────────
        ctx.method_51439(tr, class_2561.method_43470("My listings").method_27692(class_124.field_1080),
                this.field_2776 + PARTY_BOX_LEFT + 2, this.field_2800 + SELL_MY_LABEL_Y, 0xFFFFFFFF, false);

        // The own-listings panel spans x 6..274 and y 136..222 relative to the panel.
        int myX = this.field_2776 + PARTY_BOX_LEFT;
        int myY = this.field_2800 + SELL_MY_Y;
        int myW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int myH = SELL_MY_BOTTOM - SELL_MY_Y;
        drawRoundedPanel(ctx, myX, myY, myW, myH, 0xFF1F1F24, 0xFF3A3A42);

        // Rows are cut to the panel interior, as in the buy panes.
        ctx.method_44379(myX + 1, myY + 1, myX + myW - 1, myY + myH - 1);

        List<PokemonMarketWireDto.ListingDto> mine = wire == null ? List.of() : wire.myListings;
        for (int i = 0; i < mine.size(); i++) {
            PokemonMarketWireDto.ListingDto l = mine.get(i);
            // Uses the same 18-pixel row formula, offset by mySellScroll. method_25402 uses the
            // identical skip test, so rows scrolled out of view cannot be clicked.
            int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
            if (rowY + ROW_H < myY || rowY > myY + myH) continue;

            boolean hover = mouseX >= myX + 2 && mouseX < myX + myW - 2 && mouseY >= rowY && mouseY < rowY + ROW_H;
            if (hover) ctx.method_25294(myX + 2, rowY, myX + myW - 2, rowY + ROW_H - 1, 0xFF2A2A30);

            class_1799 icon = pokemonIcon(l.speciesId, l.shiny);
            if (!icon.method_7960()) ctx.method_51427(icon, myX + 6, rowY + 1);

            // Own rows show the seller's listed price without the buyer's fee. Expired listings
            // get a prefix and red text, and the line is fitted to 168 pixels (268 - 100).
            String head = (l.expired ? "[EXPIRED] " : "")
                    + (l.displaySummary == null ? l.speciesId : l.displaySummary)
                    + " @ " + formatThousands(BigInteger.valueOf(l.price));
            ctx.method_51439(tr, class_2561.method_43470(tr.method_27523(head, myW - 100))
                            .method_27692(l.expired ? class_124.field_1061 : class_124.field_1068),
                    myX + 26, rowY + 5, 0xFFFFFFFF, false);

            // Per-row Take Back button on the right.
            int btnX = myX + myW - 56;
            // The Take Back button is only painted here and is not a widget. It is 50×14 starting
            // at x myX + 212, and method_25402 tests exactly this rectangle (rowY + 1 to rowY +
            // 15) to send the request.
            int btnY = rowY + 1;
            ctx.method_25294(btnX, btnY, btnX + 50, btnY + 14, 0xFF373737);
            drawBorder(ctx, btnX, btnY, 50, 14, 0xFF8B8B8B, 1);
            String btnLabel = "Take Back";
            int lbw = tr.method_1727(btnLabel);
            ctx.method_51439(tr, class_2561.method_43470(btnLabel).method_27692(class_124.field_1054),
                    btnX + (50 - lbw) / 2, btnY + 4, 0xFFFFFFFF, false);
        }

        ctx.method_44380();

        // The hint is centred vertically in the 86-pixel panel.
        if (mine.isEmpty()) {
            String hint = "No active listings";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    myX + (myW - hw) / 2, myY + myH / 2 - 4, 0xFFFFFFFF, false);
        }

        drawScrollbar(ctx, myX, myY, myW, myH, mySellScroll, mine.size() * ROW_H);
    }

    /**
     * Parse the level out of a {@code displaySummary} like "Pikachu Lv.30" or
     * "Pikachu Lv30"; both forms are accepted. Returns the numeric portion as
     * a String, or "?" if not found.
     */
    private static String extractLevel(String summary) {
        // Looks for "Lv." first so the dot is skipped, otherwise "Lv", then takes the run of
        // digits right after it. "Pikachu Lv30" matches only the second search, finds '3' after
        // "Lv", starts there and gives "30". "Lv" followed by a non-digit gives "?". Only the
        // first match in the summary is used.
        if (summary == null) return "?";
        int idx = summary.indexOf("Lv.");
        if (idx < 0) idx = summary.indexOf("Lv");
        if (idx < 0) return "?";
        int start = idx + (summary.charAt(idx + 2) == '.' ? 3 : 2);
        StringBuilder lv = new StringBuilder();
        for (int i = start; i < summary.length(); i++) {
            char c = summary.charAt(i);
            if (Character.isDigit(c)) lv.append(c);
            else break;
        }
        return lv.length() == 0 ? "?" : lv.toString();
    }

    // --- Tooltips -----------------------------------------------------------

    /**
     * Detect whether the cursor is hovering a buy-pane listing row, and draw
     * a summary tooltip for it. In sell mode the sell-side hover is handled
     * instead.
     */
    private void renderListingTooltip(class_332 ctx, int mouseX, int mouseY) {
        // Sell mode hands off entirely, so buy-pane rows never show tooltips there.
        if (mode == Mode.SELL) {
            renderMyListingTooltip(ctx, mouseX, mouseY);
            return;
        }
        int rx0 = this.field_2776 + RIGHT_X;
        int ry0 = this.field_2800 + BUY_PANE_TOP;
        int ry1 = this.field_2800 + BUY_PANE_BOTTOM;
        // Rows are matched by y alone, using the render formula; this pane bounds check keeps rows
        // scrolled outside the pane from matching.
        if (mouseX < rx0 || mouseX >= rx0 + RIGHT_W || mouseY < ry0 || mouseY >= ry1) return;
        PokemonMarketWireDto.SpeciesDto sp = currentSpecies();
        if (sp == null) return;
        List<PokemonMarketWireDto.ListingDto> listings = currentListings();
        if (listings == null) return;
        for (int i = 0; i < listings.size(); i++) {
            int rowY = (int) (ry0 + 4 + i * ROW_H - listingScroll);
            if (mouseY < rowY || mouseY >= rowY + ROW_H) continue;
            PokemonMarketWireDto.ListingDto l = listings.get(i);
            ctx.method_51434(this.field_22793, buildListingTooltip(l, false), mouseX, mouseY);
            return;
        }
    }

    /**
     * Sell-side hover: covers both the party slot row at the top of the
     * panel and the "My listing" rows in the bottom area.
     */
    private void renderMyListingTooltip(class_332 ctx, int mouseX, int mouseY) {
        PokemonMarketWireDto wire = PokemonMarketClientState.get();
        // No snapshot means no sell-side tooltips.
        if (wire == null) return;

        // Party box hover.
        List<PokemonMarketWireDto.PartySlotDto> party = wire.myParty == null ? List.of() : wire.myParty;
        int boxY = this.field_2800 + SELL_PARTY_Y;
        for (int i = 0; i < 6; i++) {
            int bx = this.field_2776 + PARTY_BOX_LEFT + i * (PARTY_BOX_W + PARTY_BOX_GAP);
            // Hovering an empty slot ends the search without checking the listings panel, which
            // lies below the strip anyway.
            if (mouseX < bx || mouseX >= bx + PARTY_BOX_W || mouseY < boxY || mouseY >= boxY + PARTY_BOX_H_OF_BOX) continue;
            PokemonMarketWireDto.PartySlotDto p = i < party.size() ? party.get(i) : null;
            if (p == null || p.summary == null) return;
            ctx.method_51434(this.field_22793, buildPartyTooltip(p), mouseX, mouseY);
            return;
        }

        // My-listings row hover.
        if (wire.myListings == null || wire.myListings.isEmpty()) return;
        int myX = this.field_2776 + PARTY_BOX_LEFT;
        int myY = this.field_2800 + SELL_MY_Y;
        int myW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int myH = SELL_MY_BOTTOM - SELL_MY_Y;
        // Outside the panel nothing is shown; inside it, rows use the same scroll offset and skip
        // test as rendering.
        if (mouseX < myX || mouseX >= myX + myW || mouseY < myY || mouseY >= myY + myH) return;
        for (int i = 0; i < wire.myListings.size(); i++) {
            int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
            if (rowY + ROW_H < myY || rowY > myY + myH) continue;
            if (mouseY < rowY || mouseY >= rowY + ROW_H) continue;
            PokemonMarketWireDto.ListingDto l = wire.myListings.get(i);
            // Listings with neither a type nor a nature count as lacking detail and get no
            // tooltip.
            if (l.primaryType == null && l.nature == null) return; // nothing to show
            ctx.method_51434(this.field_22793, buildListingTooltip(l, true), mouseX, mouseY);
            return;
        }
    }

    /**
     * Build a tooltip line list from a party slot's DTO. Used for the hover
     * preview on each party box before listing. Same shape as the listing
     * tooltip minus the accessibility and expiry lines.
     */
    private List<class_2561> buildPartyTooltip(PokemonMarketWireDto.PartySlotDto p) {
        // Lines come in order: the name in gold; then type, nature and ability only when present;
        // then IVs and EVs always; then one line per flag. Totals are plain sums shown against 186
        // (six stats at 31) and 510; IVs of 31/31/31/31/31/0 print as "IVs (155/186):
        // 31/31/31/31/31/0".
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(p.summary == null ? p.speciesId : p.summary).method_27692(class_124.field_1065));
        if (p.primaryType != null) {
            String typeLine = "Type: " + p.primaryType;
            // An empty secondary type is treated like none, so a single-typed Pokemon shows one
            // type.
            if (p.secondaryType != null && !p.secondaryType.isEmpty()) typeLine += " / " + p.secondaryType;
            lines.add(class_2561.method_43470(typeLine).method_27692(class_124.field_1080));
        }
        if (p.nature != null) {
            lines.add(class_2561.method_43470("Nature: " + capitalize(p.nature)).method_27692(class_124.field_1080));
        }
        if (p.ability != null) {
            lines.add(class_2561.method_43470("Ability: " + capitalize(p.ability)).method_27692(class_124.field_1080));
        }
        int ivTotal = p.ivHp + p.ivAtk + p.ivDef + p.ivSpa + p.ivSpd + p.ivSpe;
        lines.add(class_2561.method_43470("IVs (" + ivTotal + "/186): "
                        + p.ivHp + "/" + p.ivAtk + "/" + p.ivDef + "/" + p.ivSpa + "/" + p.ivSpd + "/" + p.ivSpe)
                .method_27692(class_124.field_1075));
        int evTotal = p.evHp + p.evAtk + p.evDef + p.evSpa + p.evSpd + p.evSpe;
        lines.add(class_2561.method_43470("EVs (" + evTotal + "/510): "
                        + p.evHp + "/" + p.evAtk + "/" + p.evDef + "/" + p.evSpa + "/" + p.evSpd + "/" + p.evSpe)
                .method_27692(class_124.field_1054));
        if (p.shiny) lines.add(class_2561.method_43470("✨ Shiny").method_27692(class_124.field_1076));
        if (p.legendary) lines.add(class_2561.method_43470("Legendary").method_27692(class_124.field_1065));
        if (p.mythical) lines.add(class_2561.method_43470("Mythical").method_27692(class_124.field_1065));
        if (p.ultraBeast) lines.add(class_2561.method_43470("Ultra Beast").method_27692(class_124.field_1064));
        return lines;
    }

    /**
     * Unlike the party version, the type line is always present, with "?" for a missing primary
     * type. ownListing picks the trailing line: other players' inaccessible listings get the
     * required trainer level from l.level, and the player's own expired listings get [EXPIRED].
     */
    private List<class_2561> buildListingTooltip(PokemonMarketWireDto.ListingDto l, boolean ownListing) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(l.displaySummary == null ? "?" : l.displaySummary).method_27692(class_124.field_1065));
        String typeLine = "Type: " + (l.primaryType == null ? "?" : l.primaryType);
        if (l.secondaryType != null && !l.secondaryType.isEmpty()) typeLine += " / " + l.secondaryType;
        lines.add(class_2561.method_43470(typeLine).method_27692(class_124.field_1080));
        if (l.nature != null) lines.add(class_2561.method_43470("Nature: " + capitalize(l.nature)).method_27692(class_124.field_1080));
        if (l.ability != null) lines.add(class_2561.method_43470("Ability: " + capitalize(l.ability)).method_27692(class_124.field_1080));
        int ivTotal = l.ivHp + l.ivAtk + l.ivDef + l.ivSpa + l.ivSpd + l.ivSpe;
        lines.add(class_2561.method_43470("IVs (" + ivTotal + "/186): "
                        + l.ivHp + "/" + l.ivAtk + "/" + l.ivDef + "/" + l.ivSpa + "/" + l.ivSpd + "/" + l.ivSpe)
                .method_27692(class_124.field_1075));
        int evTotal = l.evHp + l.evAtk + l.evDef + l.evSpa + l.evSpd + l.evSpe;
        lines.add(class_2561.method_43470("EVs (" + evTotal + "/510): "
                        + l.evHp + "/" + l.evAtk + "/" + l.evDef + "/" + l.evSpa + "/" + l.evSpd + "/" + l.evSpe)
                .method_27692(class_124.field_1054));
        if (l.shiny) lines.add(class_2561.method_43470("✨ Shiny").method_27692(class_124.field_1076));
        if (l.legendary) lines.add(class_2561.method_43470("Legendary").method_27692(class_124.field_1065));
        if (l.mythical) lines.add(class_2561.method_43470("Mythical").method_27692(class_124.field_1065));
        if (l.ultraBeast) lines.add(class_2561.method_43470("Ultra Beast").method_27692(class_124.field_1064));
        if (!ownListing && !l.accessible) {
            lines.add(class_2561.method_43470("Required Trainer Level: " + l.level).method_27695(class_124.field_1061, class_124.field_1067));
        }
        if (ownListing && l.expired) {
            lines.add(class_2561.method_43470("[EXPIRED]").method_27692(class_124.field_1061));
        }
        return lines;
    }

    /**
     * Upper-cases only the first character: "adamant" becomes "Adamant" and "quick_claw" becomes
     * "Quick_claw". Null or empty returns "?".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "?";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Build a Pokemon item icon ItemStack for {@code speciesId}, shiny
     * variant if {@code shiny} is true. Used as the row icon in the market
     * UI. Cached per species+shiny to avoid per-frame stack creation.
     */
    private static final Map<String, class_1799> POKEMON_ICON_CACHE = new HashMap<>();
    /**
     * Keys combine id and flag, for example "pikachu|true". Unknown species and any exception are
     * cached as the empty stack too, so a bad id is resolved once instead of every frame. A null
     * or empty id returns the empty stack without touching the cache. The static map is shared by
     * every screen instance, and nothing in this class removes entries.
     */
    private static class_1799 pokemonIcon(String speciesId, boolean shiny) {
        if (speciesId == null || speciesId.isEmpty()) return class_1799.field_8037;
        String key = speciesId + "|" + shiny;
        class_1799 cached = POKEMON_ICON_CACHE.get(key);
        if (cached != null) return cached;
        try {
            // The lookup is lowercased while the cache key keeps the original case, so "Pikachu"
            // and "pikachu" take separate entries.
            Species speciesEntry = PokemonSpecies.INSTANCE.getByName(speciesId.toLowerCase(Locale.ROOT));
            if (speciesEntry == null) {
                POKEMON_ICON_CACHE.put(key, class_1799.field_8037);
                return class_1799.field_8037;
            }
            // The shiny variant is requested through a "shiny" aspect; otherwise no aspects are
            // passed.
            Set<String> aspects = shiny ? Set.of("shiny") : Set.of();
            class_1799 stack = PokemonItem.from(speciesEntry, aspects, 1, null);
            POKEMON_ICON_CACHE.put(key, stack);
            return stack;
        } catch (Exception e) {
            POKEMON_ICON_CACHE.put(key, class_1799.field_8037);
            return class_1799.field_8037;
        }
    }

    /**
     * Order: text-box handling first, then mode-specific hit-tests, then the base handler for
     * anything unclaimed. A right-click (button 1) on a visible box empties and focuses it. A
     * click outside the focused search box unfocuses it, but handling still continues to the
     * hit-tests.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-click clears + focuses a field so the user can re-type
        // without manually deleting characters first.
        if (searchBox != null && searchBox.field_22764) {
            boolean inSearch = searchBox.method_25405(mouseX, mouseY);
            if (inSearch && button == 1) {
                searchBox.method_1852("");
                searchBox.method_25365(true);
                method_25395(searchBox);
                return true;
            }
            if (!inSearch && searchBox.method_25370()) {
                searchBox.method_25365(false);
                method_25395(null);
            }
        }
        if (priceBox != null && priceBox.field_22764 && priceBox.method_25405(mouseX, mouseY) && button == 1) {
            priceBox.method_1852("");
            priceBox.method_25365(true);
            method_25395(priceBox);
            return true;
        }

        if (mode == Mode.BUY) {
            // Species pane
            int lx0 = this.field_2776 + LEFT_X, ly0 = this.field_2800 + BUY_PANE_TOP, ly1 = this.field_2800 + BUY_PANE_BOTTOM;
            // Clicking a species row selects it and resets the listing selection and scroll,
            // because those refer to the previous species' list. Rows are matched by y inside the
            // pane, without the render skip test.
            if (mouseX >= lx0 && mouseX < lx0 + LEFT_W && mouseY >= ly0 && mouseY < ly1) {
                List<PokemonMarketWireDto.SpeciesDto> sp = visibleSpecies();
                for (int i = 0; i < sp.size(); i++) {
                    int rowY = (int) (ly0 + 4 + i * ROW_H - speciesScroll);
                    if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                        selectedSpeciesIdx = i;
                        selectedListingIdx = -1;
                        listingScroll = 0;
                        return true;
                    }
                }
            }
            // Listings pane
            int rx0 = this.field_2776 + RIGHT_X, ry0 = this.field_2800 + BUY_PANE_TOP, ry1 = this.field_2800 + BUY_PANE_BOTTOM;
            if (mouseX >= rx0 && mouseX < rx0 + RIGHT_W && mouseY >= ry0 && mouseY < ry1) {
                // Nothing can be selected while listings are still loading.
                List<PokemonMarketWireDto.ListingDto> listings = currentListings();
                if (listings != null) {
                    for (int i = 0; i < listings.size(); i++) {
                        int rowY = (int) (ry0 + 4 + i * ROW_H - listingScroll);
                        if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                            selectedListingIdx = i;
                            return true;
                        }
                    }
                }
            }
        } else {
            // Sell mode — party strip + my-listings pane + per-row Take Back button.
            PokemonMarketWireDto wire = PokemonMarketClientState.get();
            List<PokemonMarketWireDto.PartySlotDto> party = wire == null ? List.of() : wire.myParty;
            int boxY = this.field_2800 + SELL_PARTY_Y;
            // A click on any party box is consumed, but only a filled slot becomes the selection;
            // clicking an empty slot keeps the previous selection.
            for (int i = 0; i < 6; i++) {
                int bx = this.field_2776 + PARTY_BOX_LEFT + i * (PARTY_BOX_W + PARTY_BOX_GAP);
                if (mouseX >= bx && mouseX < bx + PARTY_BOX_W
                        && mouseY >= boxY && mouseY < boxY + PARTY_BOX_H_OF_BOX) {
                    PokemonMarketWireDto.PartySlotDto p = i < party.size() ? party.get(i) : null;
                    if (p != null && p.summary != null) {
                        selectedPartyIdx = i;
                    }
                    return true;
                }
            }
            int myX = this.field_2776 + PARTY_BOX_LEFT;
            int myY = this.field_2800 + SELL_MY_Y;
            int myW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
            int myH = SELL_MY_BOTTOM - SELL_MY_Y;
            List<PokemonMarketWireDto.ListingDto> mine = wire == null ? List.of() : wire.myListings;
            // Take Back is sent on a single click for the row whose painted button contains the
            // cursor. The row skip from renderSellArea is repeated so rows scrolled out of view
            // cannot be hit.
            int btnX = myX + myW - 56;
            for (int i = 0; i < mine.size(); i++) {
                int rowY = (int) (myY + 4 + i * ROW_H - mySellScroll);
                if (rowY + ROW_H < myY || rowY > myY + myH) continue;
                if (mouseX >= btnX && mouseX < btnX + 50 && mouseY >= rowY + 1 && mouseY < rowY + 15) {
                    ClientPlayNetworking.send(new PokemonMarketTakeBackPayload(this.field_2797.field_7763, mine.get(i).listingId));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Each pane scrolls 18 pixels per unit of verticalAmount, with positive values moving up, and
     * is clamped to 0..max, where max is content height minus (view height - 8). Example: 20
     * species give 360 - (170 - 8) = 198. With 9 or fewer rows max is 0 and the list cannot move.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (mode == Mode.BUY) {
            int lx0 = this.field_2776 + LEFT_X, ly0 = this.field_2800 + BUY_PANE_TOP, ly1 = this.field_2800 + BUY_PANE_BOTTOM;
            if (mouseX >= lx0 && mouseX < lx0 + LEFT_W && mouseY >= ly0 && mouseY < ly1) {
                int contentH = visibleSpecies().size() * ROW_H;
                double max = Math.max(0, contentH - (BUY_PANE_BOTTOM - BUY_PANE_TOP - 8));
                speciesScroll = Math.max(0, Math.min(max, speciesScroll - verticalAmount * ROW_H));
                return true;
            }
            int rx0 = this.field_2776 + RIGHT_X;
            if (mouseX >= rx0 && mouseX < rx0 + RIGHT_W && mouseY >= ly0 && mouseY < ly1) {
                List<PokemonMarketWireDto.ListingDto> listings = currentListings();
                int contentH = (listings == null ? 0 : listings.size()) * ROW_H;
                // Uses 0 rows while listings are still loading.
                double max = Math.max(0, contentH - (BUY_PANE_BOTTOM - BUY_PANE_TOP - 8));
                listingScroll = Math.max(0, Math.min(max, listingScroll - verticalAmount * ROW_H));
                return true;
            }
        } else {
            int myX = this.field_2776 + PARTY_BOX_LEFT;
            int myY = this.field_2800 + SELL_MY_Y;
            int myW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
            int myH = SELL_MY_BOTTOM - SELL_MY_Y;
            if (mouseX >= myX && mouseX < myX + myW && mouseY >= myY && mouseY < myY + myH) {
                PokemonMarketWireDto wire = PokemonMarketClientState.get();
                int contentH = (wire == null ? 0 : wire.myListings.size()) * ROW_H;
                // The own-listings view is 86 high, so max is rows × 18 - 78; six listings allow
                // 30 pixels.
                double max = Math.max(0, contentH - (myH - 8));
                mySellScroll = Math.max(0, Math.min(max, mySellScroll - verticalAmount * ROW_H));
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * If both boxes report focus, the search box is checked first. For a focused box, the matching
     * key binding and any key the box handles are consumed, and Escape is the only remaining key
     * that reaches the base handler.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When a text field is focused, eat the inventory key so it doesn't
        // close the screen mid-typing, and every other key but Escape.
        if (searchBox != null && searchBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) return true;
            if (searchBox.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        if (priceBox != null && priceBox.method_25370()) {
            if (this.field_22787 != null && this.field_22787.field_1690.field_1822.method_1417(keyCode, scanCode)) return true;
            if (priceBox.method_25404(keyCode, scanCode, modifiers)) return true;
            if (keyCode != GLFW.GLFW_KEY_ESCAPE) return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * The shared market state is cleared as the screen closes, before the base close runs.
     */
    @Override
    public void method_25419() {
        PokemonMarketClientState.clear();
        super.method_25419();
    }

    // --- Helpers ------------------------------------------------------------

    private static String formatThousands(BigInteger v) {
        // Values under 60 bits fit a long, so longValueExact cannot throw; they get US grouping,
        // e.g. 1234567 becomes "1,234,567". Larger magnitudes print as plain digits with no
        // separators.
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    /**
     * Draws four filled strips of thickness t, one along each edge; they overlap at the corners.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color, int t) {
        ctx.method_25294(x, y, x + w, y + t, color);
        ctx.method_25294(x, y + h - t, x + w, y + h, color);
        ctx.method_25294(x, y, x + t, y + h, color);
        ctx.method_25294(x + w - t, y, x + w, y + h, color);
    }

    /**
     * The fill is inset 1 pixel and the four 1-pixel border strips stop short of the corners. The
     * four corner pixels stay undrawn, so the panel looks rounded.
     */
    private static void drawRoundedPanel(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        ctx.method_25294(x + 1, y, x + w - 1, y + 1, border);
        ctx.method_25294(x + 1, y + h - 1, x + w - 1, y + h, border);
        ctx.method_25294(x,     y + 1, x + 1, y + h - 1, border);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, border);
    }

    /**
     * The track is always drawn; a thumb appears only when content exceeds the view (panel height
     * - 4). Thumb height is proportional, with a minimum of 8. Example: a 170 pane with 360 of
     * content gives view and track 166, thumb 166/360 × 166 = 76 and max 194; scroll 97 puts the
     * thumb 45 below the track top. Scroll values above max, such as the 198 that method_25401
     * allows, clamp to the bottom.
     */
    private static void drawScrollbar(class_332 ctx, int panelX, int panelY, int panelW, int panelH, double scroll, int contentH) {
        int viewH = panelH - 4;
        int trackX = panelX + panelW - SCROLLBAR_W - SCROLLBAR_INSET;
        int trackY = panelY + 2;
        int trackH = panelH - 4;
        ctx.method_25294(trackX, trackY, trackX + SCROLLBAR_W, trackY + trackH, 0x66000000);
        if (contentH <= viewH) return;
        int thumbH = Math.max(8, (int) ((double) viewH / contentH * trackH));
        double maxScroll = Math.max(1, contentH - viewH);
        double frac = Math.min(1.0, Math.max(0.0, scroll / maxScroll));
        int thumbY = trackY + (int) (frac * (trackH - thumbH));
        ctx.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFFCFA64A);
    }
}
