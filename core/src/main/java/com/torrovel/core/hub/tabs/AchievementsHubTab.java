package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.legends.LegendsClientCache;
import com.torrovel.core.legends.LegendsClientNetworking;
import com.torrovel.core.legends.model.Achievement;
import com.torrovel.core.legends.model.AchievementProgress;
import com.torrovel.core.legends.model.AchievementTier;
import com.torrovel.core.legends.model.CategorySpec;
import com.torrovel.core.legends.model.Stage;
import com.torrovel.core.legends.model.StageProgress;
import com.torrovel.core.nexus.MarqueeText;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

/**
 * The Achievements tab of the hub. Owns its own scroll, sidebar
 * selection, and click routing. Achievement definitions and progress are
 * read from {@link com.torrovel.core.legends.LegendsClientCache}.
 */
@Environment(EnvType.CLIENT)
public final class AchievementsHubTab extends AbstractHubTab {

    /* ── Layout ── */
    private static final int SIDEBAR_W = 96;
    private static final int TAB_H = 16;
    private static final int CARD_H = 50;
    private static final int CARD_GAP = 3;
    private static final int CATEGORY_HEADER_H = 14;
    private static final int CARD_MARGIN_X = 6;
    // Width reserved for a scrollbar next to scrollable content.
    private static final int SCROLLBAR_W = 5;

    /* ── "All" sidebar pseudo-key ── */
    private static final String ALL_TAB_KEY = "all";
    private static final String ALL_TAB_LABEL = "All";

    /* ── Body clip rect (mutated per-render) ── */
    private int bodyLocalLeft;
    private int bodyLocalTop;
    private int bodyLocalRight;
    private int bodyLocalBottom;
    private int cardsLocalRight;  // right edge of the card area, leaving room for the scrollbar

    /* ── Scroll state ── */
    private int sidebarScrollOffset = 0;  // vertical offset for the sidebar list
    private int contentHeight = 0;         // total laid-out card height (body)

    /* ── Tab state ──
       Single-axis sidebar: top-level category only. "All" shows every
       section in one scrollable list. */
    private String selectedTopCategory = ALL_TAB_KEY;

    /* ── Animation ── */
    private long animMs = 0L;

    @Override public HubTabId id() { return HubTabId.ACHIEVEMENTS; }
    @Override public String label() { return "ACHIEVEMENTS"; }

    @Override
    protected void fetchData() {
        // Request a fresh state snapshot from the server.
        LegendsClientNetworking.sendRequestState();
    }

    @Override
    public void tick() {
        animMs += 50L;
    }

    /* ── Render entry ── */

