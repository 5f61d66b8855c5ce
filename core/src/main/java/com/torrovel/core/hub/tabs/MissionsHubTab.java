/*
 * Draws a missions tab for one of three periods (daily, weekly, monthly) taken from the payload
 * cached by ClientNetworking: a header, sub tabs, a streak line, an optional streak reward banner,
 * then a clipped, scrollable list of mission rows with progress bars and claim buttons. Each
 * render rebuilds the hit list with viewport-local rectangles, which mouseClicked tests and passes
 * to handleClick, which routes by id prefix. List bounds and content height are stored during
 * render and read by the scroll and click handlers, so input handling uses the layout of the last
 * rendered frame.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.missions.ClientNetworking;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * MISSIONS tab with streak info, streak reward banner, mission rows and progress bars.
 */
@Environment(EnvType.CLIENT)
public final class MissionsHubTab extends AbstractHubTab {

    /**
     * ROW_FULL_H is the stride between rows, so the list's content height is the mission count
     * times 47.
     */
    private static final int ROW_H = 44;
    private static final int ROW_GAP = 3;
    private static final int ROW_FULL_H = ROW_H + ROW_GAP;
    private static final int CLAIM_BTN_W = 60;
    private static final int CLAIM_BTN_H = 18;

    /**
     * Index-aligned with SUB_TAB_LABELS; subTabIdx indexes both, and the key selects the payload
     * category and ends the claim-streak id.
     */
    private static final String[] SUB_TAB_KEYS = {"daily", "weekly", "monthly"};
    private static final String[] SUB_TAB_LABELS = {"DAILY", "WEEKLY", "MONTHLY"};
    private int subTabIdx = 0;

    // Layout regions (local coords, set during render)
    private int listLocalY0, listLocalY1;
    /**
     * Local bounds are relative to the tab origin and serve hit-testing; the absolute ones add oY
     * and feed the scissor and scrollbar.
     */
    private int listAbsY0, listAbsY1; // Absolute coords for scissor

    /**
     * Written in render and read by maxScroll and updateScrollFromLocalY.
     */
    private int totalContentH = 0;
    private boolean isDraggingScrollbar = false;
    private static final int SCROLLBAR_W = 5;

    @Override
    public HubTabId id() {
        return HubTabId.MISSIONS;
    }

    @Override
    public String label() {
        return "MISSIONS";
    }

    @Override
    protected void fetchData() {
        ClientNetworking.requestMissionsData();
    }

    @Override
    protected int maxScroll() {
        // Before any render, both bounds and totalContentH are zero, so this returns 0.
        int viewH = listLocalY1 - listLocalY0;
        return Math.max(0, totalContentH - viewH);
    }

