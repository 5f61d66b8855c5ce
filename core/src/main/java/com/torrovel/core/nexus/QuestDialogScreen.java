/*
 * Client-side NPC interaction screen that turns a JSON payload into one of four layouts and sends
 * the player's choices back as QuestActionPayload packets. updateDialog parses the payload and
 * records when it arrived; setupScreen, also run from method_25426 once layout positions exist,
 * clears every button and rebuilds them for the mode picked by priority: dialog chain page, a
 * client-side answer branch, menu entries, or a greeting alone. Button handlers either switch mode
 * locally by changing state and calling setupScreen again, or send a packet and sometimes call
 * method_25419. Each frame method_25394 refreshes cooldown labels, then draws the panel, the NPC
 * entity, a stretchable text bubble, the scrollbar and the buttons. Mouse, wheel and drag handlers
 * scroll either the bubble text or the button grid, and scrolling the grid rebuilds its buttons
 * for the new offset.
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
 * Unified NPC interaction screen using the dialog background texture.
 * Renders the NPC entity in the left panel and shows dialog + buttons in the right panel.
 * <p>
 * Modes:
 * 1. MENU_SELECTION - NPC greeting with entry point buttons (quests, dialogs, everything)
 * 2. QUEST_DIALOG - Quest/step dialog with quest-based options (accept/decline/complete)
 * 3. DIALOG_CHAIN_PAGE - Dialog chain page with chain-specific options (back/close/action)
 */
@Environment(EnvType.CLIENT)
public class QuestDialogScreen extends class_437 {

    /**
     * One shared parser; updateDialog maps each incoming JSON payload onto
     * QuestDataClasses.QuestDialogData with it.
     */
    private static final Gson GSON = new Gson();
    /**
     * Three textures from the torrovel-nexus namespace: renderBackgroundPanel draws the panel,
     * renderDialogBubble slices the bubble, and renderCloseButton copies a 10 by 10 icon; every
     * blit treats its sheet as 256 by 256.
     */
    private static final class_2960 TEXTURE_BACKGROUND = class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");
    private static final class_2960 TEXTURE_DIALOG = class_2960.method_60655("torrovel-nexus", "textures/gui/dialog.png");
    private static final class_2960 TEXTURE_CONFIG = class_2960.method_60655("torrovel-nexus", "textures/gui/configuration.png");

    /**
     * Panel size in pixels; the width 286 equals the 200 plus 86 columns that
     * renderBackgroundPanel draws side by side, and method_25426 centres this box.
     */
    private static final int SCREEN_WIDTH = 286;
    private static final int SCREEN_HEIGHT = 256;

    /**
     * Bubble width taken from u 0 of dialog.png. Text wraps at MAX_DIALOG_TEXT_WIDTH, and the
     * scissor in renderDialogBubble runs from dialogX + 15 to dialogX + 195, exactly those 180
     * pixels, so wrapped lines fit across.
     */
    private static final int DIALOG_WIDTH = 205;
    private static final int MAX_DIALOG_TEXT_WIDTH = 180;

    // Stretchable dialog bubble zones (from dialog.png analysis):
    // - Top cap (rows 0-31): tail + top border
    // - Middle (rows 32-110): vertical gradient, stretches to fill needed space
    // - Bottom cap (rows 111+): gradient fade, border, and shadow
    private static final int BUBBLE_TOP_CAP = 32;       // Tail + top border region
    private static final int BUBBLE_MID_UV_Y = 32;      // First row of stretchable middle
    private static final int BUBBLE_MID_UV_H = 79;      // 111 - 32 = stretchable middle section
    private static final int BUBBLE_BOT_UV_Y = 111;     // First row of bottom cap (gradient starts)
    private static final int BUBBLE_BOT_CAP = 6;        // 117 - 111 = bottom cap (fade border shadow)
    /**
     * Works out to 44, leaving a middle strip of at least 6 pixels between the 32-pixel top cap
     * and the 6-pixel bottom cap.
     */
    private static final int BUBBLE_MIN_HEIGHT = BUBBLE_TOP_CAP + BUBBLE_BOT_CAP + 6; // Top + middle piece + bottom
    /**
     * Insets from the bubble's top and bottom edges; they also bound the text scissor and the
     * count of visible lines, so 14 pixels of every bubble height carry no text.
     */
    private static final int BUBBLE_TEXT_PAD_TOP = 6;
    private static final int BUBBLE_TEXT_PAD_BOT = 8;

    // Configuration close button (from configuration.png)
    private static final int CLOSE_BTN_U = 64;
    private static final int CLOSE_BTN_V = 38;
    private static final int CLOSE_BTN_SIZE = 10;

    private static final int BUTTON_HEIGHT = 18;
    private static final int ROW_SPACING = 20; // 18 height + 2 gap between rows
    private static final int COLUMN_GAP = 4;
    /**
     * Four rows fit above the fixed back row: rows start at buttonAreaY + 0, 20, 40 and 60 and end
     * 78 pixels down, and any grid with more rows scrolls by whole rows.
     */
    private static final int MAX_VISIBLE_ROWS = 4;
    private static final int MAX_VISIBLE_BUTTONS = MAX_VISIBLE_ROWS * 2; // 8 visible, rest scrollable
    /**
     * Gap under the fixed back or close button, which method_25426 places at topPos + 256 - 18 - 4
     * = topPos + 234.
     */
    private static final int BACK_BUTTON_Y_OFFSET = 4;

    /**
     * Sent as the last field of every QuestActionPayload, tying each packet to this NPC.
     */
    private final String npcUuid;
    private final String npcName;
    /**
     * Looked up in the client world by renderEntity; a negative value skips the lookup.
     */
    private final int entityId;
    /**
     * Latest parsed payload; null when parsing failed, which setupScreen shows as EMPTY mode with
     * a fallback line.
     */
    private QuestDataClasses.QuestDialogData dialogData;

    // Layout
    private int leftPos;
    private int topPos;
    /**
     * Index into dialogData.menuEntries of the QUEST entry being shown; handleNextDialogOption
     * takes the chain and step ids from this entry, not from the QuestDialogEntry used to build
     * the buttons.
     */
    private int currentEntryIndex = 0;
    private int buttonAreaX;
    private int buttonAreaY;
    private int buttonWidth;
    private int backButtonFixedY;
    private int buttonScrollOffset = 0; // Scroll offset for menu entry buttons
    private boolean isDraggingScrollbar = false;
    /**
     * scrollbarX, scrollbarY, scrollbarWidth and scrollbarTrackHeight are set while building a
     * scrolling grid; scrollbarHeight is only set by renderScrollbar, so a drag uses the handle
     * size from the last frame drawn.
     */
    private int scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight, scrollbarTrackHeight;
    private int dialogScrollOffset = 0; // Scroll offset for long dialog text

    // Dialog state for progressive answer options
    private String currentDialogText;
    /**
     * Holds the options of the branch reached through nextDialog links; it and currentDialogText
     * matter only while showingAnswerOptions is true, and updateDialog resets all three.
     */
    private List<QuestDataClasses.DialogOption> currentDialogOptions;
    private boolean showingAnswerOptions = false;

    // Dialog text data
    private List<String> wrappedDialogText = new ArrayList<>();

    // Close button position (top-right corner of the screen)
    private int closeBtnX;
    private int closeBtnY;

