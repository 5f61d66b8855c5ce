/*
 * Renders the hub's quest log tab and handles its clicks. Each frame, render reads the cached
 * quest log, picks the ACTIVE, NEW or COMPLETED list, sorts it by category, lays it out as header
 * and row items, and draws only the visible part of the scrolling list above a row of tracker
 * footer buttons. While drawing, every button and row registers a hit rectangle in tab-local
 * coordinates. mouseClicked and handleClick later match clicks against those rectangles, so the
 * layout fields set by render must exist before input is handled.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubLoaderScreen;
import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.hub.TrainerHubScreen;
import com.torrovel.core.nexus.MarqueeText;
import com.torrovel.core.nexus.QuestClientNetworking;
import com.torrovel.core.nexus.QuestDataClasses;
import com.torrovel.core.nexus.QuestHistoryScreen;
import com.torrovel.core.nexus.QuestIconHelper;
import com.torrovel.core.nexus.QuestTrackerConfig;
import com.torrovel.core.nexus.QuestTrackerHud;
import com.torrovel.core.nexus.QuestTrackerPositionScreen;
import com.torrovel.core.nexus.XaeroWaypointHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;

/**
 * QUESTS tab. ACTIVE / NEW / COMPLETED sub-tabs plus a tracker-controls footer
 * (auto-track toggle, waypoint toggle when Xaero is present, tracker on/off,
 * open edit screen).
 *
 * <p>Each row is drawn as a compact single block (chain pill / step name /
 * status + npc) and right-clicking toggles HUD tracking on active rows.</p>
 */
@Environment(EnvType.CLIENT)
public final class QuestsHubTab extends AbstractHubTab {

    /**
     * Full vertical slot for one row. The drawn background is ROW_H - 4 = 48 px, and the remaining
     * 4 px act as the separator.
     */
    private static final int ROW_H          = 52;   // room for 3 lines of info plus a gap below the row
    private static final int ROW_BG_INSET   = 4;
    /**
     * Height of each category header inserted by computeLayout ahead of the first row of a
     * category.
     */
    private static final int CATEGORY_HEADER_H = 14;
    /**
     * Footer button height. The list bottom is held FOOTER_H + FOOTER_GAP = 28 px above the
     * viewport bottom.
     */
    private static final int FOOTER_H       = 22;
    private static final int FOOTER_GAP     = 6;
    private static final int LOG_BTN_W      = 32;
    private static final int LOG_BTN_H      = 14;
    /**
     * Width reserved at the right edge for the scrollbar, which listLocalX1 subtracts along with
     * its 8 px margin and a 2 px gap.
     */
    private static final int SCROLLBAR_W    = 5;

    /**
     * Indexed in parallel with SUB_TAB_LABELS by subTabIdx, and the keys drive every per-sub-tab
     * switch in this class.
     */
    private static final String[] SUB_TAB_KEYS   = { "active", "new", "completed" };
    private static final String[] SUB_TAB_LABELS = { "ACTIVE", "NEW", "COMPLETED" };

    private int subTabIdx = 0;

    /**
     * Summed height of all layout items. It is set by computeLayout and compared with the visible
     * list height to decide scrolling and whether a scrollbar is shown.
     */
    private int totalContentH = 0;
    /**
     * Rebuilt on every render for the current sub-tab. findEntry also searches it, so Log clicks
     * resolve against the list as it was last drawn.
     */
    private List<QuestDataClasses.QuestLogData.QuestEntry> sortedEntries = Collections.emptyList();

    /**
     * List bounds in tab-local coordinates, recomputed in render and reused by the input methods
     * to tell whether a click falls inside the list.
     */
    private int listLocalY0, listLocalY1;
    private int listLocalX0, listLocalX1;
    private int listAbsY0, listAbsY1;
    private boolean isDraggingScrollbar = false;

    @Environment(EnvType.CLIENT)
    private record LayoutItem(int relY, int height, boolean isHeader, String headerLabel, int entryIdx) {}

    private final List<LayoutItem> layoutItems = new ArrayList<>();

    @Override public HubTabId id() { return HubTabId.QUESTS; }
    @Override public String label() { return "QUESTS"; }

    /**
     * Only asks for the quest log. render reads the cached copy and shows a loading message until
     * it arrives.
     */
    @Override protected void fetchData() {
        QuestClientNetworking.requestQuestLogDataOnly();
    }

