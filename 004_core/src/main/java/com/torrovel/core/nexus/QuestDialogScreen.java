/*
 * Client-side NPC dialog screen. updateDialog receives dialog data as JSON, setupScreen picks one
 * of four modes, and the buttons are rebuilt whenever the data, the scroll position or the local
 * branching state changes. Button clicks either change local state and rebuild (quest text,
 * branching answers, back navigation) or send a QuestActionPayload carrying the NPC UUID to the
 * server, sometimes closing the screen afterwards. Rendering draws the panel, a live entity
 * preview, a height-adaptive speech bubble with scrollable wrapped text, a scrollbar and the
 * widgets. Per-frame cooldown updates rely on parallel lists that share questButtons' indexing.
 */
package com.torrovel.core.nexus;

import com.torrovel.core.TorrovelCore;
import com.torrovel.core.nexus.payloads.QuestActionPayload;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5250;
import org.lwjgl.glfw.GLFW;

/**
 * Custom dialog screen for NPC interactions.
 * 
 * Supports multiple modes:
 * - MENU_SELECTION: Shows list of menu entries (quests, battles, shops, etc.)
 * - QUEST_DIALOG: Shows quest dialog with objectives and dialog options
 * - QUEST_DIALOG with ANSWER_OPTIONS: Shows branching dialog response options
 * - DIALOG_CHAIN_PAGE: Shows a server-driven dialog chain page with its options
 * 
 * Buttons are fully client-side; only server round-trips happen on action selection.
 */
@Environment(EnvType.CLIENT)
public class QuestDialogScreen extends class_437 {

    /**
     * Shared parser that holds no state, used only by updateDialog to turn the server's JSON into
     * QuestDialogData.
     */
    private static final Gson GSON = new Gson();

    // UI Textures
    private static final class_2960 TEXTURE_BACKGROUND = class_2960.method_60655("torrovel-nexus",
            "textures/gui/dialog_background.png");
    private static final class_2960 TEXTURE_DIALOG = class_2960.method_60655("torrovel-nexus",
            "textures/gui/dialog.png");
    /**
     * Only the close-button sprite is read from this texture, in renderCloseButton.
     */
    private static final class_2960 TEXTURE_CONFIG = class_2960.method_60655("torrovel-nexus",
            "textures/gui/configuration.png");

    // Screen dimensions
    private static final int SCREEN_WIDTH = 286;
    /**
     * Together with SCREEN_WIDTH this fixes the panel size; init centres a 286×256 box and derives
     * every other position from leftPos and topPos.
     */
    private static final int SCREEN_HEIGHT = 256;
    /**
     * Width of each slice drawn from dialog.png; text starts 17 px into it and is clipped 10 px
     * short of its right edge.
     */
    private static final int DIALOG_WIDTH = 205;
    /**
     * Pixel width handed to wrapText for every dialog text the screen shows.
     */
    private static final int MAX_DIALOG_TEXT_WIDTH = 180;

    // Dialog bubble slice geometry (from dialog.png)
    private static final int BUBBLE_TOP_CAP = 32;
    /**
     * The middle strip is 79 px tall starting at v=32; renderDialogBubble tiles it in chunks of up
     * to 79 px to fill any middle height.
     */
    private static final int BUBBLE_MID_UV_Y = 32;
    private static final int BUBBLE_MID_UV_H = 79;
    /**
     * The bottom cap starts at v=111, directly after the middle strip (32 + 79).
     */
    private static final int BUBBLE_BOT_UV_Y = 111;
    private static final int BUBBLE_BOT_CAP = 6;
    /**
     * Lower bound for the bubble; with caps totalling 38 px, the clamp in calculateBubbleHeight
     * keeps at least 44, leaving a 6 px middle strip.
     */
    private static final int BUBBLE_MIN_HEIGHT = 44;
    /**
     * Vertical text insets inside the bubble, used alike by calculateBubbleHeight,
     * renderDialogBubble and the mouse-wheel handler when counting visible lines.
     */
    private static final int BUBBLE_TEXT_PAD_TOP = 6;
    private static final int BUBBLE_TEXT_PAD_BOT = 8;

    // Close button UV and size (from configuration.png)
    private static final int CLOSE_BTN_U = 64;
    /**
     * Hit detection in the click handler uses CLOSE_BTN_SIZE plus a 2 px margin on the right and
     * bottom.
     */
    private static final int CLOSE_BTN_V = 38;
    private static final int CLOSE_BTN_SIZE = 10;

    // Button layout
    private static final int BUTTON_HEIGHT = 18;
    /**
     * Rows are 20 px apart while buttons are 18 tall, leaving a 2 px gap; the scrollbar track
     * height 20*4 - 2 = 78 covers exactly four rows without the trailing gap.
     */
    private static final int ROW_SPACING = 20;
    private static final int COLUMN_GAP = 4;
    private static final int MAX_VISIBLE_ROWS = 4;
    /**
     * Two columns times four rows gives 8 buttons visible at once; getScrollableEntryCount must
     * exceed this for the scrollbar to appear.
     */
    private static final int MAX_VISIBLE_BUTTONS = MAX_VISIBLE_ROWS * 2;
    private static final int BACK_BUTTON_Y_OFFSET = 4;

    // Server data (null until server responds)
    private final String npcUuid;
    /**
     * Kept apart from the screen title because render draws the name itself, in colour.
     */
    private final String npcName;
    /**
     * A negative id skips the world lookup in renderEntity, which then falls back to the local
     * player.
     */
    private final int entityId;
    /**
     * Null before the first server reply and after a JSON parse failure; setupScreen shows the
     * EMPTY state in that case.
     */
    private QuestDataClasses.QuestDialogData dialogData;

    // Computed layout
    private int leftPos;
    /**
     * Top-left corner of the panel, set in init; every drawing and hit-test position is an offset
     * from leftPos and topPos.
     */
    private int topPos;

    // Currently selected menu entry index (stored client-side for answer option returns)
    private int currentEntryIndex = 0;

    // Screen modes - determines what to show
    @Environment(EnvType.CLIENT)
    private enum ScreenMode {
        MENU_SELECTION,
        QUEST_DIALOG,
        DIALOG_CHAIN_PAGE,
        /**
         * Shown when there is no data or no menu entries; only the greeting text, with no buttons.
         */
        EMPTY
    }
    /**
     * The mode changes only inside setupScreen and the setup*Mode methods; render and
     * getScrollableEntryCount branch on it.
     */
    private ScreenMode currentMode = ScreenMode.EMPTY;

    // Button area (positioned in empty region below dialog bubble)
    private int buttonAreaX;
    /**
     * Top of the button grid, 140 px below the panel top; the bubble's largest bottom edge is
     * topPos + 20 + 116 = 136, so the buttons stay under it.
     */
    private int buttonAreaY;
    /**
     * Inner width 286 - 8 = 278, halved into two 137 px columns, or 131 px when the scrollbar
     * takes 12 px.
     */
    private int buttonWidth;

    // Back button fixed position (never moves)
    private int backButtonFixedY;

    // Scroll state
    private int buttonScrollOffset = 0;

    // Scrollbar dragging state
    private boolean isDraggingScrollbar = false;

    /**
     * Scrollbar geometry is written by the setup methods when a scrollbar is needed and read by
     * rendering and the mouse handlers; scrollbarHeight is updated only in renderScrollbar, so
     * dragging uses the handle size from the last frame.
     */
    private int scrollbarX;
    private int scrollbarY;
    private int scrollbarWidth;
    private int scrollbarHeight;
    private int scrollbarTrackHeight;

    /**
     * Index of the first visible wrapped line in the bubble; reset to 0 by setupScreen and clamped
     * against the current line count every frame.
     */
    private int dialogScrollOffset = 0;

    // Answer option mode state (for branching dialogs within quest chains)
    private String currentDialogText;
    /**
     * Local branching state, set by handleDialogOptionAction and handleNextDialogOption, read by
     * setupScreen's priority-1 branch and wiped by updateDialog.
     */
    private List<QuestDataClasses.DialogOption> currentDialogOptions;
    private boolean showingAnswerOptions = false;

