/*
 * Client screen that lists the player's owned nameplate frames, battle tracks, bond auras and
 * titles in a three-column scrolling grid, one category per tab, and sends equip or unequip
 * requests through AurafarmClientNetworking when a card is clicked. refreshData filters each
 * client cache's definitions down to owned ids, and updateMaxScroll sizes the scroll range for the
 * current tab. The drawing pass and the click handler each recompute the same card geometry.
 * rebuildButtons owns the tab-specific widgets: radio, volume, mute and playback-condition
 * controls on the track tab, and a draggable tuning window for nameplate admins on the frames tab.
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
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

/**
 * Unified screen for managing all cosmetics: nameplate frames, battle tracks,
 * bond auras and titles. Tab-based navigation between different cosmetic types.
 */
@Environment(EnvType.CLIENT)
public class CosmeticsScreen extends class_437 {
	
	/**
	 * Which category the grid, scroll range, hint text and click handling use; every tab-dependent
	 * switch in this class covers each constant, with FRAMES taken by the default branches.
	 */
	@Environment(EnvType.CLIENT)
	public enum Tab {
		FRAMES,
		TRACKS,
		BOND_AURAS,
		TITLES
	}
	
	/**
	 * Shared width of every card in all four tabs; only the card heights differ per tab.
	 */
	private static final int CARD_WIDTH = 140;
	private static final int CARD_HEIGHT = 65; // Frame card height (other tabs use their own heights)
	private static final int CARD_SPACING = 5;
	private static final int COLUMNS = 3;
	/**
	 * Width of the whole grid: 140 * 3 + 5 * 2 = 430 pixels, used to centre the list and to place
	 * the scrollbar just to its right.
	 */
	private static final int TOTAL_WIDTH = (CARD_WIDTH * COLUMNS) + (CARD_SPACING * (COLUMNS - 1));
	
	/**
	 * Tab strip geometry; the active-tab underline is drawn one pixel tall at MAIN_TAB_Y +
	 * MAIN_TAB_HEIGHT = 30.
	 */
	private static final int MAIN_TAB_Y = 14;
	private static final int MAIN_TAB_HEIGHT = 16;
	private static final int TAB_WIDTH = 110;
	private static final int TAB_GAP = 6;

	private static final int HINT_Y = 33;
	/**
	 * Top of the clipped card list, which getListHeight subtracts from the screen height along
	 * with the per-tab bottom margin.
	 */
	private static final int LIST_START_Y = 44;

	/**
	 * Pixel offset of the grid, kept between 0 and maxScroll by updateMaxScroll and the wheel
	 * handler; one value serves all tabs, so each tab switch resets it to 0.
	 */
	private int scrollOffset = 0;
	private int maxScroll = 0;
	/**
	 * Each newly constructed screen starts on the frames tab; only the admin window position is
	 * kept between instances.
	 */
	private Tab tab = Tab.FRAMES;
	
	/**
	 * Per-tab card lists rebuilt by refreshData; each holds only owned definitions in the cache's
	 * definition order, and index i maps to column i % 3 and row i / 3.
	 */
	private List<FrameClientCache.FrameDefData> displayedFrames = new ArrayList<>();
	private List<TrackClientCache.TrackDefData> displayedTracks = new ArrayList<>();
	private List<BondAuraClientCache.BondAuraDefData> displayedBondAuras = new ArrayList<>();
	private List<TitleClientCache.TitleDefData> displayedTitles = new ArrayList<>();

	/** Card height used by battle track cards. */
	private static final int TRACK_CARD_HEIGHT = 40;
	/** Card height used by bond aura cards — two lines of text instead of one title. */
	private static final int BOND_AURA_CARD_HEIGHT = 48;
	/** Card height used by title cards — same as track cards. */
	private static final int TITLE_CARD_HEIGHT = 40;
	
	// Main tab buttons
	private class_4185 framesTabButton;
	private class_4185 tracksTabButton;
	private class_4185 bondAurasTabButton;
	private class_4185 titlesTabButton;
	
	// Track playback condition toggles (server config)
	private class_4185 trackPvpButton;
	private class_4185 trackNpcButton;
	private class_4185 trackWildButton;
	private class_4185 npcPriorityButton;
	
	// Client-side playback settings
	private VolumeSlider volumeSlider;
	private class_4185 syncToggleButton;
	private class_4185 radioToggleButton;
	private class_4185 shuffleToggleButton;
	private class_4185 mediaPrevButton;
	private class_4185 mediaPauseButton;
	private class_4185 mediaNextButton;
	private class_4185 battleMuteButton;

	// Nameplate-frame admin tuning — only built when the player is a nameplate admin.
	private class_4185 adminScaleMinusButton;
	private class_4185 adminScalePlusButton;
	private class_4185 adminCapMinusButton;
	private class_4185 adminCapPlusButton;
	private class_4185 adminOffsetYMinusButton;
	private class_4185 adminOffsetYPlusButton;

	// Floating draggable admin window — position persists for the session so the user
	// can leave it wherever they put it and keep tuning. -1 = not yet initialised.
	private static final int ADMIN_WIN_W = 160;
	private static final int ADMIN_WIN_H = 86;
	private static final int ADMIN_TITLE_H = 12;
	/**
	 * Static, so the admin window position is shared by every instance of this screen and outlives
	 * closing it; -1 means no position yet, which makes rebuildButtons place it near the
	 * bottom-right corner.
	 */
	private static int adminWinX = -1;
	private static int adminWinY = -1;
	/**
	 * Set when a left press lands on the admin title bar and cleared on left release; while set,
	 * drag events move the window instead of reaching the superclass.
	 */
	private boolean draggingAdminWin = false;
	/**
	 * Distance from the window's top-left corner to the grab point, so the window does not jump
	 * under the cursor; pressing at (700, 390) on a window at (686, 386) stores (14, 4).
	 */
	private int dragOffsetX = 0;
	private int dragOffsetY = 0;
	
	/**
	 * Only the title text is set here; all widgets are created when the screen is initialised.
	 */
	public CosmeticsScreen() {
		super(class_2561.method_43470("Cosmetics"));
	}

	/**
	 * Vertical space left for the scrollable cosmetic grid.
	 * Track mode keeps a taller footer so the media row, radio row, and slider row
	 * cannot collide.
	 */
	private int getListHeight() {
		// Example at 480 pixels tall: the track tab gets 480 - 44 - 115 = 321 and other tabs 480 -
		// 44 - 5 = 431; at 200 pixels tall the track tab would get 41, so the floor of 100
		// applies.
		int bottomMargin = tab == Tab.TRACKS ? 115 : 5;
		return Math.max(100, this.field_22790 - LIST_START_Y - bottomMargin);
	}
	