    /**
     * Example: two categories with five rows give 2*14 + 5*52 = 288 px of content, so a 200 px
     * view can scroll 88 px.
     */
    @Override protected int maxScroll() {
        int viewH = listLocalY1 - listLocalY0;
        return Math.max(0, totalContentH - viewH);
    }

    @Override
    public void render(class_332 ctx, int oX, int oY, int vw, int vh, int mx, int my, float delta) {
        this.viewportW = vw;
        this.viewportH = vh;
        // Hit rects are rebuilt from scratch during this frame, so stale buttons from a previous
        // sub-tab or scroll position never stay clickable.
        hits.clear();
        QuestDataClasses.QuestLogData log = QuestClientNetworking.getCachedQuestLog();
        int activeN = log != null && log.activeEntries   != null ? log.activeEntries.size()   : 0;
        int doneN   = log != null && log.completedEntries != null ? log.completedEntries.size() : 0;

        int afterHeader = drawHeader(ctx, oX, oY, "QUEST LOG", activeN + " active · " + doneN + " completed");
        int afterTabs   = drawSubTabs(ctx, oX, oY, afterHeader, SUB_TAB_LABELS, subTabIdx, mx, my, "subtab");

        String hint = switch (SUB_TAB_KEYS[subTabIdx]) {
            case "active"    -> "Right-click to track on HUD · Click \"Log\" for dialog history";
            case "completed" -> "Click \"Log\" to revisit a chain's dialog history";
            case "new"       -> "Story chains you can pick up — talk to the listed NPC";
            default          -> "";
        };
        int hintY = afterTabs + 2;
        ctx.method_25300(client.field_1772, hint, oX + vw / 2, oY + hintY, 0xFF888888);

        // The list is inset 8 px on the left and stops before the scrollbar column on the right.
        // Its top sits 11 px under the hint line.
        listLocalX0 = 8;
        listLocalX1 = vw - 8 - SCROLLBAR_W - 2;
        listLocalY0 = hintY + 11;
        listLocalY1 = vh - FOOTER_H - FOOTER_GAP;
        listAbsY0 = oY + listLocalY0;
        listAbsY1 = oY + listLocalY1;

        // The footer is drawn before the loading and empty checks so its buttons stay usable while
        // there is nothing to list.
        renderFooter(ctx, oX, oY, mx, my);

        if (log == null) {
            drawEmptyState(ctx, oX, oY, "Loading quest log...");
            return;
        }

        // Sorting and layout are redone on every frame, so new server data or a sub-tab switch
        // shows up at once with no cache to invalidate.
        sortedEntries = buildSortedEntries(log);
        if (sortedEntries.isEmpty()) {
            String msg = switch (SUB_TAB_KEYS[subTabIdx]) {
                case "completed" -> "No completed quests.";
                case "new"       -> "No new chains available right now.";
                default          -> "No active quests.";
            };
            ctx.method_25300(client.field_1772, msg, oX + vw / 2, oY + (listLocalY0 + listLocalY1) / 2 - 4, 0xFF888888);
            return;
        }

        computeLayout();
        int viewH  = listLocalY1 - listLocalY0;
        int maxS   = Math.max(0, totalContentH - viewH);
        // The stored offset is clamped against the fresh content height, because the list may have
        // shrunk since the last scroll.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, maxS);

        boolean hasLogButton = "active".equals(SUB_TAB_KEYS[subTabIdx])
                             || "completed".equals(SUB_TAB_KEYS[subTabIdx]);
        String activeKey = SUB_TAB_KEYS[subTabIdx];

        // Clips drawing to the list rectangle so rows partly scrolled out are cut at the edges. It
        // is closed after the loop.
        ctx.method_44379(oX + listLocalX0, listAbsY0, oX + listLocalX1, listAbsY1);

        for (LayoutItem it : layoutItems) {
            // Converts the item's content position to a local screen position. Items wholly above
            // the view are skipped, and because layoutItems are in ascending relY order, the first
            // item below the view ends the loop.
            int yL = listLocalY0 + it.relY - scrollOffset;
            if (yL + it.height < listLocalY0) continue;
            if (yL > listLocalY1) break;

            if (it.isHeader) {
                ctx.method_25303(client.field_1772,
                        "§e§l▸ " + it.headerLabel,
                        oX + listLocalX0 + 2, oY + yL + 4, 0xFFFF55);
                continue;
            }
            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(it.entryIdx);
            drawQuestRow(ctx, oX, oY, yL, entry, hasLogButton, activeKey, mx, my);
        }
        ctx.method_44380();

        if (totalContentH > viewH) {
            drawScrollbar(ctx, oX + vw - 8 - 4,
                    listAbsY0, listAbsY1, totalContentH, viewH);
        }
    }