    // Wrapped dialog text lines (computed once per dialog change)
    private List<String> wrappedDialogText = new ArrayList<>();

    // Close button in top-right corner
    private int closeBtnX;
    private int closeBtnY;

    // Track all interactive buttons
    private final List<class_4185> questButtons = new ArrayList<>();
    /**
     * Tracked apart from questButtons, so it takes no part in cooldown indexing or scrolling, yet
     * clearAllButtons still removes it.
     */
    private class_4185 backButton = null;

    // Cooldown tracking
    private final List<Long> buttonCooldownExpiry = new ArrayList<>();
    /**
     * These lists run parallel to questButtons, so index i in each refers to the i-th button
     * added; updateCooldownButtons bounds its loop by the list sizes, so modes that fill only
     * questButtons get no cooldown updates.
     */
    private final List<String> buttonOriginalText = new ArrayList<>();
    /**
     * Filled only in menu mode, and render draws these icons only in MENU_SELECTION.
     */
    private final List<String> buttonIcons = new ArrayList<>();

    // Permanently disabled buttons (from server disabledReason)
    private final List<Boolean> buttonPermanentlyDisabled = new ArrayList<>();

    // Time at which the current dialogData arrived (server cooldown seconds are relative to it)
    private long dialogDataReceivedAt = 0L;

    /**
     * Create dialog screen without data. Call updateDialog() when server responds.
     */
    public QuestDialogScreen(String npcUuid, String npcName, int entityId) {
        // The NPC name doubles as the screen title; no layout happens here because the screen size
        // is unknown until init.
        super(class_2561.method_43470(npcName));
        this.npcUuid = npcUuid;
        this.npcName = npcName;
        this.entityId = entityId;
    }