    @Override
    public void render(class_332 ctx, int originX, int originY, int viewWidth, int viewHeight,
                       int mouseX, int mouseY, float delta) {
        this.viewportW = viewWidth;
        this.viewportH = viewHeight;
        // Hit rects are rebuilt every frame, so clicks only ever match what was drawn in the last
        // render.
        hits.clear();

        // Header (title + claimed count)
        int[] totals = LegendsClientCache.get().totals();
        String subtitle = totals[0] + " / " + totals[1] + " claimed";
        int afterHeader = drawHeader(ctx, originX, originY, "ACHIEVEMENTS", subtitle);

        // Body region (below header + divider). Cards fill the full width
        // to the right of the sidebar.
        bodyLocalLeft   = SIDEBAR_W;
        bodyLocalRight  = viewWidth;
        bodyLocalTop    = afterHeader;
        bodyLocalBottom = viewHeight - 4;
        // Leaves the 5 px scrollbar plus a 4 px gap. Example: viewWidth 300 gives 291.
        cardsLocalRight = bodyLocalRight - SCROLLBAR_W - 4;

        // Rebuild only after the body bounds above are set, because the scroll clamp inside reads
        // bodyLocalTop and bodyLocalBottom; the card loop below reads the layout it produces.
        rebuildLayout();

        // Sidebar (scrollable top-level category list).
        renderSidebar(ctx, originX, originY, mouseX, mouseY);

        // Body (scrollable content).
        int bodyAbsLeft   = originX + bodyLocalLeft;
        int bodyAbsTop    = originY + bodyLocalTop;
        int bodyAbsBottom = originY + bodyLocalBottom;
        int cardsAbsRight = originX + cardsLocalRight;

        // Cards clip to the card area, not the scrollbar column; this must stay paired with the
        // release at the end of the loop.
        ctx.method_44379(bodyAbsLeft, bodyAbsTop, cardsAbsRight, bodyAbsBottom);

        if (cardLayout.isEmpty()) {
            // Centered placeholder when the selected category has no entries.
            ctx.method_25300(client.field_1772, "Nothing in this category yet.",
                (bodyAbsLeft + cardsAbsRight) / 2, bodyAbsTop + 20, 0xFF888888);
        }

        for (CardLayout entry : cardLayout) {
            int yTopAbs   = bodyAbsTop   + entry.relY - scrollOffset;
            int yTopLocal = bodyLocalTop + entry.relY - scrollOffset;
            if (entry.categoryName != null) {
                // Rows wholly outside the body are skipped; partly visible ones are trimmed by the
                // clip.
                if (yTopAbs + CATEGORY_HEADER_H < bodyAbsTop || yTopAbs > bodyAbsBottom) continue;
                ctx.method_25303(client.field_1772, "§l" + entry.categoryName,
                    bodyAbsLeft + CARD_MARGIN_X, yTopAbs + 3, 0xFFFFFFFF);
            } else {
                if (yTopAbs + CARD_H < bodyAbsTop || yTopAbs > bodyAbsBottom) continue;
                renderCard(ctx, originX, originY, entry.achievement, entry.stageIndex,
                    bodyLocalLeft + CARD_MARGIN_X, yTopLocal, mouseX, mouseY);
            }
        }

        ctx.method_44380();

        // Draw scrollbar only when content exceeds view.
        int bodyH = bodyLocalBottom - bodyLocalTop;
        if (contentHeight > bodyH) {
            int sbAbsX = originX + bodyLocalRight - SCROLLBAR_W - 2;
            drawScrollbar(ctx, sbAbsX, bodyAbsTop, bodyAbsBottom,
                contentHeight, bodyH);
        }
    }

