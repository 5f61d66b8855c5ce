/*
 * Draws a client screen of league badge cards for four leagues, each with three sub-tabs, and
 * reads all of its data from LeagueDataCache.getLeagueData() on every frame, showing "Loading..."
 * while that returns null. Tab button callbacks set currentLeague and currentSubTab, reset
 * scrollOffset and call updateMaxScroll. The draw method then dispatches on those two fields to
 * one grid or champion renderer. Every grid renderer shares the two-column layout constants,
 * subtracts scrollOffset from each card's y and draws inside a scissor rectangle getListHeight()
 * pixels tall. updateMaxScroll must count entries the way the renderers lay them out, and it
 * reruns every tick so a changed cache reclamps the scroll.
 */
package com.torrovel.core.league;

import com.torrovel.core.gui.ScreenHelper;
import com.torrovel.core.league.payloads.DuoSlotSyncData;
import com.torrovel.core.league.payloads.LegendSyncData;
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
 * Client-side GUI screen showing Torrovel League badges/milestones with scrollable grid.
 * Has tabs for: Solo League, Duo League, Trio League, Unbound (NPCs)
 * Each league has Gyms, Elite, and Champion tabs
 * Unbound League has: NPC Gyms, Legends, and Villains tabs
 */
@Environment(EnvType.CLIENT)
public class BadgesScreen extends class_437 {
    
    // League tabs
    private static final int LEAGUE_SOLO = 0;
    /**
     * The league values 0 to 3 also act as tab positions: the draw method multiplies currentLeague
     * by the tab stride of 104 pixels (width 100 plus spacing 4) to place the underline. They must
     * therefore stay in the same left-to-right order as the buttons created in method_25426.
     */
    private static final int LEAGUE_DUO = 1;
    private static final int LEAGUE_TRIO = 2;
    private static final int LEAGUE_UNBOUND = 3;
    
    // Sub-tabs
    private static final int SUB_GYMS = 0;
    /**
     * Sub-tab values also index the sub-tab row, with a stride of 72 pixels (70 plus 2), for the
     * underline. In the Unbound league SUB_ELITE selects Legends and SUB_CHAMPION selects
     * Villains, both in updateMaxScroll and in the draw method.
     */
    private static final int SUB_ELITE = 1;
    private static final int SUB_CHAMPION = 2;
    
    /**
     * Shared view state: the tab callbacks write these fields, and updateMaxScroll and every
     * renderer read them. scrollOffset is kept within 0..maxScroll by the clamp in the wheel
     * handler and by the Math.min run every tick.
     */
    private int currentLeague = LEAGUE_SOLO;
    private int currentSubTab = SUB_GYMS;
    private int scrollOffset = 0;
    /**
     * Recomputed only by updateMaxScroll, which runs in method_25426, on tab clicks and every tick.
     */
    private int maxScroll = 0;
    
    // Layout constants for scrollable grid
    // Each card: badge image (54px) + spacing + text area
    // Text lines: Name, Leader, Integrity, (Cooldown), with spacing
    private static final int CARD_WIDTH = 210;
    /**
     * Rows advance by CARD_HEIGHT + CARD_SPACING = 74 pixels, and updateMaxScroll uses the same
     * stride. Changing either constant changes both the drawn grid and the scroll range together.
     */
    private static final int CARD_HEIGHT = 65; // Fixed height for uniform cards
    private static final int CARD_SPACING = 9;
    private static final int BADGE_SIZE = 54;
    private static final int COLUMNS = 2;
    /**
     * 210 * 2 + 9 = 429 pixels. This is the width of the scissor area, the champion panels and the
     * NPC champion banner. The list is centered at (screen width - 429) / 2.
     */
    private static final int TOTAL_WIDTH = (CARD_WIDTH * COLUMNS) + CARD_SPACING;
    
    // For smooth scrolling text animation
    private long tickCounter = 0;
    private static final int SCROLL_SPEED = 2;
    /**
     * drawScrollingText holds the text still for this many ticks at each end and moves it one
     * pixel per tick in between, because its phase comes straight from tickCounter.
     */
    private static final int SCROLL_PAUSE = 30; // ticks to pause at start/end
    
    // Buttons
    private class_4185 soloButton;
    private class_4185 duoButton;
    private class_4185 trioButton;
    private class_4185 unboundButton;
    private class_4185 gymsButton;
    private class_4185 eliteButton;
    private class_4185 championButton;
    
    // Layout - main tabs
    private static final int MAIN_TAB_Y = 14;
    /**
     * Four 100-pixel tabs with 4-pixel gaps make a 412-pixel row. method_25426 centers it on the
     * screen, and the draw method re-derives the same start x for the selection underline, so both
     * places must change together.
     */
    private static final int MAIN_TAB_HEIGHT = 16;
    private static final int MAIN_TAB_WIDTH = 100;
    
    // Sub-tabs (much closer to main tabs)
    private static final int SUB_TAB_Y = 32;
    /**
     * Three 70-pixel sub-tabs with 2-pixel gaps make a 214-pixel row starting at centerX - 107.
     * The row sits at y 32, just below the main tabs, which end at y 30.
     */
    private static final int SUB_TAB_HEIGHT = 14;
    private static final int SUB_TAB_WIDTH = 70;
    
    // Team/partner info (for duo)
    private static final int TEAM_INFO_Y = 53;
    /**
     * The duo header strip spans y 53 to 67, above LIST_START_Y (70). It is drawn before the
     * scissor area is set, so it does not scroll with the cards.
     */
    private static final int TEAM_INFO_HEIGHT = 14;
    
    // Content area
    private static final int LIST_START_Y = 70;
    /**
     * The visible list height is the screen height minus the 70-pixel top area and a 5-pixel
     * bottom margin, but never less than 100. A 300-pixel tall screen gives 225. A 150-pixel
     * screen would give 75, so 100 is used and the list runs past the bottom edge.
     */
    private int getListHeight() {
        return Math.max(100, this.field_22790 - LIST_START_Y - 5);
    }
    
    /**
     * Only the title text is passed on here. Every button is built later in method_25426, because
     * the layout depends on field_22789 and field_22790.
     */
    public BadgesScreen() {
        super(class_2561.method_43470("Torrovel League Badges"));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Advancing tickCounter drives every marquee. Recomputing maxScroll here picks up data
        // that reaches LeagueDataCache after the screen opened. The Math.min then pulls
        // scrollOffset back when the list shrinks, for example to 0 when maxScroll drops from 71
        // to 0.
        tickCounter++;
        updateMaxScroll();
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        
        // Nothing here resets currentLeague, currentSubTab or scrollOffset, so if the buttons are
        // rebuilt, the selected league and sub-tab stay selected.
        int centerX = this.field_22789 / 2;
        
        // Main league tabs
        int mainTabSpacing = 4;
        int mainTotalWidth = (MAIN_TAB_WIDTH * 4) + (mainTabSpacing * 3);
        // With a width of 854, centerX is 427 and mainStartX is 427 - 206 = 221. That puts the
        // four tabs at x 221, 325, 429 and 533.
        int mainStartX = centerX - (mainTotalWidth / 2);
        
        // Each league callback also forces the sub-tab back to Gyms, because sub-tab meaning
        // differs per league. updateMaxScroll must run after both fields have changed, and
        // updateButtonLabels then renames the sub-tabs for the new league.
        soloButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Torrovel League"), btn -> {
            currentLeague = LEAGUE_SOLO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());
        
        duoButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Divinos League"), btn -> {
            currentLeague = LEAGUE_DUO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + MAIN_TAB_WIDTH + mainTabSpacing, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());
        
        trioButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Trinitas League"), btn -> {
            currentLeague = LEAGUE_TRIO;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + (MAIN_TAB_WIDTH + mainTabSpacing) * 2, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());
        
        // The label is built from two text parts so that the "(NPCs)" suffix can carry its own
        // formatting, separate from the league name.
        unboundButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Unbound League ").method_10852(class_2561.method_43470("(NPCs)").method_27692(class_124.field_1080)), btn -> {
            currentLeague = LEAGUE_UNBOUND;
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
            updateButtonLabels();
        }).method_46434(mainStartX + (MAIN_TAB_WIDTH + mainTabSpacing) * 3, MAIN_TAB_Y, MAIN_TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());
        
        // Sub tabs - closer together, smaller
        int subTabSpacing = 2;
        int subTotalWidth = (SUB_TAB_WIDTH * 3) + (subTabSpacing * 2);
        int subStartX = centerX - (subTotalWidth / 2);
        
        // Sub-tab callbacks keep the current league and only reset the scroll. Labels need no
        // update because they depend on the league alone.
        gymsButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Gyms"), btn -> {
            currentSubTab = SUB_GYMS;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());
        
        eliteButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Elite"), btn -> {
            currentSubTab = SUB_ELITE;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX + SUB_TAB_WIDTH + subTabSpacing, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());
        
        championButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Champion"), btn -> {
            currentSubTab = SUB_CHAMPION;
            scrollOffset = 0;
            updateMaxScroll();
        }).method_46434(subStartX + (SUB_TAB_WIDTH + subTabSpacing) * 2, SUB_TAB_Y, SUB_TAB_WIDTH, SUB_TAB_HEIGHT).method_46431());
        
        // Both calls must come after the button fields above are assigned. updateButtonLabels
        // dereferences gymsButton, eliteButton and championButton, so running it before they exist
        // would throw a NullPointerException.
        updateButtonLabels();
        updateMaxScroll();
        
        // Custom close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));
    }
    
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When ScreenHelper.handleInventoryKey accepts the key, the screen closes and reports the
        // key as handled, so the superclass never receives it. All other keys pass through
        // unchanged.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
    
    private void updateButtonLabels() {
        // Relabels only the sub-tab row. The text depends on the league, not on the selected
        // sub-tab, and matches what the draw method renders for each sub-tab index.
        if (currentLeague == LEAGUE_UNBOUND) {
            // NPC League has different tab names
            gymsButton.method_25355(class_2561.method_43470("Gyms"));
            eliteButton.method_25355(class_2561.method_43470("Legends"));
            championButton.field_22764 = true;
            championButton.method_25355(class_2561.method_43470("Villains"));
        } else {
            // Player leagues have Champion tab
            gymsButton.method_25355(class_2561.method_43470("Gyms"));
            eliteButton.method_25355(class_2561.method_43470("Elite"));
            championButton.field_22764 = true;
            championButton.method_25355(class_2561.method_43470("Champion"));
        }
    }
    
    private void updateMaxScroll() {
        // Counts the entries the draw method would show for the current tab, turns them into rows
        // of two, and sets maxScroll to the part of that height that does not fit in
        // getListHeight(). With no cached data the range is 0, matching the single "Loading..."
        // line.
        SyncLeagueDataPayload data = LeagueDataCache.getLeagueData();
        if (data == null) {
            maxScroll = 0;
            return;
        }
        
        int entryCount = 0;
        if (currentLeague == LEAGUE_SOLO) {
            // Each player-league Champion sub-tab counts as exactly one entry, so it reserves one
            // 74-pixel row whether or not a champion is present.
            entryCount = switch (currentSubTab) {
                case SUB_GYMS -> data.gymSlots().size();
                case SUB_ELITE -> data.eliteSlots().size();
                case SUB_CHAMPION -> 1; // Single champion entry
                default -> 0;
            };
        } else if (currentLeague == LEAGUE_TRIO) {
            entryCount = switch (currentSubTab) {
                case SUB_GYMS -> data.trioGymSlots().size();
                case SUB_ELITE -> data.trioEliteSlots().size();
                case SUB_CHAMPION -> 1; // Single champion entry
                default -> 0;
            };
        } else if (currentLeague == LEAGUE_UNBOUND) {
            entryCount = switch (currentSubTab) {
                // The NPC champion slot is left out of the count because renderNpcGymGrid draws it
                // as a banner rather than as a card. The id "npc_gym_champion" must be filtered
                // the same way in both methods.
                case SUB_GYMS -> (int) data.npcGymSlots().stream().filter(s -> !s.id().equals("npc_gym_champion")).count();
                case SUB_ELITE -> data.legendSlots().size(); // Elite tab shows Legends
                case SUB_CHAMPION -> data.villainSlots().size(); // Champion tab shows Villains
                default -> 0;
            };
        } else { // Duo league
            entryCount = switch (currentSubTab) {
                case SUB_GYMS -> data.duoGymSlots().size();
                case SUB_ELITE -> data.duoEliteSlots().size();
                case SUB_CHAMPION -> 1; // Single champion entry
                default -> 0;
            };
        }
        
        // Calculate total height based on entry count
        int rows = (entryCount + COLUMNS - 1) / COLUMNS;
        // Rows round up: 5 entries give (5 + 1) / 2 = 3 rows, or 222 pixels; 7 entries give 4
        // rows, or 296 pixels; 0 entries give 0.
        int contentHeight = rows * (CARD_HEIGHT + CARD_SPACING);
        
        // Add extra height for champion banner in Unbound gyms tab
        if (currentLeague == LEAGUE_UNBOUND && currentSubTab == SUB_GYMS) {
            // The 70 + 9 added below mirrors the banner height plus CARD_SPACING that
            // renderNpcGymGrid uses as yOffset. It is added only when the champion slot has its
            // badge, the same condition under which the banner is drawn.
            boolean hasChampion = data.npcGymSlots().stream()
                .anyMatch(s -> s.id().equals("npc_gym_champion") && s.hasBadge());
            if (hasChampion) {
                contentHeight += 70 + 9; // Champion banner height + spacing
            }
        }
        
        // With 296 pixels of content and a 225-pixel list, maxScroll is 71. Content that fits
        // gives 0, which also suppresses the scrollbar in the draw method.
        maxScroll = Math.max(0, contentHeight - getListHeight());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Drawing order: the superclass call, then the tab underlines, the duo header, the clipped
        // card list and finally the scrollbar outside the clip.
        int centerX = this.field_22789 / 2;
        
        // Draw selection indicators for main tabs
        int mainTabSpacing = 4;
        int mainTotalWidth = (MAIN_TAB_WIDTH * 4) + (mainTabSpacing * 3);
        int mainStartX = centerX - (mainTotalWidth / 2);
        // The underline x uses the tab index as a position. currentLeague 2 with mainStartX 221
        // gives 221 + 2 * 104 = 429. The 1-pixel line sits directly under the tab, at y 30.
        int selectedMainX = mainStartX + (currentLeague * (MAIN_TAB_WIDTH + mainTabSpacing));
        context.method_25294(selectedMainX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, selectedMainX + MAIN_TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700);
        
        // Draw selection indicator for sub tabs
        int subTabSpacing = 2;
        int subTotalWidth = (SUB_TAB_WIDTH * 3) + (subTabSpacing * 2);
        int subStartX = centerX - (subTotalWidth / 2);
        // Sub-tabs use the same scheme: the index times 72 from subStartX, with the line at y 46,
        // just below the 14-pixel sub-tabs.
        int selectedSubX = subStartX + (currentSubTab * (SUB_TAB_WIDTH + subTabSpacing));
        context.method_25294(selectedSubX, SUB_TAB_Y + SUB_TAB_HEIGHT, selectedSubX + SUB_TAB_WIDTH, SUB_TAB_Y + SUB_TAB_HEIGHT + 1, 0xFF00FF00);
        
        // Fetched once per frame, so the duo header and the card list work from the same payload
        // reference.
        SyncLeagueDataPayload data = LeagueDataCache.getLeagueData();
        
        // Draw team/partner info for the duo league in a fixed header position
        if (currentLeague == LEAGUE_DUO && data != null) {
            // A non-empty team name selects the two-box layout. A null or empty team name falls
            // through to the centered hint instead, and the partner box appears only when a
            // partner name is also present.
            String teamName = data.teamName();
            String partnerName = data.partnerName();
            
            // Header info box with light background
            int infoBoxSpacing = 6;
            int infoBoxHeight = 14;
            int infoBoxPadding = 4;
            // Vertically centers 8-pixel text in the 14-pixel box: 53 + (14 - 8) / 2 = 56.
            int textY = TEAM_INFO_Y + (infoBoxHeight - 8) / 2;
            int halfSpacing = infoBoxSpacing / 2;
            
            if (teamName != null && !teamName.isEmpty()) {
                // Team label and name in one line
                class_2561 teamLabel = class_2561.method_43470("Team: ").method_27692(class_124.field_1080);
                class_2561 teamNameText = class_2561.method_43470(teamName).method_27692(class_124.field_1075);
                int teamLabelWidth = field_22793.method_27525(teamLabel);
                int teamNameWidth = field_22793.method_27525(teamNameText);
                int teamBoxWidth = teamLabelWidth + teamNameWidth + (infoBoxPadding * 2);
                
                // Partner info
                class_2561 partnerLabel = class_2561.method_43470("Partner: ").method_27692(class_124.field_1080);
                // A null partner becomes an empty string, so the width measurement below has text
                // to work with. partnerBoxWidth is then 0 and the partner box is skipped.
                class_2561 partnerNameText = class_2561.method_43470(partnerName != null ? partnerName : "").method_27692(class_124.field_1060);
                int partnerLabelWidth = field_22793.method_27525(partnerLabel);
                int partnerNameWidth = field_22793.method_27525(partnerNameText);
                int partnerBoxWidth = (partnerName != null && !partnerName.isEmpty()) ? partnerLabelWidth + partnerNameWidth + (infoBoxPadding * 2) : 0;
                
                // Draw team box (left of center)
                int teamBoxX = centerX - halfSpacing - teamBoxWidth;
                // The team box is right-aligned to centerX - 3 and the partner box starts at
                // centerX + 3, so the pair meets at the middle with a 6-pixel gap whatever the
                // name lengths. Each box is three fills: a translucent dark body, a faint light
                // top line and a dark bottom line.
                context.method_25294(teamBoxX, TEAM_INFO_Y, teamBoxX + teamBoxWidth, TEAM_INFO_Y + infoBoxHeight, 0x80000000);
                context.method_25294(teamBoxX, TEAM_INFO_Y, teamBoxX + teamBoxWidth, TEAM_INFO_Y + 1, 0x40FFFFFF);
                context.method_25294(teamBoxX, TEAM_INFO_Y + infoBoxHeight - 1, teamBoxX + teamBoxWidth, TEAM_INFO_Y + infoBoxHeight, 0x40000000);
                context.method_27535(field_22793, teamLabel, teamBoxX + infoBoxPadding, textY, 0xFFFFFF);
                context.method_27535(field_22793, teamNameText, teamBoxX + infoBoxPadding + teamLabelWidth, textY, 0xFFFFFF);
                
                // Draw partner box if partner exists (right of center)
                if (partnerName != null && !partnerName.isEmpty() && partnerBoxWidth > 0) {
                    int partnerBoxX = centerX + halfSpacing;
                    context.method_25294(partnerBoxX, TEAM_INFO_Y, partnerBoxX + partnerBoxWidth, TEAM_INFO_Y + infoBoxHeight, 0x80000000);
                    context.method_25294(partnerBoxX, TEAM_INFO_Y, partnerBoxX + partnerBoxWidth, TEAM_INFO_Y + 1, 0x40FFFFFF);
                    context.method_25294(partnerBoxX, TEAM_INFO_Y + infoBoxHeight - 1, partnerBoxX + partnerBoxWidth, TEAM_INFO_Y + infoBoxHeight, 0x40000000);
                    context.method_27535(field_22793, partnerLabel, partnerBoxX + infoBoxPadding, textY, 0xFFFFFF);
                    context.method_27535(field_22793, partnerNameText, partnerBoxX + infoBoxPadding + partnerLabelWidth, textY, 0xFFFFFF);
                }
            } else {
                // No team - show how to create one
                class_2561 noTeamText = class_2561.method_43470("No team - Use /duo create <player> <teamName>").method_27695(class_124.field_1080, class_124.field_1056);
                int noTeamWidth = field_22793.method_27525(noTeamText);
                int boxWidth = noTeamWidth + (infoBoxPadding * 2);
                // The box width comes from the measured text, so the box fits the hint exactly.
                // The text is drawn centered on centerX, the same point the box is centered on.
                int boxX = centerX - (boxWidth / 2);
                
                context.method_25294(boxX, TEAM_INFO_Y, boxX + boxWidth, TEAM_INFO_Y + infoBoxHeight, 0x80000000);
                context.method_25294(boxX, TEAM_INFO_Y, boxX + boxWidth, TEAM_INFO_Y + 1, 0x40FFFFFF);
                context.method_25294(boxX, TEAM_INFO_Y + infoBoxHeight - 1, boxX + boxWidth, TEAM_INFO_Y + infoBoxHeight, 0x40000000);
                context.method_27534(field_22793, noTeamText, centerX, textY, 0xFFFFFF);
            }
        }
        
        // Render scrollable content area with clipping - centered
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        // For an 854-pixel screen the list starts at x = (854 - 429) / 2 = 212. The card renderers
        // receive this x and LIST_START_Y as their origin.
        int listY = LIST_START_Y;
        int listHeight = getListHeight(); // Use dynamic height
        int listWidth = TOTAL_WIDTH;
        
        // Enable scissor for clipping
        context.method_44379(listX, listY, listX + listWidth, listY + listHeight);
        
        // Draw all cards with scroll offset
        if (data != null) {
            // The league and sub-tab together pick exactly one renderer. Each renderer gets listX
            // and listY as its origin and applies scrollOffset itself. The switches have no
            // default, so an unknown sub-tab value draws nothing.
            if (currentLeague == LEAGUE_SOLO) {
                // Solo League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderSlotGrid(context, data.gymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderSlotGrid(context, data.eliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderChampion(context, data.champion(), listX, listY, data.eligibleForChampion(), mouseX, mouseY);
                }
            } else if (currentLeague == LEAGUE_TRIO) {
                // Trio League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderSlotGrid(context, data.trioGymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderSlotGrid(context, data.trioEliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderChampion(context, data.trioChamp(), listX, listY, data.eligibleForTrioChamp(), mouseX, mouseY);
                }
            } else if (currentLeague == LEAGUE_UNBOUND) {
                // NPC League - Gyms, Legends, Villains
                switch (currentSubTab) {
                    // In the Unbound league the three sub-tab indexes map to NPC gyms, legends and
                    // villains, the same mapping updateMaxScroll uses when counting.
                    case SUB_GYMS -> renderNpcGymGrid(context, data.npcGymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderLegendGrid(context, data.legendSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderVillainGrid(context, data.villainSlots(), listX, listY, mouseX, mouseY);
                }
            } else {
                // Duo League
                switch (currentSubTab) {
                    case SUB_GYMS -> renderDuoSlotGrid(context, data.duoGymSlots(), listX, listY, mouseX, mouseY);
                    case SUB_ELITE -> renderDuoSlotGrid(context, data.duoEliteSlots(), listX, listY, mouseX, mouseY);
                    case SUB_CHAMPION -> renderDuoChampion(context, data.duoChamp(), listX, listY, data.eligibleForDuoChamp(), mouseX, mouseY);
                }
            }
        } else {
            // Drawn inside the clip at listY + 20. maxScroll is 0 in this state, so no scrollbar
            // follows.
            context.method_27534(field_22793, class_2561.method_43470("Loading..."), this.field_22789 / 2, listY + 20, 0xAAAAAA);
        }
        
        // Ends the clip begun above, so the scrollbar, which sits 2 to 6 pixels right of the list,
        // is not cut off.
        context.method_44380();
        
        // Draw scrollbar if needed
        if (maxScroll > 0) {
            // The thumb length is the visible share of the full content: with listHeight 225 and
            // maxScroll 71 it is 225 / 296 * 225, about 171 pixels. The thumb position maps
            // scrollOffset 0..maxScroll onto the remaining 54 pixels, so offset 35 places it at
            // listY + 26. The maxScroll > 0 check keeps the division valid.
            int scrollBarHeight = (int) ((float) listHeight / (listHeight + maxScroll) * listHeight);
            int scrollBarY = listY + (int) ((float) scrollOffset / maxScroll * (listHeight - scrollBarHeight));
            context.method_25294(listX + listWidth + 2, scrollBarY, listX + listWidth + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }
    
    /**
     * Lays out cards left to right in two columns. Index 5 goes to column 1, row 2, at startX +
     * 219 and startY + 148 - scrollOffset. Cards lying more than 10 pixels outside the list are
     * skipped, and the scissor set by the draw method trims partly visible ones.
     */
    private void renderSlotGrid(class_332 context, List<SlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        int listHeight = getListHeight(); // Use dynamic height
        
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;
            
            // Skip if off-screen (optimization)
            if (y + CARD_HEIGHT <= startY - 10 || y >= startY + listHeight + 10) continue;
            
            renderSlotCard(context, slots.get(i), x, y, mouseX, mouseY);
        }
    }
    
    /**
     * Card layout: a translucent background that is brighter under the mouse, a 2-pixel stripe on
     * top when the badge is earned, and the 54-pixel badge at x + 5, centered (65 - 54) / 2 = 5
     * pixels down. After that come up to four 10-pixel text lines starting at x + 66, and a
     * checkmark at the top right.
     */
    private void renderSlotCard(class_332 context, SlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // The bounds are half-open, so the pixel at x + 210 or y + 65 counts as outside the card.
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
        
        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
        
        // Glow effect for earned badges
        if (slot.hasBadge()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }
        
        // Badge image
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int badgeY = y + (CARD_HEIGHT - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, x + 5, badgeY, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text area - start right after badge with generous padding
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        // 131 pixels: text starts 66 pixels into the card, so it ends at x + 197, just before the
        // checkmark drawn at x + 198.
        int textMaxWidth = CARD_WIDTH - 79; // Max width available for text before the checkmark
        
        // Name with scrolling if too long
        class_2561 nameText = class_2561.method_43470(slot.displayName())
            .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        // Seeding with the slot id hash gives each card its own marquee phase, and the same id
        // keeps the same phase from frame to frame.
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());
        textY += lineHeight;
        
        // Leader info or vacancy status
        if (slot.leaderName() != null && !slot.leaderName().isEmpty()) {
            // Calculate the full leader row width
            String onlineIndicator = slot.leaderOnline() ? "\u25cf" : "\u25cb";
            // Both the glyph and its formatting follow leaderOnline: a filled circle when online,
            // a hollow one when offline.
            class_124 indicatorColor = slot.leaderOnline() ? class_124.field_1060 : class_124.field_1080;
            
            class_2561 fullLeaderText = class_2561.method_43470("Leader: " + slot.leaderName() + " ")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(onlineIndicator).method_27692(indicatorColor));
            
            // The whole row is measured first. Only when it exceeds 131 pixels is it split, so
            // that just the name scrolls while the prefix and the indicator stay in place.
            int fullWidth = field_22793.method_27525(fullLeaderText);
            
            if (fullWidth <= textMaxWidth) {
                // Full text fits, render normally
                context.method_27535(field_22793, fullLeaderText, textX, textY, 0xFFFFFF);
            } else {
                // Need to scroll just the name, keep indicator static
                class_2561 leaderPrefix = class_2561.method_43470("Leader: ").method_27692(class_124.field_1054);
                int prefixWidth = field_22793.method_27525(leaderPrefix);
                // The indicator width gets 2 extra pixels of margin, and the name gets what
                // remains: 131 minus the prefix width minus the indicator width. The indicator is
                // then drawn at that fixed x, right after the name's clipped area.
                int indicatorWidth = field_22793.method_1727(" " + onlineIndicator) + 2;
                
                int nameMaxWidth = textMaxWidth - prefixWidth - indicatorWidth;
                
                // Draw prefix
                context.method_27535(field_22793, leaderPrefix, textX, textY, 0xFFFFFF);
                
                // Scroll the name
                class_2561 nameOnly = class_2561.method_43470(slot.leaderName()).method_27692(class_124.field_1054);
                // Seeded by the leader name hash rather than the slot id, so this line cycles
                // independently of the card title above it.
                drawScrollingText(context, nameOnly, textX + prefixWidth, textY, nameMaxWidth, slot.leaderName().hashCode());
                
                // Draw indicator at fixed position
                context.method_27535(field_22793, class_2561.method_43470(" " + onlineIndicator).method_27692(indicatorColor), 
                    textX + prefixWidth + nameMaxWidth, textY, 0xFFFFFF);
            }
            textY += lineHeight;
            
            // Integrity
            String integrityLabel = slot.slotType().getDisplayName() + " Integrity: ";
            // Three tiers: integrity of 70 or more, 40 to 69, and below 40 each get their own
            // format. For example, 40 falls in the middle tier and 39 in the lowest.
            class_124 integrityColor = slot.integrity() >= 70 ? class_124.field_1060 
                : slot.integrity() >= 40 ? class_124.field_1054 
                : class_124.field_1061;
            context.method_27535(field_22793, 
                class_2561.method_43470(integrityLabel).method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(slot.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            context.method_27535(field_22793, class_2561.method_43470("Vacant").method_27695(class_124.field_1080, class_124.field_1056), textX, textY, 0xFFFFFF);
            // A vacant slot jumps three lines after the name line instead of two. Its cooldown
            // therefore lands at y + 47, while an occupied slot's lands at y + 37.
            textY += lineHeight * 3; // Skip past the leader and integrity rows
        }
        
        // Cooldown
        if (slot.hasCooldown() && slot.cooldownSecondsRemaining() > 0) {
            // The cooldown line appears only when hasCooldown is set and more than zero seconds
            // remain. A zero or negative remainder draws nothing.
            context.method_27535(field_22793, 
                class_2561.method_43470("Cooldown: " + formatTime(slot.cooldownSecondsRemaining())).method_27692(class_124.field_1061),
                textX, textY, 0xFFFFFF);
        }
        
        // Badge earned checkmark
        if (slot.hasBadge()) {
            context.method_27535(field_22793, class_2561.method_43470("\u2713").method_27692(class_124.field_1060), x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
    
    /**
     * Draws a single 429 by 100 panel at the list origin. scrollOffset is not subtracted, so the
     * panel stays put when the wheel is used. A null champion draws nothing, not even the
     * eligibility line.
     */
    private void renderChampion(class_332 context, SlotSyncData champion, int x, int y, boolean eligible, int mouseX, int mouseY) {
        if (champion == null) return;
        
        int champHeight = 100;
        int champWidth = TOTAL_WIDTH;
        
        // Background
        context.method_25294(x, y, x + champWidth, y + champHeight, 0x40FFD700);
        
        // Badge
        class_2960 badgeTexture = getBadgeTexture(champion.badgeKey(), champion.hasBadge());
        if (badgeTexture != null) {
            context.method_25290(badgeTexture, x + 10, y + (champHeight - BADGE_SIZE) / 2, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text starts at x + 79, right of the badge drawn at x + 10. Lines here are 12 pixels
        // apart, not the 10 used on cards.
        int textX = x + BADGE_SIZE + 25;
        int textY = y + 10;
        int lineHeight = 12;
        
        context.method_27535(field_22793, 
            class_2561.method_43470("Pokemon League Champion").method_27695(class_124.field_1065, class_124.field_1067),
            textX, textY, 0xFFFFFF);
        textY += lineHeight + 2;
        
        // Only null counts as vacant here; an empty leader name still takes the occupied branch.
        if (champion.leaderName() != null) {
            // Calculate the full champion row width
            String onlineIndicator = champion.leaderOnline() ? "\u25cf" : "\u25cb";
            class_124 indicatorColor = champion.leaderOnline() ? class_124.field_1060 : class_124.field_1080;
            // 429 - 54 - 40 = 335 pixels are allowed before the row is split, with the name
            // scrolling exactly as in renderSlotCard.
            int champTextMaxWidth = champWidth - BADGE_SIZE - 40;
            
            class_2561 fullChampText = class_2561.method_43470("Champion: " + champion.leaderName() + " ")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(onlineIndicator).method_27692(indicatorColor));
            
            int fullWidth = field_22793.method_27525(fullChampText);
            
            if (fullWidth <= champTextMaxWidth) {
                // Full text fits, render normally
                context.method_27535(field_22793, fullChampText, textX, textY, 0xFFFFFF);
            } else {
                // Need to scroll just the name, keep indicator static
                class_2561 champPrefix = class_2561.method_43470("Champion: ").method_27692(class_124.field_1054);
                int prefixWidth = field_22793.method_27525(champPrefix);
                int indicatorWidth = field_22793.method_1727(" " + onlineIndicator) + 2;
                
                int nameMaxWidth = champTextMaxWidth - prefixWidth - indicatorWidth;
                
                // Draw prefix
                context.method_27535(field_22793, champPrefix, textX, textY, 0xFFFFFF);
                
                // Scroll the name
                class_2561 nameOnly = class_2561.method_43470(champion.leaderName()).method_27692(class_124.field_1054);
                drawScrollingText(context, nameOnly, textX + prefixWidth, textY, nameMaxWidth, champion.leaderName().hashCode());
                
                // Draw indicator at fixed position
                context.method_27535(field_22793, class_2561.method_43470(" " + onlineIndicator).method_27692(indicatorColor), 
                    textX + prefixWidth + nameMaxWidth, textY, 0xFFFFFF);
            }
            textY += lineHeight;
            
            // Integrity
            class_124 integrityColor = champion.integrity() >= 70 ? class_124.field_1060 
                : champion.integrity() >= 40 ? class_124.field_1054 
                : class_124.field_1061;
            context.method_27535(field_22793, 
                class_2561.method_43470("Champion Integrity: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(champion.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            context.method_27535(field_22793, 
                class_2561.method_43470("Vacant - Awaiting a Champion!").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            // Advancing two lines, as the occupied branch does, puts the eligibility line at y +
            // 48 in both cases (y + 10, plus 14, plus 24).
            textY += lineHeight * 2;
        }
        
        // Eligibility
        class_2561 eligText = eligible ? class_2561.method_43470("\u2713 You are eligible to challenge!").method_27692(class_124.field_1060)
            : class_2561.method_43470("\u2717 Complete all Elite badges first").method_27692(class_124.field_1061);
        // The eligibility line is always drawn, even for a vacant panel. The cooldown shares that
        // line at the panel's right side, x + 329.
        context.method_27535(field_22793, eligText, textX, textY, 0xFFFFFF);
        
        // Cooldown if applicable
        if (champion.hasCooldown() && champion.cooldownSecondsRemaining() > 0) {
            context.method_27535(field_22793, 
                class_2561.method_43470("Cooldown: " + formatTime(champion.cooldownSecondsRemaining())).method_27692(class_124.field_1061),
                x + champWidth - 100, textY, 0xFFFFFF);
        }
    }
    
    // Cache for badge textures to avoid checking every frame - using computeIfAbsent for lazy evaluation
    private static final class_2960 LOCKED_BADGE = class_2960.method_60655("torrovel", "league/textures/badges/locked.png");
    /**
     * Returned for a null or empty key, and cached for any earned key whose texture resource
     * cannot be found.
     */
    private static final class_2960 UNKNOWN_BADGE = class_2960.method_60655("torrovel", "league/textures/badges/unknown.png");
    /**
     * Maps a badge key to either its own texture or UNKNOWN_BADGE. It belongs to each screen
     * instance, so a newly created screen repeats the resource check.
     */
    private final Map<String, class_2960> badgeTextureCache = new HashMap<>();
    
    /**
     * The order of checks matters. A null or empty key gives UNKNOWN_BADGE even when earned, and
     * any unearned key gives LOCKED_BADGE without touching the cache. Only an earned key is
     * resolved: its first lookup asks the client resource manager for
     * league/textures/badges/<key>.png, and the answer is stored so later frames skip the lookup.
     */
    private class_2960 getBadgeTexture(String badgeKey, boolean earned) {
        if (badgeKey == null || badgeKey.isEmpty()) {
            return UNKNOWN_BADGE;
        }
        if (!earned) {
            return LOCKED_BADGE;
        }
        
        // Lazy load and cache the badge texture
        return badgeTextureCache.computeIfAbsent(badgeKey, key -> {
            class_2960 texture = class_2960.method_60655("torrovel", "league/textures/badges/" + key + ".png");
            // Check if texture exists, use computeIfAbsent to cache the result
            class_3300 resourceManager = class_310.method_1551().method_1478();
            return resourceManager.method_14486(texture).isEmpty() ? UNKNOWN_BADGE : texture;
        });
    }
    
    /**
     * Shows only the two largest units: 3725 seconds gives "1h 2m" with the seconds dropped, 125
     * gives "2m 5s", 45 gives "45s" and 0 gives "0s".
     */
    private String formatTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        
        if (hours > 0) {
            return String.format("%dh %dm", hours, minutes);
        } else if (minutes > 0) {
            return String.format("%dm %ds", minutes, secs);
        } else {
            return String.format("%ds", secs);
        }
    }
    
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The superclass result is returned unchanged, so clearing focus with a null argument does
        // not affect whether the click counts as handled.
        boolean result = super.method_25402(mouseX, mouseY, button);
        // Deselect buttons after clicking (runs after button action)
        this.method_25395(null);
        return result;
    }
    
    @Override
    public boolean method_25421() {
        return false; // Don't pause the game when this screen is open
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel step with verticalAmount 1.0 moves 20 pixels, and positive amounts scroll
        // toward the top; 0.5 would move 10. From offset 10, a step up gives max(0, min(maxScroll,
        // -10)) = 0. The event is always reported as handled.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 20)));
        return true;
    }
    
    /**
     * Draw text that scrolls horizontally if too long to fit.
     */
    private void drawScrollingText(class_332 context, class_2561 text, int x, int y, int maxWidth, int seed) {
        // The width check decides between a plain draw and the marquee, so text that fits never
        // moves.
        int textWidth = field_22793.method_27525(text);
        
        if (textWidth <= maxWidth) {
            // Text fits, no scrolling needed
            context.method_27535(field_22793, text, x, y, 0xFFFFFF);
        } else {
            // Text needs scrolling
            int overflow = textWidth - maxWidth;
            // With 40 pixels of overflow, totalScrollTime is 40 + 60 = 100 and the cycle is 200
            // ticks. Ticks 0-29 show offset 0, ticks 30-69 move right one pixel per tick, ticks
            // 70-99 hold at 40, ticks 100-139 move back to 0 and ticks 140-199 rest at 0.
            int totalScrollTime = overflow + SCROLL_PAUSE * 2;
            int cycleLength = totalScrollTime * 2; // pause, scroll right, pause, scroll left, rest at start
            
            // Use seed to offset so different cards don't all scroll at same time
            long time = Math.floorMod(tickCounter + (seed * 17L), (long) cycleLength);
            
            // floorMod above keeps the phase in 0..cycleLength-1 even when a negative hashCode
            // makes seed * 17 negative, and the long multiply avoids int overflow. This local
            // scrollOffset hides the field of the same name: it is the horizontal text shift and
            // never changes the list scroll.
            int scrollOffset;
            if (time < SCROLL_PAUSE) {
                // Pause at start
                scrollOffset = 0;
            } else if (time < SCROLL_PAUSE + overflow) {
                // Scrolling right (revealing more text)
                scrollOffset = (int)(time - SCROLL_PAUSE);
            } else if (time < SCROLL_PAUSE * 2 + overflow) {
                // Pause at end
                scrollOffset = overflow;
            } else {
                // Scrolling left (back to start), then resting there
                scrollOffset = Math.max(0, overflow - (int)(time - SCROLL_PAUSE * 2 - overflow));
            }
            
            // Clip to the text area
            context.method_44379(x, y - 2, x + maxWidth, y + 12);
            // The clip box runs from 2 pixels above y to 12 pixels below it, so glyphs are not cut
            // vertically. The text is shifted left by the offset inside it.
            context.method_27535(field_22793, text, x - scrollOffset, y, 0xFFFFFF);
            context.method_44380();
        }
    }
    
    /**
     * Render duo league slot grid with two leaders.
     */
    private void renderDuoSlotGrid(class_332 context, List<DuoSlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        // Uses the same two-column placement and the same 10-pixel off-screen skip as
        // renderSlotGrid, but draws duo cards.
        int listHeight = getListHeight(); // Use dynamic height
        
        for (int i = 0; i < slots.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;
            
            // Skip if off-screen (optimization)
            if (y + CARD_HEIGHT <= startY - 10 || y >= startY + listHeight + 10) continue;
            
            renderDuoSlotCard(context, slots.get(i), x, y, mouseX, mouseY);
        }
    }
    
    /**
     * Render a duo slot card - text only aligned with badge.
     */
    private void renderDuoSlotCard(class_332 context, DuoSlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // Uses the same frame as renderSlotCard, but the text lists both leaders on lines of their
        // own instead of a single leader row.
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
        
        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
        
        // Glow effect for earned badges
        if (slot.hasBadge()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }
        
        // Badge image
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int badgeY = y + (CARD_HEIGHT - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, x + 5, badgeY, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text area - start right after badge with generous padding
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - 79; // Max width available for text before the checkmark
        
        // Name with scrolling if too long
        class_2561 nameText = class_2561.method_43470(slot.displayName())
            .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());
        textY += lineHeight;
        
        // Duo leaders info
        String leadersDisplay = slot.getLeadersDisplay();
        // getLeadersDisplay decides occupancy: null means vacant. In an occupied slot, a missing
        // individual leader name prints as "?".
        if (leadersDisplay != null) {
            String leader1Indicator = slot.leader1Online() ? "\u25cf" : "\u25cb";
            String leader2Indicator = slot.leader2Online() ? "\u25cf" : "\u25cb";
            class_124 onlineColor1 = slot.leader1Online() ? class_124.field_1060 : class_124.field_1080;
            class_124 onlineColor2 = slot.leader2Online() ? class_124.field_1060 : class_124.field_1080;
            
            // "Leaders:" header line
            context.method_27535(field_22793, 
                class_2561.method_43470("Leaders:").method_27692(class_124.field_1054), 
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Leader 1 line
            class_2561 leader1Text = class_2561.method_43470(leader1Indicator + " ")
                .method_27692(onlineColor1)
                .method_10852(class_2561.method_43470(slot.leader1Name() != null ? slot.leader1Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(field_22793, leader1Text, textX + 6, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Leader 2 line
            class_2561 leader2Text = class_2561.method_43470(leader2Indicator + " ")
                .method_27692(onlineColor2)
                .method_10852(class_2561.method_43470(slot.leader2Name() != null ? slot.leader2Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(field_22793, leader2Text, textX + 6, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Integrity
            String integrityLabel = slot.slotType() == SlotType.DUO_GYM ? "Gym Integrity: " 
                : slot.slotType() == SlotType.DUO_ELITE ? "Duo Elite Integrity: " : "Integrity: ";
            // The label above is chosen by slotType: DUO_GYM, DUO_ELITE, or a plain label for any
            // other type. The tiers at 70 and 40 match the other cards.
            class_124 integrityColor = slot.integrity() >= 70 ? class_124.field_1060 
                : slot.integrity() >= 40 ? class_124.field_1054 
                : class_124.field_1061;
            context.method_27535(field_22793, 
                class_2561.method_43470(integrityLabel).method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(slot.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            context.method_27535(field_22793, class_2561.method_43470("Vacant").method_27695(class_124.field_1080, class_124.field_1056), textX, textY, 0xFFFFFF);
            // Occupied slots use four lines after the name and vacant ones jump four, so the
            // cooldown lands at y + 57 either way.
            textY += lineHeight * 4; // Skip past the header, both leader rows and integrity row
        }
        
        // Cooldown
        if (slot.hasCooldown() && slot.cooldownSecondsRemaining() > 0) {
            context.method_27535(field_22793, 
                class_2561.method_43470("Cooldown: " + formatTime(slot.cooldownSecondsRemaining())).method_27692(class_124.field_1061),
                textX, textY, 0xFFFFFF);
        }
        
        // Badge earned checkmark
        if (slot.hasBadge()) {
            context.method_27535(field_22793, class_2561.method_43470("\u2713").method_27692(class_124.field_1060), x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
    
    /**
     * Render duo champion section with both leaders.
     */
    private void renderDuoChampion(class_332 context, DuoSlotSyncData duoChamp, int x, int y, boolean eligible, int mouseX, int mouseY) {
        // Like renderChampion, this is a fixed 429 by 100 panel at the list origin with no
        // scrollOffset applied. It has a different tint, lists both leaders and adds a battle type
        // line.
        if (duoChamp == null) return;
        
        int champHeight = 100;
        int champWidth = TOTAL_WIDTH;
        
        // Background
        context.method_25294(x, y, x + champWidth, y + champHeight, 0x40AA00FF);
        
        // Badge
        class_2960 badgeTexture = getBadgeTexture(duoChamp.badgeKey(), duoChamp.hasBadge());
        if (badgeTexture != null) {
            context.method_25290(badgeTexture, x + 10, y + (champHeight - BADGE_SIZE) / 2, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        int textX = x + BADGE_SIZE + 25;
        int textY = y + 10;
        int lineHeight = 12;
        
        // Title
        context.method_27535(field_22793, 
            class_2561.method_43470("Duo Champion").method_27695(class_124.field_1076, class_124.field_1067),
            textX, textY, 0xFFFFFF);
        // The title takes 14 pixels, so the first leader line sits at y + 24.
        textY += lineHeight + 2;
        
        String leadersDisplay = duoChamp.getLeadersDisplay();
        if (leadersDisplay != null) {
            // Show both champions on separate lines
            String leader1Indicator = duoChamp.leader1Online() ? "\u25cf" : "\u25cb";
            String leader2Indicator = duoChamp.leader2Online() ? "\u25cf" : "\u25cb";
            class_124 onlineColor1 = duoChamp.leader1Online() ? class_124.field_1060 : class_124.field_1080;
            class_124 onlineColor2 = duoChamp.leader2Online() ? class_124.field_1060 : class_124.field_1080;
            
            // Leader 1
            class_2561 leader1Text = class_2561.method_43470(leader1Indicator + " ")
                .method_27692(onlineColor1)
                .method_10852(class_2561.method_43470(duoChamp.leader1Name() != null ? duoChamp.leader1Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(field_22793, leader1Text, textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Leader 2
            class_2561 leader2Text = class_2561.method_43470(leader2Indicator + " ")
                .method_27692(onlineColor2)
                .method_10852(class_2561.method_43470(duoChamp.leader2Name() != null ? duoChamp.leader2Name() : "?").method_27692(class_124.field_1054));
            context.method_27535(field_22793, leader2Text, textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Battle Type
            context.method_27535(field_22793, 
                class_2561.method_43470("Battle Type: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(duoChamp.battleType()).method_27692(class_124.field_1075)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Integrity
            class_124 integrityColor = duoChamp.integrity() >= 70 ? class_124.field_1060 
                : duoChamp.integrity() >= 40 ? class_124.field_1054 
                : class_124.field_1061;
            context.method_27535(field_22793, 
                class_2561.method_43470("Integrity: ").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(duoChamp.integrity() + "/100").method_27692(integrityColor)),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
        } else {
            context.method_27535(field_22793, 
                class_2561.method_43470("Vacant - Awaiting Duo Champions!").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            // Occupied panels use four 12-pixel lines (two leaders, battle type, integrity),
            // putting eligibility at y + 72. Vacant panels advance only two lines, putting it at y
            // + 48.
            textY += lineHeight * 2;
        }
        
        // Eligibility
        class_2561 eligText = eligible ? class_2561.method_43470("\u2713 You are eligible to challenge!").method_27692(class_124.field_1060)
            : class_2561.method_43470("\u2717 Complete all Elite badges first").method_27692(class_124.field_1061);
        context.method_27535(field_22793, eligText, textX, textY, 0xFFFFFF);
        
        // Cooldown if applicable
        if (duoChamp.hasCooldown() && duoChamp.cooldownSecondsRemaining() > 0) {
            context.method_27535(field_22793, 
                class_2561.method_43470("Cooldown: " + formatTime(duoChamp.cooldownSecondsRemaining())).method_27692(class_124.field_1061),
                x + champWidth - 100, textY, 0xFFFFFF);
        }
    }
    
    // ═══════════════════════════════════════════════════════════════════════════
    // UNBOUND LEAGUE (NPC) RENDER METHODS
    // ═══════════════════════════════════════════════════════════════════════════
    
    /**
     * Render NPC Gym badges grid (gyms plus a champion banner).
     */
    private void renderNpcGymGrid(class_332 context, List<SlotSyncData> slots, int startX, int startY, int mouseX, int mouseY) {
        // An optional banner comes first, then the cards. yOffset is 0 without an earned champion
        // and 79 with one, which pushes every card down by the banner height plus spacing.
        // updateMaxScroll adds the same 79 under the same condition.
        int listHeight = getListHeight(); // Use dynamic height
        int yOffset = 0;
        
        // Render champion badge first at the top if earned
        SlotSyncData championSlot = null;
        // Only the first slot carrying the champion id is used for the banner.
        for (SlotSyncData slot : slots) {
            if (slot.id().equals("npc_gym_champion")) {
                championSlot = slot;
                break;
            }
        }
        
        if (championSlot != null && championSlot.hasBadge()) {
            // Draw champion banner
            int bannerHeight = 70;
            // The banner scrolls with the list and uses the cards' 10-pixel off-screen margin. It
            // passes true as the earned flag for its texture, which matches the hasBadge()
            // condition guarding this block.
            int bannerY = startY - scrollOffset;
            
            if (bannerY + bannerHeight > startY - 10 && bannerY < startY + listHeight + 10) {
                // Gold banner background
                context.method_25294(startX, bannerY, startX + TOTAL_WIDTH, bannerY + bannerHeight, 0x50FFD700);
                context.method_25294(startX, bannerY, startX + TOTAL_WIDTH, bannerY + 2, 0xFFFFD700);
                context.method_25294(startX, bannerY + bannerHeight - 2, startX + TOTAL_WIDTH, bannerY + bannerHeight, 0xFFFFD700);
                
                // Champion badge
                class_2960 badgeTexture = getBadgeTexture(championSlot.badgeKey(), true);
                if (badgeTexture != null) {
                    context.method_25290(badgeTexture, startX + 8, bannerY + (bannerHeight - BADGE_SIZE) / 2, 0.0f, 0.0f, 54, 54, 54, 54);
                }
                
                int textX = startX + BADGE_SIZE + 20;
                int textY = bannerY + 12;
                context.method_27535(field_22793,
                    class_2561.method_43470(championSlot.displayName()).method_27695(class_124.field_1065, class_124.field_1067),
                    textX, textY, 0xFFFFFF);
                
                context.method_27535(field_22793,
                    class_2561.method_43470("\u2713 Defeated").method_27692(class_124.field_1060),
                    textX, textY + 14, 0xFFFFFF);
                
                // Gold checkmark in the corner
                context.method_27535(field_22793, class_2561.method_43470("\u2713").method_27692(class_124.field_1065), startX + TOTAL_WIDTH - 16, bannerY + 8, 0xFFFFFF);
            }
            
            yOffset = bannerHeight + CARD_SPACING;
        }
        
        // Render gym cards (excluding champion)
        List<SlotSyncData> gymSlots = new ArrayList<>();
        // Filters the champion out into a fresh list on every frame, so card indexes, and
        // therefore grid positions, count only regular gyms.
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
            
            // Skip if off-screen
            if (y + CARD_HEIGHT <= startY - 10 || y >= startY + listHeight + 10) continue;
            
            renderNpcGymCard(context, gymSlots.get(i), x, y, mouseX, mouseY);
        }
    }
    
    /**
     * Render a single NPC Gym card.
     */
    private void renderNpcGymCard(class_332 context, SlotSyncData slot, int x, int y, int mouseX, int mouseY) {
        // Uses the same frame as renderSlotCard but has no leader row, integrity or cooldown: just
        // a subtitle line and a badge status line.
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
        
        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
        
        // Glow effect for earned badges
        if (slot.hasBadge()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }
        
        // Badge image
        class_2960 badgeTexture = getBadgeTexture(slot.badgeKey(), slot.hasBadge());
        if (badgeTexture != null) {
            int badgeY = y + (CARD_HEIGHT - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, x + 5, badgeY, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text area
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - 79;
        
        // Name
        class_2561 nameText = class_2561.method_43470(slot.displayName())
            .method_27692(slot.hasBadge() ? class_124.field_1060 : class_124.field_1068);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, slot.id().hashCode());
        textY += lineHeight;
        
        // Subtitle (leader name or "NPC Gym")
        if (slot.leaderName() != null && !slot.leaderName().isEmpty()) {
            // A non-empty leader name is shown as the subtitle; otherwise the fixed "NPC Gym" text
            // takes its place.
            context.method_27535(field_22793,
                class_2561.method_43470(slot.leaderName()).method_27692(class_124.field_1080),
                textX, textY, 0xFFFFFF);
        } else {
            context.method_27535(field_22793,
                class_2561.method_43470("NPC Gym").method_27692(class_124.field_1063),
                textX, textY, 0xFFFFFF);
        }
        textY += lineHeight;
        
        // Badge status
        if (slot.hasBadge()) {
            context.method_27535(field_22793, class_2561.method_43470("Badge Earned").method_27692(class_124.field_1060),
                textX, textY, 0xFFFFFF);
        } else {
            context.method_27535(field_22793, class_2561.method_43470("Not Defeated").method_27695(class_124.field_1080, class_124.field_1056),
                textX, textY, 0xFFFFFF);
        }
        
        // Checkmark if earned
        if (slot.hasBadge()) {
            context.method_27535(field_22793, class_2561.method_43470("\u2713").method_27692(class_124.field_1060), x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
    
    /**
     * Render NPC Legend badges grid.
     */
    private void renderLegendGrid(class_332 context, List<LegendSyncData> legends, int startX, int startY, int mouseX, int mouseY) {
        int listHeight = getListHeight(); // Use dynamic height
        
        for (int i = 0; i < legends.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;
            
            // Skip if off-screen
            if (y + CARD_HEIGHT <= startY - 10 || y >= startY + listHeight + 10) continue;
            
            renderLegendCard(context, legends.get(i), x, y, mouseX, mouseY);
        }
    }
    
    /**
     * Render a single Legend card.
     */
    private void renderLegendCard(class_332 context, LegendSyncData legend, int x, int y, int mouseX, int mouseY) {
        // Legend cards depend on two flags. revealed is passed to getBadgeTexture as the earned
        // flag, so unrevealed legends get LOCKED_BADGE. It also chooses the stats lines and part
        // of the name format. defeated adds the top stripe, the name format and the star.
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
        
        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
        
        // Highlight for defeated legends
        if (legend.defeated()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFFFD700);
        }
        
        // Badge image
        class_2960 badgeTexture = getBadgeTexture(legend.badgeKey(), legend.revealed());
        if (badgeTexture != null) {
            int badgeY = y + (CARD_HEIGHT - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, x + 5, badgeY, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text area
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - 79;
        
        // Name with defeated indicator
        class_124 nameColor = legend.defeated() ? class_124.field_1065 : (legend.revealed() ? class_124.field_1068 : class_124.field_1080);
        // Name format priority is defeated first, then revealed, then a third format for entries
        // that are neither.
        class_2561 nameText = class_2561.method_43470(legend.displayName()).method_27692(nameColor);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, legend.id().hashCode());
        textY += lineHeight;
        
        // Stats (wins/losses) or mystery status
        if (legend.revealed()) {
            // Wins and losses are shown only for revealed entries; hidden ones get two placeholder
            // lines instead.
            class_2561 statsText = class_2561.method_43470("W: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(legend.wins())).method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("  L: ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(String.valueOf(legend.losses())).method_27692(class_124.field_1061));
            context.method_27535(field_22793, statsText, textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Status
            if (legend.defeated()) {
                context.method_27535(field_22793, class_2561.method_43470("Defeated").method_27692(class_124.field_1065),
                    textX, textY, 0xFFFFFF);
            } else {
                context.method_27535(field_22793, class_2561.method_43470("Not Yet Defeated").method_27692(class_124.field_1061),
                    textX, textY, 0xFFFFFF);
            }
        } else {
            context.method_27535(field_22793, class_2561.method_43470("???").method_27695(class_124.field_1063, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
            context.method_27535(field_22793, class_2561.method_43470("Not Yet Encountered").method_27695(class_124.field_1063, class_124.field_1056),
                textX, textY, 0xFFFFFF);
        }
        
        // Gold star if defeated
        if (legend.defeated()) {
            context.method_27535(field_22793, class_2561.method_43470("\u2605").method_27692(class_124.field_1065), x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
    
    /**
     * Render NPC Villain badges grid.
     */
    private void renderVillainGrid(class_332 context, List<LegendSyncData> villains, int startX, int startY, int mouseX, int mouseY) {
        // Same placement and off-screen skip as renderLegendGrid, applied to the villain list.
        int listHeight = getListHeight(); // Use dynamic height
        
        for (int i = 0; i < villains.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            
            int x = startX + (col * (CARD_WIDTH + CARD_SPACING));
            int y = startY + (row * (CARD_HEIGHT + CARD_SPACING)) - scrollOffset;
            
            // Skip if off-screen
            if (y + CARD_HEIGHT <= startY - 10 || y >= startY + listHeight + 10) continue;
            
            renderVillainCard(context, villains.get(i), x, y, mouseX, mouseY);
        }
    }
    
    /**
     * Render a single Villain card with dangerous styling.
     */
    private void renderVillainCard(class_332 context, LegendSyncData villain, int x, int y, int mouseX, int mouseY) {
        // Reads the same LegendSyncData fields as renderLegendCard, with revealed again passed as
        // the texture's earned flag. A defeated villain gets a full-card tint first and its top
        // stripe second, so the stripe is drawn over the tint.
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
        
        // Card background
        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
        
        // Dark red tint for defeated villains
        if (villain.defeated()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, 0x40AA0000);
        }
        
        // Highlight for defeated villains
        if (villain.defeated()) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFAA0000);
        }
        
        // Badge image
        class_2960 badgeTexture = getBadgeTexture(villain.badgeKey(), villain.revealed());
        if (badgeTexture != null) {
            int badgeY = y + (CARD_HEIGHT - BADGE_SIZE) / 2;
            context.method_25290(badgeTexture, x + 5, badgeY, 0.0f, 0.0f, 54, 54, 54, 54);
        }
        
        // Text area
        int textX = x + BADGE_SIZE + 12;
        int textY = y + 7;
        int lineHeight = 10;
        int textMaxWidth = CARD_WIDTH - 79;
        
        // Name with defeated indicator
        class_124 nameColor = villain.defeated() ? class_124.field_1061 : (villain.revealed() ? class_124.field_1068 : class_124.field_1080);
        // Defeated outranks revealed when picking the name format, as it does for legends.
        class_2561 nameText = class_2561.method_43470(villain.displayName()).method_27692(nameColor);
        drawScrollingText(context, nameText, textX, textY, textMaxWidth, villain.id().hashCode());
        textY += lineHeight;
        
        // Stats (wins/losses) or mystery status
        if (villain.revealed()) {
            class_2561 statsText = class_2561.method_43470("W: ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(villain.wins())).method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470("  L: ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(String.valueOf(villain.losses())).method_27692(class_124.field_1061));
            context.method_27535(field_22793, statsText, textX, textY, 0xFFFFFF);
            textY += lineHeight;
            
            // Status
            if (villain.defeated()) {
                context.method_27535(field_22793, class_2561.method_43470("Defeated").method_27692(class_124.field_1061),
                    textX, textY, 0xFFFFFF);
            } else {
                context.method_27535(field_22793, class_2561.method_43470("Not Yet Defeated").method_27692(class_124.field_1061),
                    textX, textY, 0xFFFFFF);
            }
        } else {
            context.method_27535(field_22793, class_2561.method_43470("???").method_27695(class_124.field_1063, class_124.field_1056),
                textX, textY, 0xFFFFFF);
            textY += lineHeight;
            context.method_27535(field_22793, class_2561.method_43470("Not Yet Encountered").method_27695(class_124.field_1063, class_124.field_1056),
                textX, textY, 0xFFFFFF);
        }
        
        // Red star if defeated
        if (villain.defeated()) {
            context.method_27535(field_22793, class_2561.method_43470("\u2605").method_27692(class_124.field_1061), x + CARD_WIDTH - 12, y + 5, 0xFFFFFF);
        }
    }
}