    /**
     * Called when server responds with dialog data.
     * Parses the JSON and transitions to the appropriate mode.
     */
    public void updateDialog(String dialogJson) {
        // Starts null, so a failed parse clears any previous data instead of keeping it.
        QuestDataClasses.QuestDialogData parsedData = null;
        try {
            parsedData = GSON.fromJson(dialogJson, QuestDataClasses.QuestDialogData.class);
        } catch (Exception e) {
            TorrovelCore.LOGGER.error("Failed to parse dialog JSON", e);
        }
        dialogData = parsedData;
        // This timestamp anchors every cooldown in the payload: a server value of N seconds
        // expires N*1000 ms after this moment.
        dialogDataReceivedAt = System.currentTimeMillis();

        // Reset answer options state (server response overrides local state)
        showingAnswerOptions = false;
        // A fresh server payload cancels any local branching, so setupScreen picks its mode from
        // the new data alone.
        currentDialogOptions = null;
        currentDialogText = null;

        // Re-compute layout now that we have data (skip if not initialized yet)
        if (this.field_22789 > 0) {
            // The width stays 0 until init has run; init calls setupScreen itself, so data that
            // arrives before the screen opens is only stored here.
            setupScreen();
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Initialize layout positions
        this.leftPos = (this.field_22789 - SCREEN_WIDTH) / 2;
        // Example: a 480×270 scaled window gives leftPos (480-286)/2 = 97 and topPos (270-256)/2 -
        // 10 = -3, so the panel is lifted 10 px above centre.
        this.topPos = (this.field_22790 - SCREEN_HEIGHT) / 2 - 10;

        // Close button - position relative to screen edges
        this.closeBtnX = this.leftPos + SCREEN_WIDTH - CLOSE_BTN_SIZE - 5;
        // With leftPos 97 the close sprite sits at x = 97 + 286 - 10 - 5 = 368, 5 px in from the
        // top-right corner.
        this.closeBtnY = this.topPos + 5;

        // Empty portion of dialog.png after the bubble
        // Buttons go in area below arrow notch, with back button near bottom
        this.buttonAreaX = this.leftPos + 4;
        this.buttonAreaY = this.topPos + 140;
        this.buttonWidth = SCREEN_WIDTH - 8;

        // Back button fixed at bottom of screen (never moves)
        this.backButtonFixedY = this.topPos + SCREEN_HEIGHT - BUTTON_HEIGHT - BACK_BUTTON_Y_OFFSET;

        // Setup the screen based on loaded data (or show the empty state)
        setupScreen();
    }

    /**
     * Calculate the current dialog bubble height.
     * Sized to the wrapped text plus padding, clamped between a minimum and a maximum.
     */
    private int calculateBubbleHeight() {
        // Missing or empty wrapped text yields the 44 px minimum.
        if (wrappedDialogText == null || wrappedDialogText.isEmpty()) {
            return BUBBLE_MIN_HEIGHT;
        }
        // The line pitch is the font height plus 2 px; renderDialogBubble and the scroll handler
        // use the same formula, so their line counts agree.
        int lineHeight = this.field_22793.field_2000 + 2;
        int textHeight = wrappedDialogText.size() * lineHeight;
        int needed = BUBBLE_TEXT_PAD_TOP + textHeight + BUBBLE_TEXT_PAD_BOT;
        int minFromCaps = BUBBLE_TOP_CAP + BUBBLE_BOT_CAP;
        int maxHeight = 116;
        // The result is clamped to 44..116, since the lower bound is max(44, 32+6) = 44. With an
        // 11 px pitch, 5 lines need 6 + 55 + 8 = 69; 10 lines need 124 and are capped at 116, with
        // the rest reached by scrolling.
        return Math.max(Math.min(needed, maxHeight), Math.max(BUBBLE_MIN_HEIGHT, minFromCaps));
    }

    /**
     * Clear all tracked buttons from the screen.
     */
    private void clearAllButtons() {
        // Removes every tracked widget and empties the parallel lists together, so indices restart
        // at 0 for the next layout; any drag in progress is cancelled because the scrollbar may
        // vanish.
        for (class_4185 btn : questButtons) {
            method_37066(btn);
        }
        questButtons.clear();
        buttonCooldownExpiry.clear();
        buttonOriginalText.clear();
        buttonIcons.clear();
        buttonPermanentlyDisabled.clear();
        isDraggingScrollbar = false;
        if (backButton != null) {
            method_37066(backButton);
            backButton = null;
        }
    }

    /**
     * Setup the screen layout based on current dialog data.
     * Called on init and when data arrives from server.
     */
    private void setupScreen() {
        // Every rebuild starts with no widgets. The text scroll resets, while buttonScrollOffset
        // is kept so that scroll-triggered rebuilds land on the requested page.
        clearAllButtons();
        dialogScrollOffset = 0;

        // EMPTY state - no data or no menu entries
        if (dialogData == null) {
            wrappedDialogText = wrapText("I have nothing for you right now.", MAX_DIALOG_TEXT_WIDTH);
            currentMode = ScreenMode.EMPTY;
            return;
        }

        // PRIORITY 0: Dialog chain page mode (step-within-step)
        if (dialogData.dialogChainPage != null) {
            // A chain page in the payload takes precedence over everything else, including local
            // branching and the menu.
            setupDialogChainPageMode();
            return;
        }

        // PRIORITY 1: Local answer options mode (user clicked a quest dialog option)
        if (showingAnswerOptions && currentDialogOptions != null) {
            // Reached only after local branching has set showingAnswerOptions; a server update
            // resets that flag, so this branch never survives new data.
            wrappedDialogText = wrapText(currentDialogText, MAX_DIALOG_TEXT_WIDTH);
            setupDialogOptionButtons();
            currentMode = ScreenMode.QUEST_DIALOG;
            return;
        }

        // PRIORITY 2: Auto-expand single QUEST entry
        if (dialogData.menuEntries != null && !dialogData.menuEntries.isEmpty()) {
            // Auto-expansion needs exactly one entry, of type QUEST, with non-null questData; in
            // every other case, including a single non-quest entry, the menu is shown.
            if (dialogData.menuEntries.size() == 1 && "QUEST".equals(dialogData.menuEntries.get(0).type)) {
                QuestDataClasses.QuestDialogEntry entry = dialogData.menuEntries.get(0).questData;
                if (entry != null) {
                    // Recorded so that handleNextDialogOption can later find this quest's chainId
                    // and stepIndex.
                    currentEntryIndex = 0;
                    setupQuestDialogMode(entry);
                    return;
                }
            }

            // Default: show menu selection mode
            setupMenuSelectionMode();
            return;
        }

        // EMPTY state - no menu entries means nothing to show
        String greeting = dialogData.greeting != null ? dialogData.greeting : "I have nothing for you right now.";
        // Server data with no entries still shows its greeting, or the default text when none is
        // given.
        wrappedDialogText = wrapText(greeting, MAX_DIALOG_TEXT_WIDTH);
        currentMode = ScreenMode.EMPTY;
    }

    /**
     * Setup menu selection mode - shows list of menu entries.
     */
    private void setupMenuSelectionMode() {
        currentMode = ScreenMode.MENU_SELECTION;

        String greeting = dialogData.greeting != null ? dialogData.greeting : "How can I help you?";
        wrappedDialogText = wrapText(greeting, MAX_DIALOG_TEXT_WIDTH);

        List<QuestDataClasses.MenuEntry> entries = dialogData.menuEntries;
        int totalEntries = entries.size();
        // Two entries per row, rounded up: 11 entries give 6 rows and a maxScroll of 2, while 8 or
        // fewer fit without scrolling.
        int totalRows = (totalEntries + 1) / 2;
        int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
        // Clamps an offset kept from an earlier, possibly longer list so it never points past the
        // last page.
        buttonScrollOffset = class_3532.method_15340(buttonScrollOffset, 0, maxScroll);

        boolean needsScrollbar = totalRows > MAX_VISIBLE_ROWS;
        // With a scrollbar each column loses 6 px: (278-12-4)/2 = 131 instead of (278-4)/2 = 137.
        int halfWidth = needsScrollbar ? (buttonWidth - 12 - COLUMN_GAP) / 2 : (buttonWidth - COLUMN_GAP) / 2;

        // Scrolling moves by whole rows of two entries, so offset 2 starts at entry 4.
        int entryOffset = buttonScrollOffset * 2;
        int maxVisibleEntries = MAX_VISIBLE_BUTTONS;
        // Builds at most 8 buttons and stops early on the last page.
        for (int i = 0; i < maxVisibleEntries && (i + entryOffset) < totalEntries; i++) {
            QuestDataClasses.MenuEntry entry = entries.get(i + entryOffset);
            int row = i / 2;
            int col = i % 2;

            int x = col == 0 ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            String originalLabel = entry.label != null ? entry.label : "???";
            long now = System.currentTimeMillis();
            // The server sends cooldownRemaining in seconds. It becomes an absolute millisecond
            // expiry counted from when the data arrived, so 90 turns into that time + 90000,
            // which updateCooldownButtons counts down each frame.
            long expiry = entry.cooldownRemaining > 0 ? dialogDataReceivedAt + (entry.cooldownRemaining * 1000L) : 0;
            // Compared with the current time, so a cooldown that has already elapsed by layout
            // time, for example on a rebuild after scrolling, produces an enabled button.
            boolean onCooldown = expiry > now;

            boolean permanentlyDisabled = false;
            String btnText;
            // Any non-null disabledReason disables the button for good; an unrecognised reason
            // keeps the plain label.
            if (entry.disabledReason != null) {
                permanentlyDisabled = true;
                if ("DEFEATED".equals(entry.disabledReason)) {
                    btnText = "§7" + originalLabel + " (§cDefeated§7)";
                } else if ("IN_BATTLE".equals(entry.disabledReason)) {
                    btnText = "§7" + originalLabel + " (§cIn Battle§7)";
                } else if ("PURCHASED".equals(entry.disabledReason)) {
                    btnText = "§7" + originalLabel + " (§2Purchased§7)";
                } else if ("TOO_EXPENSIVE".equals(entry.disabledReason)) {
                    btnText = "§7" + originalLabel + " (§cCan't afford§7)";
                } else if ("UNAVAILABLE".equals(entry.disabledReason)) {
                    btnText = "§7" + originalLabel + " (§cUnavailable§7)";
                } else {
                    btnText = originalLabel;
                }
            } else if (onCooldown) {
                // The first label shows the full server value; updateCooldownButtons replaces it
                // with the remaining time on the next frame.
                btnText = "§7" + originalLabel + " (" + formatCooldownClient(entry.cooldownRemaining) + ")";
            } else {
                btnText = originalLabel;
            }

            // Copied into a final local for the lambda; it indexes the full menuEntries list, not
            // the visible slot.
            int entryIndex = i + entryOffset;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470(btnText),
                            (b) -> handleMenuEntryClick(entryIndex))
                    .method_46434(x, y, halfWidth, BUTTON_HEIGHT)
                    .method_46431();

            // Marks the button inactive; permanently disabled ones are skipped by
            // updateCooldownButtons and so never re-enabled.
            if (onCooldown || permanentlyDisabled) {
                btn.field_22763 = false;
            }

            // These adds happen together for each button, so index i matches across all the
            // parallel lists.
            questButtons.add(btn);
            buttonOriginalText.add(originalLabel);
            buttonCooldownExpiry.add(expiry);
            buttonPermanentlyDisabled.add(permanentlyDisabled);

            // Icons come only from QUEST entries that have quest data; the null added for other
            // entries keeps the icon list aligned.
            String iconId = "QUEST".equals(entry.type) && entry.questData != null ? entry.questData.icon : null;
            buttonIcons.add(iconId);

            method_37063(btn);
        }

        if (needsScrollbar) {
            // The track occupies the right 8 px of the button area: x = buttonAreaX + 270, 6 px
            // wide and 78 px tall.
            scrollbarX = buttonAreaX + buttonWidth - 8;
            scrollbarY = buttonAreaY;
            scrollbarWidth = 6;
            scrollbarTrackHeight = ROW_SPACING * MAX_VISIBLE_ROWS - (ROW_SPACING - BUTTON_HEIGHT);
        }

        // Back button in bottom-right of button area, width-aware
        int closeHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
        int closeX = buttonAreaX + closeHalfWidth + COLUMN_GAP;
        backButton = class_4185.method_46430(class_2561.method_43470("Close"),
                        (b) -> method_25419())
                .method_46434(closeX, backButtonFixedY, closeHalfWidth, BUTTON_HEIGHT)
                .method_46431();
        method_37063(backButton);
    }

    /**
     * Handle menu entry click - perform action based on entry type.
     */
    private void handleMenuEntryClick(int index) {
        // An index outside the current entry list does nothing.
        if (dialogData == null || dialogData.menuEntries == null) return;
        if (index < 0 || index >= dialogData.menuEntries.size()) return;

        QuestDataClasses.MenuEntry entry = dialogData.menuEntries.get(index);

        // A null type maps to the empty string, which matches no case, so such entries do nothing
        // when clicked.
        switch (entry.type != null ? entry.type : "") {
            // Quest entries open locally without a server round-trip.
            case "QUEST":
                if (entry.questData != null) {
                    currentEntryIndex = index;
                    setupQuestDialogMode(entry.questData);
                }
                break;

            // The payload arguments are, in order: action, id, an index, an extra string, an
            // option index (-1 for none) and the NPC UUID. The screen stays open after this
            // request.
            case "DIALOG":
                if (entry.dialogChainId != null) {
                    ClientPlayNetworking.send(new QuestActionPayload(
                            "OPEN_DIALOG_CHAIN", entry.dialogChainId, 0, "", -1, npcUuid));
                }
                break;

            // Quick actions close the screen right after sending; an entry without an actionId is
            // ignored, and the screen stays open.
            case "QUICK_ACTION":
                if (entry.actionId != null) {
                    ClientPlayNetworking.send(new QuestActionPayload(
                            "QUICK_ACTION", entry.actionId, 0, "", -1, npcUuid));
                    method_25419();
                }
                break;

            // Battle and daycare requests leave the screen open, unlike the shop-like entries
            // below, which close it after sending.
            case "BATTLE":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "START_BATTLE", "", 0, "", -1, npcUuid));
                break;

