/*
 * Draws the league badge tab each frame from whatever payload LeagueDataCache currently holds, and
 * keeps the scroll position in step with what was drawn. render lays out the header and strips and
 * records the list bounds in listLocalY0/listLocalY1 and their absolute copies. It then dispatches
 * on leagueIdx and subTabIdx to a grid, champion or unbound renderer, and each of those writes
 * contentH. render, maxScroll and mouseScrolled compare contentH against the list height to clamp
 * scrollOffset. Because the bounds and contentH are only set inside render, the scroll methods act
 * on the last frame's layout and see zeros before the first frame; handleClick changes the two
 * indices and resets scrolling.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.league.LeagueDataCache;
import com.torrovel.core.league.payloads.DuoSlotSyncData;
import com.torrovel.core.league.payloads.SlotSyncData;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;
import com.torrovel.core.nexus.MarqueeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;

/**
 * Client-side "Badges" hub tab showing league progression:
 *
 *   • Top sub-tab strip: TORROVEL / DIVINOS / TRINITAS / UNBOUND.
 *   • Second strip (all but UNBOUND): GYMS / ELITE / CHAMPION.
 *   • Gyms and elites render as a two-column card grid; the champion
 *     sub-tab renders a single panel with eligibility and cooldown status.
 *   • UNBOUND shows the NPC gyms, with a banner for a defeated NPC champion.
 *
 * Data arrives via {@link LeagueDataCache#getLeagueData()}; this tab pulls it
 * each render and never owns its own snapshot.
 */
@Environment(EnvType.CLIENT)
public final class BadgesHubTab extends AbstractHubTab {

    /**
     * Positions in LEAGUE_LABELS; handleClick stores the number parsed from a league id straight
     * into leagueIdx, so these values must stay equal to the label indices.
     */
    private static final int LEAGUE_SOLO    = 0;
    private static final int LEAGUE_DUO     = 1;
    private static final int LEAGUE_TRIO    = 2;
    private static final int LEAGUE_UNBOUND = 3;

    /**
     * Indices into SUB_LABELS, compared against subTabIdx by each league renderer; LEAGUE_UNBOUND
     * ignores subTabIdx entirely.
     */
    private static final int SUB_GYMS     = 0;
    private static final int SUB_ELITE    = 1;
    private static final int SUB_CHAMPION = 2;

    private static final String[] LEAGUE_LABELS = {"TORROVEL", "DIVINOS", "TRINITAS", "UNBOUND"};
    private static final String[] SUB_LABELS    = {"GYMS",   "ELITE",   "CHAMPION"};

    // Card metrics
    private static final int CARD_H    = 60;
    /**
     * CARD_H plus CARD_GAP gives the 64-pixel row pitch used by every grid, both for placing rows
     * and for computing contentH.
     */
    private static final int CARD_GAP  = 4;
    /**
     * Badges are drawn as BADGE_SIZE squares and card text starts BADGE_SIZE plus a margin to the
     * right, so changing it shifts all card and panel text.
     */
    private static final int BADGE_SIZE = 50;
    /**
     * Grid code computes rows by ceiling division by COLUMNS and the column from i % COLUMNS; the
     * 6-pixel column gutter is written out separately in each grid.
     */
    private static final int COLUMNS   = 2;

    private static final class_2960 LOCKED_BADGE  = class_2960.method_60655("torrovel", "league/textures/badges/locked.png");
    private static final class_2960 UNKNOWN_BADGE = class_2960.method_60655("torrovel", "league/textures/badges/unknown.png");
    /**
     * Static, so shared by every instance, and only filled with keys of earned badges; entries are
     * never removed, including ones that resolved to UNKNOWN_BADGE.
     */
    private static final Map<String, class_2960> badgeTextureCache = new HashMap<>();

    /**
     * Selection state changed only through handleClick; subTabIdx returns to SUB_GYMS whenever the
     * league changes.
     */
    private int leagueIdx = LEAGUE_SOLO;
    private int subTabIdx = SUB_GYMS;
    /**
     * Height of the content last drawn in the list, written by whichever renderer ran; read by
     * render, maxScroll and mouseScrolled.
     */
    private int contentH  = 0;
    /**
     * Local values are relative to the tab origin oY and absolute ones add oY; all four are
     * recomputed on every render.
     */
    private int listLocalY0, listLocalY1, listAbsY0, listAbsY1;

    @Override public HubTabId id()    { return HubTabId.BADGES; }
    @Override public String   label() { return "BADGES"; }

