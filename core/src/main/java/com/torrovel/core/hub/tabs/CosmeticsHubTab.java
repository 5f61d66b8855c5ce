/*
 * Draws the cosmetics hub tab: four sub-tabs list the frames, battle tracks, bond auras and titles
 * the player owns, taken from the client caches, as a four-column scrolling grid of cards, and the
 * tracks sub-tab adds a footer of radio, volume and battle-music controls. Each render call
 * rebuilds the hits list and stores the list bounds, the scroll limit and the slider position in
 * fields that the mouse handlers read later, so a click always matches the frame drawn last. Left
 * clicks go by hit id to handleClick, which sends selection or track-setting packets or changes
 * radio and config state. Volume dragging runs from mouseClicked, which starts it, through
 * mouseDragged to mouseReleased, which ends it.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.aurafarm.AurafarmClientNetworking;
import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.BondAuraClientCache;
import com.torrovel.core.aurafarm.FrameClientCache;
import com.torrovel.core.aurafarm.NameplateFrameRenderer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.aurafarm.TitleClientCache;
import com.torrovel.core.aurafarm.TrackClientCache;
import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTabId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Cosmetics tab — sub-tabs for Frames, Tracks, Auras, and Titles.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticsHubTab extends AbstractHubTab {

    /**
     * Grid geometry: a card's left edge is 4 + col * 132, so the fourth column ends at 4 + 3 * 132
     * + 128 = 528 local pixels.
     */
    private static final int CARD_W       = 128;
    private static final int CARD_SPACING = 4;
    private static final int COLUMNS      = 4;
    private static final int FRAME_CARD_H = 60;
    private static final int TRACK_CARD_H = 38;
    private static final int AURA_CARD_H  = 44;
    private static final int TITLE_CARD_H = 38;
    /**
     * The footer holds four 18 px rows with 4 px gaps, at offsets 0, 22, 44 and 66, so the last
     * row ends at 84 and fits inside 96.
     */
    private static final int TRACK_FOOTER_H = 96;
    private static final int SCROLLBAR_W  = 5;

    /**
     * The index into these labels is subTabIdx, which picks the summary, the hint, the list
     * renderer and the footer; handleClick sets it from the number after "sub:".
     */
    private static final String[] SUB_LABELS = {"FRAMES", "TRACKS", "AURAS", "TITLES"};
    /**
     * Which sub-tab is shown: 0 frames, 1 tracks, 2 auras, 3 titles.
     */
    private int subTabIdx = 0;

    /**
     * Set by whichever list renderer ran last, and reset to 0 when its list is empty; the
     * scrollbar, mouseScrolled and maxScroll all read it.
     */
    private int maxScrollPx = 0;

    /**
     * Top and bottom of the card list. The local pair is used to cull cards and clip hit rects,
     * since hits use local coordinates; the absolute pair bounds the drawing clip region and the
     * scrollbar.
     */
    private int listLocalY0, listLocalY1;
    private int listAbsY0,   listAbsY1;

    /**
     * True from a left click on the active slider until the left button is released; while it is
     * true, drag events keep setting the volume.
     */
    private boolean draggingVolume = false;
    /** Local coordinates of the volume slider (updated during render). */
    private int volSliderLocalX, volSliderLocalY, volSliderW;

    // ── HubTab ────────────────────────────────────────────────────────

    @Override public HubTabId id()    { return HubTabId.COSMETICS; }
    @Override public String   label() { return "COSMETICS"; }

    @Override
    public void render(class_332 ctx, int oX, int oY, int vw, int vh,
                       int mx, int my, float delta) {
        // viewportW is kept because the footer centres each of its rows within it.
        this.viewportW = vw;
        this.viewportH = vh;
        // Hits are rebuilt on every frame, so rects from another sub-tab or from an earlier scroll
        // position never receive clicks.
        hits.clear();

        int y = drawHeader(ctx, oX, oY, "COSMETICS", subTabSummary());

        // Sub-tab bar
        y = drawSubTabs(ctx, oX, oY, y, SUB_LABELS, subTabIdx, mx, my, "sub");

        // Hint text
        String hint = subTabIdx == 1
                ? "Left-click to equip · Right-click for radio · ▶ to play from here"
                : "Click to equip · Click again to unequip";
        // The hint is centred on the viewport, one line under the sub-tab bar, and the list starts
        // 11 px lower.
        ctx.method_25300(client.field_1772, "\u00a77" + hint, oX + vw / 2, oY + y + 1, 0xFFFFFF);
        y += 11;

        listLocalY0 = y;
        // On the tracks tab the list stops above the footer plus a 4 px gap; with vh = 300 the
        // list ends at local 196 and the footer begins at 204.
        listLocalY1 = vh - 4 - (subTabIdx == 1 ? TRACK_FOOTER_H + 4 : 0);
        listAbsY0   = oY + listLocalY0;
        listAbsY1   = oY + listLocalY1;
        int listH   = listLocalY1 - listLocalY0;

        // Card drawing is clipped to the list area, inset 4 px from each side, and the clip is
        // closed again straight after the switch.
        ctx.method_44379(oX + 4, listAbsY0, oX + vw - 4, listAbsY1);
        switch (subTabIdx) {
            case 0 -> renderFrames(ctx, oX, oY, listH, mx, my);
            case 1 -> renderTracks(ctx, oX, oY, listH, mx, my);
            case 2 -> renderAuras(ctx, oX, oY, listH, mx, my);
            case 3 -> renderTitles(ctx, oX, oY, listH, mx, my);
        }
        ctx.method_44380();

        // totalContent rebuilds the full content height as the visible height plus the overflow,
        // so the scrollbar thumb is sized to match; with no overflow no bar is drawn.
        if (maxScrollPx > 0) {
            int totalContent = listH + maxScrollPx;
            drawScrollbar(ctx, oX + vw - SCROLLBAR_W - 5, listAbsY0, listAbsY1, totalContent, listH);
        }

        // The footer is drawn after the clip region closes, so it is not trimmed, and its hits are
        // added after the cards' hits.
        if (subTabIdx == 1) {
            renderTrackFooter(ctx, oX, oY, vh - TRACK_FOOTER_H, mx, my);
        }
    }

    /**
     * The header summary counts the owned set for the current sub-tab, so it can include owned ids
     * that have no definition and are not shown as cards.
     */
    private String subTabSummary() {
        return switch (subTabIdx) {
            case 0 -> FrameClientCache.getOwnedFrames().size() + " owned";
            case 1 -> TrackClientCache.getOwnedTracks().size() + " owned";
            case 2 -> BondAuraClientCache.getOwnedBondAuras().size() + " owned";
            case 3 -> TitleClientCache.getOwnedTitles().size() + " owned";
            default -> "";
        };
    }

    // ── FRAMES ────────────────────────────────────────────────────────

    private void renderFrames(class_332 ctx, int oX, int oY, int listH, int mx, int my) {
        // Only definitions whose id is in the owned set are shown, in definition order; an owned
        // id with no definition gets no card.
        List<FrameClientCache.FrameDefData> all = FrameClientCache.getFrameDefinitions();
        Set<String> owned = FrameClientCache.getOwnedFrames();

        List<FrameClientCache.FrameDefData> displayed = new ArrayList<>();
        for (FrameClientCache.FrameDefData def : all) if (owned.contains(def.id)) displayed.add(def);

        // With nothing to show, maxScrollPx drops to 0 so the scrollbar is hidden and the wheel is
        // ignored.
        if (displayed.isEmpty()) {
            drawEmptyState(ctx, oX, oY, "No frames owned yet.");
            maxScrollPx = 0;
            return;
        }

        String active     = FrameClientCache.getMyActiveFrame();
        // Ceiling division into rows: 5 owned frames give (5 + 3) / 4 = 2 rows, so contentH = 2 *
        // 64 = 128.
        int rows          = (displayed.size() + COLUMNS - 1) / COLUMNS;
        int contentH      = rows * (FRAME_CARD_H + CARD_SPACING);
        maxScrollPx       = Math.max(0, contentH - listH);
        // The offset is clamped to 0..maxScrollPx because the list can shrink, or the sub-tab can
        // change, while an old offset is still stored.
        scrollOffset      = class_3532.method_15340(scrollOffset, 0, maxScrollPx);

        for (int i = 0; i < displayed.size(); i++) {
            int col  = i % COLUMNS;
            int row  = i / COLUMNS;
            int xL   = 4 + col * (CARD_W + CARD_SPACING);
            int yL   = listLocalY0 + row * (FRAME_CARD_H + CARD_SPACING) - scrollOffset;
            // Cards lying wholly above or below the list area are skipped; a partly visible card
            // is still drawn and the clip region trims it.
            if (yL + FRAME_CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderFrameCard(ctx, oX, oY, xL, yL, displayed.get(i), active, mx, my);
        }
    }

    private void renderFrameCard(class_332 ctx, int oX, int oY,
                                 int xL, int yL, FrameClientCache.FrameDefData f, String active,
                                 int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        boolean isActive = f.id.equals(active);
        // The hover test is half-open: the right and bottom edge pixels count as outside.
        boolean hovered  = mx >= absX && mx < absX + CARD_W && my >= absY && my < absY + FRAME_CARD_H;

        drawCard(ctx, absX, absY, CARD_W, FRAME_CARD_H, isActive);
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + CARD_W - 1, absY + FRAME_CARD_H - 1, 0x20FFFFFF);
        if (isActive) ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFF00AA00);

        // Any Throwable from the preview renderer is caught and the card shows the frame's name
        // centred instead, so one bad frame does not break the tab.
        try {
            NameplateFrameRenderer.renderFramePreview(
                    ctx, f, absX + CARD_W / 2, absY + 30, client.field_1772);
        } catch (Throwable ignored) {
            ctx.method_25300(client.field_1772, f.name,
                    absX + CARD_W / 2,
                    absY + 30 - 4, -1);
        }

        if (isActive) {
            String label = "\u00a7a\u2714 Equipped";
            ctx.method_25303(client.field_1772, label,
                    absX + CARD_W - client.field_1772.method_1727(label) - 4, absY + 4,
                    0xFFFFFF);
        }

        // The id prefix "frame:" tells handleClick what to equip.
        addClippedCardHit(xL, yL, CARD_W, FRAME_CARD_H, "frame:" + f.id);
    }

    // ── TRACKS ────────────────────────────────────────────────────────

    private void renderTracks(class_332 ctx, int oX, int oY, int listH, int mx, int my) {
        List<TrackClientCache.TrackDefData> all = TrackClientCache.getTrackDefinitions();
        Set<String> owned = TrackClientCache.getOwnedTracks();

        List<TrackClientCache.TrackDefData> displayed = new ArrayList<>();
        for (TrackClientCache.TrackDefData def : all) if (owned.contains(def.id)) displayed.add(def);

        if (displayed.isEmpty()) {
            drawEmptyState(ctx, oX, oY, "No battle tracks owned yet.");
            maxScrollPx = 0;
            return;
        }

        String active     = TrackClientCache.getMyActiveTrack();
        int rows          = (displayed.size() + COLUMNS - 1) / COLUMNS;
        int contentH      = rows * (TRACK_CARD_H + CARD_SPACING);
        maxScrollPx       = Math.max(0, contentH - listH);
        scrollOffset      = class_3532.method_15340(scrollOffset, 0, maxScrollPx);

        for (int i = 0; i < displayed.size(); i++) {
            int col  = i % COLUMNS;
            int row  = i / COLUMNS;
            int xL   = 4 + col * (CARD_W + CARD_SPACING);
            int yL   = listLocalY0 + row * (TRACK_CARD_H + CARD_SPACING) - scrollOffset;
            if (yL + TRACK_CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderTrackCard(ctx, oX, oY, xL, yL, displayed.get(i), active, mx, my);
        }
    }

    private void renderTrackCard(class_332 ctx, int oX, int oY,
                                 int xL, int yL, TrackClientCache.TrackDefData t, String active,
                                 int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        boolean isActive   = t.id.equals(active);
        // A track can be equipped, playing on the radio and in the radio playlist at once; each
        // flag is drawn separately.
        boolean nowPlaying = t.id.equals(RadioPlayer.getCurrentTrackId());
        boolean inRadio    = RadioPlayer.isInPlaylist(t.id);
        boolean hovered    = mx >= absX && mx < absX + CARD_W && my >= absY && my < absY + TRACK_CARD_H;

        // The card gets its highlighted look when the track is equipped or currently playing.
        drawCard(ctx, absX, absY, CARD_W, TRACK_CARD_H, isActive || nowPlaying);
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + CARD_W - 1, absY + TRACK_CARD_H - 1, 0x20FFFFFF);

        // Only one top stripe is drawn, in this order of priority: gold for now playing, then
        // green for equipped, then purple for in the playlist.
        if (nowPlaying)     ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFFFFD700);
        else if (isActive)  ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFF00AA00);
        else if (inRadio)   ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFFAA55FF);

        ctx.method_25300(client.field_1772, t.name,
                absX + CARD_W / 2, absY + TRACK_CARD_H / 2 - 4, 0xFFFFFF);

        if (isActive) {
            String lbl = "\u00a7a\u2714";
            ctx.method_25303(client.field_1772, lbl,
                    absX + CARD_W - client.field_1772.method_1727(lbl) - 4, absY + 3, 0xFFFFFF);
        }
        if (nowPlaying) {
            String lbl = "\u00a7e\u266b";
            ctx.method_25303(client.field_1772, lbl,
                    absX + CARD_W - client.field_1772.method_1727(lbl) - 4,
                    absY + TRACK_CARD_H - 11, 0xFFFFFF);
        }
        if (inRadio) {
            ctx.method_25303(client.field_1772, "\u00a7d\u266b", absX + 4, absY + 3, 0xFFFFFF);
        }

        // The card hit is added first and the play hit after it; mouseClicked scans from last to
        // first, so a left click on the play button plays from here instead of equipping.
        addClippedCardHit(xL, yL, CARD_W, TRACK_CARD_H, "track:" + t.id);

        // Per-track ▶ play from here button (bottom-left corner)
        int playW   = 16, playH = 12;
        int playLocalX = xL + 2;
        // The play button sits 2 px from the card's left edge and 1 px above its bottom edge, so
        // it overlaps the card's own hit rect.
        int playLocalY = yL + TRACK_CARD_H - playH - 1;
        int playAbsX = oX + playLocalX, playAbsY = oY + playLocalY;
        boolean playHovered = mx >= playAbsX && mx < playAbsX + playW
                && my >= playAbsY && my < playAbsY + playH;
        ctx.method_25303(client.field_1772,
                (playHovered ? "\u00a7a" : "\u00a77") + "\u25b6",
                playAbsX + 4, playAbsY + 2, 0xFFFFFF);
        // The play hit is clipped like the card's, so a play button scrolled out of view cannot be
        // clicked.
        addClippedCardHit(playLocalX, playLocalY, playW, playH, "play:" + t.id);
    }

    // ── Track footer ──────────────────────────────────────────────────

    private void renderTrackFooter(class_332 ctx, int oX, int oY, int footerLocalY,
                                    int mx, int my) {
        // Each footer row is 18 px tall, and yL moves down by rowH + gap = 22 after every row.
        int rowH = 18, gap = 4;
        int yL = footerLocalY;

        // ── Row 0: Media controls + Radio + Shuffle ───────────────────
        int mediaBtnW  = 22;
        int radioW     = 80;
        int shuffleW   = 90;
        // 3 * 22 + 4 + 4 + 80 + 4 + 90 = 248, which matches the drawn layout: media buttons at
        // offsets 0, 24 and 48 end at 70, radio starts at 74 and shuffle runs from 158 to 248.
        int row0TotalW = mediaBtnW * 3 + gap + gap + radioW + gap + shuffleW;
        // The row is centred, so with viewportW = 400 it starts at local x (400 - 248) / 2 = 76.
        int row0X = (viewportW - row0TotalW) / 2;

        boolean radioOn   = BattleTrackConfig.isRadioEnabled();
        boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
        boolean isPaused  = RadioPlayer.isUserPaused();
        boolean isPlaying = RadioPlayer.isPlaying();

        // Previous is active only with the radio on and shuffle off, pause/play only while
        // something is playing or paused, and next whenever the radio is on; inactive buttons
        // register no hit.
        drawFooterBtn(ctx, oX, oY, row0X,                yL, mediaBtnW, rowH, "<<",                          "media:prev",    radioOn && !shuffleOn, mx, my);
        drawFooterBtn(ctx, oX, oY, row0X + mediaBtnW + 2,yL, mediaBtnW, rowH, isPaused ? "\u25b6" : "\u275a\u275a", "media:toggle", radioOn && (isPlaying || isPaused), mx, my);
        drawFooterBtn(ctx, oX, oY, row0X + (mediaBtnW+2)*2, yL, mediaBtnW, rowH, ">>",                         "media:next", radioOn, mx, my);
        drawFooterBtn(ctx, oX, oY, row0X + mediaBtnW*3 + 6 + 2, yL, radioW, rowH, radioOn ? "\u00a7aRadio: ON" : "\u00a7cRadio: OFF", "radio:toggle", true, mx, my);
        drawFooterBtn(ctx, oX, oY, row0X + mediaBtnW*3 + 6 + 2 + radioW + gap, yL, shuffleW, rowH, shuffleOn ? "\u00a7aShuffle: ON" : "\u00a7cShuffle: OFF", "shuffle:toggle", true, mx, my);
        yL += rowH + gap;

        // ── Row 1: Volume slider + Music Sync ────────────────────────
        int sliderW      = 150;
        int syncW        = 110;
        int row1TotalW   = sliderW + gap + syncW;
        int row1X        = (viewportW - row1TotalW) / 2;

        boolean syncOn   = BattleTrackConfig.isSyncWithMusic();
        // With music sync on, the slider shows a volume read from the game client's options and
        // not the stored BattleTrackConfig volume, and it is drawn inactive so it cannot be
        // dragged.
        float   vol      = syncOn
                ? class_310.method_1551().field_1690.method_1630(class_3419.field_15253)
                : BattleTrackConfig.getVolume();

        drawVolumeSlider(ctx, oX, oY, row1X, yL, sliderW, rowH, vol, !syncOn);
        drawFooterBtn(ctx, oX, oY, row1X + sliderW + gap, yL, syncW, rowH,
                syncOn ? "\u00a7aMusic Sync: ON" : "\u00a7cMusic Sync: OFF", "sync:toggle", true, mx, my);
        yL += rowH + gap;

        // ── Row 2: Battle Track toggle ────────────────────────────────
        int muteW  = 130;
        // The stored flag is a mute flag, so it is inverted here; the four row-3 buttons are
        // active only while battle music is on.
        boolean battleOn = !BattleTrackConfig.isBattleTrackMuted();
        int row2X = (viewportW - muteW) / 2;
        drawFooterBtn(ctx, oX, oY, row2X, yL, muteW, rowH,
                battleOn ? "\u00a7aBattle Music: ON" : "\u00a7cBattle Music: OFF", "battle:toggle", true, mx, my);
        yL += rowH + gap;

        // ── Row 3: PvP / NPC / Wild / NPC Priority ────────────────────
        int btnW   = 55;
        int prioW  = 84;  // NPC Priority is wider
        // 3 * 55 + 84 + 3 * 4 = 261, which matches the positions used below, where the priority
        // button starts at offset 177.
        int row3TotalW = btnW * 3 + prioW + gap * 3;
        int row3X  = (viewportW - row3TotalW) / 2;
        boolean pvp  = TrackClientCache.isTrackPvp();
        boolean npc  = TrackClientCache.isTrackNpc();
        boolean wild = TrackClientCache.isTrackWild();
        boolean prio = TrackClientCache.isNpcPriority();
        // Each of these buttons flips a single flag, but handleClick sends all four flags
        // together.
        drawFooterBtn(ctx, oX, oY, row3X,                                yL, btnW, rowH, pvp  ? "\u00a7aPvP: ON"       : "\u00a7cPvP: OFF",       "trk:pvp",  battleOn, mx, my);
        drawFooterBtn(ctx, oX, oY, row3X + (btnW + gap),                 yL, btnW, rowH, npc  ? "\u00a7aNPC: ON"       : "\u00a7cNPC: OFF",       "trk:npc",  battleOn, mx, my);
        drawFooterBtn(ctx, oX, oY, row3X + (btnW + gap) * 2,             yL, btnW, rowH, wild ? "\u00a7aWild: ON"      : "\u00a7cWild: OFF",      "trk:wild", battleOn, mx, my);
        drawFooterBtn(ctx, oX, oY, row3X + (btnW + gap) * 3,             yL, prioW, rowH, prio ? "\u00a7aNPC Prio: ON" : "\u00a7cNPC Prio: OFF",  "trk:prio", battleOn, mx, my);
    }

    private void drawFooterBtn(class_332 ctx, int oX, int oY,
                                int xL, int yL, int w, int h, String label, String hitId,
                                boolean active, int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        // An inactive button never shows hover, uses a dark fill and grey text, and registers no
        // hit.
        boolean hovered = active && mx >= absX && mx < absX + w && my >= absY && my < absY + h;
        ctx.method_25294(absX, absY, absX + w, absY + h,
                hovered ? HubColors.buttonBgHover() : active ? HubColors.buttonBg() : 0xFF222222);
        ctx.method_49601(absX, absY, w, h, 0xFF000000);
        ctx.method_25300(client.field_1772, label,
                absX + w / 2,
                absY + (h - 8) / 2,
                active ? 0xFFFFFFFF : 0xFF888888);
        if (active) hits.add(new HitRect(xL, yL, w, h, hitId));
    }

    /** Draw a horizontal volume slider. Registers "vol:slider" hit when active. */
    private void drawVolumeSlider(class_332 ctx, int oX, int oY,
                                   int xL, int yL, int w, int h, float value, boolean active) {
        int absX = oX + xL, absY = oY + yL;

        // Track background
        ctx.method_25294(absX, absY, absX + w, absY + h, active ? HubColors.buttonBg() : 0xFF222222);
        ctx.method_49601(absX, absY, w, h, 0xFF000000);

        // Filled portion
        int fillW = (int)(w * Math.max(0f, Math.min(1f, value)));
        ctx.method_25294(absX, absY, absX + fillW, absY + h, active ? 0x80FFAA00 : 0x40FFAA00);

        // Label centered
        String lbl = "Volume: " + (int)(value * 100) + "%";
        ctx.method_25300(client.field_1772, lbl,
                absX + w / 2,
                absY + (h - 8) / 2,
                active ? 0xFFFFFFFF : 0xFF888888);

        // Store local coords for drag handling
        volSliderLocalX = xL; volSliderLocalY = yL; volSliderW = w;
        if (active) hits.add(new HitRect(xL, yL, w, h, "vol:slider"));
    }

    // ── AURAS ─────────────────────────────────────────────────────────

    private void renderAuras(class_332 ctx, int oX, int oY, int listH, int mx, int my) {
        List<BondAuraClientCache.BondAuraDefData> all = BondAuraClientCache.getBondAuraDefinitions();
        Set<String> owned = BondAuraClientCache.getOwnedBondAuras();

        List<BondAuraClientCache.BondAuraDefData> displayed = new ArrayList<>();
        for (BondAuraClientCache.BondAuraDefData def : all) if (owned.contains(def.id)) displayed.add(def);

        if (displayed.isEmpty()) {
            drawEmptyState(ctx, oX, oY, "No bond auras owned yet.");
            maxScrollPx = 0;
            return;
        }

        String active     = BondAuraClientCache.getMyActiveBondAura();
        int rows          = (displayed.size() + COLUMNS - 1) / COLUMNS;
        int contentH      = rows * (AURA_CARD_H + CARD_SPACING);
        maxScrollPx       = Math.max(0, contentH - listH);
        scrollOffset      = class_3532.method_15340(scrollOffset, 0, maxScrollPx);

        for (int i = 0; i < displayed.size(); i++) {
            int col  = i % COLUMNS;
            int row  = i / COLUMNS;
            int xL   = 4 + col * (CARD_W + CARD_SPACING);
            int yL   = listLocalY0 + row * (AURA_CARD_H + CARD_SPACING) - scrollOffset;
            if (yL + AURA_CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderAuraCard(ctx, oX, oY, xL, yL, displayed.get(i), active, mx, my);
        }
    }

    private void renderAuraCard(class_332 ctx, int oX, int oY,
                                 int xL, int yL, BondAuraClientCache.BondAuraDefData a, String active,
                                 int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        boolean isActive = a.id.equals(active);
        boolean hovered  = mx >= absX && mx < absX + CARD_W && my >= absY && my < absY + AURA_CARD_H;

        drawCard(ctx, absX, absY, CARD_W, AURA_CARD_H, isActive);
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + CARD_W - 1, absY + AURA_CARD_H - 1, 0x20FFFFFF);
        if (isActive) ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFF00AA00);

        ctx.method_25300(client.field_1772, a.name,
                absX + CARD_W / 2, absY + 6, -1);

        // A non-empty description is shown; otherwise the card lists the aura's particle types.
        String subtitle = (a.description != null && !a.description.isEmpty())
                ? a.description : buildAuraParticleSummary(a);
        ctx.method_25300(client.field_1772, "\u00a77" + subtitle,
                absX + CARD_W / 2, absY + 20, 0xAAAAAA);

        if (isActive) {
            String lbl = "\u00a7a\u2714 Equipped";
            ctx.method_25303(client.field_1772, lbl,
                    absX + CARD_W - client.field_1772.method_1727(lbl) - 4,
                    absY + AURA_CARD_H - 11, 0xFFFFFF);
        }

        addClippedCardHit(xL, yL, CARD_W, AURA_CARD_H, "aura:" + a.id);
    }

    /**
     * Joins particle types with " + " after dropping everything up to the first colon, so
     * "a:flame" and "a:heart" become "flame + heart". The length is checked after each append:
     * once it passes 28 the text is cut to 28 characters, "..." is added and the loop stops. Null
     * or empty particles give "(no particles)".
     */
    private static String buildAuraParticleSummary(BondAuraClientCache.BondAuraDefData aura) {
        if (aura.particles == null || aura.particles.isEmpty()) return "(no particles)";
        StringBuilder sb = new StringBuilder();
        for (BondAuraClientCache.ParticleSpecData spec : aura.particles) {
            if (sb.length() > 0) sb.append(" + ");
            String t = spec.type;
            int colon = t.indexOf(':');
            if (colon >= 0) t = t.substring(colon + 1);
            sb.append(t);
            if (sb.length() > 28) { sb.setLength(28); sb.append("..."); break; }
        }
        return sb.toString();
    }

    // ── TITLES ────────────────────────────────────────────────────────

    private void renderTitles(class_332 ctx, int oX, int oY, int listH, int mx, int my) {
        List<TitleClientCache.TitleDefData> all = TitleClientCache.getCustomTitleDefinitions();
        Set<String> owned = TitleClientCache.getOwnedTitles();

        List<TitleClientCache.TitleDefData> displayed = new ArrayList<>();
        for (TitleClientCache.TitleDefData def : all) if (owned.contains(def.id)) displayed.add(def);

        if (displayed.isEmpty()) {
            drawEmptyState(ctx, oX, oY, "No titles owned yet.");
            maxScrollPx = 0;
            return;
        }

        String active     = TitleClientCache.getMyActiveTitle();
        int rows          = (displayed.size() + COLUMNS - 1) / COLUMNS;
        int contentH      = rows * (TITLE_CARD_H + CARD_SPACING);
        maxScrollPx       = Math.max(0, contentH - listH);
        scrollOffset      = class_3532.method_15340(scrollOffset, 0, maxScrollPx);

        for (int i = 0; i < displayed.size(); i++) {
            int col  = i % COLUMNS;
            int row  = i / COLUMNS;
            int xL   = 4 + col * (CARD_W + CARD_SPACING);
            int yL   = listLocalY0 + row * (TITLE_CARD_H + CARD_SPACING) - scrollOffset;
            if (yL + TITLE_CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderTitleCard(ctx, oX, oY, xL, yL, displayed.get(i), active, mx, my);
        }
    }

    private void renderTitleCard(class_332 ctx, int oX, int oY,
                                  int xL, int yL, TitleClientCache.TitleDefData t, String active,
                                  int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        boolean isActive = t.id.equals(active);
        boolean hovered  = mx >= absX && mx < absX + CARD_W && my >= absY && my < absY + TITLE_CARD_H;

        drawCard(ctx, absX, absY, CARD_W, TITLE_CARD_H, isActive);
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + CARD_W - 1, absY + TITLE_CARD_H - 1, 0x20FFFFFF);
        if (isActive) ctx.method_25294(absX, absY, absX + CARD_W, absY + 2, 0xFF00AA00);

        // Only a positive codepoint draws a glyph; it is turned into a string, given the font
        // identified by "torrovel-titles:default", measured in that font and centred.
        if (t.codepoint > 0) {
            // Title glyph rendered with the custom titles font
            String glyph = new String(Character.toChars(t.codepoint));
            class_2561 glyphText = class_2561.method_43470(glyph)
                    .method_10862(class_2583.field_24360.method_27704(
                            class_2960.method_60655("torrovel-titles", "default")));
            int glyphW = client.field_1772.method_27525(glyphText);
            int glyphX = absX + (CARD_W - glyphW) / 2;
            ctx.method_27535(client.field_1772, glyphText, glyphX, absY + 5, -1);
        }

        // The name always goes on the card's bottom line, whether or not a glyph is drawn above
        // it.
        ctx.method_25300(client.field_1772, t.name,
                absX + CARD_W / 2, absY + TITLE_CARD_H - 11, -1);

        if (isActive) {
            String lbl = "\u00a7a\u2714";
            ctx.method_25303(client.field_1772, lbl,
                    absX + CARD_W - client.field_1772.method_1727(lbl) - 4, absY + 4,
                    0xFFFFFF);
        }

        addClippedCardHit(xL, yL, CARD_W, TITLE_CARD_H, "title:" + t.id);
    }

    // ── Utilities ─────────────────────────────────────────────────────

    /** Clip a card's hit rect to the visible scissor region, then register. */
    private void addClippedCardHit(int xL, int yL, int w, int h, String id) {
        // A hit rect is cut to the list's vertical bounds so the hidden part of a scrolled card
        // cannot take clicks meant for the header or footer; for example yL = listLocalY0 - 10
        // with h = 38 leaves a 28 px rect starting at listLocalY0.
        int clippedY0 = Math.max(yL, listLocalY0);
        int clippedY1 = Math.min(yL + h, listLocalY1);
        int clippedH  = clippedY1 - clippedY0;
        // A card lying wholly outside the list gets no hit at all.
        if (clippedH <= 0) return;
        hits.add(new HitRect(xL, clippedY0, w, clippedH, id));
    }

    // ── Input ─────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        // Right-click on a track card toggles it in the radio playlist
        if (button == 1 && subTabIdx == 1) {
            // Right-clicks scan first to last and only look at "track:" rects, so a right-click on
            // a play button, which lies inside its card's rect, toggles that track in the
            // playlist.
            for (HitRect rect : hits) {
                if (rect.id().startsWith("track:") && rect.contains(localX, localY)) {
                    String tid = rect.id().substring("track:".length());
                    RadioPlayer.toggleTrack(tid);
                    return true;
                }
            }
        }
        // A left click scans hits newest first, so footer buttons and play buttons win over
        // anything added before them.
        if (button == 0) {
            // Check from last to first so hits registered later take priority
            // over earlier ones on the same area.
            for (int i = hits.size() - 1; i >= 0; i--) {
                HitRect rect = hits.get(i);
                if (rect.contains(localX, localY)) {
                    // The slider is handled here, not in handleClick, because it also has to start
                    // a drag and set the volume at the clicked x.
                    if (rect.id().equals("vol:slider")) {
                        draggingVolume = true;
                        setVolumeFromLocalX(localX);
                        return true;
                    }
                    // If handleClick returns false for an id, the scan goes on to earlier rects
                    // under the same point.
                    if (handleClick(rect.id(), button)) return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double localX, double localY, int button) {
        // Release always ends any drag and returns false, so the event stays unconsumed.
        if (button == 0) draggingVolume = false;
        return false;
    }

    @Override
    public boolean mouseDragged(double localX, double localY, int button, double dx, double dy) {
        if (draggingVolume && button == 0) {
            setVolumeFromLocalX(localX);
            return true;
        }
        return false;
    }

    private void setVolumeFromLocalX(double localX) {
        // The ratio is the x offset from the slider's left edge divided by its width, clamped to
        // 0..1: localX = volSliderLocalX + 75 with width 150 gives 0.5. The value is saved on
        // every click and drag event.
        float ratio = (float) Math.max(0, Math.min(1, (localX - volSliderLocalX) / (double) volSliderW));
        BattleTrackConfig.setVolume(ratio);
        BattleTrackConfig.save();
    }

    @Override public boolean mouseScrolled(double localX, double localY, double h, double v) {
        if (maxScrollPx <= 0) return false;
        // Each wheel notch moves 14 px, whatever its size; a positive v scrolls up by lowering the
        // offset, and the result stays within 0..maxScrollPx.
        int step = (int) Math.signum(v) * 14;
        scrollOffset = Math.max(0, Math.min(maxScrollPx, scrollOffset - step));
        return true;
    }

    @Override protected int maxScroll() { return maxScrollPx; }

    @Override
    protected boolean handleClick(String id, int button) {
        if (id.startsWith("sub:")) {
            // Switching sub-tab puts the scroll back to the top, and the new list clamps it again
            // on its next render.
            subTabIdx    = Integer.parseInt(id.substring(4));
            scrollOffset = 0;
            return true;
        }
        if (id.startsWith("frame:")) {
            String fid = id.substring("frame:".length());
            boolean isActive = fid.equals(FrameClientCache.getMyActiveFrame());
            // Clicking the equipped frame sends an empty id to unequip it; clicking any other
            // frame selects it. The displayed state changes only once the cache changes.
            AurafarmClientNetworking.sendSelectFrame(isActive ? "" : fid);
            return true;
        }
        if (id.startsWith("track:")) {
            String tid = id.substring("track:".length());
            boolean isActive = tid.equals(TrackClientCache.getMyActiveTrack());
            AurafarmClientNetworking.sendSelectTrack(isActive ? "" : tid);
            return true;
        }
        if (id.startsWith("aura:")) {
            String aid = id.substring("aura:".length());
            boolean isActive = aid.equals(BondAuraClientCache.getMyActiveBondAura());
            AurafarmClientNetworking.sendSelectBondAura(isActive ? "" : aid);
            return true;
        }
        if (id.startsWith("title:")) {
            String tid = id.substring("title:".length());
            boolean isActive = tid.equals(TitleClientCache.getMyActiveTitle());
            AurafarmClientNetworking.sendSelectTitle(isActive ? "" : tid);
            return true;
        }
        // Radio / media controls
        if (id.startsWith("play:")) {
            // Starts radio playback from the clicked track.
            RadioPlayer.playFrom(id.substring("play:".length()));
            return true;
        }
        if (id.equals("media:prev"))   { RadioPlayer.playPrevious(); return true; }
        if (id.equals("media:toggle")) { RadioPlayer.togglePause();  return true; }
        if (id.equals("media:next"))   { RadioPlayer.skipNext();     return true; }
        if (id.equals("radio:toggle")) {
            // Radio and shuffle toggles read the current config value and pass its opposite to
            // RadioPlayer.
            RadioPlayer.setEnabled(!BattleTrackConfig.isRadioEnabled());
            return true;
        }
        if (id.equals("shuffle:toggle")) {
            RadioPlayer.setShuffle(!BattleTrackConfig.isRadioShuffle());
            return true;
        }
        if (id.equals("sync:toggle")) {
            // Music sync is changed and saved straight away; the slider's source switches on the
            // next render.
            BattleTrackConfig.setSyncWithMusic(!BattleTrackConfig.isSyncWithMusic());
            BattleTrackConfig.save();
            return true;
        }
        if (id.equals("battle:toggle")) {
            BattleTrackPlayer.toggleMute();
            return true;
        }
        if (id.startsWith("trk:")) {
            // The current four flags are read, only the one named after "trk:" is flipped, and all
            // four are sent; an unknown suffix sends them unchanged.
            boolean pvp  = TrackClientCache.isTrackPvp();
            boolean npc  = TrackClientCache.isTrackNpc();
            boolean wild = TrackClientCache.isTrackWild();
            boolean prio = TrackClientCache.isNpcPriority();
            switch (id.substring(4)) {
                case "pvp"  -> pvp  = !pvp;
                case "npc"  -> npc  = !npc;
                case "wild" -> wild = !wild;
                case "prio" -> prio = !prio;
            }
            AurafarmClientNetworking.sendTrackSettings(pvp, npc, wild, prio);
            return true;
        }
        return false;
    }
}
