/*
 * Client-side screen that lists the cosmetics the local player owns in a three-column, scrollable
 * card grid, with one tab each for nameplate frames, battle tracks and bond auras. Opening the
 * screen builds the three tab buttons. rebuildButtons then adds the radio, volume, mute and
 * track-setting controls, but only on the tracks tab, and refreshData fills the three displayed
 * lists from AurafarmFrameCache and recomputes the scroll limit. Rendering and click handling both
 * derive card positions from scrollOffset with the same grid formula, so what is drawn matches
 * what can be clicked. Clicks send equip requests through AurafarmClientNetworking or drive
 * RadioPlayer, while volume and music-sync choices are saved to BattleTrackConfig.
 */
package com.torrovel.core.aurafarm;

import com.torrovel.core.gui.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Screen showing all cosmetics the local player owns (frames, battle tracks and bond auras).
 * Supports scrolling, tabs for Frames/Tracks/Bond Auras, and selection for each.
 */
@Environment(EnvType.CLIENT)
public class CosmeticsScreen extends class_437 {

    /**
     * Width shared by the cards of all three tabs; only the card height differs per tab.
     */
    private static final int CARD_WIDTH = 140;
    private static final int CARD_HEIGHT = 65;
    private static final int CARD_SPACING = 5;
    private static final int COLUMNS = 3;
    /**
     * Pixel width of the whole grid: 3 * (140 + 5) - 5 = 430, because the trailing gap after the
     * last column is dropped. The grid is centred on this width, and the scrollbar is placed just
     * to its right.
     */
    private static final int TOTAL_WIDTH = COLUMNS * (CARD_WIDTH + CARD_SPACING) - CARD_SPACING;

    private static final int MAIN_TAB_Y = 14;
    private static final int MAIN_TAB_HEIGHT = 16;
    private static final int TAB_WIDTH = 110;
    private static final int TAB_GAP = 6;
    /**
     * The hint line sits 3 px below the tab buttons: 14 + 16 + 3 = 33.
     */
    private static final int HINT_Y = MAIN_TAB_Y + MAIN_TAB_HEIGHT + 3;
    /**
     * The list starts at 44, which leaves room for the hint text drawn at y 33 above it.
     */
    private static final int LIST_START_Y = 44;

    /**
     * Track cards hold only a name and badges, so they are shorter than frame cards (65 px), which
     * need room for the preview.
     */
    private static final int TRACK_CARD_HEIGHT = 40;
    private static final int BOND_AURA_CARD_HEIGHT = 48;

    /**
     * Pixels scrolled from the top of the list, kept within 0..maxScroll by the scroll handler
     * and updateMaxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset for the current tab. It is 0 when the content fits, which also
     * suppresses the scrollbar in method_25394.
     */
    private int maxScroll = 0;
    private Tab tab = Tab.FRAMES;

    /**
     * Owned subset of each definition list, kept in definition order and refilled by refreshData.
     */
    private List<AurafarmFrameCache.FrameDefData> displayedFrames = new ArrayList<>();
    private List<AurafarmFrameCache.TrackDefData> displayedTracks = new ArrayList<>();
    private List<AurafarmFrameCache.BondAuraDefData> displayedBondAuras = new ArrayList<>();

    /**
     * The three tab buttons are created once per method_25426 call, whereas the track controls
     * below are recreated by rebuildButtons.
     */
    private class_4185 framesTabButton;
    private class_4185 tracksTabButton;
    private class_4185 bondAurasTabButton;

    // Battle track settings buttons (only shown on TRACKS tab)
    private class_4185 trackPvpButton;
    private class_4185 trackNpcButton;
    private class_4185 trackWildButton;
    private class_4185 npcPriorityButton;
    /**
     * Like the other track-tab widgets, this is null whenever the tracks tab is not shown, which
     * is why every use is null-checked.
     */
    private VolumeSlider volumeSlider;
    private class_4185 syncToggleButton;
    private class_4185 radioToggleButton;
    private class_4185 shuffleToggleButton;
    private class_4185 mediaPrevButton;
    private class_4185 mediaPauseButton;
    private class_4185 mediaNextButton;
    private class_4185 battleMuteButton;

    public enum Tab { FRAMES, TRACKS, BOND_AURAS }

    public CosmeticsScreen() {
        super(class_2561.method_43470("Cosmetics"));
    }