    private void renderSidebar(class_332 ctx, int originX, int originY, int mouseX, int mouseY) {
        int sbAbsLeft   = originX;
        int sbAbsTop    = originY + bodyLocalTop;
        int sbAbsBottom = originY + bodyLocalBottom;
        // Right-edge hairline only.
        ctx.method_25294(sbAbsLeft + SIDEBAR_W - 1, sbAbsTop, sbAbsLeft + SIDEBAR_W, sbAbsBottom, 0xFF000000);

        // pulse stays in 0..1. With animMs rising 50 per tick, one cycle is 2π / 0.005 ≈ 1257 ms.
        float pulse = (float) (0.5 + 0.5 * Math.sin(animMs * 0.005));

        LegendsClientCache cache = LegendsClientCache.get();
        java.util.List<CategorySpec> tops = cache.topTabs();

        // Top-level sidebar entries: "All" first (shows every section in one
        // scrollable list), then one per authored top-level category.
        int totalTabs = 1 + tops.size();
        int vHeight = bodyLocalBottom - bodyLocalTop;
        int sidebarContentH = totalTabs * TAB_H;
        int maxSidebarScroll = Math.max(0, sidebarContentH - vHeight);
        // The tab list can shrink between frames, so the stored offset is re-clamped before use.
        sidebarScrollOffset = class_3532.method_15340(sidebarScrollOffset, 0, maxSidebarScroll);

        // Scrollbar width reserved when needed. Selected-tab bg + label are
        // clipped to (sidebar width − scrollbar width) so the active-tab
        // highlight never bleeds under the scrollbar.
        boolean needSidebarScrollbar = sidebarContentH > vHeight;
        // The extra 1 px is the right-edge hairline.
        int sidebarUsableW = SIDEBAR_W - 1 - (needSidebarScrollbar ? SCROLLBAR_W : 0);

        // Clip sidebar entries to the body viewport so scrolled-off entries
        // never flood the title bar above (bodyLocalTop).
        ctx.method_44379(sbAbsLeft, sbAbsTop, sbAbsLeft + SIDEBAR_W - 1, sbAbsBottom);
        for (int i = 0; i < totalTabs; i++) {
            final String key;
            final String label;
            if (i == 0) {
                key = ALL_TAB_KEY;
                label = ALL_TAB_LABEL;
            } else {
                CategorySpec top = tops.get(i - 1);
                key = top.key;
                label = cache.sidebarLabelFor(top);
            }

            // Example: i = 2 with the sidebar scrolled by 10 puts the tab at bodyLocalTop + 22.
            int tabLocalY = bodyLocalTop + i * TAB_H - sidebarScrollOffset;
            int tabAbsY = originY + tabLocalY;
            // Sidebar-specific cull on top of the scissor. This still
            // matters for the hit-rect registration below — we don't want
            // off-screen tabs to register clicks.
            if (tabAbsY + TAB_H <= sbAbsTop) continue;
            // Tabs only grow in y, so once one starts below the viewport no later one can be
            // visible.
            if (tabAbsY >= sbAbsBottom) break;

            boolean active = selectedTopCategory.equals(key);
            boolean hover  = mouseX >= sbAbsLeft && mouseX < sbAbsLeft + sidebarUsableW
                          && mouseY >= tabAbsY    && mouseY < tabAbsY   + TAB_H
                          && mouseY >= sbAbsTop   && mouseY < sbAbsBottom;

            int bg = active ? HubColors.buttonBg()
                   : hover  ? HubColors.buttonBgHover()
                   : 0x00000000;
            if (bg != 0) {
                ctx.method_25294(sbAbsLeft, tabAbsY,
                         sbAbsLeft + sidebarUsableW, tabAbsY + TAB_H, bg);
            }
            if (active) {
                ctx.method_25294(sbAbsLeft, tabAbsY, sbAbsLeft + 2, tabAbsY + TAB_H, HubColors.accent());
            }

            int color = active ? 0xFFFFFFFF : hover ? 0xFFDDDDDD : 0xFFCCCCCC;
            ctx.method_25303(client.field_1772,
                (active ? "§l" : "") + label,
                sbAbsLeft + CARD_MARGIN_X, tabAbsY + 5, color);

            // Pulsing-gold dot on tabs with any claimable stage (visible
            // alpha 0xA0-0xFF).
            if (hasClaimableForTab(key)) {
                // pulse 0 gives alpha 0xA0 (160) and pulse 1 gives 0xFF (255); the outer halo uses
                // half that, 80 to 127.
                int alpha = 0xA0 + (int) ((0xFF - 0xA0) * pulse);
                int dotColor = (alpha << 24) | 0xFFD24A;
                int outer = ((alpha / 2) << 24) | 0xFFD24A;
                int dx = sbAbsLeft + sidebarUsableW - 8;
                int dy = tabAbsY + TAB_H / 2;
                ctx.method_25294(dx - 3, dy - 3, dx + 3, dy + 3, outer);
                ctx.method_25294(dx - 2, dy - 2, dx + 2, dy + 2, dotColor);
            }

            // Clamp hit-rect to the visible body viewport so partly
            // scrolled-off tabs only register clicks where they are drawn.
            int hitTopLocal    = Math.max(tabLocalY, bodyLocalTop);
            // Example: a tab spanning bodyLocalTop - 6 to bodyLocalTop + 10 registers only its
            // lower 10 px.
            int hitBottomLocal = Math.min(tabLocalY + TAB_H, bodyLocalBottom);
            if (hitBottomLocal > hitTopLocal) {
                // Hit rects are local to the tab origin, so the sidebar starts at x = 0.
                hits.add(new HitRect(0, hitTopLocal, sidebarUsableW, hitBottomLocal - hitTopLocal,
                    "tab:" + key));
            }
        }
        ctx.method_44380();

        if (needSidebarScrollbar) {
            int sbX = sbAbsLeft + SIDEBAR_W - 1 - SCROLLBAR_W;
            drawScrollbar(ctx, sbX, sbAbsTop, sbAbsBottom,
                sidebarContentH, vHeight, sidebarScrollOffset);
        }
    }

