package com.torrovel.core.league;

import com.torrovel.core.gui.ScreenHelper;
import com.torrovel.core.league.payloads.DuoSlotSyncData;
import com.torrovel.core.league.payloads.SlotSyncData;
import com.torrovel.core.league.payloads.SlotType;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Badge viewer with four major tabs:
 * - Torrovel League (individual players)
 * - Divinos League (duos)
 * - Trinitas League (trios)
 * - Unbound League (NPCs)
 *
 * The player leagues have 3 sub-tabs: Gyms, Elite, Champion
 */
@Environment(EnvType.CLIENT)
public class BadgesScreen extends class_437 {

    // Major league tabs
    private static final int LEAGUE_SOLO = 0;    // Torrovel League
    private static final int LEAGUE_DUO = 1;     // Divinos League
    private static final int LEAGUE_TRIO = 2;    // Trinitas League
    private static final int LEAGUE_UNBOUND = 3; // Unbound League (NPCs)

    // Sub tabs (hidden for the Unbound League)
    private static final int SUB_GYMS = 0;
    private static final int SUB_ELITE = 1;
    private static final int SUB_CHAMPION = 2;

    private int currentLeague = LEAGUE_SOLO;
    private int currentSubTab = SUB_GYMS;
    private int scrollOffset = 0;
    private int maxScroll = 0;

    // Layout constants - optimized for 429px width
    private static final int CARD_WIDTH = 210;
    private static final int CARD_HEIGHT = 65;
    private static final int CARD_SPACING = 9;
    private static final int BADGE_SIZE = 54;
    private static final int COLUMNS = 2;
    /**
     * 210 * 2 + 9 = 429 px. The list is centered on this width, and the scroll bar sits 2 px past
     * it.
     */
    private static final int TOTAL_WIDTH = (CARD_WIDTH * COLUMNS) + CARD_SPACING; // 429px

    // Animation counter for scrolling text
    private long tickCounter = 0;
    private static final int SCROLL_SPEED = 2;
    private static final int SCROLL_PAUSE = 30; // Ticks to pause at edges

    // Buttons
    private class_4185 soloButton;
    private class_4185 duoButton;
    private class_4185 trioButton;
    private class_4185 unboundButton;
    private class_4185 gymsButton;
    private class_4185 eliteButton;
    private class_4185 championButton;

    // Layout - Major tabs at top
    private static final int MAIN_TAB_Y = 14;
    private static final int MAIN_TAB_HEIGHT = 16;
    private static final int MAIN_TAB_WIDTH = 100;

    // Sub tabs for the player leagues
    private static final int SUB_TAB_Y = 32;
    private static final int SUB_TAB_HEIGHT = 14;
    private static final int SUB_TAB_WIDTH = 70;

    // Duo team info bar (shown only for Divinos League)
    private static final int TEAM_INFO_Y = 53;
    private static final int TEAM_INFO_HEIGHT = 14;

    // Layout with teams - positioned below team bar (TEAM_INFO_Y + TEAM_INFO_HEIGHT + spacing)
    private static final int LIST_START_Y = 70;
    // Layout for Unbound League (no team bar, no sub-tabs)
    private static final int LIST_START_Y_UNBOUND = 40; // Starts right after main tabs

    // Helper to get list start Y position based on current league
    private int getListStartY() {
        // The Unbound list starts higher because it has neither sub-tabs nor the team bar.
        return currentLeague == LEAGUE_UNBOUND ? LIST_START_Y_UNBOUND : LIST_START_Y;
    }

    // Helper to get list height based on current layout
    private int getListHeight() {
        // The list is at least 100 px tall. For example, a height of 240 with a start at 70 gives
        // 240 - 70 - 5 = 165. On very short windows the list can extend past the bottom edge.
        return Math.max(100, this.field_22790 - getListStartY() - 5);
    }

