/*
 * Builds a client screen with two tabs that show the player's owned nameplate frames and owned
 * battle tracks as three-column card grids, plus rows of radio, volume, mute and context controls
 * on the tracks tab. refreshData filters the card lists from AurafarmFrameCache, and the same grid
 * formula (column i % COLUMNS, row i / COLUMNS, shifted up by scrollOffset) is repeated in the
 * render methods and in method_25402, so clicks land on the drawn card only while those copies
 * stay identical. Tab switches and several control clicks call rebuildButtons, which discards and
 * recreates every tracks-tab widget so that labels and enabled states are read again from
 * BattleTrackConfig and RadioPlayer. Equip and context-setting changes go out through
 * AurafarmClientNetworking, and this screen never writes them into AurafarmFrameCache itself.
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
 * Cosmetics screen with tabs for Nameplate Frames and Battle Tracks.
 * In the Tracks tab, left-click equips the track as your battle anthem,
 * right-click toggles it in the radio playlist and the ▶ button starts radio playback from that track.
 */
@Environment(EnvType.CLIENT)
public class CosmeticsScreen extends class_437 {

    /**
     * Frame cards are 140x65 px. Track cards reuse the width and spacing but are 40 px tall.
     */
    private static final int CARD_WIDTH = 140;
    private static final int CARD_HEIGHT = 65;
    private static final int CARD_SPACING = 5;
    private static final int COLUMNS = 3;
    /**
     * Grid width with no trailing gap: 3 * (140 + 5) - 5 = 430 px. It is used both to centre the
     * list and to place the scrollbar just right of it.
     */
    private static final int TOTAL_WIDTH = COLUMNS * (CARD_WIDTH + CARD_SPACING) - CARD_SPACING;

    private static final int MAIN_TAB_Y = 14;
    private static final int MAIN_TAB_HEIGHT = 16;
    private static final int TAB_WIDTH = 120;
    private static final int TAB_GAP = 6;

    private static final int HINT_Y = 33;
    private static final int LIST_START_Y = 44;

    /**
     * Track cards are shorter than frame cards, so every row-height calculation must pick the
     * height that matches showingTracks.
     */
    private static final int TRACK_CARD_HEIGHT = 40;

    /**
     * Pixel offset of the list content. updateMaxScroll and method_25401 keep it between 0 and
     * maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    // Tab state: false = frames, true = tracks
    private boolean showingTracks = false;

    /**
     * Owned definitions in the cache's definition order. A card's index here fixes its grid
     * position for both drawing and click hit-testing.
     */
    private List<AurafarmFrameCache.FrameDefData> displayedFrames = new ArrayList<>();
    private List<AurafarmFrameCache.TrackDefData> displayedTracks = new ArrayList<>();

    // Tab buttons
    private class_4185 framesTabButton;
    private class_4185 tracksTabButton;

    // Track settings buttons (visible only in Tracks tab)
    private class_4185 trackPvpButton;
    private class_4185 trackNpcButton;
    private class_4185 trackWildButton;
    private class_4185 npcPriorityButton;

    // Volume slider (visible only in Tracks tab)
    private VolumeSlider volumeSlider;
    private class_4185 syncToggleButton;

    // Radio controls (visible only in Tracks tab)
    private class_4185 radioToggleButton;
    private class_4185 shuffleToggleButton;
    private class_4185 mediaPrevButton;
    private class_4185 mediaPauseButton;
    private class_4185 mediaNextButton;

    /**
     * Like the other tracks-tab widget fields, this stays null while the frames tab is shown,
     * because rebuildButtons only recreates widgets when showingTracks is true.
     */
    private class_4185 battleMuteButton;

    public CosmeticsScreen() {
        super(class_2561.method_43470("Cosmetics"));
    }

