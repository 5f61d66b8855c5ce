/*
 * Draws a centered achievements panel: a sidebar of top-level category tabs on the left, and a
 * scrollable list of section headers and achievement cards on the right, all read from
 * LegendsClientCache. rebuildLayout flattens the selected tab's sections into cardLayout entries
 * with content-relative y offsets. Rendering, click hit-testing and scrolling all share those
 * offsets, scrollOffset and the body bounds computed on init. Which entries exist and which stage
 * each card shows are recomputed only on init, tab change and refresh, while progress and claim
 * state are read from the cache every frame. Clicking a visible card's claim button sends the
 * claim through LegendsClientNetworking.
 */
package com.torrovel.core.legends;

import com.torrovel.core.legends.model.Achievement;
import com.torrovel.core.legends.model.AchievementProgress;
import com.torrovel.core.legends.model.AchievementTier;
import com.torrovel.core.legends.model.CategorySpec;
import com.torrovel.core.legends.model.Stage;
import com.torrovel.core.legends.model.StageProgress;
import com.torrovel.core.nexus.MarqueeText;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

@Environment(EnvType.CLIENT)
public class TorrovelAchievementScreen extends class_437 {

    /**
     * Sampled as a 256x256 sheet by renderBodyTexture, which splits the panel into four quadrants.
     */
    private static final class_2960 BG_TEXTURE =
        class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    /**
     * The panel is fixed in size; with the header and footer below, the scrollable body is 320 -
     * 24 - 28 = 268 pixels tall.
     */
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 320;
    private static final int HEADER_H = 24;
    private static final int FOOTER_H = 28;
    /**
     * Cards start at panelLeft + 110; at TAB_H 16 the body fits 268 / 16 = 16 whole tab rows (All
     * plus 15 categories).
     */
    private static final int SIDEBAR_W = 110;
    private static final int TAB_H = 16;
    /**
     * Each card advances the layout by CARD_H + CARD_GAP = 60 pixels; a section adds a 16 pixel
     * header and a further 4 pixel gap after its last card.
     */
    private static final int CARD_H = 56;
    private static final int CARD_GAP = 4;
    private static final int CATEGORY_HEADER_H = 16;
    private static final int CARD_MARGIN_X = 8;
    /**
     * cardsRight ends up bodyRight - 4 - 3 - 4 = bodyRight - 11, so clipped cards stop short of
     * the scrollbar drawn at bodyRight - 6.
     */
    private static final int SCROLLBAR_W = 4;
    private static final int SCROLLBAR_GAP = 3;
    /**
     * Key meaning "no filter"; the layout, the claimable check and the click handler all compare
     * against it with equals.
     */
    private static final String ALL_TAB_KEY = "all";
    private static final String ALL_TAB_LABEL = "All";

    /**
     * Screen-space geometry set in init from the current screen size; it is zero until init runs.
     */
    private int panelLeft;
    private int panelTop;
    private int bodyLeft;
    private int bodyRight;
    private int bodyTop;
    private int bodyBottom;
    private int cardsRight;

    /**
     * Pixels the content is shifted up, kept within [0, contentHeight - bodyHeight] by
     * clampScroll.
     */
    private int scrollOffset = 0;
    private int contentHeight = 0;
    /**
     * Either ALL_TAB_KEY or a CategorySpec key; every change must be followed by rebuildLayout so
     * the cards match.
     */
    private String selectedTopCategory = ALL_TAB_KEY;
    /**
     * Counts ticks only to animate the pulsing claim dot in the sidebar.
     */
    private int tickCount = 0;

    /**
     * Header entries have a null achievement and stage -1, and card entries a null categoryName;
     * render tells them apart by categoryName, the click handler by achievement.
     */
    private final java.util.List<CardLayout> cardLayout = new ArrayList<>();

    private class_4185 closeButton;

    public TorrovelAchievementScreen() {
        super(class_2561.method_43470("Torrovel Achievements"));
    }