    // Buttons
    private final List<class_4185> questButtons = new ArrayList<>();
    /**
     * The one button in the fixed bottom row; kept apart from questButtons so the cooldown and
     * icon lists never index it.
     */
    private class_4185 backButton = null;
    /**
     * This list and the three below run parallel to questButtons by index: each builder appends to
     * them in button order and clearAllButtons empties them together; QUEST_DIALOG buttons add no
     * entries, and updateCooldownButtons bounds its loop by the list sizes.
     */
    private final List<Long> buttonCooldownExpiry = new ArrayList<>();
    private final List<String> buttonOriginalText = new ArrayList<>();
    private final List<String> buttonIcons = new ArrayList<>(); // Quest icon for each button (null if none)
    private final List<Boolean> buttonPermanentlyDisabled = new ArrayList<>(); // Permanently disabled buttons
    private long dialogDataReceivedAt = 0L; // When dialogData arrived; its cooldown seconds count from then

    /**
     * EMPTY covers both a failed payload and a greeting without menu entries;
     * getScrollableEntryCount returns 0 for it and for QUEST_DIALOG, so only MENU_SELECTION and
     * DIALOG_CHAIN_PAGE can show a scrollbar.
     */
    @Environment(EnvType.CLIENT)
    private enum ScreenMode {
        MENU_SELECTION,
        QUEST_DIALOG,
        DIALOG_CHAIN_PAGE,
        EMPTY
    }

    private ScreenMode currentMode = ScreenMode.EMPTY;

    /**
     * Stores identity only; no buttons exist until method_25426 runs, and content arrives later
     * through updateDialog.
     */
    public QuestDialogScreen(String npcUuid, String npcName, int entityId) {
        super(class_2561.method_43470(npcName));
        this.npcUuid = npcUuid;
        this.npcName = npcName;
        this.entityId = entityId;
    }

    /**
     * Replaces the whole payload and drops any open answer branch. A parse failure is logged and
     * leaves dialogData null, so the screen falls back to EMPTY mode instead of keeping old data.
     * The arrival time taken here is the base for every cooldown expiry built from this payload,
     * so rebuilds for scrolling keep each countdown where it is instead of restarting it.
     */
    public void updateDialog(String dialogJson) {
        QuestDataClasses.QuestDialogData parsedData = null;
        try {
            parsedData = GSON.fromJson(dialogJson, QuestDataClasses.QuestDialogData.class);
        } catch (Exception e) {
            TorrovelCore.LOGGER.error("Failed to parse dialog JSON", e);
        }

        this.dialogData = parsedData;
        this.dialogDataReceivedAt = System.currentTimeMillis();
        this.showingAnswerOptions = false;
        this.currentDialogOptions = null;
        this.currentDialogText = null;

        // setupScreen needs the positions worked out in method_25426; while field_22789 is not yet
        // positive the rebuild is left to method_25426, which calls setupScreen itself.
        if (this.field_22789 > 0) {
            setupScreen();
        }
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Centres the 286 by 256 panel and lifts it 10 pixels; every later position is an offset
        // from leftPos and topPos, so they are all recomputed here before setupScreen rebuilds the
        // buttons.
        leftPos = (this.field_22789 - SCREEN_WIDTH) / 2;
        topPos = (this.field_22790 - SCREEN_HEIGHT) / 2 - 10;

        // Calculate close button position (top-right of the screen panel)
        closeBtnX = leftPos + SCREEN_WIDTH - CLOSE_BTN_SIZE - 5;
        closeBtnY = topPos + 5;

        // Button area in the right panel
        buttonAreaX = leftPos + 4;
        buttonAreaY = topPos + 140; // Below the dialog bubble region
        // 278 pixels wide, leaving 4 on each side; two columns with a 4-pixel gap give 137-pixel
        // halves, or 131 when 12 pixels are held back for a scrollbar.
        buttonWidth = SCREEN_WIDTH - 8;
        backButtonFixedY = topPos + SCREEN_HEIGHT - BUTTON_HEIGHT - BACK_BUTTON_Y_OFFSET;

        setupScreen();
    }

    /**
     * Height follows the wrapped line count: top pad + lines × lineHeight + bottom pad, capped at
     * 116 and never under 44. If lineHeight were 11, three lines need 6 + 33 + 8 = 47, one line
     * gives 25 and is raised to 44, and twelve lines give 146 and are cut to 116, the rest reached
     * by scrolling. Since it never exceeds 116, the bubble starting at topPos + 20 ends before
     * buttonAreaY at topPos + 140.
     */
    private int calculateBubbleHeight() {
        if (wrappedDialogText == null || wrappedDialogText.isEmpty()) {
            return BUBBLE_MIN_HEIGHT;
        }
        int lineHeight = this.field_22793.field_2000 + 2;
        int textHeight = wrappedDialogText.size() * lineHeight;
        int needed = BUBBLE_TEXT_PAD_TOP + textHeight + BUBBLE_TEXT_PAD_BOT;
        // Min: only if ALL cap pieces fit without overlap
        int minFromCaps = BUBBLE_TOP_CAP + BUBBLE_BOT_CAP;
        int maxHeight = 116;
        return Math.max(Math.min(needed, maxHeight), Math.max(BUBBLE_MIN_HEIGHT, minFromCaps));
    }

    /**
     * Removes every widget this screen added with method_37066 and empties the parallel lists, so
     * a rebuild leaves no stale button or misaligned cooldown entry. It also ends any scrollbar
     * drag; updateScrollFromMouse puts that flag back after its own rebuild.
     */
    private void clearAllButtons() {
        for (class_4185 btn : questButtons) {
            this.method_37066(btn);
        }
        questButtons.clear();
        buttonCooldownExpiry.clear();
        buttonOriginalText.clear();
        buttonIcons.clear();
        buttonPermanentlyDisabled.clear();
        isDraggingScrollbar = false;
        if (backButton != null) {
            this.method_37066(backButton);
            backButton = null;
        }
    }

    /**
     * Single rebuild entry point whose order of checks decides the mode: a chain page wins over
     * everything, then an open answer branch, then menu entries, then the greeting.
     * dialogScrollOffset restarts at 0 on every rebuild, while buttonScrollOffset is kept and
     * clamped by the builders.
     */
    private void setupScreen() {
        clearAllButtons();
        dialogScrollOffset = 0;

        if (dialogData == null) {
            wrappedDialogText = wrapText("I have nothing for you right now.", MAX_DIALOG_TEXT_WIDTH);
            currentMode = ScreenMode.EMPTY;
            return;
        }

        // Priority 1: Dialog chain page mode
        if (dialogData.dialogChainPage != null) {
            setupDialogChainPageMode();
            return;
        }

        // Priority 2: Quest dialog mode (progressive answer selection)
        if (showingAnswerOptions && currentDialogOptions != null) {
            wrappedDialogText = wrapText(currentDialogText, MAX_DIALOG_TEXT_WIDTH);
            setupDialogOptionButtons();
            currentMode = ScreenMode.QUEST_DIALOG;
            return;
        }

        // Priority 3: Menu selection mode
        if (dialogData.menuEntries != null && !dialogData.menuEntries.isEmpty()) {
            // Auto-enter quest mode for single QUEST entry
            if (dialogData.menuEntries.size() == 1 && "QUEST".equals(dialogData.menuEntries.get(0).type)) {
                QuestDataClasses.QuestDialogEntry entry = dialogData.menuEntries.get(0).questData;
                // A lone QUEST entry without questData falls through to an ordinary one-button
                // menu.
                if (entry != null) {
                    currentEntryIndex = 0;
                    setupQuestDialogMode(entry);
                    return;
                }
            }
            setupMenuSelectionMode();
            return;
        }

        // Priority 4: Empty/greeting only mode
        String greeting = dialogData.greeting != null ? dialogData.greeting : "I have nothing for you right now.";
        wrappedDialogText = wrapText(greeting, MAX_DIALOG_TEXT_WIDTH);
        currentMode = ScreenMode.EMPTY;
    }