    /* ── Layout rebuild ── */

    @Environment(EnvType.CLIENT)
    private record CardLayout(Achievement achievement, int stageIndex, int relY, String categoryName) {}
    private final java.util.List<CardLayout> cardLayout = new java.util.ArrayList<>();

    private void rebuildLayout() {
        cardLayout.clear();
        int y = 0;

        LegendsClientCache cache = LegendsClientCache.get();
        java.util.List<CategorySpec> tops = cache.topTabs();

        // Flat single-list layout: filter sections by top-level category and
        // concatenate them under their own sub-header. "All" shows every
        // section. Scroll wheel + scrollbar handle overflow.
        for (CategorySpec top : tops) {
            // The key "all" is reserved for the pseudo-entry; a category using it would also match
            // this check and show every section.
            if (!ALL_TAB_KEY.equals(selectedTopCategory) && !selectedTopCategory.equals(top.key)) continue;
            java.util.Map<String, java.util.List<Achievement>> sections = cache.sectionsForTab(top.key);
            for (java.util.Map.Entry<String, java.util.List<Achievement>> section : sections.entrySet()) {
                // A header row is one with a non-null categoryName (achievement null, stageIndex
                // -1), and render tells rows apart by that alone, so displayNameFor must not
                // return null here.
                cardLayout.add(new CardLayout(null, -1, y, cache.displayNameFor(section.getKey())));
                y += CATEGORY_HEADER_H;
                for (Achievement a : section.getValue()) {
                    int stageIdx = pickDisplayStage(a);
                    cardLayout.add(new CardLayout(a, stageIdx, y, null));
                    // Every card adds its trailing gap, the last one included. Example: one
                    // section with two cards is 14 + 2 × 53 + 4 = 124 px.
                    y += CARD_H + CARD_GAP;
                }
                y += 4;  // extra blank between category sections
            }
        }
        this.contentHeight = y;

        // Clamp scroll on new content.
        int bodyH = bodyLocalBottom - bodyLocalTop;
        int maxScroll = Math.max(0, contentHeight - bodyH);
        // Content can shrink when the category or data changes, so the old offset is pulled back
        // into range.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, maxScroll);
    }

    /** Pick the stage index to surface on the card. */
    private int pickDisplayStage(Achievement a) {
        // Stage 0 is returned when there are no stages or no progress; renderCard bounds-checks
        // the index, so 0 on an empty list draws a COMMON card with no stage.
        if (a.stages == null || a.stages.isEmpty()) return 0;
        AchievementProgress p = LegendsClientCache.get().progressOf(a.id);
        int last = a.stages.size() - 1;
        if (p == null) return 0;
        // 1) lowest claimable
        for (int i = 0; i <= last && i < p.stages.size(); i++) {
            StageProgress sp = p.stages.get(i);
            if (sp.isClaimable()) return i;
        }
        // 2) lowest stage whose threshold isn't reached yet
        for (int i = 0; i <= last; i++) {
            int needed = a.stages.get(i).threshold;
            if (p.progress < needed) return i;
        }
        // 3) everything done -> highest
        return last;
    }