    @Override
    protected void method_25426() {
        // Runs on first open and again on every resize; for an 854x480 screen, panelLeft = (854 -
        // 420) / 2 = 217, panelTop = 80, bodyTop = 104 and bodyBottom = 372.
        super.method_25426();
        panelLeft = (this.field_22789 - PANEL_W) / 2;
        panelTop = (this.field_22790 - PANEL_H) / 2;
        bodyTop = panelTop + HEADER_H;
        bodyBottom = panelTop + PANEL_H - FOOTER_H;
        bodyLeft = panelLeft + SIDEBAR_W;
        bodyRight = panelLeft + PANEL_W;
        cardsRight = bodyRight - SCROLLBAR_W - SCROLLBAR_GAP - 4;

        // Must come after the geometry, since clampScroll reads bodyTop and bodyBottom; it also
        // resets the scroll to the top.
        rebuildLayout();

        // The close button sits 6 pixels into the footer, 88 pixels in from the panel's right
        // edge.
        int footerY = panelTop + PANEL_H - FOOTER_H + 6;
        closeButton = class_4185.method_46430(class_2561.method_43470("Close"), btn -> method_25419())
            .method_46434(panelLeft + PANEL_W - 88, footerY, 80, 18)
            .method_46431();
        // Registered so that input reaching the superclass handlers can hit it; it is also drawn
        // explicitly at the end of render, because render never calls the superclass render.
        method_37063(closeButton);
    }

    /**
     * Public hook for callers whose cache data changed; it rebuilds the entries and jumps the
     * scroll back to the top.
     */
    public void refresh() { rebuildLayout(); }

    @Override
    public void method_25393() {
        super.method_25393();
        tickCount++;
    }

    /**
     * Example: one tab with one section of two achievements gives a header at y 0, cards at 16 and
     * 76, then y = 136 + 4 = 140 as contentHeight.
     */
    private void rebuildLayout() {
        cardLayout.clear();
        int y = 0;
        LegendsClientCache cache = LegendsClientCache.get();
        for (CategorySpec top : cache.topTabs()) {
            if (!ALL_TAB_KEY.equals(selectedTopCategory) && !selectedTopCategory.equals(top.key)) continue;
            Map<String, List<Achievement>> sections = cache.sectionsForTab(top.key);
            for (Map.Entry<String, List<Achievement>> e : sections.entrySet()) {
                // The header entry stores the resolved display name, so a later rename in the
                // cache shows only after the next rebuild.
                cardLayout.add(new CardLayout(null, -1, y, cache.displayNameFor(e.getKey())));
                y += CATEGORY_HEADER_H;
                for (Achievement a : e.getValue()) {
                    int stageToDisplay = pickDisplayStage(a);
                    cardLayout.add(new CardLayout(a, stageToDisplay, y, null));
                    y += CARD_H + CARD_GAP;
                }
                y += CARD_GAP;
            }
        }
        contentHeight = y;
        // The offset is reset before clamping, so a rebuild never keeps the old scroll position.
        scrollOffset = 0;
        clampScroll();
    }

    /**
     * Picks the first claimable stage, else the first stage whose threshold is above progress,
     * else the last stage. Example: thresholds 10, 50 and 100 with progress 60 and nothing
     * claimable give stage 2, and progress 100 also gives 2 as the last. Missing stages or missing
     * progress give 0.
     */
    private int pickDisplayStage(Achievement a) {
        if (a.stages == null || a.stages.isEmpty()) return 0;
        AchievementProgress p = LegendsClientCache.get().progressOf(a.id);
        int last = a.stages.size() - 1;
        if (p == null) return 0;
        // Bounded by both lists, since the progress list may hold fewer entries than the
        // definition has stages.
        for (int i = 0; i <= last && i < p.stages.size(); i++) {
            StageProgress sp = p.stages.get(i);
            if (sp.isClaimable()) return i;
        }
        for (int i = 0; i <= last; i++) {
            int needed = a.stages.get(i).threshold;
            if (p.progress < needed) return i;
        }
        return last;
    }