    private void drawQuestRow(class_332 ctx, int oX, int oY, int yLocal,
                              QuestDataClasses.QuestLogData.QuestEntry entry,
                              boolean hasLogButton, String activeKey, int mx, int my) {
        int rowW     = listLocalX1 - listLocalX0;
        int rowAbsX  = oX + listLocalX0;
        int rowAbsY  = oY + yLocal;
        // Example: with ROW_H 52 the background is 48 px tall. Later checks such as the NPC fit
        // test and the Log button centring use this height.
        int rowBgH   = ROW_H - 4;     // leave a 4px gap below for row separation

        ctx.method_25294(rowAbsX, rowAbsY, rowAbsX + rowW, rowAbsY + rowBgH, HubColors.panelBg());

        // Border — accent if ready-to-complete, neutral otherwise.
        int border = entry.readyToComplete ? HubColors.accent() : 0xFF505050;
        // Four 1 px fills trace the top, bottom, left and right edges of the row background.
        ctx.method_25294(rowAbsX, rowAbsY,           rowAbsX + rowW, rowAbsY + 1,           border);
        ctx.method_25294(rowAbsX, rowAbsY + rowBgH - 1, rowAbsX + rowW, rowAbsY + rowBgH,   border);
        ctx.method_25294(rowAbsX, rowAbsY,           rowAbsX + 1,    rowAbsY + rowBgH,      border);
        ctx.method_25294(rowAbsX + rowW - 1, rowAbsY, rowAbsX + rowW, rowAbsY + rowBgH,     border);

        int innerPad = 4;
        // Quest icon on the left edge of the row.
        QuestIconHelper.drawQuestIcon(ctx, entry.icon, rowAbsX + innerPad, rowAbsY + innerPad);
        // Text begins after the 4 px padding, a 16 px icon column and a 4 px gap, so 24 px from
        // the row's left edge.
        int textStartX = rowAbsX + innerPad + 16 + 4;
        // If the row has a Log button, leave room for it on the right.
        int textRightX = hasLogButton
                ? rowAbsX + rowW - LOG_BTN_W - 6
                : rowAbsX + rowW - 6;
        // Never narrower than 40 px, so very small viewports still give the marquee text a usable
        // width.
        int textWidth  = Math.max(40, textRightX - textStartX);

        // Chain pill — chain name in gold. In the ACTIVE sub-tab,
        // prefix tracked quests with a tracker glyph so the
        // player can see at a glance which rows are pinned to the HUD.
        if (entry.chainName != null && !entry.chainName.isEmpty()) {
            String prefix = "";
            if ("active".equals(activeKey)
                    && QuestTrackerConfig.get().isTracked(entry.chainId)) {
                prefix = "§b⊙ ";
            }
            MarqueeText.draw(ctx, client.field_1772,
                    prefix + "§6[" + entry.chainName + "]",
                    textStartX, rowAbsY + innerPad - 2, textWidth, 0xFFAA00, true);
        }

        // Step name row. Color shifts by sub-tab.
        int nameColor = switch (activeKey) {
            case "completed" -> 0x55FF55;
            case "new"       -> 0xFFFF55;
            default          -> 0xFFFFFF;
        };
        // NEW rows carry the chain name here, and the chain id is the fallback when no name is
        // set.
        String stepName = entry.name != null ? entry.name : entry.chainId;
        MarqueeText.draw(ctx, client.field_1772, stepName,
                textStartX, rowAbsY + innerPad + 8, textWidth, nameColor, true);

        // Description / objectives / npc row (smaller).
        int infoY = rowAbsY + innerPad + 18;
        // Active quests with objectives can take two info lines, description and then progress. In
        // that case infoY reaches 42, so the NPC line no longer fits and is hidden.
        if ("active".equals(activeKey) && entry.objectives != null && !entry.objectives.isEmpty()) {
            if (entry.description != null && !entry.description.isEmpty()) {
                MarqueeText.draw(ctx, client.field_1772, "§7" + entry.description, textStartX, infoY, textWidth, 0xAAAAAA, true);
                infoY += 10;
            }
            StringBuilder objLine = new StringBuilder();
            for (int oi = 0; oi < entry.objectives.size(); oi++) {
                QuestDataClasses.QuestLogData.ObjectiveProgress obj = entry.objectives.get(oi);
                if (oi > 0) objLine.append("  ");
                // An objective counts as done once current reaches target. For example, 3 of 5
                // shows as a grey circle followed by 3/5, and 5 of 5 shows a green check.
                String status = (obj.current >= obj.target) ? "§a✓" : "§7○";
                objLine.append(status).append(" §e").append(obj.current).append("/").append(obj.target);
            }
            MarqueeText.draw(ctx, client.field_1772, objLine.toString(), textStartX, infoY, textWidth, 0xAAAAAA, true);
            infoY += 10;
        } else if (entry.description != null && !entry.description.isEmpty()) {
            MarqueeText.draw(ctx, client.field_1772, "§7" + entry.description, textStartX, infoY, textWidth, 0xAAAAAA, true);
            infoY += 10;
        }

        // Turn-in NPC row — included on active and new, only if it still fits in the row.
        boolean showNpc = ("active".equals(activeKey) || "new".equals(activeKey))
                && entry.turnInNpcName != null && !entry.turnInNpcName.isEmpty();
        if (showNpc && infoY < rowAbsY + rowBgH - 8) {
            String npcInfo = "§b→ " + entry.turnInNpcName;
            // Coordinates are appended only when all three are present, and each is truncated to
            // its integer part.
            if (entry.turnInNpcX != null && entry.turnInNpcY != null && entry.turnInNpcZ != null) {
                npcInfo += " §7(§f" + entry.turnInNpcX.intValue() + "§7, §f" + entry.turnInNpcY.intValue()
                        + "§7, §f" + entry.turnInNpcZ.intValue() + "§7)";
            }
            MarqueeText.draw(ctx, client.field_1772, npcInfo, textStartX, infoY, textWidth, 0x55FFFF, true);
        }

        // Completed sub-tab: "Xd ago" timestamp pinned bottom-right.
        if ("completed".equals(activeKey) && entry.completedAt > 0L) {
            String timeAgo = formatTimeAgo(entry.completedAt);
            int twAgo = client.field_1772.method_1727(timeAgo);
            ctx.method_25303(client.field_1772, "§7" + timeAgo,
                    rowAbsX + rowW - twAgo - 8, rowAbsY + rowBgH - 11, 0x888888);
        }

        // Log button (active + completed sub-tabs).
        if (hasLogButton) {
            // Horizontally the button ends 4 px inside the row's right edge. Vertically it is
            // centred in the 48 px background, (48 - 14) / 2 = 17 px down.
            int btnLocalX = listLocalX0 + rowW - LOG_BTN_W - innerPad;
            int btnLocalY = yLocal + (rowBgH - LOG_BTN_H) / 2;
            int btnAbsX   = oX + btnLocalX;
            int btnAbsY   = oY + btnLocalY;
            boolean hovered = mx >= btnAbsX && mx < btnAbsX + LOG_BTN_W
                           && my >= btnAbsY && my < btnAbsY + LOG_BTN_H;
            int bg = hovered ? HubColors.buttonBgHover() : HubColors.buttonBg();
            ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + LOG_BTN_W, btnAbsY + LOG_BTN_H, bg);
            ctx.method_49601(btnAbsX, btnAbsY, LOG_BTN_W, LOG_BTN_H, 0xFF000000);
            ctx.method_25300(client.field_1772, "Log",
                    btnAbsX + LOG_BTN_W / 2, btnAbsY + (LOG_BTN_H - 8) / 2,
                    hovered ? 0xFFFFFFFF : 0xFFCCCCCC);
            // Stored in tab-local coordinates, matching the localX and localY that mouseClicked
            // receives. The chain id after the prefix is recovered there.
            if (entry.chainId != null) hits.add(new HitRect(btnLocalX, btnLocalY, LOG_BTN_W, LOG_BTN_H, "log:" + entry.chainId));
        }