    private boolean hasClaimableForTab(String topKey) {
        LegendsClientCache cache = LegendsClientCache.get();
        // "All" matches every definition, so its dot lights when anything anywhere is claimable.
        for (Achievement a : cache.definitions()) {
            if (!ALL_TAB_KEY.equals(topKey)) {
                String tabKey = cache.topTabKeyFor(a.category);
                if (!topKey.equals(tabKey)) continue;
            }
            AchievementProgress p = cache.progressOf(a.id);
            if (p == null) continue;
            for (StageProgress sp : p.stages) {
                if (sp.isClaimable()) return true;
            }
        }
        return false;
    }

    /* ── Card renderer ── */

    private void renderCard(class_332 ctx, int originX, int originY,
                            Achievement a, int stageIndex, int xLocal, int yLocal,
                            int mouseX, int mouseY) {
        // Cards span from the body's left edge to cardsLocalRight, with CARD_MARGIN_X on both
        // sides.
        int cardW = cardsLocalRight - bodyLocalLeft - CARD_MARGIN_X * 2;
        int cardH = CARD_H;
        int xAbs = originX + xLocal;
        int yAbs = originY + yLocal;

        Stage stage = (a.stages != null && stageIndex >= 0 && stageIndex < a.stages.size())
            ? a.stages.get(stageIndex) : null;
        AchievementTier tier = stage != null && stage.tier != null ? stage.tier : AchievementTier.COMMON;
        AchievementProgress prog = LegendsClientCache.get().progressOf(a.id);
        // Grows the progress list to the defined stage count before it is indexed below.
        if (prog != null) prog.ensureStageCount(a.stages != null ? a.stages.size() : 0);
        StageProgress sp = prog != null && stageIndex >= 0 && stageIndex < prog.stages.size()
            ? prog.stages.get(stageIndex) : null;
        boolean unlocked = sp != null && sp.isUnlocked();
        boolean claimed = sp != null && sp.isClaimed();
        boolean claimable = sp != null && sp.isClaimable();

        int bg = claimable ? 0xFF3F3010 : 0xFF1F1F1F;
        ctx.method_25294(xAbs, yAbs, xAbs + cardW, yAbs + cardH, bg);

        // 2px tier-colour border
        int frame = tier.frameColorArgb();
        // Locked cards get a grey frame; the same colour also tints the tier label and the
        // progress fill.
        if (!unlocked && !claimable) frame = 0xFF505050;  // dim for locked
        ctx.method_25294(xAbs,              yAbs,              xAbs + cardW, yAbs + 2,         frame);
        ctx.method_25294(xAbs,              yAbs + cardH - 2,  xAbs + cardW, yAbs + cardH,     frame);
        ctx.method_25294(xAbs,              yAbs,              xAbs + 2,     yAbs + cardH,     frame);
        ctx.method_25294(xAbs + cardW - 2,  yAbs,              xAbs + cardW, yAbs + cardH,     frame);

        // Icon — 28x28 box, vertically centred, with the item drawn near its centre.
        int iconAbsX = xAbs + 4;
        int iconAbsY = yAbs + 11;
        ctx.method_25294(iconAbsX, iconAbsY, iconAbsX + 28, iconAbsY + 28, 0xFF101010);
        if (a.icon != null) {
            try {
                class_2960 rl = class_2960.method_12829(a.icon);
                if (rl != null) {
                    class_1792 item = class_7923.field_41178.method_10223(rl);
                    if (item != null) {
                        class_1799 stack = new class_1799(item);
                        // The +6 offset centres a 16 px item in the 28 px box: (28 - 16) / 2 = 6.
                        ctx.method_51427(stack, iconAbsX + 6, iconAbsY + 6);
                    }
                }
            } catch (Exception ignored) {}
        }

        // Claim button position (+ for hit rect)
        int btnW = 56, btnH = 12;
        int btnLocalX = xLocal + cardW - btnW - 4;
        int btnLocalY = yLocal + 18;
        int btnAbsX = originX + btnLocalX;
        int btnAbsY = originY + btnLocalY;

        // Title line
        String title = a.title != null ? a.title : a.id;
        if (a.hidden && !unlocked) title = "???";
        String desc = a.description != null ? a.description : "";
        if (a.hidden && !unlocked) desc = "Hidden — keep exploring.";

        int textAbsX = iconAbsX + 32;
        ctx.method_25303(client.field_1772, "§l" + title, textAbsX, yAbs + 4, 0xFFFFFFFF);
        String tierLabel = tier.displayName();
        int tierW = client.field_1772.method_1727(tierLabel);
        // & binds tighter than |, so this keeps the frame's RGB and forces full alpha.
        ctx.method_25303(client.field_1772, tierLabel, xAbs + cardW - tierW - 6, yAbs + 4, frame & 0xFFFFFF | 0xFF000000);

        // Description — reserve room on the right for the CLAIM/COMPLETED
        // button when one is shown; otherwise use the full card width.
        int descRightAbs = (claimable || claimed) ? btnAbsX - 4 : xAbs + cardW - CARD_MARGIN_X;
        int descBoxW = descRightAbs - textAbsX;
        // Single line — horizontal tick-scroll only overflowing descriptions
        MarqueeText.draw(ctx, client.field_1772, desc,
            textAbsX, yAbs + 16, descBoxW, 0xFFAAAAAA, false);

        // Progress bar — subtle 5px, pinned to the bottom of the card
        int barAbsX = textAbsX;
        int barAbsY = yAbs + cardH - 10;
        int barW = cardW - (textAbsX - xAbs) - 6;
        int barH = 5;
        long progressVal = prog != null ? prog.progress : 0L;
        // needed falls back to 1 with no stage; the needed > 0 guard avoids a divide by zero and
        // min(1) keeps the fill inside the bar. Example: 30 / 50 gives 0.6, and barW 100 fills 0.6
        // × 98 = 58 px.
        long needed = stage != null ? stage.threshold : 1L;
        float pct = needed > 0 ? Math.min(1.0f, (float) progressVal / (float) needed) : 0.0f;
        ctx.method_25294(barAbsX, barAbsY, barAbsX + barW, barAbsY + barH, 0xFF000000);
        ctx.method_25294(barAbsX + 1, barAbsY + 1, barAbsX + 1 + (int) ((barW - 2) * pct), barAbsY + barH - 1, frame);

        // Progress count above the bar — or claim date if completed.
        String below = claimed && sp.claimedAt > 0
            ? "§a✓ " + formatDate(sp.claimedAt)
            : progressVal + " / " + needed;
        ctx.method_25303(client.field_1772, below, barAbsX, barAbsY - 9, 0xFFCCCCCC);

        // Right side: CLAIM button OR COMPLETED banner
        if (claimable) {
            boolean hovered = mouseX >= btnAbsX && mouseX < btnAbsX + btnW
                           && mouseY >= btnAbsY && mouseY < btnAbsY + btnH;
            ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + btnW, btnAbsY + btnH, 0xFF3A2C00);
            int top = hovered ? 0xFFFFE066 : 0xFFE5B400;
            int bot = hovered ? 0xFFD9A41A : 0xFFAB7E00;
            int innerY1 = btnAbsY + 1, innerY2 = btnAbsY + btnH - 1;
            // With btnH 12 the inner area runs from y + 1 to y + 11 and splits at y + 6 into the
            // two gradient halves.
            int midY = (innerY1 + innerY2) / 2;
            ctx.method_25294(btnAbsX + 1, innerY1, btnAbsX + btnW - 1, midY,         top);
            ctx.method_25294(btnAbsX + 1, midY,    btnAbsX + btnW - 1, innerY2,      bot);
            ctx.method_25300(client.field_1772, "§l§0CLAIM",
                btnAbsX + btnW / 2, btnAbsY + 2, 0);
            // Hit rect is in the local frame
            int hitY0 = Math.max(btnLocalY, bodyLocalTop);
            int hitY1 = Math.min(btnLocalY + btnH, bodyLocalBottom);
            if (hitY1 > hitY0) hits.add(new HitRect(btnLocalX, hitY0, btnW, hitY1 - hitY0, "claim:" + a.id + ":" + stageIndex));
        } else if (claimed) {
            // Muted green banner. Width matches CLAIM's column so cards
            // don't jitter.
            ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + btnW, btnAbsY + btnH, 0xFF143018);
            int innerY1 = btnAbsY + 1, innerY2 = btnAbsY + btnH - 1;
            int midY = (innerY1 + innerY2) / 2;
            ctx.method_25294(btnAbsX + 1, innerY1, btnAbsX + btnW - 1, midY,    0xFF2E6B3A);
            ctx.method_25294(btnAbsX + 1, midY,    btnAbsX + btnW - 1, innerY2, 0xFF1F4A28);
            ctx.method_25300(client.field_1772, "§lCOMPLETED",
                btnAbsX + btnW / 2, btnAbsY + 2, 0xFFE8FFEC);
        }
    }

    private static String formatDate(long epochSeconds) {
        // Non-positive timestamps give an empty string; the date follows the machine's local zone.
        if (epochSeconds <= 0) return "";
        try {
            return java.time.Instant.ofEpochSecond(epochSeconds)
                .atZone(java.time.ZoneId.systemDefault())
                .toLocalDate()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        } catch (Exception e) {
            return "";
        }
    }

    /* ── Scroll dispatch ── */

    @Override
    public boolean mouseScrolled(double localX, double localY, double horizontal, double vertical) {
        int bodyH = bodyLocalBottom - bodyLocalTop;
        // The bounds come from the last render, so before the first render they are all zero.
        if (localX < bodyLocalLeft) {
            // Sidebar zone: scroll the sidebar list, not the cards body.
            LegendsClientCache cache = LegendsClientCache.get();
            int totalTabs = 1 + cache.topTabs().size();
            int sidebarContentH = totalTabs * TAB_H;
            int maxSidebarScroll = Math.max(0, sidebarContentH - bodyH);
            // The sidebar always consumes the wheel, even with nothing to scroll.
            if (maxSidebarScroll <= 0) return true;
            // One notch moves 20 px whatever the wheel magnitude; it is subtracted because a
            // positive value scrolls toward the top.
            int step = (int) Math.signum(vertical) * 20;
            sidebarScrollOffset = class_3532.method_15340(sidebarScrollOffset - step, 0, maxSidebarScroll);
            return true;
        }
        int maxScroll = Math.max(0, contentHeight - bodyH);
        // Returns false when the body has no overflow so the event is left unhandled here.
        if (maxScroll <= 0) return false;
        int step = (int) Math.signum(vertical) * 20;
        scrollOffset = class_3532.method_15340(scrollOffset - step, 0, maxScroll);
        return true;
    }

    @Override
    protected boolean handleClick(String id, int button) {
        if (id.startsWith("tab:")) {
            String key = id.substring("tab:".length());
            // Re-clicking the active tab keeps the body scroll; the sidebar scroll is never reset.
            if (!key.equals(selectedTopCategory)) {
                selectedTopCategory = key;
                scrollOffset = 0;
            }
            return true;
        }
        if (id.startsWith("claim:")) {
            // "claim:<achievementId>:<stageIndex>"
            String[] parts = id.substring("claim:".length()).split(":");
            // An achievement id containing ':' splits into more than two parts, and the click is
            // then consumed without sending.
            if (parts.length == 2) {
                try {
                    // The index sent is the stage the card displayed, taken from the hit id built
                    // at render time.
                    LegendsClientNetworking.sendClaim(parts[0], Integer.parseInt(parts[1]));
                } catch (Throwable ignored) {}
            }
            return true;
        }
        return false;
    }
}