    /**
     * Scans every definition on each call, and renderSidebar calls it once per tab per frame, so
     * the cost is tabs times definitions every frame. The All key matches any claimable stage.
     */
    private boolean hasClaimableForTab(String topKey) {
        LegendsClientCache cache = LegendsClientCache.get();
        for (Achievement a : cache.definitions()) {
            if (!ALL_TAB_KEY.equals(topKey) && !topKey.equals(cache.topTabKeyFor(a.category))) continue;
            AchievementProgress p = cache.progressOf(a.id);
            if (p == null) continue;
            for (StageProgress sp : p.stages) if (sp.isClaimable()) return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolls outside the body fall through to the superclass; the bounds are inclusive on all
        // four sides.
        if (mouseY < bodyTop || mouseY > bodyBottom || mouseX < bodyLeft || mouseX > bodyRight) {
            return super.method_25401(mouseX, mouseY, horizontal, vertical);
        }
        // 24 pixels per scroll unit; a positive vertical value lowers the offset and moves the
        // content back toward its top, e.g. 1.0 subtracts 24.
        scrollOffset -= (int) (vertical * 24);
        clampScroll();
        return true;
    }

    private void clampScroll() {
        int bodyHeight = bodyBottom - bodyTop;
        // When content is shorter than the body, e.g. 140 against 268, maxScroll is 0 and the
        // offset is pinned to 0.
        int maxScroll = Math.max(0, contentHeight - bodyHeight);
        scrollOffset = class_3532.method_15340(scrollOffset, 0, maxScroll);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; every other button, and any click that hits nothing, goes
        // to the superclass at the end.
        if (button == 0) {
            if (mouseX >= panelLeft && mouseX < panelLeft + SIDEBAR_W
                && mouseY >= bodyTop && mouseY <= bodyBottom) {
                // Rows map to tabs as row 0 = All and row i = tops[i - 1]; a click 40 pixels below
                // bodyTop gives 40 / 16 = 2, i.e. tops.get(1).
                int relY = (int) (mouseY - bodyTop);
                int tabIndex = relY / TAB_H;
                java.util.List<CategorySpec> tops = LegendsClientCache.get().topTabs();
                int totalTabs = tops.size() + 1;
                if (tabIndex >= 0 && tabIndex < totalTabs) {
                    String key = tabIndex == 0 ? ALL_TAB_KEY : tops.get(tabIndex - 1).key;
                    // Re-clicking the active tab consumes the click without a rebuild, so its
                    // scroll position is kept.
                    if (!key.equals(selectedTopCategory)) {
                        selectedTopCategory = key;
                        rebuildLayout();
                    }
                    return true;
                }
            }
            // Hit-tests with the same geometry as renderCard: cardRight equals renderCard's x + w,
            // so the button rectangle is cardRight - 64 to cardRight - 4, starting 19 pixels below
            // the card top. Change both places together.
            if (mouseY >= bodyTop && mouseY <= bodyBottom
                && mouseX >= bodyLeft && mouseX <= bodyRight) {
                for (CardLayout cl : cardLayout) {
                    if (cl.achievement == null) continue;
                    int cardTop = bodyTop + cl.relY - scrollOffset;
                    // Same visibility rule as render, so only cards at least partly inside the
                    // body can be claimed.
                    if (cardTop + CARD_H < bodyTop || cardTop > bodyBottom) continue;
                    int cardLeft = bodyLeft + CARD_MARGIN_X;
                    int cardRight = cardsRight - CARD_MARGIN_X;
                    int btnW = 60, btnH = 14;
                    int btnX = cardRight - btnW - 4;
                    int btnY = cardTop + 19;
                    AchievementProgress p = LegendsClientCache.get().progressOf(cl.achievement.id);
                    if (p == null) continue;
                    // Called with the definition's stage count before p.stages is indexed, as
                    // renderCard also does.
                    p.ensureStageCount(cl.achievement.stages != null ? cl.achievement.stages.size() : 0);
                    StageProgress sp = (cl.stageIndex < 0 || cl.stageIndex >= p.stages.size())
                        ? null : p.stages.get(cl.stageIndex);
                    if (sp != null && sp.isClaimable()) {
                        if (mouseX >= btnX && mouseX < btnX + btnW && mouseY >= btnY && mouseY < btnY + btnH) {
                            // Sends the achievement id and the stage the card displays; nothing
                            // local changes here, so the card only updates when the cache reports
                            // new progress.
                            LegendsClientNetworking.sendClaim(cl.achievement.id, cl.stageIndex);
                            return true;
                        }
                    }
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        renderBodyTexture(context);

        context.method_51439(this.field_22793, class_2561.method_43470("Torrovel Achievements"),
            panelLeft + 8, panelTop + 8, 0xFFFFFFFF, true);

        // Element 0 is shown as the claimed count and element 1 as the total, right-aligned 8
        // pixels from the panel edge.
        int[] totals = LegendsClientCache.get().totals();
        String counter = totals[0] + " / " + totals[1] + " claimed";
        int counterW = this.field_22793.method_1727(counter);
        context.method_51439(this.field_22793, class_2561.method_43470(counter),
            panelLeft + PANEL_W - counterW - 8, panelTop + 8, 0xFFEEEEEE, true);

        // One-pixel black rules mark the body's top edge here and its bottom edge after the
        // scrollbar.
        context.method_25294(panelLeft, bodyTop - 1, panelLeft + PANEL_W, bodyTop, 0xFF000000);

        renderSidebar(context, mouseX, mouseY);

        // Clips drawing to the card column so partly scrolled cards are cut at the body edges and
        // never reach the scrollbar; the clip is closed before the scrollbar and footer are drawn.
        context.method_44379(bodyLeft, bodyTop, cardsRight, bodyBottom);

        // A tab whose sections are all empty, or a cache with no tabs, produces no entries, so
        // this centered notice is shown instead.
        if (cardLayout.isEmpty()) {
            String empty = "Nothing in this category yet.";
            int w = this.field_22793.method_1727(empty);
            context.method_51439(this.field_22793, class_2561.method_43470(empty),
                bodyLeft + ((cardsRight - bodyLeft) - w) / 2, bodyTop + 24, 0xFF555555, false);
        }

        for (CardLayout cl : cardLayout) {
            int yTop = bodyTop + cl.relY - scrollOffset;
            if (cl.categoryName != null) {
                // Headers are culled by their own 16 pixel height, cards below by CARD_H.
                if (yTop + CATEGORY_HEADER_H < bodyTop || yTop > bodyBottom) continue;
                context.method_51439(this.field_22793, class_2561.method_43470("§l" + cl.categoryName),
                    bodyLeft + CARD_MARGIN_X, yTop + 4, 0xFFFFFFFF, true);
            } else {
                if (yTop + CARD_H < bodyTop || yTop > bodyBottom) continue;
                renderCard(context, cl.achievement, cl.stageIndex,
                    bodyLeft + CARD_MARGIN_X, yTop, mouseX, mouseY);
            }
        }
        context.method_44380();

        renderScrollbar(context);

        context.method_25294(panelLeft, bodyBottom, panelLeft + PANEL_W, bodyBottom + 1, 0xFF000000);

        if (closeButton != null) closeButton.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Fits the 420x320 panel from a 256x256 texture with four 210x160 quadrants: the right halves
     * start at u = 256 - 210 = 46 and the bottom halves at v = 256 - 160 = 96, so each texture
     * corner lands on a panel corner and the middle of the texture is sampled twice.
     */
    private void renderBodyTexture(class_332 context) {
        int halfW = PANEL_W / 2;
        int halfH = PANEL_H / 2;
        context.method_25290(BG_TEXTURE,
            panelLeft, panelTop, 0f, 0f, halfW, halfH, 256, 256);
        context.method_25290(BG_TEXTURE,
            panelLeft + halfW, panelTop, 256 - halfW, 0f, halfW, halfH, 256, 256);
        context.method_25290(BG_TEXTURE,
            panelLeft, panelTop + halfH, 0f, 256 - halfH, halfW, halfH, 256, 256);
        context.method_25290(BG_TEXTURE,
            panelLeft + halfW, panelTop + halfH, 256 - halfW, 256 - halfH, halfW, halfH, 256, 256);
    }

    private void renderSidebar(class_332 context, int mouseX, int mouseY) {
        context.method_25294(panelLeft + SIDEBAR_W - 1, bodyTop, panelLeft + SIDEBAR_W, bodyBottom, 0xFF000000);

        // Oscillates between 0 and 1 with a period of about 2π / 0.18 ≈ 35 ticks.
        float pulse = (float)(0.5 + 0.5 * Math.sin(tickCount * 0.18));

        LegendsClientCache cache = LegendsClientCache.get();
        java.util.List<CategorySpec> tops = cache.topTabs();
        int totalTabs = tops.size() + 1;
        for (int i = 0; i < totalTabs; i++) {
            String key;
            String label;
            if (i == 0) {
                key = ALL_TAB_KEY;
                label = ALL_TAB_LABEL;
            } else {
                CategorySpec top = tops.get(i - 1);
                key = top.key;
                label = cache.sidebarLabelFor(top);
            }
            int tabY = bodyTop + i * TAB_H;
            // Tabs that would overflow the body are not drawn; the loop stops at the first one.
            if (tabY + TAB_H > bodyBottom) break;
            boolean active = selectedTopCategory.equals(key);
            boolean hover = mouseX >= panelLeft && mouseX < panelLeft + SIDEBAR_W
                && mouseY >= tabY && mouseY < tabY + TAB_H;
            // Active tabs get an opaque fill and hovered tabs a translucent one; transparent 0
            // means no fill is drawn.
            int bg = active ? 0xFF353535
                : hover ? 0xC02A2A2A
                : 0x00000000;
            if (bg != 0) context.method_25294(panelLeft, tabY, panelLeft + SIDEBAR_W - 1, tabY + TAB_H, bg);
            if (active) context.method_25294(panelLeft, tabY, panelLeft + 2, tabY + TAB_H, 0xFFFFAA00);
            int textColor = active ? 0xFFFFFFFF : hover ? 0xFFDDDDDD : 0xFFCCCCCC;
            String prefix = active ? "§l" : "";
            context.method_51439(this.field_22793, class_2561.method_43470(prefix + label),
                panelLeft + CARD_MARGIN_X, tabY + 5, textColor, true);
            if (hasClaimableForTab(key)) {
                // Alpha swings from 0xA0 to 0xA0 + 0x5F = 0xFF, and the 6x6 halo uses half of it,
                // so the 4x4 dot stays brighter than its halo.
                int alpha = 0xA0 + (int)(0x5F * pulse);
                int dotColor = (alpha << 24) | 0xFFD24A;
                int outerColor = ((alpha / 2) << 24) | 0xFFD24A;
                int dotCx = panelLeft + SIDEBAR_W - 9;
                int dotCy = tabY + TAB_H / 2;
                context.method_25294(dotCx - 3, dotCy - 3, dotCx + 3, dotCy + 3, outerColor);
                context.method_25294(dotCx - 2, dotCy - 2, dotCx + 2, dotCy + 2, dotColor);
            }
        }
    }

    private void renderScrollbar(class_332 context) {
        int bodyHeight = bodyBottom - bodyTop;
        // No bar is drawn when everything fits.
        if (contentHeight <= bodyHeight) return;
        int barX = bodyRight - SCROLLBAR_W - 2;
        context.method_25294(barX, bodyTop, barX + SCROLLBAR_W, bodyBottom, 0x80000000);
        float ratio = bodyHeight / (float) contentHeight;
        // The thumb size is proportional to the visible share, with a floor of 20 pixels. Example:
        // body 268 and content 536 give ratio 0.5 and a 134 pixel thumb; at offset 134 out of a
        // maximum of 268, the thumb sits 0.5 * (268 - 134) = 67 pixels down.
        int thumbH = Math.max(20, (int)(bodyHeight * ratio));
        int maxScroll = contentHeight - bodyHeight;
        int thumbY = bodyTop + (maxScroll == 0 ? 0 : (int)((scrollOffset / (float) maxScroll) * (bodyHeight - thumbH)));
        context.method_25294(barX, thumbY, barX + SCROLLBAR_W, thumbY + thumbH, 0xFF888888);
        context.method_25294(barX + 1, thumbY + 1, barX + SCROLLBAR_W - 1, thumbY + thumbH - 1, 0xFFAAAAAA);
    }

    /**
     * The stage index is fixed at layout time, but progress and claim flags are read from the
     * cache on every frame; a missing stage or tier falls back to COMMON.
     */
    private void renderCard(class_332 context, Achievement a, int stageIndex, int x, int y, int mouseX, int mouseY) {
        int w = cardsRight - bodyLeft - CARD_MARGIN_X * 2;
        int h = CARD_H;
        Stage stage = (a.stages == null || stageIndex < 0 || stageIndex >= a.stages.size())
            ? null : a.stages.get(stageIndex);
        AchievementTier tier = (stage == null || stage.tier == null) ? AchievementTier.COMMON : stage.tier;
        AchievementProgress prog = LegendsClientCache.get().progressOf(a.id);
        if (prog != null) prog.ensureStageCount(a.stages != null ? a.stages.size() : 0);
        StageProgress sp = (prog == null || stageIndex < 0 || stageIndex >= prog.stages.size())
            ? null : prog.stages.get(stageIndex);
        boolean unlocked = sp != null && sp.isUnlocked();
        boolean claimed = sp != null && sp.isClaimed();
        boolean claimable = sp != null && sp.isClaimable();

        context.method_25294(x, y, x + w, y + h, claimable ? 0xFF3F3010 : 0xFF1F1F1F);
        int frame = tier.frameColorArgb();
        // Locked, non-claimable cards use a grey frame, and that colour also tints the tier label
        // and the progress bar fill.
        if (!unlocked && !claimable) frame = 0xFF505050;
        context.method_25294(x, y, x + w, y + 2, frame);
        context.method_25294(x, y + h - 2, x + w, y + h, frame);
        context.method_25294(x, y, x + 2, y + h, frame);
        context.method_25294(x + w - 2, y, x + w, y + h, frame);

        int iconBoxX = x + 6, iconBoxY = y + 14;
        context.method_25294(iconBoxX, iconBoxY, iconBoxX + 32, iconBoxY + 32, 0xFF101010);
        // The icon string is parsed as an identifier and looked up as an item; any failure is
        // swallowed, leaving the 32 pixel box empty, and a 16 pixel item is drawn inset by 8 so it
        // sits centred.
        if (a.icon != null) {
            try {
                class_2960 itemId = class_2960.method_12829(a.icon);
                if (itemId != null) {
                    class_1792 item = class_7923.field_41178.method_10223(itemId);
                    if (item != null) {
                        class_1799 stack = new class_1799(item);
                        context.method_51427(stack, iconBoxX + 8, iconBoxY + 8);
                    }
                }
            } catch (Exception ignored) {}
        }

        // The click handler repeats this rectangle for hit-testing.
        int btnW = 60, btnH = 14;
        int btnX = x + w - btnW - 4;
        int btnY = y + 19;

        String title = a.title != null ? a.title : a.id;
        // Hidden achievements mask both title and description until the displayed stage is
        // unlocked.
        if (a.hidden && !unlocked) title = "???";
        String desc = a.description != null ? a.description : "";
        if (a.hidden && !unlocked) desc = "Hidden — keep exploring.";

        int textX = iconBoxX + 32 + 6;

        context.method_51439(this.field_22793, class_2561.method_43470("§l" + title), textX, y + 6, 0xFFFFFFFF, false);
        String tierLabel = tier.displayName();
        int tierW = this.field_22793.method_1727(tierLabel);
        context.method_51439(this.field_22793, class_2561.method_43470(tierLabel),
            x + w - tierW - 6, y + 6, (frame & 0xFFFFFF) | 0xFF000000, false);

        // The description box is narrowed to stop 4 pixels before the button when a CLAIM or
        // COMPLETED pill is drawn.
        int descRight = (claimable || claimed) ? btnX - 4 : x + w - 6;
        int descBoxLeft = textX;
        int descBoxWidth = descRight - descBoxLeft;
        int descY = y + 6 + 12 + 4;
        MarqueeText.draw(context, this.field_22793, desc,
            descBoxLeft, descY, descBoxWidth, 0xFFAAAAAA, false);

        int barX = textX;
        int barY = y + h - 14;
        int barW = w - (textX - x) - 8;
        int barH = 6;
        long progressVal = prog != null ? prog.progress : 0;
        long needed = stage != null ? stage.threshold : 1;
        // Progress 30 against threshold 50 fills 60% of the inner bar; with no stage the threshold
        // defaults to 1, a zero threshold fills nothing, and overshoot is capped at full.
        float pct = needed > 0 ? Math.min(1f, (float) progressVal / (float) needed) : 0f;
        context.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        context.method_25294(barX + 1, barY + 1, barX + 1 + (int)((barW - 2) * pct), barY + barH - 1, frame);

        String belowText;
        int belowColor;
        // The completion date shows only when a positive claim time is stored; a claimed stage
        // without one falls back to the "progress / needed" text.
        if (claimed && sp.claimedAt > 0L) {
            belowText = "§a✓ Completed " + formatDate(sp.claimedAt);
            belowColor = 0xFF99E6A8;
        } else {
            belowText = progressVal + " / " + needed;
            belowColor = 0xFFCCCCCC;
        }
        context.method_51439(this.field_22793, class_2561.method_43470(belowText), barX, barY - 9, belowColor, false);

        // Both pills share the button rectangle and a two-band fill split at midY; only the
        // claimable one is clickable.
        if (claimable) {
            boolean hover = mouseX >= btnX && mouseX < btnX + btnW
                && mouseY >= btnY && mouseY < btnY + btnH;
            context.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF3A2C00);
            int bodyTopColor = hover ? 0xFFFFE066 : 0xFFE5B400;
            int bodyBotColor = hover ? 0xFFD9A41A : 0xFFAB7E00;
            int innerX1 = btnX + 1, innerY1 = btnY + 1, innerX2 = btnX + btnW - 1, innerY2 = btnY + btnH - 1;
            int midY = (innerY1 + innerY2) / 2;
            context.method_25294(innerX1, innerY1, innerX2, midY, bodyTopColor);
            context.method_25294(innerX1, midY, innerX2, innerY2, bodyBotColor);
            context.method_25294(innerX1, innerY1, innerX2, innerY1 + 1, hover ? 0xFFFFF6A6 : 0xFFFFE066);
            String label = "CLAIM";
            int lw = this.field_22793.method_1727(label);
            context.method_51439(this.field_22793, class_2561.method_43470("§l§0" + label),
                btnX + (btnW - lw) / 2, btnY + 4, 0, false);
        } else if (claimed) {
            // Completed pill: same shape as the CLAIM button, in a green palette.
            context.method_25294(btnX, btnY, btnX + btnW, btnY + btnH, 0xFF143018);
            int bandTop = 0xFF2E6B3A;
            int bandBot = 0xFF1F4A28;
            int innerX1 = btnX + 1, innerY1 = btnY + 1, innerX2 = btnX + btnW - 1, innerY2 = btnY + btnH - 1;
            int midY = (innerY1 + innerY2) / 2;
            context.method_25294(innerX1, innerY1, innerX2, midY, bandTop);
            context.method_25294(innerX1, midY, innerX2, innerY2, bandBot);
            String label = "COMPLETED";
            int lw = this.field_22793.method_1727(label);
            context.method_51439(this.field_22793, class_2561.method_43470("§l" + label),
                btnX + (btnW - lw) / 2, btnY + 4, 0xFFE8FFEC, false);
        }
    }

    private static String formatDate(long epochSeconds) {
        // Takes epoch seconds and formats them as a local date in the system time zone;
        // non-positive values and any formatting failure give an empty string.
        if (epochSeconds <= 0L) return "";
        try {
            return Instant.ofEpochSecond(epochSeconds)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    /**
     * Holds one layout row: an achievement with its chosen stage, or a section header name, at an
     * offset relative to the top of the content.
     */
    @Environment(EnvType.CLIENT)
    private record CardLayout(Achievement achievement, int stageIndex, int relY, String categoryName) {}
}