    /**
     * The tracks tab reserves 115 px below the list for the four control rows, and the list never
     * shrinks below 100 px. Example: if field_22790 is 300, the tracks list is 300 - 44 - 115 =
     * 141 px and ends at y 185, just above row 0 at 300 - 109 = 191. If field_22790 is 240, the
     * result 81 is raised to 100.
     */
    private int getListHeight() {
        int bottomMargin = showingTracks ? 115 : 5;
        return Math.max(100, this.field_22790 - LIST_START_Y - bottomMargin);
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        int centerX = this.field_22789 / 2;

        // Tab buttons
        int totalTabWidth = TAB_WIDTH * 2 + TAB_GAP;
        // Both tabs and the gap span 120 * 2 + 6 = 246 px, so the pair starts 123 px left of
        // centre. render repeats this arithmetic to place the underline.
        int tabStartX = centerX - totalTabWidth / 2;

        // showingTracks must change before rebuildButtons and refreshData, since both branch on
        // it. scrollOffset is reset so the new tab opens at its top.
        framesTabButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Nameplate Frames"),
                btn -> {
                    showingTracks = false;
                    scrollOffset = 0;
                    rebuildButtons();
                    refreshData();
                }
        ).method_46434(tabStartX, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        tracksTabButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Battle Tracks"),
                btn -> {
                    showingTracks = true;
                    scrollOffset = 0;
                    rebuildButtons();
                    refreshData();
                }
        ).method_46434(tabStartX + TAB_WIDTH + TAB_GAP, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431());

        // Close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // Track settings buttons + volume slider (only in Tracks tab)
        rebuildButtons();