            case "DAYCARE_MENU":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "DAYCARE_MENU", "", 0, "", -1, npcUuid));
                break;

            case "SHOP":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "OPEN_SHOP", "", 0, "", -1, npcUuid));
                method_25419();
                break;

            case "ITEM_MARKET":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "OPEN_ITEM_MARKET", "", 0, "", -1, npcUuid));
                method_25419();
                break;

            case "POKEMON_MARKET":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "OPEN_POKEMON_MARKET", "", 0, "", -1, npcUuid));
                method_25419();
                break;

            case "MOVE_TUTOR":
                ClientPlayNetworking.send(new QuestActionPayload(
                        "OPEN_MOVE_TUTOR", "", 0, "", -1, npcUuid));
                method_25419();
                break;
        }
    }

    /**
     * Setup quest dialog mode - shows quest text and action buttons.
     */
    private void setupQuestDialogMode(QuestDataClasses.QuestDialogEntry entry) {
        // Needed when a menu button click calls this directly, because setupScreen has not cleared
        // the widgets first.
        clearAllButtons();
        currentMode = ScreenMode.QUEST_DIALOG;

        StringBuilder fullText = new StringBuilder();
        if (entry.dialogText != null && !entry.dialogText.isEmpty()) {
            fullText.append(entry.dialogText);
        }
        if (entry.objectives != null && !entry.objectives.isEmpty()) {
            // Two newlines produce one empty paragraph, which wrapText turns into a blank line
            // between the text and the objectives.
            if (fullText.length() > 0) fullText.append("\n\n");
            for (QuestDataClasses.ObjectiveProgress obj : entry.objectives) {
                // Each objective becomes one paragraph such as '§a✓ Collect herbs §7(3/5)';
                // String.split drops the final trailing newline, so no blank line follows the last
                // objective.
                String status = obj.complete ? "§a✓" : "§7○";
                fullText.append(status).append(" ").append(obj.description)
                        .append(" §7(").append(obj.current).append("/").append(obj.target).append(")\n");
            }
        }
        wrappedDialogText = wrapText(fullText.toString(), MAX_DIALOG_TEXT_WIDTH);

        int actionRows = 0;

        // Only one kind of action area is built: dialog options win over a claimable reward, which
        // wins over Continue; when none apply, only the back button appears.
        if (entry.dialogOptions != null && !entry.dialogOptions.isEmpty()) {
            actionRows = setupDialogButtons(entry);
        } else if (entry.canComplete) {
            // Copied into locals so that the lambda captures this entry's values.
            String chainId = entry.chainId;
            int stepIndex = entry.stepIndex;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470("§a✓ Claim Reward"),
                            (b) -> handleQuestAction(chainId, stepIndex, "COMPLETE", true))
                    .method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
            actionRows = 1;
        } else if (entry.canAdvance) {
            String chainId = entry.chainId;
            int stepIndex = entry.stepIndex;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470("Continue"),
                            (b) -> handleQuestAction(chainId, stepIndex, "ACCEPT", true))
                    .method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
            actionRows = 1;
        }

        // Back button in bottom-right of button area, width-aware
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;
        int backX = buttonAreaX + halfWidth + COLUMN_GAP;

        // With one or zero menu entries, going back would auto-expand the same quest again, so the
        // button closes the screen instead.
        boolean hasMenu = dialogData.menuEntries != null && dialogData.menuEntries.size() > 1;
        backButton = class_4185.method_46430(class_2561.method_43470(hasMenu ? "◄ Back" : "Close"),
                        (b) -> {
                            if (hasMenu) {
                                // Clearing showingAnswerOptions makes setupScreen return to the
                                // menu instead of reopening the branch, and the scroll restarts at
                                // the first page.
                                showingAnswerOptions = false;
                                buttonScrollOffset = 0;
                                setupScreen();
                            } else {
                                method_25419();
                            }
                        })
                .method_46434(backX, backButtonFixedY, halfWidth, BUTTON_HEIGHT)
                .method_46431();
        method_37063(backButton);
    }

    /**
     * Setup buttons for the quest entry's dialog options.
     * Up to 5 dialog options: 1 = full-width, 2+ = 2-column grid.
     */
    private int setupDialogButtons(QuestDataClasses.QuestDialogEntry entry) {
        // Options beyond the fifth are ignored; five options give rows of 2, 2 and 1 and a return
        // value of 3.
        int optionCount = Math.min(entry.dialogOptions.size(), 5);
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;

        // A single option gets the full 278 px width instead of a half column.
        if (optionCount == 1) {
            QuestDataClasses.DialogOption option = entry.dialogOptions.get(0);
            String action = option.action;
            String chainId = entry.chainId;
            int stepIndex = entry.stepIndex;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470(option.text),
                            (b) -> handleDialogOptionAction(chainId, stepIndex, action, option, 0))
                    .method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
            return 1;
        }

        for (int i = 0; i < optionCount; i++) {
            QuestDataClasses.DialogOption option = entry.dialogOptions.get(i);
            String action = option.action;
            String chainId = entry.chainId;
            int stepIndex = entry.stepIndex;
            // Loop values are copied into effectively final locals so the click lambda can capture
            // them.
            int optIdx = i;

            int row = i / 2;
            int col = i % 2;
            int x = col == 0 ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            class_4185 btn = class_4185.method_46430(class_2561.method_43470(option.text),
                            (b) -> handleDialogOptionAction(chainId, stepIndex, action, option, optIdx))
                    .method_46434(x, y, halfWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
        }
        return (optionCount + 1) / 2;
    }

    /**
     * Setup buttons for answer option mode (local branching dialog).
     */
    private void setupDialogOptionButtons() {
        // This mode builds no back button, so leaving goes through an option, the top-right close
        // sprite or the keys.
        if (currentDialogOptions == null || currentDialogOptions.isEmpty()) return;

        // Same five-option cap and grid as setupDialogButtons, but clicks go to
        // handleNextDialogOption with only the index.
        int optionCount = Math.min(currentDialogOptions.size(), 5);
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;

        if (optionCount == 1) {
            QuestDataClasses.DialogOption option = currentDialogOptions.get(0);
            int optIndex = 0;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470(option.text),
                            (b) -> handleNextDialogOption(optIndex))
                    .method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
            return;
        }

        for (int i = 0; i < optionCount; i++) {
            QuestDataClasses.DialogOption option = currentDialogOptions.get(i);
            int optIndex = i;

            int row = i / 2;
            int col = i % 2;
            int x = col == 0 ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            class_4185 btn = class_4185.method_46430(class_2561.method_43470(option.text),
                            (b) -> handleNextDialogOption(optIndex))
                    .method_46434(x, y, halfWidth, BUTTON_HEIGHT)
                    .method_46431();
            questButtons.add(btn);
            method_37063(btn);
        }
    }

    /**
     * Setup dialog chain page mode - shows page text with dynamic option buttons.
     * Uses the same 2-column button grid, scrollbar, and back button as MENU_SELECTION.
     * Always shows a fixed Back/Close button at the bottom.
     */
    private void setupDialogChainPageMode() {
        clearAllButtons();
        currentMode = ScreenMode.DIALOG_CHAIN_PAGE;

        QuestDataClasses.DialogChainPageData page = dialogData.dialogChainPage;
        String text = page.text != null ? page.text : "";
        wrappedDialogText = wrapText(text, MAX_DIALOG_TEXT_WIDTH);

        // A page without options still needs a way out, so only Close is shown.
        if (page.options == null || page.options.isEmpty()) {
            // No options — just show a Close button
            backButton = class_4185.method_46430(class_2561.method_43470("Close"), (b) -> method_25419())
                    .method_46434(buttonAreaX + (buttonWidth - COLUMN_GAP) / 2 + COLUMN_GAP, backButtonFixedY,
                            (buttonWidth - COLUMN_GAP) / 2, BUTTON_HEIGHT)
                    .method_46431();
            method_37063(backButton);
            return;
        }

        // Separate options into scrollable list and fixed back button
        List<QuestDataClasses.DialogChainOptionData> scrollableOptions = new ArrayList<>(page.options);
        QuestDataClasses.DialogChainOptionData fixedBackOption = null;

        // The last option becomes the fixed back button if it is flagged with isBackButton
        if (scrollableOptions.size() > 1) {
            QuestDataClasses.DialogChainOptionData lastOpt = scrollableOptions.get(scrollableOptions.size() - 1);
            if (lastOpt.isBackButton) {
                fixedBackOption = lastOpt;
                scrollableOptions.remove(scrollableOptions.size() - 1);
            }
        }

        int totalOptions = scrollableOptions.size();
        int totalRows = (totalOptions + 1) / 2;
        int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
        // Clamps a kept offset to this page's row count, as in menu mode.
        buttonScrollOffset = class_3532.method_15340(buttonScrollOffset, 0, maxScroll);

        boolean needsScrollbar = totalRows > MAX_VISIBLE_ROWS;
        int halfWidth = needsScrollbar ? (buttonWidth - 12 - COLUMN_GAP) / 2 : (buttonWidth - COLUMN_GAP) / 2;

        int entryOffset = buttonScrollOffset * 2;
        int maxVisibleEntries = MAX_VISIBLE_BUTTONS;
        // One timestamp serves the whole loop, so every button judges its cooldown against the
        // same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < maxVisibleEntries && (i + entryOffset) < totalOptions; i++) {
            QuestDataClasses.DialogChainOptionData option = scrollableOptions.get(i + entryOffset);
            // A missing action defaults to CLOSE, which handleDialogChainOptionClick follows with
            // a BACK_TO_MENU request.
            String optionAction = option.action != null ? option.action : "CLOSE";
            String chainId = page.chainId;
            int pageIndex = page.pageIndex;
            String originalLabel = option.text != null ? option.text : "...";
            long expiry = option.cooldownRemaining > 0 ? dialogDataReceivedAt + (option.cooldownRemaining * 1000L) : 0;
            boolean onCooldown = expiry > now;
            boolean permanentlyDisabled = false;
            // Added before the label is chosen, but in the same iteration as the button, so the
            // parallel lists stay aligned.
            buttonOriginalText.add(originalLabel);
            buttonCooldownExpiry.add(expiry);

            String label;
            if (option.disabledReason != null) {
                permanentlyDisabled = true;
                if ("DEFEATED".equals(option.disabledReason)) {
                    label = "§7" + originalLabel + " (§cDefeated§7)";
                } else if ("IN_BATTLE".equals(option.disabledReason)) {
                    label = "§7" + originalLabel + " (§cIn Battle§7)";
                } else if ("PURCHASED".equals(option.disabledReason)) {
                    label = "§7" + originalLabel + " (§2Purchased§7)";
                } else if ("TOO_EXPENSIVE".equals(option.disabledReason)) {
                    label = "§7" + originalLabel + " (§cCan't afford§7)";
                } else if ("UNAVAILABLE".equals(option.disabledReason)) {
                    label = "§7" + originalLabel + " (§cUnavailable§7)";
                } else {
                    label = originalLabel;
                }
            } else if (onCooldown) {
                label = "§7" + originalLabel + " (" + formatCooldownClient(option.cooldownRemaining) + ")";
            } else {
                label = originalLabel;
            }

            // If exactly 1 scrollable option and no fixed back, make it full width
            int x, y, btnWidth;
            // Full width is used only for a single option with no pulled-out back option, which
            // can never need a scrollbar.
            if (totalOptions == 1 && fixedBackOption == null) {
                x = buttonAreaX;
                y = buttonAreaY;
                btnWidth = buttonWidth;
            } else {
                int row = i / 2;
                int col = i % 2;
                x = col == 0 ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
                y = buttonAreaY + row * ROW_SPACING;
                btnWidth = halfWidth;
            }

            // Labels here go through parseFormatted, so § codes in server text become styles.
            class_4185 btn = class_4185.method_46430(parseFormatted(label),
                            (b) -> handleDialogChainOptionClick(chainId, pageIndex, optionAction))
                    .method_46434(x, y, btnWidth, BUTTON_HEIGHT)
                    .method_46431();
            if (permanentlyDisabled || onCooldown) {
                btn.field_22763 = false;
            }
            buttonPermanentlyDisabled.add(permanentlyDisabled);
            questButtons.add(btn);
            method_37063(btn);
        }

        if (needsScrollbar) {
            scrollbarX = buttonAreaX + buttonWidth - 8;
            scrollbarY = buttonAreaY;
            scrollbarWidth = 6;
            scrollbarTrackHeight = ROW_SPACING * MAX_VISIBLE_ROWS - (ROW_SPACING - BUTTON_HEIGHT);
        }

        // Fixed Back/Close button at bottom
        if (fixedBackOption != null) {
            // The back option still goes to the server with its own action instead of closing
            // locally.
            String backAction = fixedBackOption.action;
            String chainId = page.chainId;
            int pageIndex = page.pageIndex;
            String backLabel = fixedBackOption.text != null ? fixedBackOption.text : "Back";
            int backHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
            backButton = class_4185.method_46430(class_2561.method_43470(backLabel),
                            (b) -> handleDialogChainOptionClick(chainId, pageIndex, backAction))
                    .method_46434(buttonAreaX + backHalfWidth + COLUMN_GAP, backButtonFixedY, backHalfWidth,
                            BUTTON_HEIGHT)
                    .method_46431();
            method_37063(backButton);
        } else {
            // Default Close button
            int closeHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
            backButton = class_4185.method_46430(class_2561.method_43470("Close"), (b) -> method_25419())
                    .method_46434(buttonAreaX + closeHalfWidth + COLUMN_GAP, backButtonFixedY, closeHalfWidth,
                            BUTTON_HEIGHT)
                    .method_46431();
            method_37063(backButton);
        }
    }

    /**
     * Format seconds as a readable cooldown string (client side).
     */
    private String formatCooldownClient(long seconds) {
        // Examples: 45 gives '45s', 125 gives '2m 5s', and 3725 gives '1h 2m', since seconds are
        // dropped from an hour upwards.
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m " + (seconds % 60) + "s";
        return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
    }

    /**
     * Handle click on a DIALOG_CHAIN_PAGE option — always a server round-trip.
     */
    private void handleDialogChainOptionClick(String chainId, int pageIndex, String action) {
        // A null chainId is sent as an empty string; the page index ties the action to the page it
        // came from.
        ClientPlayNetworking.send(new QuestActionPayload(
                "DIALOG_OPTION", chainId != null ? chainId : "", pageIndex, action, -1, npcUuid));
        // A CLOSE action is followed by a second request for the main menu; the screen itself is
        // not closed here.
        if ("CLOSE".equals(action)) {
            requestBackToMenu();
        }
    }

    /**
     * Handle clicking a quest dialog option button.
     * Branching: if option has nextDialog, replace text/options locally. Otherwise, action.
     */
    private void handleDialogOptionAction(String chainId, int stepIndex, String action, QuestDataClasses.DialogOption option, int optionIndex) {
        // Options with follow-up text branch locally with no server traffic; an option whose
        // nextDialog has null text falls through to sending its action.
        if (option.nextDialog != null && option.nextDialog.text != null) {
            currentDialogText = option.nextDialog.text;
            // If the follow-up has no options list this becomes null, and setupScreen then skips
            // the answer branch and shows the menu or the auto-expanded quest.
            currentDialogOptions = option.nextDialog.options;
            showingAnswerOptions = true;
            setupScreen();
            return;
        }

        // Passes the option's position so the server receives which choice was made; the screen
        // closes unless the action is DECLINE.
        handleQuestAction(chainId, stepIndex, action, optionIndex, true);
    }

    /**
     * Handle selecting a quest dialog option button in answer mode.
     */
    private void handleNextDialogOption(int optIndex) {
        // A missing list or an out-of-range index returns to the menu locally.
        if (currentDialogOptions != null && optIndex < currentDialogOptions.size()) {
            QuestDataClasses.DialogOption selected = currentDialogOptions.get(optIndex);

            // Chained branching: showingAnswerOptions is already true, so only the text and
            // options change before the rebuild.
            if (selected.nextDialog != null && selected.nextDialog.text != null) {
                currentDialogText = selected.nextDialog.text;
                currentDialogOptions = selected.nextDialog.options;
                setupScreen();
                return;
            }

            if (selected.action != null && !selected.action.isEmpty()) {
                // The quest is found through currentEntryIndex, set when the quest was opened, not
                // from the option itself.
                if (dialogData.menuEntries != null && currentEntryIndex >= 0 && currentEntryIndex < dialogData.menuEntries.size()) {
                    QuestDataClasses.MenuEntry menuEntry = dialogData.menuEntries.get(currentEntryIndex);
                    if (menuEntry.questData != null) {
                        ClientPlayNetworking.send(new QuestActionPayload(
                                selected.action, menuEntry.questData.chainId, menuEntry.questData.stepIndex, "", optIndex, npcUuid));
                    }
                }
                // Keep dialog open for DECLINE, close for others
                if (!"DECLINE".equalsIgnoreCase(selected.action)) {
                    // Non-DECLINE actions close the screen; DECLINE, in any letter case, keeps it
                    // open, even when no payload was sent.
                    method_25419();
                }
            } else {
                // An option without an action acts as a local back button.
                goBackToMenuClientSide();
            }
        } else {
            goBackToMenuClientSide();
        }
    }

    /**
     * Handle quest action button clicks (ACCEPT, COMPLETE, etc).
     */
    private void handleQuestAction(String chainId, int stepIndex, String action, boolean closeAfter) {
        // An option index of -1 means no dialog option was chosen.
        handleQuestAction(chainId, stepIndex, action, -1, closeAfter);
    }

    private void handleQuestAction(String chainId, int stepIndex, String action, int optionIndex, boolean closeAfter) {
        // The request goes out before any closing decision, so DECLINE still reaches the server
        // while the screen stays open; closeAfter applies only to other actions.
        ClientPlayNetworking.send(new QuestActionPayload(action, chainId, stepIndex, "", optionIndex, npcUuid));

        // Keep dialog open for DECLINE action
        if ("DECLINE".equals(action)) {
            return;
        }

        if (closeAfter) {
            method_25419();
        }
    }

    /**
     * Cooldowns are refreshed first so labels drawn this frame are current. After that the panel,
     * name, entity, bubble and close sprite are drawn, then the widgets through the superclass,
     * and the quest icons last so they sit on top of their buttons.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Update cooldown timers
        updateCooldownButtons();

        // Semi-transparent dark background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000);

        // Render background panel
        renderBackgroundPanel(context);

        // Render NPC name above panel (colored for visibility)
        context.method_27535(this.field_22793,
                class_2561.method_43470(npcName).method_27692(class_124.field_1065),
                leftPos + 10, topPos + 8, 0xFFFFFF);

        // Render entity (left portion)
        renderEntity(context, mouseX, mouseY);

        // Render dialog area (right portion -- scrollable text)
        renderDialogBubble(context);

        // Render close button (top-right)
        renderCloseButton(context, mouseX, mouseY);

        // Render scrollbar if needed
        int scrollableCount = getScrollableEntryCount();
        // The scrollbar appears only with more than 8 scrollable entries, the same threshold the
        // mouse handlers use.
        if (scrollableCount > MAX_VISIBLE_BUTTONS) {
            renderScrollbar(context, scrollableCount);
        }

        // Render buttons and widgets
        super.method_25394(context, mouseX, mouseY, delta);

        // Quest icons in menu selection
        if (currentMode == ScreenMode.MENU_SELECTION) {
            // Bounded by both lists, because icons are recorded only in menu mode.
            for (int i = 0; i < questButtons.size() && i < buttonIcons.size(); i++) {
                String icon = buttonIcons.get(i);
                if (icon != null && !icon.isEmpty()) {
                    class_4185 btn = questButtons.get(i);
                    QuestIconHelper.drawQuestIcon(context, icon, btn.method_46426() + 2, btn.method_46427() + 3, 13);
                }
            }
        }
    }

    /**
     * Update cooldown buttons dynamically.
     */
    private void updateCooldownButtons() {
        // Nothing to do in modes that record no cooldowns.
        if (buttonCooldownExpiry.isEmpty()) return;
        long now = System.currentTimeMillis();

        for (int i = 0; i < questButtons.size() && i < buttonCooldownExpiry.size(); i++) {
            // Permanently disabled buttons keep their reason label and stay inactive.
            if (i < buttonPermanentlyDisabled.size() && buttonPermanentlyDisabled.get(i)) continue;

            long expiry = buttonCooldownExpiry.get(i);
            if (expiry > 0) {
                class_4185 btn = questButtons.get(i);
                String original = buttonOriginalText.get(i);
                // Integer division truncates, so a button with 900 ms left already counts as
                // expired and is re-enabled.
                long remaining = (expiry - now) / 1000;

                if (remaining > 0) {
                    btn.method_25355(class_2561.method_43470("§7" + original + " (" + formatCooldownClient(remaining) + ")"));
                    btn.field_22763 = false;
                } else {
                    btn.method_25355(class_2561.method_43470(original));
                    btn.field_22763 = true;
                    // Zeroing the expiry stops further relabelling of this button.
                    buttonCooldownExpiry.set(i, 0L);
                }
            }
        }
    }

    /**
     * Render scrollbar for scrollable menu entries.
     */
    private void renderScrollbar(class_332 context, int totalEntries) {
        // Same rows formula as the setup methods; returns early when every row fits.
        int totalRows = (totalEntries + 1) / 2;
        if (totalRows <= MAX_VISIBLE_ROWS) return;

        // Track
        context.method_25294(scrollbarX, scrollbarY,
                scrollbarX + scrollbarWidth, scrollbarY + scrollbarTrackHeight,
                0x44FFFFFF);

        // Handle size proportional to visible fraction
        float visibleRatio = (float) MAX_VISIBLE_ROWS / totalRows;
        // The handle height is the visible share of the 78 px track, with a 15 px floor: 6 rows
        // give 78*4/6 = 52 px.
        scrollbarHeight = Math.max(15, (int) (scrollbarTrackHeight * visibleRatio));

        // Handle position based on scroll offset
        int maxScroll = totalRows - MAX_VISIBLE_ROWS;
        float scrollRatio = maxScroll > 0 ? (float) buttonScrollOffset / maxScroll : 0f;
        // The handle travels over the track minus its own height: with a 52 px handle, offset 1 of
        // maxScroll 2 puts it 13 px down.
        int handleY = scrollbarY + (int) ((scrollbarTrackHeight - scrollbarHeight) * scrollRatio);

        int handleColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY,
                scrollbarX + scrollbarWidth, handleY + scrollbarHeight,
                handleColor);
    }

    /**
     * Render the background panel texture.
     */
    private void renderBackgroundPanel(class_332 context) {
        // Left part
        context.method_25290(TEXTURE_BACKGROUND, leftPos, topPos,
                0, 0, 200, 256, 256, 256);
        // Right part (UV shifted, since texture is 256 wide but image is 286)
        context.method_25290(TEXTURE_BACKGROUND, leftPos + 200, topPos,
                170, 0, 86, 256, 256, 256);
    }

    /**
     * Render the NPC/player entity in the left portion of the dialog.
     */
    private void renderEntity(class_332 context, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        // Without a world there is nothing to look up or render.
        if (client.field_1687 == null) return;

        // Try to find the target NPC entity by ID
        class_1309 renderTarget = null;
        if (entityId >= 0) {
            class_1297 foundEntity = client.field_1687.method_8469(entityId);
            // Only living entities can be drawn; any other entity, or an id that is not loaded,
            // falls back to the player.
            if (foundEntity instanceof class_1309 living) {
                renderTarget = living;
            }
        }

        // Fallback to player if NPC not found
        if (renderTarget == null) {
            renderTarget = client.field_1724;
        }

        if (renderTarget == null) return;

        int entityCenterX = leftPos + 40;
        int entityCenterY = topPos + 85;
        int scale = 50;

        // Suppress entity name/health/armor during dialog
        boolean originalNameVisible = renderTarget.method_5807();
        // The name-tag visibility and the HUD flag are saved so that the finally block can restore
        // them whatever happens while drawing.
        boolean originalHideGui = client.field_1690.field_1842;
        renderTarget.method_5880(false);
        client.field_1690.field_1842 = true;

        // Clips drawing to the left 80 px column of the panel, because the entity is drawn inside
        // an oversized 300×300 box.
        context.method_44379(leftPos, topPos, leftPos + 80, topPos + SCREEN_HEIGHT);

        // Suppress floating quest indicator during dialog
        QuestNPCRenderer.suppressIndicator = true;
        // The static suppression flag is reset in finally, so a failed draw does not leave
        // indicators hidden.
        try {
            int renderWidth = 300;
            int renderHeight = 300;
            int minX = entityCenterX - renderWidth / 2;
            int minY = entityCenterY - renderHeight / 2;
            int maxX = entityCenterX + renderWidth / 2;
            int maxY = entityCenterY + renderHeight / 2;
            class_490.method_2486(
                    context,
                    minX, minY, maxX, maxY,
                    scale,
                    0.0625f,
                    (float) mouseX,
                    (float) mouseY,
                    renderTarget
            );
        } catch (Exception e) {
            // On a rendering exception a grey placeholder label is drawn instead, still inside the
            // active clip region.
            context.method_27534(this.field_22793, class_2561.method_43470("[NPC]").method_27692(class_124.field_1080),
                    entityCenterX, entityCenterY - 50, 0xFFFFFF);
        } finally {
            QuestNPCRenderer.suppressIndicator = false;
            // Restore entity and HUD rendering
            renderTarget.method_5880(originalNameVisible);
            client.field_1690.field_1842 = originalHideGui;
        }

        // Ends the clip begun before the try, after the finally block has restored the entity and
        // HUD settings.
        context.method_44380();
    }

    /**
     * Render the 3-slice dialog bubble + scrollable text.
     */
    private void renderDialogBubble(class_332 context) {
        // The bubble origin is hard-coded here and again in the mouse-wheel handler, so the two
        // must change together.
        int dialogX = leftPos + 70;
        int dialogY = topPos + 20;

        int bubbleHeight = calculateBubbleHeight();
        int lineHeight = this.field_22793.field_2000 + 2;

        // Example: a 116 px bubble needs 116 - 32 - 6 = 78 px of middle, which is one chunk, while
        // a 44 px bubble needs only 6.
        int middleNeeded = bubbleHeight - BUBBLE_TOP_CAP - BUBBLE_BOT_CAP;

        // Draw top cap
        context.method_25290(TEXTURE_DIALOG,
                dialogX, dialogY, 0, 0,
                DIALOG_WIDTH, BUBBLE_TOP_CAP, 256, 256);

        // Tile middle section from its UV strip
        int middleDrawn = 0;
        int middleY = dialogY + BUBBLE_TOP_CAP;
        while (middleDrawn < middleNeeded) {
            // Chunks never exceed the 79 px strip, so taller middles repeat it.
            int chunk = Math.min(BUBBLE_MID_UV_H, middleNeeded - middleDrawn);
            context.method_25290(TEXTURE_DIALOG,
                    dialogX, middleY + middleDrawn, 0, BUBBLE_MID_UV_Y,
                    DIALOG_WIDTH, chunk, 256, 256);
            middleDrawn += chunk;
        }

        // Draw bottom cap
        context.method_25290(TEXTURE_DIALOG,
                dialogX, middleY + middleDrawn, 0, BUBBLE_BOT_UV_Y,
                DIALOG_WIDTH, BUBBLE_BOT_CAP, 256, 256);

        // Draw scrollable dialog text lines
        int textX = dialogX + 17;
        int textStartY = dialogY + BUBBLE_TEXT_PAD_TOP;
        // Lines that fit between the pads: a 116 px bubble with an 11 px pitch shows (116-14)/11 =
        // 9 lines.
        int maxLines = (bubbleHeight - BUBBLE_TEXT_PAD_TOP - BUBBLE_TEXT_PAD_BOT) / lineHeight;

        int totalLines = wrappedDialogText.size();
        int maxScroll = Math.max(0, totalLines - maxLines);
        // Clamped every frame because the text may have shrunk since the offset last changed.
        dialogScrollOffset = Math.max(0, Math.min(dialogScrollOffset, maxScroll));

        // Enable scissor to clip text within dialog area
        int scissorTop = dialogY + BUBBLE_TEXT_PAD_TOP;
        int scissorBottom = dialogY + bubbleHeight - BUBBLE_TEXT_PAD_BOT;
        // The clip runs from just left of the text to 10 px short of the bubble's right edge,
        // between the two pads.
        context.method_44379(textX - 2, scissorTop, dialogX + DIALOG_WIDTH - 10, scissorBottom);

        int textY = textStartY;
        for (int i = dialogScrollOffset; i < Math.min(totalLines, dialogScrollOffset + maxLines); i++) {
            // Each line is parsed for § codes at draw time, because wrapping keeps the codes
            // inside the raw strings.
            context.method_51439(this.field_22793, parseFormatted(wrappedDialogText.get(i)),
                    textX, textY, 0x000000, false);
            textY += lineHeight;
        }
        context.method_44380();

        // Draw scroll indicators if text overflows
        if (dialogScrollOffset < maxScroll) {
            // Down arrow indicator
            context.method_51439(this.field_22793, class_2561.method_43470("§8▼"),
                    dialogX + DIALOG_WIDTH - 20, scissorBottom - lineHeight, 0x666666, false);
        }
        if (dialogScrollOffset > 0) {
            // Up arrow indicator
            context.method_51439(this.field_22793, class_2561.method_43470("§8▲"),
                    dialogX + DIALOG_WIDTH - 20, scissorTop, 0x666666, false);
        }
    }

    /**
     * Render the close button from the configuration texture.
     */
    private void renderCloseButton(class_332 context, int mouseX, int mouseY) {
        // Draws the 10×10 region at texture position 64,38, written as literals that match
        // CLOSE_BTN_U, CLOSE_BTN_V and CLOSE_BTN_SIZE.
        context.method_25290(TEXTURE_CONFIG, closeBtnX, closeBtnY, 64, 38, 10, 10, 256, 256);
    }

    /**
     * Handle clicks on the close button and the scrollbar.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left mouse button is handled here; other buttons go straight to the superclass.
        if (button == 0) {
            // Close button hit detection
            if (mouseX >= closeBtnX && mouseX <= closeBtnX + CLOSE_BTN_SIZE + 2
                    && mouseY >= closeBtnY && mouseY <= closeBtnY + CLOSE_BTN_SIZE + 2) {
                // The click sound is played through the player, so it is skipped when no player
                // exists; the screen closes either way.
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_5783(
                            class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                }
                method_25419();
                return true;
            }

            // Scrollbar hit detection
            int scrollableCount = getScrollableEntryCount();
            // Only meaningful while a scrollbar is drawn, using the same 8-entry threshold.
            if (scrollableCount > MAX_VISIBLE_BUTTONS) {
                if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth
                        && mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
                    isDraggingScrollbar = true;
                    // Clicking anywhere on the track jumps the handle to the pointer and starts a
                    // drag.
                    updateScrollFromMouse(mouseY);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends a drag.
        isDraggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll dialog text if mouse hovers over the dialog bubble
        int dialogX = leftPos + 70;
        int dialogY = topPos + 20;
        int bubbleHeight = calculateBubbleHeight();
        // Text scrolling has priority: over the bubble the wheel moves the text, and it falls
        // through to button scrolling only when the text does not overflow.
        if (mouseX >= dialogX && mouseX <= dialogX + DIALOG_WIDTH
                && mouseY >= dialogY && mouseY <= dialogY + bubbleHeight) {
            if (wrappedDialogText != null) {
                int lineHeight = this.field_22793.field_2000 + 2;
                int maxLines = (bubbleHeight - BUBBLE_TEXT_PAD_TOP - BUBBLE_TEXT_PAD_BOT) / lineHeight;
                int maxScroll = Math.max(0, wrappedDialogText.size() - maxLines);
                if (maxScroll > 0) {
                    // The offset is reduced by the wheel amount, so a positive amount moves toward
                    // the first line; amounts smaller than 1 truncate to no movement.
                    dialogScrollOffset = class_3532.method_15340(dialogScrollOffset - (int) verticalAmount, 0, maxScroll);
                    return true;
                }
            }
        }

        // Scroll menu entries/buttons
        int scrollableCount = getScrollableEntryCount();
        if (scrollableCount > MAX_VISIBLE_BUTTONS) {
            int totalRows = (scrollableCount + 1) / 2;
            int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
            // Same clamping as the setup methods; the buttons are rebuilt only when the page
            // actually changes.
            int newOffset = class_3532.method_15340(buttonScrollOffset - (int) verticalAmount, 0, maxScroll);
            if (newOffset != buttonScrollOffset) {
                buttonScrollOffset = newOffset;
                // Rebuilds the buttons for the new page; setupScreen also resets the text scroll.
                setupScreen();
                return true;
            }
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Get the total number of scrollable entries (menu entries or dialog options).
     */
    private int getScrollableEntryCount() {
        if (dialogData == null) return 0;
        // Counts the full list, not only the visible page.
        if (currentMode == ScreenMode.MENU_SELECTION && dialogData.menuEntries != null) {
            return dialogData.menuEntries.size();
        }
        if (currentMode == ScreenMode.DIALOG_CHAIN_PAGE && dialogData.dialogChainPage != null
                && dialogData.dialogChainPage.options != null) {
            // Mirrors the back-option extraction in setupDialogChainPageMode, so the scrollbar
            // uses the same count as the grid.
            int count = dialogData.dialogChainPage.options.size();
            if (count > 1) {
                QuestDataClasses.DialogChainOptionData lastOpt = dialogData.dialogChainPage.options.get(count - 1);
                if (lastOpt.isBackButton) count--;
            }
            return count;
        }
        // Quest dialog, answer and empty modes never scroll their buttons.
        return 0;
    }

    /**
     * Update scroll offset based on mouse Y position on the scrollbar.
     */
    private void updateScrollFromMouse(double mouseY) {
        int scrollableCount = getScrollableEntryCount();
        if (scrollableCount <= MAX_VISIBLE_BUTTONS) return;

        int totalRows = (scrollableCount + 1) / 2;
        int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
        if (maxScroll <= 0) return;

        // Centres the handle on the pointer. Example: with a 78 px track and a 52 px handle there
        // are 26 px of travel; a pointer 39 px below the track top gives (39-26)/26 = 0.5, which
        // rounds to offset 1 of 2.
        float relativeY = (float) (mouseY - scrollbarY - scrollbarHeight / 2.0);
        float scrollableTrack = scrollbarTrackHeight - scrollbarHeight;
        float scrollRatio = class_3532.method_15363(relativeY / scrollableTrack, 0f, 1f);
        int newOffset = Math.round(scrollRatio * maxScroll);
        if (newOffset != buttonScrollOffset) {
            buttonScrollOffset = newOffset;
            setupScreen();
        }
    }

    /**
     * Parse a Minecraft formatting-code string (using § prefix) into a styled text component.
     * This ensures colors work on any widget, not just in chat.
     */
    private static class_2561 parseFormatted(String raw) {
        // Null or empty input yields an empty text.
        if (raw == null || raw.isEmpty()) return class_2561.method_43473();
        class_5250 result = class_2561.method_43473();
        // Split on § followed by a single character
        String[] parts = raw.split("(?=§)|(?<=§.)");
        // The style carries over from part to part, so text takes every code seen before it until
        // a reset code returns to the empty style.
        class_2583 currentStyle = class_2583.field_24360;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // A lone trailing § has length 1 and is appended as plain text.
            if (part.startsWith("§") && part.length() >= 2) {
                char code = part.charAt(1);
                class_124 fmt = class_124.method_544(code);
                if (fmt != null) {
                    if (fmt == class_124.field_1070) {
                        currentStyle = class_2583.field_24360;
                    } else if (fmt.method_543()) {
                        // Format codes (bold, italic, etc.) accumulate
                        currentStyle = currentStyle.method_27706(fmt);
                    } else {
                        // Color codes replace color, keep formats
                        currentStyle = currentStyle.method_27706(fmt);
                    }
                    // Append text after the code
                    if (part.length() > 2) {
                        result.method_10852(class_2561.method_43470(part.substring(2)).method_10862(currentStyle));
                    }
                } else {
                    // Unknown code, render as plain text
                    result.method_10852(class_2561.method_43470(part).method_10862(currentStyle));
                }
            } else {
                // Plain text parts take the style accumulated so far.
                result.method_10852(class_2561.method_43470(part).method_10862(currentStyle));
            }
        }
        return result;
    }

    /**
     * Wrap text to fit within a pixel width by breaking at word boundaries.
     */
    private List<String> wrapText(String text, int maxWidth) {
        // Returns an empty list for null or empty text, which calculateBubbleHeight treats as the
        // minimum bubble.
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) return lines;

        // Explicit newlines always start a new line; split drops trailing newlines, while blank
        // paragraphs inside the text become empty lines.
        String[] paragraphs = text.split("\n");
        for (String para : paragraphs) {
            if (para.isEmpty()) {
                lines.add("");
                continue;
            }

            StringBuilder currentLine = new StringBuilder();
            // Splitting on single spaces turns repeated spaces into empty words, which are joined
            // back in with their spacing.
            String[] words = para.split(" ");

            for (String word : words) {
                String test = currentLine.length() > 0 ? currentLine + " " + word : word;
                // Greedy fill: a word joins the current line while the measured width of the
                // candidate stays within maxWidth.
                if (this.field_22793.method_1727(test) > maxWidth) {
                    if (currentLine.length() > 0) {
                        lines.add(currentLine.toString());
                        currentLine = new StringBuilder(word);
                    } else {
                        // A single word wider than the limit gets a line of its own, and the
                        // scissor clips whatever overflows.
                        lines.add(word);
                    }
                } else {
                    currentLine = new StringBuilder(test);
                }
            }
            if (currentLine.length() > 0) {
                lines.add(currentLine.toString());
            }
        }

        return lines;
    }

    /**
     * The inventory key binding or Escape closes the screen; every other key goes to the
     * superclass so the widgets still receive input.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Allow the inventory key or Escape to close
        if (class_310.method_1551().field_1690.field_1822.method_1417(keyCode, scanCode)
                || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Request to go back to the main menu.
     */
    private void requestBackToMenu() {
        // Sent after a CLOSE chain option; the screen itself stays open.
        ClientPlayNetworking.send(new QuestActionPayload("BACK_TO_MENU", "", 0, "", -1, npcUuid));
    }

    /**
     * Go back to menu (client-side if multiple entries, close otherwise).
     */
    private void goBackToMenuClientSide() {
        // Same rule as the quest back button: more than one entry returns to the menu, otherwise
        // the screen closes.
        boolean hasMenu = dialogData != null && dialogData.menuEntries != null && dialogData.menuEntries.size() > 1;
        if (hasMenu) {
            showingAnswerOptions = false;
            buttonScrollOffset = 0;
            setupScreen();
        } else {
            method_25419();
        }
    }

    // Empty background override to use manual panel rendering
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Returns a fixed false; Escape is handled directly in the key handler above.
     */
    @Override
    public boolean method_25422() {
        return false;
    }
}
