/*
 * Draws a client-side move tutor panel and turns clicks into teach requests. Each frame reads the
 * latest tutor data from MoveTutorClientState and the balance from BalanceClientCache. It then
 * paints the background, header, party row, status banner and a clipped, scrollable list of moves
 * for the chosen party slot. Clicks pick a party slot or hit a row's Teach button, which sends a
 * MoveTutorTeachPayload with the menu's sync id, the slot and the move name; wheel input scrolls
 * the list. The only screen-local state is the selected slot index, the list scroll offset and a
 * short teach lockout, and closing the screen clears the shared tutor state.
 */
package com.torrovel.core.movetutor;

import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.nexus.payloads.MoveTutorTeachPayload;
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
import net.minecraft.class_465;
import net.minecraft.class_5250;

/**
 * Move Tutor screen: a party picker row, a status banner and a scrollable
 * list of tutor moves for the selected pokemon, all hand-drawn on top of
 * {@code dialog_background.png}.
 */
@Environment(EnvType.CLIENT)
public class MoveTutorScreen extends class_465<MoveTutorMenu> {

    // ═══════════════════════ Layout ═══════════════════════

    private static final int GUI_WIDTH = 280;
    /**
     * The height is 2 × 136, which the background code relies on when it splits the panel into two
     * 136-row halves.
     */
    private static final int GUI_HEIGHT = 272;

    private static final class_2960 BG_TEXTURE =
            class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    /** Layout offsets shared across rendering + hit-testing. */
    private static final int PARTY_LABEL_Y = 24;
    /**
     * Party boxes step 45 px (42 wide plus a 3 px gap) from x = 6, so slot 6 spans 231..273 and
     * all six fit inside the 280-wide panel.
     */
    private static final int PARTY_Y       = 36;
    private static final int PARTY_BOX_W   = 42;
    private static final int PARTY_BOX_H   = 46;
    private static final int PARTY_BOX_GAP = 3;
    private static final int PARTY_BOX_LEFT = 6;
    private static final int PARTY_SPRITE_SIZE = 24;

    /**
     * The banner occupies y 90..104, between the party boxes (36..82) and the moves label at 110.
     */
    private static final int STATUS_BOX_Y  = 90;
    private static final int STATUS_BOX_H  = 14;

    private static final int MOVES_LABEL_Y = 110;
    /**
     * The moves panel runs from 122 to 262, a height of 140 px that drawing, hit-testing and
     * scrolling each recompute as MOVES_BOTTOM - MOVES_Y.
     */
    private static final int MOVES_Y       = 122;
    private static final int MOVES_BOTTOM  = 262;
    /**
     * Row pitch for the list: with a 4 px top pad, row i starts at panelY + 4 + 18·i minus the
     * scroll offset.
     */
    private static final int MOVE_ROW_H    = 18;

    private static final int LEFT_X = 6;

    /** Custom-drawn scrollbar geometry. */
    private static final int SCROLLBAR_W = 2;
    /**
     * With the 268 px panel width the track sits at panelX + 264, 2 px in from the right border.
     */
    private static final int SCROLLBAR_INSET = 2;

    // ═══════════════════════ Type colors (ARGB packed) ═══════════════════════

    /** Per-type accent colors (packed ARGB), keyed by lower-case type name. */
    private static final Map<String, Integer> TYPE_COLORS = buildTypeColors();

    // ═══════════════════════ State ═══════════════════════

    /** -1 = nothing picked yet, otherwise the 0..5 party slot index. */
    private int selectedPartyIdx = -1;

    /** Vertical scroll offset (px) of the moves list. Wheel-controlled. */
    private double moveScroll;

    /** Wall-clock millis until which the Teach button stays debounced. */
    private long teachLockoutUntilMs = 0L;

    // ═══════════════════════ Constructor ═══════════════════════

    public MoveTutorScreen(MoveTutorMenu handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        // Panel size handed to the base class; field_2776 and field_2800, used below as the
        // panel's left and top, are positioned from it.
        this.field_2792 = GUI_WIDTH;
        this.field_2779 = GUI_HEIGHT;
        // Push the vanilla title and inventory labels off-screen.
        this.field_25267 = -1000;
        this.field_25268 = -1000;
        this.field_25269 = -1000;
        this.field_25270 = -1000;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
    }

    // ═══════════════════════ Helpers ═══════════════════════

    private MoveTutorWireDto wire() { return MoveTutorClientState.get(); }

