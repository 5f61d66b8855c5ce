/*
 * Shows one mission category at a time, chosen by tab, with a Claim button per visible row and a
 * scrollbar for lists longer than the screen. Data arrives either from the cache during init or
 * through updateData from the network handler. rebuildMissionButtons is the only place that
 * creates per-row widgets, and it runs after every tab switch, scroll and data update. Rendering
 * draws text for the same window of rows, from scrollOffset up to maxVisibleMissions. The
 * scrollbar's geometry is computed during rendering and reused by the mouse handlers, so dragging
 * works only after the bar has been drawn.
 */
package com.torrovel.core.missions;

import com.torrovel.core.gui.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The missions GUI screen showing daily, weekly, and monthly missions.
 */
@Environment(EnvType.CLIENT)
public class MissionsScreen extends class_437 {

    private ClientNetworking.MissionsPayload payload;
    /**
     * This value selects the category in getActiveCategory and is also sent as the category for
     * streak claims.
     */
    private String activeTab = "daily";
    /**
     * Row buttons are tracked separately so that a rebuild removes only them and leaves the tab
     * and close buttons in place.
     */
    private final List<class_4185> missionButtons = new ArrayList<>();
    private class_4185 streakClaimButton = null;

    // Layout
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 45; // More space for description
    /**
     * The first row starts at this y, and the streak button sits 27 above it at y=68, below the
     * streak line drawn at y=55.
     */
    private static final int HEADER_HEIGHT = 95; // Space for title, streak, and streak-reward button
    private static final int FOOTER_HEIGHT = 10;
    /**
     * Recomputed from the screen height in init; 5 is used only until then.
     */
    private int maxVisibleMissions = 5;

    // Scrollbar
    private boolean isDraggingScrollbar = false;
    /**
     * These fields stay zero until renderScrollbar first runs, and the click handler treats a zero
     * track height as meaning there is no scrollbar.
     */
    private int scrollbarX;
    private int scrollbarY;
    private int scrollbarWidth;
    private int scrollbarHeight;
    private int scrollbarTrackHeight;

    public MissionsScreen() {
        super(class_2561.method_43470("Missions"));
    }

    /**
     * Update the screen with new data from the server.
     */
    public void updateData(ClientNetworking.MissionsPayload payload) {
        this.payload = payload;
        // The existing scrollOffset is kept, but the rebuild clamps it to the new list length.
        rebuildMissionButtons();
    }