    public BadgesScreen() {
        super(class_2561.method_43470("Torrovel League Badges"));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // drawScrollingText derives its phase from this counter, so text scrolls one pixel per
        // tick.
        tickCounter++;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;

        // === MAJOR LEAGUE TABS (4 tabs across top) ===
        int mainTabSpacing = 4;
        // 4 * 100 + 3 * 4 = 412 px, so the tabs start 206 px left of center. method_25394 repeats
        // this math for the underline, and both must change together.
        int mainTotalWidth = (MAIN_TAB_WIDTH * 4) + (mainTabSpacing * 3);
        int mainStartX = centerX - (mainTotalWidth / 2);

        // Each league switch also resets the sub-tab and scroll before recomputing maxScroll.
        // maxScroll depends on both league and sub-tab, and an old offset could exceed the new
        // range.
        soloButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Torrovel League"), button -> {
            currentLeague = LEAGUE_SOLO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            // Shows or hides the sub-tabs for the new league.
            updateButtonLabels();
        }).method_46434(mainStartX, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        duoButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Divinos League"), button -> {
            currentLeague = LEAGUE_DUO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + MAIN_TAB_WIDTH + mainTabSpacing, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        trioButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Trinitas League"), button -> {
            currentLeague = LEAGUE_TRIO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + (MAIN_TAB_WIDTH + mainTabSpacing) * 2, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        unboundButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Unbound League ").method_10852(class_2561.method_43470("(NPCs)").method_27692(class_124.field_1080)), button -> {
            currentLeague = LEAGUE_UNBOUND;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + (MAIN_TAB_WIDTH + mainTabSpacing) * 3, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        // === SUB TABS (3 smaller tabs below main tabs) ===
        int subTabSpacing = 2;
        // 3 * 70 + 2 * 2 = 214 px, so the sub-tabs start 107 px left of center.
        int subTotalWidth = (SUB_TAB_WIDTH * 3) + (subTabSpacing * 2);
        int subStartX = centerX - (subTotalWidth / 2);

        // Sub-tab buttons do not touch labels or visibility, which change only with the league.
        gymsButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Gyms"), button -> {
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());

        eliteButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Elite"), button -> {
            currentSubTab = SUB_ELITE;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX + SUB_TAB_WIDTH + subTabSpacing, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());

        championButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Champion"), button -> {
            currentSubTab = SUB_CHAMPION;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX + (SUB_TAB_WIDTH + subTabSpacing) * 2, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());

        // Order matters here. updateButtonLabels dereferences all three sub-tab buttons, so it can
        // only run after they are assigned above. updateMaxScroll reads the screen height through
        // getListHeight.
        updateButtonLabels();
        updateMaxScroll();

        // Add close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The inventory key closes this screen, as it would close an inventory.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void updateButtonLabels() {
        // Show/hide sub tabs based on league
        // Unbound (NPC) league has no sub-tabs - it's just NPC gyms + champion
        boolean showSubTabs = (currentLeague != LEAGUE_UNBOUND);
        gymsButton.field_22764 = showSubTabs;
        eliteButton.field_22764 = showSubTabs;
        championButton.field_22764 = showSubTabs;

        if (showSubTabs) {
            gymsButton.method_25355(class_2561.method_43470("Gyms"));
            eliteButton.method_25355(class_2561.method_43470("Elite"));
            championButton.method_25355(class_2561.method_43470("Champion"));
        }
    }

    /**
     * maxScroll comes from whatever the cache holds at call time. It is recomputed on init, on tab
     * changes and every frame, so data that arrives while the screen is open can be scrolled; it
     * is zero while no data has arrived.
     */
    private void updateMaxScroll() {
        SyncLeagueDataPayload data = LeagueDataCache.getLeagueData();
        if (data == null) {
            maxScroll = 0;
            return;
        }

        int slotCount = 0;

        // Count slots based on current league and sub-tab
        if (currentLeague == LEAGUE_SOLO) {
            // Torrovel League
            switch (currentSubTab) {
                case SUB_GYMS -> slotCount = data.gymSlots().size();
                case SUB_ELITE -> slotCount = data.eliteSlots().size();
                // The champion tab counts as one slot, that is, one row of 74 px.
                case SUB_CHAMPION -> slotCount = 1;
            }
        } else if (currentLeague == LEAGUE_TRIO) {
            // Trinitas League
            switch (currentSubTab) {
                case SUB_GYMS -> slotCount = data.trioGymSlots().size();
                case SUB_ELITE -> slotCount = data.trioEliteSlots().size();
                case SUB_CHAMPION -> slotCount = 1;
            }
        } else if (currentLeague == LEAGUE_UNBOUND) {
            // Unbound League - NPCs (exclude champion slot, handled separately)
            slotCount = (int) data.npcGymSlots().stream()
                .filter(s -> !s.id().equals("npc_gym_champion"))
                .count();
        } else {
            // Divinos League
            switch (currentSubTab) {
                case SUB_GYMS -> slotCount = data.duoGymSlots().size();
                case SUB_ELITE -> slotCount = data.duoEliteSlots().size();
                case SUB_CHAMPION -> slotCount = 1;
            }
        }

        // Ceiling division: 5 slots in 2 columns give 3 rows, and 3 * (65 + 9) = 222 px of
        // content.
        int totalRows = (slotCount + COLUMNS - 1) / COLUMNS;
        int contentHeight = totalRows * (CARD_HEIGHT + CARD_SPACING);

        // Add height for champion banner if Unbound League and champion badge earned
        if (currentLeague == LEAGUE_UNBOUND) {
            boolean hasChampionBadge = data.npcGymSlots().stream()
                .anyMatch(s -> s.id().equals("npc_gym_champion") && s.hasBadge());
            if (hasChampionBadge) {
                // These must equal bannerHeight and CARD_SPACING in renderNpcGymGrid. That method
                // shifts the grid down by the same 79 px only when the champion badge is earned.
                contentHeight += 70 + 9; // Banner height + spacing
            }
        }

        // Example: 222 px of content in a 165 px list gives maxScroll 57. Content that fits gives
        // 0, which also hides the scroll bar.
        maxScroll = Math.max(0, contentHeight - getListHeight());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        updateMaxScroll();
        scrollOffset = Math.min(scrollOffset, maxScroll);
        // The superclass draws the background and widgets, so the underlines and list drawn after
        // them appear on top.
        super.method_25394(context, mouseX, mouseY, delta);

        // Highlight selected main tab
        int centerX = this.field_22789 / 2;
        int mainTabSpacing = 4;
        int mainTotalWidth = (MAIN_TAB_WIDTH * 4) + (mainTabSpacing * 3);
        int mainStartX = centerX - (mainTotalWidth / 2);
        // The league constant is used as a slot index, so LEAGUE_* values must stay 0-3 in the
        // same order as the buttons created in method_25426.
        int selectedMainX = mainStartX + (currentLeague * (MAIN_TAB_WIDTH + mainTabSpacing));
        // A 1 px underline is drawn directly below the selected tab.
        context.method_25294(selectedMainX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, selectedMainX + MAIN_TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700); // Gold underline

        // Highlight selected sub tab (hidden for Unbound League)
        if (currentLeague != LEAGUE_UNBOUND) {
            int subTabSpacing = 2;
            int subTotalWidth = (SUB_TAB_WIDTH * 3) + (subTabSpacing * 2);
            int subStartX = centerX - (subTotalWidth / 2);
            // The same applies to SUB_* and the sub-tab button order. This underline math must
            // also match the sub-tab layout in method_25426.
            int selectedSubX = subStartX + (currentSubTab * (SUB_TAB_WIDTH + subTabSpacing));
            context.method_25294(selectedSubX, SUB_TAB_Y + SUB_TAB_HEIGHT, selectedSubX + SUB_TAB_WIDTH, SUB_TAB_Y + SUB_TAB_HEIGHT + 1, 0xFF00FF00); // Green underline
        }

        SyncLeagueDataPayload data = LeagueDataCache.getLeagueData();

        // Draw team info boxes for duo league, one on each side of the center
        if (currentLeague == LEAGUE_DUO && data != null) {
            String teamName = data.teamName();
            String partnerName = data.partnerName();
            int centerX2 = this.field_22789 / 2;
            int boxPadding = 6; // Gap between the team and partner boxes
            int textPadding = 4; // Padding inside the box for text
            int teamBoxY = TEAM_INFO_Y;
            int teamBoxY2 = teamBoxY + TEAM_INFO_HEIGHT;
            int textY = teamBoxY + 3;

            // Without a team name, nothing about the partner is drawn. The hint box is shown
            // instead.
            if (teamName != null && !teamName.isEmpty()) {
                // Calculate widths for team and partner boxes
                class_2561 teamLabel = class_2561.method_43470("Team: ").method_27692(class_124.field_1080);
                class_2561 teamNameText = class_2561.method_43470(teamName).method_27692(class_124.field_1075);
                int teamTextWidth = this.field_22793.method_27525(teamLabel) + this.field_22793.method_27525(teamNameText);
                int teamBoxWidth = teamTextWidth + (textPadding * 2);

                class_2561 partnerLabel = class_2561.method_43470("Partner: ").method_27692(class_124.field_1080);
                class_2561 partnerNameText = class_2561.method_43470(partnerName != null ? partnerName : "").method_27692(class_124.field_1060);
                int partnerTextWidth = this.field_22793.method_27525(partnerLabel) + this.field_22793.method_27525(partnerNameText);
                // The partner box width is 0 when there is no partner name, and the check below
                // then skips the partner box entirely.
                int partnerBoxWidth = (partnerName != null && !partnerName.isEmpty()) ? partnerTextWidth + (textPadding * 2) : 0;

                // Position team box to the left of center with padding
                int teamBoxX = centerX2 - (boxPadding / 2) - teamBoxWidth;
                // Draw team box with border
                context.method_25294(teamBoxX, teamBoxY, teamBoxX + teamBoxWidth, teamBoxY2, 0x80000000); // Semi-transparent black
                context.method_25294(teamBoxX, teamBoxY, teamBoxX + teamBoxWidth, teamBoxY + 1, 0x40FFFFFF); // Top border
                context.method_25294(teamBoxX, teamBoxY2 - 1, teamBoxX + teamBoxWidth, teamBoxY2, 0x40000000); // Bottom border
                // Draw team text
                int currentX = teamBoxX + textPadding;
                int labelWidth = this.field_22793.method_27525(teamLabel);
                context.method_27535(this.field_22793, teamLabel, currentX, textY, 0xFFFFFF);
                context.method_27535(this.field_22793, teamNameText, currentX + labelWidth, textY, 0xFFFFFF);

                // Position partner box to the right of center with padding
                if (partnerName != null && !partnerName.isEmpty() && partnerBoxWidth > 0) {
                    int partnerBoxX = centerX2 + (boxPadding / 2);
                    // Draw partner box with border
                    context.method_25294(partnerBoxX, teamBoxY, partnerBoxX + partnerBoxWidth, teamBoxY2, 0x80000000); // Semi-transparent black
                    context.method_25294(partnerBoxX, teamBoxY, partnerBoxX + partnerBoxWidth, teamBoxY + 1, 0x40FFFFFF); // Top border
                    context.method_25294(partnerBoxX, teamBoxY2 - 1, partnerBoxX + partnerBoxWidth, teamBoxY2, 0x40000000); // Bottom border
                    // Draw partner text
                    int currentX2 = partnerBoxX + textPadding;
                    int labelWidth2 = this.field_22793.method_27525(partnerLabel);
                    context.method_27535(this.field_22793, partnerLabel, currentX2, textY, 0xFFFFFF);
                    context.method_27535(this.field_22793, partnerNameText, currentX2 + labelWidth2, textY, 0xFFFFFF);
                }
            } else {
                // No team - show centered message with padding
                class_2561 noTeamText = class_2561.method_43470("No team - Use /duo create <player> <teamName>").method_27695(class_124.field_1080, class_124.field_1056);
                int noTeamTextWidth = this.field_22793.method_27525(noTeamText);
                int noTeamBoxWidth = noTeamTextWidth + (textPadding * 2);
                int noTeamBoxX = centerX2 - (noTeamBoxWidth / 2);

                // Draw box with border
                context.method_25294(noTeamBoxX, teamBoxY, noTeamBoxX + noTeamBoxWidth, teamBoxY2, 0x80000000); // Semi-transparent black
                context.method_25294(noTeamBoxX, teamBoxY, noTeamBoxX + noTeamBoxWidth, teamBoxY + 1, 0x40FFFFFF); // Top border
                context.method_25294(noTeamBoxX, teamBoxY2 - 1, noTeamBoxX + noTeamBoxWidth, teamBoxY2, 0x40000000); // Bottom border
                // Draw text centered in box
                context.method_27534(this.field_22793, noTeamText, centerX2, textY, 0xFFFFFF);
            }
        }

        // Calculate list area
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        int listY = getListStartY();
        int listHeight = getListHeight();

        // Enable scissor test to clip content - clip the full width
        context.method_44379(listX, listY, listX + TOTAL_WIDTH, listY + listHeight);

        if (data == null) {
            context.method_27534(this.field_22793, class_2561.method_43470("Loading..."), this.field_22789 / 2, listY + 20, 0xAAAAAA);
        } else {
            // Render based on current league and sub-tab
            if (currentLeague == LEAGUE_SOLO) {
                // Torrovel League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderSlotGrid(context, data.gymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderSlotGrid(context, data.eliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderChampion(context, data.champion(), listX, listY, data.eligibleForChampion(), mouseX, mouseY);
                }
            } else if (currentLeague == LEAGUE_TRIO) {
                // Trinitas League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderSlotGrid(context, data.trioGymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderSlotGrid(context, data.trioEliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderChampion(context, data.trioChamp(), listX, listY, data.eligibleForTrioChamp(), mouseX, mouseY);
                }
            } else if (currentLeague == LEAGUE_UNBOUND) {
                // Unbound League - NPCs
                renderNpcGymGrid(context, data.npcGymSlots(), listX, listY, mouseX, mouseY);
            } else {
                // Divinos League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderDuoSlotGrid(context, data.duoGymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderDuoSlotGrid(context, data.duoEliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderDuoChampion(context, data.duoChamp(), listX, listY, data.eligibleForDuoChamp(), mouseX, mouseY);
                }
            }
        }

        // Disable scissor test
        context.method_44380();

        // Draw scroll bar if needed
        if (maxScroll > 0) {
            // Thumb height is proportional to the visible share. With listHeight 165 and maxScroll
            // 57 it is 165 / 222 * 165, about 122 px. The maxScroll > 0 guard keeps the divisor
            // below nonzero.
            int scrollBarHeight = (int)((float)listHeight / (listHeight + maxScroll) * listHeight);
            // The thumb travels the height not covered by itself. An offset of 57 puts it at listY
            // + 43.
            int scrollBarY = listY + (int)((float)scrollOffset / maxScroll * (listHeight - scrollBarHeight));
            int scrollBarX = listX + TOTAL_WIDTH + 2;
            context.method_25294(scrollBarX, scrollBarY, scrollBarX + 4, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }

    private void renderSlotGrid(class_332 context, List<SlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        int scissorHeight = getListHeight();
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            // Cards move up by scrollOffset, so scrolling changes only y, never the grid order.
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;

            // Only render visible cards
            if (y + CARD_HEIGHT > startY - 10 && y < startY + scissorHeight + 10) {
                renderSlotCard(context, slots.get(i), x, y, mouseX, mouseY);
            }
        }
    }

    /**
     * Draws one solo card. Hover, the earned border, the icon and the checkmark follow the same
     * rules as the duo and NPC cards.
     */
    private void renderSlotCard(class_332 context, SlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // Check if hovering
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH &&
                         mouseY >= y && mouseY < y + CARD_HEIGHT;

        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);

        if (slot.hasBadge()) {
            // Green highlighted border for earned badges
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        // Badge icon - locked badge until earned
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int iconX = x + 5;  // 5px from left edge
            int iconY = y + 5;  // 5px from top edge
            context.method_25290(badgeTexture, iconX, iconY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        // Name, leader, and integrity - optimized spacing
        int textX = x + BADGE_SIZE + 12; // 12px gap from badge
        int textY = y + 7; // Slight top padding
        int lineHeight = 10; // Reduced for better fit
        // 210 - 54 - 25 leaves 131 px for each text line.
        int textMaxWidth = CARD_WIDTH - BADGE_SIZE - 25; // Reserve space: badge + left gap + right padding

        // Name - with scrolling if too long
        class_2561 nameText = class_2561.method_43470(slot.displayName())
                .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        // Seeding by the slot id hash puts cards out of phase, so long names do not scroll in
        // step.
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());

        textY += lineHeight;

        if (slot.leaderName() != null && !slot.leaderName().isEmpty()) {
            // Leader name - scrolls if too long
            String onlineIndicator = slot.leaderOnline() ? "●" : "○";
            class_124 indicatorColor = slot.leaderOnline() ? class_124.field_1060 : class_124.field_1080;

            // Build full text and measure width
            class_2561 fullLeaderText = class_2561.method_43470("Leader: " + slot.leaderName() + " ")
                    .method_27692(class_124.field_1054)
                    .method_10852(class_2561.method_43470(onlineIndicator).method_27692(indicatorColor));

            int fullWidth = this.field_22793.method_27525(fullLeaderText);

            if (fullWidth <= textMaxWidth) {
                // Fits fine
                context.method_27535(this.field_22793, fullLeaderText, textX, textY, 0xFFFFFF);
            } else {
                // Split into parts: draw "Leader: " then name with scrolling
                class_2561 leaderPrefix = class_2561.method_43470("Leader: ").method_27692(class_124.field_1054);
                int prefixWidth = this.field_22793.method_27525(leaderPrefix);

                int indicatorWidth = this.field_22793.method_1727(" " + onlineIndicator) + 2; // Include spacing
                // Space for the name is what remains after the prefix and the indicator plus 2 px.
                int nameMaxWidth = textMaxWidth - prefixWidth - indicatorWidth;

                // Draw prefix
                context.method_27535(this.field_22793, leaderPrefix, textX, textY, 0xFFFFFF);

                // Draw scrolling name
                class_2561 nameOnly = class_2561.method_43470(slot.leaderName()).method_27692(class_124.field_1054);
                drawScrollingText(context, nameOnly, textX + prefixWidth, textY, nameMaxWidth, slot.leaderName().hashCode());

                // Draw indicator
                context.method_27535(this.field_22793, class_2561.method_43470(" " + onlineIndicator).method_27692(indicatorColor),
                        textX + prefixWidth + nameMaxWidth, textY, 0xFFFFFF);
            }

            textY += lineHeight;

            // Integrity
            String integrityLabel = slot.slotType().getDisplayName() + " Integrity: ";
            // Integrity colors: 70 and above, 40-69, and below 40 each get their own color. The
            // same thresholds are repeated on every card type.
            class_124 integrityColor = slot.integrity() >= 70 ? class_124.field_1060 :
                                       slot.integrity() >= 40 ? class_124.field_1054 : class_124.field_1061;

            context.method_27535(this.field_22793,
                class_2561.method_43470(integrityLabel).method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(slot.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);

            textY += lineHeight;
        } else {
            // Vacant
            context.method_27535(this.field_22793,
                class_2561.method_43470("Vacant").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            textY += lineHeight * 3; // Skip 3 lines for consistent alignment
        }

        // Cooldown if active
        if (slot.hasCooldown() && slot.cooldownSecondsRemaining() > 0) {
            String cooldownText = "Cooldown: " + formatTime(slot.cooldownSecondsRemaining());
            context.method_27535(this.field_22793,
                class_2561.method_43470(cooldownText).method_27692(class_124.field_1061),
                textX, textY, 0xFFFFFF);
        }

        // Badge earned indicator (checkmark in corner)
        if (slot.hasBadge()) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("✓").method_27692(class_124.field_1060),
                x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }

    private void renderChampion(class_332 context, SlotSyncData champion, int x, int y, boolean eligible, int mouseX, int mouseY) {
        // A null champion draws nothing, leaving the list area empty.
        if (champion == null) return;

        int champWidth = TOTAL_WIDTH; // Full width
        int champHeight = 100;

        // Background
        context.method_25294(x, y, x + champWidth, y + champHeight, 0x40FFD700);

        // Badge icon
        class_2960 badgeTexture = getBadgeTexture(champion.badgeKey(), champion.hasBadge());
        if (badgeTexture != null) {
            int iconX = x + 10;  // Icon on left
            // Centers the icon vertically: (100 - 54) / 2 = 23 px from the top.
            int iconY = y + (champHeight - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, iconX, iconY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        // Text - with border spacing
        int textX = x + BADGE_SIZE + 25; // 25px gap from badge
        int textY = y + 10;
        int lineHeight = 12;

        // Title
        context.method_27535(this.field_22793,
            class_2561.method_43470("Pokemon League Champion").method_27695(class_124.field_1065, class_124.field_1067),
            textX, textY, 0xFFFFFF);

        textY += lineHeight + 2;

        // Champion name or vacant
        if (champion.leaderName() != null) {
            // Draw champion name with online/offline indicator
            String onlineIndicator = champion.leaderOnline() ? "●" : "○";
            class_124 indicatorColor = champion.leaderOnline() ? class_124.field_1060 : class_124.field_1080;
            // 429 - 54 - 40 leaves 335 px for the champion line.
            int champTextMaxWidth = champWidth - BADGE_SIZE - 40; // Available width for text

            // Build full text and measure width
            class_2561 fullChampText = class_2561.method_43470("Champion: " + champion.leaderName() + " ")
                    .method_27692(class_124.field_1054)
                    .method_10852(class_2561.method_43470(onlineIndicator).method_27692(indicatorColor));

            int fullWidth = this.field_22793.method_27525(fullChampText);

            if (fullWidth <= champTextMaxWidth) {
                // Fits fine
                context.method_27535(this.field_22793, fullChampText, textX, textY, 0xFFFFFF);
            } else {
                // Split into parts: draw "Champion: " then name with scrolling
                class_2561 champPrefix = class_2561.method_43470("Champion: ").method_27692(class_124.field_1054);
                int prefixWidth = this.field_22793.method_27525(champPrefix);

                int indicatorWidth = this.field_22793.method_1727(" " + onlineIndicator) + 2;
                int nameMaxWidth = champTextMaxWidth - prefixWidth - indicatorWidth;

                // Draw prefix
                context.method_27535(this.field_22793, champPrefix, textX, textY, 0xFFFFFF);

                // Draw scrolling name
                class_2561 nameOnly = class_2561.method_43470(champion.leaderName()).method_27692(class_124.field_1054);
                drawScrollingText(context, nameOnly, textX + prefixWidth, textY, nameMaxWidth, champion.leaderName().hashCode());

                // Draw indicator
                context.method_27535(this.field_22793, class_2561.method_43470(" " + onlineIndicator).method_27692(indicatorColor),
                        textX + prefixWidth + nameMaxWidth, textY, 0xFFFFFF);
            }

            textY += lineHeight;

            class_124 integrityColor = champion.integrity() >= 70 ? class_124.field_1060 :
                                       champion.integrity() >= 40 ? class_124.field_1054 : class_124.field_1061;

            context.method_27535(this.field_22793,
                class_2561.method_43470("Champion Integrity: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(champion.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);

            textY += lineHeight;
        } else {
            context.method_27535(this.field_22793,
                class_2561.method_43470("Vacant - Awaiting a Champion!").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            textY += lineHeight * 2; // Skip 2 lines for consistent alignment
        }

        // Eligibility
        String eligMsg = eligible ? "✓ You are eligible to challenge!" : "✗ Complete all Elite badges first";
        class_124 eligColor = eligible ? class_124.field_1060 : class_124.field_1061;
        context.method_27535(this.field_22793,
            class_2561.method_43470(eligMsg).method_27692(eligColor),
            textX, textY, 0xFFFFFF);

        // Cooldown if active
        if (champion.hasCooldown() && champion.cooldownSecondsRemaining() > 0) {
            String cooldownText = "Cooldown: " + formatTime(champion.cooldownSecondsRemaining());
            context.method_27535(this.field_22793,
                class_2561.method_43470(cooldownText).method_27692(class_124.field_1061),
                x + champWidth - 100, textY, 0xFFFFFF);
        }
    }

    // Placeholder badges
    private static final class_2960 LOCKED_BADGE = class_2960.method_60655("torrovel", "league/textures/badges/locked.png");
    private static final class_2960 UNKNOWN_BADGE = class_2960.method_60655("torrovel", "league/textures/badges/unknown.png");

    // Cache for badge textures to avoid repeated ResourceManager lookups
    private final Map<String, class_2960> badgeTextureCache = new HashMap<>();

    /**
     * Returns the locked texture for unearned badges and the unknown texture for a missing key or
     * file. Otherwise it returns the badge's own texture under league/textures/badges/.
     */
    private class_2960 getBadgeTexture(String badgeKey, boolean earned) {
        // This check comes before the earned check, so a slot with no key shows the unknown badge
        // even while unearned, never the locked one.
        if (badgeKey == null || badgeKey.isEmpty()) {
            return UNKNOWN_BADGE;
        }
        // If not earned, always show locked badge
        if (!earned) {
            return LOCKED_BADGE;
        }
        // If earned, try to load actual badge texture with caching
        return badgeTextureCache.computeIfAbsent(badgeKey, key -> {
            class_2960 badgeId = class_2960.method_60655("torrovel", "league/textures/badges/" + key + ".png");

            // Check if the texture exists
            class_3300 resourceManager = class_310.method_1551().method_1478();

            // If texture exists, return it; otherwise return unknown badge
            return resourceManager.method_14486(badgeId).isEmpty() ? UNKNOWN_BADGE : badgeId;
        });
    }

    /**
     * Examples: 3725 gives "1h 2m" (seconds are dropped once hours show), 125 gives "2m 5s", and 0
     * gives "0s".
     */
    private String formatTime(long seconds) {
        long hours = seconds / 3600;
        long mins = (seconds % 3600) / 60;
        long secs = seconds % 60;

        if (hours > 0) {
            return String.format("%dh %dm", hours, mins);
        } else if (mins > 0) {
            return String.format("%dm %ds", mins, secs);
        } else {
            return String.format("%ds", secs);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean clicked = super.method_25402(mouseX, mouseY, button);
        // Clear focus after clicking
        this.method_25395(null);
        return clicked;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each scroll step moves 20 px. Scrolling up (positive amount) lowers the offset, and the
        // result is clamped to 0..maxScroll. It always returns true, so the event is consumed.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(verticalAmount * 20)));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Draws text that either fits (static) or scrolls horizontally (if too long)
     * Includes pauses at both ends for readability
     */
    private void drawScrollingText(class_332 context, class_2561 text, int x, int y, int maxWidth, int seed) {
        int textWidth = this.field_22793.method_27525(text);

        if (textWidth <= maxWidth) {
            // Text fits, draw normally
            context.method_27535(this.field_22793, text, x, y, 0xFFFFFF);
        } else {
            // Text is too long, scroll it one pixel per tick
            int scrollDistance = textWidth - maxWidth;
            int totalScrollTime = scrollDistance + (SCROLL_PAUSE * 2);

            // Use seed to offset different cards
            long offsetTick = Math.floorMod(tickCounter + (seed * 17L), totalScrollTime * 2L); // *2 for back-and-forth

            int currentOffset;
            if (offsetTick < SCROLL_PAUSE) {
                // Pause at start
                currentOffset = 0;
            } else if (offsetTick < SCROLL_PAUSE + scrollDistance) {
                // Scrolling right
                currentOffset = (int)(offsetTick - SCROLL_PAUSE);
            } else if (offsetTick < SCROLL_PAUSE + scrollDistance + SCROLL_PAUSE) {
                // Pause at end
                currentOffset = scrollDistance;
            } else {
                // Scrolling left (back to start)
                long returnTick = offsetTick - (SCROLL_PAUSE + scrollDistance + SCROLL_PAUSE);
                // The return leg runs as long as the other three phases together but only needs
                // scrollDistance ticks, so the clamp holds the text at 0 for the remaining ticks.
                currentOffset = Math.max(0, scrollDistance - (int) returnTick);
            }

            // Enable scissor to clip text
            context.method_44379(x, y - 2, x + maxWidth, y + 12);
            context.method_27535(this.field_22793, text, x - currentOffset, y, 0xFFFFFF);
            context.method_44380();
        }
    }

    /**
     * Render duo slot grid - for duo leagues (gyms and elite)
     */
    private void renderDuoSlotGrid(class_332 context, List<DuoSlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        int scissorHeight = getListHeight();
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;

            // Only render visible cards
            if (y + CARD_HEIGHT > startY - 10 && y < startY + scissorHeight + 10) {
                renderDuoSlotCard(context, slots.get(i), x, y, mouseX, mouseY);
            }
        }
    }

    /**
     * Render a duo slot card - optimized spacing like solo cards
     */
    private void renderDuoSlotCard(class_332 context, DuoSlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // Check if hovering
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH &&
                         mouseY >= y && mouseY < y + CARD_HEIGHT;

        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);

        if (slot.hasBadge()) {
            // Green highlighted border for earned badges
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        // Badge icon - locked badge until earned
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int iconX = x + 5;
            int iconY = y + 5;
            context.method_25290(badgeTexture, iconX, iconY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        // Same layout as solo slots - optimized spacing
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - BADGE_SIZE - 25;

        // Name
        class_2561 nameText = class_2561.method_43470(slot.displayName())
                .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());
        textY += lineHeight;

        // Show both leaders or vacant
        String leadersDisplay = slot.getLeadersDisplay();
        // A null display value means the slot is vacant. Each leader name may still be null on its
        // own, and a null name shows as "?".
        if (leadersDisplay != null) {
            // Leader indicators
            String indicator1 = slot.leader1Online() ? "●" : "○";
            String indicator2 = slot.leader2Online() ? "●" : "○";
            class_124 color1 = slot.leader1Online() ? class_124.field_1060 : class_124.field_1080;
            class_124 color2 = slot.leader2Online() ? class_124.field_1060 : class_124.field_1080;

            // Draw "Leaders:" header
            context.method_27535(this.field_22793, class_2561.method_43470("Leaders:").method_27692(class_124.field_1054), textX, textY, 0xFFFFFF);
            textY += lineHeight;

            // Draw first leader with indicator
            class_2561 leader1Text = class_2561.method_43470(indicator1 + " ").method_27692(color1)
                    .method_10852(class_2561.method_43470(slot.leader1Name() != null ? slot.leader1Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(this.field_22793, leader1Text, textX + 6, textY, 0xFFFFFF);
            textY += lineHeight;

            // Draw second leader with indicator
            class_2561 leader2Text = class_2561.method_43470(indicator2 + " ").method_27692(color2)
                    .method_10852(class_2561.method_43470(slot.leader2Name() != null ? slot.leader2Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(this.field_22793, leader2Text, textX + 6, textY, 0xFFFFFF);
            textY += lineHeight;

            // Integrity - show duo-specific labels
            String integrityLabel = slot.slotType() == SlotType.DUO_GYM
                    ? "Gym Integrity: "
                    : slot.slotType() == SlotType.DUO_ELITE
                    ? "Duo Elite Integrity: "
                    : "Integrity: ";
            class_124 integrityColor = slot.integrity() >= 70 ? class_124.field_1060 :
                                       slot.integrity() >= 40 ? class_124.field_1054 : class_124.field_1061;
            context.method_27535(this.field_22793,
                class_2561.method_43470(integrityLabel).method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(slot.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            // Vacant - don't show team name since there is none
            context.method_27535(this.field_22793,
                class_2561.method_43470("Vacant").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            // Four lines match the occupied layout: header, two leaders and integrity.
            textY += lineHeight * 4; // Skip 4 lines for consistent alignment (vacant takes 1, leaders would take 4)
        }

        // Cooldown if active
        if (slot.hasCooldown() && slot.cooldownSecondsRemaining() > 0) {
            String cooldownText = "Cooldown: " + formatTime(slot.cooldownSecondsRemaining());
            context.method_27535(this.field_22793,
                class_2561.method_43470(cooldownText).method_27692(class_124.field_1061),
                textX, textY, 0xFFFFFF);
        }

        // Badge earned indicator (checkmark in corner)
        if (slot.hasBadge()) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("✓").method_27692(class_124.field_1060),
                x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }

    /**
     * Render duo champion card (single card, doesn't scroll)
     */
    private void renderDuoChampion(class_332 context, DuoSlotSyncData duoChamp, int x, int y, boolean eligible, int mouseX, int mouseY) {
        // A null duo champion draws nothing.
        if (duoChamp == null) return;

        int champWidth = TOTAL_WIDTH;
        int champHeight = 100;

        // Background - purple for duo champion
        context.method_25294(x, y, x + champWidth, y + champHeight, 0x40AA00FF);

        // Badge icon - locked badge until earned
        class_2960 badgeTexture = getBadgeTexture(duoChamp.badgeKey(), duoChamp.hasBadge());
        if (badgeTexture != null) {
            int iconX = x + 10;
            int iconY = y + (champHeight - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, iconX, iconY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        // Text
        int textX = x + BADGE_SIZE + 25;
        int textY = y + 10;
        int lineHeight = 12;

        // Title
        context.method_27535(this.field_22793,
            class_2561.method_43470("Duo Champion").method_27695(class_124.field_1076, class_124.field_1067),
            textX, textY, 0xFFFFFF);
        textY += lineHeight + 2;

        // Show both champions or vacant
        String leadersDisplay = duoChamp.getLeadersDisplay();
        if (leadersDisplay != null) {
            // Leader indicators
            String indicator1 = duoChamp.leader1Online() ? "●" : "○";
            String indicator2 = duoChamp.leader2Online() ? "●" : "○";
            class_124 color1 = duoChamp.leader1Online() ? class_124.field_1060 : class_124.field_1080;
            class_124 color2 = duoChamp.leader2Online() ? class_124.field_1060 : class_124.field_1080;

            // Draw first champion
            class_2561 leader1Text = class_2561.method_43470(indicator1 + " ").method_27692(color1)
                    .method_10852(class_2561.method_43470(duoChamp.leader1Name() != null ? duoChamp.leader1Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(this.field_22793, leader1Text, textX, textY, 0xFFFFFF);
            textY += lineHeight;

            // Draw second champion
            class_2561 leader2Text = class_2561.method_43470(indicator2 + " ").method_27692(color2)
                    .method_10852(class_2561.method_43470(duoChamp.leader2Name() != null ? duoChamp.leader2Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(this.field_22793, leader2Text, textX, textY, 0xFFFFFF);
            textY += lineHeight;

            // Battle type
            context.method_27535(this.field_22793,
                class_2561.method_43470("Battle Type: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(duoChamp.battleType()).method_27692(class_124.field_1075)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;

            // Integrity
            class_124 integrityColor = duoChamp.integrity() >= 70 ? class_124.field_1060 :
                                       duoChamp.integrity() >= 40 ? class_124.field_1054 : class_124.field_1061;
            context.method_27535(this.field_22793,
                class_2561.method_43470("Integrity: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(duoChamp.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            context.method_27535(this.field_22793,
                class_2561.method_43470("Vacant - Awaiting Duo Champions!").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            textY += lineHeight * 2; // Skip 2 lines for consistent alignment
        }

        // Eligibility
        String eligMsg = eligible ? "✓ You are eligible to challenge!" : "✗ Complete all Elite badges first";
        class_124 eligColor = eligible ? class_124.field_1060 : class_124.field_1061;
        context.method_27535(this.field_22793,
            class_2561.method_43470(eligMsg).method_27692(eligColor),
            textX, textY, 0xFFFFFF);

        // Cooldown if active
        if (duoChamp.hasCooldown() && duoChamp.cooldownSecondsRemaining() > 0) {
            String cooldownText = "Cooldown: " + formatTime(duoChamp.cooldownSecondsRemaining());
            context.method_27535(this.field_22793,
                class_2561.method_43470(cooldownText).method_27692(class_124.field_1061),
                x + champWidth - 100, textY, 0xFFFFFF);
        }
    }

    /**
     * Render NPC gym grid for Unbound League
     * Displays a champion banner (once earned) above the NPC gyms, arranged in 2 columns like other leagues
     */
    private void renderNpcGymGrid(class_332 context, List<SlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        int scissorHeight = getListHeight();
        // Stays 0 when there is no earned champion slot, so the cards start at the list top.
        int yOffset = 0;

        // Find champion slot
        SlotSyncData championSlot = null;
        // The first slot with the champion id is the one used.
        for (SlotSyncData slot : slots) {
            if (slot.id().equals("npc_gym_champion")) {
                championSlot = slot;
                break;
            }
        }

        // Render prominent commemorative banner if champion badge earned
        if (championSlot != null && championSlot.hasBadge()) {
            int bannerHeight = 70;
            int bannerY = startY - scrollOffset;

            // Only render if visible
            if (bannerY + bannerHeight > startY - 10 && bannerY < startY + scissorHeight + 10) {
                int bannerX = startX;
                int bannerWidth = TOTAL_WIDTH;

                // Gold background
                context.method_25294(bannerX, bannerY, bannerX + bannerWidth, bannerY + bannerHeight, 0x50FFD700);
                context.method_25294(bannerX, bannerY, bannerX + bannerWidth, bannerY + 2, 0xFFFFD700); // Top border
                context.method_25294(bannerX, bannerY + bannerHeight - 2, bannerX + bannerWidth, bannerY + bannerHeight, 0xFFFFD700); // Bottom border

                // Champion badge icon (left side)
                class_2960 badgeTexture = getBadgeTexture(championSlot.badgeKey(), true);
                if (badgeTexture != null) {
                    int badgeX = bannerX + 8;
                    int badgeY = bannerY + (bannerHeight - BADGE_SIZE) / 2;
                    context.method_25290(badgeTexture, badgeX, badgeY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
                }

                // Text content
                int textX = bannerX + BADGE_SIZE + 20;
                int textY = bannerY + 12;

                String championTitle = championSlot.displayName();

                context.method_27535(this.field_22793,
                    class_2561.method_43470(championTitle).method_27695(class_124.field_1065, class_124.field_1067),
                    textX, textY, 0xFFFFFF);

                context.method_27535(this.field_22793,
                    class_2561.method_43470("✓ Defeated").method_27692(class_124.field_1060),
                    textX, textY + 14, 0xFFFFFF);

                // Completion checkmark (right side)
                context.method_27535(this.field_22793,
                    class_2561.method_43470("✓").method_27692(class_124.field_1065),
                    bannerX + bannerWidth - 16, bannerY + 8, 0xFFFFFF);
            }

            // The offset is applied even when the banner is culled, so the grid position never
            // depends on banner visibility.
            yOffset = bannerHeight + CARD_SPACING; // Add spacing after banner
        }

        // Render gym slots (excluding champion) in 2-column grid
        List<SlotSyncData> gymSlots = new ArrayList<>();
        for (SlotSyncData slot : slots) {
            if (!slot.id().equals("npc_gym_champion")) {
                gymSlots.add(slot);
            }
        }

        for (int i = 0; i < gymSlots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + yOffset + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;

            // Only render visible cards
            if (y + CARD_HEIGHT > startY - 10 && y < startY + scissorHeight + 10) {
                renderNpcGymCard(context, gymSlots.get(i), x, y, mouseX, mouseY);
            }
        }
    }

    /**
     * Render NPC gym card - for NPC gym battles
     */
    private void renderNpcGymCard(class_332 context, SlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // Check if hovering
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH &&
                         mouseY >= y && mouseY < y + CARD_HEIGHT;

        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);

        if (slot.hasBadge()) {
            // Green highlighted border for earned badges
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        // Badge icon - locked badge until earned
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int iconX = x + 5;
            int iconY = y + 5;
            context.method_25290(badgeTexture, iconX, iconY, 0.0F, 0.0F, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        }

        // Same layout as league slots - optimized spacing
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - BADGE_SIZE - 25;

        // Gym name
        class_2561 nameText = class_2561.method_43470(slot.displayName())
                .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());
        textY += lineHeight;

        // Leader name, or "NPC Gym" label when there is none
        if (slot.leaderName() != null && !slot.leaderName().isEmpty()) {
            // Leader name only (no team role label for NPCs)
            context.method_27535(this.field_22793,
                class_2561.method_43470(slot.leaderName()).method_27692(class_124.field_1080),
                textX, textY, 0xFFFFFF);
        } else {
            context.method_27535(this.field_22793,
                class_2561.method_43470("NPC Gym").method_27692(class_124.field_1063),
                textX, textY, 0xFFFFFF);
        }
        textY += lineHeight;

        // Badge status
        if (slot.hasBadge()) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("Badge Earned").method_27692(class_124.field_1060),
                textX, textY, 0xFFFFFF);
        } else {
            context.method_27535(this.field_22793,
                class_2561.method_43470("Not Defeated").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
        }

        // Badge earned indicator (checkmark in corner)
        if (slot.hasBadge()) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("✓").method_27692(class_124.field_1060),
                x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
}