        // Hit rect for the row itself (right-click toggles tracking).
        if ("active".equals(activeKey)) {
            int trackLocalX = listLocalX0;
            int trackLocalY = yLocal;
            // The tracking area stops short of the Log button plus an 8 px margin, so a
            // right-click on the button does not also toggle tracking.
            int trackW = rowW - (hasLogButton ? LOG_BTN_W + 8 : 0);
            if (entry.chainId != null) hits.add(new HitRect(trackLocalX, trackLocalY, trackW, rowBgH, "track:" + entry.chainId));
        }
    }

    // ── Footer ────────────────────────────────────────────────────────

    private void renderFooter(class_332 ctx, int oX, int oY, int mx, int my) {
        boolean hasXaero = XaeroWaypointHelper.isAvailable();
        // The waypoint toggle exists only when the helper reports availability, so there are three
        // or four equal buttons.
        int btnCount = hasXaero ? 4 : 3;
        int avail = viewportW - 8 * 2;
        int gap = 4;
        // Example: a 300 px viewport leaves 284 px; with four buttons and three 4 px gaps, each is
        // (284 - 12) / 4 = 68 px wide.
        int btnW = (avail - gap * (btnCount - 1)) / btnCount;
        int btnH = FOOTER_H;
        int footerLocalY = viewportH - FOOTER_H;

        int x = 8;
        var cfg = QuestTrackerConfig.get();

        // Buttons are laid out left to right: auto-track, optional waypoints, tracker on/off, and
        // edit. Each hit id is handled in handleClick.
        drawFooterButton(ctx, oX, oY, x, footerLocalY, btnW, btnH,
                cfg.autoTrackNew ? "§aAuto-Track: ON" : "§cAuto-Track: OFF",
                "footer:autotrack", mx, my);
        x += btnW + gap;

        if (hasXaero) {
            drawFooterButton(ctx, oX, oY, x, footerLocalY, btnW, btnH,
                    XaeroWaypointHelper.isEnabled() ? "§aWaypoints: ON" : "§cWaypoints: OFF",
                    "footer:waypoints", mx, my);
            x += btnW + gap;
        }

        drawFooterButton(ctx, oX, oY, x, footerLocalY, btnW, btnH,
                cfg.enabled ? "§aTracker: ON" : "§cTracker: OFF",
                "footer:tracker", mx, my);
        x += btnW + gap;

        drawFooterButton(ctx, oX, oY, x, footerLocalY, btnW, btnH,
                "Edit Tracker",
                "footer:edit", mx, my);
    }

    private void drawFooterButton(class_332 ctx, int oX, int oY,
                                  int xL, int yL, int w, int h, String label,
                                  String hitId, int mx, int my) {
        int absX = oX + xL, absY = oY + yL;
        boolean hovered = mx >= absX && mx < absX + w && my >= absY && my < absY + h;
        ctx.method_25294(absX, absY, absX + w, absY + h, hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
        ctx.method_49601(absX, absY, w, h, 0xFF000000);
        ctx.method_25300(client.field_1772, label, absX + w / 2, absY + (h - 8) / 2, 0xFFFFFFFF);
        // Registers the hit rect in local coordinates so the generic left-click loop in
        // mouseClicked can route the id to handleClick.
        hits.add(new HitRect(xL, yL, w, h, hitId));
    }

    // ── Sort / layout ─────────────────────────────────────────────────

    private List<QuestDataClasses.QuestLogData.QuestEntry> buildSortedEntries(QuestDataClasses.QuestLogData log) {
        // Completed and active lists are copied before sorting, so the cached log's own lists keep
        // their order. NEW rows are built fresh from the featured entries.
        List<QuestDataClasses.QuestLogData.QuestEntry> entries = switch (SUB_TAB_KEYS[subTabIdx]) {
            case "completed" -> log.completedEntries != null ? new ArrayList<>(log.completedEntries) : new ArrayList<>();
            case "new"       -> buildFeaturedAsEntries(log);
            default          -> log.activeEntries != null ? new ArrayList<>(log.activeEntries) : new ArrayList<>();
        };
        // Orders by main, then side, then every other category, with ties broken by lowercase
        // category name. The sort is stable, so rows inside a category keep their incoming order.
        entries.sort(Comparator
                .comparing((QuestDataClasses.QuestLogData.QuestEntry e) -> getCategoryPriority(e.category))
                .thenComparing(e -> e.category != null ? e.category.toLowerCase() : ""));
        return entries;
    }

    /**
     * Adapts featured chains to the QuestEntry shape drawQuestRow expects. The chain name doubles
     * as the step name, and the NPC fields become the turn-in fields.
     */
    private List<QuestDataClasses.QuestLogData.QuestEntry> buildFeaturedAsEntries(QuestDataClasses.QuestLogData log) {
        List<QuestDataClasses.QuestLogData.QuestEntry> result = new ArrayList<>();
        if (log.featuredEntries == null) return result;
        for (QuestDataClasses.QuestLogData.FeaturedEntry fe : log.featuredEntries) {
            QuestDataClasses.QuestLogData.QuestEntry qe = new QuestDataClasses.QuestLogData.QuestEntry();
            qe.chainId    = fe.chainId;
            qe.chainName  = fe.chainName;
            qe.icon       = fe.icon;
            qe.category   = fe.category;
            qe.name       = fe.chainName;
            qe.description = fe.description;
            qe.turnInNpcName = fe.npcName;
            qe.turnInNpcX = fe.npcX;
            qe.turnInNpcY = fe.npcY;
            qe.turnInNpcZ = fe.npcZ;
            result.add(qe);
        }
        return result;
    }

    private static int getCategoryPriority(String category) {
        // A null category is ranked as main, matching how computeLayout groups it.
        String cat = category != null ? category.toLowerCase() : "main";
        return switch (cat) { case "main" -> 0; case "side" -> 1; default -> 2; };
    }

    private static String getCategoryDisplayName(String category) {
        if (category == null || category.isEmpty()) return "Main";
        // Capitalises only the first letter, so "SIDE" or "side" becomes "Side".
        return category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
    }

    /**
     * Inserts a header whenever the lowercase category changes. Because entries are sorted by
     * category first, each category gets one header. Example: main, main, side gives a header at
     * 0, rows at 14 and 66, a header at 118, a row at 132, and a total of 184.
     */
    private void computeLayout() {
        layoutItems.clear();
        if (sortedEntries.isEmpty()) { totalContentH = 0; return; }
        int y = 0;
        String lastCat = null;
        for (int i = 0; i < sortedEntries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry e = sortedEntries.get(i);
            String cat = e.category != null ? e.category.toLowerCase() : "main";
            if (!cat.equals(lastCat)) {
                layoutItems.add(new LayoutItem(y, CATEGORY_HEADER_H, true, getCategoryDisplayName(e.category), -1));
                y += CATEGORY_HEADER_H;
                lastCat = cat;
            }
            layoutItems.add(new LayoutItem(y, ROW_H, false, null, i));
            y += ROW_H;
        }
        totalContentH = y;
    }

    /**
     * Integer division truncates at each unit. For example, 90,000,000 ms is 25 h and so reads "1d
     * ago". A timestamp in the future gives a non-positive difference and reads "Just now".
     */
    private static String formatTimeAgo(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        long s = diff / 1000;
        long m = s / 60;
        long h = m / 60;
        long d = h / 24;
        if (d > 0) return d + "d ago";
        if (h > 0) return h + "h ago";
        if (m > 0) return m + "m ago";
        return "Just now";
    }

    // ── Input ─────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        // Row and Log hit rects only count inside the visible list area.
        boolean inList = localY >= listLocalY0 && localY < listLocalY1;
        // Right-click row toggles tracker pin
        if (button == 1 && inList) {
            // Row hit rects from rows clipped at the list edges still exist, and the inList test
            // above keeps clicks outside the visible list from reaching them.
            for (HitRect rect : hits) {
                if (rect.id().startsWith("track:") && rect.contains(localX, localY)) {
                    String chainId = rect.id().substring("track:".length());
                    var cfg = QuestTrackerConfig.get();
                    cfg.toggleTracking(chainId);
                    // Tracking changes can change which quest the waypoint targets, so it is
                    // refreshed right after the toggle.
                    QuestTrackerHud.refreshXaeroWaypoint();
                    // Sound needs a player; the tracking change already happened even without one.
                    if (client != null && client.field_1724 != null) {
                        client.field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                    }
                    return true;
                }
            }
        }
        // Left-click Log button opens dialog history
        if (button == 0 && inList) {
            for (HitRect rect : hits) {
                if (rect.id().startsWith("log:") && rect.contains(localX, localY)) {
                    String chainId = rect.id().substring("log:".length());
                    QuestDataClasses.QuestLogData.QuestEntry entry = findEntry(chainId);
                    String name = entry != null && entry.chainName != null ? entry.chainName : chainId;
                    if (client != null && client.field_1724 != null) {
                        client.field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                        // The history screen receives a loader for this tab with the current
                        // backpack tab as its parent, so the player can return here.
                        int bpTab = currentBackpackTab();
                        client.method_1507(new QuestHistoryScreen(
                                new HubLoaderScreen(HubTabId.QUESTS, bpTab), chainId, name));
                    }
                    return true;
                }
            }
        }
        // Handles footer and sub-tab ids. Track and Log ids also pass through here, but
        // handleClick returns false for them.
        if (button == 0) {
            for (HitRect rect : hits) {
                if (rect.contains(localX, localY) && handleClick(rect.id(), button)) return true;
            }
        }
        if (button == 0 && totalContentH > listLocalY1 - listLocalY0) {
            // Matches the x where render draws the scrollbar, 12 px in from the right edge, with a
            // 4 px wide grab strip.
            int barLocalX = viewportW - 8 - 4;
            if (localX >= barLocalX && localX < barLocalX + 4
                    && localY >= listLocalY0 && localY < listLocalY1) {
                isDraggingScrollbar = true;
                updateScrollFromLocalY(localY);
                return true;
            }
        }
        return false;
    }

    @Override public boolean mouseReleased(double localX, double localY, int button) {
        if (button == 0) isDraggingScrollbar = false;
        // Returns false after ending a drag so the release can still reach other handlers.
        return false;
    }

    @Override public boolean mouseDragged(double localX, double localY, int button, double dx, double dy) {
        if (isDraggingScrollbar && button == 0) { updateScrollFromLocalY(localY); return true; }
        return false;
    }

    /**
     * Maps the pointer's position within the list height straight to a scroll offset, clamped to
     * the ends. Example: a 200 px view, 88 px of scroll, and the pointer 100 px down give 44.
     */
    private void updateScrollFromLocalY(double localY) {
        int viewH = listLocalY1 - listLocalY0;
        int maxS  = Math.max(0, totalContentH - viewH);
        if (maxS <= 0) return;
        float ratio = (float) (localY - listLocalY0) / Math.max(1, viewH);
        ratio = class_3532.method_15363(ratio, 0f, 1f);
        scrollOffset = Math.round(ratio * maxS);
    }

    private QuestDataClasses.QuestLogData.QuestEntry findEntry(String chainId) {
        for (QuestDataClasses.QuestLogData.QuestEntry e : sortedEntries) {
            if (chainId.equals(e.chainId)) return e;
        }
        return null;
    }

    /**
     * Falls back to tab 1 when the current screen is not a TrainerHubScreen.
     */
    private int currentBackpackTab() {
        if (client != null && client.field_1755 instanceof TrainerHubScreen ths) {
            return ths.method_17577().getBackpackTab();
        }
        return 1;
    }

    @Override
    protected boolean handleClick(String id, int button) {
        if (id.startsWith("subtab:")) {
            // Switching sub-tabs resets scrolling and any scrollbar drag, since the new list has a
            // different height.
            subTabIdx = Integer.parseInt(id.substring("subtab:".length()));
            scrollOffset = 0;
            isDraggingScrollbar = false;
            return true;
        }
        if (id.equals("footer:autotrack")) {
            var cfg = QuestTrackerConfig.get();
            // Auto-track and tracker toggles are saved at once. The waypoint toggle goes through
            // the helper instead.
            cfg.autoTrackNew = !cfg.autoTrackNew;
            QuestTrackerConfig.save();
            return true;
        }
        if (id.equals("footer:waypoints")) {
            XaeroWaypointHelper.setEnabled(!XaeroWaypointHelper.isEnabled());
            return true;
        }
        if (id.equals("footer:tracker")) {
            var cfg = QuestTrackerConfig.get();
            cfg.enabled = !cfg.enabled;
            QuestTrackerConfig.save();
            return true;
        }
        if (id.equals("footer:edit")) {
            if (client != null && client.field_1724 != null) {
                int bpTab = currentBackpackTab();
                client.method_1507(new QuestTrackerPositionScreen(
                        new HubLoaderScreen(HubTabId.QUESTS, bpTab)));
            }
            return true;
        }
        return false;
    }
}