    @Override
    protected void method_25426() {
        // Calculate how many missions fit on screen
        int availableHeight = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        // For example, a height of 300 gives (300-95-10)/45 = 4 rows. A height of 100 gives a
        // negative value, which is raised to 1.
        maxVisibleMissions = Math.max(1, availableHeight / ROW_HEIGHT);

        int centerX = this.field_22789 / 2;
        int tabY = 25;

        // Tab buttons
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Daily"), b -> {
            activeTab = "daily";
            scrollOffset = 0;
            isDraggingScrollbar = false;
            rebuildMissionButtons();
        }).method_46434(centerX - 155, tabY, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Weekly"), b -> {
            activeTab = "weekly";
            scrollOffset = 0;
            isDraggingScrollbar = false;
            rebuildMissionButtons();
        }).method_46434(centerX - 50, tabY, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Monthly"), b -> {
            activeTab = "monthly";
            scrollOffset = 0;
            isDraggingScrollbar = false;
            rebuildMissionButtons();
        }).method_46434(centerX + 55, tabY, 100, 20).method_46431());

        // Close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // Get cached data if not already set
        if (payload == null) {
            // Data already pushed through updateData is kept. Otherwise the cache is used, and it
            // may still be null.
            payload = ClientNetworking.getCachedPayload();
        }

        rebuildMissionButtons();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When ScreenHelper.handleInventoryKey reports true, the key is consumed and method_25419
        // is called.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Rebuild mission claim buttons for the current tab.
     */
    private void rebuildMissionButtons() {
        // Remove old buttons
        for (class_4185 btn : missionButtons) {
            this.method_37066(btn);
        }
        missionButtons.clear();

        // Remove old streak claim button
        if (streakClaimButton != null) {
            this.method_37066(streakClaimButton);
            streakClaimButton = null;
        }

        ClientNetworking.CategoryData cat = getActiveCategory();
        // The early return comes after the removals, so old buttons disappear even when there is
        // no data to show.
        if (cat == null || cat.missions == null)
            return;

        int startY = HEADER_HEIGHT;
        int centerX = this.field_22789 / 2;

        // Streak reward button (if there's a pending milestone)
        if (cat.pendingStreakMilestone > 0) {
            String btnText = "§6★ Claim Streak " + cat.pendingStreakMilestone + " Rewards!";
            streakClaimButton = class_4185.method_46430(
                    class_2561.method_43470(btnText),
                    btn -> ClientNetworking.requestClaimStreakReward(activeTab))
                    .method_46434(centerX - 100, startY - 27, 200, 20)
                    .method_46431();
            this.method_37063(streakClaimButton);
        }

        // Clamp scroll offset
        int maxScroll = Math.max(0, cat.missions.size() - maxVisibleMissions);
        scrollOffset = class_3532.method_15340(scrollOffset, 0, maxScroll);

        // Create buttons for visible missions
        for (int i = 0; i < maxVisibleMissions && (i + scrollOffset) < cat.missions.size(); i++) {
            ClientNetworking.MissionData m = cat.missions.get(i + scrollOffset);
            int y = startY + (i * ROW_HEIGHT);

            // Each button captures its own MissionData, so the button on a row always claims the
            // mission drawn on that row.
            class_4185 claimBtn = class_4185.method_46430(
                    class_2561.method_43470("Claim"),
                    btn -> ClientNetworking.requestClaim(m.id))
                    .method_46434(centerX + 80, y + 5, 60, 20)
                    .method_46431();

            // field_22763 is set from the mission's claimable flag.
            claimBtn.field_22763 = m.claimable;
            missionButtons.add(claimBtn);
            this.method_37063(claimBtn);
        }
    }

    /**
     * Get the currently active category data.
     */
    private ClientNetworking.CategoryData getActiveCategory() {
        if (payload == null)
            return null;
        // Any value other than weekly or monthly, including "daily", selects daily.
        return switch (activeTab) {
            case "weekly" -> payload.weekly;
            case "monthly" -> payload.monthly;
            default -> payload.daily;
        };
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        ClientNetworking.CategoryData cat = getActiveCategory();

        // Title with reset time
        String title = "§l" + capitalize(activeTab) + " Missions";
        if (cat != null && cat.resetIn != null && !cat.resetIn.isEmpty()) {
            title += " §r§7(resets in " + cat.resetIn + ")";
        }
        context.method_25300(this.field_22793, title, centerX, 10, 0xFFFFFF);

        // Without category data, only the title and "Loading..." are drawn.
        if (cat == null) {
            context.method_25300(this.field_22793, "Loading...", centerX, 80, 0xAAAAAA);
            return;
        }

        // Streak info
        String streakText = "§eStreak: " + cat.streak;
        // The highest streak is appended only when it is above the current one.
        if (cat.highestStreak > cat.streak) {
            streakText += " §7(Highest: " + cat.highestStreak + ")";
        }
        if (cat.streakEarned) {
            streakText += " §a✓";
        } else {
            // For example, 2 of 3 required missions completed shows "(2/3 complete)".
            streakText += " §7(" + cat.completedCount + "/" + cat.requiredForStreak + " complete)";
        }
        context.method_25300(this.field_22793, streakText, centerX, 55, 0xFFFFFF);

        if (cat.missions == null || cat.missions.isEmpty()) {
            context.method_25300(this.field_22793, "No missions available", centerX, 120, 0x888888);
            return;
        }

        // Draw mission progress info
        int startY = HEADER_HEIGHT;
        // These bounds match the rebuild loop, so text rows line up with the buttons made for the
        // same scrollOffset.
        for (int i = 0; i < maxVisibleMissions && (i + scrollOffset) < cat.missions.size(); i++) {
            ClientNetworking.MissionData m = cat.missions.get(i + scrollOffset);
            int y = startY + (i * ROW_HEIGHT);

            // Mission name and progress
            String title2 = m.name + " §7(" + m.progress + "/" + m.target + ")";
            int titleColor = m.claimable ? 0x55FF55 : 0xFFFFFF; // Green if claimable
            context.method_25303(this.field_22793, title2, centerX - 150, y, titleColor);

            // Description
            context.method_25303(this.field_22793, "§7" + m.description, centerX - 150, y + 12, 0xAAAAAA);

            // Progress percentage
            if (!m.claimable) {
                // Integer division rounds down: progress 3 of target 8 gives 37%. A target of 0
                // shows 0% instead of dividing by zero.
                context.method_25303(this.field_22793, (m.target > 0 ? (m.progress * 100 / m.target) : 0) + "%",
                        centerX + 55, y + 8, 0xFFAA00);
            }
        }

        // Draw scrollbar if needed
        if (cat.missions.size() > maxVisibleMissions) {
            // When the list fits on screen, the scrollbar is not drawn and its fields keep
            // whatever values they last had.
            renderScrollbar(context, cat.missions.size());
        }
    }

    /**
     * Render the scrollbar for the mission list.
     */
    private void renderScrollbar(class_332 context, int totalMissions) {
        int centerX = this.field_22789 / 2;
        scrollbarX = centerX + 155;
        scrollbarY = HEADER_HEIGHT;
        scrollbarWidth = 6;
        // The track covers every visible row: 4 rows give 180 pixels.
        scrollbarTrackHeight = maxVisibleMissions * ROW_HEIGHT;

        // Track background
        context.method_25294(scrollbarX, scrollbarY, scrollbarX + scrollbarWidth, scrollbarY + scrollbarTrackHeight,
                0x44FFFFFF);

        // Calculate handle size and position
        float visibleRatio = (float) maxVisibleMissions / totalMissions;
        // The handle is sized by the share of rows visible: 4 of 10 gives 0.4 × 180 = 72 pixels,
        // with a minimum of 20.
        scrollbarHeight = Math.max(20, (int) (scrollbarTrackHeight * visibleRatio));

        int maxScroll = totalMissions - maxVisibleMissions;
        float scrollRatio = maxScroll > 0 ? (float) scrollOffset / maxScroll : 0;
        // For example, offset 3 of maxScroll 6 gives ratio 0.5, so the handle sits at 95 +
        // (180-72)×0.5 = 149.
        int handleY = scrollbarY + (int) ((scrollbarTrackHeight - scrollbarHeight) * scrollRatio);

        // Handle
        int handleColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY, scrollbarX + scrollbarWidth, handleY + scrollbarHeight, handleColor);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        ClientNetworking.CategoryData cat = getActiveCategory();
        if (cat == null || cat.missions == null)
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);

        int maxScroll = Math.max(0, cat.missions.size() - maxVisibleMissions);
        if (maxScroll > 0) {
            // The wheel amount is truncated to an int, so a positive notch of 1.0 moves one row
            // toward the top, and fractions below 1 do nothing.
            scrollOffset = class_3532.method_15340(scrollOffset - (int) verticalAmount, 0, maxScroll);
            rebuildMissionButtons();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Check if clicking on scrollbar
        ClientNetworking.CategoryData cat = getActiveCategory();
        if (cat == null || cat.missions == null || scrollbarTrackHeight <= 0) {
            return super.method_25402(mouseX, mouseY, button);
        }

        int totalMissions = cat.missions.size();
        // This check keeps stale scrollbar geometry left from another tab from capturing clicks
        // when the current list fits.
        if (totalMissions <= maxVisibleMissions) {
            return super.method_25402(mouseX, mouseY, button);
        }

        // Check if click is within scrollbar bounds
        if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth &&
                mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
            // A click anywhere on the track jumps the handle there and starts a drag.
            isDraggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, wherever the pointer is.
        isDraggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar) {
            // Only the flag is checked here, so a drag keeps scrolling after the pointer leaves
            // the track.
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Update scroll position based on mouse Y position over the scrollbar.
     */
    private void updateScrollFromMouse(double mouseY) {
        ClientNetworking.CategoryData cat = getActiveCategory();
        if (cat == null || cat.missions == null)
            return;

        int totalMissions = cat.missions.size();
        int maxScroll = Math.max(0, totalMissions - maxVisibleMissions);
        if (maxScroll <= 0)
            return;

        // Calculate position within the track (accounting for handle height)
        float relativeY = (float) (mouseY - scrollbarY - scrollbarHeight / 2.0);
        float scrollableTrack = scrollbarTrackHeight - scrollbarHeight;
        float scrollRatio = class_3532.method_15363(relativeY / scrollableTrack, 0.0F, 1.0F);

        int newOffset = Math.round(scrollRatio * maxScroll);
        // Buttons are rebuilt only when the row offset actually changes, not on every drag event.
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            rebuildMissionButtons();
        }
    }

    private String capitalize(String s) {
        if (s == null || s.isEmpty())
            return s;
        // The first letter is upper-cased, so "daily" becomes "Daily" in the title.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