    /**
     * Lays entries out two per row, left column first, showing at most eight from
     * buttonScrollOffset × 2 onward. With 11 entries there are 6 rows and maxScroll is 2; at
     * offset 1 the buttons show entries 2 through 9. Each button keeps its absolute entry index,
     * so clicks reach the right entry after scrolling.
     */
    private void setupMenuSelectionMode() {
        currentMode = ScreenMode.MENU_SELECTION;

        String greeting = dialogData.greeting != null ? dialogData.greeting : "How can I help you?";
        wrappedDialogText = wrapText(greeting, MAX_DIALOG_TEXT_WIDTH);

        List<QuestDataClasses.MenuEntry> entries = dialogData.menuEntries;
        int totalEntries = entries.size();
        // Rounds up, so an odd count leaves the last row with only a left button.
        int totalRows = (totalEntries + 1) / 2;
        int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
        buttonScrollOffset = class_3532.method_15340(buttonScrollOffset, 0, maxScroll);

        boolean needsScrollbar = totalRows > MAX_VISIBLE_ROWS;
        // The 12 pixels held back leave room for the 6-pixel scrollbar placed at buttonAreaX +
        // 270.
        int halfWidth = needsScrollbar ? (buttonWidth - 12 - COLUMN_GAP) / 2 : (buttonWidth - COLUMN_GAP) / 2;

        int entryOffset = buttonScrollOffset * 2;
        int maxVisibleEntries = MAX_VISIBLE_BUTTONS;
        for (int i = 0; i < maxVisibleEntries && (i + entryOffset) < totalEntries; i++) {
            QuestDataClasses.MenuEntry entry = entries.get(i + entryOffset);
            int row = i / 2;
            int col = i % 2;

            int x = (col == 0) ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            String originalLabel = entry.label != null ? entry.label : "???";
            long now = System.currentTimeMillis();
            // Seconds from the payload become an absolute wall-clock time in milliseconds, counted
            // from when the data arrived, which updateCooldownButtons counts down.
            long expiry = entry.cooldownRemaining > 0 ? dialogDataReceivedAt + (entry.cooldownRemaining * 1000L) : 0;
            boolean onCooldown = expiry > now;

            // Check for permanently disabled entries
            boolean permanentlyDisabled = false;
            String btnText = originalLabel;
            // Any disabledReason disables the button, even a value matching none of the tags
            // below, in which case the label stays plain; buttonPermanentlyDisabled stops
            // updateCooldownButtons from ever re-enabling it.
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
                }
            } else if (onCooldown) {
                // This label uses the full seconds from the payload; on the next frame
                // updateCooldownButtons replaces it with the time left until expiry.
                btnText = "§7" + originalLabel + " (" + formatCooldownClient(entry.cooldownRemaining) + ")";
            }