    @Override
    public void render(class_332 ctx, int oX, int oY, int vw, int vh, int mx, int my, float delta) {
        this.viewportW = vw;
        this.viewportH = vh;
        // Cleared every frame so only what this frame draws stays clickable; rects from another
        // sub tab would otherwise still fire.
        hits.clear();

        ClientNetworking.MissionsPayload payload = ClientNetworking.getCachedPayload();
        // A null payload means no data has arrived yet; the default branch covers "daily".
        ClientNetworking.CategoryData cat = payload == null ? null
                : switch (SUB_TAB_KEYS[subTabIdx]) {
                    case "weekly" -> payload.weekly;
                    case "monthly" -> payload.monthly;
                    default -> payload.daily;
                };

        String resetHint = (cat != null && cat.resetIn != null && !cat.resetIn.isEmpty())
                ? "resets in " + cat.resetIn : "";
        int afterHeader = drawHeader(ctx, oX, oY, "MISSIONS", resetHint);
        int afterTabs = drawSubTabs(ctx, oX, oY, afterHeader, SUB_TAB_LABELS, subTabIdx, mx, my, "subtab");

        // Header and sub tabs are drawn before these early returns, so the period can still be
        // switched while loading or empty.
        if (payload == null) {
            drawEmptyState(ctx, oX, oY, "Loading missions...");
            return;
        }
        if (cat == null) {
            drawEmptyState(ctx, oX, oY, "No data for this period.");
            return;
        }

        int streakY = afterTabs;
        // Always draw streak info
        drawStreakInfo(ctx, oX, oY, streakY, cat);
        // The streak line takes a fixed 14 pixels.
        int afterStreak = streakY + 14;

        // Pending streak banner
        int afterBanner = afterStreak;
        // Without a positive milestone, the list starts right under the streak line.
        if (cat.pendingStreakMilestone > 0) {
            afterBanner = drawStreakBanner(ctx, oX, oY, afterStreak, cat, mx, my);
        }

        // Mission list
        List<ClientNetworking.MissionData> missions = cat.missions;
        if (missions == null || missions.isEmpty()) {
            drawEmptyState(ctx, oX, oY, "No missions in this period.");
            return;
        }

        // Store absolute coords for scissor and check against local coords for events
        listLocalY0 = afterBanner + 2;
        // The list runs from 2 px under the banner or streak line to 4 px above the viewport
        // bottom.
        listLocalY1 = vh - 4;
        listAbsY0 = oY + listLocalY0;
        listAbsY1 = oY + listLocalY1;

        int viewH = listLocalY1 - listLocalY0;
        totalContentH = missions.size() * ROW_FULL_H;
        int maxS = Math.max(0, totalContentH - viewH);
        // Scroll is held within 0..maxS each frame, since content height may differ from the last
        // frame; e.g. 5 missions give 235 px, and a 200 px view gives maxS 35.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, maxS);

        boolean needScrollbar = totalContentH > viewH;
        // Keeps 8 px margins on each side, plus 7 px for the scrollbar and its gap when content
        // overflows.
        int rowAreaW = vw - 16 - (needScrollbar ? SCROLLBAR_W + 2 : 0);

        // Scissor in absolute coordinates
        ctx.method_44379(oX + 8, listAbsY0, oX + 8 + rowAreaW, listAbsY1);
        for (int i = 0; i < missions.size(); i++) {
            int yL = listLocalY0 + i * ROW_FULL_H - scrollOffset;
            // Rows wholly above the view are skipped; once a row starts below the view, later rows
            // are lower still, so the loop stops.
            if (yL + ROW_H < listLocalY0) continue;
            if (yL > listLocalY1) break;
            // Pass local coordinates for mouse hit-testing, but draw will use absolute
            drawMissionRow(ctx, oX, oY, 8, yL, rowAreaW, missions.get(i), mx, my);
        }
        ctx.method_44380();

        if (needScrollbar) {
            // 12 px in from the right edge, matching barX in mouseClicked, which tests a 4 px
            // strip there.
            drawScrollbar(ctx, oX + vw - 8 - 4, listAbsY0, listAbsY1, totalContentH, viewH);
        }
    }

    private void drawStreakInfo(class_332 ctx, int oX, int oY, int yL, ClientNetworking.CategoryData cat) {
        StringBuilder sb = new StringBuilder();
        sb.append("§eStreak: ").append(cat.streak);
        // The highest streak is shown only when it beats the current one.
        if (cat.highestStreak > cat.streak) {
            sb.append(" §7(Highest: ").append(cat.highestStreak).append(")");
        }
        // When not yet earned, shows completed against required count instead.
        if (cat.streakEarned) {
            sb.append(" §a✓");
        } else {
            sb.append(" §7(").append(cat.completedCount).append("/").append(cat.requiredForStreak).append(" complete)");
        }
        ctx.method_25300(client.field_1772, sb.toString(), oX + viewportW / 2, oY + yL + 3, 0xFFFFFF);
    }