    /**
     * Only asks when the cache is empty and every link of the client field chain is non-null; once
     * any payload is cached, no further request is sent from here.
     */
    @Override
    protected void fetchData() {
        // Request league data via the badges command if none has arrived yet.
        if (LeagueDataCache.getLeagueData() == null
                && client != null
                && client.field_1724 != null
                && client.field_1724.field_3944 != null) {
            client.field_1724.field_3944.method_45730("badges");
        }
    }

    @Override
    public void render(class_332 ctx, int oX, int oY, int vw, int vh,
                       int mx, int my, float delta) {
        // Stored so the renderers and helpers, which read viewportW instead of taking a width, lay
        // out against the current size.
        viewportW = vw; viewportH = vh;
        // Cleared before any strip is drawn, so each frame starts with no entries in hits.
        hits.clear();

        SyncLeagueDataPayload data = LeagueDataCache.getLeagueData();
        // The subtitle stays empty until data arrives, then shows the count from countOwned, e.g.
        // Earned: 7 / 23.
        int y = drawHeader(ctx, oX, oY, "BADGES",
                data == null ? "" : "Earned: " + countOwned(data));

        // League strip
        y = drawSubTabs(ctx, oX, oY, y, LEAGUE_LABELS, leagueIdx, mx, my, "league");
        // UNBOUND has no gym/elite/champion split.
        if (leagueIdx != LEAGUE_UNBOUND) {
            y = drawSubTabs(ctx, oX, oY, y, SUB_LABELS, subTabIdx, mx, my, "sub");
        }
        // Duo team info strip (only when on DUO and we have league data).
        if (leagueIdx == LEAGUE_DUO && data != null) y = drawDuoTeamInfo(ctx, oX, oY, y, data);

        // The list starts wherever the last strip ended and stops 4 pixels above the viewport
        // bottom; e.g. strips ending at 60 with vh 300 give listH 236.
        listLocalY0 = y;
        listLocalY1 = vh - 4;
        listAbsY0   = oY + listLocalY0;
        listAbsY1   = oY + listLocalY1;
        int listH   = listLocalY1 - listLocalY0;

        // The strips above are drawn before this check, so they appear during loading too;
        // contentH keeps its previous value on this path.
        if (data == null) {
            drawEmptyState(ctx, oX, oY, "Loading badges...");
            return;
        }

        // The league renderers run between this call and the matching call on ctx after the
        // switch, which is given the list area in absolute coordinates.
        ctx.method_44379(oX + 8, listAbsY0, oX + vw - 12, listAbsY1);
        switch (leagueIdx) {
            case LEAGUE_SOLO    -> renderSolo(ctx, oX, oY, data, mx, my);
            case LEAGUE_DUO     -> renderDuo(ctx, oX, oY, data, mx, my);
            case LEAGUE_TRIO    -> renderTrio(ctx, oX, oY, data, mx, my);
            case LEAGUE_UNBOUND -> renderUnbound(ctx, oX, oY, data, mx, my);
        }
        ctx.method_44380();

        // contentH was just set by the renderer; e.g. contentH 192 with listH 150 gives maxScroll
        // 42, and an offset of 60 is pulled back to 42. The clamp runs after drawing, so an
        // out-of-range offset is only corrected for the next frame.
        int maxScroll = Math.max(0, contentH - listH);
        if (maxScroll > 0) {
            drawScrollbar(ctx, oX + vw - 10, listAbsY0, listAbsY1, contentH, listH);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        } else scrollOffset = 0;
    }

    /**
     * Uses the bounds from the latest render, the same computation as in render and mouseScrolled.
     */
    @Override protected int maxScroll() {
        return Math.max(0, contentH - (listLocalY1 - listLocalY0));
    }

    // ── League renderers ─────────────────────────────────────────────────────

    private void renderSolo(class_332 ctx, int oX, int oY, SyncLeagueDataPayload data, int mx, int my) {
        // Solo and trio both go through renderSlotGrid and renderChampion and differ only in which
        // payload lists and title they pass; duo uses the separate DuoSlotSyncData renderers.
        switch (subTabIdx) {
            case SUB_GYMS     -> renderSlotGrid(ctx, oX, oY, data.gymSlots(),   mx, my);
            case SUB_ELITE    -> renderSlotGrid(ctx, oX, oY, data.eliteSlots(), mx, my);
            case SUB_CHAMPION -> renderChampion(ctx, oX, oY, data.champion(),
                    data.eligibleForChampion(), "Pokemon League Champion", 0x40_FF_D7_00, mx, my);
        }
    }