        refreshData();
    }

    /**
     * Passes every existing tracks-tab widget to method_37066 and nulls its field, then creates
     * the widgets again only when showingTracks is true. Labels and enabled flags are computed
     * once at creation, so handlers call this again to show changed state. On the frames tab every
     * field is left null, which the null checks in refreshData and render depend on.
     */
    private void rebuildButtons() {
        // Remove old buttons if they exist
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

        // Rows sit at fixed offsets above field_22790: media and radio at -109, volume at -86,
        // battle music at -63, a caption at -42 and the context toggles at -30.
        if (showingTracks) {
            int centerX = this.field_22789 / 2;
            int gap = 4;
            int row2Gap = 6;

            // --- Row 0 (topmost): Media controls << ||/> >> Radio Shuffle ---
            int mediaBtnW = 22;
            int mediaGap = 3;
            int radioWidth = 80;
            int shuffleWidth = 90;
            int row0MediaW = mediaBtnW * 3 + mediaGap * 2;
            // Row 0 is 22 * 3 + 3 * 2 = 72 px of media buttons, then 6 + 80 + 6 + 90, for 254 px
            // in all. It starts 127 px left of centre.
            int row0TotalW = row0MediaW + row2Gap + radioWidth + row2Gap + shuffleWidth;
            int row0X = centerX - row0TotalW / 2;
            int row0Y = this.field_22790 - 109;

            // This handler does not rebuild, so the disabled states set below only change at the
            // next rebuild.
            mediaPrevButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470("<<"),
                    btn -> RadioPlayer.playPrevious()
            ).method_46434(row0X, row0Y, mediaBtnW, 20).method_46431());

            // render also rewrites this label on every frame, so it follows pause changes that
            // happen without a rebuild.
            String pauseLabel = RadioPlayer.isUserPaused() ? ">" : "||";
            mediaPauseButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(pauseLabel),
                    btn -> { RadioPlayer.togglePause(); rebuildButtons(); }
            ).method_46434(row0X + mediaBtnW + mediaGap, row0Y, mediaBtnW, 20).method_46431());

            mediaNextButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(">>"),
                    btn -> RadioPlayer.skipNext()
            ).method_46434(row0X + (mediaBtnW + mediaGap) * 2, row0Y, mediaBtnW, 20).method_46431());

            String radioLabel = BattleTrackConfig.isRadioEnabled() ? "Radio: ON" : "Radio: OFF";
            // Radio and shuffle are changed through RadioPlayer but their state is read back from
            // BattleTrackConfig. The rebuild afterwards refreshes the label and the media buttons'
            // enabled flags.
            radioToggleButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(radioLabel),
                    btn -> { RadioPlayer.setEnabled(!BattleTrackConfig.isRadioEnabled()); rebuildButtons(); }
            ).method_46434(row0X + row0MediaW + row2Gap, row0Y, radioWidth, 20).method_46431());

            String shuffleLabel = BattleTrackConfig.isRadioShuffle() ? "Shuffle: ON" : "Shuffle: OFF";
            shuffleToggleButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(shuffleLabel),
                    btn -> { RadioPlayer.setShuffle(!BattleTrackConfig.isRadioShuffle()); rebuildButtons(); }
            ).method_46434(row0X + row0MediaW + row2Gap + radioWidth + row2Gap, row0Y, shuffleWidth, 20).method_46431());

            // Disable previous when radio is off or shuffle is on; next only when radio is off
            boolean radioOn = BattleTrackConfig.isRadioEnabled();
            boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
            mediaPrevButton.field_22763 = radioOn && !shuffleOn;
            mediaPrevButton.method_47400(shuffleOn ? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on")) : null);
            // Disable pause when radio is neither playing nor paused
            mediaPauseButton.field_22763 = radioOn && (RadioPlayer.isPlaying() || RadioPlayer.isUserPaused());
            mediaNextButton.field_22763 = radioOn;

            // --- Row 1: Volume slider + Music Sync toggle ---
            int sliderWidth = 150;
            int syncWidth = 110;
            // Row 1 is 150 + 6 + 110 = 266 px wide, so it starts 133 px left of centre.
            int row1TotalW = sliderWidth + row2Gap + syncWidth;
            int row1X = centerX - row1TotalW / 2;
            int row1Y = this.field_22790 - 86;

            // With sync on, the slider starts from the same method_1630(class_3419.field_15253)
            // value that render copies into it on every frame. Otherwise it shows the stored
            // BattleTrackConfig volume.
            double sliderValue;
            if (BattleTrackConfig.isSyncWithMusic()) {
                sliderValue = (double) class_310.method_1551().field_1690.method_1630(class_3419.field_15253);
            } else {
                sliderValue = BattleTrackConfig.getVolume();
            }
            volumeSlider = new VolumeSlider(row1X, row1Y, sliderWidth, 20, sliderValue);
            this.method_37063(volumeSlider);
            // While sync is on, the slider is disabled so that dragging cannot fight the per-frame
            // overwrite from render.
            volumeSlider.field_22763 = !BattleTrackConfig.isSyncWithMusic();

            String syncLabel = BattleTrackConfig.isSyncWithMusic() ? "Music Sync: ON" : "Music Sync: OFF";
            syncToggleButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(syncLabel),
                    btn -> {
                        // The setting is saved immediately. The rebuild then switches the slider's
                        // value source and its enabled flag.
                        BattleTrackConfig.setSyncWithMusic(!BattleTrackConfig.isSyncWithMusic());
                        BattleTrackConfig.save();
                        rebuildButtons();
                    }
            ).method_46434(row1X + sliderWidth + row2Gap, row1Y, syncWidth, 20).method_46431());

            // --- Row 2: Battle Music toggle ---
            int muteW = 130;
            int row2Y = this.field_22790 - 63;

            // The label is the inverse of the muted flag: muted reads "Battle Music: OFF".
            String muteLabel = BattleTrackConfig.isBattleTrackMuted() ? "Battle Music: OFF" : "Battle Music: ON";
            battleMuteButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(muteLabel),
                    btn -> {
                        // The rebuild updates this label and the enabled flags of the four context
                        // toggles, which follow the mute state.
                        BattleTrackPlayer.toggleMute();
                        rebuildButtons();
                    }
            ).method_46434(centerX - muteW / 2, row2Y, muteW, 20).method_46431());

            // --- Row 3: Context toggles ---
            int btnW = 55;
            int prioW = 80;
            // Three 55 px buttons, one 80 px button and three 4 px gaps make 257 px, so row 3
            // starts 128 px left of centre.
            int row3TotalW = btnW * 3 + prioW + gap * 3;
            int row3X = centerX - row3TotalW / 2;
            int row3Y = this.field_22790 - 30;

            // Dim context toggles when battle music is off
            boolean battleOn = !BattleTrackConfig.isBattleTrackMuted();

            // Each context toggle sends all four flags as read from the cache at click time,
            // flipping only its own. No rebuild happens here; refreshData rewrites these labels
            // from the cache.
            trackPvpButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"),
                    btn -> AurafarmClientNetworking.sendTrackSettings(
                            !AurafarmFrameCache.isTrackPvp(),
                            AurafarmFrameCache.isTrackNpc(),
                            AurafarmFrameCache.isTrackWild(),
                            AurafarmFrameCache.isNpcPriority()
                    )
            ).method_46434(row3X, row3Y, btnW, 20).method_46431());
            trackPvpButton.field_22763 = battleOn;

            trackNpcButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"),
                    btn -> AurafarmClientNetworking.sendTrackSettings(
                            AurafarmFrameCache.isTrackPvp(),
                            !AurafarmFrameCache.isTrackNpc(),
                            AurafarmFrameCache.isTrackWild(),
                            AurafarmFrameCache.isNpcPriority()
                    )
            ).method_46434(row3X + btnW + gap, row3Y, btnW, 20).method_46431());
            trackNpcButton.field_22763 = battleOn;

            trackWildButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"),
                    btn -> AurafarmClientNetworking.sendTrackSettings(
                            AurafarmFrameCache.isTrackPvp(),
                            AurafarmFrameCache.isTrackNpc(),
                            !AurafarmFrameCache.isTrackWild(),
                            AurafarmFrameCache.isNpcPriority()
                    )
            ).method_46434(row3X + (btnW + gap) * 2, row3Y, btnW, 20).method_46431());
            trackWildButton.field_22763 = battleOn;

            npcPriorityButton = this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(AurafarmFrameCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"),
                    btn -> AurafarmClientNetworking.sendTrackSettings(
                            AurafarmFrameCache.isTrackPvp(),
                            AurafarmFrameCache.isTrackNpc(),
                            AurafarmFrameCache.isTrackWild(),
                            !AurafarmFrameCache.isNpcPriority()
                    )
            ).method_46434(row3X + (btnW + gap) * 3, row3Y, prioW, 20).method_46431());
            npcPriorityButton.field_22763 = battleOn;
            npcPriorityButton.method_47400(class_7919.method_47407(
                    class_2561.method_43470("When ON, the NPC's track plays instead of yours")));
        }
    }

    /**
     * Refills both lists from the full definition lists, keeping definition order and skipping
     * definitions whose id is not in the owned set. An owned id with no definition never produces
     * a card. Both lists are rebuilt whatever tab is active, so a tab switch only needs the scroll
     * bound recomputed.
     */
    public void refreshData() {
        displayedFrames.clear();
        displayedTracks.clear();

        // Populate owned frames
        Set<String> ownedFrames = AurafarmFrameCache.getOwnedFrames();
        for (AurafarmFrameCache.FrameDefData def : AurafarmFrameCache.getFrameDefinitions()) {
            if (ownedFrames.contains(def.id)) {
                displayedFrames.add(def);
            }
        }

        // Populate owned tracks
        Set<String> ownedTracks = AurafarmFrameCache.getOwnedTracks();
        for (AurafarmFrameCache.TrackDefData def : AurafarmFrameCache.getTrackDefinitions()) {
            if (ownedTracks.contains(def.id)) {
                displayedTracks.add(def);
            }
        }

        // Update track settings button labels
        if (trackPvpButton != null) {
            trackPvpButton.method_25355(class_2561.method_43470(AurafarmFrameCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"));
        }
        if (trackNpcButton != null) {
            trackNpcButton.method_25355(class_2561.method_43470(AurafarmFrameCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"));
        }
        if (trackWildButton != null) {
            trackWildButton.method_25355(class_2561.method_43470(AurafarmFrameCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"));
        }
        if (npcPriorityButton != null) {
            npcPriorityButton.method_25355(class_2561.method_43470(AurafarmFrameCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"));
        }

        // This runs last because the scroll bound depends on the freshly filled list for the
        // active tab.
        updateMaxScroll();
    }

    /**
     * Rows are rounded up. Example: 7 tracks give (7 + 2) / 3 = 3 rows of 45 px, or 135 px of
     * content. With a 100 px list, maxScroll is 35. The content height counts a trailing 5 px gap
     * after the last row. Clamping scrollOffset keeps a shrunken list from staying scrolled past
     * its end.
     */
    private void updateMaxScroll() {
        int itemCount = showingTracks ? displayedTracks.size() : displayedFrames.size();
        int itemHeight = showingTracks ? TRACK_CARD_HEIGHT + CARD_SPACING : CARD_HEIGHT + CARD_SPACING;
        int rows = (itemCount + COLUMNS - 1) / COLUMNS;
        int contentHeight = rows * itemHeight;
        maxScroll = Math.max(0, contentHeight - getListHeight());
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Live-update volume slider to match music volume when sync is on
        if (showingTracks && volumeSlider != null && BattleTrackConfig.isSyncWithMusic()) {
            double musicVol = class_310.method_1551().field_1690.method_1630(class_3419.field_15253);
            volumeSlider.setSyncedValue(musicVol);
        }

        // Update pause button label
        if (mediaPauseButton != null) {
            if (RadioPlayer.isUserPaused()) {
                mediaPauseButton.method_25355(class_2561.method_43470(">"));
            } else {
                mediaPauseButton.method_25355(class_2561.method_43470("||"));
            }
        }

        // The screen's own drawing (tab underline, hint, cards, scrollbar) comes after these two
        // calls, so it is drawn later than the widgets.
        this.method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        // Tab highlight
        int totalTabWidth = TAB_WIDTH * 2 + TAB_GAP;
        int tabStartX = centerX - totalTabWidth / 2;
        // A 1 px gold line sits directly under whichever tab is active.
        if (!showingTracks) {
            context.method_25294(tabStartX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, tabStartX + TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700);
        } else {
            int tracksTabX = tabStartX + TAB_WIDTH + TAB_GAP;
            context.method_25294(tracksTabX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, tracksTabX + TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700);
        }

        // Tip text
        String hint = showingTracks
                ? "Left-click to equip \u00b7 Right-click for radio \u00b7 \u25b6 to play from here"
                : "Click to equip \u00b7 Click again to unequip";
        context.method_27534(this.field_22793,
                class_2561.method_43470(hint).method_27692(class_124.field_1080),
                centerX, HINT_Y, 0xFFFFFF);

        // The grid is centred horizontally. Example: if field_22789 is 854, listX is (854 - 430) /
        // 2 = 212.
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        int listY = LIST_START_Y;
        int listHeight = getListHeight();

        // Enable scissor for the list region
        context.method_44379(listX, listY, listX + TOTAL_WIDTH, listY + listHeight);

        if (showingTracks) {
            renderTracksTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
        } else {
            renderFramesTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
        }

        context.method_44380();

        // Label above the context toggle row
        if (showingTracks) {
            // This caption at -42 falls between the battle-music row (-63 to -43) and the context
            // toggles at -30.
            String radioInfo = "Play your track during:";
            context.method_27534(this.field_22793,
                    class_2561.method_43470(radioInfo).method_27692(class_124.field_1080),
                    centerX, this.field_22790 - 42, 0xFFFFFF);
        }

        // Draw scroll indicator if needed
        if (maxScroll > 0) {
            int scrollBarHeight = (int) ((float) listHeight / (listHeight + maxScroll) * listHeight);
            int scrollBarY = listY + (int) ((float) scrollOffset / maxScroll * (listHeight - scrollBarHeight));
            context.method_25294(listX + TOTAL_WIDTH + 2, scrollBarY, listX + TOTAL_WIDTH + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }
    }

    /**
     * With no owned frames, a message is shown and no cards are drawn. Otherwise each card's
     * position is derived from its index and the current scroll.
     */
    private void renderFramesTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
        if (displayedFrames.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No cosmetics owned yet")
                            .method_27695(class_124.field_1080, class_124.field_1056),
                    centerX, listY + 30, 0xFFFFFF);
            return;
        }

        String activeFrame = AurafarmFrameCache.getMyActiveFrame();

        for (int i = 0; i < displayedFrames.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = listX + col * (CARD_WIDTH + CARD_SPACING);
            int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;

            // Skip items outside visible area
            if (y + CARD_HEIGHT <= listY - 10 || y >= listY + listHeight + 10) continue;

            renderFrameCard(context, displayedFrames.get(i), x, y, mouseX, mouseY, activeFrame);
        }
    }

    private void renderTracksTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
        if (displayedTracks.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No battle tracks owned yet")
                            .method_27695(class_124.field_1080, class_124.field_1056),
                    centerX, listY + 30, 0xFFFFFF);
            return;
        }

        // This id is compared with each card to decide the green bar and the Equipped badge.
        String activeTrack = AurafarmFrameCache.getMyActiveTrack();

        for (int i = 0; i < displayedTracks.size(); i++) {
            int col = i % COLUMNS;
            int row = i / COLUMNS;
            int x = listX + col * (CARD_WIDTH + CARD_SPACING);
            int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

            // Skip items outside visible area
            if (y + TRACK_CARD_HEIGHT <= listY - 10 || y >= listY + listHeight + 10) continue;

            renderTrackCard(context, displayedTracks.get(i), x, y, mouseX, mouseY, activeTrack);
        }
    }

    /**
     * The hover test compares the raw mouse position with the scrolled card position, so it lines
     * up with what is drawn. The equipped badge is right-aligned by subtracting its text width
     * plus 4 px from the card's right edge.
     */
    private void renderFrameCard(class_332 context, AurafarmFrameCache.FrameDefData frame,
                                 int x, int y, int mouseX, int mouseY, String activeFrame) {
        boolean isActive = frame.id.equals(activeFrame);
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;

        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);

        if (isActive) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        }

        // Fake nameplate preview with frame border
        int previewCenterX = x + CARD_WIDTH / 2;
        int previewCenterY = y + CARD_HEIGHT / 2;
        NameplateFrameRenderer.renderFramePreview(context, frame, previewCenterX, previewCenterY, this.field_22793);

        if (isActive) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u2714 Equipped").method_27692(class_124.field_1060),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u2714 Equipped") - 4, y + 4, 0xFFFFFF);
        }
    }

    /**
     * Only one top bar is drawn, in priority order: gold for now playing, green for equipped,
     * purple for in the radio playlist. The badges are independent, so a card can show Radio at
     * top-left, Equipped at top-right, Playing at bottom-right and the ▶ at bottom-left together.
     */
    private void renderTrackCard(class_332 context, AurafarmFrameCache.TrackDefData track,
                                 int x, int y, int mouseX, int mouseY, String activeTrack) {
        boolean isActive = track.id.equals(activeTrack);
        boolean inRadio = RadioPlayer.isInPlaylist(track.id);
        boolean nowPlaying = track.id.equals(RadioPlayer.getCurrentTrackId());
        boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT;

        int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
        context.method_25294(x, y, x + CARD_WIDTH, y + TRACK_CARD_HEIGHT, bgColor);

        // Top border: gold = now playing, green = equipped, purple = in radio pool
        if (nowPlaying) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFFFD700);
        } else if (isActive) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
        } else if (inRadio) {
            context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFAA55FF);
        }

        // Track name
        context.method_27534(this.field_22793,
                class_2561.method_43470(track.name).method_27692(class_124.field_1068),
                x + CARD_WIDTH / 2, y + TRACK_CARD_HEIGHT / 2 - 4, 0xFFFFFF);

        // Equipped indicator
        if (isActive) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u2714 Equipped").method_27692(class_124.field_1060),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u2714 Equipped") - 4, y + 4, 0xFFFFFF);
        }

        // Now playing indicator (bottom-right)
        if (nowPlaying) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u266b Playing").method_27692(class_124.field_1054),
                    x + CARD_WIDTH - this.field_22793.method_1727("\u266b Playing") - 4, y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
        }

        // Radio indicator badge
        if (inRadio) {
            context.method_27535(this.field_22793,
                    class_2561.method_43470("\u266b Radio").method_27692(class_124.field_1076),
                    x + 4, y + 4, 0xFFFFFF);
        }

        // Play button (▶) — bottom-left, below radio badge
        boolean playHovered = hovered && mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16;
        class_124 playColor = playHovered ? class_124.field_1060 : class_124.field_1080;
        context.method_27535(this.field_22793,
                class_2561.method_43470("\u25b6").method_27692(playColor),
                x + 4, y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
    }

    /**
     * Hit-testing rebuilds each card's rectangle from its index and scrollOffset, exactly as
     * rendering does. A click also has to fall inside the list rectangle, so a card that scrolled
     * under the hint or the controls cannot be clicked there. Example: the third track in the
     * second row sits at x = listX + 290, y = 44 + 45 - scrollOffset.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
        int listY = LIST_START_Y;
        int listHeight = getListHeight();

        if (button == 0) { // Left click — equip
            if (showingTracks && !displayedTracks.isEmpty()) {
                String activeTrack = AurafarmFrameCache.getMyActiveTrack();
                for (int i = 0; i < displayedTracks.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        AurafarmFrameCache.TrackDefData track = displayedTracks.get(i);
                        // Play button click (bottom-left ▶ area)
                        if (mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16) {
                            RadioPlayer.playFrom(track.id);
                            rebuildButtons();
                            return true;
                        }
                        // Clicking the equipped track sends an empty id and clicking any other
                        // sends its id, so one click equips and a second unequips. Frames below
                        // use the same pattern.
                        if (track.id.equals(activeTrack)) {
                            AurafarmClientNetworking.sendSelectTrack("");
                        } else {
                            AurafarmClientNetworking.sendSelectTrack(track.id);
                        }
                        return true;
                    }
                }
            } else if (!showingTracks && !displayedFrames.isEmpty()) {
                String activeFrame = AurafarmFrameCache.getMyActiveFrame();
                for (int i = 0; i < displayedFrames.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;

                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        AurafarmFrameCache.FrameDefData frame = displayedFrames.get(i);
                        if (frame.id.equals(activeFrame)) {
                            AurafarmClientNetworking.sendSelectFrame("");
                        } else {
                            AurafarmClientNetworking.sendSelectFrame(frame.id);
                        }
                        return true;
                    }
                }
            }
        } else if (button == 1) { // Right click — toggle in radio (Tracks tab only)
            if (showingTracks && !displayedTracks.isEmpty()) {
                for (int i = 0; i < displayedTracks.size(); i++) {
                    int col = i % COLUMNS;
                    int row = i / COLUMNS;
                    int x = listX + col * (CARD_WIDTH + CARD_SPACING);
                    int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

                    if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT
                            && mouseY >= listY && mouseY < listY + listHeight) {
                        // Right-click changes playlist membership only and returns without a
                        // rebuild. The purple bar and Radio badge follow on the next frame because
                        // renderTrackCard asks RadioPlayer each time.
                        AurafarmFrameCache.TrackDefData track = displayedTracks.get(i);
                        RadioPlayer.toggleTrack(track.id);
                        return true;
                    }
                }
            }
        }

        // Clicks not taken by a card reach the widgets through super. When nothing handles them,
        // null is passed to method_25395.
        boolean result = super.method_25402(mouseX, mouseY, button);
        if (!result) {
            this.method_25395(null);
        }
        return result;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel unit moves 20 px, and a positive amount scrolls toward the top. Example: at
        // offset 30, an amount of -1 gives 50, which is then capped at maxScroll. Horizontal
        // scrolling is ignored, and the event is always reported as handled.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(verticalAmount * 20)));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Pressing the key matched by ScreenHelper.handleInventoryKey closes the screen through
        // method_25419 instead of passing the key to super.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Volume slider for battle track playback (0-100%).
     */
    @Environment(EnvType.CLIENT)
    private static class VolumeSlider extends class_357 {
        /**
         * The value is a 0 to 1 fraction, shown as a whole percent truncated toward zero. For
         * example, 0.756 appears as "Volume: 75%".
         */
        public VolumeSlider(int x, int y, int width, int height, double value) {
            super(x, y, width, height, class_2561.method_43470("Volume: " + (int) (value * 100) + "%"), value);
        }

        @Override
        protected void method_25346() {
            this.method_25355(class_2561.method_43470("Volume: " + (int) (this.field_22753 * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // Each call stores the slider value as the battle-track volume and saves the config
            // right away.
            BattleTrackConfig.setVolume((float) this.field_22753);
            BattleTrackConfig.save();
        }

        /**
         * Called externally to live-sync the slider with Minecraft's music volume.
         */
        public void setSyncedValue(double val) {
            this.field_22753 = val;
            this.method_25346();
        }
    }
}