    /**
     * Visible list height for the current tab, never less than 100. For example, with field_22790
     * = 300 it is 300 - 44 - 5 = 251 on frames or auras and 300 - 44 - 115 = 141 on tracks.
     */
    private int getListHeight() {
        // Track tab needs extra room for its rows of controls
        int bottomMargin = (tab == Tab.TRACKS) ? 115 : 5;
        // The 115 px tracks margin ends the list 6 px above the top control row, which is placed
        // at field_22790 - 109.
        return Math.max(100, this.field_22790 - LIST_START_Y - bottomMargin);
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int centerX = this.field_22789 / 2;
        // Three 110 px tabs with two 6 px gaps give 342 px, centred on half of field_22789.
        // method_25394 repeats this math to place the underline.
        int totalTabWidth = TAB_WIDTH * 3 + TAB_GAP * 2;
        int tabStartX = centerX - totalTabWidth / 2;

        // Every tab callback follows the same order: it sets the tab first, because rebuildButtons
        // and getListHeight both branch on it. It then resets scrolling, rebuilds the tab-specific
        // widgets, and finally recomputes the lists and the scroll limit.
        this.framesTabButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470("Nameplate Frames"), button -> {
            this.tab = Tab.FRAMES;
            this.scrollOffset = 0;
            rebuildButtons();
            refreshData();
        }).method_46434(tabStartX, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        this.tracksTabButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470("Battle Tracks"), button -> {
            this.tab = Tab.TRACKS;
            this.scrollOffset = 0;
            rebuildButtons();
            refreshData();
        }).method_46434(tabStartX + TAB_WIDTH + TAB_GAP, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        this.bondAurasTabButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470("Bond Auras"), button -> {
            this.tab = Tab.BOND_AURAS;
            this.scrollOffset = 0;
            rebuildButtons();
            refreshData();
        }).method_46434(tabStartX + (TAB_WIDTH + TAB_GAP) * 2, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        // Close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // Build track-only buttons if on the tracks tab
        rebuildButtons();
        // Runs after rebuildButtons so that, on the tracks tab, the freshly created setting
        // buttons get their labels refreshed and maxScroll uses the tracks list height.
        refreshData();
    }

    /**
     * Tears down and, on the tracks tab, recreates every track control. Toggle callbacks call it
     * again to refresh their labels and enabled states, because those are computed only at
     * creation. Each widget is removed and nulled first, so repeated calls never stack duplicate
     * widgets, and switching away from the tracks tab leaves none behind.
     */
    private void rebuildButtons() {
        // Remove old controls (only visible on Tracks tab)
        if (trackPvpButton != null) { this.method_37066(trackPvpButton); trackPvpButton = null; }
        if (trackNpcButton != null) { this.method_37066(trackNpcButton); trackNpcButton = null; }
        if (trackWildButton != null) { this.method_37066(trackWildButton); trackWildButton = null; }
        if (npcPriorityButton != null) { this.method_37066(npcPriorityButton); npcPriorityButton = null; }
        if (volumeSlider != null) { this.method_37066(volumeSlider); volumeSlider = null; }
        if (syncToggleButton != null) { this.method_37066(syncToggleButton); syncToggleButton = null; }
        if (radioToggleButton != null) { this.method_37066(radioToggleButton); radioToggleButton = null; }
        if (shuffleToggleButton != null) { this.method_37066(shuffleToggleButton); shuffleToggleButton = null; }
        if (mediaPrevButton != null) { this.method_37066(mediaPrevButton); mediaPrevButton = null; }
        if (mediaPauseButton != null) { this.method_37066(mediaPauseButton); mediaPauseButton = null; }
        if (mediaNextButton != null) { this.method_37066(mediaNextButton); mediaNextButton = null; }
        if (battleMuteButton != null) { this.method_37066(battleMuteButton); battleMuteButton = null; }

        // All rows are positioned relative to the bottom of the screen, so they stay clear of the
        // list, whose height on this tab subtracts a 115 px bottom margin.
        if (tab == Tab.TRACKS) {
            int centerX = this.field_22789 / 2;
            int gap = 4;
            int row2Gap = 6;

            // === Radio playback controls row (Prev | Pause | Next + Radio | Shuffle) ===
            int mediaBtnW = 22;
            int mediaGap = 3;
            int radioWidth = 80;
            int shuffleWidth = 90;
            int row0MediaW = mediaBtnW * 3 + mediaGap * 2;
            // Top row width: three 22 px media buttons with two 3 px gaps make 72 px. Adding 6 +
            // 80 + 6 + 90 gives 254 px, so the row starts at centerX - 127.
            int row0TotalW = row0MediaW + row2Gap + radioWidth + row2Gap + shuffleWidth;
            int row0X = centerX - row0TotalW / 2;
            int row0Y = this.field_22790 - 109;

            mediaPrevButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470("<<"), button -> {
                RadioPlayer.playPrevious();
            }).method_46434(row0X, row0Y, mediaBtnW, 20).method_46431());