    /**
     * Resolves selectedPartyIdx against the current party. Returns null when no data has arrived,
     * nothing is picked, the index is past the end of a shorter list, or the slot has no summary,
     * so callers treat all of these as "no selection".
     */
    private MoveTutorWireDto.PartySlotDto selectedSlot() {
        MoveTutorWireDto w = wire();
        if (w == null || selectedPartyIdx < 0 || selectedPartyIdx >= w.party.size()) return null;
        MoveTutorWireDto.PartySlotDto s = w.party.get(selectedPartyIdx);
        return (s == null || s.summary == null) ? null : s;
    }

    /**
     * Gives an empty list rather than null when nothing is selected, so list code can size and
     * iterate it without checks.
     */
    private List<MoveTutorWireDto.TutorMoveDto> currentMoves() {
        MoveTutorWireDto.PartySlotDto sel = selectedSlot();
        return sel == null ? List.of() : sel.tutorMoves;
    }

    /**
     * Drops the request silently unless the move has a name, the lockout has passed, a slot is
     * selected and the cached balance covers the price. For example, a balance of 900 against a
     * price of 1000 returns before any packet is built.
     */
    private void doTeach(MoveTutorWireDto.TutorMoveDto m) {
        if (m == null || m.name == null) return;
        if (System.currentTimeMillis() < teachLockoutUntilMs) return;
        MoveTutorWireDto.PartySlotDto sel = selectedSlot();
        if (sel == null) return;
        BigInteger bal = BalanceClientCache.get();
        if (bal.compareTo(BigInteger.valueOf(m.price)) < 0) return;
        // Sends the slot's own slot number rather than selectedPartyIdx, together with the menu's
        // sync id.
        ClientPlayNetworking.send(new MoveTutorTeachPayload(
                this.field_2797.field_7763, sel.slot, m.name));
        // The lockout is armed only after a send, so further clicks within 600 ms are ignored here
        // and the button is drawn inactive for that time.
        teachLockoutUntilMs = System.currentTimeMillis() + 600L;
    }

    // ═══════════════════════ Render — bg ═══════════════════════

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        // Slice dialog_background.png into 4 quadrants so the corner art of
        // the 256x256 texture lands on the corners of the larger 280x272 panel.
        int halfH = 136;
        // The panel is split into a left part 200 px wide and a right part 80 px wide, with a top
        // and a bottom half of 136 rows each. The right slices read from u = 256 - 80 = 176 and
        // the bottom slices from v = 256 - 136 = 120, so texture columns 176..199 and rows
        // 120..135 appear twice to fill the wider, taller panel.
        int leftW = 200;
        int rightW = GUI_WIDTH - leftW;

        ctx.method_25290(BG_TEXTURE, this.field_2776,                 this.field_2800,                0f,           0f,            leftW,  halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW,          this.field_2800,                256 - rightW, 0f,            rightW, halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776,                 this.field_2800 + halfH,        0f,           256 - halfH,   leftW,  halfH, 256, 256);
        ctx.method_25290(BG_TEXTURE, this.field_2776 + leftW,          this.field_2800 + halfH,        256 - rightW, 256 - halfH,   rightW, halfH, 256, 256);