            // Copied into its own local so each lambda captures the index of its own entry.
            int entryIndex = i + entryOffset;
            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(btnText),
                b -> handleMenuEntryClick(entryIndex)
            ).method_46434(x, y, halfWidth, BUTTON_HEIGHT).method_46431();
            if (onCooldown || permanentlyDisabled) {
                btn.field_22763 = false;
            }
            questButtons.add(btn);
            buttonOriginalText.add(originalLabel);
            buttonCooldownExpiry.add(expiry);
            buttonPermanentlyDisabled.add(permanentlyDisabled);
            // Icons are recorded only for QUEST entries carrying questData; method_25394 draws
            // them over the matching buttons in MENU_SELECTION mode only.
            buttonIcons.add("QUEST".equals(entry.type) && entry.questData != null ? entry.questData.icon : null);
            this.method_37063(btn);
        }

        // Position and store scrollbar metrics for rendering
        if (needsScrollbar) {
            // Kept only when a scrollbar is needed; otherwise earlier values remain, and
            // renderScrollbar and the drag check both run only when getScrollableEntryCount
            // exceeds eight.
            scrollbarX = buttonAreaX + buttonWidth - 8;
            scrollbarY = buttonAreaY;
            scrollbarWidth = 6;
            scrollbarTrackHeight = MAX_VISIBLE_ROWS * ROW_SPACING - 2;
        }

        // Close button
        int closeHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
        int closeX = buttonAreaX + closeHalfWidth + COLUMN_GAP;
        backButton = class_4185.method_46430(
            class_2561.method_43470("Close"),
            btn -> this.method_25419()
        ).method_46434(closeX, backButtonFixedY, closeHalfWidth, BUTTON_HEIGHT).method_46431();
        this.method_37063(backButton);
    }

    /**
     * Bounds are checked again because updateDialog may have replaced dialogData after the index
     * was captured. QUEST switches to quest mode locally; other types send a QuestActionPayload
     * whose first field names the request. SHOP, ITEM_MARKET, POKEMON_MARKET, MOVE_TUTOR and
     * QUICK_ACTION then call method_25419, while DIALOG, BATTLE and DAYCARE_MENU leave the screen
     * up. An unknown type does nothing.
     */
    private void handleMenuEntryClick(int index) {
        if (dialogData == null || dialogData.menuEntries == null || index < 0 || index >= dialogData.menuEntries.size()) {
            return;
        }
        QuestDataClasses.MenuEntry entry = dialogData.menuEntries.get(index);

        // A null type becomes an empty string so the switch matches no case instead of throwing.
        switch (entry.type != null ? entry.type : "") {
            case "QUEST":
                if (entry.questData != null) {
                    currentEntryIndex = index;
                    setupQuestDialogMode(entry.questData);
                }
                break;

            case "DIALOG":
                if (entry.dialogChainId != null) {
                    ClientPlayNetworking.send(new QuestActionPayload("OPEN_DIALOG_CHAIN", entry.dialogChainId, "0", "", -1, npcUuid));
                }
                break;

            case "QUICK_ACTION":
                if (entry.actionId != null) {
                    ClientPlayNetworking.send(new QuestActionPayload("QUICK_ACTION", entry.actionId, "0", "", -1, npcUuid));
                    this.method_25419();
                }
                break;

            case "BATTLE":
                ClientPlayNetworking.send(new QuestActionPayload("START_BATTLE", "", "0", "", -1, npcUuid));
                break;

            case "DAYCARE_MENU":
                ClientPlayNetworking.send(new QuestActionPayload("DAYCARE_MENU", "", "0", "", -1, npcUuid));
                break;

            case "SHOP":
                ClientPlayNetworking.send(new QuestActionPayload("OPEN_SHOP", "", "0", "", -1, npcUuid));
                this.method_25419();
                break;

            case "ITEM_MARKET":
                ClientPlayNetworking.send(new QuestActionPayload("OPEN_ITEM_MARKET", "", "0", "", -1, npcUuid));
                this.method_25419();
                break;

            case "POKEMON_MARKET":
                ClientPlayNetworking.send(new QuestActionPayload("OPEN_POKEMON_MARKET", "", "0", "", -1, npcUuid));
                this.method_25419();
                break;

            case "MOVE_TUTOR":
                ClientPlayNetworking.send(new QuestActionPayload("OPEN_MOVE_TUTOR", "", "0", "", -1, npcUuid));
                this.method_25419();
                break;
        }
    }

    /**
     * Builds the bubble text from the dialog text plus one line per objective, then adds option
     * buttons, a single Claim Reward button when canComplete, a single Continue button when
     * canAdvance, or none. Claim Reward sends COMPLETE and Continue sends ACCEPT, both with option
     * index -1, and both then call method_25419. The back button returns to the menu only with at
     * least two menu entries; with one, as after auto-entry, it reads Close.
     */
    private void setupQuestDialogMode(QuestDataClasses.QuestDialogEntry entry) {
        clearAllButtons();
        currentMode = ScreenMode.QUEST_DIALOG;

        // Build full dialog text
        StringBuilder fullText = new StringBuilder();
        if (entry.dialogText != null && !entry.dialogText.isEmpty()) {
            fullText.append(entry.dialogText);
        }

        // Add objectives if present
        if (entry.objectives != null && !entry.objectives.isEmpty()) {
            // A blank line separates objectives from the dialog text; each objective line ends in
            // a newline, and the last one adds no empty line because String.split drops trailing
            // empty strings.
            if (fullText.length() > 0) {
                fullText.append("\n\n");
            }
            for (QuestDataClasses.ObjectiveProgress obj : entry.objectives) {
                // Example: a finished objective with current 3 and target 5 becomes a §a✓ mark,
                // its description and (3/5).
                String status = obj.complete ? "§a✓" : "§7○";
                fullText.append(status).append(" ").append(obj.description)
                        .append(" §7(").append(obj.current).append("/").append(obj.target).append(")\n");
            }
        }

        wrappedDialogText = wrapText(fullText.toString(), MAX_DIALOG_TEXT_WIDTH);

        // Add dialog option buttons or default action button
        int actionRows = 0;
        if (entry.dialogOptions != null && !entry.dialogOptions.isEmpty()) {
            actionRows = setupDialogButtons(entry);
        } else if (entry.canComplete) {
            String chainId = entry.chainId;
            String stepId = entry.stepId;
            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470("§a✓ Claim Reward"),
                b -> handleQuestAction(chainId, stepId, "COMPLETE", true)
            ).method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
            actionRows = 1;
        } else if (entry.canAdvance) {
            String chainId = entry.chainId;
            String stepId = entry.stepId;
            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470("Continue"),
                b -> handleQuestAction(chainId, stepId, "ACCEPT", true)
            ).method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
            actionRows = 1;
        }

        // Back/Close button
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;
        int backX = buttonAreaX + halfWidth + COLUMN_GAP;
        // Captured once, so the button's behaviour is fixed when built. Going back resets
        // showingAnswerOptions and the grid scroll and rebuilds, which lands in menu mode because
        // dialogData itself is unchanged.
        boolean hasMenu = dialogData.menuEntries != null && dialogData.menuEntries.size() > 1;
        backButton = class_4185.method_46430(
            class_2561.method_43470(hasMenu ? "◄ Back" : "Close"),
            btn -> {
                if (hasMenu) {
                    showingAnswerOptions = false;
                    buttonScrollOffset = 0;
                    setupScreen();
                } else {
                    this.method_25419();
                }
            }
        ).method_46434(backX, backButtonFixedY, halfWidth, BUTTON_HEIGHT).method_46431();
        this.method_37063(backButton);
    }

    /**
     * Shows at most the first five options. One option fills the whole row; more go into two
     * columns, so five options take rows 0 to 2 with the fifth alone on the left. Returns the rows
     * used, (count + 1) / 2. Each click passes the option object itself, so a nextDialog branch is
     * followed without another lookup.
     */
    private int setupDialogButtons(QuestDataClasses.QuestDialogEntry entry) {
        int optionCount = Math.min(entry.dialogOptions.size(), 5);
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;

        if (optionCount == 1) {
            QuestDataClasses.DialogOption option = entry.dialogOptions.get(0);
            String action = option.action;
            String chainId = entry.chainId;
            String stepId = entry.stepId;
            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(option.text),
                b -> handleDialogOptionAction(chainId, stepId, action, option, 0)
            ).method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
            return 1;
        }

        for (int i = 0; i < optionCount; i++) {
            QuestDataClasses.DialogOption option = entry.dialogOptions.get(i);
            String action = option.action;
            String chainId = entry.chainId;
            String stepId = entry.stepId;
            int optIdx = i;

            int row = i / 2;
            int col = i % 2;
            int x = (col == 0) ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(option.text),
                b -> handleDialogOptionAction(chainId, stepId, action, option, optIdx)
            ).method_46434(x, y, halfWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
        }

        return (optionCount + 1) / 2;
    }

    /**
     * Same grid as setupDialogButtons but for the branch in currentDialogOptions; buttons carry
     * only their index, and handleNextDialogOption looks the option up again when clicked. A null
     * or empty branch adds no buttons.
     */
    private void setupDialogOptionButtons() {
        if (currentDialogOptions == null || currentDialogOptions.isEmpty()) return;

        int optionCount = Math.min(currentDialogOptions.size(), 5);
        int halfWidth = (buttonWidth - COLUMN_GAP) / 2;

        if (optionCount == 1) {
            QuestDataClasses.DialogOption option = currentDialogOptions.get(0);
            int optIndex = 0;
            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(option.text),
                b -> handleNextDialogOption(0)
            ).method_46434(buttonAreaX, buttonAreaY, buttonWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
            return;
        }

        for (int i = 0; i < optionCount; i++) {
            QuestDataClasses.DialogOption option = currentDialogOptions.get(i);
            int optIndex = i;

            int row = i / 2;
            int col = i % 2;
            int x = (col == 0) ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
            int y = buttonAreaY + row * ROW_SPACING;

            class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(option.text),
                b -> handleNextDialogOption(optIndex)
            ).method_46434(x, y, halfWidth, BUTTON_HEIGHT).method_46431();
            questButtons.add(btn);
            this.method_37063(btn);
        }
    }

    /**
     * Builds a scrollable two-column grid from the page options, taking a trailing isBackButton
     * option out of the grid and placing it in the fixed bottom-right slot. That only happens when
     * the page has more than one option; a page whose sole option is a back option keeps it in the
     * grid. getScrollableEntryCount applies the same rule, and if the two differ the scrollbar no
     * longer matches the drawn grid.
     */
    private void setupDialogChainPageMode() {
        clearAllButtons();
        currentMode = ScreenMode.DIALOG_CHAIN_PAGE;

        QuestDataClasses.DialogChainPageData page = dialogData.dialogChainPage;
        String text = page.text != null ? page.text : "";
        wrappedDialogText = wrapText(text, MAX_DIALOG_TEXT_WIDTH);

        if (page.options != null && !page.options.isEmpty()) {
            // Separate the last BACK option (rendered as fixed Back button at bottom)
            List<QuestDataClasses.DialogChainOptionData> scrollableOptions = new ArrayList<>(page.options);
            QuestDataClasses.DialogChainOptionData fixedBackOption = null;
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
            buttonScrollOffset = class_3532.method_15340(buttonScrollOffset, 0, maxScroll);
            boolean needsScrollbar = totalRows > MAX_VISIBLE_ROWS;
            int halfWidth = needsScrollbar ? (buttonWidth - 12 - COLUMN_GAP) / 2 : (buttonWidth - COLUMN_GAP) / 2;
            int entryOffset = buttonScrollOffset * 2;
            int maxVisibleEntries = MAX_VISIBLE_BUTTONS;
            long now = System.currentTimeMillis();

            for (int i = 0; i < maxVisibleEntries && (i + entryOffset) < totalOptions; i++) {
                QuestDataClasses.DialogChainOptionData option = scrollableOptions.get(i + entryOffset);
                // A missing action becomes CLOSE, which handleDialogChainOptionClick follows with
                // a BACK_TO_MENU request.
                String optionAction = option.action != null ? option.action : "CLOSE";
                String chainId = page.chainId;
                int pageIndex = page.pageIndex;
                String originalLabel = option.text != null ? option.text : "...";
                long expiry = option.cooldownRemaining > 0 ? dialogDataReceivedAt + (option.cooldownRemaining * 1000L) : 0;
                boolean onCooldown = expiry > now;

                boolean permanentlyDisabled = false;
                // Appended before the label is settled but in the same pass as the button, so
                // these lists stay aligned with questButtons.
                buttonOriginalText.add(originalLabel);
                buttonCooldownExpiry.add(expiry);

                String label = originalLabel;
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
                    }
                } else if (onCooldown) {
                    label = "§7" + originalLabel + " (" + formatCooldownClient(option.cooldownRemaining) + ")";
                }

                int x, y, btnWidth;
                // Only a page with one option and no fixed back option gets a full-width button;
                // with a fixed back option present, even a lone option uses the half-width left
                // column.
                if (totalOptions == 1 && fixedBackOption == null) {
                    x = buttonAreaX;
                    y = buttonAreaY;
                    btnWidth = buttonWidth;
                } else {
                    int row = i / 2;
                    int col = i % 2;
                    x = (col == 0) ? buttonAreaX : buttonAreaX + halfWidth + COLUMN_GAP;
                    y = buttonAreaY + row * ROW_SPACING;
                    btnWidth = halfWidth;
                }

                // Unlike the menu grid, labels here go through parseFormatted, so § codes in
                // option text become styled segments.
                class_4185 btn = class_4185.method_46430(
                    parseFormatted(label),
                    b -> handleDialogChainOptionClick(chainId, pageIndex, optionAction)
                ).method_46434(x, y, btnWidth, BUTTON_HEIGHT).method_46431();
                if (permanentlyDisabled || onCooldown) {
                    btn.field_22763 = false;
                }
                buttonPermanentlyDisabled.add(permanentlyDisabled);
                questButtons.add(btn);
                this.method_37063(btn);
            }

            // Store scrollbar metrics for rendering
            if (needsScrollbar) {
                scrollbarX = buttonAreaX + buttonWidth - 8;
                scrollbarY = buttonAreaY;
                scrollbarWidth = 6;
                scrollbarTrackHeight = MAX_VISIBLE_ROWS * ROW_SPACING - 2;
            }

            // Render the last BACK option as fixed bottom button
            if (fixedBackOption != null) {
                // The back option keeps its own action and goes through the same click handler, so
                // it reaches the server like any other option.
                String backAction = fixedBackOption.action != null ? fixedBackOption.action : "CLOSE";
                String chainId = page.chainId;
                int pageIndex = page.pageIndex;
                String backLabel = fixedBackOption.text != null ? fixedBackOption.text : "Back";
                int backHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
                backButton = class_4185.method_46430(
                    class_2561.method_43470(backLabel),
                    b -> handleDialogChainOptionClick(chainId, pageIndex, backAction)
                ).method_46434(buttonAreaX + backHalfWidth + COLUMN_GAP, backButtonFixedY, backHalfWidth, BUTTON_HEIGHT).method_46431();
                this.method_37063(backButton);
            } else {
                // No back option in list, add a fixed Close button
                int closeHalfWidth = (buttonWidth - COLUMN_GAP) / 2;
                backButton = class_4185.method_46430(
                    class_2561.method_43470("Close"),
                    b -> this.method_25419()
                ).method_46434(buttonAreaX + closeHalfWidth + COLUMN_GAP, backButtonFixedY, closeHalfWidth, BUTTON_HEIGHT).method_46431();
                this.method_37063(backButton);
            }
        } else {
            // Fallback: just a close button
            backButton = class_4185.method_46430(
                class_2561.method_43470("Close"),
                b -> this.method_25419()
            ).method_46434(buttonAreaX + (buttonWidth - COLUMN_GAP) / 2 + COLUMN_GAP, backButtonFixedY, (buttonWidth - COLUMN_GAP) / 2, BUTTON_HEIGHT).method_46431();
            this.method_37063(backButton);
        }
    }

    /**
     * Uses the two largest units: 45 gives 45s, 125 gives 2m 5s, and 3725 gives 1h 2m, dropping
     * seconds once hours appear.
     */
    private String formatCooldownClient(long seconds) {
        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            return (seconds / 60) + "m " + (seconds % 60) + "s";
        } else {
            return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
        }
    }

    /**
     * Sends DIALOG_OPTION with the chain id (empty when null), the page index as text in the step
     * slot and the option action. For CLOSE a BACK_TO_MENU request follows at once, so CLOSE asks
     * for the menu instead of calling method_25419.
     */
    private void handleDialogChainOptionClick(String chainId, int pageIndex, String action) {
        ClientPlayNetworking.send(new QuestActionPayload("DIALOG_OPTION", chainId != null ? chainId : "", String.valueOf(pageIndex), action, -1, npcUuid));

        // Don't close here - the screen stays open for the server's response
        if ("CLOSE".equals(action)) {
            // Send request to server to go back to menu (stay open)
            requestBackToMenu();
        }
    }

    /**
     * An option with nextDialog text opens a branch on the client: the state is stored and
     * setupScreen takes its second priority, unless the payload also holds a chain page, which
     * wins. Otherwise the choice is sent with its option index, and method_25419 follows unless
     * the action is exactly DECLINE.
     */
    private void handleDialogOptionAction(String chainId, String stepId, String action, QuestDataClasses.DialogOption option, int optionIndex) {
        // Check if this option leads to another question (progressive dialog)
        if (option.nextDialog != null && option.nextDialog.text != null) {
            currentDialogText = option.nextDialog.text;
            currentDialogOptions = option.nextDialog.options;
            showingAnswerOptions = true;
            setupScreen();
            return;
        }

        // Terminal action - send to server
        handleQuestAction(chainId, stepId, action, optionIndex, true);
    }

    /**
     * Moves deeper into the branch or ends it. A null list, an index past the list or an option
     * with no action all return to the menu client-side. A terminal action is sent with the chain
     * and step ids of menu entry currentEntryIndex and the option's index; nothing is sent when
     * that entry is out of range or lacks questData, yet method_25419 still runs unless the action
     * is DECLINE in any letter case.
     */
    private void handleNextDialogOption(int optIndex) {
        if (currentDialogOptions == null || optIndex >= currentDialogOptions.size()) {
            goBackToMenuClientSide();
            return;
        }

        QuestDataClasses.DialogOption selected = currentDialogOptions.get(optIndex);

        // Check if this option leads to another level of responses
        if (selected.nextDialog != null && selected.nextDialog.text != null) {
            // showingAnswerOptions is already true at this depth, so only the text and options
            // change before the rebuild.
            currentDialogText = selected.nextDialog.text;
            currentDialogOptions = selected.nextDialog.options;
            setupScreen();
            return;
        }

        // This is a terminal action
        if (selected.action != null && !selected.action.isEmpty()) {
            if (dialogData.menuEntries != null && currentEntryIndex >= 0 && currentEntryIndex < dialogData.menuEntries.size()) {
                QuestDataClasses.MenuEntry menuEntry = dialogData.menuEntries.get(currentEntryIndex);
                if (menuEntry.questData != null) {
                    ClientPlayNetworking.send(new QuestActionPayload(
                        selected.action,
                        menuEntry.questData.chainId,
                        menuEntry.questData.stepId,
                        "",
                        optIndex,
                        npcUuid
                    ));
                }
            }
            if (!"DECLINE".equalsIgnoreCase(selected.action)) {
                this.method_25419();
            }
        } else {
            goBackToMenuClientSide();
        }
    }

    /**
     * Passes -1 as the option index for actions not tied to a dialog option.
     */
    private void handleQuestAction(String chainId, String stepId, String action, boolean closeAfter) {
        handleQuestAction(chainId, stepId, action, -1, closeAfter);
    }

    /**
     * Sends first, then calls method_25419 only when closeAfter is set and the action is not
     * exactly DECLINE, so a declined quest leaves the screen up.
     */
    private void handleQuestAction(String chainId, String stepId, String action, int optionIndex, boolean closeAfter) {
        ClientPlayNetworking.send(new QuestActionPayload(action, chainId, stepId, "", optionIndex, npcUuid));
        if ("DECLINE".equals(action)) {
            return;
        }
        if (closeAfter) {
            this.method_25419();
        }
    }

    /**
     * Order matters: cooldown labels are refreshed before super.method_25394 draws the buttons,
     * the panel and bubble go beneath the buttons, and quest icons come last so they sit on top of
     * the button faces.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        updateCooldownButtons();

        // Default dark background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000);

        // Draw the background panel
        renderBackgroundPanel(context);

        // Draw NPC title at the top
        context.method_27535(this.field_22793, class_2561.method_43470(npcName).method_27692(class_124.field_1065),
            leftPos + 10, topPos + 8, 0xFFFFFF);

        // Draw the entity in the left panel
        renderEntity(context, mouseX, mouseY);

        // Draw dialog bubble in the right panel
        renderDialogBubble(context);

        // Draw close button in top-right corner
        renderCloseButton(context, mouseX, mouseY);

        // Draw scrollbar for scrollable dialog button modes
        int scrollableCount = getScrollableEntryCount();
        // More than eight entries means more than four rows, the same threshold the builders use
        // for needsScrollbar.
        if (scrollableCount > MAX_VISIBLE_BUTTONS) {
            renderScrollbar(context, scrollableCount);
        }

        // Draw buttons
        super.method_25394(context, mouseX, mouseY, delta);

        // Draw quest icons on top of buttons (use drawQuestIcon for correct texture binding)
        if (currentMode == ScreenMode.MENU_SELECTION) {
            for (int i = 0; i < questButtons.size() && i < buttonIcons.size(); i++) {
                String icon = buttonIcons.get(i);
                if (icon != null && !icon.isEmpty()) {
                    class_4185 btn = questButtons.get(i);
                    // Drawn 13 pixels wide, 2 pixels in and 3 down from each button's corner;
                    // indexes line up because buttonIcons is filled in step with questButtons.
                    QuestIconHelper.drawQuestIcon(context, icon, btn.method_46426() + 2, btn.method_46427() + 3, 13);
                }
            }
        }

    }

    /**
     * Runs every frame. For each button with a positive expiry it rewrites the label with the
     * seconds left and keeps field_22763 false; once under a full second remains, integer division
     * gives 0, the original label and field_22763 come back, and the expiry is zeroed so the
     * button is left alone afterwards. Permanently disabled buttons are skipped so an ending
     * cooldown never turns them back on.
     */
    private void updateCooldownButtons() {
        if (buttonCooldownExpiry.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < questButtons.size() && i < buttonCooldownExpiry.size(); i++) {
            // Skip permanently disabled buttons
            if (i < buttonPermanentlyDisabled.size() && buttonPermanentlyDisabled.get(i)) {
                continue;
            }
            long expiry = buttonCooldownExpiry.get(i);
            if (expiry <= 0) {
                continue;
            }
            class_4185 btn = questButtons.get(i);
            String original = buttonOriginalText.get(i);
            // Example: an expiry 90 500 ms ahead gives 90, shown as 1m 30s.
            long remaining = (expiry - now) / 1000;
            if (remaining > 0) {
                btn.method_25355(class_2561.method_43470("§7" + original + " (" + formatCooldownClient(remaining) + ")"));
                btn.field_22763 = false;
            } else {
                btn.method_25355(class_2561.method_43470(original));
                btn.field_22763 = true;
                buttonCooldownExpiry.set(i, 0L);
            }
        }
    }

    /**
     * The handle length is the visible share of rows, at least 15 pixels, and its position is
     * buttonScrollOffset over maxScroll. With 6 rows the handle is max(15, 78 × 4 / 6) = 52 pixels
     * and, at offset 1 of 2, starts 13 pixels down the 78-pixel track. The length is kept in
     * scrollbarHeight for updateScrollFromMouse.
     */
    private void renderScrollbar(class_332 context, int totalEntries) {
        int totalRows = (totalEntries + 1) / 2;
        if (totalRows <= MAX_VISIBLE_ROWS) return;

        // Track
        context.method_25294(scrollbarX, scrollbarY, scrollbarX + scrollbarWidth, scrollbarY + scrollbarTrackHeight, 0x44FFFFFF);

        // Handle
        float visibleRatio = (float) MAX_VISIBLE_ROWS / totalRows;
        scrollbarHeight = Math.max(15, (int) (scrollbarTrackHeight * visibleRatio));
        int maxScroll = totalRows - MAX_VISIBLE_ROWS;
        float scrollRatio = maxScroll > 0 ? (float) buttonScrollOffset / maxScroll : 0;
        int handleY = scrollbarY + (int) ((scrollbarTrackHeight - scrollbarHeight) * scrollRatio);

        int handleColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY, scrollbarX + scrollbarWidth, handleY + scrollbarHeight, handleColor);
    }

    /**
     * Builds the 286-pixel panel from two slices of one texture: columns 0 to 199 at leftPos, then
     * columns 170 to 255 at leftPos + 200.
     */
    private void renderBackgroundPanel(class_332 context) {
        // Draw the left portion of the background texture
        context.method_25290(TEXTURE_BACKGROUND, leftPos, topPos, 0, 0, 200, SCREEN_HEIGHT, 256, 256);

        // Draw the right portion of the background texture
        context.method_25290(TEXTURE_BACKGROUND, leftPos + 200, topPos, 170, 0, 86, SCREEN_HEIGHT, 256, 256);
    }

    /**
     * Draws the entity found by entityId, or field_1724 when the lookup fails, in the left 80
     * pixels of the panel. Its name visibility, option field_1842 and the static
     * QuestNPCRenderer.suppressIndicator flag change only for this draw and are restored in the
     * finally block, so an exception while drawing does not leave them changed; the exception
     * shows a [NPC] label instead.
     */
    private void renderEntity(class_332 context, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        // Try to find the interacted NPC entity, fall back to player
        class_1309 entityToRender = null;
        if (entityId >= 0) {
            class_1297 entity = client.field_1687.method_8469(entityId);
            // Only class_1309 instances can be drawn; any other entity under entityId falls back
            // as a missing one does.
            if (entity instanceof class_1309 living) {
                entityToRender = living;
            }
        }
        if (entityToRender == null) {
            entityToRender = client.field_1724;
        }
        if (entityToRender == null) return;

        // Entity position in the left panel
        int entityCenterX = leftPos + 40;
        int entityCenterY = topPos + 85;
        int scale = 50;

        // Disable nameplate rendering for the entity
        boolean originalNameVisible = entityToRender.method_5807();
        boolean originalHideGui = client.field_1690.field_1842;

        entityToRender.method_5880(false);
        client.field_1690.field_1842 = true;

        // Restrict entity rendering to within the left panel bounds
        context.method_44379(leftPos, topPos, leftPos + 80, topPos + SCREEN_HEIGHT);

        // Tell QuestNPCRenderer to skip the overhead indicator
        QuestNPCRenderer.suppressIndicator = true;

        try {
            // Use a wider area than the clip region so mouse-look works properly
            // The scissor will hide any overflow outside the left panel
            int renderWidth = 300;
            int renderHeight = 300;
            class_490.method_2486(
                context,
                entityCenterX - renderWidth / 2,
                entityCenterY - renderHeight / 2,
                entityCenterX + renderWidth / 2,
                entityCenterY + renderHeight / 2,
                scale,
                0.0625f,
                mouseX,
                mouseY,
                entityToRender
            );
        } catch (Exception e) {
            context.method_27534(this.field_22793, class_2561.method_43470("[NPC]").method_27692(class_124.field_1080),
                entityCenterX, entityCenterY - 50, 0xFFFFFF);
        } finally {
            // Always clear the suppression flag
            QuestNPCRenderer.suppressIndicator = false;

            // Restore original visibility settings
            entityToRender.method_5880(originalNameVisible);
            client.field_1690.field_1842 = originalHideGui;
        }

        // Ends the scissor opened above; it sits after the finally block, so it runs whether
        // drawing returned normally or went through the catch.
        context.method_44380();
    }

    /**
     * Stretches the bubble by slicing dialog.png into a fixed top cap, a middle strip and a fixed
     * bottom cap, then draws the visible window of wrappedDialogText from dialogScrollOffset. At
     * the 116 maximum middleNeeded is 78, within the 79-row source strip, so the tiling loop draws
     * a single chunk for every height calculateBubbleHeight returns.
     */
    private void renderDialogBubble(class_332 context) {
        int dialogX = leftPos + 70;
        int dialogY = topPos + 20;
        int bubbleHeight = calculateBubbleHeight();
        int lineHeight = this.field_22793.field_2000 + 2;

        // --- 3-piece vertical stretch ---
        // Top cap + stretchable middle + bottom cap
        int middleNeeded = bubbleHeight - BUBBLE_TOP_CAP - BUBBLE_BOT_CAP;

        // 1. Top cap (tail + upper border — always at natural height)
        context.method_25290(TEXTURE_DIALOG, dialogX, dialogY, 0, 0, DIALOG_WIDTH, BUBBLE_TOP_CAP, 256, 256);

        // 2. Stretchable middle (tile in chunks that fit the actual UV region)
        int middleDrawn = 0;
        int middleY = dialogY + BUBBLE_TOP_CAP;
        while (middleDrawn < middleNeeded) {
            int chunk = Math.min(BUBBLE_MID_UV_H, middleNeeded - middleDrawn);
            context.method_25290(TEXTURE_DIALOG, dialogX, middleY + middleDrawn,
                0, BUBBLE_MID_UV_Y, DIALOG_WIDTH, chunk, 256, 256);
            middleDrawn += chunk;
        }

        // 3. Bottom cap (gradient fade + border + shadow — always at natural height)
        context.method_25290(TEXTURE_DIALOG, dialogX, middleY + middleDrawn,
            0, BUBBLE_BOT_UV_Y, DIALOG_WIDTH, BUBBLE_BOT_CAP, 256, 256);

        int textX = dialogX + 17; // Text padding inside the bubble
        int textStartY = dialogY + BUBBLE_TEXT_PAD_TOP;
        // Lines that fit between the paddings; at height 116 and a lineHeight of 11 that is 102 /
        // 11 = 9. The offset is clamped here as well as in the wheel handler.
        int maxLines = (bubbleHeight - BUBBLE_TEXT_PAD_TOP - BUBBLE_TEXT_PAD_BOT) / lineHeight;
        int totalLines = wrappedDialogText.size();
        int maxScroll = Math.max(0, totalLines - maxLines);
        dialogScrollOffset = Math.max(0, Math.min(dialogScrollOffset, maxScroll));

        // Scissor text area to bubble interior (above bottom cap fade)
        int scissorTop = dialogY + BUBBLE_TEXT_PAD_TOP;
        int scissorBottom = dialogY + bubbleHeight - BUBBLE_TEXT_PAD_BOT;
        context.method_44379(textX - 2, scissorTop, dialogX + DIALOG_WIDTH - 10, scissorBottom);
        int textY = textStartY;
        for (int i = dialogScrollOffset; i < Math.min(totalLines, dialogScrollOffset + maxLines); i++) {
            context.method_51439(this.field_22793, parseFormatted(wrappedDialogText.get(i)), textX, textY, 0x000000, false);
            textY += lineHeight;
        }
        context.method_44380();

        // Scroll indicators (right side of bubble interior)
        if (dialogScrollOffset < maxScroll) {
            context.method_51439(this.field_22793, class_2561.method_43470("§8▼"), dialogX + DIALOG_WIDTH - 20, scissorBottom - lineHeight, 0x666666, false);
        }
        if (dialogScrollOffset > 0) {
            context.method_51439(this.field_22793, class_2561.method_43470("§8▲"), dialogX + DIALOG_WIDTH - 20, scissorTop, 0x666666, false);
        }
    }

    /**
     * Only draws the icon; clicks on it are tested in method_25402 against closeBtnX and
     * closeBtnY.
     */
    private void renderCloseButton(class_332 context, int mouseX, int mouseY) {
        // The X button in configuration.png (x64 y38, size 10x10)
        context.method_25290(TEXTURE_CONFIG, closeBtnX, closeBtnY, CLOSE_BTN_U, CLOSE_BTN_V, CLOSE_BTN_SIZE, CLOSE_BTN_SIZE, 256, 256);
    }

    /**
     * Left clicks are tested first against the close icon, with 2 extra pixels of reach on its
     * right and bottom edges, then against the scrollbar track, where a click jumps the handle
     * under the cursor and starts a drag. Everything else goes on to super.method_25402.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Check close button click
            if (mouseX >= closeBtnX && mouseX <= closeBtnX + CLOSE_BTN_SIZE + 2
                && mouseY >= closeBtnY && mouseY <= closeBtnY + CLOSE_BTN_SIZE + 2) {
                // Play click sound
                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                }
                this.method_25419();
                return true;
            }
            // Scrollbar drag start
            int scrollableCount = getScrollableEntryCount();
            if (scrollableCount > MAX_VISIBLE_BUTTONS) {
                if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth &&
                    mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
                    isDraggingScrollbar = true;
                    updateScrollFromMouse(mouseY);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, even one outside the track.
        isDraggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * While dragging, each move sets the offset from the cursor's Y and consumes the event.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Over an overflowing bubble the wheel scrolls the text; otherwise it scrolls the button grid
     * by one row per unit and rebuilds it. verticalAmount is truncated to int, so a step under 1
     * does nothing, and a positive amount moves toward the top.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll dialog text if mouse is over the dialog bubble area
        int dialogX = leftPos + 70;
        int dialogY = topPos + 20;
        int bubbleHeight = calculateBubbleHeight();
        if (mouseX >= dialogX && mouseX <= dialogX + DIALOG_WIDTH &&
            mouseY >= dialogY && mouseY <= dialogY + bubbleHeight &&
            wrappedDialogText != null) {
            int lineHeight = this.field_22793.field_2000 + 2;
            int maxLines = (bubbleHeight - BUBBLE_TEXT_PAD_TOP - BUBBLE_TEXT_PAD_BOT) / lineHeight;
            int maxScroll = Math.max(0, wrappedDialogText.size() - maxLines);
            if (maxScroll > 0) {
                dialogScrollOffset = class_3532.method_15340(dialogScrollOffset - (int) verticalAmount, 0, maxScroll);
                return true;
            }
        }

        int scrollableCount = getScrollableEntryCount();
        if (scrollableCount > MAX_VISIBLE_BUTTONS) {
            int totalRows = (scrollableCount + 1) / 2;
            int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
            int newOffset = class_3532.method_15340(buttonScrollOffset - (int) verticalAmount, 0, maxScroll);
            if (newOffset != buttonScrollOffset) {
                buttonScrollOffset = newOffset;
                setupScreen();
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Counts grid items the way the builders do, so the scrollbar checks in drawing, clicking and
     * wheeling match the buttons shown. Only MENU_SELECTION and DIALOG_CHAIN_PAGE count; in chain
     * mode a trailing back option is left out when there are at least two options.
     */
    private int getScrollableEntryCount() {
        if (dialogData == null) return 0;
        if (currentMode == ScreenMode.MENU_SELECTION && dialogData.menuEntries != null) {
            return dialogData.menuEntries.size();
        }
        if (currentMode == ScreenMode.DIALOG_CHAIN_PAGE && dialogData.dialogChainPage != null
                && dialogData.dialogChainPage.options != null) {
            int count = dialogData.dialogChainPage.options.size();
            // Exclude BACK option if it has more than 1 option
            if (count > 1) {
                QuestDataClasses.DialogChainOptionData lastOpt = dialogData.dialogChainPage.options.get(count - 1);
                if (lastOpt.isBackButton) {
                    count--;
                }
            }
            return count;
        }
        return 0;
    }

    /**
     * Maps the cursor to an offset by centring the handle on it. With 6 rows, a 52-pixel handle
     * and a 78-pixel track the free travel is 26; a cursor 39 pixels below scrollbarY gives (39 -
     * 52 / 2) / 26 = 0.5, rounded to offset 1 of 2. setupScreen clears isDraggingScrollbar through
     * clearAllButtons, so the flag is saved and put back around the rebuild.
     */
    private void updateScrollFromMouse(double mouseY) {
        int scrollableCount = getScrollableEntryCount();
        if (scrollableCount <= MAX_VISIBLE_BUTTONS) return;
        int totalRows = (scrollableCount + 1) / 2;
        int maxScroll = Math.max(0, totalRows - MAX_VISIBLE_ROWS);
        if (maxScroll <= 0) return;
        float relativeY = (float) (mouseY - scrollbarY - scrollbarHeight / 2.0);
        float scrollableTrack = scrollbarTrackHeight - scrollbarHeight;
        float scrollRatio = class_3532.method_15363(relativeY / scrollableTrack, 0.0f, 1.0f);
        int newOffset = Math.round(scrollRatio * maxScroll);
        if (newOffset != buttonScrollOffset) {
            buttonScrollOffset = newOffset;
            boolean wasDragging = isDraggingScrollbar;
            setupScreen();
            isDraggingScrollbar = wasDragging;
        }
    }

    /**
     * Parse raw text containing Minecraft §-format codes into a colored Text component.
     * e.g. "§7○ §cDefeat],Brock. Caught]... §8>§e Pallet Town" → parsed with colors.
     */
    private static class_2561 parseFormatted(String raw) {
        // Splits before every § and after every § plus one character, so each code stands alone:
        // §aHi §bX becomes §a, Hi , §b and X. field_1070 resets the style, a code for which
        // method_543 is true replaces the style with itself alone, and any other code is added to
        // the current style. An unknown code character, or a lone § at the end, stays as literal
        // text.
        if (raw == null || raw.isEmpty()) return class_2561.method_43473();
        class_5250 result = class_2561.method_43473();
        // Split keeping delimiters
        String[] parts = raw.split("(?=§)|(?<=§.)");
        class_2583 currentStyle = class_2583.field_24360;
        for (String part : parts) {
            if (part.startsWith("§") && part.length() >= 2) {
                char code = part.charAt(1);
                class_124 fmt = class_124.method_544(code);
                if (fmt != null) {
                    if (fmt == class_124.field_1070) {
                        currentStyle = class_2583.field_24360;
                    } else if (fmt.method_543()) {
                        currentStyle = class_2583.field_24360.method_27706(fmt);
                    } else {
                        currentStyle = currentStyle.method_27706(fmt);
                    }
                    if (part.length() > 2) {
                        result.method_10852(class_2561.method_43470(part.substring(2)).method_10862(currentStyle));
                    }
                } else {
                    result.method_10852(class_2561.method_43470(part).method_10862(currentStyle));
                }
            } else {
                result.method_10852(class_2561.method_43470(part).method_10862(currentStyle));
            }
        }
        return result;
    }

    /**
     * Greedy word wrap per newline-separated paragraph, measuring each candidate line with
     * method_1727 against maxWidth. A single word wider than maxWidth gets a line of its own and
     * is not broken. Empty paragraphs become blank lines, and null or empty text gives an empty
     * list, which calculateBubbleHeight treats as the minimum bubble.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) return lines;

        String[] paragraphs = text.split("\n");
        for (String para : paragraphs) {
            if (para.isEmpty()) {
                lines.add("");
                continue;
            }
            StringBuilder currentLine = new StringBuilder();
            String[] words = para.split(" ");
            for (String word : words) {
                String test = currentLine.length() > 0 ? currentLine + " " + word : word;
                if (this.field_22793.method_1727(test) > maxWidth) {
                    if (currentLine.length() > 0) {
                        lines.add(currentLine.toString());
                        currentLine = new StringBuilder(word);
                    } else {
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

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape and the key matched by field_1822 both call method_25419 here.
        if (class_310.method_1551().field_1690.field_1822.method_1417(keyCode, scanCode) || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Disable default background - we render our own
    }

    /**
     * Request to go back to menu from the server.
     * Keeps the screen open.
     */
    private void requestBackToMenu() {
        // Send back to menu request to server
        ClientPlayNetworking.send(new QuestActionPayload("BACK_TO_MENU", "", "0", "", -1, npcUuid));
    }

    /**
     * Go back to menu client-side without closing.
     * Closes the screen instead when there is no menu to return to.
     */
    private void goBackToMenuClientSide() {
        // Same test as the back button in setupQuestDialogMode: a menu to return to needs at least
        // two entries.
        boolean hasMenu = dialogData != null && dialogData.menuEntries != null && dialogData.menuEntries.size() > 1;
        if (hasMenu) {
            showingAnswerOptions = false;
            buttonScrollOffset = 0;
            setupScreen();
        } else {
            this.method_25419();
        }
    }
}