            // This label is only the initial state; method_25394 rewrites the pause icon every
            // frame from RadioPlayer.isUserPaused.
            String pauseLabel = RadioPlayer.isUserPaused() ? ">" : "||";
            mediaPauseButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(pauseLabel), button -> {
                RadioPlayer.togglePause();
                // The rebuild also refreshes the enabled state of the pause button, which depends
                // on RadioPlayer.isPlaying.
                rebuildButtons(); // update pause icon
            }).method_46434(row0X + mediaBtnW + mediaGap, row0Y, mediaBtnW, 20).method_46431());

            mediaNextButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(">>"), button -> {
                RadioPlayer.skipNext();
            }).method_46434(row0X + (mediaBtnW + mediaGap) * 2, row0Y, mediaBtnW, 20).method_46431());

            String radioLabel = BattleTrackConfig.isRadioEnabled() ? "Radio: ON" : "Radio: OFF";
            radioToggleButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(radioLabel), button -> {
                // Flips the current BattleTrackConfig value through RadioPlayer and rebuilds so
                // that the label and the enabled state of the media buttons follow.
                RadioPlayer.setEnabled(!BattleTrackConfig.isRadioEnabled());
                rebuildButtons();
            }).method_46434(row0X + row0MediaW + row2Gap, row0Y, radioWidth, 20).method_46431());

            String shuffleLabel = BattleTrackConfig.isRadioShuffle() ? "Shuffle: ON" : "Shuffle: OFF";
            shuffleToggleButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(shuffleLabel), button -> {
                RadioPlayer.setShuffle(!BattleTrackConfig.isRadioShuffle());
                rebuildButtons();
            }).method_46434(row0X + row0MediaW + row2Gap + radioWidth + row2Gap, row0Y, shuffleWidth, 20).method_46431());

            // Disable Prev when shuffle is on
            boolean radioOn = BattleTrackConfig.isRadioEnabled();
            boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
            // Prev is usable only when the radio is on and shuffle is off. The tooltip is attached
            // only when shuffle is the reason; a null tooltip clears it otherwise.
            mediaPrevButton.field_22763 = radioOn && !shuffleOn;
            mediaPrevButton.method_47400(shuffleOn
                    ? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on"))
                    : null);

            // Pause is enabled while the radio is on and something is either playing or paused by
            // the user, so it stays clickable to resume.
            mediaPauseButton.field_22763 = radioOn && (RadioPlayer.isPlaying() || RadioPlayer.isUserPaused());
            mediaNextButton.field_22763 = radioOn;

            // === Volume + Sync row ===
            int sliderWidth = 150;
            int syncWidth = 110;
            // Second row: 150 + 6 + 110 = 266 px, centred, placed 23 px below the media row.
            int row1TotalW = sliderWidth + row2Gap + syncWidth;
            int row1X = centerX - row1TotalW / 2;
            int row1Y = this.field_22790 - 86;

            // When music sync is on, the slider starts at the game's music category volume instead
            // of the saved battle-track volume. method_25394 keeps it updated from then on.
            double sliderValue = BattleTrackConfig.isSyncWithMusic()
                    ? (double) class_310.method_1551().field_1690.method_1630(class_3419.field_15253)
                    : BattleTrackConfig.getVolume();
            this.volumeSlider = this.method_37063(new VolumeSlider(row1X, row1Y, sliderWidth, 20, sliderValue));
            // field_22763 is cleared while sync is on, using the same flag that gates the other
            // track controls. The slider then only mirrors the music volume through
            // setSyncedValue.
            this.volumeSlider.field_22763 = !BattleTrackConfig.isSyncWithMusic();

            String syncLabel = BattleTrackConfig.isSyncWithMusic() ? "Music Sync: ON" : "Music Sync: OFF";
            syncToggleButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(syncLabel), button -> {
                // The inverted value is saved immediately and then the widgets are rebuilt, so the
                // slider's start value and enabled state switch sources at once.
                BattleTrackConfig.setSyncWithMusic(!BattleTrackConfig.isSyncWithMusic());
                BattleTrackConfig.save();
                rebuildButtons();
            }).method_46434(row1X + sliderWidth + row2Gap, row1Y, syncWidth, 20).method_46431());

            // === Battle track mute row ===
            int muteW = 130;
            int row2Y = this.field_22790 - 63;
            // The label is inverted relative to the flag: a muted config reads "Battle Music:
            // OFF".
            String muteLabel = BattleTrackConfig.isBattleTrackMuted() ? "Battle Music: OFF" : "Battle Music: ON";
            battleMuteButton = (class_4185) this.method_37063(class_4185.method_46430(class_2561.method_43470(muteLabel), button -> {
                BattleTrackPlayer.toggleMute();
                rebuildButtons();
            }).method_46434(centerX - muteW / 2, row2Y, muteW, 20).method_46431());

            // === Priority toggle row ===
            int btnW = 55;
            int prioW = 80;
            // Bottom row: three 55 px toggles plus an 80 px priority toggle with three 4 px gaps
            // make 257 px, centred at field_22790 - 30. The "Play your track during:" label is
            // drawn 12 px above it.
            int row3TotalW = btnW * 3 + prioW + gap * 3;
            int row3X = centerX - row3TotalW / 2;
            int row3Y = this.field_22790 - 30;

            // While battle music is muted, all four setting toggles below are disabled.
            boolean battleOn = !BattleTrackConfig.isBattleTrackMuted();

            trackPvpButton = (class_4185) this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"), button -> {
                        // Each setting toggle sends all four flags, flipping only its own and
                        // reading the rest from AurafarmFrameCache. These callbacks do not
                        // rebuild; refreshData is what rewrites their labels from the cache.
                        AurafarmClientNetworking.sendTrackSettings(
                                !AurafarmFrameCache.isTrackPvp(), AurafarmFrameCache.isTrackNpc(),
                                AurafarmFrameCache.isTrackWild(), AurafarmFrameCache.isNpcPriority());
                    }).method_46434(row3X, row3Y, btnW, 20).method_46431());
            trackPvpButton.field_22763 = battleOn;

            trackNpcButton = (class_4185) this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"), button -> {
                        AurafarmClientNetworking.sendTrackSettings(
                                AurafarmFrameCache.isTrackPvp(), !AurafarmFrameCache.isTrackNpc(),
                                AurafarmFrameCache.isTrackWild(), AurafarmFrameCache.isNpcPriority());
                    }).method_46434(row3X + btnW + gap, row3Y, btnW, 20).method_46431());
            trackNpcButton.field_22763 = battleOn;

            trackWildButton = (class_4185) this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"), button -> {
                        AurafarmClientNetworking.sendTrackSettings(
                                AurafarmFrameCache.isTrackPvp(), AurafarmFrameCache.isTrackNpc(),
                                !AurafarmFrameCache.isTrackWild(), AurafarmFrameCache.isNpcPriority());
                    }).method_46434(row3X + (btnW + gap) * 2, row3Y, btnW, 20).method_46431());
            trackWildButton.field_22763 = battleOn;

            this.npcPriorityButton = (class_4185) this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"), button -> {
                        AurafarmClientNetworking.sendTrackSettings(
                                AurafarmFrameCache.isTrackPvp(), AurafarmFrameCache.isTrackNpc(),
                                AurafarmFrameCache.isTrackWild(), !AurafarmFrameCache.isNpcPriority());
                    }).method_46434(row3X + (btnW + gap) * 3, row3Y, prioW, 20).method_46431());
            npcPriorityButton.field_22763 = battleOn;
            // The tooltip is set only on this button and is never cleared, since the widget is
            // recreated on every rebuild.
            npcPriorityButton.method_47400(class_7919.method_47407(
                    class_2561.method_43470("When ON, the NPC's track plays instead of yours")));
        }
    }

    /** Refresh display data from cache. Called on open. */
    public void refreshData() {
        // Frames
        this.displayedFrames.clear();
        // Each tab shows only definitions whose id is in the matching owned set, in the order
        // getFrameDefinitions returns them; owned ids with no definition are not shown.
        Set<String> ownedFrames = AurafarmFrameCache.getOwnedFrames();
        for (var frame : AurafarmFrameCache.getFrameDefinitions()) {
            if (ownedFrames.contains(frame.id)) this.displayedFrames.add(frame);
        }
        // Tracks
        this.displayedTracks.clear();
        Set<String> ownedTracks = AurafarmFrameCache.getOwnedTracks();
        for (var track : AurafarmFrameCache.getTrackDefinitions()) {
            if (ownedTracks.contains(track.id)) this.displayedTracks.add(track);
        }
        // Bond auras
        this.displayedBondAuras.clear();
        Set<String> ownedAuras = AurafarmFrameCache.getOwnedBondAuras();
        for (var aura : AurafarmFrameCache.getBondAuraDefinitions()) {
            if (ownedAuras.contains(aura.id)) this.displayedBondAuras.add(aura);
        }

        // Update track setting button labels from cached settings
        if (trackPvpButton != null) trackPvpButton.method_25355(class_2561.method_43470(
                AurafarmFrameCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"));
        // These setters are skipped when the buttons are null, that is, when the screen is not on
        // the tracks tab.
        if (trackNpcButton != null) trackNpcButton.method_25355(class_2561.method_43470(
                AurafarmFrameCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"));
        if (trackWildButton != null) trackWildButton.method_25355(class_2561.method_43470(
                AurafarmFrameCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"));
        if (npcPriorityButton != null) npcPriorityButton.method_25355(class_2561.method_43470(
                AurafarmFrameCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"));

        // The item counts may have changed, so the scroll limit is recomputed and the current
        // offset is clamped to it.
        updateMaxScroll();
    }

    /**
     * Derives maxScroll from the row count and per-tab row pitch. For example, 10 tracks make (10
     * + 2) / 3 = 4 rows of 45 px, or 180 px; with a 141 px list that gives maxScroll = 39. Seven
     * frames make 3 rows of 70 px, or 210 px, which is less than 251, so maxScroll = 0.
     */
    private void updateMaxScroll() {
        int itemCount, itemHeight;
        switch (tab) {
            case TRACKS -> { itemCount = displayedTracks.size(); itemHeight = TRACK_CARD_HEIGHT + CARD_SPACING; }
            case BOND_AURAS -> { itemCount = displayedBondAuras.size(); itemHeight = BOND_AURA_CARD_HEIGHT + CARD_SPACING; }
            default -> { itemCount = displayedFrames.size(); itemHeight = CARD_HEIGHT + CARD_SPACING; }
        }
        // Ceiling division, so a partly filled last row still counts; 0 items give 0 rows and a
        // limit of 0.
        int rows = (itemCount + COLUMNS - 1) / COLUMNS;
        int contentHeight = rows * itemHeight;
        this.maxScroll = Math.max(0, contentHeight - getListHeight());
        // Pulls the offset back when the list shrinks or when the new tab's content is shorter.
        this.scrollOffset = Math.min(this.scrollOffset, this.maxScroll);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Live-update the volume slider if music sync is on
        if (tab == Tab.TRACKS && volumeSlider != null && BattleTrackConfig.isSyncWithMusic()) {
            // Reading the music volume every frame lets the slider follow changes made elsewhere
            // while sync is on.
            class_310 mc = class_310.method_1551();
            double musicVol = mc.field_1690.method_1630(class_3419.field_15253);
            volumeSlider.setSyncedValue(musicVol);
        }

        // Update pause button icon
        if (mediaPauseButton != null) {
            // The icon is refreshed per frame because pause state can change without a button
            // click here.
            if (RadioPlayer.isUserPaused()) {
                mediaPauseButton.method_25355(class_2561.method_43470(">"));
            } else {
                mediaPauseButton.method_25355(class_2561.method_43470("||"));
            }
        }

        // Background
        this.method_25420(context, mouseX, mouseY, delta);

        // Let buttons render
        super.method_25394(context, mouseX, mouseY, delta);

        // Underline beneath the active tab button
        int centerX = this.field_22789 / 2;
        int totalTabWidth = TAB_WIDTH * 3 + TAB_GAP * 2;
        int tabStartX = centerX - totalTabWidth / 2;
        int activeTabIndex = switch (tab) {
            case FRAMES -> 0;
            case TRACKS -> 1;
            case BOND_AURAS -> 2;
        };
        int activeTabX = tabStartX + activeTabIndex * (TAB_WIDTH + TAB_GAP);
        // A 1 px gold line sits directly under the active tab, starting at tabStartX plus index *
        // 116.
        context.method_25294(activeTabX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, activeTabX + TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700);

        String hint = tab == Tab.TRACKS
                ? "Left-click to equip \u00b7 Right-click for radio \u00b7 \u25b6 to play from here"
                : "Click to equip \u00b7 Click again to unequip";
        context.method_27534(this.field_22793,
                class_2561.method_43470(hint).method_27692(class_124.field_1080), centerX, HINT_Y, 0xFFFFFF);

        // Content area
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        // These values must match the ones in method_25402, or clicks would land on the wrong
        // card.
        int listY = LIST_START_Y;
        int listHeight = getListHeight();

        // Scissor/enable clipping
        context.method_44379(listX, listY, listX + TOTAL_WIDTH, listY + listHeight);

        switch (tab) {
            case TRACKS -> renderTracksTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
            case BOND_AURAS -> renderBondAurasTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
            default -> renderFramesTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
        }

        // Ends the clipping started above, so the label and scrollbar drawn next, which lie
        // outside the list, are not cut off.
        context.method_44380();

        // "Play your track during:" label above control row (only shown on tracks tab)
        if (tab == Tab.TRACKS) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("Play your track during:").method_27692(class_124.field_1080),
                    centerX, this.field_22790 - 42, 0xFFFFFF);
        }

        // Scrollbar
        if (maxScroll > 0) {
            // The thumb is proportional to visible / total content. With listHeight 141 and
            // maxScroll 39: 141 / 180 * 141 ≈ 110 px.
            int scrollBarHeight = (int) ((float) listHeight / (listHeight + maxScroll) * listHeight);
            // The thumb travels over listHeight minus thumb height. With the numbers above,
            // scrollOffset 39 puts it at listY + 31, and scrollOffset 0 puts it at listY.
            int scrollBarY = listY + (int) ((float) scrollOffset / maxScroll * (listHeight - scrollBarHeight));
            context.method_25294(listX + TOTAL_WIDTH + 2, scrollBarY, listX + TOTAL_WIDTH + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }

    /**
     * Lays out frame cards row-major in three columns, shifted up by scrollOffset, and draws only
     * those near the visible area.
     */
    private void renderFramesTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
        if (displayedFrames.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No cosmetics owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
                    centerX, listY + 30, 0xFFFFFF);
        } else {
            String activeFrame = AurafarmFrameCache.getMyActiveFrame();
            for (int i = 0; i < displayedFrames.size(); i++) {
                int col = i % COLUMNS;
                int row = i / COLUMNS;
                int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                // A card is drawn if any part of it falls within 10 px of the viewport. The
                // clipping set in method_25394 trims partly visible ones.
                if (y + CARD_HEIGHT > listY - 10 && y < listY + listHeight + 10) {
                    renderFrameCard(context, displayedFrames.get(i), x, y, mouseX, mouseY, activeFrame);
                }
            }
        }
    }

    /**
     * Same grid as the frames tab, but with a 45 px row pitch (40 + 5) for the shorter track
     * cards.
     */
    private void renderTracksTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
        if (displayedTracks.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No battle tracks owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
                    centerX, listY + 30, 0xFFFFFF);
        } else {
            String activeTrack = AurafarmFrameCache.getMyActiveTrack();
            for (int i = 0; i < displayedTracks.size(); i++) {
                int col = i % COLUMNS;
                int row = i / COLUMNS;
                int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                if (y + TRACK_CARD_HEIGHT > listY - 10 && y < listY + listHeight + 10) {
                    renderTrackCard(context, displayedTracks.get(i), x, y, mouseX, mouseY, activeTrack);
                }
            }
        }
    }

    /**
     * The card is highlighted while the mouse is over it, and the equipped frame gets a green top
     * bar and a right-aligned "Equipped" badge. The badge is positioned from the font's measured
     * text width.
     */
    private void renderFrameCard(class_332 context, AurafarmFrameCache.FrameDefData frame, int x, int y, int mouseX, int mouseY, String activeFrame) {
        boolean isActive = frame.id.equals(activeFrame);
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;

        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);

        if (isActive) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        int previewCenterX = x + CARD_WIDTH / 2;
        // The preview is centred 32 px into the 65 px card.
        int previewCenterY = y + 32;
        NameplateFrameRenderer.renderFramePreview(context, frame, previewCenterX, previewCenterY, this.field_22793);

        if (isActive) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u2714 Equipped").method_27692(class_124.field_1060),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u2714 Equipped") - 4, y + 4, 0xFFFFFF);
        }
    }

    /**
     * Computes three independent flags (equipped, in radio playlist, now playing) that drive the
     * top bar and up to three corner badges.
     */
    private void renderTrackCard(class_332 context, AurafarmFrameCache.TrackDefData track, int x, int y, int mouseX, int mouseY, String activeTrack) {
        boolean isActive = track.id.equals(activeTrack);
        boolean inRadio = RadioPlayer.isInPlaylist(track.id);
        boolean nowPlaying = track.id.equals(RadioPlayer.getCurrentTrackId());
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT;

        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + TRACK_CARD_HEIGHT, bgColor);

        // Top border indicator: gold if now playing, green if active equip, purple if in radio playlist
        if (nowPlaying) {
            // Only one top bar is drawn: now playing outranks equipped, which outranks
            // in-playlist.
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFFFD700);
        } else if (isActive) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        } else if (inRadio) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFAA55FF);
        }

        context.method_27534(this.field_22793,
                class_2561.method_43470(track.name).method_27692(class_124.field_1068),
                x + CARD_WIDTH / 2, y + 16, 0xFFFFFF);

        // Top-right badge: equipped
        if (isActive) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u2714 Equipped").method_27692(class_124.field_1060),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u2714 Equipped") - 4, y + 4, 0xFFFFFF);
        }

        // Bottom-right badge: now playing (only renders if this track is currently in playback)
        if (nowPlaying) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u266b Playing").method_27692(class_124.field_1054),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u266b Playing") - 4,
                    y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
        }

        // Top-left badge: in radio playlist
        if (inRadio) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u266b Radio").method_27692(class_124.field_1076),
                    x + 4, y + 4, 0xFFFFFF);
        }

        // Bottom-left: "play from this track" shortcut — clicking it jumps the carousel here.
        boolean playHovered = hovered && mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16;
        // This hover zone (left 30 px, bottom 16 px) must stay identical to the play-from-here
        // test in method_25402, or the highlight and the click would disagree.
        var playColor = playHovered ? class_124.field_1060 : class_124.field_1080;
        context.method_27535(this.field_22793,
                class_2561.method_43470("\u25b6").method_27692(playColor),
                x + 4, y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
    }

    /**
     * Bond aura grid with a 53 px row pitch (48 + 5), otherwise identical to the other tabs.
     */
    private void renderBondAurasTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
        if (displayedBondAuras.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No bond auras owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
                    centerX, listY + 30, 0xFFFFFF);
        } else {
            String activeAura = AurafarmFrameCache.getMyActiveBondAura();
            for (int i = 0; i < displayedBondAuras.size(); i++) {
                int col = i % COLUMNS;
                int row = i / COLUMNS;
                int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                int y = listY + row * (BOND_AURA_CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                if (y + BOND_AURA_CARD_HEIGHT > listY - 10 && y < listY + listHeight + 10) {
                    renderBondAuraCard(context, displayedBondAuras.get(i), x, y, mouseX, mouseY, activeAura);
                }
            }
        }
    }

    /**
     * Draws the name at y + 8, a grey subtitle at y + 22, and an "Equipped" badge in the
     * bottom-right corner rather than the top-right corner used by the other cards.
     */
    private void renderBondAuraCard(class_332 context, AurafarmFrameCache.BondAuraDefData aura, int x, int y, int mouseX, int mouseY, String activeAura) {
        boolean isActive = aura.id.equals(activeAura);
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + BOND_AURA_CARD_HEIGHT;

        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + BOND_AURA_CARD_HEIGHT, bgColor);

        if (isActive) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        context.method_27534(this.field_22793,
                class_2561.method_43470(aura.name).method_27692(class_124.field_1068),
                x + CARD_WIDTH / 2, y + 8, 0xFFFFFF);

        // Description line — use the explicit description when present, otherwise
        // fall back to a joined summary of the particle effect types on the aura.
        String subtitle = (aura.description != null && !aura.description.isEmpty())
                ? aura.description
                : buildAuraParticleSummary(aura);
        context.method_27534(this.field_22793,
                class_2561.method_43470(subtitle).method_27692(class_124.field_1080),
                x + CARD_WIDTH / 2, y + 22, 0xAAAAAA);

        if (isActive) {
            String label = "\u2714 Equipped";
            context.method_27535(this.field_22793,
                    class_2561.method_43470(label).method_27692(class_124.field_1060),
                    x + CARD_WIDTH - this.field_22793.method_1727(label) - 4,
                    y + BOND_AURA_CARD_HEIGHT - 12, 0xFFFFFF);
        }
    }

    /**
     * Build a short preview of the particle types an aura uses, joined with " + "
     * (namespace stripped, truncated after 28 characters). Used as the card subtitle.
     */
    private static String buildAuraParticleSummary(AurafarmFrameCache.BondAuraDefData aura) {
        // A null or empty particle list yields the fixed placeholder, so a card never shows an
        // empty subtitle.
        if (aura.particles == null || aura.particles.isEmpty()) return "(no particles)";
        StringBuilder sb = new StringBuilder();
        for (var spec : aura.particles) {
            if (sb.length() > 0) sb.append(" + ");
            String t = spec.type;
            // Drops everything up to the first colon; for example, "minecraft:flame" becomes
            // "flame", and a type with no colon is kept whole.
            int colonIdx = t.indexOf(':');
            if (colonIdx >= 0) t = t.substring(colonIdx + 1);
            sb.append(t);
            // The cut is checked after each append, so output can reach 31 characters. For
            // example, the types flame, soul_fire_flame and end_rod reach 33 characters and become
            // "flame + soul_fire_flame + en...".
            if (sb.length() > 28) { sb.setLength(28); sb.append("..."); break; }
        }
        return sb.toString();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Rebuilds the same grid geometry as the render methods so that hit tests line up with the
        // drawn cards.
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        int listY = LIST_START_Y;
        int listHeight = getListHeight();

        if (button == 0) {
            // LEFT-click: equip / unequip
            if (tab == Tab.TRACKS && !displayedTracks.isEmpty()) {
                // The active id is read once before the loop and used to decide between equip and
                // unequip.
                String activeTrack = AurafarmFrameCache.getMyActiveTrack();
                for (int i = 0; i < displayedTracks.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                    // A hit also requires the pointer to be inside the visible list band, so cards
                    // scrolled partly outside the clipped area cannot be clicked there.
                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        var track = displayedTracks.get(i);
                        // Bottom-left "play here" icon → jump the carousel to this track.
                        if (mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16) {
                            // Playing from here takes precedence over equipping: a click in the
                            // bottom-left corner of a card never changes the equipped track.
                            RadioPlayer.playFrom(track.id);
                            rebuildButtons();
                            return true;
                        }
                        // Clicking the equipped card sends an empty id to unequip; any other card
                        // sends its own id.
                        if (track.id.equals(activeTrack)) {
                            AurafarmClientNetworking.sendSelectTrack("");
                        } else {
                            AurafarmClientNetworking.sendSelectTrack(track.id);
                        }
                        return true;
                    }
                }
            } else if (tab == Tab.BOND_AURAS && !displayedBondAuras.isEmpty()) {
                String activeAura = AurafarmFrameCache.getMyActiveBondAura();
                for (int i = 0; i < displayedBondAuras.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (BOND_AURA_CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + BOND_AURA_CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        var aura = displayedBondAuras.get(i);
                        if (aura.id.equals(activeAura)) {
                            AurafarmClientNetworking.sendSelectBondAura("");
                        } else {
                            AurafarmClientNetworking.sendSelectBondAura(aura.id);
                        }
                        return true;
                    }
                }
            } else if (tab == Tab.FRAMES && !displayedFrames.isEmpty()) {
                String activeFrame = AurafarmFrameCache.getMyActiveFrame();
                for (int i = 0; i < displayedFrames.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        var frame = displayedFrames.get(i);
                        if (frame.id.equals(activeFrame)) {
                            AurafarmClientNetworking.sendSelectFrame("");
                        } else {
                            AurafarmClientNetworking.sendSelectFrame(frame.id);
                        }
                        return true;
                    }
                }
            }
        } else if (button == 1 && tab == Tab.TRACKS && !displayedTracks.isEmpty()) {
            // RIGHT-click: toggle in/out of radio playlist
            for (int i = 0; i < displayedTracks.size(); i++) {
                int col = i % COLUMNS;
                int row = i / COLUMNS;
                int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;
                if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT
                        && mouseY >= listY && mouseY < listY + listHeight) {
                    var track = displayedTracks.get(i);
                    // A right-click on a track card toggles its radio playlist membership instead
                    // of equipping it.
                    RadioPlayer.toggleTrack(track.id);
                    return true;
                }
            }
        }

        // Let children handle (buttons/slider) BEFORE canceling focus
        boolean result = super.method_25402(mouseX, mouseY, button);
        // No card was hit and no child handled the click, so focus is cleared with
        // method_25395(null).
        if (!result) {
            this.method_25395(null);
        }
        return result;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each scroll unit moves 20 px, and the result is clamped to 0..maxScroll. For example,
        // offset 30 with verticalAmount -1 becomes 50, which is then clamped to a maxScroll of 39.
        // The event is always reported as handled.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 20)));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When ScreenHelper.handleInventoryKey accepts the key, the screen closes through
        // method_25419 and the key is consumed; otherwise the superclass handles it.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        // Returns false on every call, regardless of tab or state.
        return false;
    }

    // ==================== Volume Slider Widget ====================

    @Environment(EnvType.CLIENT)
    private static class VolumeSlider extends class_357 {
        /**
         * Slider whose value field_22753 drives both the percentage label and the saved
         * battle-track volume.
         */
        public VolumeSlider(int x, int y, int width, int height, double value) {
            super(x, y, width, height, class_2561.method_43470("Volume: " + (int)(value * 100) + "%"), value);
        }

        @Override
        protected void method_25346() {
            // The label truncates toward zero; for example, a value of 0.756 shows "Volume: 75%".
            this.method_25355(class_2561.method_43470("Volume: " + (int)(this.field_22753 * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // Each applied change is stored as a float and saved immediately.
            BattleTrackConfig.setVolume((float) this.field_22753);
            BattleTrackConfig.save();
        }

        public void setSyncedValue(double val) {
            // Sets the value and relabels without calling method_25344, so mirrored music volumes
            // are shown but not written to BattleTrackConfig.
            this.field_22753 = val;
            method_25346();
        }
    }
}