	/**
	 * Builds the four tab buttons spread evenly around the centre and the shared close button,
	 * then the tab-specific widgets and the data lists; rebuildButtons runs first so the condition
	 * toggles that refreshData relabels already exist.
	 */
	@Override
	protected void method_25426() {
		super.method_25426();
		
		int centerX = this.field_22789 / 2;
		// Four tabs and three gaps: 110 * 4 + 6 * 3 = 458 pixels; on an 854-wide screen the strip
		// starts at 427 - 229 = 198 and each next tab is 116 pixels further right.
		int totalTabWidth = TAB_WIDTH * 4 + TAB_GAP * 3;
		int tabStartX = centerX - totalTabWidth / 2;
		
		// Frames tab button
		framesTabButton = class_4185.method_46430(class_2561.method_43470("Nameplate Frames"), button -> {
			// Each tab button resets the scroll, swaps the tab-specific widgets, then refreshes
			// the lists, which also recomputes maxScroll from the new tab's card height.
			tab = Tab.FRAMES;
			scrollOffset = 0;
			rebuildButtons();
			refreshData();
		}).method_46434(tabStartX, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431();
		this.method_37063(framesTabButton);
		
		// Tracks tab button
		tracksTabButton = class_4185.method_46430(class_2561.method_43470("Battle Tracks"), button -> {
			tab = Tab.TRACKS;
			scrollOffset = 0;
			rebuildButtons();
			refreshData();
		}).method_46434(tabStartX + TAB_WIDTH + TAB_GAP, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431();
		this.method_37063(tracksTabButton);

		// Bond Auras tab button
		bondAurasTabButton = class_4185.method_46430(class_2561.method_43470("Bond Auras"), button -> {
			tab = Tab.BOND_AURAS;
			scrollOffset = 0;
			rebuildButtons();
			refreshData();
		}).method_46434(tabStartX + (TAB_WIDTH + TAB_GAP) * 2, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431();
		this.method_37063(bondAurasTabButton);

		// Titles tab button
		titlesTabButton = class_4185.method_46430(class_2561.method_43470("Titles"), button -> {
			tab = Tab.TITLES;
			scrollOffset = 0;
			rebuildButtons();
			refreshData();
		}).method_46434(tabStartX + (TAB_WIDTH + TAB_GAP) * 3, MAIN_TAB_Y, TAB_WIDTH, MAIN_TAB_HEIGHT).method_46431();
		this.method_37063(titlesTabButton);
		
		// Close button
		this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));
		
		// Build tab-specific buttons
		rebuildButtons();
		refreshData();
	}
	
	/**
	 * Tears down every tab-specific widget and nulls its field, so a non-null field means the
	 * widget is on screen; refreshData, the drawing pass and the click handler rely on that. It
	 * then builds the track controls or the admin panel for the current tab. Several toggle
	 * callbacks call it again because labels and enabled states are fixed when a button is built.
	 */
	private void rebuildButtons() {
		// Remove existing tab-specific buttons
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
		if (adminScaleMinusButton != null) { this.method_37066(adminScaleMinusButton); adminScaleMinusButton = null; }
		if (adminScalePlusButton != null) { this.method_37066(adminScalePlusButton); adminScalePlusButton = null; }
		if (adminCapMinusButton != null) { this.method_37066(adminCapMinusButton); adminCapMinusButton = null; }
		if (adminCapPlusButton != null) { this.method_37066(adminCapPlusButton); adminCapPlusButton = null; }
		if (adminOffsetYMinusButton != null) { this.method_37066(adminOffsetYMinusButton); adminOffsetYMinusButton = null; }
		if (adminOffsetYPlusButton != null) { this.method_37066(adminOffsetYPlusButton); adminOffsetYPlusButton = null; }

		// Track controls fill the 115-pixel bottom margin from getListHeight in rows: playback at
		// height - 109, volume at - 86, mute at - 63 and the condition toggles at - 30, with their
		// caption drawn at - 42.
		if (tab == Tab.TRACKS) {
			int centerX = this.field_22789 / 2;
			int rowGap = 4;
			int colGap = 6;
			int mediaButtonWidth = 22;
			int mediaButtonGap = 3;
			int radioButtonWidth = 80;
			int shuffleButtonWidth = 90;

			// Row width 22 * 3 + 3 * 2 + 6 + 80 + 6 + 90 = 254; radio starts at 254 - 80 - 6 - 90
			// = 78, right after the 72-pixel media group and a 6-pixel gap, and shuffle starts at
			// 164.
			int playbackRowWidth = mediaButtonWidth * 3 + mediaButtonGap * 2
					+ colGap + radioButtonWidth + colGap + shuffleButtonWidth;
			int playbackRowX = centerX - playbackRowWidth / 2;
			int playbackRowY = this.field_22790 - 109;

			mediaPrevButton = class_4185.method_46430(class_2561.method_43470("<<"), button -> {
				RadioPlayer.playPrevious();
			}).method_46434(playbackRowX, playbackRowY, mediaButtonWidth, 20).method_46431();
			this.method_37063(mediaPrevButton);

			String pauseLabel = RadioPlayer.isUserPaused() ? ">" : "||";
			mediaPauseButton = class_4185.method_46430(class_2561.method_43470(pauseLabel), button -> {
				RadioPlayer.togglePause();
				// Rebuilding after the toggle re-reads the pause state for the button's enabled
				// flag, which depends on whether anything is playing or paused.
				rebuildButtons();
			}).method_46434(playbackRowX + mediaButtonWidth + mediaButtonGap, playbackRowY, mediaButtonWidth, 20).method_46431();
			this.method_37063(mediaPauseButton);

			mediaNextButton = class_4185.method_46430(class_2561.method_43470(">>"), button -> {
				RadioPlayer.skipNext();
			}).method_46434(playbackRowX + (mediaButtonWidth + mediaButtonGap) * 2, playbackRowY, mediaButtonWidth, 20).method_46431();
			this.method_37063(mediaNextButton);

			// Radio and shuffle toggles write through RadioPlayer, then rebuild so their labels
			// and the media buttons' enabled states are read again from BattleTrackConfig.
			String radioLabel = BattleTrackConfig.isRadioEnabled() ? "Radio: ON" : "Radio: OFF";
			radioToggleButton = class_4185.method_46430(class_2561.method_43470(radioLabel), button -> {
				RadioPlayer.setEnabled(!BattleTrackConfig.isRadioEnabled());
				rebuildButtons();
			}).method_46434(playbackRowX + playbackRowWidth - radioButtonWidth - colGap - shuffleButtonWidth,
					playbackRowY, radioButtonWidth, 20).method_46431();
			this.method_37063(radioToggleButton);

			String shuffleLabel = BattleTrackConfig.isRadioShuffle() ? "Shuffle: ON" : "Shuffle: OFF";
			shuffleToggleButton = class_4185.method_46430(class_2561.method_43470(shuffleLabel), button -> {
				RadioPlayer.setShuffle(!BattleTrackConfig.isRadioShuffle());
				rebuildButtons();
			}).method_46434(playbackRowX + playbackRowWidth - shuffleButtonWidth,
					playbackRowY, shuffleButtonWidth, 20).method_46431();
			this.method_37063(shuffleToggleButton);

			boolean radioOn = BattleTrackConfig.isRadioEnabled();
			boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
			// Previous is usable only with the radio on and shuffle off; the tooltip explains the
			// shuffle case, and passing null removes it whenever shuffle is off.
			mediaPrevButton.field_22763 = radioOn && !shuffleOn;
			mediaPrevButton.method_47400(shuffleOn
					? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on"))
					: null);
			// Pause needs the radio on and either a track playing or a user pause to resume from;
			// next needs only the radio on.
			mediaPauseButton.field_22763 = radioOn && (RadioPlayer.isPlaying() || RadioPlayer.isUserPaused());
			mediaNextButton.field_22763 = radioOn;

			// Volume row: 150 + 6 + 110 = 266 pixels centred, with the sync toggle starting 156
			// pixels right of the slider's left edge.
			int sliderWidth = 150;
			int syncWidth = 110;
			int volumeRowWidth = sliderWidth + colGap + syncWidth;
			int volumeX = centerX - volumeRowWidth / 2;
			int syncX = volumeX + sliderWidth + colGap;
			int volumeY = this.field_22790 - 86;
			
			// Sync value from MC on init (before creating slider)
			double currentVolume = BattleTrackConfig.isSyncWithMusic()
					? (double) class_310.method_1551().field_1690.method_1630(class_3419.field_15253)
					: BattleTrackConfig.getVolume();
			
			// With sync on, the slider starts from the game's music volume, otherwise from the
			// stored battle-track volume; it is disabled while synced, and the drawing pass keeps
			// copying the music volume into it each frame.
			volumeSlider = this.method_37063(new VolumeSlider(volumeX, volumeY, sliderWidth, 20, currentVolume));
			
			// Disable slider when sync is on
			volumeSlider.field_22763 = !BattleTrackConfig.isSyncWithMusic();
			
			// Sync toggle button
			String syncLabel = BattleTrackConfig.isSyncWithMusic() ? "Music Sync: ON" : "Music Sync: OFF";
			// Flips and saves the sync flag, then rebuilds so the slider is re-created with the
			// right starting value and enabled state.
			syncToggleButton = class_4185.method_46430(class_2561.method_43470(syncLabel), button -> {
				BattleTrackConfig.setSyncWithMusic(!BattleTrackConfig.isSyncWithMusic());
				BattleTrackConfig.save();
				rebuildButtons(); // Rebuild to update slider state
			}).method_46434(syncX, volumeY, syncWidth, 20).method_46431();
			this.method_37063(syncToggleButton);

			// Battle music mute toggle
			int muteW = 130;
			// Mute row sits 23 pixels below the volume row; the label describes the music, so
			// "OFF" means muted.
			int muteY = this.field_22790 - 63;
			String muteLabel = BattleTrackConfig.isBattleTrackMuted()
					? "Battle Music: OFF" : "Battle Music: ON";
			battleMuteButton = class_4185.method_46430(class_2561.method_43470(muteLabel), button -> {
				BattleTrackPlayer.toggleMute();
				rebuildButtons();
			}).method_46434(centerX - muteW / 2, muteY, muteW, 20).method_46431();
			this.method_37063(battleMuteButton);

			// Bottom toggle buttons (4 buttons, centered)
			int toggleW = 55;
			// Condition toggles: three 55-pixel buttons, one 80-pixel priority button and three
			// 4-pixel gaps, 257 pixels centred.
			int prioW = 80;
			int toggleGap = rowGap;
			int totalToggleW = toggleW * 3 + prioW + toggleGap * 3;
			int toggleX = centerX - totalToggleW / 2;
			int toggleY = this.field_22790 - 30;
			// All four condition toggles are greyed out while battle music is muted.
			boolean battleOn = !BattleTrackConfig.isBattleTrackMuted();

			// Each toggle sends all four flags as read from TrackClientCache with only its own
			// flag flipped; it neither changes the cache nor rebuilds, so its label changes only
			// when refreshData or rebuildButtons runs again.
			trackPvpButton = class_4185.method_46430(class_2561.method_43470(TrackClientCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"), button -> {
				AurafarmClientNetworking.sendTrackSettings(
					!TrackClientCache.isTrackPvp(),
					TrackClientCache.isTrackNpc(),
					TrackClientCache.isTrackWild(),
					TrackClientCache.isNpcPriority()
				);
			}).method_46434(toggleX, toggleY, toggleW, 20).method_46431();
			trackPvpButton.field_22763 = battleOn;
			this.method_37063(trackPvpButton);

			trackNpcButton = class_4185.method_46430(class_2561.method_43470(TrackClientCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"), button -> {
				AurafarmClientNetworking.sendTrackSettings(
					TrackClientCache.isTrackPvp(),
					!TrackClientCache.isTrackNpc(),
					TrackClientCache.isTrackWild(),
					TrackClientCache.isNpcPriority()
				);
			}).method_46434(toggleX + toggleW + toggleGap, toggleY, toggleW, 20).method_46431();
			trackNpcButton.field_22763 = battleOn;
			this.method_37063(trackNpcButton);

			trackWildButton = class_4185.method_46430(class_2561.method_43470(TrackClientCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"), button -> {
				AurafarmClientNetworking.sendTrackSettings(
					TrackClientCache.isTrackPvp(),
					TrackClientCache.isTrackNpc(),
					!TrackClientCache.isTrackWild(),
					TrackClientCache.isNpcPriority()
				);
			}).method_46434(toggleX + (toggleW + toggleGap) * 2, toggleY, toggleW, 20).method_46431();
			trackWildButton.field_22763 = battleOn;
			this.method_37063(trackWildButton);

			npcPriorityButton = class_4185.method_46430(class_2561.method_43470(TrackClientCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"), button -> {
				AurafarmClientNetworking.sendTrackSettings(
					TrackClientCache.isTrackPvp(),
					TrackClientCache.isTrackNpc(),
					TrackClientCache.isTrackWild(),
					!TrackClientCache.isNpcPriority()
				);
			}).method_46434(toggleX + (toggleW + toggleGap) * 3, toggleY, prioW, 20).method_46431();
			npcPriorityButton.field_22763 = battleOn;
			npcPriorityButton.method_47400(class_7919.method_47407(class_2561.method_43470("When ON, the NPC's track plays instead of yours")));
			this.method_37063(npcPriorityButton);
		}

		// Admin tuner panel — shows only when the Frames tab is active, there's an
		// equipped frame, and the local player is a nameplate admin. Plus/minus buttons
		// pair horizontally inside a floating window that shows the values in the render pass.
		if (tab == Tab.FRAMES && AurafarmClientNetworking.isNameplateAdmin()) {
			String activeId = FrameClientCache.getMyActiveFrame();
			FrameClientCache.FrameDefData active = (activeId != null && !activeId.isEmpty())
					? FrameClientCache.getFrameDef(activeId) : null;
			if (active != null) {
				// Default window position — bottom-right corner on first ever init.
				if (adminWinX < 0 || adminWinY < 0) {
					// Example on an 854 by 480 screen: the window starts at (854 - 160 - 8, 480 -
					// 86 - 8) = (686, 386).
					adminWinX = this.field_22789 - ADMIN_WIN_W - 8;
					adminWinY = this.field_22790 - ADMIN_WIN_H - 8;
				}
				// Clamping on every rebuild pulls a remembered position back inside the current
				// screen size before the buttons are laid out from it.
				clampAdminWindow();
				layoutAdminButtons();
			}
		}
	}

	/**
	 * Keeps the whole window on screen: on an 854 by 480 screen x stays in 0..694 and y in 0..394;
	 * on a screen narrower than the window the outer max wins and x becomes 0.
	 */
	private void clampAdminWindow() {
		adminWinX = Math.max(0, Math.min(this.field_22789 - ADMIN_WIN_W, adminWinX));
		adminWinY = Math.max(0, Math.min(this.field_22790 - ADMIN_WIN_H, adminWinY));
	}

	/** (Re)position admin buttons relative to the floating window origin. */
	private void layoutAdminButtons() {
		// Three 18-pixel button rows with 4-pixel gaps start 4 pixels below the 12-pixel title
		// bar, at window y + 16, + 38 and + 60, so the last row ends at + 78 inside the 86-pixel
		// window.
		int btnW = 22;
		int gap = 4;
		int rowH = 18;
		int bodyTop = adminWinY + ADMIN_TITLE_H + 4;
		int row1Y = bodyTop;
		int row2Y = row1Y + rowH + gap;
		int row3Y = row2Y + rowH + gap;
		// Right-aligned, leaving a little left padding for the section label.
		int btnsX = adminWinX + ADMIN_WIN_W - (btnW * 2 + gap) - 6;

		// The fields are null after every rebuildButtons, so that path creates fresh buttons,
		// while a drag, which skips the teardown, only moves the existing ones. Each minus button
		// starts at window x + 160 - 48 - 6 = x + 106 and each plus at x + 132, ending 6 pixels
		// from the right edge.
		if (adminScaleMinusButton == null) {
			adminScaleMinusButton = class_4185.method_46430(class_2561.method_43470("-"), b -> {
				// Each callback looks up the active frame at click time instead of capturing it,
				// so it tunes whatever frame is equipped then and sends nothing when that id has
				// no definition.
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				// Scale steps displayHeight by one whole unit per click; the label in the window
				// reads the cached definition each frame, so it shows the new value once the cache
				// holds it.
				if (f != null) AurafarmClientNetworking.sendTuneFrame(id, "scale", f.displayHeight - 1);
			}).method_46434(btnsX, row1Y, btnW, rowH).method_46431();
			this.method_37063(adminScaleMinusButton);

			adminScalePlusButton = class_4185.method_46430(class_2561.method_43470("+"), b -> {
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				if (f != null) AurafarmClientNetworking.sendTuneFrame(id, "scale", f.displayHeight + 1);
			}).method_46434(btnsX + btnW + gap, row1Y, btnW, rowH).method_46431();
			this.method_37063(adminScalePlusButton);

			adminCapMinusButton = class_4185.method_46430(class_2561.method_43470("-"), b -> {
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				// The cap offset is rounded to a whole number before stepping, so 2.6 becomes 3
				// and a click sends 2 or 4.
				if (f != null) AurafarmClientNetworking.sendTuneFrame(id, "capOffset", Math.round(f.leftCapOffset) - 1);
			}).method_46434(btnsX, row2Y, btnW, rowH).method_46431();
			this.method_37063(adminCapMinusButton);

			adminCapPlusButton = class_4185.method_46430(class_2561.method_43470("+"), b -> {
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				if (f != null) AurafarmClientNetworking.sendTuneFrame(id, "capOffset", Math.round(f.leftCapOffset) + 1);
			}).method_46434(btnsX + btnW + gap, row2Y, btnW, rowH).method_46431();
			this.method_37063(adminCapPlusButton);

			adminOffsetYMinusButton = class_4185.method_46430(class_2561.method_43470("-"), b -> {
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				if (f != null) {
					// Holding Shift at click time makes the step 0.5 instead of 0.05.
					double step = class_437.method_25442() ? 0.5 : 0.05;
					// Rounding to two decimals drops floating-point drift, so a raw result such as
					// 1.17999... is sent as 1.18.
					AurafarmClientNetworking.sendTuneFrame(id, "offsetY",
							Math.round((f.offsetY - step) * 100.0) / 100.0);
				}
			}).method_46434(btnsX, row3Y, btnW, rowH).method_46431();
			adminOffsetYMinusButton.method_47400(class_7919.method_47407(class_2561.method_43470("Hold Shift for ±0.5 step")));
			this.method_37063(adminOffsetYMinusButton);

			adminOffsetYPlusButton = class_4185.method_46430(class_2561.method_43470("+"), b -> {
				String id = FrameClientCache.getMyActiveFrame();
				FrameClientCache.FrameDefData f = FrameClientCache.getFrameDef(id);
				if (f != null) {
					double step = class_437.method_25442() ? 0.5 : 0.05;
					AurafarmClientNetworking.sendTuneFrame(id, "offsetY",
							Math.round((f.offsetY + step) * 100.0) / 100.0);
				}
			}).method_46434(btnsX + btnW + gap, row3Y, btnW, rowH).method_46431();
			adminOffsetYPlusButton.method_47400(class_7919.method_47407(class_2561.method_43470("Hold Shift for ±0.5 step")));
			this.method_37063(adminOffsetYPlusButton);
		} else {
			// Reposition the existing buttons (called after a drag).
			adminScaleMinusButton.method_48229(btnsX, row1Y);
			// Drag path: only positions change; labels, tooltips and callbacks of the existing
			// buttons are kept.
			adminScalePlusButton.method_48229(btnsX + btnW + gap, row1Y);
			adminCapMinusButton.method_48229(btnsX, row2Y);
			adminCapPlusButton.method_48229(btnsX + btnW + gap, row2Y);
			adminOffsetYMinusButton.method_48229(btnsX, row3Y);
			adminOffsetYPlusButton.method_48229(btnsX + btnW + gap, row3Y);
		}
	}
	
	/**
	 * Rebuilds all four owned lists from the client caches, relabels any condition toggles that
	 * exist, refreshes the admin panel on the frames tab and re-clamps the scroll.
	 */
	public void refreshData() {
		// Clearing first means entries that are no longer owned drop out of the lists.
		displayedFrames.clear();
		displayedTracks.clear();
		displayedBondAuras.clear();
		displayedTitles.clear();
		
		// Get owned frames
		Set<String> ownedFrames = FrameClientCache.getOwnedFrames();
		// Iterating definitions and filtering by owned ids keeps definition order and skips owned
		// ids that have no definition.
		for (FrameClientCache.FrameDefData def : FrameClientCache.getFrameDefinitions()) {
			if (ownedFrames.contains(def.id)) {
				displayedFrames.add(def);
			}
		}
		
		// Get owned tracks
		Set<String> ownedTracks = TrackClientCache.getOwnedTracks();
		for (TrackClientCache.TrackDefData def : TrackClientCache.getTrackDefinitions()) {
			if (ownedTracks.contains(def.id)) {
				displayedTracks.add(def);
			}
		}
		
		// Get owned bond auras
		Set<String> ownedBondAuras = BondAuraClientCache.getOwnedBondAuras();
		for (BondAuraClientCache.BondAuraDefData def : BondAuraClientCache.getBondAuraDefinitions()) {
			if (ownedBondAuras.contains(def.id)) {
				displayedBondAuras.add(def);
			}
		}

		// Get owned titles
		Set<String> ownedTitles = TitleClientCache.getOwnedTitles();
		// Titles come only from the custom title definitions, so an owned id outside that
		// collection gets no card.
		for (TitleClientCache.TitleDefData def : TitleClientCache.getCustomTitleDefinitions()) {
			if (ownedTitles.contains(def.id)) {
				displayedTitles.add(def);
			}
		}
		
		// Update track toggle button labels
		if (trackPvpButton != null) {
			// Only these four labels are refreshed here; enabled states and the other track
			// buttons stay as rebuildButtons built them.
			trackPvpButton.method_25355(class_2561.method_43470(TrackClientCache.isTrackPvp() ? "PvP: ON" : "PvP: OFF"));
		}
		if (trackNpcButton != null) {
			trackNpcButton.method_25355(class_2561.method_43470(TrackClientCache.isTrackNpc() ? "NPC: ON" : "NPC: OFF"));
		}
		if (trackWildButton != null) {
			trackWildButton.method_25355(class_2561.method_43470(TrackClientCache.isTrackWild() ? "Wild: ON" : "Wild: OFF"));
		}
		if (npcPriorityButton != null) {
			npcPriorityButton.method_25355(class_2561.method_43470(TrackClientCache.isNpcPriority() ? "NPC Prio: ON" : "NPC Prio: OFF"));
		}

		// On the frames tab the widgets are rebuilt so the admin panel appears or disappears as
		// the active frame changes.
		if (tab == Tab.FRAMES) {
			rebuildButtons();
		}
		
		// Runs last, after the lists have their new sizes.
		updateMaxScroll();
	}
	
	/**
	 * Turns the current tab's card count into a maximum scroll. Example: 20 tracks make (20 + 2) /
	 * 3 = 7 rows of 40 + 5 = 45 pixels, 315 in all, so a 100-pixel list gives maxScroll 215; 7
	 * frames make 3 rows of 70 = 210, which fit a 431-pixel list and give 0.
	 */
	private void updateMaxScroll() {
		int itemCount;
		int itemHeight;
		switch (tab) {
			case TRACKS:
				itemCount = displayedTracks.size();
				itemHeight = TRACK_CARD_HEIGHT + CARD_SPACING;
				break;
			case BOND_AURAS:
				itemCount = displayedBondAuras.size();
				itemHeight = BOND_AURA_CARD_HEIGHT + CARD_SPACING;
				break;
			case TITLES:
				itemCount = displayedTitles.size();
				itemHeight = TITLE_CARD_HEIGHT + CARD_SPACING;
				break;
			default:
				itemCount = displayedFrames.size();
				itemHeight = CARD_HEIGHT + CARD_SPACING;
				break;
		}
		// Ceiling division so a partly filled last row still counts; zero items give zero rows and
		// maxScroll 0.
		int rows = (itemCount + COLUMNS - 1) / COLUMNS;
		int contentHeight = rows * itemHeight;
		maxScroll = Math.max(0, contentHeight - getListHeight());
		// Pulls the offset back when the content shrank or the list grew, so the grid never
		// scrolls past its end.
		scrollOffset = Math.min(scrollOffset, maxScroll);
	}
	
	/**
	 * Draw order: slider sync and pause label first, then the superclass pass, then the tab
	 * underline, hint, clipped card grid, caption, scrollbar and finally the admin window on top.
	 */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Sync volume slider if music sync is on
		if (tab == Tab.TRACKS && volumeSlider != null && BattleTrackConfig.isSyncWithMusic()) {
			// Copying the game's music volume into the slider every frame keeps it matched while
			// sync is on; setSyncedValue does not save it.
			double musicVol = class_310.method_1551().field_1690.method_1630(class_3419.field_15253);
			volumeSlider.setSyncedValue(musicVol);
		}

		// Pause button toggles label — update every frame so it reflects state
		// even after the user pauses/resumes elsewhere.
		if (mediaPauseButton != null) {
			if (RadioPlayer.isUserPaused()) {
				mediaPauseButton.method_25355(class_2561.method_43470(">"));
			} else {
				mediaPauseButton.method_25355(class_2561.method_43470("||"));
			}
		}

		// The superclass draws the background, then the widgets.
		super.method_25394(context, mouseX, mouseY, delta);
		
		// Same tab-strip arithmetic as the init method, so the underline lines up with the
		// buttons.
		int centerX = this.field_22789 / 2;
		int totalTabWidth = TAB_WIDTH * 4 + TAB_GAP * 3;
		int tabStartX = centerX - totalTabWidth / 2;
		
		// Draw selected tab indicator
		int activeTabIndex = switch (tab) {
			case FRAMES -> 0;
			case TRACKS -> 1;
			case BOND_AURAS -> 2;
			case TITLES -> 3;
		};
		// Underline x on the 854-wide example: the bond auras tab (index 2) starts at 198 + 2 *
		// 116 = 430.
		int activeTabX = tabStartX + activeTabIndex * (TAB_WIDTH + TAB_GAP);
		context.method_25294(activeTabX, MAIN_TAB_Y + MAIN_TAB_HEIGHT, activeTabX + TAB_WIDTH, MAIN_TAB_Y + MAIN_TAB_HEIGHT + 1, 0xFFFFD700);

		// The track hint names the three actions the click handler supports there: left-click
		// equip, right-click radio and the play corner.
		String hint = tab == Tab.TRACKS
			? "Left-click to equip · Right-click for radio · ▶ to play from here"
			: "Click to equip · Click again to unequip";
		context.method_27534(this.field_22793,
			class_2561.method_43470(hint).method_27692(class_124.field_1080),
			centerX, HINT_Y, 0xFFFFFF);
		
		// Centres the 430-pixel grid; on an 854-wide screen it starts at 212.
		int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
		int listY = LIST_START_Y;
		int listHeight = getListHeight();
		
		// Clips all card drawing to the list rectangle so cards scrolled partly out are cut off;
		// it is paired with the disable call after the tab switch.
		context.method_44379(listX, listY, listX + TOTAL_WIDTH, listY + listHeight);
		
		// Each tab renderer uses the same column math but its own card height.
		switch (tab) {
			case TRACKS:
				renderTracksTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
				break;
			case BOND_AURAS:
				renderBondAurasTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
				break;
			case TITLES:
				renderTitlesTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
				break;
			default:
				renderFramesTab(context, listX, listY, listHeight, mouseX, mouseY, centerX);
				break;
		}
		
		context.method_44380();
		
		// Label above the playback condition toggles (track tab only).
		if (tab == Tab.TRACKS) {
			// The caption sits at height - 42, between the mute button ending at - 43 and the
			// toggles at - 30.
			context.method_27534(this.field_22793,
					class_2561.method_43470("Play your track during:").method_27692(class_124.field_1080),
					centerX, this.field_22790 - 42, 0xFFFFFF);
		}
		
		// Scrollbar
		if (maxScroll > 0) {
			// Thumb height is the visible fraction of the content: a 100-pixel list with maxScroll
			// 215 gives 100 / 315 * 100 = 31 pixels.
			int scrollBarHeight = (int) ((float) listHeight / (listHeight + maxScroll) * listHeight);
			// Thumb position scales the offset into the free track: at scrollOffset 100 it sits
			// 100 / 215 * 69 = 32 pixels below the list top; the maxScroll > 0 check keeps this
			// division off zero.
			int scrollBarY = listY + (int) ((float) scrollOffset / maxScroll * (listHeight - scrollBarHeight));
			context.method_25294(listX + TOTAL_WIDTH + 2, scrollBarY, 
				listX + TOTAL_WIDTH + 6, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
		}

		// Floating admin tuner — drawn last so the chrome sits on top of the list.
		if (adminScalePlusButton != null) {
			// A non-null plus button means the panel was built; the frame is re-resolved each
			// frame, so nothing is drawn when the equipped frame has no definition.
			String id = FrameClientCache.getMyActiveFrame();
			FrameClientCache.FrameDefData f = (id != null && !id.isEmpty()) ? FrameClientCache.getFrameDef(id) : null;
			if (f != null) renderAdminWindow(context, f);
		}
	}

	/** Draw the floating admin panel chrome + labels (no widgets). */
	private void renderAdminWindow(class_332 context, FrameClientCache.FrameDefData f) {
		// Draws the window body, gold border, title bar and one value label per row; the buttons
		// themselves are widgets added by layoutAdminButtons.
		int x0 = adminWinX;
		int y0 = adminWinY;
		int x1 = adminWinX + ADMIN_WIN_W;
		int y1 = adminWinY + ADMIN_WIN_H;

		// Body fill + 1-px gold border.
		context.method_25294(x0, y0, x1, y1, 0xE0101015);
		context.method_25294(x0, y0, x1, y0 + 1, 0xFFFFD700);          // top edge
		context.method_25294(x0, y1 - 1, x1, y1, 0xFFFFD700);          // bottom
		context.method_25294(x0, y0, x0 + 1, y1, 0xFFFFD700);          // left
		context.method_25294(x1 - 1, y0, x1, y1, 0xFFFFD700);          // right

		// Title bar fill — dark shade so it reads as a drag handle, with a gold divider.
		context.method_25294(x0 + 1, y0 + 1, x1 - 1, y0 + ADMIN_TITLE_H, 0xFF2A2A35);
		context.method_25294(x0, y0 + ADMIN_TITLE_H, x1, y0 + ADMIN_TITLE_H + 1, 0xFFFFD700);

		// Title text — gold, bold, with a drag hint.
		context.method_27535(this.field_22793,
			class_2561.method_43470("⚙ ADMIN TUNE — drag").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
			x0 + 5, y0 + 2, 0xFFFFFF);

		// Value labels, one per control row
		int labelX = x0 + 6;
		// Labels follow the buttons' current y, 5 pixels down inside each 18-pixel row, so they
		// move with the window while it is dragged.
		int row1Y = adminScaleMinusButton.method_46427() + 5;
		int row2Y = adminCapMinusButton.method_46427() + 5;
		int row3Y = adminOffsetYMinusButton.method_46427() + 5;

		context.method_27535(this.field_22793, class_2561.method_43470("Scale: " + f.displayHeight).method_27692(class_124.field_1068), labelX, row1Y, 0xFFFFFF);
		context.method_27535(this.field_22793, class_2561.method_43470("Cap: " + Math.round(f.leftCapOffset)).method_27692(class_124.field_1068), labelX, row2Y, 0xFFFFFF);
		// Two decimals match the 0.05 step used by the offset buttons.
		String oyStr = String.format("OffsetY: %.2f", f.offsetY);
		context.method_27535(this.field_22793, class_2561.method_43470(oyStr).method_27692(class_124.field_1068), labelX, row3Y, 0xFFFFFF);
	}
	
	/**
	 * Shows a placeholder 30 pixels below the list top when nothing is owned, otherwise draws each
	 * frame card that is near the visible area.
	 */
	private void renderFramesTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
		if (displayedFrames.isEmpty()) {
			context.method_27534(this.field_22793, 
				class_2561.method_43470("No cosmetics owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
				centerX, listY + 30, 0xFFFFFF);
		} else {
			String activeFrame = FrameClientCache.getMyActiveFrame();
			
			for (int i = 0; i < displayedFrames.size(); i++) {
				int col = i % COLUMNS;
				int row = i / COLUMNS;
				int x = listX + col * (CARD_WIDTH + CARD_SPACING);
				// Example: card 4 lands in column 1, row 1, at x = listX + 145 and y = listY + 70
				// - scrollOffset.
				int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;
				
				// Skips cards lying more than 10 pixels outside the list; the clip trims those
				// that are partly inside.
				if (y + CARD_HEIGHT > listY - 10 && y < listY + listHeight + 10) {
					renderFrameCard(context, displayedFrames.get(i), x, y, mouseX, mouseY, activeFrame);
				}
			}
		}
	}
	
	private void renderTracksTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
		if (displayedTracks.isEmpty()) {
			context.method_27534(this.field_22793, 
				class_2561.method_43470("No battle tracks owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
				centerX, listY + 30, 0xFFFFFF);
		} else {
			String activeTrack = TrackClientCache.getMyActiveTrack();
			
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
	
	private void renderFrameCard(class_332 context, FrameClientCache.FrameDefData frame, int x, int y, int mouseX, int mouseY, String activeFrame) {
		// Calling equals on the card id tolerates a null active frame, which leaves every card
		// unequipped.
		boolean isActive = frame.id.equals(activeFrame);
		boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT;
		
		int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
		context.method_25294(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, bgColor);
		
		if (isActive) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
		}
		
		// The preview is centred at x + 70, half of the 140-pixel width, and y + 32, about half of
		// the 65-pixel height.
		int previewCenterX = x + 70;
		int previewCenterY = y + 32;
		NameplateFrameRenderer.renderFramePreview(context, frame, previewCenterX, previewCenterY, this.field_22793);
		
		if (isActive) {
			// The badge is right-aligned 4 pixels from the card edge using the measured text
			// width.
			context.method_27535(this.field_22793, 
				class_2561.method_43470("✔ Equipped").method_27692(class_124.field_1060),
				x + CARD_WIDTH - this.field_22793.method_1727("✔ Equipped") - 4, y + 4, 0xFFFFFF);
		}
	}
	
	private void renderTrackCard(class_332 context, TrackClientCache.TrackDefData track, int x, int y, int mouseX, int mouseY, String activeTrack) {
		// A track can be equipped, queued in the radio and playing at once; the accent line shows
		// only the first of these in the order below, while each badge is drawn on its own.
		boolean isActive = track.id.equals(activeTrack);
		boolean inRadio = RadioPlayer.isInPlaylist(track.id);
		boolean nowPlaying = track.id.equals(RadioPlayer.getCurrentTrackId());
		boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT;
		
		int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
		context.method_25294(x, y, x + CARD_WIDTH, y + TRACK_CARD_HEIGHT, bgColor);

		// Top accent line — gold for currently-playing, green for equipped, purple for radio queue.
		if (nowPlaying) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFFFD700);
		} else if (isActive) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
		} else if (inRadio) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFFAA55FF); // light purple
		}
		
		// Name — centered horizontally
		context.method_27534(this.field_22793, 
			class_2561.method_43470(track.name).method_27692(class_124.field_1068),
			x + CARD_WIDTH / 2, y + 16, 0xFFFFFF);
		
		// Equipped badge (top-right)
		if (isActive) {
			context.method_27535(this.field_22793, 
				class_2561.method_43470("✔ Equipped").method_27692(class_124.field_1060),
				x + CARD_WIDTH - this.field_22793.method_1727("✔ Equipped") - 4, y + 4, 0xFFFFFF);
		}
		// "Now playing" badge (bottom-right)
		if (nowPlaying) {
			context.method_27535(this.field_22793,
				class_2561.method_43470("♫ Playing").method_27692(class_124.field_1054),
				x + CARD_WIDTH - this.field_22793.method_1727("♫ Playing") - 4, y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
		}
		// Radio indicator (top-left)
		if (inRadio) {
			context.method_27535(this.field_22793,
				class_2561.method_43470("♫ Radio").method_27692(class_124.field_1076),
				x + 4, y + 4, 0xFFFFFF);
		}
		// "▶" play button hint (bottom-left corner) — click to start radio from this track
		boolean playHovered = hovered && mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16;
		// The play glyph highlights when the cursor is in the left 30 pixels and the bottom 16
		// pixels of the card, the same zone the click handler treats as play-from-here.
		class_124 playColor = playHovered ? class_124.field_1060 : class_124.field_1080;
		context.method_27535(this.field_22793,
			class_2561.method_43470("▶").method_27692(playColor),
			x + 4, y + TRACK_CARD_HEIGHT - 12, 0xFFFFFF);
	}
	
	/**
	 * Same grid and culling as the frames tab, with 48-pixel cards.
	 */
	private void renderBondAurasTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
		if (displayedBondAuras.isEmpty()) {
			context.method_27534(this.field_22793,
				class_2561.method_43470("No bond auras owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
				centerX, listY + 30, 0xFFFFFF);
		} else {
			String activeAura = BondAuraClientCache.getMyActiveBondAura();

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

	private void renderBondAuraCard(class_332 context, BondAuraClientCache.BondAuraDefData aura, int x, int y, int mouseX, int mouseY, String activeAura) {
		boolean isActive = aura.id.equals(activeAura);
		boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + BOND_AURA_CARD_HEIGHT;

		int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
		context.method_25294(x, y, x + CARD_WIDTH, y + BOND_AURA_CARD_HEIGHT, bgColor);

		if (isActive) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
		}

		// Name (white, centered)
		context.method_27534(this.field_22793,
			class_2561.method_43470(aura.name).method_27692(class_124.field_1068),
			x + CARD_WIDTH / 2, y + 8, 0xFFFFFF);

		// Description or particle summary (gray, centered under the name)
		String subtitle = (aura.description != null && !aura.description.isEmpty())
				? aura.description
				: buildAuraParticleSummary(aura);
		// A non-empty description wins; otherwise the subtitle lists the particle types.
		context.method_27534(this.field_22793,
			class_2561.method_43470(subtitle).method_27692(class_124.field_1080),
			x + CARD_WIDTH / 2, y + 22, 0xAAAAAA);

		if (isActive) {
			String label = "✔ Equipped";
			context.method_27535(this.field_22793,
				class_2561.method_43470(label).method_27692(class_124.field_1060),
				x + CARD_WIDTH - this.field_22793.method_1727(label) - 4, y + BOND_AURA_CARD_HEIGHT - 12, 0xFFFFFF);
		}
	}

	/** Fallback subtitle when the bond aura has no hand-written description. */
	private static String buildAuraParticleSummary(BondAuraClientCache.BondAuraDefData aura) {
		// Joins particle types with " + ", dropping any namespace before the first colon, and
		// gives "(no particles)" for a null or empty list.
		if (aura.particles == null || aura.particles.isEmpty()) return "(no particles)";
		StringBuilder sb = new StringBuilder();
		for (BondAuraClientCache.ParticleSpecData spec : aura.particles) {
			if (sb.length() > 0) sb.append(" + ");
			String t = spec.type;
			int colonIdx = t.indexOf(':');
			// For example "minecraft:flame" becomes "flame"; a type without a colon is kept whole.
			if (colonIdx >= 0) t = t.substring(colonIdx + 1);
			sb.append(t);
			// The length check runs after each append, so the text is cut to 28 characters plus
			// "..." once it passes 28: "soul_fire_flame", "end_rod" and "enchant" give
			// "soul_fire_flame + end_rod + ...".
			if (sb.length() > 28) { sb.setLength(28); sb.append("..."); break; }
		}
		return sb.toString();
	}
	
	/**
	 * Same grid and culling as the track tab, using the 40-pixel title card height.
	 */
	private void renderTitlesTab(class_332 context, int listX, int listY, int listHeight, int mouseX, int mouseY, int centerX) {
		if (displayedTitles.isEmpty()) {
			context.method_27534(this.field_22793,
				class_2561.method_43470("No titles owned yet").method_27695(new class_124[]{class_124.field_1080, class_124.field_1056}),
				centerX, listY + 30, 0xFFFFFF);
		} else {
			String activeTitle = TitleClientCache.getMyActiveTitle();

			for (int i = 0; i < displayedTitles.size(); i++) {
				int col = i % COLUMNS;
				int row = i / COLUMNS;
				int x = listX + col * (CARD_WIDTH + CARD_SPACING);
				int y = listY + row * (TITLE_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

				if (y + TITLE_CARD_HEIGHT > listY - 10 && y < listY + listHeight + 10) {
					renderTitleCard(context, displayedTitles.get(i), x, y, mouseX, mouseY, activeTitle);
				}
			}
		}
	}

	private void renderTitleCard(class_332 context, TitleClientCache.TitleDefData title, int x, int y, int mouseX, int mouseY, String activeTitle) {
		boolean isActive = title.id.equals(activeTitle);
		boolean hovered = mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TITLE_CARD_HEIGHT;

		int bgColor = hovered ? 0x50FFFFFF : 0x30FFFFFF;
		context.method_25294(x, y, x + CARD_WIDTH, y + TITLE_CARD_HEIGHT, bgColor);

		if (isActive) {
			context.method_25294(x, y, x + CARD_WIDTH, y + 2, 0xFF00AA00);
		}

		// Render icon if available
		if (title.codepoint > 0) {
			// Only positive codepoints draw an icon; Character.toChars turns codepoints above
			// 0xFFFF into a surrogate pair so they form one glyph.
			String glyph = new String(Character.toChars(title.codepoint));
			class_5250 glyphText = class_2561.method_43470(glyph).method_10862(
				class_2583.field_24360.method_27704(class_2960.method_60655("torrovel-titles", "default"))
			);
			// The glyph is styled with the torrovel-titles:default font and centred using its
			// width measured in that font; the name sits at y + 28 below it.
			int glyphWidth = this.field_22793.method_27525(glyphText);
			int glyphX = x + (CARD_WIDTH - glyphWidth) / 2;
			int glyphY = y + 6;
			context.method_27535(this.field_22793, glyphText, glyphX, glyphY, 0xFFFFFFFF);
		}

		// Name at the bottom of the card
		int nameY = y + TITLE_CARD_HEIGHT - 12;
		context.method_27534(this.field_22793,
			class_2561.method_43470(title.name).method_27692(class_124.field_1068),
			x + CARD_WIDTH / 2, nameY, 0xFFFFFF);

		if (isActive) {
			String label = "✔ Equipped";
			context.method_27535(this.field_22793,
				class_2561.method_43470(label).method_27692(class_124.field_1060),
				x + CARD_WIDTH - this.field_22793.method_1727(label) - 4, y + 4, 0xFFFFFF);
		}
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Floating admin window drag start — only if the click lands on the title bar.
		if (button == 0 && adminScalePlusButton != null) {
			// The drag start is checked before any card, so a press on the title bar never also
			// selects a card underneath; presses elsewhere continue to the card checks below.
			if (mouseX >= adminWinX && mouseX < adminWinX + ADMIN_WIN_W
					&& mouseY >= adminWinY && mouseY < adminWinY + ADMIN_TITLE_H) {
				draggingAdminWin = true;
				dragOffsetX = (int) mouseX - adminWinX;
				dragOffsetY = (int) mouseY - adminWinY;
				return true;
			}
		}

		// Hit tests repeat the drawing pass's grid math, so a change to card sizes or spacing must
		// be made in both.
		int listX = (this.field_22789 - TOTAL_WIDTH) / 2;
		int listY = LIST_START_Y;
		int listHeight = getListHeight();
		
		if (button == 0) {
			// Each branch also requires a non-empty list; an empty tab falls through to the
			// superclass.
			if (tab == Tab.TRACKS && !displayedTracks.isEmpty()) {
				String activeTrack = TrackClientCache.getMyActiveTrack();
				
				for (int i = 0; i < displayedTracks.size(); i++) {
					int col = i % COLUMNS;
					int row = i / COLUMNS;
					int x = listX + col * (CARD_WIDTH + CARD_SPACING);
					int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

					// The extra list-bounds test ignores presses on parts of cards hidden by the
					// scroll clip.
					if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT &&
					    mouseY >= listY && mouseY < listY + listHeight) {

						TrackClientCache.TrackDefData track = displayedTracks.get(i);

						// Click on the bottom-left ▶ corner → start radio from this track.
						if (mouseX < x + 30 && mouseY > y + TRACK_CARD_HEIGHT - 16) {
							// The play corner takes precedence over equipping: the bottom-left 30
							// by 16 pixels start the radio from this track, then the widgets are
							// rebuilt so the media buttons reflect the new playback.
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
				String activeAura = BondAuraClientCache.getMyActiveBondAura();

				for (int i = 0; i < displayedBondAuras.size(); i++) {
					int col = i % COLUMNS;
					int row = i / COLUMNS;
					int x = listX + col * (CARD_WIDTH + CARD_SPACING);
					int y = listY + row * (BOND_AURA_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

					if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + BOND_AURA_CARD_HEIGHT &&
					    mouseY >= listY && mouseY < listY + listHeight) {

						BondAuraClientCache.BondAuraDefData aura = displayedBondAuras.get(i);
						if (aura.id.equals(activeAura)) {
							AurafarmClientNetworking.sendSelectBondAura("");
						} else {
							AurafarmClientNetworking.sendSelectBondAura(aura.id);
						}

						return true;
					}
				}
			} else if (tab == Tab.FRAMES && !displayedFrames.isEmpty()) {
				String activeFrame = FrameClientCache.getMyActiveFrame();

				for (int i = 0; i < displayedFrames.size(); i++) {
					int col = i % COLUMNS;
					int row = i / COLUMNS;
					int x = listX + col * (CARD_WIDTH + CARD_SPACING);
					int y = listY + row * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;

					if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + CARD_HEIGHT &&
					    mouseY >= listY && mouseY < listY + listHeight) {

						FrameClientCache.FrameDefData frame = displayedFrames.get(i);
						if (frame.id.equals(activeFrame)) {
							AurafarmClientNetworking.sendSelectFrame("");
						} else {
							AurafarmClientNetworking.sendSelectFrame(frame.id);
						}

						return true;
					}
				}
			} else if (tab == Tab.TITLES && !displayedTitles.isEmpty()) {
				String activeTitle = TitleClientCache.getMyActiveTitle();

				for (int i = 0; i < displayedTitles.size(); i++) {
					int col = i % COLUMNS;
					int row = i / COLUMNS;
					int x = listX + col * (CARD_WIDTH + CARD_SPACING);
					int y = listY + row * (TITLE_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

					if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TITLE_CARD_HEIGHT &&
					    mouseY >= listY && mouseY < listY + listHeight) {

						TitleClientCache.TitleDefData title = displayedTitles.get(i);
						if (title.id.equals(activeTitle)) {
							AurafarmClientNetworking.sendSelectTitle("");
						} else {
							AurafarmClientNetworking.sendSelectTitle(title.id);
						}

						return true;
					}
				}
			}
		} else if (button == 1 && tab == Tab.TRACKS && !displayedTracks.isEmpty()) {
			// Right-click toggles a track in the radio playlist.
			for (int i = 0; i < displayedTracks.size(); i++) {
				// Right-click on a visible track card adds it to or removes it from the radio
				// playlist without equipping it.
				int col = i % COLUMNS;
				int row = i / COLUMNS;
				int x = listX + col * (CARD_WIDTH + CARD_SPACING);
				int y = listY + row * (TRACK_CARD_HEIGHT + CARD_SPACING) - scrollOffset;

				if (mouseX >= x && mouseX < x + CARD_WIDTH && mouseY >= y && mouseY < y + TRACK_CARD_HEIGHT &&
				    mouseY >= listY && mouseY < listY + listHeight) {

					TrackClientCache.TrackDefData track = displayedTracks.get(i);
					RadioPlayer.toggleTrack(track.id);
					return true;
				}
			}
		}

		// Presses not taken above go to the superclass; when it does not handle them, the focused
		// element is cleared.
		boolean result = super.method_25402(mouseX, mouseY, button);
		if (!result) {
			this.method_25395(null);
		}
		return result;
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		// While dragging, the window follows the cursor minus the grab offset, is clamped to the
		// screen and its buttons move along; a grab offset of (14, 4) and a cursor at (500, 200)
		// put the window at (486, 196).
		if (draggingAdminWin && button == 0) {
			adminWinX = (int) mouseX - dragOffsetX;
			adminWinY = (int) mouseY - dragOffsetY;
			clampAdminWindow();
			layoutAdminButtons();
			return true;
		}
		return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		// A left release ends a drag and is consumed; other releases go to the superclass.
		if (button == 0 && draggingAdminWin) {
			draggingAdminWin = false;
			return true;
		}
		return super.method_25406(mouseX, mouseY, button);
	}
	
	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Each wheel unit moves 20 pixels, with positive amounts scrolling up: offset 60 and
		// amount 1 give 40, clamped to 0..maxScroll. The event is consumed every time.
		scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 20)));
		return true;
	}
	
	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// When ScreenHelper reports the key as handled, the screen closes and the key is consumed.
		if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) { this.method_25419(); return true; }
		return super.method_25404(keyCode, scanCode, modifiers);
	}
	
	@Override
	public boolean method_25421() {
		// Returning false keeps the game running while this screen is open.
		return false;
	}
	
	/**
	 * Volume slider widget.
	 */
	@Environment(EnvType.CLIENT)
	private static class VolumeSlider extends class_357 {
		/**
		 * The slider value runs from 0 to 1 and is shown as a truncated whole percentage: 0.756
		 * shows as "Volume: 75%".
		 */
		public VolumeSlider(int x, int y, int width, int height, double value) {
			super(x, y, width, height, class_2561.method_43470("Volume: " + (int) (value * 100) + "%"), value);
		}
		
		@Override
		protected void method_25346() {
			// Refreshes the label from the current value whenever it changes.
			method_25355(class_2561.method_43470("Volume: " + (int) (this.field_22753 * 100) + "%"));
		}
		
		@Override
		protected void method_25344() {
			// Each user change stores the value as a float and saves the config immediately.
			BattleTrackConfig.setVolume((float) this.field_22753);
			BattleTrackConfig.save();
		}
		
		/**
		 * Update slider value from MC options when sync is enabled.
		 */
		public void setSyncedValue(double val) {
			// Sets the value directly, so only the label is refreshed; the apply hook above is not
			// triggered and nothing is saved.
			this.field_22753 = val;
			method_25346();
		}
	}
}