        // A one-pixel translucent divider at y = 20 runs between the row margins, under the title
        // and above the party label.
        ctx.method_25294(this.field_2776 + PARTY_BOX_LEFT, this.field_2800 + 20,
                this.field_2776 + GUI_WIDTH - PARTY_BOX_LEFT, this.field_2800 + 21, 0x44_000000);
    }

    // ═══════════════════════ Render — overlays ═══════════════════════

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The base render runs first so the background is painted before the hand-drawn overlays.
        // Both tooltip passes run last so nothing is drawn over them.
        super.method_25394(ctx, mouseX, mouseY, delta);

        renderHeader(ctx);
        renderPartyRow(ctx, mouseX, mouseY);
        renderStatusBox(ctx);
        renderMovesList(ctx, mouseX, mouseY);

        this.method_2380(ctx, mouseX, mouseY);
        renderHoverTooltips(ctx, mouseX, mouseY);
    }

    private void renderHeader(class_332 ctx) {
        class_327 tr = this.field_22793;
        ctx.method_51439(tr, class_2561.method_43470("Move Tutor").method_27692(class_124.field_1068), this.field_2776 + 8, this.field_2800 + 6, 0xFFFFFFFF, false);

        // Balance pill in top-right.
        int balBoxW = 90;
        // The pill's right edge lines up with the party row's right margin: x = left + 280 - 6 -
        // 90 = left + 184.
        int balBoxX = this.field_2776 + GUI_WIDTH - PARTY_BOX_LEFT - balBoxW;
        int balBoxY = this.field_2800 + 4;
        ctx.method_25294(balBoxX, balBoxY, balBoxX + balBoxW, balBoxY + 14, 0xFF_373737);
        drawBorder(ctx, balBoxX, balBoxY, balBoxW, 14, 0xFF_8B8B8B, 1);

        BigInteger bal = BalanceClientCache.get();
        class_5250 balText = class_2561.method_43470(formatThousands(bal) + " ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1065));
        // The balance text is measured first so it can be right-aligned 5 px inside the pill.
        int bw = tr.method_27525(balText);
        ctx.method_51439(tr, balText, balBoxX + balBoxW - bw - 5, balBoxY + 3, 0xFFFFFFFF, false);
    }

    // ═══════════════════════ Party row ═══════════════════════

    private void renderPartyRow(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        ctx.method_51439(tr,
                class_2561.method_43470("Pick from your party")
                        .method_27692(class_124.field_1080),
                this.field_2776 + PARTY_BOX_LEFT + 2, this.field_2800 + PARTY_LABEL_Y, 0xFFFFFFFF, false);

        MoveTutorWireDto w = wire();
        List<MoveTutorWireDto.PartySlotDto> party = (w == null) ? List.of() : w.party;

        // Six boxes are always drawn, however many entries the party list holds; missing or
        // summary-less entries render as [empty].
        for (int i = 0; i < 6; i++) {
            int boxX = this.field_2776 + PARTY_BOX_LEFT + i * (PARTY_BOX_W + PARTY_BOX_GAP);
            int boxY = this.field_2800 + PARTY_Y;
            MoveTutorWireDto.PartySlotDto p = (i < party.size()) ? party.get(i) : null;
            boolean filled = p != null && p.summary != null;
            boolean sel = i == selectedPartyIdx;
            // Same box rectangle as the click handler in method_25402, so hover and click
            // hit-testing agree.
            boolean hover = mouseX >= boxX && mouseX < boxX + PARTY_BOX_W
                    && mouseY >= boxY && mouseY < boxY + PARTY_BOX_H;

            // Selection takes priority over hover, and the hover fill appears only on filled
            // slots, since empty ones cannot be picked.
            int fill = sel ? 0xFF_3D3528 : (hover && filled ? 0xFF_2A2A30 : 0xFF_1F1F24);
            int border = sel ? 0xFF_CFA64A : 0xFF_3A3A42;
            drawRoundedPanel(ctx, boxX, boxY, PARTY_BOX_W, PARTY_BOX_H, fill, border);

            if (filled) {
                // The 16px item icon is scaled up to PARTY_SPRITE_SIZE.
                class_1799 icon = pokemonIcon(p.speciesId, p.shiny);
                // Center the scaled sprite horizontally in the box.
                int iconX = boxX + (PARTY_BOX_W - PARTY_SPRITE_SIZE) / 2;
                int iconY = boxY + 4;
                // An empty stack means pokemonIcon could not build an icon, so no sprite is drawn
                // and only the level text shows.
                if (!icon.method_7960()) {
                    ctx.method_51448().method_22903();
                    ctx.method_51448().method_46416(iconX, iconY, 0);
                    // The scale is 24/16 = 1.5, applied after the translate, so the item drawn at
                    // 0,0 lands at iconX,iconY and covers 24 px; iconX = boxX + (42 - 24) / 2 =
                    // boxX + 9.
                    float scale = (PARTY_SPRITE_SIZE) / 16.0f;
                    ctx.method_51448().method_22905(scale, scale, 1.0f);
                    ctx.method_51427(icon, 0, 0);
                    // The pop restores the matrix so the level and slot-number text are not
                    // scaled.
                    ctx.method_51448().method_22909();
                }

                // Lv text under the sprite.
                String level = "Lv" + (p.level > 0 ? p.level : "?");
                // A level of 0 or less reads "Lv?". The text is centered by its measured width and
                // sits 2 px below the 24 px sprite.
                int lvW = tr.method_1727(level);
                ctx.method_51439(tr, class_2561.method_43470(level).method_27692(sel ? class_124.field_1065 : class_124.field_1068),
                        boxX + (PARTY_BOX_W - lvW) / 2, boxY + 4 + PARTY_SPRITE_SIZE + 2, 0xFFFFFFFF, false);
            } else {
                String emp = "[empty]";
                int empW = tr.method_1727(emp);
                ctx.method_51439(tr, class_2561.method_43470(emp).method_27695(class_124.field_1063, class_124.field_1056),
                        boxX + (PARTY_BOX_W - empW) / 2, boxY + 18, 0xFFFFFFFF, false);
            }

            // Slot number top-left of every box.
            ctx.method_51439(tr, class_2561.method_43470(String.valueOf(i + 1)).method_27692(class_124.field_1063),
                    boxX + 2, boxY + 2, 0xFFFFFFFF, false);
        }
    }

    // ═══════════════════════ Status banner ═══════════════════════

    private void renderStatusBox(class_332 ctx) {
        class_327 tr = this.field_22793;
        int boxX = this.field_2776 + PARTY_BOX_LEFT;
        int boxY = this.field_2800 + STATUS_BOX_Y;
        int boxW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        drawRoundedPanel(ctx, boxX, boxY, boxW, STATUS_BOX_H, 0xFF_1F1F24, 0xFF_3A3A42);

        MoveTutorWireDto w = wire();
        MoveTutorWireDto.PartySlotDto sel = selectedSlot();
        class_2561 line;
        // Three states in order: no data yet, data without a valid selection, and a prompt to
        // choose a move.
        if (w == null) {
            line = class_2561.method_43470("Loading…").method_27695(class_124.field_1063, class_124.field_1056);
        } else if (sel == null) {
            line = class_2561.method_43470("Pick a pokemon").method_27695(class_124.field_1063, class_124.field_1056);
        } else {
            line = class_2561.method_43470("Pick the move you want from below").method_27692(class_124.field_1080);
        }
        // Centered in the 268 px banner by its measured width.
        int lineW = tr.method_27525(line);
        ctx.method_51439(tr, line, boxX + (boxW - lineW) / 2, boxY + 3, 0xFFFFFFFF, false);
    }

    // ═══════════════════════ Scrollable moves list ═══════════════════════

    private void renderMovesList(class_332 ctx, int mouseX, int mouseY) {
        class_327 tr = this.field_22793;
        ctx.method_51439(tr,
                class_2561.method_43470("Tutor Moves").method_27692(class_124.field_1080),
                this.field_2776 + PARTY_BOX_LEFT + 2, this.field_2800 + MOVES_LABEL_Y, 0xFFFFFFFF, false);

        int panelX = this.field_2776 + PARTY_BOX_LEFT;
        int panelY = this.field_2800 + MOVES_Y;
        int panelW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int panelH = MOVES_BOTTOM - MOVES_Y;
        drawRoundedPanel(ctx, panelX, panelY, panelW, panelH, 0xFF_1F1F24, 0xFF_3A3A42);

        // Clips drawing to the panel interior, 1 px inside the border, so partly scrolled rows are
        // cut at the edges; the matching call after the rows lifts the clip.
        ctx.method_44379(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + panelH - 1);

        BigInteger bal = BalanceClientCache.get();
        List<MoveTutorWireDto.TutorMoveDto> moves = currentMoves();
        MoveTutorWireDto.PartySlotDto sel = selectedSlot();

        // Each hint is centered roughly on the panel's middle line; the second one shows only when
        // a slot is selected but its move list is empty.
        if (sel == null) {
            String hint = "Pick a pokemon to see its tutor moves";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    panelX + (panelW - hw) / 2, panelY + panelH / 2 - 4, 0xFFFFFFFF, false);
        } else if (moves.isEmpty()) {
            String hint = "This pokemon has no tutorable moves left";
            int hw = tr.method_1727(hint);
            ctx.method_51439(tr, class_2561.method_43470(hint).method_27695(class_124.field_1063, class_124.field_1056),
                    panelX + (panelW - hw) / 2, panelY + panelH / 2 - 4, 0xFFFFFFFF, false);
        } else {
            for (int i = 0; i < moves.size(); i++) {
                MoveTutorWireDto.TutorMoveDto m = moves.get(i);
                // Example: with a scroll of 36, row 2 lands at panelY + 4 + 36 - 36 = panelY + 4,
                // the top position.
                int rowY = (int) (panelY + 4 + i * MOVE_ROW_H - moveScroll);
                // Skips rows entirely above or below the panel; partly visible rows still draw and
                // are trimmed by the clip.
                if (rowY + MOVE_ROW_H < panelY || rowY > panelY + panelH) continue;
                renderMoveRow(ctx, m, panelX, panelW, rowY, mouseX, mouseY, bal);
            }
        }

        // The clip is lifted before the scrollbar is drawn, so the bar is not restricted by it.
        ctx.method_44380();
        // Content height is rows × 18, without the 4 px top pad.
        drawScrollbar(ctx, panelX, panelY, panelW, panelH, moveScroll, moves.size() * MOVE_ROW_H);
    }

    private void renderMoveRow(class_332 ctx, MoveTutorWireDto.TutorMoveDto m,
                               int panelX, int panelW, int rowY, int mouseX, int mouseY,
                               BigInteger balance) {
        class_327 tr = this.field_22793;
        // The affordability test is repeated per row from the balance passed in, which
        // renderMovesList reads once per frame.
        boolean canAfford = balance.compareTo(BigInteger.valueOf(m.price)) >= 0;
        // Row hover stops 60 px short of the panel's right edge, so the Teach button column never
        // highlights the row.
        boolean rowHover = mouseX >= panelX + 2 && mouseX < panelX + panelW - 60
                && mouseY >= rowY && mouseY < rowY + MOVE_ROW_H;
        if (rowHover) {
            ctx.method_25294(panelX + 2, rowY, panelX + panelW - 2, rowY + MOVE_ROW_H - 1, 0xFF_2A2A30);
        }

        // Type pill (2px colored bar).
        int typeColor = TYPE_COLORS.getOrDefault(m.type == null ? "" : m.type.toLowerCase(Locale.ROOT), 0xFF_7A7A7A);
        // The lookup uses the lower-cased type; null or unlisted types fall back to 0xFF7A7A7A.
        ctx.method_25294(panelX + 2, rowY, panelX + 4, rowY + MOVE_ROW_H - 1, typeColor);

        // Move name.
        class_124 nameColor = canAfford ? (rowHover ? class_124.field_1065 : class_124.field_1068) : class_124.field_1063;
        // Falls back to the move's name when no display name is sent. The text is trimmed to 268 -
        // 160 = 108 px so it stays clear of the stats.
        String displayName = (m.displayName == null) ? m.name : m.displayName;
        ctx.method_51439(tr, class_2561.method_43470(tr.method_27523(displayName, panelW - 160)).method_27692(nameColor),
                panelX + 8, rowY + 5, 0xFFFFFFFF, false);

        // Power/Acc/PP stats, right-aligned before the Teach button.
        String pow = (m.power > 0) ? String.valueOf((int) m.power) : "—";
        // Power and accuracy of 0 or less show a dash, and fractions are cut off by the int cast.
        // For example, power 90.0, accuracy 100.0 and pp 15 read "90/100/15".
        String acc = (m.accuracy > 0) ? String.valueOf((int) m.accuracy) : "—";
        String stats = pow + "/" + acc + "/" + m.pp;
        int statsW = tr.method_1727(stats);
        // The stats text ends at panelX + panelW - 66, 10 px left of the button.
        ctx.method_51439(tr, class_2561.method_43470(stats).method_27692(canAfford ? class_124.field_1080 : class_124.field_1063),
                panelX + panelW - 60 - statsW - 6, rowY + 5, 0xFFFFFFFF, false);

        // Price badge, shown only for moves with a special price.
        if (m.priceOverride) {
            // The badge is right-aligned 4 px left of the stats text, so its x depends on the
            // stats width measured above.
            class_124 priceColor = canAfford ? class_124.field_1065 : class_124.field_1061;
            class_5250 priceText = class_2561.method_43470(formatThousands(BigInteger.valueOf(m.price)) + " ").method_27692(priceColor)
                    .method_10852(class_2561.method_43470("Curo").method_27692(priceColor));
            int pw = tr.method_27525(priceText);
            ctx.method_51439(tr, priceText,
                    panelX + panelW - 60 - statsW - 6 - pw - 4, rowY + 5, 0xFFFFFFFF, false);
        }

        // Teach button near the right edge of the panel.
        int btnX = panelX + panelW - 56;
        // The button is 50 × 14 at x = panelX + 212, one pixel below the row top; method_25402
        // repeats these bounds for clicks.
        int btnY = rowY + 1;
        boolean btnHover = mouseX >= btnX && mouseX < btnX + 50 && mouseY >= btnY && mouseY < btnY + 14;
        // The button is inactive while the move is unaffordable or during the post-send lockout.
        // The label switches only on price, so during the lockout it still reads "Teach", in the
        // inactive style.
        boolean btnActive = canAfford && System.currentTimeMillis() >= teachLockoutUntilMs;
        int btnBg = btnActive ? (btnHover ? 0xFF_4A4A4A : 0xFF_373737) : 0xFF_2A2A2A;

        ctx.method_25294(btnX, btnY, btnX + 50, btnY + 14, btnBg);
        drawBorder(ctx, btnX, btnY, 50, 14, btnActive ? 0xFF_8B8B8B : 0xFF_4A4A4A, 1);
        class_124 btnText = btnActive ? class_124.field_1054 : class_124.field_1063;
        String label = canAfford ? "Teach" : "Can't pay";
        int lbw = tr.method_1727(label);
        ctx.method_51439(tr, class_2561.method_43470(label).method_27692(btnText),
                btnX + (50 - lbw) / 2, btnY + 4, 0xFFFFFFFF, false);
    }

    // ═══════════════════════ Tooltip on move row hover ═══════════════════════

    private void renderHoverTooltips(class_332 ctx, int mouseX, int mouseY) {
        int panelX = this.field_2776 + PARTY_BOX_LEFT;
        int panelY = this.field_2800 + MOVES_Y;
        int panelW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int panelH = MOVES_BOTTOM - MOVES_Y;
        // The tooltip area covers nearly the whole panel width, Teach column included, minus 2 px
        // on the left and 4 px on the right.
        if (mouseX < panelX + 2 || mouseX >= panelX + panelW - 4) return;
        if (mouseY < panelY || mouseY >= panelY + panelH) return;

        List<MoveTutorWireDto.TutorMoveDto> moves = currentMoves();
        // Uses the same row formula and culling as the list. The first row whose 18 px band holds
        // the cursor gets the tooltip and the loop ends.
        for (int i = 0; i < moves.size(); i++) {
            int rowY = (int) (panelY + 4 + i * MOVE_ROW_H - moveScroll);
            if (rowY + MOVE_ROW_H < panelY || rowY > panelY + panelH) continue;
            if (mouseY < rowY || mouseY >= rowY + MOVE_ROW_H) continue;
            ctx.method_51434(this.field_22793, buildMoveTooltip(moves.get(i)), mouseX, mouseY);
            return;
        }
    }

    private List<class_2561> buildMoveTooltip(MoveTutorWireDto.TutorMoveDto m) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470((m.displayName == null) ? m.name : m.displayName)
                .method_27692(class_124.field_1065));
        BigInteger bal = BalanceClientCache.get();
        boolean canAfford = bal.compareTo(BigInteger.valueOf(m.price)) >= 0;
        // Price style precedence: unaffordable first, then a special price, then the normal style.
        class_124 priceColor = !canAfford ? class_124.field_1061 : (m.priceOverride ? class_124.field_1065 : class_124.field_1054);
        class_5250 priceLine = class_2561.method_43470("Costs: " + formatThousands(BigInteger.valueOf(m.price)) + " ").method_27692(priceColor)
                .method_10852(class_2561.method_43470("Curo").method_27692(priceColor));
        // The "(special)" note is appended only for moves flagged priceOverride.
        if (m.priceOverride) {
            priceLine = priceLine.method_27661()
                    .method_10852(class_2561.method_43470("  (special)").method_27695(class_124.field_1063, class_124.field_1056));
        }
        lines.add(priceLine);
        // Blank spacer line between the price and the move details.
        lines.add(class_2561.method_43470(""));
        StringBuilder typeLine = new StringBuilder();
        // Type and category pass through capitalize and formatCategory, so missing values read "?"
        // and "Status".
        typeLine.append(capitalize(m.type)).append(" • ").append(formatCategory(m.category));
        lines.add(class_2561.method_43470(typeLine.toString()).method_27692(class_124.field_1080));
        // The % suffix is added only when accuracy is positive.
        lines.add(class_2561.method_43470("Power: " + (m.power > 0 ? (int) m.power : "—")
                + "   Accuracy: " + (m.accuracy > 0 ? (int) m.accuracy + "%" : "—")
                + "   PP: " + m.pp).method_27692(class_124.field_1080));
        return lines;
    }

    /**
     * Maps the three known categories case-insensitively. Null reads as Status, and any other text
     * is only capitalized, e.g. "weird" becomes "Weird".
     */
    private static String formatCategory(String c) {
        if (c == null) return "Status";
        return switch (c.toUpperCase(Locale.ROOT)) {
            case "PHYSICAL" -> "Physical";
            case "SPECIAL"  -> "Special";
            case "STATUS"   -> "Status";
            default -> capitalize(c);
        };
    }

    // ═══════════════════════ Input ═══════════════════════

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Party slot click.
        MoveTutorWireDto w = wire();
        // Party boxes are checked first, with the same geometry as rendering. A click inside any
        // box is consumed, even on an empty or already selected slot.
        List<MoveTutorWireDto.PartySlotDto> party = (w == null) ? List.of() : w.party;
        int boxY = this.field_2800 + PARTY_Y;
        for (int i = 0; i < 6; i++) {
            int boxX = this.field_2776 + PARTY_BOX_LEFT + i * (PARTY_BOX_W + PARTY_BOX_GAP);
            if (mouseX >= boxX && mouseX < boxX + PARTY_BOX_W
                    && mouseY >= boxY && mouseY < boxY + PARTY_BOX_H) {
                MoveTutorWireDto.PartySlotDto p = (i < party.size()) ? party.get(i) : null;
                // Scroll resets to 0 only when the selection actually changes, so clicking the
                // current slot again keeps the list position.
                if (p != null && p.summary != null && selectedPartyIdx != i) {
                    selectedPartyIdx = i;
                    moveScroll = 0;
                }
                return true;
            }
        }

        // Move-row Teach button click.
        int panelX = this.field_2776 + PARTY_BOX_LEFT;
        int panelY = this.field_2800 + MOVES_Y;
        int panelW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int panelH = MOVES_BOTTOM - MOVES_Y;
        // In the list, only the button column (x from panelX + 212, 50 wide) reacts; clicks
        // elsewhere on a row fall through to the base handler.
        int btnX = panelX + panelW - 56;
        if (mouseX >= btnX && mouseX < btnX + 50 && mouseY >= panelY && mouseY < panelY + panelH) {
            List<MoveTutorWireDto.TutorMoveDto> moves = currentMoves();
            for (int i = 0; i < moves.size(); i++) {
                int rowY = (int) (panelY + 4 + i * MOVE_ROW_H - moveScroll);
                if (rowY + MOVE_ROW_H < panelY || rowY > panelY + panelH) continue;
                // The vertical band rowY + 1 .. rowY + 14 matches the drawn 14 px button, so the
                // gaps between buttons trigger nothing.
                if (mouseY >= rowY + 1 && mouseY < rowY + 15) {
                    doTeach(moves.get(i));
                    return true;
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int panelX = this.field_2776 + PARTY_BOX_LEFT;
        int panelY = this.field_2800 + MOVES_Y;
        int panelW = GUI_WIDTH - PARTY_BOX_LEFT * 2;
        int panelH = MOVES_BOTTOM - MOVES_Y;
        // Wheel events outside the moves panel are passed to the base handler unchanged.
        if (mouseX < panelX || mouseX >= panelX + panelW) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        if (mouseY < panelY || mouseY >= panelY + panelH) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        int contentH = currentMoves().size() * MOVE_ROW_H;
        // The maximum keeps an 8 px margin. For example, 10 moves give 180 px of content and max =
        // 180 - (140 - 8) = 48, while 7 or fewer moves (126 px) give 0.
        double max = Math.max(0, contentH - (panelH - 8));
        // One notch (verticalAmount 1) moves 18 px, one row; positive amounts scroll toward the
        // top, and the result is clamped into 0..max.
        moveScroll = Math.max(0, Math.min(max, moveScroll - verticalAmount * MOVE_ROW_H));
        return true;
    }

    @Override
    public void method_25419() {
        MoveTutorClientState.clear();
        super.method_25419();
    }

    // ═══════════════════════ Helpers ═══════════════════════

    /** Project a {@link Species} into the matching {@link PokemonItem}. Cached. */
    private static final Map<String, class_1799> POKEMON_ICON_CACHE = new HashMap<>();
    /**
     * Results are kept in a static map under "speciesId|shiny", shared by every instance. Failures
     * store the empty stack, so a bad id is not looked up again on every frame.
     */
    private static class_1799 pokemonIcon(String speciesId, boolean shiny) {
        if (speciesId == null || speciesId.isEmpty()) return class_1799.field_8037;
        String key = speciesId + "|" + shiny;
        class_1799 cached = POKEMON_ICON_CACHE.get(key);
        if (cached != null) return cached;
        try {
            PokemonSpecies species = PokemonSpecies.INSTANCE;
            // The species is looked up by its lower-cased id.
            Species resolved = species.getByName(speciesId.toLowerCase(Locale.ROOT));
            if (resolved == null) {
                POKEMON_ICON_CACHE.put(key, class_1799.field_8037);
                return class_1799.field_8037;
            }
            // Only the shiny aspect is ever passed; a non-shiny icon uses an empty aspect set.
            Set<String> aspects = shiny
                    ? Set.of("shiny")
                    : Set.of();
            class_1799 stack = PokemonItem.from(resolved, aspects, 1, null);
            POKEMON_ICON_CACHE.put(key, stack);
            return stack;
        } catch (Exception e) {
            POKEMON_ICON_CACHE.put(key, class_1799.field_8037);
            return class_1799.field_8037;
        }
    }

    /**
     * Values under 60 bits fit in a long, so longValueExact cannot throw here, and US grouping
     * turns 1234567 into "1,234,567". Larger values print as plain ungrouped digits.
     */
    private static String formatThousands(BigInteger v) {
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    /**
     * Uppercases only the first character and leaves the rest as is, so "fire" becomes "Fire";
     * null or empty gives "?".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "?";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Four strips of thickness t along the edges. Top and bottom span the full width, and the side
     * strips overlap them at the corners.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color, int t) {
        ctx.method_25294(x, y, x + w, y + t, color);
        ctx.method_25294(x, y + h - t, x + w, y + h, color);
        ctx.method_25294(x, y, x + t, y + h, color);
        ctx.method_25294(x + w - t, y, x + w, y + h, color);
    }

    /**
     * Faux-rounded panel — fills the inner rect and draws a 1px border
     * with the corner pixels eaten off on every edge. Cheap perception
     * of corner-rounding without per-pixel triangle math.
     */
    private static void drawRoundedPanel(class_332 ctx, int x, int y, int w, int h, int fill, int border) {
        // The fill covers the inset rectangle, and each border strip covers one edge outside it,
        // so no pixel is painted twice.
        ctx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        ctx.method_25294(x + 1, y,         x + w - 1, y + 1,     border);
        ctx.method_25294(x + 1, y + h - 1, x + w - 1, y + h,     border);
        ctx.method_25294(x,     y + 1,     x + 1,     y + h - 1, border);
        ctx.method_25294(x + w - 1, y + 1, x + w,     y + h - 1, border);
    }

    /** Custom-drawn scrollbar — slim track + thumb. */
    private static void drawScrollbar(class_332 ctx, int panelX, int panelY, int panelW, int panelH,
                                      double scroll, int contentH) {
        // The track is panelH - 4 = 136 px tall. No thumb is drawn when the content fits, e.g. 7
        // rows (126 px).
        int viewH = panelH - 4;
        int trackX = panelX + panelW - SCROLLBAR_W - SCROLLBAR_INSET;
        int trackY = panelY + 2;
        int trackH = panelH - 4;
        ctx.method_25294(trackX, trackY, trackX + SCROLLBAR_W, trackY + trackH, 0x66_000000);
        if (contentH <= viewH) return;
        // Thumb height is proportional, with an 8 px minimum: 10 rows give 136 / 180 × 136 ≈ 102
        // px.
        int thumbH = Math.max(8, (int) ((double) viewH / contentH * trackH));
        // For 10 rows this gives 180 - 136 = 44, below the wheel limit of 48, so near the bottom
        // frac is clamped to 1 and the thumb rests at trackY + 34. The floor of 1 keeps the
        // divisor positive.
        double maxScroll = Math.max(1, contentH - viewH);
        double frac = Math.min(1.0, Math.max(0.0, scroll / maxScroll));
        int thumbY = trackY + (int) (frac * (trackH - thumbH));
        ctx.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFF_CFA64A);
    }

    /** Built once at class init. */
    private static Map<String, Integer> buildTypeColors() {
        // Keys are lower-case to match the lookup in renderMoveRow, and every value carries alpha
        // 0xFF, so the bars draw opaque.
        Map<String, Integer> m = new HashMap<>();
        m.put("normal",   0xFFa8a878);
        m.put("fire",     0xFFf08030);
        m.put("water",     0xFF6890f0);
        m.put("electric",  0xFFf8d030);
        m.put("grass",     0xFF78c850);
        m.put("ice",       0xFF98d8d8);
        m.put("fighting",  0xFFc03028);
        m.put("poison",    0xFFa040a0);
        m.put("ground",    0xFFe0c068);
        m.put("flying",    0xFFa890f0);
        m.put("psychic",   0xFFf85888);
        m.put("bug",       0xFFa8b820);
        m.put("rock",      0xFFb8a038);
        m.put("ghost",     0xFF705898);
        m.put("dragon",    0xFF7038f8);
        m.put("dark",      0xFF705848);
        m.put("steel",     0xFFb8b8d0);
        m.put("fairy",     0xFFee99ac);
        m.put("stellar",   0xFF40b5a5);
        return m;
    }
}