    private void renderDuo(class_332 ctx, int oX, int oY, SyncLeagueDataPayload data, int mx, int my) {
        switch (subTabIdx) {
            case SUB_GYMS     -> renderDuoSlotGrid(ctx, oX, oY, data.duoGymSlots(),   mx, my);
            case SUB_ELITE    -> renderDuoSlotGrid(ctx, oX, oY, data.duoEliteSlots(), mx, my);
            case SUB_CHAMPION -> renderDuoChampion(ctx, oX, oY, data.duoChamp(),
                    data.eligibleForDuoChamp(), mx, my);
        }
    }

    private void renderTrio(class_332 ctx, int oX, int oY, SyncLeagueDataPayload data, int mx, int my) {
        switch (subTabIdx) {
            case SUB_GYMS     -> renderSlotGrid(ctx, oX, oY, data.trioGymSlots(),   mx, my);
            case SUB_ELITE    -> renderSlotGrid(ctx, oX, oY, data.trioEliteSlots(), mx, my);
            case SUB_CHAMPION -> renderChampion(ctx, oX, oY, data.trioChamp(),
                    data.eligibleForTrioChamp(), "Trinitas Champion", 0x40_FF_D7_00, mx, my);
        }
    }

    private void renderUnbound(class_332 ctx, int oX, int oY, SyncLeagueDataPayload data, int mx, int my) {
        // The NPC champion is split off and shown as a full-width banner above
        // the gym grid, but only once it has been defeated.
        List<SlotSyncData> slots = data.npcGymSlots();
        // Any slot whose id equals npc_gym_champion is pulled out; if several match, the last one
        // wins, and all other slots keep their order in gyms.
        SlotSyncData champion = null;
        List<SlotSyncData> gyms = new ArrayList<>();
        for (SlotSyncData s : slots) {
            if ("npc_gym_champion".equals(s.id())) champion = s;
            else gyms.add(s);
        }

        // Layout here is tracked in local coordinates with the scroll already subtracted up front,
        // unlike renderSlotGrid, which subtracts scrollOffset per card.
        int yL = listLocalY0 - scrollOffset;
        int rowW = viewportW - 16;

        // An undefeated or absent champion adds no banner, and the grid then starts at the top of
        // the list.
        if (champion != null && champion.hasBadge()) {
            // Defeated champion banner.
            int bannerH = 56;
            int absX = oX + 8;
            int absY = oY + yL;
            ctx.method_25294(absX, absY, absX + rowW, absY + bannerH, 0x50_FF_D7_00);
            ctx.method_25294(absX, absY, absX + rowW, absY + 2,        0xFF_FF_D7_00);
            ctx.method_25294(absX, absY + bannerH - 2, absX + rowW, absY + bannerH, 0xFF_FF_D7_00);
            class_2960 badgeTex = getBadgeTexture(champion.badgeKey(), true);
            if (badgeTex != null) {
                // Centred vertically: (56 - 50) / 2 = 3 pixels below the banner top.
                ctx.method_25290(badgeTex, absX + 6, absY + (bannerH - BADGE_SIZE) / 2,
                        0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
            }
            ctx.method_25303(client.field_1772, "§6§l" + champion.displayName(),
                    absX + BADGE_SIZE + 14, absY + 12, 0xFFFFFF);
            ctx.method_25303(client.field_1772, "§a✓ Defeated",
                    absX + BADGE_SIZE + 14, absY + 26, 0xFFFFFF);
            ctx.method_25303(client.field_1772, "§6✓",
                    absX + rowW - 12, absY + 6, 0xFFFFFF);
            // Banner height plus a 4-pixel gap pushes the grid down by 60.
            yL += bannerH + 4;
        }

        // Two-column gym grid.
        int gridStartLocalY = yL;
        // E.g. viewportW 300 gives rowW 284 and cardW (284 - 6) / 2 = 139, so the second column
        // starts at 8 + 145 = 153.
        int cardW = (rowW - 6) / COLUMNS;
        int rows  = (gyms.size() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < gyms.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int xL   = 8 + col * (cardW + 6);
            int yLocal = gridStartLocalY + row * (CARD_H + CARD_GAP);
            // Cards wholly above or below the list area are skipped; partly visible ones are still
            // drawn.
            if (yLocal + CARD_H < listLocalY0 || yLocal > listLocalY1) continue;
            renderNpcGymCard(ctx, oX, oY, xL, yLocal, cardW, gyms.get(i), mx, my);
        }
        int gridContentH = rows * (CARD_H + CARD_GAP);
        // gridStartLocalY already has scrollOffset subtracted, so adding it back makes contentH
        // independent of scrolling: banner offset plus grid height, e.g. 60 + 3 rows × 64 = 252.
        contentH = (gridStartLocalY - listLocalY0) + scrollOffset + gridContentH;
    }

    // ── Card grid renderers ──────────────────────────────────────────────────

    private void renderSlotGrid(class_332 ctx, int oX, int oY,
                                List<SlotSyncData> slots, int mx, int my) {
        int rowW = viewportW - 16;
        int cardW = (rowW - 6) / COLUMNS;
        // Ceiling division: 5 slots give (5 + 1) / 2 = 3 rows; an empty list gives 0 rows and
        // contentH 0.
        int rows  = (slots.size() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int xL  = 8 + col * (cardW + 6);
            // Row position in local coordinates with scroll applied; e.g. row 2 at scrollOffset 20
            // sits at listLocalY0 + 128 - 20.
            int yL  = listLocalY0 + row * (CARD_H + CARD_GAP) - scrollOffset;
            if (yL + CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderSlotCard(ctx, oX, oY, xL, yL, cardW, slots.get(i), mx, my);
        }
        // The last row's trailing gap is included, so contentH is 4 pixels more than the drawn
        // height.
        contentH = rows * (CARD_H + CARD_GAP);
    }

    /**
     * Same layout, culling and contentH rule as renderSlotGrid, only for DuoSlotSyncData cards.
     */
    private void renderDuoSlotGrid(class_332 ctx, int oX, int oY,
                                   List<DuoSlotSyncData> slots, int mx, int my) {
        int rowW = viewportW - 16;
        int cardW = (rowW - 6) / COLUMNS;
        int rows  = (slots.size() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int xL  = 8 + col * (cardW + 6);
            int yL  = listLocalY0 + row * (CARD_H + CARD_GAP) - scrollOffset;
            if (yL + CARD_H < listLocalY0 || yL > listLocalY1) continue;
            renderDuoSlotCard(ctx, oX, oY, xL, yL, cardW, slots.get(i), mx, my);
        }
        contentH = rows * (CARD_H + CARD_GAP);
    }

    private void renderSlotCard(class_332 ctx, int oX, int oY,
                                int xL, int yL, int w, SlotSyncData s, int mx, int my) {
        int absX = oX + xL;
        int absY = oY + yL;
        // Hit test with inclusive left/top and exclusive right/bottom edges against absolute mouse
        // coordinates; it only drives the hover overlay.
        boolean hovered = mx >= absX && mx < absX + w && my >= absY && my < absY + CARD_H;

        drawCard(ctx, absX, absY, w, CARD_H, s.hasBadge());
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + w - 1, absY + CARD_H - 1, 0x20_FF_FF_FF);
        if (s.hasBadge()) ctx.method_25294(absX, absY, absX + w, absY + 2, 0xFF_00_AA_00);

        class_2960 badgeTex = getBadgeTexture(s.badgeKey(), s.hasBadge());
        if (badgeTex != null) {
            ctx.method_25290(badgeTex, absX + 4, absY + 5,
                    0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        int textX = absX + BADGE_SIZE + 10;
        int textY = absY + 6;
        // Width left for the scrolling text after the badge, its margin and room for the check
        // mark at the right edge; e.g. cardW 139 leaves 67.
        int textW = w - BADGE_SIZE - 22;

        MarqueeText.draw(ctx, client.field_1772,
                (s.hasBadge() ? "§a" : "§f") + s.displayName(),
                textX, textY, textW, 0xFFFFFF, true);
        textY += 10;

        // A null or empty leader name counts as vacant.
        if (s.leaderName() != null && !s.leaderName().isEmpty()) {
            String indicator = s.leaderOnline() ? "§a●" : "§7○";
            String leaderLine = "§eLeader: " + s.leaderName() + " " + indicator;
            MarqueeText.draw(ctx, client.field_1772, leaderLine,
                    textX, textY, textW, 0xFFFFFF, true);
            textY += 10;
            int integ = s.integrity();
            // Integrity colour bands: 70 and above, 40 to 69, and below 40; e.g. 55 takes the
            // middle code.
            String integColor = integ >= 70 ? "§a" : integ >= 40 ? "§e" : "§c";
            ctx.method_25303(client.field_1772,
                    "§7" + s.slotType().getDisplayName() + " Integ: " + integColor + integ + "/100",
                    textX, textY, 0xFFFFFF);
            textY += 10;
        } else {
            ctx.method_25303(client.field_1772, "§7§oVacant", textX, textY, 0xFFFFFF);
            // Vacant uses one line but advances 30, so the cooldown lands at absY + 46 instead of
            // absY + 36 on an occupied card.
            textY += 30;
        }
        // Both the flag and a positive remainder are needed; a zero remainder shows nothing.
        if (s.hasCooldown() && s.cooldownSecondsRemaining() > 0) {
            ctx.method_25303(client.field_1772,
                    "§cCD: " + formatTime(s.cooldownSecondsRemaining()), textX, textY, 0xFFFFFF);
        }
        if (s.hasBadge()) {
            ctx.method_25303(client.field_1772, "§a✓", absX + w - 10, absY + 4, 0xFFFFFF);
        }
    }

    private void renderDuoSlotCard(class_332 ctx, int oX, int oY,
                                   int xL, int yL, int w, DuoSlotSyncData s, int mx, int my) {
        int absX = oX + xL;
        int absY = oY + yL;
        boolean hovered = mx >= absX && mx < absX + w && my >= absY && my < absY + CARD_H;

        drawCard(ctx, absX, absY, w, CARD_H, s.hasBadge());
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + w - 1, absY + CARD_H - 1, 0x20_FF_FF_FF);
        if (s.hasBadge()) ctx.method_25294(absX, absY, absX + w, absY + 2, 0xFF_00_AA_00);

        class_2960 badgeTex = getBadgeTexture(s.badgeKey(), s.hasBadge());
        if (badgeTex != null) {
            ctx.method_25290(badgeTex, absX + 4, absY + 5,
                    0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        int textX = absX + BADGE_SIZE + 10;
        // Text starts at absY + 4 and leader lines advance only 9, so name, both leaders and
        // integrity end at absY + 32, above the cooldown line pinned at absY + 49.
        int textY = absY + 4;
        int textW = w - BADGE_SIZE - 22;

        MarqueeText.draw(ctx, client.field_1772,
                (s.hasBadge() ? "§a" : "§f") + s.displayName(),
                textX, textY, textW, 0xFFFFFF, true);
        textY += 10;

        // Vacancy is decided by getLeadersDisplay being null; an individual null leader name is
        // then shown as ?.
        if (s.getLeadersDisplay() != null) {
            String i1 = s.leader1Online() ? "§a●" : "§7○";
            String i2 = s.leader2Online() ? "§a●" : "§7○";
            ctx.method_25303(client.field_1772,
                    i1 + " §e" + (s.leader1Name() != null ? s.leader1Name() : "?"),
                    textX, textY, 0xFFFFFF);
            textY += 9;
            ctx.method_25303(client.field_1772,
                    i2 + " §e" + (s.leader2Name() != null ? s.leader2Name() : "?"),
                    textX, textY, 0xFFFFFF);
            textY += 9;
            int integ = s.integrity();
            String integColor = integ >= 70 ? "§a" : integ >= 40 ? "§e" : "§c";
            ctx.method_25303(client.field_1772,
                    "§7Integ: " + integColor + integ + "/100", textX, textY, 0xFFFFFF);
        } else {
            ctx.method_25303(client.field_1772, "§7§oVacant", textX, textY, 0xFFFFFF);
        }

        // Pinned to absY + CARD_H - 11 = absY + 49 whatever number of lines was drawn above.
        if (s.hasCooldown() && s.cooldownSecondsRemaining() > 0) {
            ctx.method_25303(client.field_1772,
                    "§cCD: " + formatTime(s.cooldownSecondsRemaining()),
                    textX, absY + CARD_H - 11, 0xFFFFFF);
        }
        if (s.hasBadge()) {
            ctx.method_25303(client.field_1772, "§a✓", absX + w - 10, absY + 4, 0xFFFFFF);
        }
    }

    // ── Champion / special panels ────────────────────────────────────────────

    private void renderChampion(class_332 ctx, int oX, int oY, SlotSyncData champ,
                                boolean eligible, String title, int bg, int mx, int my) {
        // With no champion the message is centred in the list area and contentH is left untouched.
        if (champ == null) {
            ctx.method_25300(client.field_1772, "No champion data.",
                    oX + viewportW / 2,
                    oY + (listLocalY0 + listLocalY1) / 2 - 4, 0xFF_88_88_88);
            return;
        }
        int w = viewportW - 16;
        int h = 90;
        int absX = oX + 8;
        // listAbsY0 already includes oY, so only the scroll needs subtracting here.
        int absY = listAbsY0 - scrollOffset;

        // The fill uses the caller's bg value, then four 2-pixel edges in a fixed colour.
        ctx.method_25294(absX, absY, absX + w, absY + h, bg);
        ctx.method_25294(absX, absY, absX + w, absY + 2,         0xFF_FF_D7_00);
        ctx.method_25294(absX, absY + h - 2, absX + w, absY + h, 0xFF_FF_D7_00);
        ctx.method_25294(absX, absY, absX + 2, absY + h,         0xFF_FF_D7_00);
        ctx.method_25294(absX + w - 2, absY, absX + w, absY + h, 0xFF_FF_D7_00);

        class_2960 badgeTex = getBadgeTexture(champ.badgeKey(), champ.hasBadge());
        if (badgeTex != null) {
            // (90 - 50) / 2 = 20 pixels below the panel top.
            ctx.method_25290(badgeTex, absX + 8, absY + (h - BADGE_SIZE) / 2,
                    0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }
        int textX = absX + BADGE_SIZE + 22;
        int textY = absY + 8;
        ctx.method_25303(client.field_1772, "§6§l" + title, textX, textY, 0xFFFFFF);
        textY += 14;
        // Unlike slot cards, an empty but non-null leader name still takes the occupied branch
        // here.
        if (champ.leaderName() != null) {
            String indicator = champ.leaderOnline() ? "§a●" : "§7○";
            ctx.method_25303(client.field_1772,
                    "§eChampion: " + champ.leaderName() + " " + indicator, textX, textY, 0xFFFFFF);
            textY += 11;
            int integ = champ.integrity();
            String integColor = integ >= 70 ? "§a" : integ >= 40 ? "§e" : "§c";
            ctx.method_25303(client.field_1772,
                    "§7Champion Integ: " + integColor + integ + "/100", textX, textY, 0xFFFFFF);
            textY += 12;
        } else {
            ctx.method_25303(client.field_1772,
                    "§7§oVacant — Awaiting a Champion!", textX, textY, 0xFFFFFF);
            textY += 22;
        }
        // eligible is taken from the payload as is; this panel does not work out eligibility
        // itself.
        ctx.method_25303(client.field_1772,
                eligible ? "§a✓ You are eligible to challenge!" : "§c✗ Complete all Elite badges first",
                textX, textY, 0xFFFFFF);

        if (champ.hasCooldown() && champ.cooldownSecondsRemaining() > 0) {
            String cd = "§cCD: " + formatTime(champ.cooldownSecondsRemaining());
            // Right-aligned: x is the panel's right edge minus the value method_1727 returns for
            // the string, minus 10, placed on the panel's bottom line.
            ctx.method_25303(client.field_1772, cd,
                    absX + w - client.field_1772.method_1727(cd) - 10, absY + h - 11, 0xFFFFFF);
        }
        // Fixed panel height, so the champion view only scrolls when the list is shorter than 90
        // pixels.
        contentH = h;
    }

    private void renderDuoChampion(class_332 ctx, int oX, int oY, DuoSlotSyncData champ,
                                   boolean eligible, int mx, int my) {
        if (champ == null) {
            ctx.method_25300(client.field_1772, "No champion data.",
                    oX + viewportW / 2,
                    oY + (listLocalY0 + listLocalY1) / 2 - 4, 0xFF_88_88_88);
            return;
        }
        int w = viewportW - 16;
        // Six pixels taller than the solo champion panel to hold the extra battle type line.
        int h = 96;
        int absX = oX + 8;
        int absY = listAbsY0 - scrollOffset;

        ctx.method_25294(absX, absY, absX + w, absY + h, 0x40_AA_00_FF);
        ctx.method_25294(absX, absY, absX + w, absY + 2,         0xFF_AA_00_FF);
        ctx.method_25294(absX, absY + h - 2, absX + w, absY + h, 0xFF_AA_00_FF);
        ctx.method_25294(absX, absY, absX + 2, absY + h,         0xFF_AA_00_FF);
        ctx.method_25294(absX + w - 2, absY, absX + w, absY + h, 0xFF_AA_00_FF);

        class_2960 badgeTex = getBadgeTexture(champ.badgeKey(), champ.hasBadge());
        if (badgeTex != null) {
            ctx.method_25290(badgeTex, absX + 8, absY + (h - BADGE_SIZE) / 2,
                    0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }
        int textX = absX + BADGE_SIZE + 22;
        int textY = absY + 8;
        ctx.method_25303(client.field_1772, "§d§lDuo Champion", textX, textY, 0xFFFFFF);
        textY += 14;

        // Same vacancy rule as duo cards: getLeadersDisplay decides, and missing names show as ?.
        if (champ.getLeadersDisplay() != null) {
            String i1 = champ.leader1Online() ? "§a●" : "§7○";
            String i2 = champ.leader2Online() ? "§a●" : "§7○";
            ctx.method_25303(client.field_1772,
                    i1 + " §e" + (champ.leader1Name() != null ? champ.leader1Name() : "?"),
                    textX, textY, 0xFFFFFF);
            textY += 10;
            ctx.method_25303(client.field_1772,
                    i2 + " §e" + (champ.leader2Name() != null ? champ.leader2Name() : "?"),
                    textX, textY, 0xFFFFFF);
            textY += 10;
            ctx.method_25303(client.field_1772,
                    "§7Battle Type: §b" + champ.battleType(), textX, textY, 0xFFFFFF);
            textY += 10;
            int integ = champ.integrity();
            String integColor = integ >= 70 ? "§a" : integ >= 40 ? "§e" : "§c";
            ctx.method_25303(client.field_1772,
                    "§7Integ: " + integColor + integ + "/100", textX, textY, 0xFFFFFF);
            textY += 12;
        } else {
            ctx.method_25303(client.field_1772,
                    "§7§oVacant — Awaiting Duo Champions!", textX, textY, 0xFFFFFF);
            textY += 22;
        }
        ctx.method_25303(client.field_1772,
                eligible ? "§a✓ You are eligible to challenge!" : "§c✗ Complete all Elite badges first",
                textX, textY, 0xFFFFFF);

        if (champ.hasCooldown() && champ.cooldownSecondsRemaining() > 0) {
            String cd = "§cCD: " + formatTime(champ.cooldownSecondsRemaining());
            ctx.method_25303(client.field_1772, cd,
                    absX + w - client.field_1772.method_1727(cd) - 10, absY + h - 11, 0xFFFFFF);
        }
        // As in renderChampion, contentH is the fixed panel height, here 96.
        contentH = h;
    }

    private void renderNpcGymCard(class_332 ctx, int oX, int oY,
                                  int xL, int yL, int w, SlotSyncData s, int mx, int my) {
        int absX = oX + xL;
        int absY = oY + yL;
        boolean hovered = mx >= absX && mx < absX + w && my >= absY && my < absY + CARD_H;

        drawCard(ctx, absX, absY, w, CARD_H, s.hasBadge());
        if (hovered) ctx.method_25294(absX + 1, absY + 1, absX + w - 1, absY + CARD_H - 1, 0x20_FF_FF_FF);
        if (s.hasBadge()) ctx.method_25294(absX, absY, absX + w, absY + 2, 0xFF_00_AA_00);

        class_2960 badgeTex = getBadgeTexture(s.badgeKey(), s.hasBadge());
        if (badgeTex != null) {
            ctx.method_25290(badgeTex, absX + 4, absY + 5,
                    0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }
        int textX = absX + BADGE_SIZE + 10;
        int textY = absY + 6;
        int textW = w - BADGE_SIZE - 22;

        MarqueeText.draw(ctx, client.field_1772,
                (s.hasBadge() ? "§a" : "§f") + s.displayName(),
                textX, textY, textW, 0xFFFFFF, true);
        // Name advances 12 here, so the leader or NPC Gym line sits at absY + 18 and the status
        // line at absY + 28.
        textY += 12;

        // A named leader is shown plainly, with no online indicator, integrity or cooldown as on
        // league cards.
        if (s.leaderName() != null && !s.leaderName().isEmpty()) {
            ctx.method_25303(client.field_1772, "§7" + s.leaderName(), textX, textY, 0xFFFFFF);
        } else {
            ctx.method_25303(client.field_1772, "§8NPC Gym", textX, textY, 0xFFFFFF);
        }
        textY += 10;
        ctx.method_25303(client.field_1772,
                s.hasBadge() ? "§aBadge Earned" : "§7§oNot Defeated",
                textX, textY, 0xFFFFFF);
        if (s.hasBadge()) {
            ctx.method_25303(client.field_1772, "§a✓", absX + w - 10, absY + 4, 0xFFFFFF);
        }
    }

    // ── Duo team info bar ────────────────────────────────────────────────────

    private int drawDuoTeamInfo(class_332 ctx, int oX, int oY, int yL,
                                SyncLeagueDataPayload data) {
        // Returns the y after the 14-pixel bar plus a 4-pixel gap, so on DUO the list starts 18
        // pixels lower.
        int h = 14;
        int absX = oX + 8;
        int absY = oY + yL;
        int w    = viewportW - 16;
        ctx.method_25294(absX, absY, absX + w, absY + h, 0x80_00_00_00);
        ctx.method_49601(absX, absY, w, h, 0xFF_50_50_50);
        String txt;
        // Null and empty team names both show the hint; the partner suffix is added only when a
        // partner name is present.
        if (data.teamName() == null || data.teamName().isEmpty()) {
            txt = "§7§oNo team — use /duo create <player> <teamName>";
        } else {
            String partner = (data.partnerName() != null && !data.partnerName().isEmpty())
                    ? "  §7· Partner: §a" + data.partnerName() : "";
            txt = "§7Team: §b" + data.teamName() + partner;
        }
        ctx.method_25300(client.field_1772, txt,
                oX + viewportW / 2, absY + 3, 0xFFFFFF);
        return yL + h + 4;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private String countOwned(SyncLeagueDataPayload data) {
        // Totals every solo, trio, duo and NPC slot plus each non-null champion, so the header
        // counts across all leagues, not only the selected one; e.g. 3 earned among 8 slots in
        // total yields 3 / 8.
        int owned = 0, total = 0;
        for (SlotSyncData s : data.gymSlots())   { total++; if (s.hasBadge()) owned++; }
        for (SlotSyncData s : data.eliteSlots()) { total++; if (s.hasBadge()) owned++; }
        if (data.champion() != null) { total++; if (data.champion().hasBadge()) owned++; }
        for (SlotSyncData s : data.trioGymSlots())   { total++; if (s.hasBadge()) owned++; }
        for (SlotSyncData s : data.trioEliteSlots()) { total++; if (s.hasBadge()) owned++; }
        if (data.trioChamp() != null) { total++; if (data.trioChamp().hasBadge()) owned++; }
        for (DuoSlotSyncData s : data.duoGymSlots())   { total++; if (s.hasBadge()) owned++; }
        for (DuoSlotSyncData s : data.duoEliteSlots()) { total++; if (s.hasBadge()) owned++; }
        if (data.duoChamp() != null) { total++; if (data.duoChamp().hasBadge()) owned++; }
        for (SlotSyncData s : data.npcGymSlots()) { total++; if (s.hasBadge()) owned++; }
        return owned + " / " + total;
    }

    private static class_2960 getBadgeTexture(String badgeKey, boolean earned) {
        // Order matters: a missing key shows UNKNOWN_BADGE even for an earned badge, and any
        // unearned badge with a key shows LOCKED_BADGE without touching the cache.
        if (badgeKey == null || badgeKey.isEmpty()) return UNKNOWN_BADGE;
        if (!earned) return LOCKED_BADGE;
        // Falls back to the unknown badge when no texture exists for the key.
        return badgeTextureCache.computeIfAbsent(badgeKey, key -> {
            // The lookup result is stored either way, so a key with no texture resolves to
            // UNKNOWN_BADGE once and later calls skip the resource check.
            class_2960 id = class_2960.method_60655("torrovel", "league/textures/badges/" + key + ".png");
            class_3300 rm = class_310.method_1551().method_1478();
            return rm.method_14486(id).isEmpty() ? UNKNOWN_BADGE : id;
        });
    }

    private static String formatTime(long seconds) {
        // E.g. 3725 seconds gives h 1, m 2, s 5 and prints 1h 2m; seconds are dropped once hours
        // appear.
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) return h + "h " + m + "m";
        // 125 gives 2m 5s and 45 gives 45s; zero prints 0s.
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    @Override
    public boolean mouseScrolled(double localX, double localY,
                                 double horizontalDelta, double verticalDelta) {
        // Only consume the scroll when the list overflows.
        int listH = listLocalY1 - listLocalY0;
        // Same overflow amount as in render; returning false reports the event as unused.
        int max = Math.max(0, contentH - listH);
        if (max <= 0) return false;
        // Each event moves 14 pixels whatever its magnitude; a positive delta lowers scrollOffset
        // toward the top, and a zero delta moves nothing but still returns true.
        int step = (int) Math.signum(verticalDelta) * 14;
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - step));
        return true;
    }

    @Override
    protected boolean handleClick(String id, int button) {
        if (id.startsWith("league:")) {
            // Text after the 7-character prefix is parsed, so league:2 selects TRINITAS; a
            // non-numeric suffix makes Integer.parseInt throw NumberFormatException.
            int idx = Integer.parseInt(id.substring(7));
            // Clicking the active league keeps the current sub-tab and scroll, while a different
            // league resets both.
            if (idx != leagueIdx) { leagueIdx = idx; subTabIdx = SUB_GYMS; scrollOffset = 0; }
            return true;
        }
        if (id.startsWith("sub:")) {
            // The prefix is 4 characters, so sub:2 selects CHAMPION.
            int idx = Integer.parseInt(id.substring(4));
            if (idx != subTabIdx) { subTabIdx = idx; scrollOffset = 0; }
            return true;
        }
        // Ids with neither prefix are reported as not handled.
        return false;
    }
}