    private int drawStreakBanner(class_332 ctx, int oX, int oY, int yL, ClientNetworking.CategoryData cat, int mx, int my) {
        int bannerH = 22;
        int absX = oX + 8;
        int absY = oY + yL;
        int bannerW = viewportW - 16;
        ctx.method_25294(absX, absY, absX + bannerW, absY + bannerH, 0xFF3F3010);
        ctx.method_25294(absX, absY, absX + bannerW, absY + 1, HubColors.accent());
        ctx.method_25294(absX, absY + bannerH - 1, absX + bannerW, absY + bannerH, HubColors.accent());
        ctx.method_25294(absX, absY, absX + 1, absY + bannerH, HubColors.accent());
        ctx.method_25294(absX + bannerW - 1, absY, absX + bannerW, absY + bannerH, HubColors.accent());
        ctx.method_51433(client.field_1772, "★ Streak " + cat.pendingStreakMilestone + " reward ready!", absX + 8, absY + 7, 0xFFFFFF55, true);
        int btnW = 72, btnH = 14;
        // Right-aligned in the banner with 4 px padding and vertically centered: (22 - 14) / 2 =
        // 4.
        int btnLocalX = 8 + bannerW - btnW - 4;
        int btnLocalY = yL + (bannerH - btnH) / 2;
        int btnAbsX = oX + btnLocalX;
        int btnAbsY = oY + btnLocalY;
        boolean hovered = mx >= btnAbsX && mx < btnAbsX + btnW && my >= btnAbsY && my < btnAbsY + btnH;
        ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + btnW, btnAbsY + btnH, 0xFF3A2C00);
        ctx.method_25294(btnAbsX + 1, btnAbsY + 1, btnAbsX + btnW - 1, btnAbsY + btnH - 1, hovered ? 0xFFFFE066 : 0xFFE5B400);
        ctx.method_25300(client.field_1772, "§l§0CLAIM", btnAbsX + btnW / 2, btnAbsY + 3, 0xFF000000);
        // Local coords, unlike the absolute ones used for drawing.
        hits.add(new HitRect(btnLocalX, btnLocalY, btnW, btnH, "claim-streak:" + SUB_TAB_KEYS[subTabIdx]));
        // Returns the y just under the banner plus a 4 px gap.
        return yL + bannerH + 4;
    }

    private void drawMissionRow(class_332 ctx, int oX, int oY, int xL, int yL, int w, ClientNetworking.MissionData m, int mx, int my) {
        int absX = oX + xL;
        int absY = oY + yL;

        drawCard(ctx, absX, absY, w, ROW_H, m.claimable);
        String missionTitle = m.name + " §7(" + m.progress + "/" + m.target + ")";
        ctx.method_25303(client.field_1772, missionTitle, absX + 8, absY + 6, m.claimable ? 0x55FF55 : 0xFFFFFF);
        
        // Truncate description if it's too long
        String desc = m.description == null ? "" : m.description;
        // Long descriptions become 72 chars plus "...", 75 in all.
        if (desc.length() > 75) desc = desc.substring(0, 72) + "...";
        ctx.method_51433(client.field_1772, "§7" + desc, absX + 8, absY + 17, 0xAAAAAA, false);

        // Progress Bar
        int percentLabelW = 28;
        int barX = absX + 8;
        int barY = absY + 33;
        int barH = 5;
        // Reserves 100 px on the right for the claim button area, plus the percent label and a 4
        // px gap; e.g. w = 300 gives 168.
        int barW = w - 100 - percentLabelW - 4;

        // Track
        ctx.method_25294(barX, barY, barX + barW, barY + barH, 0xFF000000);
        // Fill
        if (m.target > 0) {
            // Capped at barW so progress past target stays in the track; e.g. barW 168 with 3 of 4
            // gives 126. The inner fill is inset by 1 px, so a zero fill draws nothing.
            int fill = Math.min(barW, (barW * m.progress) / m.target);
            // Accent when claimable, green with some progress, grey with none.
            int color = m.claimable ? HubColors.accent() : (m.progress > 0 ? 0xFF44CC44 : 0xFF505050);
            ctx.method_25294(barX + 1, barY + 1, barX + 1 + Math.max(0, fill - 1), barY + barH - 1, color);
        }

        // Draw percentage label
        if (!m.claimable && m.target > 0) {
            // Integer division truncates, e.g. 2 of 3 shows 66%.
            int percent = (m.progress * 100) / m.target;
            ctx.method_51433(client.field_1772, percent + "%", barX + barW + 4, barY - 2, 0xFFAA00, false);
        }

        if (m.claimable) {
            int btnLocalX = xL + w - CLAIM_BTN_W - 8;
            // Right-aligned 8 px from the row edge and centered: (44 - 18) / 2 = 13.
            int btnLocalY = yL + (ROW_H - CLAIM_BTN_H) / 2;
            int btnAbsX = oX + btnLocalX;
            int btnAbsY = oY + btnLocalY;
            boolean hovered = mx >= btnAbsX && mx < btnAbsX + CLAIM_BTN_W && my >= btnAbsY && my < btnAbsY + CLAIM_BTN_H;
            ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + CLAIM_BTN_W, btnAbsY + CLAIM_BTN_H, 0xFF3A2C00);
            ctx.method_25294(btnAbsX + 1, btnAbsY + 1, btnAbsX + CLAIM_BTN_W - 1, btnAbsY + CLAIM_BTN_H - 1, hovered ? 0xFFFFE066 : 0xFFE5B400);
            ctx.method_25300(client.field_1772, "§l§0CLAIM", btnAbsX + CLAIM_BTN_W / 2, btnAbsY + 5, 0xFF000000);
            // The hit rect is trimmed to the list bounds, so a button scrolled partly out is
            // clickable only where visible; fully outside, no rect is added.
            int hitY0 = Math.max(btnLocalY, listLocalY0);
            int hitY1 = Math.min(btnLocalY + CLAIM_BTN_H, listLocalY1);
            if (hitY1 > hitY0) hits.add(new HitRect(btnLocalX, hitY0, CLAIM_BTN_W, hitY1 - hitY0, "claim:" + m.id));
        }
    }

    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        if (button == 0) {
            for (HitRect rect : hits) {
                // A rect counts only if handleClick accepts its id; otherwise the search goes on
                // to later rects and the scrollbar.
                if (rect.contains(localX, localY) && handleClick(rect.id(), button)) return true;
            }

            // Scrollbar check
            if (totalContentH > (listLocalY1 - listLocalY0)) {
                int barX = viewportW - 8 - 4;
                if (localX >= barX && localX < barX + 4 && localY >= listLocalY0 && localY < listLocalY1) {
                    // Later drags keep scrolling even after the pointer leaves the strip, until
                    // the left button is released.
                    isDraggingScrollbar = true;
                    updateScrollFromLocalY(localY);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double localX, double localY, int button) {
        if (button == 0) isDraggingScrollbar = false;
        // Returns false, so the release is never consumed here.
        return false;
    }

    @Override
    public boolean mouseDragged(double localX, double localY, int button, double dx, double dy) {
        if (isDraggingScrollbar && button == 0) {
            updateScrollFromLocalY(localY);
            return true;
        }
        return false;
    }

    private void updateScrollFromLocalY(double localY) {
        int viewH = listLocalY1 - listLocalY0;
        int maxS = Math.max(0, totalContentH - viewH);
        // With nothing to scroll, the offset is left unchanged.
        if (maxS <= 0) return;
        // Maps pointer y proportionally, list top to 0 and bottom to maxS; e.g. view 200, maxS 35,
        // pointer 100 px down gives ratio 0.5 and offset 18. Math.max guards a zero-height view.
        float ratio = (float) (localY - listLocalY0) / Math.max(1, viewH);
        ratio = class_3532.method_15363(ratio, 0.0F, 1.0F);
        scrollOffset = Math.round(ratio * maxS);
    }

    @Override
    protected boolean handleClick(String id, int button) {
        if (id.startsWith("subtab:")) {
            // The index follows the 7-char "subtab:" prefix; scroll and drag reset because the new
            // period's list differs.
            subTabIdx = Integer.parseInt(id.substring(7));
            scrollOffset = 0;
            isDraggingScrollbar = false;
            return true;
        }
        if (id.startsWith("claim:")) {
            // The rest of the id is the mission id from the row.
            ClientNetworking.requestClaim(id.substring(6));
            return true;
        }
        if (id.startsWith("claim-streak:")) {
            // The rest is the period key, so the reward is claimed for the shown period.
            ClientNetworking.requestClaimStreakReward(id.substring("claim-streak:".length()));
            return true;
        }
        return false;
    }
}
