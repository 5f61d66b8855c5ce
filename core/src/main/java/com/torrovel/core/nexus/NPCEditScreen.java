/*
 * Client-side admin editor for one NPC's QuestNPCData, split into thirteen tabs chosen by
 * currentTab. Each build*Tab method creates widgets pre-filled from npcData, and the matching save
 * methods copy widget text back into npcData, which carries the edited values between rebuilds.
 * Tab switches, scroll steps, deletions and most toggles run clearTabContent (copy what it can,
 * then remove every tracked widget and drop its reference), then createTabButtons, then
 * rebuildTabContent, in that order. saveChanges runs every save method, prunes blank list entries
 * and sends npcData as JSON in an NPCUpdatePayload. Skin downloads and template saves or loads go
 * out as separate payloads.
 */
package com.torrovel.core.nexus;

import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.BonusReward;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.CommandReward;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.DaycareData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.DialogAssignment;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.DialogSet;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.ItemMarketData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.ModelType;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.MoveTutorData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.PokemonMarketData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.QuestAssignment;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.QuickAction;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.RewardItem;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.ShopData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.SkinData;
import com.torrovel.core.nexus.QuestDataClasses.QuestNPCData.TrainerData;
import com.torrovel.core.nexus.payloads.NPCUpdatePayload;
import com.torrovel.core.nexus.payloads.SkinDownloadRequestPayload;
import com.torrovel.core.nexus.payloads.TemplateActionPayload;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_7919;

/**
 * Admin screen for editing NPC configuration with tabs.
 */
@Environment(EnvType.CLIENT)
public class NPCEditScreen extends class_437 {

    /**
     * Shared Gson instance that saveChanges uses to serialise the whole npcData object into the
     * JSON string of NPCUpdatePayload, so the server receives the complete edited record rather
     * than a diff.
     */
    private static final Gson GSON = new Gson();

    /**
     * Panel size in GUI pixels. method_25426 centres the panel with these values, and
     * rebuildTabContent derives the content width 400 - 20 = 380 and the field width 370 from
     * SCREEN_WIDTH. renderTabLabels repeats 370 as a literal when it lines column headers up with
     * widgets, so a width change has to be mirrored there. SCREEN_HEIGHT places the bottom buttons
     * at topPos + 292.
     */
    private static final int SCREEN_WIDTH = 400;
    private static final int SCREEN_HEIGHT = 320;
    /**
     * The preview box is drawn left of the panel, starting at leftPos - 70 - 5. With a window 450
     * px wide, leftPos is 25 and the box starts at -50, partly off screen, while the panel itself
     * stays centred.
     */
    private static final int ENTITY_BOX_WIDTH = 70;
    private static final int ENTITY_BOX_GAP = 5;

    /**
     * Key sent with every payload (NPCUpdatePayload, SkinDownloadRequestPayload,
     * TemplateActionPayload), and shown on the General tab for copying.
     */
    private final String npcUuid;
    /**
     * World entity id, used only by renderEntityPreview. A negative value skips the lookup, and
     * the preview falls back to client.field_1724.
     */
    private final int entityId;
    /**
     * Edited in place: every save method writes into this object and saveChanges serialises it, so
     * any other holder of the same reference also sees edits that have not been sent yet.
     */
    private final QuestNPCData npcData;

    /**
     * Top-left corner of the panel, set in method_25426. Every widget and fill position in this
     * screen is an offset from these two values.
     */
    private int leftPos;
    private int topPos;

    /**
     * Pending model choice from the Skin tab's Normal/Slim buttons. It survives rebuilds because
     * it is a plain field, but it reaches npcData (modelType and skin.slim) only in saveChanges.
     */
    private ModelType selectedModelType;

    // Tab system
    private int currentTab = 0;
    /**
     * Tab glyphs. The array index is the value stored in currentTab, and it must stay aligned with
     * TAB_TOOLTIPS and with the case numbers in rebuildTabContent, renderTabLabels and
     * method_25401. With 13 entries the strip is 13 * 22 = 286 px wide.
     */
    private static final String[] TAB_NAMES = {
        "✎", "♦", "✦", "✉", "☰", "⚡", "⚔", "★", "♥", "$", "⚖", "◓", "⚜"
    };
    /**
     * Tooltip text for each tab, read by index alongside TAB_NAMES in createTabButtons.
     */
    private static final String[] TAB_TOOLTIPS = {
        "General", "Skin", "Quests", "Dialog Assignments", "Dialogs", "Quick Actions", "Battle", "Rewards",
        "Daycare", "Shop", "Item Market", "Pokemon Market", "Move Tutor"
    };
    /**
     * Widgets of the tab strip. clearTabContent removes each of them from the screen before
     * createTabButtons adds a fresh set with the new highlight.
     */
    private List<class_4185> tabButtons = new ArrayList<>();
    /**
     * Every button created by a build method or helper goes into this list so that clearTabContent
     * can remove it. A button added to the screen but not to this list would survive rebuilds and
     * pile up under its replacement.
     */
    private List<class_4185> contentButtons = new ArrayList<>();
    /**
     * Same role as contentButtons, for text fields. createTextField adds to it automatically;
     * fields built directly with new class_342(...) are added by hand.
     */
    private List<class_342> textFields = new ArrayList<>();

    // General tab fields
    private class_342 nameField;
    /**
     * General-tab references are set while that tab is built and set back to null by
     * clearTabContent after their text is copied. The save code tests them for null to tell
     * whether the tab is on screen.
     */
    private class_342 identifierField;
    private class_342 templateNameField;
    private class_342 visibilityPrereqField;
    private class_342 visibilityAntiPrereqField;

    // Skin tab fields
    private class_342 skinFileField;
    private class_342 playerNameField;
    private class_342 urlField;
    private class_342 saveAsField;
    /**
     * Skin download status line, drawn by renderTabLabels on the Skin tab. It is plain state
     * rather than a widget, so it persists across rebuilds and tab switches. The download buttons
     * set it to a yellow 'Downloading...', and onSkinDownloadResult replaces it.
     */
    private String skinStatusText = "";
    private int skinStatusColor = 0xFFFFFF;

    // Quest tab fields
    private List<class_342> questChainFields = new ArrayList<>();
    /**
     * Parallel to questChainFields: entry i is visible row i, which edits npcData.questAssignments
     * at index i + questAssignmentScrollOffset.
     */
    private List<class_342> questStepsFields = new ArrayList<>();
    private int questAssignmentScrollOffset = 0;
    /**
     * Largest allowed questAssignmentScrollOffset. buildQuestsTab and deleteQuestAssignment
     * recompute it; method_25401 and the scroll thumb in renderTabLabels read it.
     */
    private int questMaxScroll = 0;
    /**
     * Quest rows built per page. At 20 px each they fill the 220 px scroll track.
     */
    private static final int MAX_VISIBLE_ASSIGNMENTS = 11;

    // Dialog tab fields
    private class_342 greetingField;
    private class_342 idleField;
    private class_342 stepTalkField;
    private class_342 stepInProgressField;
    private class_342 stepCompleteField;

    // Dialog Assignments tab fields
    private List<class_342> dialogChainIdFields = new ArrayList<>();
    /**
     * The five dialog-assignment lists are index-parallel: slot i in each list belongs to
     * npcData.dialogAssignments at i + dialogAssignmentScrollOffset.
     */
    private List<class_342> dialogPriorityFields = new ArrayList<>();
    private List<class_342> dialogLabelFields = new ArrayList<>();
    private List<class_342> dialogPrereqFields = new ArrayList<>();
    private List<class_342> dialogAntiPrereqFields = new ArrayList<>();
    private int dialogAssignmentScrollOffset = 0;
    /**
     * Slots per page. Each slot is 56 px tall (a row of label, chain and priority, then a row of
     * prerequisite fields), so four slots use 224 px.
     */
    private static final int MAX_VISIBLE_DIALOG_ASSIGNMENTS = 4;

    // Quick Actions tab fields
    private List<class_342> actionLabelFields = new ArrayList<>();
    /**
     * Six index-parallel lists holding one widget per visible quick-action slot, mapped to
     * npcData.quickActions at i + actionScrollOffset.
     */
    private List<class_342> actionCommandFields = new ArrayList<>();
    private List<class_342> actionPriorityFields = new ArrayList<>();
    private List<class_342> actionCooldownFields = new ArrayList<>();
    private List<class_342> actionPrereqFields = new ArrayList<>();
    private List<class_342> actionAntiPrereqFields = new ArrayList<>();
    private int actionScrollOffset = 0;
    /**
     * Four 56 px slots per page, the same geometry as the dialog-assignment tab.
     */
    private static final int MAX_VISIBLE_ACTIONS = 4;

    // Battle tab fields
    private class_342 trainerFileField;
    /**
     * Battle widgets are created only for the sections that buildBattleSection has scrolled into
     * view. saveBattleFieldsToData writes a value for each field whose reference is set.
     */
    private class_342 levelLimitField;
    private class_342 forcedLevelField;
    private class_342 levelCeilingField;
    private class_342 winningMoneyField;
    private class_342 winningMoneyFirstBonusField;
    private class_342 teamSizeLimitField;
    private class_342 cooldownSecsField;
    private class_342 losRangeField;
    private class_342 dialogOptionLabelField;
    private class_342 battleMusicField;
    private class_342 npcLeagueBadgeField;
    private class_342 confirmMessageField;
    private class_342 confirmYesField;
    private class_342 confirmNoField;
    private class_342 battlePrereqField;
    private class_342 battleAntiPrereqField;

    // Scroll state for battle tab
    private int battleScrollOffset = 0;
    /**
     * Each battle section takes 28 px. A section's label is drawn at its slot top and its widgets
     * 10 px lower.
     */
    private static final int BATTLE_SECTION_H = 28;
    /**
     * Sections shown per page: 8 * 28 = 224 px of track.
     */
    private static final int BATTLE_VIS_SECTIONS = 8;
    /**
     * Must equal the number of cases in buildBattleSection and the length of battleLabels in
     * renderTabLabels. With 8 visible, the scroll offset runs from 0 to 10.
     */
    private static final int BATTLE_TOTAL_SECTIONS = 18;

    // Rewards tab fields
    private int rewardSubTab = 0; // 0=Win, 1=Lose, 2=Items, 3=Bonus Pool
    /**
     * Reward row widgets whose meaning depends on rewardSubTab: A holds the command text (Win,
     * Lose) or the item id (Items, Bonus), B the count and C the bonus weight. Row i maps to list
     * index i + rewardScrollOffset. saveRewardFieldsToData treats an empty A list as nothing to
     * save.
     */
    private List<class_342> rewardFieldsA = new ArrayList<>();
    private List<class_342> rewardFieldsB = new ArrayList<>();
    private List<class_342> rewardFieldsC = new ArrayList<>();
    /**
     * Shared by all four reward sub-tabs. It is reset to 0 on every sub-tab switch, so one list's
     * position is not applied to another.
     */
    private int rewardScrollOffset = 0;
    private static final int MAX_VISIBLE_REWARD_ROWS = 11;
    /**
     * Exists only on the Bonus sub-tab. saveRewardFieldsToData reads it whenever it is non-null
     * and stores at least 1.
     */
    private class_342 bonusPicksField;

    // Scroll track positions
    private int battleScrollTrackX, battleScrollTrackY, battleScrollTrackH;
    /**
     * Scroll-track rectangles are computed while a tab is built and read back during rendering, so
     * renderTabLabels draws each track beside the rows as they were laid out.
     */
    private int questScrollTrackX, questScrollTrackY, questScrollTrackH;
    private int dialogScrollTrackX, dialogScrollTrackY, dialogScrollTrackH;
    private int actionScrollTrackX, actionScrollTrackY, actionScrollTrackH;
    private int rewardScrollTrackX, rewardScrollTrackY, rewardScrollTrackH;

    // Shop tab fields
    private class_342 shopBuyIdField;
    private class_342 shopSellIdField;
    private class_342 shopLabelField;
    private class_342 shopPriorityField;
    private class_342 shopSellPrereqField;
    private class_342 shopPrereqField;
    private class_342 shopAntiPrereqField;

    // Item Market tab fields
    private class_342 ahLabelField;
    private class_342 ahPriorityField;
    private class_342 ahPrereqField;
    private class_342 ahAntiPrereqField;
    /**
     * Local copy of the Item Market enabled flag. The toggle button only flips this flag and
     * relabels itself; saveItemMarketFieldsToData copies it into npcData.
     */
    private boolean ahEnabled = false;
    /**
     * Label y positions recorded by buildItemMarketTab for renderTabLabels. Indices 0 to 2 are
     * written; the fourth slot is not.
     */
    private int[] ahLabelY = new int[4];

    // Pokemon Market tab fields
    private class_342 pmLabelField;
    private class_342 pmPriorityField;
    private class_342 pmPrereqField;
    private class_342 pmAntiPrereqField;
    /**
     * Enabled flag for the tab at index 11, handled the same way as ahEnabled.
     */
    private boolean pmEnabled = false;
    private int[] pmLabelY = new int[4];

    // Move Tutor tab fields
    private class_342 mtLabelField;
    private class_342 mtPriorityField;
    private class_342 mtPrereqField;
    private class_342 mtAntiPrereqField;
    private boolean mtEnabled = false;
    /**
     * mtLabelY fills all four slots; the last holds the y of the line noting that pricing is
     * global.
     */
    private int[] mtLabelY = new int[4];

    // Daycare tab fields
    private class_342 daycareSpawnXField;
    private class_342 daycareSpawnYField;
    private class_342 daycareSpawnZField;
    private class_342 daycareRadiusField;
    private class_342 daycareMinTicksField;
    private class_342 daycareMaxTicksField;
    private class_342 daycareSlotsField;
    private class_342 daycareWorldField;
    private class_342 daycarePrereqField;
    private class_342 daycareAntiPrereqField;
    /**
     * Daycare toggle states, loaded from npcData.daycare (or defaults) when the tab is built and
     * copied back by saveDaycareFieldsToData. The toggle buttons change only these flags and their
     * own labels, without a rebuild.
     */
    private boolean daycareEnabled = false;
    private boolean daycareSpawnVisual = false;
    /**
     * Written with absolute screen y values by buildDaycareTab. renderTabLabels draws each row
     * label at these positions, 10 px above its fields.
     */
    private int[] daycareLabelY = new int[6]; // y positions for 6 rows

    /**
     * Takes the NPC's UUID string, the entity id for the preview and the data to edit. The title
     * concatenates npcData.name, so a null name shows as 'Edit NPC: null'.
     */
    public NPCEditScreen(String npcUuid, int entityId, QuestNPCData npcData) {
        super(class_2561.method_43470("Edit NPC: " + npcData.name));
        this.npcUuid = npcUuid;
        this.entityId = entityId;
        this.npcData = npcData;
        // A missing model type is treated as NORMAL. saveChanges writes this choice back, so a
        // null modelType becomes an explicit NORMAL on the first save.
        this.selectedModelType = npcData.modelType != null ? npcData.modelType : ModelType.NORMAL;
    }

    /**
     * Widget creation for the screen. Tab buttons and tab content are created before the three
     * bottom buttons. The bottom buttons are not put in any tracking list, so clearTabContent
     * leaves them in place across tab rebuilds.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Center the screen
        this.leftPos = (this.field_22789 - SCREEN_WIDTH) / 2;
        // Centres the panel. With field_22789 = 640 and field_22790 = 360, leftPos = (640 - 400) /
        // 2 = 120 and topPos = (360 - 320) / 2 = 20. A window smaller than the panel gives
        // negative values.
        this.topPos = (this.field_22790 - SCREEN_HEIGHT) / 2;

        // Create tab buttons
        createTabButtons();

        // Create content for current tab
        rebuildTabContent();

        // Action buttons at bottom - split layout: Save (left) and Cancel (right)
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Save").method_27692(class_124.field_1060),
                button -> {
                    // Saves and keeps the screen open. The 'Saved!' label stays, since tab
                    // rebuilds do not recreate the bottom buttons.
                    saveChanges();
                    button.method_25355(class_2561.method_43470("Saved!").method_27692(class_124.field_1077));
                })
                .method_46434(leftPos + 5, topPos + SCREEN_HEIGHT - 28, 55, 20)
                .method_46431());

        // Save & Close - saves and closes editor
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Save & Close"),
                button -> {
                    // Save & Close sends first and then calls method_25419, so the
                    // NPCUpdatePayload is sent before the screen closes.
                    saveChanges();
                    method_25419();
                })
                .method_46434(leftPos + 65, topPos + SCREEN_HEIGHT - 28, 80, 20)
                .method_46431());

        // Cancel closes without calling any save method. Edits already copied into npcData by tab
        // switches are not sent unless an earlier Save sent them.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Cancel"),
                button -> method_25419())
                .method_46434(leftPos + SCREEN_WIDTH - 65, topPos + SCREEN_HEIGHT - 28, 60, 20)
                .method_46431());
    }

    /**
     * Creates one 20x18 button per tab, centred: 13 * 22 = 286 px in total, so the first button
     * sits at leftPos + (400 - 286) / 2 = leftPos + 57. The list is cleared but the old widgets
     * are not removed here, so callers run clearTabContent first or the old strip stays on screen
     * under the new one.
     */
    private void createTabButtons() {
        tabButtons.clear();

        // Calculate tab button layout (small icons)
        int tabWidth = 20;
        int tabY = topPos + 8;
        int totalTabWidth = TAB_NAMES.length * (tabWidth + 2);
        int startX = leftPos + (SCREEN_WIDTH - totalTabWidth) / 2;

        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int tabIndex = i;
            String tabName = TAB_NAMES[i];
            // The selected tab's glyph is prefixed with §e. Because the highlight is baked into
            // the label, the strip is recreated after every currentTab change.
            boolean isSelected = currentTab == i;
            class_4185 tabBtn = class_4185.method_46430(
                    class_2561.method_43470(isSelected ? "§e" + tabName : tabName),
                    button -> {
                        // Save current tab data before switching
                        saveQuestAssignmentsFromFields();
                        // clearTabContent does not copy quest rows, dialog-assignment rows or
                        // quick-action rows, so those three saves must happen here, while their
                        // field lists still hold the visible widgets. The remaining saves are
                        // repeated inside clearTabContent and simply write the same values again.
                        saveDialogAssignmentsFromFields();
                        saveQuickActionsFromFields();
                        saveBattleFieldsToData();
                        saveRewardFieldsToData();
                        saveShopFieldsToData();
                        saveItemMarketFieldsToData();
                        savePokemonMarketFieldsToData();
                        saveMoveTutorFieldsToData();
                        // currentTab must change before createTabButtons runs, so the new strip
                        // highlights the destination tab, and before rebuildTabContent, which
                        // switches on it.
                        currentTab = tabIndex;
                        clearTabContent();
                        createTabButtons();
                        rebuildTabContent();
                    })
                    .method_46434(startX + i * (tabWidth + 2), tabY, tabWidth, 18)
                    .method_46431();
            tabBtn.method_47400(class_7919.method_47407(class_2561.method_43470(TAB_TOOLTIPS[i])));
            tabButtons.add(tabBtn);
            this.method_37063(tabBtn);
        }
    }

    /**
     * Shared teardown used by every rebuild path. It first copies the General, Skin and Dialogs
     * text and the battle, reward, daycare, shop, market and tutor sections into npcData, then
     * removes all tracked widgets and drops the references. Row lists for quests, dialog
     * assignments and quick actions are not saved here, so callers that need them saved call the
     * matching save method first.
     */
    private void clearTabContent() {
        // Save current tab data before removing widgets
        if (nameField != null) {
            // An empty name field is written through here, whereas saveChanges keeps the old name
            // when the field is empty.
            npcData.name = nameField.method_1882();
        }
        // Identifier is a plain string — trim whitespace only.
        if (identifierField != null) {
            npcData.identifier = identifierField.method_1882().trim();
        }
        // Visibility gate
        if (visibilityPrereqField != null) {
            // The visibility text goes through PrereqFormat.parse, the reverse of the serialize
            // call that filled the field in buildGeneralTab.
            npcData.visibilityPrerequisites = PrereqFormat.parse(visibilityPrereqField.method_1882());
        }
        if (visibilityAntiPrereqField != null) {
            npcData.visibilityAntiPrerequisites = PrereqFormat.parse(visibilityAntiPrereqField.method_1882());
        }
        if (skinFileField != null) {
            // SkinData is created on demand, so a file typed for an NPC without skin data is kept.
            if (npcData.skin == null) npcData.skin = new SkinData();
            npcData.skin.file = skinFileField.method_1882().trim();
        }
        // Dialog tab fields
        if (greetingField != null && npcData.dialogs != null) {
            // Each dialog line is copied only when npcData.dialogs exists. buildDialogsTab creates
            // it whenever the Dialogs tab is shown, so these checks pass whenever the fields were
            // built.
            npcData.dialogs.greeting = greetingField.method_1882();
        }
        if (idleField != null && npcData.dialogs != null) {
            npcData.dialogs.idle = idleField.method_1882();
        }
        if (stepTalkField != null && npcData.dialogs != null) {
            npcData.dialogs.stepTalk = stepTalkField.method_1882();
        }
        if (stepInProgressField != null && npcData.dialogs != null) {
            npcData.dialogs.stepInProgress = stepInProgressField.method_1882();
        }
        if (stepCompleteField != null && npcData.dialogs != null) {
            npcData.dialogs.stepComplete = stepCompleteField.method_1882();
        }
        // Battle fields
        saveBattleFieldsToData();
        // Reward fields
        saveRewardFieldsToData();
        // Daycare, shop and market fields
        saveDaycareFieldsToData();
        // Each of these returns early, or skips a value, when its tab's widget reference is null,
        // so sections that were never built are left as they were.
        saveShopFieldsToData();
        saveItemMarketFieldsToData();
        savePokemonMarketFieldsToData();
        saveMoveTutorFieldsToData();

        // Removal comes only after all the copying above, because the save methods read text from
        // these same widgets.
        for (class_4185 btn : contentButtons) {
            method_37066(btn);
        }
        contentButtons.clear();

        for (class_342 field : textFields) {
            method_37066(field);
        }
        textFields.clear();

        // Also remove tab buttons
        for (class_4185 btn : tabButtons) {
            // Tab buttons are removed too, so createTabButtons can recreate the strip with the new
            // highlight. The three bottom buttons are not tracked and stay.
            method_37066(btn);
        }
        tabButtons.clear();

        // Reset all fields
        nameField = null;
        // Nulling the references is what makes the null checks in the save methods mean the tab is
        // not built. The shop, market and tutor saves return early once their first field is null.
        identifierField = null;
        templateNameField = null;
        visibilityPrereqField = null;
        visibilityAntiPrereqField = null;
        skinFileField = null;
        playerNameField = null;
        urlField = null;
        saveAsField = null;
        // With the quest lists empty, saveQuestAssignmentsFromFields loops zero times until
        // buildQuestsTab fills them again. The same holds for the dialog-label and action-label
        // lists cleared below, which drive the loops of their save methods.
        questChainFields.clear();
        questStepsFields.clear();
        greetingField = null;
        idleField = null;
        stepTalkField = null;
        stepInProgressField = null;
        stepCompleteField = null;
        dialogChainIdFields.clear();
        dialogPriorityFields.clear();
        dialogLabelFields.clear();
        actionLabelFields.clear();
        actionCommandFields.clear();
        actionPriorityFields.clear();
        actionCooldownFields.clear();
        actionPrereqFields.clear();
        actionAntiPrereqFields.clear();
        trainerFileField = null;
        levelLimitField = null;
        forcedLevelField = null;
        levelCeilingField = null;
        winningMoneyField = null;
        winningMoneyFirstBonusField = null;
        teamSizeLimitField = null;
        cooldownSecsField = null;
        losRangeField = null;
        dialogOptionLabelField = null;
        battleMusicField = null;
        npcLeagueBadgeField = null;
        battlePrereqField = null;
        battleAntiPrereqField = null;
        rewardFieldsA.clear();
        rewardFieldsB.clear();
        rewardFieldsC.clear();
        bonusPicksField = null;
        shopBuyIdField = null;
        shopSellIdField = null;
        shopLabelField = null;
        shopPriorityField = null;
        shopSellPrereqField = null;
        shopPrereqField = null;
        shopAntiPrereqField = null;
        ahLabelField = null;
        ahPriorityField = null;
        ahPrereqField = null;
        ahAntiPrereqField = null;
        pmLabelField = null;
        pmPriorityField = null;
        pmPrereqField = null;
        pmAntiPrereqField = null;
        mtLabelField = null;
        mtPriorityField = null;
        mtPrereqField = null;
        mtAntiPrereqField = null;
    }

    private void rebuildTabContent() {
        // The content origin is leftPos + 10, topPos + 35, with a field width of 370.
        // renderTabLabels receives the same point (contentX + 5, contentY + 5 from method_25394),
        // so the y offsets used when building a tab and when drawing its labels refer to one
        // origin.
        int contentX = leftPos + 10;
        int contentY = topPos + 35;
        int contentWidth = SCREEN_WIDTH - 20;
        int fieldWidth = contentWidth - 10;

        // Each case builds only the active tab's widgets; the other tabs' data waits in npcData
        // until their tab is opened.
        switch (currentTab) {
            case 0: // General - Name, ID, Templates
                buildGeneralTab(contentX, contentY, fieldWidth);
                break;
            case 1: // Skin
                buildSkinTab(contentX, contentY, fieldWidth);
                break;
            case 2: // Quests
                buildQuestsTab(contentX, contentY, fieldWidth);
                break;
            case 3: // Dialog Assignments
                buildDialogAssignmentsTab(contentX, contentY, fieldWidth);
                break;
            case 4: // Dialogs (Standard)
                buildDialogsTab(contentX, contentY, fieldWidth);
                break;
            case 5: // Quick Actions
                buildActionsTab(contentX, contentY, fieldWidth);
                break;
            case 6: // Battle
                buildBattleTab(contentX, contentY, fieldWidth);
                break;
            case 7: // Rewards
                buildRewardsTab(contentX, contentY, fieldWidth);
                break;
            case 8: // Daycare
                buildDaycareTab(contentX, contentY, fieldWidth);
                break;
            case 9: // Shop
                buildShopTab(contentX, contentY, fieldWidth);
                break;
            case 10: // Item Market
                buildItemMarketTab(contentX, contentY, fieldWidth);
                break;
            case 11: // Pokemon Market
                buildPokemonMarketTab(contentX, contentY, fieldWidth);
                break;
            case 12: // Move Tutor
                buildMoveTutorTab(contentX, contentY, fieldWidth);
                break;
        }
    }

    private void buildGeneralTab(int x, int y, int fieldWidth) {
        // Name field
        nameField = new class_342(field_22793, x, y + 18, fieldWidth, 16, class_2561.method_43470("Name"));
        // Name field at y + 18, under the 'Name:' label drawn at y + 8. The layout continues with
        // colours at y + 48, the identifier at y + 85, the template row at y + 115, the UUID line
        // at y + 135 and the visibility fields at y + 175 and y + 205.
        nameField.method_1880(64);
        // A null name shows as an empty field. Because clearTabContent copies this text back,
        // opening the tab with a null name stores an empty string on the next rebuild.
        nameField.method_1852(npcData.name != null ? npcData.name : "");
        textFields.add(nameField);
        method_37063(nameField);

        // Color palette - two rows of color buttons
        int colorY = y + 48;
        // Swatches are 12 px squares with 1 px gaps, so each row of eight spans 8 * 13 = 104 px.
        int colorBtnSize = 12;
        int colorSpacing = 1;

        // Sixteen pairs: element 0 is the § code inserted into the name, and element 1 is the key
        // passed to getColorFromCode for the swatch colour. The first eight go in row one, the
        // rest in row two.
        String[][] colors = {
            // Row 1: dark colors
            {"§0", "0"}, {"§1", "1"}, {"§2", "2"}, {"§3", "3"},
            {"§4", "4"}, {"§5", "5"}, {"§6", "6"}, {"§7", "7"},
            // Row 2: bright colors
            {"§8", "8"}, {"§9", "9"}, {"§a", "a"}, {"§b", "b"},
            {"§c", "c"}, {"§d", "d"}, {"§e", "e"}, {"§f", "f"}
        };

        // First row of colors
        for (int i = 0; i < 8; i++) {
            // Copied into final locals so that each button's lambda keeps its own code rather than
            // the loop variable.
            final String colorCode = colors[i][0];
            final String colorChar = colors[i][1];
            class_4185 colorBtn = class_4185.method_46430(
                    class_2561.method_43470("■").method_27694(style -> style.method_36139(getColorFromCode(colorChar))),
                    btn -> {
                        // Strip any existing color+format codes from the name
                        String currentName = nameField.method_1882();
                        // Strips every leading two-character § pair, colour or format, before
                        // prefixing the new colour. For example, '§a§lBob' becomes 'Bob' and then
                        // '§cBob' with the red swatch, so picking a colour also drops a leading
                        // bold or italic code.
                        while (currentName.startsWith("§") && currentName.length() >= 2) {
                            currentName = currentName.substring(2);
                        }
                        nameField.method_1852(colorCode + currentName);
                    })
                    .method_46434(x + i * (colorBtnSize + colorSpacing), colorY, colorBtnSize, colorBtnSize)
                    .method_46431();
            contentButtons.add(colorBtn);
            method_37063(colorBtn);
        }

        // Second row of colors
        int row2Y = colorY + colorBtnSize + colorSpacing;
        // The second row sits at row2Y = colorY + 13 and uses colors[8..15]; its buttons behave
        // exactly like row one's.
        for (int i = 0; i < 8; i++) {
            final String colorCode = colors[i + 8][0];
            final String colorChar = colors[i + 8][1];
            class_4185 colorBtn = class_4185.method_46430(
                    class_2561.method_43470("■").method_27694(style -> style.method_36139(getColorFromCode(colorChar))),
                    btn -> {
                        // Strip any existing color+format codes from the name
                        String currentName = nameField.method_1882();
                        while (currentName.startsWith("§") && currentName.length() >= 2) {
                            currentName = currentName.substring(2);
                        }
                        nameField.method_1852(colorCode + currentName);
                    })
                    .method_46434(x + i * (colorBtnSize + colorSpacing), row2Y, colorBtnSize, colorBtnSize)
                    .method_46431();
            contentButtons.add(colorBtn);
            method_37063(colorBtn);
        }

        // Format buttons (bold, italic) next to the color row 2
        int formatX = x + 8 * (colorBtnSize + colorSpacing) + 4;

        // Bold button
        class_4185 boldBtn = class_4185.method_46430(
                class_2561.method_43470("B").method_27692(class_124.field_1067),
                btn -> {
                    // Bold is inserted only once: if '§l' appears anywhere in the name, the click
                    // does nothing.
                    String current = nameField.method_1882();
                    if (!current.contains("§l")) {
                        int insertPos = 0;
                        // Skip color code if present
                        if (current.startsWith("§") && current.length() >= 2) {
                            // The first pair is skipped whatever its letter, so a leading format
                            // code is treated like a colour code here; '§oBob' becomes '§o§lBob'.
                            insertPos = 2;
                        }
                        // Skip existing valid format codes consecutively
                        while (insertPos + 1 < current.length() && current.charAt(insertPos) == '§' && "lonmk".indexOf(current.charAt(insertPos + 1)) >= 0) {
                            // Each following format pair from 'lonmk' is then skipped, so the new
                            // code lands after the existing ones. '§c§oBob' gives insertPos 4 and
                            // the result '§c§o§lBob'.
                            insertPos += 2;
                        }
                        current = current.substring(0, insertPos) + "§l" + current.substring(insertPos);
                        nameField.method_1852(current);
                    }
                })
                .method_46434(formatX, row2Y, 16, colorBtnSize)
                .method_46431();
        // Bold sits at formatX = x + 8 * 13 + 4 = x + 108 on the second colour row. Italic is 18
        // px to its right and the reset button 36 px; each is 16 px wide.
        contentButtons.add(boldBtn);
        method_37063(boldBtn);

        // Italic button
        class_4185 italicBtn = class_4185.method_46430(
                class_2561.method_43470("I").method_27692(class_124.field_1056),
                btn -> {
                    String current = nameField.method_1882();
                    // Italic follows the same insertion rule as bold, with '§o': 'Bob' becomes
                    // '§oBob', and '§a§lBob' becomes '§a§l§oBob'.
                    if (!current.contains("§o")) {
                        int insertPos = 0;
                        // Skip color code if present
                        if (current.startsWith("§") && current.length() >= 2) {
                            insertPos = 2;
                        }
                        // Skip existing valid format codes consecutively
                        while (insertPos + 1 < current.length() && current.charAt(insertPos) == '§' && "lonmk".indexOf(current.charAt(insertPos + 1)) >= 0) {
                            insertPos += 2;
                        }
                        current = current.substring(0, insertPos) + "§o" + current.substring(insertPos);
                        nameField.method_1852(current);
                    }
                })
                .method_46434(formatX + 18, row2Y, 16, colorBtnSize)
                .method_46431();
        contentButtons.add(italicBtn);
        method_37063(italicBtn);

        // Reset button - removes all formatting codes
        class_4185 clearBtn = class_4185.method_46430(
                class_2561.method_43470("X").method_27692(class_124.field_1061),
                btn -> {
                    String current = nameField.method_1882();
                    // Strip all §X codes (colors and formats)
                    String stripped = current.replaceAll("§[0-9a-fklmnor]", "");
                    // Only codes matching § followed by 0-9, a-f, k-o or r are removed, so
                    // '§c§lBob' becomes 'Bob'. A § followed by any other character is left in
                    // place.
                    nameField.method_1852(stripped);
                })
                .method_46434(formatX + 36, row2Y, 16, colorBtnSize)
                .method_46431();
        contentButtons.add(clearBtn);
        method_37063(clearBtn);

        // Identifier field
        identifierField = new class_342(field_22793, x, y + 85, fieldWidth, 16, class_2561.method_43470("ID"));
        // Identifier field at y + 85, below its label at y + 75. clearTabContent trims the text
        // when copying it back.
        identifierField.method_1880(64);
        identifierField.method_1852(npcData.identifier != null ? npcData.identifier : "");
        textFields.add(identifierField);
        method_37063(identifierField);

        // templateY is the label row; the field and its two buttons sit 10 px lower.
        int templateY = y + 105;

        // Template name field with Save/Load buttons on same row
        int templateFieldWidth = fieldWidth - 86;
        // The template field is 370 - 86 = 284 px wide, leaving room for Save at x + 286 and Load
        // at x + 328, each 40 px. It is not pre-filled, and its text is never copied into npcData.
        templateNameField = new class_342(field_22793, x, templateY + 10, templateFieldWidth, 16, class_2561.method_43470("Template"));
        templateNameField.method_1880(64);
        textFields.add(templateNameField);
        method_37063(templateNameField);

        // Save button - saves NPC to template with confirmation
        class_4185 saveTemplateBtn = class_4185.method_46430(
                class_2561.method_43470("Save"),
                btn -> {
                    // Saving to a template takes two clicks. The first click, with a non-empty
                    // name, only relabels the button; the second, detected by comparing the
                    // current label text, performs the save. A rebuild recreates the button with
                    // its plain label, which cancels a pending confirmation.
                    String name = templateNameField.method_1882().trim();
                    // A blank name ignores the click entirely, without starting a confirmation.
                    if (name.isEmpty()) return;
                    if (!"§cConfirm Save?".equals(btn.method_25369().getString())) {
                        btn.method_25355(class_2561.method_43470("§cConfirm Save?"));
                        return;
                    }
                    btn.method_25355(class_2561.method_43470("Save"));
                    // saveChanges runs before the template action, so the NPCUpdatePayload
                    // carrying the current edits is sent ahead of the SAVE request.
                    saveChanges();
                    ClientPlayNetworking.send(new TemplateActionPayload(npcUuid, "SAVE", name));
                })
                .method_46434(x + templateFieldWidth + 2, templateY + 10, 40, 16)
                .method_46431();
        contentButtons.add(saveTemplateBtn);
        method_37063(saveTemplateBtn);

        // Load button - loads NPC from template with confirmation
        class_4185 loadTemplateBtn = class_4185.method_46430(
                class_2561.method_43470("Load"),
                btn -> {
                    // Load uses the same two-click confirmation and also sends the current edits
                    // first. This screen only sends the LOAD request; it does not apply the
                    // template itself.
                    String name = templateNameField.method_1882().trim();
                    if (name.isEmpty()) return;
                    if (!"§cConfirm Load?".equals(btn.method_25369().getString())) {
                        btn.method_25355(class_2561.method_43470("§cConfirm Load?"));
                        return;
                    }
                    btn.method_25355(class_2561.method_43470("Load"));
                    saveChanges();
                    ClientPlayNetworking.send(new TemplateActionPayload(npcUuid, "LOAD", name));
                })
                .method_46434(x + templateFieldWidth + 44, templateY + 10, 40, 16)
                .method_46431();
        contentButtons.add(loadTemplateBtn);
        method_37063(loadTemplateBtn);

        // NPC UUID at bottom - copyable (click "Copy" to copy to clipboard)
        int infoY = templateY + 30;
        // Copy button at the start of the UUID line. renderTabLabels draws the UUID text at x +
        // 34, just past this 30 px button.
        class_4185 copyUuidBtn = class_4185.method_46430(
                class_2561.method_43470("Copy"),
                btn -> {
                    // Hands npcUuid to method_1455 on the client's field_1774, then relabels the
                    // button 'OK!' until the next rebuild.
                    class_310.method_1551().field_1774.method_1455(npcUuid);
                    btn.method_25355(class_2561.method_43470("OK!").method_27692(class_124.field_1077));
                })
                .method_46434(x, infoY, 30, 12)
                .method_46431();
        contentButtons.add(copyUuidBtn);
        method_37063(copyUuidBtn);

        // Visibility gate: prerequisites and anti-prerequisites in the unified prereq format.
        visibilityPrereqField = new class_342(field_22793, x, y + 175, fieldWidth, 16, class_2561.method_43470("VisPrereq"));
        // Visibility prerequisites are shown in PrereqFormat's text form, with method_1880 given
        // 256 rather than the 64 used for names. Labels for both visibility fields are drawn 10 px
        // above, at y + 165 and y + 195.
        visibilityPrereqField.method_1880(256);
        visibilityPrereqField.method_1852(PrereqFormat.serialize(npcData.visibilityPrerequisites));
        visibilityPrereqField.method_47404(class_2561.method_43470("chain_id, badge:slot, caught:10, ...").method_27692(class_124.field_1080));
        textFields.add(visibilityPrereqField);
        method_37063(visibilityPrereqField);

        visibilityAntiPrereqField = new class_342(field_22793, x, y + 205, fieldWidth, 16, class_2561.method_43470("VisAntiPrereq"));
        visibilityAntiPrereqField.method_1880(256);
        visibilityAntiPrereqField.method_1852(PrereqFormat.serialize(npcData.visibilityAntiPrerequisites));
        visibilityAntiPrereqField.method_47404(class_2561.method_43470("chain_id, badge:slot, ...").method_27692(class_124.field_1080));
        textFields.add(visibilityAntiPrereqField);
        method_37063(visibilityAntiPrereqField);
    }

    /**
     * Maps the single-character key from the colors table to an RGB value for tinting a swatch
     * glyph; an unknown key falls back to white. Only the swatch appearance comes from here; the
     * name itself receives the § code.
     */
    private int getColorFromCode(String code) {
        return switch (code) {
            case "0" -> 0x000000; // Black
            case "1" -> 0x0000AA; // Dark Blue
            case "2" -> 0x00AA00; // Dark Green
            case "3" -> 0x00AAAA; // Dark Aqua
            case "4" -> 0xAA0000; // Dark Red
            case "5" -> 0xAA00AA; // Dark Purple
            case "6" -> 0xFFAA00; // Gold
            case "7" -> 0xAAAAAA; // Gray
            case "8" -> 0x555555; // Dark Gray
            case "9" -> 0x5555FF; // Blue
            case "a" -> 0x55FF55; // Green
            case "b" -> 0x55FFFF; // Aqua
            case "c" -> 0xFF5555; // Red
            case "d" -> 0xFF55FF; // Light Purple
            case "e" -> 0xFFFF55; // Yellow
            case "f" -> 0xFFFFFF; // White
            default -> 0xFFFFFF;
        };
    }

    /**
     * Skin tab layout: model toggles at y + 10, skin file at y + 38, player download row at y +
     * 82, URL at y + 112 and save-as row at y + 142. renderTabLabels draws each label 10 px above
     * its field.
     */
    private void buildSkinTab(int x, int y, int fieldWidth) {
        // Model type toggle
        int modelBtnWidth = (fieldWidth - 2) / 2;
        // Each model button is (370 - 2) / 2 = 184 px wide, and the current choice gets the §a
        // prefix.
        class_4185 normalBtn = class_4185.method_46430(
                class_2561.method_43470((selectedModelType == ModelType.NORMAL ? "§a" : "") + "Normal"),
                btn -> {
                    // Choosing a model rebuilds the tab so the highlight moves. clearTabContent
                    // first saves the typed skin file, but the player name, URL and save-as fields
                    // are not saved and come back empty.
                    selectedModelType = ModelType.NORMAL;
                    clearTabContent();
                    createTabButtons();
                    rebuildTabContent();
                })
                .method_46434(x, y + 10, modelBtnWidth, 16)
                .method_46431();
        contentButtons.add(normalBtn);
        method_37063(normalBtn);

        class_4185 slimBtn = class_4185.method_46430(
                class_2561.method_43470((selectedModelType == ModelType.SLIM ? "§a" : "") + "Slim"),
                btn -> {
                    selectedModelType = ModelType.SLIM;
                    clearTabContent();
                    createTabButtons();
                    rebuildTabContent();
                })
                .method_46434(x + modelBtnWidth + 2, y + 10, modelBtnWidth, 16)
                .method_46431();
        contentButtons.add(slimBtn);
        method_37063(slimBtn);

        // Skin file field (custom PNG)
        skinFileField = new class_342(field_22793, x, y + 38, fieldWidth, 16, class_2561.method_43470("File"));
        skinFileField.method_1880(128);
        // Null skin data or a null file shows an empty field.
        skinFileField.method_1852(npcData.skin != null && npcData.skin.file != null ? npcData.skin.file : "");
        textFields.add(skinFileField);
        method_37063(skinFileField);

        // --- Download by player name ---
        int dlRowWidth = fieldWidth - 62;

        // Player name field
        playerNameField = new class_342(field_22793, x, y + 82, dlRowWidth, 16, class_2561.method_43470("Player"));
        playerNameField.method_1880(16);
        textFields.add(playerNameField);
        method_37063(playerNameField);

        // Download by player button
        class_4185 playerDlBtn = class_4185.method_46430(
                class_2561.method_43470("Download"),
                btn -> {
                    // Player download ignores blank names. Otherwise the status turns yellow and
                    // the request names the target file after the player in lower case, so 'Steve'
                    // becomes 'steve.png'. The result arrives later through onSkinDownloadResult.
                    String name = playerNameField.method_1882().trim();
                    if (name.isEmpty()) return;
                    skinStatusText = "Downloading...";
                    skinStatusColor = 0xFFFF55;
                    // Auto-generate filename from player name
                    String filename = name.toLowerCase() + ".png";
                    // The second argument selects the download mode ('player' here, 'url' below).
                    // The payload only requests the download; this screen keeps nothing pending
                    // besides the status text.
                    ClientPlayNetworking.send(new SkinDownloadRequestPayload(npcUuid, "player", name, filename));
                })
                .method_46434(x + dlRowWidth + 2, y + 82, 60, 16)
                .method_46431();
        contentButtons.add(playerDlBtn);
        method_37063(playerDlBtn);

        // --- Download from URL ---
        // URL field
        urlField = new class_342(field_22793, x, y + 112, fieldWidth, 16, class_2561.method_43470("URL"));
        urlField.method_1880(512);
        textFields.add(urlField);
        method_37063(urlField);

        // Save-as field + Download button
        int saveAsWidth = fieldWidth - 62;
        saveAsField = new class_342(field_22793, x, y + 142, saveAsWidth, 16, class_2561.method_43470("Save as"));
        saveAsField.method_1880(64);
        textFields.add(saveAsField);
        method_37063(saveAsField);

        class_4185 urlDlBtn = class_4185.method_46430(
                class_2561.method_43470("Download"),
                btn -> {
                    // A URL download needs both the URL and a save-as name; if either is blank,
                    // the click does nothing.
                    String url = urlField.method_1882().trim();
                    String saveAs = saveAsField.method_1882().trim();
                    if (url.isEmpty() || saveAs.isEmpty()) return;
                    skinStatusText = "Downloading...";
                    skinStatusColor = 0xFFFF55;
                    // Ensure .png extension
                    String filename = saveAs.endsWith(".png") ? saveAs : saveAs + ".png";
                    // '.png' is appended unless the name already ends with it, checked
                    // case-sensitively: 'guard' becomes 'guard.png', 'guard.png' is unchanged, and
                    // 'guard.PNG' becomes 'guard.PNG.png'.
                    ClientPlayNetworking.send(new SkinDownloadRequestPayload(npcUuid, "url", url, filename));
                })
                .method_46434(x + saveAsWidth + 2, y + 142, 60, 16)
                .method_46431();
        contentButtons.add(urlDlBtn);
        method_37063(urlDlBtn);
    }

    /**
     * Called when a skin download completes.
     * Updates skin file field and shows status.
     */
    public void onSkinDownloadResult(String npcUuid, String filename, boolean success, String errorMessage) {
        // Public entry point for a download result. On success, the returned filename is written
        // into the skin file field if the Skin tab is built, and the cached texture for that name
        // is cleared so it is loaded again. npcData.skin.file changes only when that field is next
        // copied by clearTabContent or saveChanges.
        if (success) {
            skinStatusText = "Downloaded: " + filename;
            skinStatusColor = 0x55FF55;
            if (skinFileField != null) {
                skinFileField.method_1852(filename);
            }
            SkinManager.clearSkinCache(filename);
        } else {
            // A failure shows the server's message in red, or 'Download failed' when the message
            // is null or empty.
            skinStatusText = errorMessage != null && !errorMessage.isEmpty()
                ? errorMessage : "Download failed";
            skinStatusColor = 0xFF5555;
        }
    }

    /**
     * Builds a fixed page of 11 rows however many assignments exist. Rows past the end of the list
     * are blank, and typing into one appends a new assignment on the next save.
     */
    private void buildQuestsTab(int x, int y, int fieldWidth) {
        questChainFields.clear();
        questStepsFields.clear();

        int assignmentY = y + 22;
        int rowSpacing = 20;

        // Creates the list so the save and delete code can index it without null checks.
        if (npcData.questAssignments == null) {
            npcData.questAssignments = new ArrayList<>();
        }

        // Scrollable quest assignments
        int totalRows = Math.max(npcData.questAssignments.size(), MAX_VISIBLE_ASSIGNMENTS);
        // At least 11 rows are assumed, so scrolling starts only with 12 or more assignments: 15
        // entries give questMaxScroll = 4, while 5 entries give 0.
        questMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_ASSIGNMENTS);
        // Clamping keeps an earlier offset valid after the list shrank; offset 4 with only 13
        // entries left becomes 2.
        questAssignmentScrollOffset = Math.min(questAssignmentScrollOffset, questMaxScroll);

        // Row layout within the 370 px width: 14 px for the row number, then chain and steps
        // fields of (336 - 10) / 2 = 163 px each, then a 16 px delete button at x + 354.
        int numberWidth = 14;
        int deleteButtonWidth = 16;
        int availableWidth = fieldWidth - numberWidth - deleteButtonWidth - 4;
        int chainFieldWidth = (availableWidth - 10) / 2;
        int stepsFieldWidth = (availableWidth - 10) / 2;

        for (int i = 0; i < MAX_VISIBLE_ASSIGNMENTS; i++) {
            // rowIndex is the data index shown in this visible slot.
            int rowIndex = i + questAssignmentScrollOffset;
            int rowY = assignmentY + i * rowSpacing;

            // Chain ID field
            class_342 chainField = new class_342(field_22793, x + numberWidth, rowY, chainFieldWidth, 16, class_2561.method_43470("Chain"));
            chainField.method_1880(64);
            chainField.method_1888(true);

            // Steps field (to the right)
            class_342 stepsField = new class_342(field_22793, x + numberWidth + chainFieldWidth + 10, rowY, stepsFieldWidth, 16, class_2561.method_43470("Steps"));
            stepsField.method_1880(64);
            stepsField.method_1888(true);

            // Fill with existing values
            if (rowIndex < npcData.questAssignments.size()) {
                QuestAssignment assignment = npcData.questAssignments.get(rowIndex);
                chainField.method_1852(assignment.chainId != null ? assignment.chainId : "");
                // Steps are shown joined by ', ', so [1, 2a, 10] appears as '1, 2a, 10', which
                // parseStepsList splits back into the same tokens.
                if (assignment.steps != null && !assignment.steps.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < assignment.steps.size(); j++) {
                        if (j > 0) sb.append(", ");
                        sb.append(assignment.steps.get(j));
                    }
                    stepsField.method_1852(sb.toString());
                }
            }

            // These adds keep questChainFields and questStepsFields index-aligned with the visible
            // rows, which saveQuestAssignmentsFromFields relies on.
            questChainFields.add(chainField);
            questStepsFields.add(stepsField);
            textFields.add(chainField);
            textFields.add(stepsField);
            method_37063(chainField);
            method_37063(stepsField);

            // Delete button
            final int deleteIndex = rowIndex;
            // deleteIndex captures the data index, not the slot. A delete on a blank row past the
            // list end fails the bounds check in deleteQuestAssignment and only rebuilds the tab.
            int deleteBtnX = x + numberWidth + chainFieldWidth + 10 + stepsFieldWidth + 4;
            class_4185 deleteBtn = class_4185.method_46430(
                    class_2561.method_43470("§c-"),
                    btn -> deleteQuestAssignment(deleteIndex))
                    .method_46434(deleteBtnX, rowY, deleteButtonWidth, 16)
                    .method_46431();
            contentButtons.add(deleteBtn);
            method_37063(deleteBtn);
        }

        // Set scroll track position for render label
        int visHeight = MAX_VISIBLE_ASSIGNMENTS * rowSpacing;
        // The track sits 3 px right of the fields and is 220 px tall. renderTabLabels draws it
        // only when questMaxScroll is positive.
        questScrollTrackX = x + fieldWidth + 3;
        questScrollTrackY = assignmentY;
        questScrollTrackH = visHeight;
    }

    /**
     * Saves the visible rows first, because clearTabContent does not, and the rebuild reloads
     * every field from npcData; unsaved edits in other rows would otherwise be lost.
     */
    private void deleteQuestAssignment(int index) {
        // Save editor fields first
        saveQuestAssignmentsFromFields();

        // Store data is the source of truth — remove from backing list
        if (index >= 0 && index < npcData.questAssignments.size()) {
            // Removal shifts later entries up one index, so the rebuilt page shows them one row
            // higher.
            npcData.questAssignments.remove(index);
            // Clamp scroll after removal
            int totalRows = npcData.questAssignments.size();
            // totalRows here is the raw size, without the 11-row floor used in buildQuestsTab, but
            // Math.max(0, ...) gives the same limit: 12 entries left give 1.
            questMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_ASSIGNMENTS);
            questAssignmentScrollOffset = Math.min(questAssignmentScrollOffset, questMaxScroll);
        }

        // Rebuild the UI
        clearTabContent();
        // clearTabContent, createTabButtons, rebuildTabContent is the standard rebuild sequence.
        // All three are needed because clearTabContent also removes the tab strip.
        createTabButtons();
        rebuildTabContent();
    }

    /**
     * Writes visible row i into questAssignments[i + questAssignmentScrollOffset]. Rows whose
     * chain and steps are both blank are skipped, so clearing a row's text leaves the stored entry
     * unchanged; the delete button is what removes one.
     */
    private void saveQuestAssignmentsFromFields() {
        // Write editor field values back to backing data list
        for (int i = 0; i < questChainFields.size(); i++) {
            int dataIndex = i + questAssignmentScrollOffset;
            String chainId = questChainFields.get(i).method_1882().trim();
            String stepsText = questStepsFields.get(i).method_1882().trim();

            if (!chainId.isEmpty() || !stepsText.isEmpty()) {
                // Ensure data backing list is large enough
                while (npcData.questAssignments.size() <= dataIndex) {
                    // Pads the list up to the row's index. With 2 stored entries and text typed
                    // into the fifth row at offset 0, entries 2, 3 and 4 are added; 4 is filled,
                    // while 2 and 3 stay empty until saveChanges prunes them.
                    npcData.questAssignments.add(new QuestAssignment());
                }
                QuestAssignment assignment = npcData.questAssignments.get(dataIndex);
                assignment.chainId = chainId;
                // The steps are replaced wholesale by the parsed list, so invalid tokens typed
                // into the field are dropped on save.
                assignment.steps = parseStepsList(stepsText);
            }
        }
    }

    /**
     * Splits on any run of commas and whitespace and keeps tokens made of a positive number
     * without a leading zero, followed by optional lower-case letters. For example, '1, 2a 0 b3
     * 10b,07' yields [1, 2a, 10b]. Null or empty text gives an empty list.
     */
    private List<String> parseStepsList(String text) {
        List<String> steps = new ArrayList<>();
        if (text == null || text.isEmpty()) return steps;

        for (String part : text.split("[,\\s]+")) {
            String token = part.trim();
            // Accept numeric step IDs (e.g., "1", "2a", "10b")
            if (!token.isEmpty() && token.matches("[1-9]\\d*[a-z]*")) {
                steps.add(token);
            }
        }

        return steps;
    }

    /**
     * Creates the DialogSet when missing, so clearTabContent's dialog checks can write into it.
     * Each field shows a default sentence when its stored value is null. Since field text is
     * copied back on the next rebuild or save, those defaults become stored values once the tab
     * has been opened.
     */
    private void buildDialogsTab(int x, int y, int fieldWidth) {
        if (npcData.dialogs == null) {
            npcData.dialogs = new DialogSet();
        }

        // Fields sit at y + 10 and then every 26 px; renderTabLabels draws each label 10 px above,
        // at y, y + 26 and so on.
        int fieldSpacing = 26;
        int currentY = y + 10;

        greetingField = new class_342(field_22793, x, currentY, fieldWidth, 16, class_2561.method_43470("Greeting"));
        greetingField.method_1880(256);
        greetingField.method_1852(npcData.dialogs.greeting != null ? npcData.dialogs.greeting : "How can I help you?");
        textFields.add(greetingField);
        method_37063(greetingField);
        currentY += fieldSpacing;

        idleField = new class_342(field_22793, x, currentY, fieldWidth, 16, class_2561.method_43470("Idle"));
        idleField.method_1880(256);
        idleField.method_1852(npcData.dialogs.idle != null ? npcData.dialogs.idle : "I have nothing for you right now.");
        textFields.add(idleField);
        method_37063(idleField);
        currentY += fieldSpacing;

        stepTalkField = new class_342(field_22793, x, currentY, fieldWidth, 16, class_2561.method_43470("Step Talk"));
        stepTalkField.method_1880(256);
        stepTalkField.method_1852(npcData.dialogs.stepTalk != null ? npcData.dialogs.stepTalk : "Hello, traveler!");
        textFields.add(stepTalkField);
        method_37063(stepTalkField);
        currentY += fieldSpacing;

        stepInProgressField = new class_342(field_22793, x, currentY, fieldWidth, 16, class_2561.method_43470("Step In Progress"));
        stepInProgressField.method_1880(256);
        stepInProgressField.method_1852(npcData.dialogs.stepInProgress != null ? npcData.dialogs.stepInProgress : "How is your task going?");
        textFields.add(stepInProgressField);
        method_37063(stepInProgressField);
        currentY += fieldSpacing;

        stepCompleteField = new class_342(field_22793, x, currentY, fieldWidth, 16, class_2561.method_43470("Step Complete"));
        stepCompleteField.method_1880(256);
        stepCompleteField.method_1852(npcData.dialogs.stepComplete != null ? npcData.dialogs.stepComplete : "Excellent work! Here is your reward.");
        textFields.add(stepCompleteField);
        method_37063(stepCompleteField);
    }

    // =====================================================================
    // Dialog Assignments Tab
    // =====================================================================

    private void buildDialogAssignmentsTab(int x, int y, int fieldWidth) {
        // Clearing all five lists first keeps them index-aligned with the four slots built below.
        dialogChainIdFields.clear();
        dialogPriorityFields.clear();
        dialogLabelFields.clear();
        dialogPrereqFields.clear();
        dialogAntiPrereqFields.clear();

        if (npcData.dialogAssignments == null) {
            npcData.dialogAssignments = new ArrayList<>();
        }

        int rowSpacing = 56;
        int assignmentY = y + 8;

        // One extra row beyond the data is counted, so the page can scroll to a blank slot for
        // adding. With 5 entries this gives 6 rows and a maximum offset of 2, where the last
        // visible slot (index 5) is empty.
        int totalRows = Math.max(npcData.dialogAssignments.size() + 1, MAX_VISIBLE_DIALOG_ASSIGNMENTS);
        int dialogMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_DIALOG_ASSIGNMENTS);
        dialogAssignmentScrollOffset = Math.min(dialogAssignmentScrollOffset, dialogMaxScroll);

        int deleteButtonWidth = 16;
        int priWidth = 28;
        // Row one splits 370 - 16 - 28 - 14 = 312 px into a 104 px label and a 208 px chain id,
        // followed by the priority field at x + 320 and delete at x + 352. Row two holds two 182
        // px prerequisite fields.
        int availableWidth = fieldWidth - deleteButtonWidth - priWidth - 14;
        int labelWidth = availableWidth / 3;
        int chainIdWidth = availableWidth - labelWidth;

        for (int i = 0; i < MAX_VISIBLE_DIALOG_ASSIGNMENTS; i++) {
            // Each slot is 56 px: the row-number label at the slot top, the first row at +8, the
            // prerequisite labels at +24 and their fields at +32.
            int rowIndex = i + dialogAssignmentScrollOffset;
            int slotY = assignmentY + i * rowSpacing;

            // Row 1: Label, Chain ID, Priority, Delete
            int row1Y = slotY + 8;

            class_342 labelField = new class_342(field_22793, x, row1Y, labelWidth, 16, class_2561.method_43470("Label"));
            labelField.method_1880(64);

            class_342 chainField = new class_342(field_22793, x + labelWidth + 4, row1Y, chainIdWidth, 16, class_2561.method_43470("Chain"));
            chainField.method_1880(64);

            int priX = x + labelWidth + 4 + chainIdWidth + 4;
            class_342 priField = new class_342(field_22793, priX, row1Y, priWidth, 16, class_2561.method_43470("Pri"));
            priField.method_1880(4);

            // Row 2: Prerequisites, Anti-Prereqs
            int row2Y = slotY + 32;
            int halfW = (fieldWidth - 6) / 2;

            class_342 prereqField = new class_342(field_22793, x, row2Y, halfW, 16, class_2561.method_43470("Prereq"));
            prereqField.method_1880(256);
            prereqField.method_47404(class_2561.method_43470("prereqs...").method_27692(class_124.field_1080));

            class_342 antiPrereqField = new class_342(field_22793, x + halfW + 6, row2Y, halfW, 16, class_2561.method_43470("AntiPrereq"));
            antiPrereqField.method_1880(256);
            antiPrereqField.method_47404(class_2561.method_43470("anti-prereqs...").method_27692(class_124.field_1080));

            // Fill with existing values
            if (rowIndex < npcData.dialogAssignments.size()) {
                DialogAssignment da = npcData.dialogAssignments.get(rowIndex);
                labelField.method_1852(da.label != null ? da.label : "");
                chainField.method_1852(da.chainId != null ? da.chainId : "");
                // Priority is shown as a plain number. A slot with no data leaves it empty, which
                // the save code turns into 10 once a label or chain is typed.
                priField.method_1852(String.valueOf(da.priority));
                prereqField.method_1852(PrereqFormat.serialize(da.prerequisites));
                antiPrereqField.method_1852(PrereqFormat.serialize(da.antiPrerequisites));
            }

            dialogLabelFields.add(labelField);
            dialogChainIdFields.add(chainField);
            dialogPriorityFields.add(priField);
            dialogPrereqFields.add(prereqField);
            dialogAntiPrereqFields.add(antiPrereqField);
            textFields.add(labelField);
            textFields.add(chainField);
            textFields.add(priField);
            textFields.add(prereqField);
            textFields.add(antiPrereqField);
            method_37063(labelField);
            method_37063(chainField);
            method_37063(priField);
            method_37063(prereqField);
            method_37063(antiPrereqField);

            // Delete button
            final int deleteIndex = rowIndex;
            int deleteBtnX = priX + priWidth + 4;
            class_4185 deleteBtn = class_4185.method_46430(
                    class_2561.method_43470("§c-"),
                    btn -> deleteDialogAssignment(deleteIndex))
                    .method_46434(deleteBtnX, row1Y, deleteButtonWidth, 16)
                    .method_46431();
            contentButtons.add(deleteBtn);
            method_37063(deleteBtn);
        }

        // Scroll track position
        int visHeight = MAX_VISIBLE_DIALOG_ASSIGNMENTS * rowSpacing;
        // The track is 224 px tall, beside the four slots.
        dialogScrollTrackX = x + fieldWidth + 3;
        dialogScrollTrackY = assignmentY;
        dialogScrollTrackH = visHeight;
    }

    /**
     * Same save, remove, clamp and rebuild sequence as deleteQuestAssignment. Saving first matters
     * because clearTabContent does not copy these rows.
     */
    private void deleteDialogAssignment(int index) {
        saveDialogAssignmentsFromFields();
        if (index >= 0 && index < npcData.dialogAssignments.size()) {
            npcData.dialogAssignments.remove(index);
            // This clamp uses the raw size, so after deleting down to 5 entries the offset is
            // capped at 1; buildDialogAssignmentsTab then allows up to 2 because it counts a blank
            // row.
            int totalRows = npcData.dialogAssignments.size();
            int dialogMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_DIALOG_ASSIGNMENTS);
            dialogAssignmentScrollOffset = Math.min(dialogAssignmentScrollOffset, dialogMaxScroll);
        }
        clearTabContent();
        createTabButtons();
        rebuildTabContent();
    }

    /**
     * Writes slot i to dialogAssignments[i + offset] when its label or chain id is non-blank,
     * padding the list with empty entries as needed. A slot with only prerequisites typed is
     * skipped.
     */
    private void saveDialogAssignmentsFromFields() {
        for (int i = 0; i < dialogLabelFields.size(); i++) {
            int dataIndex = i + dialogAssignmentScrollOffset;
            String label = dialogLabelFields.get(i).method_1882().trim();
            String chainId = dialogChainIdFields.get(i).method_1882().trim();

            if (!label.isEmpty() || !chainId.isEmpty()) {
                while (npcData.dialogAssignments.size() <= dataIndex) {
                    npcData.dialogAssignments.add(new DialogAssignment());
                }
                DialogAssignment da = npcData.dialogAssignments.get(dataIndex);
                da.label = label;
                da.chainId = chainId;
                // Priority text that is empty or not an integer, such as 'high', is stored as 10.
                try {
                    da.priority = Integer.parseInt(dialogPriorityFields.get(i).method_1882().trim());
                } catch (NumberFormatException e) {
                    da.priority = 10;
                }
                // Prerequisite lists are parsed from the text form each time, replacing whatever
                // the entry held.
                if (i < dialogPrereqFields.size()) {
                    da.prerequisites = PrereqFormat.parse(dialogPrereqFields.get(i).method_1882());
                }
                if (i < dialogAntiPrereqFields.size()) {
                    da.antiPrerequisites = PrereqFormat.parse(dialogAntiPrereqFields.get(i).method_1882());
                }
            }
        }
    }

    // =====================================================================
    // Quick Actions Tab
    // =====================================================================

    private void buildActionsTab(int x, int y, int fieldWidth) {
        // Quick actions use the same slot scheme as dialog assignments: four 56 px slots, one
        // blank extra row reachable by scrolling, and data index i + actionScrollOffset.
        actionLabelFields.clear();
        actionCommandFields.clear();
        actionPriorityFields.clear();
        actionCooldownFields.clear();
        actionPrereqFields.clear();
        actionAntiPrereqFields.clear();

        if (npcData.quickActions == null) {
            npcData.quickActions = new ArrayList<>();
        }

        int assignmentY = y + 8;
        int rowSpacing = 56; // label/cmd/pri/cd row, then prereqs

        // Counts one blank row past the data so that a new action can be typed: 4 actions give 5
        // rows and a maximum offset of 1.
        int totalRows = Math.max(npcData.quickActions.size() + 1, MAX_VISIBLE_ACTIONS);
        int actionMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_ACTIONS);
        actionScrollOffset = Math.min(actionScrollOffset, actionMaxScroll);

        int numberWidth = 14;
        int deleteButtonWidth = 16;
        // Width breakdown: 370 - 14 - 16 - 4 = 336. Subtracting priority 28, cooldown 32 and 30 of
        // spacing leaves 246, split into an 82 px label (widened by 14 to 96) and a 164 px
        // command.
        int availableWidth = fieldWidth - numberWidth - deleteButtonWidth - 4;
        int priWidth = 28;
        int cdWidth = 32;
        int remainingWidth = availableWidth - priWidth - cdWidth - 30; // 30 = spacing
        int actionLabelWidth = remainingWidth / 3;
        int commandWidth = remainingWidth - actionLabelWidth;

        for (int i = 0; i < MAX_VISIBLE_ACTIONS; i++) {
            int rowIndex = i + actionScrollOffset;
            int rowY = assignmentY + i * rowSpacing;

            // Row 1: Label, Command, Priority, Cooldown
            int row1Y = rowY + 8;

            class_342 labelField = new class_342(field_22793, x, row1Y, actionLabelWidth + numberWidth, 16, class_2561.method_43470("Label"));
            labelField.method_1880(64);

            class_342 cmdField = new class_342(field_22793, x + actionLabelWidth + numberWidth + 10, row1Y, commandWidth, 16, class_2561.method_43470("Cmd"));
            cmdField.method_1880(256);

            // Priority sits at x + 280 and cooldown at x + 318, with delete at x + 354.
            // renderTabLabels recomputes these offsets from the same constants.
            int priX = x + actionLabelWidth + numberWidth + 10 + commandWidth + 10;
            class_342 priField = new class_342(field_22793, priX, row1Y, priWidth, 16, class_2561.method_43470("Pri"));
            priField.method_1880(4);

            int cdX = priX + priWidth + 10;
            class_342 cdField = new class_342(field_22793, cdX, row1Y, cdWidth, 16, class_2561.method_43470("CD"));
            cdField.method_1880(6);

            // Row 2: Prerequisites, Anti-Prereqs
            int row2Y = rowY + 32;
            int halfW = (fieldWidth - 6) / 2;

            class_342 prereqField = new class_342(field_22793, x, row2Y, halfW, 16, class_2561.method_43470("Prereq"));
            prereqField.method_1880(256);
            prereqField.method_47404(class_2561.method_43470("prereqs...").method_27692(class_124.field_1080));

            class_342 antiPrereqField = new class_342(field_22793, x + halfW + 6, row2Y, halfW, 16, class_2561.method_43470("AntiPrereq"));
            antiPrereqField.method_1880(256);
            antiPrereqField.method_47404(class_2561.method_43470("anti-prereqs...").method_27692(class_124.field_1080));

            // Fill with existing values
            if (rowIndex < npcData.quickActions.size()) {
                QuickAction qa = npcData.quickActions.get(rowIndex);
                labelField.method_1852(qa.label != null ? qa.label : "");
                cmdField.method_1852(qa.command != null ? qa.command : "");
                priField.method_1852(String.valueOf(qa.priority));
                // A cooldown of zero or less is displayed as '0'.
                cdField.method_1852(qa.cooldownSeconds > 0 ? String.valueOf(qa.cooldownSeconds) : "0");
                prereqField.method_1852(PrereqFormat.serialize(qa.prerequisites));
                antiPrereqField.method_1852(PrereqFormat.serialize(qa.antiPrerequisites));
            }

            actionLabelFields.add(labelField);
            actionCommandFields.add(cmdField);
            actionPriorityFields.add(priField);
            actionCooldownFields.add(cdField);
            actionPrereqFields.add(prereqField);
            actionAntiPrereqFields.add(antiPrereqField);
            textFields.add(labelField);
            textFields.add(cmdField);
            textFields.add(priField);
            textFields.add(cdField);
            textFields.add(prereqField);
            textFields.add(antiPrereqField);
            method_37063(labelField);
            method_37063(cmdField);
            method_37063(priField);
            method_37063(cdField);
            method_37063(prereqField);
            method_37063(antiPrereqField);

            // Delete button
            final int deleteIndex = rowIndex;
            int deleteBtnX = cdX + cdWidth + 4;
            class_4185 deleteBtn = class_4185.method_46430(
                    class_2561.method_43470("§c-"),
                    btn -> deleteQuickAction(deleteIndex))
                    .method_46434(deleteBtnX, row1Y, deleteButtonWidth, 16)
                    .method_46431();
            contentButtons.add(deleteBtn);
            method_37063(deleteBtn);
        }

        // Scroll track position
        int visHeight = MAX_VISIBLE_ACTIONS * rowSpacing;
        actionScrollTrackX = x + fieldWidth + 3;
        actionScrollTrackY = assignmentY;
        actionScrollTrackH = visHeight;
    }

    /**
     * Mirrors deleteDialogAssignment for quick actions. The rows are saved first because
     * clearTabContent does not copy them.
     */
    private void deleteQuickAction(int index) {
        saveQuickActionsFromFields();
        if (index >= 0 && index < npcData.quickActions.size()) {
            npcData.quickActions.remove(index);
            int totalRows = npcData.quickActions.size();
            int actionMaxScroll = Math.max(0, totalRows - MAX_VISIBLE_ACTIONS);
            actionScrollOffset = Math.min(actionScrollOffset, actionMaxScroll);
        }
        clearTabContent();
        createTabButtons();
        rebuildTabContent();
    }

    /**
     * Writes slot i to quickActions[i + actionScrollOffset] when the label or command is
     * non-blank, padding gaps with empty QuickAction entries. saveChanges later drops entries
     * whose label and command are both blank.
     */
    private void saveQuickActionsFromFields() {
        for (int i = 0; i < actionLabelFields.size(); i++) {
            int dataIndex = i + actionScrollOffset;
            String label = actionLabelFields.get(i).method_1882().trim();
            String command = actionCommandFields.get(i).method_1882().trim();

            if (!label.isEmpty() || !command.isEmpty()) {
                while (npcData.quickActions.size() <= dataIndex) {
                    npcData.quickActions.add(new QuickAction());
                }
                QuickAction qa = npcData.quickActions.get(dataIndex);
                qa.label = label;
                qa.command = command;
                try {
                    qa.priority = Integer.parseInt(actionPriorityFields.get(i).method_1882().trim());
                } catch (NumberFormatException e) {
                    // An unparseable priority falls back to -10, whereas dialog assignments use
                    // 10.
                    qa.priority = -10;
                }
                try {
                    long cd = Long.parseLong(actionCooldownFields.get(i).method_1882().trim());
                    // Negative cooldowns are clamped to 0: '-5' and 'abc' both store 0, while '90'
                    // stores 90.
                    qa.cooldownSeconds = cd > 0 ? cd : 0;
                } catch (NumberFormatException e) {
                    qa.cooldownSeconds = 0;
                }
                if (i < actionPrereqFields.size()) {
                    qa.prerequisites = PrereqFormat.parse(actionPrereqFields.get(i).method_1882());
                }
                if (i < actionAntiPrereqFields.size()) {
                    qa.antiPrerequisites = PrereqFormat.parse(actionAntiPrereqFields.get(i).method_1882());
                }
            }
        }
    }

    // =====================================================================
    // Battle Tab
    // =====================================================================

    private TrainerData ensureTrainerData() {
        // Creates the trainer block on first use. Only the Battle and Rewards builders and
        // deleteRewardEntry call this, so opening either tab gives an NPC a TrainerData object
        // even if nothing is changed. The save methods return early while it is null.
        if (npcData.trainer == null) {
            npcData.trainer = new TrainerData();
        }
        return npcData.trainer;
    }

    /**
     * Helper: adds a button that toggles a boolean and rebuilds the tab.
     */
    private void addToggleButton(String label, boolean value, int x, int y, int width, Runnable onToggle) {
        // Convenience overload without a tooltip.
        addToggleButton(label, value, x, y, width, onToggle, null);
    }

    /**
     * Toggle button styled with class_124.field_1060 when value is true and field_1080 otherwise.
     * A click runs onToggle, which mutates the data directly, then does a full rebuild. The
     * clearTabContent inside that rebuild copies any typed battle text first, so toggling does not
     * lose edits in neighbouring fields.
     */
    private void addToggleButton(String label, boolean value, int x, int y, int width, Runnable onToggle, String tooltip) {
        class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(label).method_27692(value ? class_124.field_1060 : class_124.field_1080),
                b -> {
                    onToggle.run();
                    clearTabContent();
                    createTabButtons();
                    rebuildTabContent();
                })
                .method_46434(x, y, width, 16)
                .method_46431();
        if (tooltip != null) {
            btn.method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        }
        contentButtons.add(btn);
        method_37063(btn);
    }

    /**
     * Helper: adds a 4-state gimmick cycling button (Off, NPC, Player, Both).
     * Off=gray, NPC=yellow, Player=red, Both=green.
     */
    private void addGimmickButton(String label, int state, int x, int y, int width, Runnable onCycle, String tooltip) {
        // Four-state label for a bit field where bit 1 is the NPC and bit 2 the player: 0 Off, 1
        // NPC, 2 Player, 3 Both; any other state also reads Off. A click runs onCycle and
        // rebuilds, like addToggleButton.
        String suffix = switch (state) {
            case 1 -> " §eNPC";
            case 2 -> " §cPlyr";
            case 3 -> " §aBoth";
            default -> " §7Off";
        };
        class_4185 btn = class_4185.method_46430(
                class_2561.method_43470(label + suffix),
                b -> {
                    onCycle.run();
                    clearTabContent();
                    createTabButtons();
                    rebuildTabContent();
                })
                .method_46434(x, y, width, 16)
                .method_46431();
        if (tooltip != null) {
            btn.method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        }
        contentButtons.add(btn);
        method_37063(btn);
    }

    /**
     * Builds only the sections in view: indices battleScrollOffset through battleScrollOffset + 7,
     * out of 18.
     */
    private void buildBattleTab(int x, int y, int fieldWidth) {
        TrainerData td = ensureTrainerData();

        int startY = y + 10;
        // Compute max scroll offset
        int maxScroll = Math.max(0, BATTLE_TOTAL_SECTIONS - BATTLE_VIS_SECTIONS);
        // The offset is clamped to 18 - 8 = 10, so the last page shows sections 10 to 17.
        battleScrollOffset = Math.min(battleScrollOffset, maxScroll);

        // Scroll track position for render label
        int visHeight = BATTLE_VIS_SECTIONS * BATTLE_SECTION_H;
        // The track sits 3 px right of the 370 px fields and spans 8 * 28 = 224 px.
        battleScrollTrackX = x + fieldWidth + 3;
        battleScrollTrackY = startY;
        battleScrollTrackH = visHeight;

        final int wW = fieldWidth;
        for (int vis = 0; vis < BATTLE_VIS_SECTIONS; vis++) {
            int sec = vis + battleScrollOffset;
            // Stops before any index that has no section.
            if (sec >= BATTLE_TOTAL_SECTIONS) break;
            // Widgets go 10 px below the slot top, leaving room for the section label that
            // renderTabLabels draws at the slot top.
            int rowY = startY + vis * BATTLE_SECTION_H + 10;
            buildBattleSection(sec, x, rowY, wW, td);
        }
    }

    /**
     * Each case builds one 28 px section, and the case numbers must match the order of
     * battleLabels in renderTabLabels. Toggles are created through addToggleButton, which rebuilds
     * the whole tab on click.
     */
    private void buildBattleSection(int section, int x, int rowY, int wW, TrainerData td) {
        switch (section) {
            case 0: { // Enabled + Trainer File
                // The Enabled toggle takes 52 px, and the trainer file field takes the remaining
                // 370 - 56 = 314 px.
                addToggleButton("Enabled", td.enabled, x, rowY, 52,
                    () -> td.enabled = !td.enabled,
                    "Enable trainer battles for this NPC");
                trainerFileField = new class_342(field_22793, x + 56, rowY, wW - 56, 16, class_2561.method_43470("File"));
                trainerFileField.method_1880(128);
                trainerFileField.method_1852(td.trainerFile != null ? td.trainerFile : "");
                trainerFileField.method_47404(class_2561.method_43470("trainer_file.json").method_27692(class_124.field_1080));
                trainerFileField.method_47400(class_7919.method_47407(class_2561.method_43470("Trainer JSON file in config/torrovel_nexus/trainers/")));
                textFields.add(trainerFileField);
                method_37063(trainerFileField);
                break;
            }
            case 1: { // Triggers
                // Trigger row layout: Dialog toggle at x (42 px), label field at x + 44 (80 px),
                // LoS toggle at x + 128, range field at x + 164 (24 px) and the 1x toggle at x +
                // 190.
                addToggleButton("Dialog", td.triggerDialogOption, x, rowY, 42,
                    () -> td.triggerDialogOption = !td.triggerDialogOption,
                    "Add a battle option to the NPC dialog menu");
                dialogOptionLabelField = new class_342(field_22793, x + 44, rowY, 80, 16, class_2561.method_43470("Lbl"));
                dialogOptionLabelField.method_1880(64);
                dialogOptionLabelField.method_1852(td.dialogOptionLabel != null ? td.dialogOptionLabel : "Battle!");
                dialogOptionLabelField.method_47404(class_2561.method_43470("Label").method_27692(class_124.field_1080));
                dialogOptionLabelField.method_47400(class_7919.method_47407(class_2561.method_43470("Label shown on the battle button in the dialog menu")));
                textFields.add(dialogOptionLabelField);
                method_37063(dialogOptionLabelField);
                // LoS toggle + range
                addToggleButton("LoS", td.triggerLineOfSight, x + 128, rowY, 34,
                    () -> td.triggerLineOfSight = !td.triggerLineOfSight,
                    "Start battle when player enters line of sight");
                losRangeField = new class_342(field_22793, x + 164, rowY, 24, 16, class_2561.method_43470("R"));
                losRangeField.method_1880(3);
                // The range is shown as stored; text that does not parse is saved back as 8.
                losRangeField.method_1852(String.valueOf(td.losRange));
                losRangeField.method_47404(class_2561.method_43470("R").method_27692(class_124.field_1080));
                losRangeField.method_47400(class_7919.method_47407(class_2561.method_43470("Line of Sight range in blocks (1-32)")));
                textFields.add(losRangeField);
                method_37063(losRangeField);
                addToggleButton("1x", td.losFirstEncounterOnly, x + 190, rowY, 26,
                    () -> td.losFirstEncounterOnly = !td.losFirstEncounterOnly,
                    "LoS only triggers until player defeats this trainer once");
                break;
            }
            case 2: { // Confirmation
                addToggleButton("Confirm", td.confirmEnabled, x, rowY, 50,
                    () -> td.confirmEnabled = !td.confirmEnabled,
                    "Show confirmation dialog before battle starts");
                // The confirmation message uses the rest of the row after the 50 px toggle, from x
                // + 54. A null stored message shows a default sentence, which is stored on the
                // next save.
                confirmMessageField = new class_342(field_22793, x + 54, rowY, wW - 54, 16, class_2561.method_43470("Msg"));
                confirmMessageField.method_1880(256);
                confirmMessageField.method_1852(td.confirmMessage != null ? td.confirmMessage : "Are you ready to battle?");
                confirmMessageField.method_47404(class_2561.method_43470("NPC message").method_27692(class_124.field_1080));
                confirmMessageField.method_47400(class_7919.method_47407(class_2561.method_43470("NPC message shown in confirmation dialog")));
                textFields.add(confirmMessageField);
                method_37063(confirmMessageField);
                break;
            }
            case 3: { // Confirmation buttons
                // The Yes and No labels split the row into two (370 - 4) / 2 = 183 px fields with
                // a 4 px gap.
                confirmYesField = new class_342(field_22793, x, rowY, (wW - 4) / 2, 16, class_2561.method_43470("Yes"));
                confirmYesField.method_1880(64);
                confirmYesField.method_1852(td.confirmYesLabel != null ? td.confirmYesLabel : "Yes, let's fight!");
                confirmYesField.method_47404(class_2561.method_43470("Yes button").method_27692(class_124.field_1080));
                confirmYesField.method_47400(class_7919.method_47407(class_2561.method_43470("Confirm button label")));
                textFields.add(confirmYesField);
                method_37063(confirmYesField);
                confirmNoField = new class_342(field_22793, x + (wW - 4) / 2 + 4, rowY, (wW - 4) / 2, 16, class_2561.method_43470("No"));
                confirmNoField.method_1880(64);
                confirmNoField.method_1852(td.confirmNoLabel != null ? td.confirmNoLabel : "Not right now.");
                confirmNoField.method_47404(class_2561.method_43470("No button").method_27692(class_124.field_1080));
                confirmNoField.method_47400(class_7919.method_47407(class_2561.method_43470("Cancel button label")));
                textFields.add(confirmNoField);
                method_37063(confirmNoField);
                break;
            }
            case 4: { // Format
                // Three 44 px format buttons. The one equal to td.battleFormat gets the §a prefix;
                // a null format highlights none.
                int fmtBtnW = 44;
                String[] fmts = {"SINGLES", "DOUBLES", "TRIPLES"};
                String[] fmtL = {"Singles", "Doubles", "Triples"};
                String[] fmtTT = {"1v1 battle format", "2v2 battle format", "3v3 battle format"};
                for (int i = 0; i < 3; i++) {
                    final String f = fmts[i];
                    boolean s = f.equals(td.battleFormat);
                    class_4185 fb = class_4185.method_46430(
                            class_2561.method_43470((s ? "§a" : "") + fmtL[i]),
                            b -> {
                                td.battleFormat = f;
                                // Switching to triples while the AI is 'diabolical' downgrades it
                                // to 'demonic'. This keeps the format and AI consistent with
                                // section 5, which locks the diabolical button in triples.
                                if (f.equals("TRIPLES") && "diabolical".equals(td.aiDifficulty)) {
                                    td.aiDifficulty = "demonic";
                                }
                                clearTabContent(); createTabButtons(); rebuildTabContent();
                            })
                            .method_46434(x + i * (fmtBtnW + 2), rowY, fmtBtnW, 16).method_46431();
                    fb.method_47400(class_7919.method_47407(class_2561.method_43470(fmtTT[i])));
                    contentButtons.add(fb); method_37063(fb);
                }
                break;
            }
            case 5: { // AI buttons + Lv/FL/Cap fields on one row
                // Six 24 px AI buttons with 1 px gaps, spanning about 150 px from x.
                int aiW = 24;
                String[] diffs = {"easy", "medium", "hard", "extreme", "demonic", "diabolical"};
                String[] aiL = {"E", "M", "H", "X", "D", "§4☠"};
                String[] aiTT = {"Easy AI - makes poor decisions", "Medium AI - balanced decisions",
                        "Hard AI - smart decisions", "Extreme AI - optimal decisions",
                        "Demonic AI - advanced move scoring",
                        "Diabolical AI - MCTS engine (no Dynamax)"};
                boolean isTriples = "TRIPLES".equals(td.battleFormat);
                for (int i = 0; i < diffs.length; i++) {
                    final String d = diffs[i];
                    boolean s = d.equals(td.aiDifficulty);
                    // In triples, the diabolical button is drawn with §8 and its click returns
                    // before changing anything.
                    final boolean locked = d.equals("diabolical") && isTriples;
                    // Selecting diabolical also sets dynamaxRule to 3 (both bits). Section 9 then
                    // shows both as blocked and refuses to change them while diabolical stays
                    // selected.
                    class_4185 ab = class_4185.method_46430(
                            class_2561.method_43470((s ? "§a" : locked ? "§8" : "") + aiL[i]),
                            b -> { if (locked) return; td.aiDifficulty = d;
                                // Auto-lock: diabolical → disable Dynamax for both teams
                                if (d.equals("diabolical")) { td.dynamaxRule = 3; }
                                clearTabContent(); createTabButtons(); rebuildTabContent(); })
                            .method_46434(x + i * (aiW + 1), rowY, aiW, 16).method_46431();
                    // When locked, the tooltip explains the lock instead of giving the normal
                    // description.
                    ab.method_47400(class_7919.method_47407(class_2561.method_43470(
                            locked ? "Diabolical AI doesn't support Triples" : aiTT[i])));
                    contentButtons.add(ab); method_37063(ab);
                }
                // Lv, FL, Cap fields on same row
                int fieldX = x + diffs.length * (aiW + 1) + 4;
                // The level fields start at x + 6 * 25 + 4 = x + 154, each 30 px with 4 px gaps,
                // so they sit at x + 154, x + 188 and x + 222.
                int smW = 30;
                levelLimitField = new class_342(field_22793, fieldX, rowY, smW, 16, class_2561.method_43470("Lv"));
                levelLimitField.method_1880(4);
                levelLimitField.method_1852(String.valueOf(td.levelLimit));
                levelLimitField.method_47404(class_2561.method_43470("Lv").method_27692(class_124.field_1080));
                levelLimitField.method_47400(class_7919.method_47407(class_2561.method_43470("Level Limit - reject Pokemon above this level (0 = no limit)")));
                textFields.add(levelLimitField); method_37063(levelLimitField);
                forcedLevelField = new class_342(field_22793, fieldX + smW + 4, rowY, smW, 16, class_2561.method_43470("FL"));
                forcedLevelField.method_1880(4);
                forcedLevelField.method_1852(String.valueOf(td.forcedBattleLevel));
                forcedLevelField.method_47404(class_2561.method_43470("FLv").method_27692(class_124.field_1080));
                forcedLevelField.method_47400(class_7919.method_47407(class_2561.method_43470("Forced Level - set all Pokemon (player + NPC) to this level during battle (0 = disabled)")));
                textFields.add(forcedLevelField); method_37063(forcedLevelField);
                levelCeilingField = new class_342(field_22793, fieldX + (smW + 4) * 2, rowY, smW, 16, class_2561.method_43470("Cap"));
                levelCeilingField.method_1880(4);
                levelCeilingField.method_1852(String.valueOf(td.levelCeiling));
                levelCeilingField.method_47404(class_2561.method_43470("Cap").method_27692(class_124.field_1080));
                levelCeilingField.method_47400(class_7919.method_47407(class_2561.method_43470("Level Ceiling - cap player's overleveled Pokemon to this level (0 = disabled). Pokemon below stay at natural level. NPC untouched. Less invasive than Forced Level.")));
                textFields.add(levelCeilingField); method_37063(levelCeilingField);
                break;
            }
            case 6: { // Team Size + Bag/Held/Legendary rules on one row
                addToggleButton("Team", td.teamSizeEnabled, x, rowY, 38,
                    () -> td.teamSizeEnabled = !td.teamSizeEnabled,
                    "Enable team size limit for challengers");
                // The team size field sits between the Team toggle (38 px) and the item rules;
                // text that does not parse is saved back as 6.
                teamSizeLimitField = new class_342(field_22793, x + 40, rowY, 22, 16, class_2561.method_43470("TS"));
                teamSizeLimitField.method_1880(2);
                teamSizeLimitField.method_1852(String.valueOf(td.teamSizeLimit));
                teamSizeLimitField.method_47400(class_7919.method_47407(class_2561.method_43470("Max team size for challengers (1-6)")));
                textFields.add(teamSizeLimitField); method_37063(teamSizeLimitField);
                // Bag / Held / Legendary rules after team field
                int rX = x + 66; int rW = 46;
                // The rule toggles step along the row: No Bag at x + 66, No Held at x + 114 (48 px
                // wide) and No Leg at x + 164.
                addToggleButton("No Bag", td.noBagItems, rX, rowY, rW,
                    () -> td.noBagItems = !td.noBagItems,
                    "Players cannot use bag items during battle");
                rX += rW + 2;
                addToggleButton("No Held", td.noHeldItems, rX, rowY, rW + 2,
                    () -> td.noHeldItems = !td.noHeldItems,
                    "Players cannot have held items on their Pokemon");
                rX += rW + 4;
                addToggleButton("No Leg", td.noLegendary, rX, rowY, rW,
                    () -> td.noLegendary = !td.noLegendary,
                    "No legendary Pokemon allowed");
                break;
            }
            case 7: { // Rules toggles (Monotype, Heal)
                addToggleButton("Monotype", td.monotype, x, rowY, 58,
                    () -> td.monotype = !td.monotype,
                    "All Pokemon must share at least one type");
                addToggleButton("Heal", td.healBeforeBattle, x + 62, rowY, 40,
                    () -> td.healBeforeBattle = !td.healBeforeBattle,
                    "Heal player's Pokemon before battle starts");
                break;
            }
            case 8: { // Tera
                // teraRule is a two-bit field: bit 2 blocks the player and bit 1 the NPC. The XOR
                // in each toggle flips one bit, so 0 becomes 2 after Player and then 3 after NPC.
                boolean teraPlayer = (td.teraRule & 2) != 0;
                boolean teraNpc = (td.teraRule & 1) != 0;
                addToggleButton("Player", teraPlayer, x, rowY, 46, () -> td.teraRule ^= 2, "Block player from Terastallizing");
                addToggleButton("NPC", teraNpc, x + 50, rowY, 40, () -> td.teraRule ^= 1, "Block NPC from Terastallizing");
                break;
            }
            case 9: { // Dmax (locked for diabolical AI — PokeEngine has no Dynamax)
                // isDiabolical is captured when the section is built. Any AI change rebuilds the
                // tab, so the captured value stays current. While it is true, both toggles'
                // actions do nothing but still trigger a rebuild.
                boolean isDiabolical = "diabolical".equals(td.aiDifficulty);
                boolean dmaxPlayer = (td.dynamaxRule & 2) != 0;
                boolean dmaxNpc = (td.dynamaxRule & 1) != 0;
                addToggleButton("Player", dmaxPlayer, x, rowY, 46,
                    () -> { if (!isDiabolical) td.dynamaxRule ^= 2; },
                    isDiabolical ? "Locked — PokeEngine doesn't support Dynamax" : "Block player from Dynamaxing");
                addToggleButton("NPC", dmaxNpc, x + 50, rowY, 40,
                    () -> { if (!isDiabolical) td.dynamaxRule ^= 1; },
                    isDiabolical ? "Locked — PokeEngine doesn't support Dynamax" : "Block NPC from Dynamaxing");
                break;
            }
            case 10: { // Mega
                // The Mega and Z-move sections use the same two-bit XOR scheme as Tera.
                boolean megaPlayer = (td.megaRule & 2) != 0;
                boolean megaNpc = (td.megaRule & 1) != 0;
                addToggleButton("Player", megaPlayer, x, rowY, 46, () -> td.megaRule ^= 2, "Block player from Mega Evolving");
                addToggleButton("NPC", megaNpc, x + 50, rowY, 40, () -> td.megaRule ^= 1, "Block NPC from Mega Evolving");
                break;
            }
            case 11: { // Z-Moves
                boolean zPlayer = (td.zmoveRule & 2) != 0;
                boolean zNpc = (td.zmoveRule & 1) != 0;
                addToggleButton("Player", zPlayer, x, rowY, 46, () -> td.zmoveRule ^= 2, "Block player from using Z-Moves");
                addToggleButton("NPC", zNpc, x + 50, rowY, 40, () -> td.zmoveRule ^= 1, "Block NPC from using Z-Moves");
                break;
            }
            case 12: { // Cooldown + One-time
                // Cooldown seconds in a 50 px field, followed by One-Time at x + 54 and Win CD at
                // x + 114.
                cooldownSecsField = new class_342(field_22793, x, rowY, 50, 16, class_2561.method_43470("CD"));
                cooldownSecsField.method_1880(6);
                cooldownSecsField.method_1852(String.valueOf(td.cooldownSeconds));
                cooldownSecsField.method_47404(class_2561.method_43470("seconds").method_27692(class_124.field_1080));
                cooldownSecsField.method_47400(class_7919.method_47407(class_2561.method_43470("Cooldown in seconds before player can battle again (0 = no cooldown)")));
                textFields.add(cooldownSecsField); method_37063(cooldownSecsField);
                addToggleButton("One-Time", td.oneTimeOnly, x + 54, rowY, 56,
                    () -> td.oneTimeOnly = !td.oneTimeOnly,
                    "Player can only defeat this trainer once");
                addToggleButton("Win CD", td.cooldownOnWinOnly, x + 114, rowY, 46,
                    () -> td.cooldownOnWinOnly = !td.cooldownOnWinOnly,
                    "Cooldown only applies when the player wins");
                break;
            }
            case 13: { // Random Team + Battle Music
                // Random toggle, then the music id field over the remaining 370 - 54 px. An empty
                // field stores an empty string.
                addToggleButton("Random", td.randomTeamEnabled, x, rowY, 50,
                    () -> td.randomTeamEnabled = !td.randomTeamEnabled,
                    "Pick a random team from the team pool each battle");
                battleMusicField = new class_342(field_22793, x + 54, rowY, wW - 54, 16, class_2561.method_43470("Music"));
                battleMusicField.method_1880(128);
                battleMusicField.method_1852(td.battleMusic != null ? td.battleMusic : "");
                battleMusicField.method_47404(class_2561.method_43470("Battle Music ID").method_27692(class_124.field_1080));
                battleMusicField.method_47400(class_7919.method_47407(class_2561.method_43470("Custom battle music identifier (leave empty for default)")));
                textFields.add(battleMusicField); method_37063(battleMusicField);
                break;
            }
            case 14: { // NPC gym league badge
                // Full-width badge id field; an empty field stays empty when saved.
                npcLeagueBadgeField = new class_342(field_22793, x, rowY, wW, 16, class_2561.method_43470("Badge"));
                npcLeagueBadgeField.method_1880(64);
                npcLeagueBadgeField.method_1852(td.npcLeagueBadge != null ? td.npcLeagueBadge : "");
                npcLeagueBadgeField.method_47404(class_2561.method_43470("NPC Badge ID").method_27692(class_124.field_1080));
                npcLeagueBadgeField.method_47400(class_7919.method_47407(class_2561.method_43470("Unbound League NPC gym badge ID (e.g. npc_gym_fire). Granted on win.")));
                textFields.add(npcLeagueBadgeField); method_37063(npcLeagueBadgeField);
                break;
            }
            case 15: { // Prerequisites
                // Battle prerequisites use the shared PrereqFormat text form, with method_1880
                // given 512.
                battlePrereqField = new class_342(field_22793, x, rowY, wW, 16, class_2561.method_43470("Prereqs"));
                battlePrereqField.method_1880(512);
                battlePrereqField.method_1852(PrereqFormat.serialize(td.prerequisites));
                battlePrereqField.method_47404(class_2561.method_43470("chain_id, badge:slot, caught:10, ...").method_27692(class_124.field_1080));
                battlePrereqField.method_47400(class_7919.method_47407(class_2561.method_43470("Prerequisites (unified format)")));
                textFields.add(battlePrereqField); method_37063(battlePrereqField);
                break;
            }
            case 16: { // Anti-Prereqs
                battleAntiPrereqField = new class_342(field_22793, x, rowY, wW, 16, class_2561.method_43470("AntiPrereqs"));
                battleAntiPrereqField.method_1880(512);
                battleAntiPrereqField.method_1852(PrereqFormat.serialize(td.antiPrerequisites));
                battleAntiPrereqField.method_47404(class_2561.method_43470("chain_id, badge:slot, ...").method_27692(class_124.field_1080));
                battleAntiPrereqField.method_47400(class_7919.method_47407(class_2561.method_43470("Anti-Prerequisites (unified format)")));
                textFields.add(battleAntiPrereqField); method_37063(battleAntiPrereqField);
                break;
            }
            case 17: { // Money — paired "Win$" + "Bonus$" fields side-by-side. Convention: bonus ~= 6x win.
                // The win and bonus money fields split the row into two 183 px halves.
                int half = (wW - 4) / 2;
                winningMoneyField = new class_342(field_22793, x, rowY, half, 16, class_2561.method_43470("Win$"));
                winningMoneyField.method_1880(7);
                winningMoneyField.method_1852(String.valueOf(td.winningMoney));
                winningMoneyField.method_47404(class_2561.method_43470("Curo per win").method_27692(class_124.field_1080));
                winningMoneyField.method_47400(class_7919.method_47407(class_2561.method_43470("Curo payout on every win, paid via Torrovel-Monopoly (0 = none).")));
                textFields.add(winningMoneyField); method_37063(winningMoneyField);
                winningMoneyFirstBonusField = new class_342(field_22793, x + half + 4, rowY, half, 16, class_2561.method_43470("Bonus$"));
                winningMoneyFirstBonusField.method_1880(7);
                winningMoneyFirstBonusField.method_1852(String.valueOf(td.winningMoneyFirstBonus));
                winningMoneyFirstBonusField.method_47404(class_2561.method_43470("First-win bonus").method_27692(class_124.field_1080));
                winningMoneyFirstBonusField.method_47400(class_7919.method_47407(class_2561.method_43470("Extra Curo added on top of Win$ for the player's first victory only (0 = no bonus). Convention: ~6× Win$.")));
                textFields.add(winningMoneyFirstBonusField); method_37063(winningMoneyFirstBonusField);
                break;
            }
        }
    }

    /**
     * Copies every battle field whose reference is set into npcData.trainer, returning at once
     * when there is no trainer. Text fields are trimmed. Numeric fields that do not parse fall
     * back to 0, except team size (6) and line-of-sight range (8).
     */
    private void saveBattleFieldsToData() {
        if (npcData.trainer == null) return;
        TrainerData td = npcData.trainer;
        if (trainerFileField != null) td.trainerFile = trainerFileField.method_1882().trim();
        if (levelLimitField != null) {
            try { td.levelLimit = Integer.parseInt(levelLimitField.method_1882().trim()); }
            catch (NumberFormatException e) { td.levelLimit = 0; }
        }
        if (forcedLevelField != null) {
            try { td.forcedBattleLevel = Integer.parseInt(forcedLevelField.method_1882().trim()); }
            catch (NumberFormatException e) { td.forcedBattleLevel = 0; }
        }
        if (levelCeilingField != null) {
            try { td.levelCeiling = Integer.parseInt(levelCeilingField.method_1882().trim()); }
            catch (NumberFormatException e) { td.levelCeiling = 0; }
        }
        if (winningMoneyField != null) {
            try { td.winningMoney = Integer.parseInt(winningMoneyField.method_1882().trim()); }
            catch (NumberFormatException e) { td.winningMoney = 0; }
        }
        if (winningMoneyFirstBonusField != null) {
            try { td.winningMoneyFirstBonus = Integer.parseInt(winningMoneyFirstBonusField.method_1882().trim()); }
            catch (NumberFormatException e) { td.winningMoneyFirstBonus = 0; }
        }
        if (teamSizeLimitField != null) {
            try { td.teamSizeLimit = Integer.parseInt(teamSizeLimitField.method_1882().trim()); }
            catch (NumberFormatException e) { td.teamSizeLimit = 6; }
        }
        if (cooldownSecsField != null) {
            try { td.cooldownSeconds = Integer.parseInt(cooldownSecsField.method_1882().trim()); }
            catch (NumberFormatException e) { td.cooldownSeconds = 0; }
        }
        if (losRangeField != null) {
            try { td.losRange = Integer.parseInt(losRangeField.method_1882().trim()); }
            catch (NumberFormatException e) { td.losRange = 8; }
        }
        // Trimmed empty text is stored as an empty string, not null.
        if (dialogOptionLabelField != null) td.dialogOptionLabel = dialogOptionLabelField.method_1882().trim();
        if (battleMusicField != null) td.battleMusic = battleMusicField.method_1882().trim();
        if (npcLeagueBadgeField != null) td.npcLeagueBadge = npcLeagueBadgeField.method_1882().trim();
        if (confirmMessageField != null) td.confirmMessage = confirmMessageField.method_1882().trim();
        if (confirmYesField != null) td.confirmYesLabel = confirmYesField.method_1882().trim();
        if (confirmNoField != null) td.confirmNoLabel = confirmNoField.method_1882().trim();
        // Prerequisites are parsed from the field text, replacing the stored lists.
        if (battlePrereqField != null) td.prerequisites = PrereqFormat.parse(battlePrereqField.method_1882());
        if (battleAntiPrereqField != null) td.antiPrerequisites = PrereqFormat.parse(battleAntiPrereqField.method_1882());
    }

    // =====================================================================
    // Rewards Tab
    // =====================================================================

    private void buildRewardsTab(int x, int y, int fieldWidth) {
        // Ensures a trainer exists, since the reward lists live on TrainerData.
        TrainerData td = ensureTrainerData();

        // Sub-tab buttons
        int rowY = y;
        // Four sub-tab buttons, 40 px wide, at x, x + 42, x + 84 and x + 126; the active one is
        // prefixed with §e.
        String[] subNames = {"Win", "Lose", "Items", "Bonus"};
        int subW = 40;
        for (int i = 0; i < 4; i++) {
            final int subIdx = i;
            boolean sel = rewardSubTab == i;
            class_4185 subBtn = class_4185.method_46430(
                    class_2561.method_43470((sel ? "§e" : "") + subNames[i]),
                    b -> {
                        // The current sub-tab's rows are saved before rewardSubTab changes,
                        // because saveRewardFieldsToData interprets rewardFieldsA by the current
                        // sub-tab. Saving after the switch would, for example, write win commands
                        // into the item list.
                        saveRewardFieldsToData();
                        rewardSubTab = subIdx;
                        rewardScrollOffset = 0;
                        // Emptying the row lists makes the saveRewardFieldsToData call inside
                        // clearTabContent return at its isEmpty check, so the old rows are not
                        // written again under the new sub-tab and offset.
                        rewardFieldsA.clear();
                        rewardFieldsB.clear();
                        rewardFieldsC.clear();
                        clearTabContent();
                        createTabButtons();
                        rebuildTabContent();
                    })
                    .method_46434(x + i * (subW + 2), rowY, subW, 16)
                    .method_46431();
            contentButtons.add(subBtn);
            method_37063(subBtn);
        }

        // Bonus pool sub-tab: add picks field
        if (rewardSubTab == 3) {
            // The picks field begins just after the 'Picks:' label that renderTabLabels draws at x
            // + 168. It is at most 30 px wide, and narrower if the 370 px content edge is closer.
            int picksFieldX = x + 4 * (subW + 2) + field_22793.method_1727("Picks: ");
            int picksFieldW = Math.min(30, (x + fieldWidth) - picksFieldX);
            bonusPicksField = new class_342(field_22793, picksFieldX, rowY, picksFieldW, 16, class_2561.method_43470("Pk"));
            bonusPicksField.method_1880(3);
            bonusPicksField.method_1852(String.valueOf(td.bonusPoolPicks));
            bonusPicksField.method_47400(class_7919.method_47407(class_2561.method_43470("Number of random picks from the bonus pool per win")));
            textFields.add(bonusPicksField);
            method_37063(bonusPicksField);
        }

        // Content rows
        int contentY = y + 28;
        // The lists are cleared again here because every rebuild path reaches this point, and the
        // rows built below must start at index 0 to line up with their visible slots.
        rewardFieldsA.clear();
        rewardFieldsB.clear();
        rewardFieldsC.clear();

        // Short lists are treated as 11 rows, so only lists of 12 or more can scroll; 14 commands
        // give a maximum offset of 3.
        int listSize = Math.max(getRewardListSize(), MAX_VISIBLE_REWARD_ROWS);
        int maxScroll = Math.max(0, listSize - MAX_VISIBLE_REWARD_ROWS);
        rewardScrollOffset = Math.min(rewardScrollOffset, maxScroll);

        int rowSpacing = 20;
        int numberWidth = 14;
        int deleteButtonWidth = 16;
        int firstWinBtnWidth = 18; // 1x toggle button width
        // Row layout: 370 - 14 - 16 - 18 - 8 = 314 px for the editable columns, then the 18 px
        // '1x' button (Win and Items only) and the delete button.
        int availableWidth = fieldWidth - numberWidth - deleteButtonWidth - firstWinBtnWidth - 8;

        for (int i = 0; i < MAX_VISIBLE_REWARD_ROWS; i++) {
            int rowIndex = i + rewardScrollOffset;
            int rY = contentY + i * rowSpacing;

            switch (rewardSubTab) {
                case 0: // Win commands
                case 1: { // Lose commands
                    // The Win and Lose sub-tabs share this one-field row. getRewardStringAt
                    // returns empty text for rows past the list end.
                    class_342 cmdField = new class_342(field_22793, x + numberWidth, rY, availableWidth, 16, class_2561.method_43470("Cmd"));
                    cmdField.method_1880(256);
                    cmdField.method_1852(getRewardStringAt(rowIndex));
                    cmdField.method_47404(class_2561.method_43470("command %player%").method_27692(class_124.field_1080));
                    rewardFieldsA.add(cmdField);
                    textFields.add(cmdField);
                    method_37063(cmdField);
                    break;
                }
                case 2: { // Guaranteed items
                    // Item rows split the 314 px into a 274 px id field and a 36 px count.
                    int itemW = availableWidth - 40;
                    int countW = 36;
                    class_342 itemField = new class_342(field_22793, x + numberWidth, rY, itemW, 16, class_2561.method_43470("Item"));
                    itemField.method_1880(128);
                    itemField.method_47404(class_2561.method_43470("minecraft:diamond").method_27692(class_124.field_1080));
                    class_342 countField = new class_342(field_22793, x + numberWidth + itemW + 4, rY, countW, 16, class_2561.method_43470("#"));
                    countField.method_1880(4);
                    // Only rows that already have an entry are pre-filled. Blank rows become
                    // entries when saveRewardFieldsToData pads the list.
                    if (rowIndex < td.guaranteedRewards.size()) {
                        itemField.method_1852(td.guaranteedRewards.get(rowIndex).item != null ? td.guaranteedRewards.get(rowIndex).item : "");
                        countField.method_1852(String.valueOf(td.guaranteedRewards.get(rowIndex).count));
                    }
                    rewardFieldsA.add(itemField);
                    rewardFieldsB.add(countField);
                    textFields.add(itemField);
                    textFields.add(countField);
                    method_37063(itemField);
                    method_37063(countField);
                    break;
                }
                case 3: { // Bonus pool
                    int weightW = 28;
                    int countW = 28;
                    // Bonus rows fit id, count and weight: 314 - 28 - 28 - 8 = 250 px for the id,
                    // then 28 px count and weight fields.
                    int itemW = availableWidth - countW - weightW - 8;
                    class_342 itemField = new class_342(field_22793, x + numberWidth, rY, itemW, 16, class_2561.method_43470("Item"));
                    itemField.method_1880(128);
                    itemField.method_47404(class_2561.method_43470("minecraft:diamond").method_27692(class_124.field_1080));
                    class_342 countField = new class_342(field_22793, x + numberWidth + itemW + 4, rY, countW, 16, class_2561.method_43470("#"));
                    countField.method_1880(4);
                    class_342 weightField = new class_342(field_22793, x + numberWidth + itemW + 4 + countW + 4, rY, weightW, 16, class_2561.method_43470("W"));
                    weightField.method_1880(4);
                    if (rowIndex < td.bonusPool.size()) {
                        itemField.method_1852(td.bonusPool.get(rowIndex).item != null ? td.bonusPool.get(rowIndex).item : "");
                        countField.method_1852(String.valueOf(td.bonusPool.get(rowIndex).count));
                        weightField.method_1852(String.valueOf(td.bonusPool.get(rowIndex).weight));
                    }
                    rewardFieldsA.add(itemField);
                    rewardFieldsB.add(countField);
                    rewardFieldsC.add(weightField);
                    textFields.add(itemField);
                    textFields.add(countField);
                    textFields.add(weightField);
                    method_37063(itemField);
                    method_37063(countField);
                    method_37063(weightField);
                    break;
                }
            }

            // 1x toggle button (only on Win commands and Guaranteed items sub-tabs)
            final int deleteIndex = rowIndex;
            // The first-win toggle exists only on Win (0) and Items (2); on the other sub-tabs,
            // delete takes the position where the toggle would start.
            boolean showFirstWin = (rewardSubTab == 0 || rewardSubTab == 2);
            int deleteBtnX;
            if (showFirstWin) {
                final int fwIndex = rowIndex;
                // The toggle sits at x + 14 + 314 + 4 = x + 332 and delete at x + 354; without the
                // toggle, delete sits at x + 332.
                int firstWinBtnX = x + numberWidth + availableWidth + 4;
                boolean fwActive = getRewardFirstWinFlag(fwIndex);
                class_4185 fwBtn = class_4185.method_46430(
                        class_2561.method_43470((fwActive ? "§a" : "§7") + "1x"),
                        btn -> {
                            // Saves the typed rows before flipping, so the flag lands on an entry
                            // that already holds the row's text. For a blank row past the end, the
                            // padding done by that save creates the entry that receives the flag.
                            saveRewardFieldsToData();
                            setRewardFirstWinFlag(fwIndex, !getRewardFirstWinFlag(fwIndex));
                            // Emptying the row lists stops the save inside clearTabContent from
                            // running a second time on these same rows.
                            rewardFieldsA.clear(); rewardFieldsB.clear(); rewardFieldsC.clear();
                            clearTabContent(); createTabButtons(); rebuildTabContent();
                        })
                        .method_46434(firstWinBtnX, rY, firstWinBtnWidth, 16)
                        .method_46431();
                fwBtn.method_47400(class_7919.method_47407(class_2561.method_43470("First Win Only — only given on the player's first victory")));
                contentButtons.add(fwBtn);
                method_37063(fwBtn);
                deleteBtnX = firstWinBtnX + firstWinBtnWidth + 4;
            } else {
                deleteBtnX = x + numberWidth + availableWidth + 4;
            }

            // deleteIndex is the data index of the row.
            class_4185 deleteBtn = class_4185.method_46430(
                    class_2561.method_43470("§c-"),
                    btn -> deleteRewardEntry(deleteIndex))
                    .method_46434(deleteBtnX, rY, deleteButtonWidth, 16)
                    .method_46431();
            contentButtons.add(deleteBtn);
            method_37063(deleteBtn);
        }

        // Scroll track position
        int visHeight = MAX_VISIBLE_REWARD_ROWS * rowSpacing;
        rewardScrollTrackX = x + fieldWidth + 3;
        rewardScrollTrackY = contentY;
        rewardScrollTrackH = visHeight;
    }

    /**
     * Size of the list that the active reward sub-tab edits, or 0 without a trainer. It is used
     * for the scroll limits and the scroll thumb.
     */
    private int getRewardListSize() {
        if (npcData.trainer == null) return 0;
        return switch (rewardSubTab) {
            case 0 -> npcData.trainer.winCommands.size();
            case 1 -> npcData.trainer.loseCommands.size();
            case 2 -> npcData.trainer.guaranteedRewards.size();
            case 3 -> npcData.trainer.bonusPool.size();
            default -> 0;
        };
    }

    /**
     * Only the command sub-tabs have a single string per row. Win entries are CommandReward
     * objects whose command text is returned; Lose entries are plain strings.
     */
    private String getRewardStringAt(int index) {
        if (npcData.trainer == null) return "";
        return switch (rewardSubTab) {
            case 0 -> index < npcData.trainer.winCommands.size() ? npcData.trainer.winCommands.get(index).command : "";
            case 1 -> index < npcData.trainer.loseCommands.size() ? npcData.trainer.loseCommands.get(index) : "";
            default -> "";
        };
    }

    /**
     * Saves first, then removes the entry from the active sub-tab's list.
     */
    private void deleteRewardEntry(int index) {
        saveRewardFieldsToData();
        TrainerData td = ensureTrainerData();
        switch (rewardSubTab) {
            case 0 -> { if (index < td.winCommands.size()) td.winCommands.remove(index); }
            case 1 -> { if (index < td.loseCommands.size()) td.loseCommands.remove(index); }
            case 2 -> { if (index < td.guaranteedRewards.size()) td.guaranteedRewards.remove(index); }
            case 3 -> { if (index < td.bonusPool.size()) td.bonusPool.remove(index); }
        }
        // The row lists must be emptied before clearTabContent, or its save would write the
        // pre-delete rows back over the shifted list. Deleting 'b' from [a, b, c] gives [a, c],
        // and re-saving the still-visible rows a, b, c would restore [a, b, c].
        rewardFieldsA.clear();
        rewardFieldsB.clear();
        rewardFieldsC.clear();
        // Clamp after removal; going from 12 entries down to 11 caps the offset at 0.
        int maxScroll = Math.max(0, getRewardListSize() - MAX_VISIBLE_REWARD_ROWS);
        rewardScrollOffset = Math.min(rewardScrollOffset, maxScroll);
        clearTabContent();
        createTabButtons();
        rebuildTabContent();
    }

    /** Get 1x flag for a reward entry (Win commands or Guaranteed items only). */
    private boolean getRewardFirstWinFlag(int index) {
        // Reads the one-time flag for Win or Items entries. Any other sub-tab, or an index past
        // the list end, reads false.
        TrainerData td = npcData.trainer;
        if (td == null) return false;
        return switch (rewardSubTab) {
            case 0 -> index < td.winCommands.size() && td.winCommands.get(index).firstWinOnly;
            case 2 -> index < td.guaranteedRewards.size() && td.guaranteedRewards.get(index).firstWinOnly;
            default -> false;
        };
    }

    /** Set 1x flag for a reward entry (Win commands or Guaranteed items only). */
    private void setRewardFirstWinFlag(int index, boolean value) {
        // Counterpart setter; out-of-range indices and other sub-tabs are ignored.
        TrainerData td = npcData.trainer;
        if (td == null) return;
        switch (rewardSubTab) {
            case 0 -> { if (index < td.winCommands.size()) td.winCommands.get(index).firstWinOnly = value; }
            case 2 -> { if (index < td.guaranteedRewards.size()) td.guaranteedRewards.get(index).firstWinOnly = value; }
        }
    }

    /**
     * Writes the visible reward rows of the active sub-tab into TrainerData, returning at once
     * without a trainer.
     */
    private void saveRewardFieldsToData() {
        if (npcData.trainer == null) return;
        TrainerData td = npcData.trainer;

        // Save bonus picks
        if (bonusPicksField != null) {
            try { td.bonusPoolPicks = Integer.parseInt(bonusPicksField.method_1882().trim()); }
            catch (NumberFormatException e) { td.bonusPoolPicks = 1; }
            // Picks are at least 1: '0' and 'x' store 1, while '3' stores 3.
            if (td.bonusPoolPicks < 1) td.bonusPoolPicks = 1;
        }

        // If no rows are built, either the Rewards tab is not on screen or a caller emptied the
        // lists on purpose; only the picks value above is saved then.
        if (rewardFieldsA.isEmpty()) return;

        switch (rewardSubTab) {
            case 0 -> { // Win commands
                // Every save pads the list to rewardScrollOffset + 11 entries, so blank rows
                // become blank entries; saveChanges prunes entries with blank commands or items
                // before sending. Win command text is stored untrimmed.
                while (td.winCommands.size() < rewardScrollOffset + rewardFieldsA.size())
                    td.winCommands.add(new CommandReward());
                for (int i = 0; i < rewardFieldsA.size(); i++) {
                    int idx = i + rewardScrollOffset;
                    if (idx < td.winCommands.size())
                        td.winCommands.get(idx).command = rewardFieldsA.get(i).method_1882();
                }
            }
            case 1 -> { // Lose commands
                // Lose commands are plain strings, padded with empty strings.
                while (td.loseCommands.size() < rewardScrollOffset + rewardFieldsA.size())
                    td.loseCommands.add("");
                for (int i = 0; i < rewardFieldsA.size(); i++) {
                    int idx = i + rewardScrollOffset;
                    if (idx < td.loseCommands.size())
                        td.loseCommands.set(idx, rewardFieldsA.get(i).method_1882());
                }
            }
            case 2 -> { // Guaranteed items
                while (td.guaranteedRewards.size() < rewardScrollOffset + rewardFieldsA.size())
                    td.guaranteedRewards.add(new RewardItem());
                for (int i = 0; i < rewardFieldsA.size(); i++) {
                    int idx = i + rewardScrollOffset;
                    if (idx < td.guaranteedRewards.size()) {
                        td.guaranteedRewards.get(idx).item = rewardFieldsA.get(i).method_1882().trim();
                        if (i < rewardFieldsB.size()) {
                            // Counts that do not parse, including a blank count next to a typed
                            // item, store 1.
                            try { td.guaranteedRewards.get(idx).count = Integer.parseInt(rewardFieldsB.get(i).method_1882().trim()); }
                            catch (NumberFormatException e) { td.guaranteedRewards.get(idx).count = 1; }
                        }
                    }
                }
            }
            case 3 -> { // Bonus pool
                while (td.bonusPool.size() < rewardScrollOffset + rewardFieldsA.size())
                    td.bonusPool.add(new BonusReward());
                for (int i = 0; i < rewardFieldsA.size(); i++) {
                    int idx = i + rewardScrollOffset;
                    if (idx < td.bonusPool.size()) {
                        td.bonusPool.get(idx).item = rewardFieldsA.get(i).method_1882().trim();
                        if (i < rewardFieldsB.size()) {
                            try { td.bonusPool.get(idx).count = Integer.parseInt(rewardFieldsB.get(i).method_1882().trim()); }
                            catch (NumberFormatException e) { td.bonusPool.get(idx).count = 1; }
                        }
                        if (i < rewardFieldsC.size()) {
                            // Weights follow the same rule: unparseable text stores 1.
                            try { td.bonusPool.get(idx).weight = Integer.parseInt(rewardFieldsC.get(i).method_1882().trim()); }
                            catch (NumberFormatException e) { td.bonusPool.get(idx).weight = 1; }
                        }
                    }
                }
            }
        }
    }

    // =====================================================================
    // Daycare Tab
    // =====================================================================

    private boolean shopEnabled = false;
    /**
     * Shop label y positions for renderTabLabels, one per row built in buildShopTab.
     */
    private int[] shopLabelY = new int[6];

    /**
     * Builds the daycare form from npcData.daycare, or from a fresh DaycareData used only for
     * display when none exists; the build itself attaches nothing. saveDaycareFieldsToData creates
     * the block, and its clean-up may drop it again. Rows are laid out top to bottom with cy, and
     * each label position is recorded 10 px above its fields.
     */
    private void buildDaycareTab(int x, int y, int fieldWidth) {
        DaycareData dc = npcData.daycare;
        if (dc == null) dc = new DaycareData();

        // Reloaded from data on every build. Toggled states still survive a rebuild, because
        // clearTabContent copies them into npcData.daycare before the rebuild reads them back.
        daycareEnabled = dc.enabled;
        daycareSpawnVisual = dc.spawnVisualPokemon;

        int halfW = (fieldWidth - 6) / 2;
        int cy = y;

        // Enable toggle
        class_4185 enableBtn = class_4185.method_46430(
            class_2561.method_43470("Daycare: " + (daycareEnabled ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                // The enable and visual toggles update only their flag and label, without a
                // rebuild, so typed field text is untouched.
                daycareEnabled = !daycareEnabled;
                btn.method_25355(class_2561.method_43470("Daycare: " + (daycareEnabled ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(enableBtn);
        contentButtons.add(enableBtn);
        cy += 18;

        // Spawn Visual toggle
        class_4185 visualBtn = class_4185.method_46430(
            class_2561.method_43470("Spawn Visual Pokemon: " + (daycareSpawnVisual ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                daycareSpawnVisual = !daycareSpawnVisual;
                btn.method_25355(class_2561.method_43470("Spawn Visual Pokemon: " + (daycareSpawnVisual ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(visualBtn);
        contentButtons.add(visualBtn);
        cy += 18;

        // Row 0: Slots + World
        daycareLabelY[0] = cy;
        cy += 10;
        // Slots are shown as stored; the save clamps them to 1..3.
        daycareSlotsField = createTextField(x, cy, halfW, 14, String.valueOf(dc.slots), "Slots (1-3)");
        // A null world shows 'minecraft:overworld', which is then stored on save because the field
        // is non-empty.
        daycareWorldField = createTextField(x + halfW + 6, cy, halfW, 14, dc.spawnWorld != null ? dc.spawnWorld : "minecraft:overworld", "World");
        cy += 16;

        // Row 1: X, Y, Z
        daycareLabelY[1] = cy;
        cy += 10;
        // Three coordinate fields of (370 - 12) / 3 = 119 px each, with 6 px gaps.
        int thirdW = (fieldWidth - 12) / 3;
        // Coordinates are shown cast to int, dropping the fraction: 12.7 shows as '12', and saving
        // writes 12 back.
        daycareSpawnXField = createTextField(x, cy, thirdW, 14, String.valueOf((int) dc.spawnX), "X");
        daycareSpawnYField = createTextField(x + thirdW + 6, cy, thirdW, 14, String.valueOf((int) dc.spawnY), "Y");
        daycareSpawnZField = createTextField(x + (thirdW + 6) * 2, cy, thirdW, 14, String.valueOf((int) dc.spawnZ), "Z");
        cy += 16;

        // Row 2: Radius
        daycareLabelY[2] = cy;
        cy += 10;
        daycareRadiusField = createTextField(x, cy, halfW, 14, String.valueOf(dc.spawnRadius), "Radius");
        cy += 16;

        // Row 3: Min/Max breeding ticks
        daycareLabelY[3] = cy;
        cy += 10;
        daycareMinTicksField = createTextField(x, cy, halfW, 14, String.valueOf(dc.minBreedingTicks), "Min Ticks");
        daycareMaxTicksField = createTextField(x + halfW + 6, cy, halfW, 14, String.valueOf(dc.maxBreedingTicks), "Max Ticks");
        cy += 16;

        // --- Access Section ---

        // Row 4: Prerequisites
        daycareLabelY[4] = cy;
        cy += 10;
        daycarePrereqField = createTextField(x, cy, fieldWidth, 14, PrereqFormat.serialize(dc.prerequisites), "chain_id, badge:slot, caught:10, ...");
        // method_1880 is called again with 256, overriding the 64 set by createTextField, so
        // longer prerequisite lists fit.
        daycarePrereqField.method_1880(256);
        cy += 16;

        // Row 5: Anti-Prerequisites
        daycareLabelY[5] = cy;
        cy += 10;
        daycareAntiPrereqField = createTextField(x, cy, fieldWidth, 14, PrereqFormat.serialize(dc.antiPrerequisites), "chain_id, badge:slot, ...");
        daycareAntiPrereqField.method_1880(256);
    }

    /**
     * Creates, registers and tracks a text field in one step. The placeholder doubles as the
     * widget's label and hint, and method_1880(64) is the default that callers raise for
     * prerequisite fields.
     */
    private class_342 createTextField(int x, int y, int width, int height, String text, String placeholder) {
        class_342 field = new class_342(field_22793, x, y, width, height, class_2561.method_43470(placeholder));
        field.method_1880(64);
        field.method_1852(text);
        field.method_47404(class_2561.method_43470(placeholder).method_27692(class_124.field_1080));
        method_37063(field);
        textFields.add(field);
        return field;
    }

    /**
     * Copies the daycare form into npcData.daycare, clamping numbers and falling back to defaults.
     * The null check on the slots field is the only guard; the other daycare fields are built
     * together with it.
     */
    private void saveDaycareFieldsToData() {
        if (daycareSlotsField == null) return; // tab not built

        // Creates the block on first save; the clean-up at the end may remove it again.
        if (npcData.daycare == null) npcData.daycare = new DaycareData();
        DaycareData dc = npcData.daycare;

        dc.enabled = daycareEnabled;
        dc.spawnVisualPokemon = daycareSpawnVisual;

        // Slots are clamped to 1..3: '5' stores 3, '0' stores 1, and blank or non-numeric text
        // stores 2.
        try { dc.slots = Math.max(1, Math.min(3, Integer.parseInt(daycareSlotsField.method_1882().trim()))); }
        catch (Exception e) { dc.slots = 2; }

        // Unparseable coordinates leave the previous value in place rather than resetting it.
        try { dc.spawnX = Integer.parseInt(daycareSpawnXField.method_1882().trim()); } catch (Exception e) { /* keep old */ }
        try { dc.spawnY = Integer.parseInt(daycareSpawnYField.method_1882().trim()); } catch (Exception e) { /* keep old */ }
        try { dc.spawnZ = Integer.parseInt(daycareSpawnZField.method_1882().trim()); } catch (Exception e) { /* keep old */ }

        // The radius is at least 1; text that does not parse stores 5.
        try { dc.spawnRadius = Math.max(1, Integer.parseInt(daycareRadiusField.method_1882().trim())); }
        catch (Exception e) { dc.spawnRadius = 5; }

        // Minimum ticks are at least 1, with 8000 when the text does not parse.
        try { dc.minBreedingTicks = Math.max(1, Integer.parseInt(daycareMinTicksField.method_1882().trim())); }
        catch (Exception e) { dc.minBreedingTicks = 8000; }

        // Maximum ticks are raised to at least the minimum: with a minimum of 9000, a max of
        // '5000' stores 9000. Unparseable text stores 14000 without comparing it to the minimum.
        try {
            dc.maxBreedingTicks = Math.max(dc.minBreedingTicks,
                Integer.parseInt(daycareMaxTicksField.method_1882().trim()));
        } catch (Exception e) { dc.maxBreedingTicks = 14000; }

        // A blank world keeps the previous value.
        if (daycareWorldField != null && !daycareWorldField.method_1882().trim().isEmpty()) {
            dc.spawnWorld = daycareWorldField.method_1882().trim();
        }

        // Access controls
        if (daycarePrereqField != null) {
            dc.prerequisites = PrereqFormat.parse(daycarePrereqField.method_1882());
        }
        if (daycareAntiPrereqField != null) {
            dc.antiPrerequisites = PrereqFormat.parse(daycareAntiPrereqField.method_1882());
        }

        // Clean up: if everything is default and disabled, remove
        if (!dc.enabled && dc.slots == 2 && dc.spawnX == 0 && dc.spawnY == 64 && dc.spawnZ == 0
                && !dc.spawnVisualPokemon && dc.prerequisites == null && dc.antiPrerequisites == null) {
            // The block is dropped when it is disabled with slots 2, spawn at 0, 64, 0, no visual
            // spawns and null prerequisite lists. Radius, ticks and world are not part of that
            // test, so blocks that differ only there are dropped too.
            npcData.daycare = null;
        }
    }

    // ─── Shop Tab ────────────────────────────────────────────────────────

    private void buildShopTab(int x, int y, int fieldWidth) {
        // Builds the shop form from npcData.shop or from a display-only ShopData, recording label
        // positions in shopLabelY for renderTabLabels.
        ShopData sd = npcData.shop;
        if (sd == null) sd = new ShopData();

        shopEnabled = sd.enabled;

        int cy = y;

        // Toggle button
        class_4185 enableBtn = class_4185.method_46430(
            class_2561.method_43470("Shop: " + (shopEnabled ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                // Like the daycare toggles, this flips only the local flag and label;
                // saveShopFieldsToData copies the flag.
                shopEnabled = !shopEnabled;
                btn.method_25355(class_2561.method_43470("Shop: " + (shopEnabled ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(enableBtn);
        contentButtons.add(enableBtn);
        cy += 20;

        // Buy shop id — blank means default.
        shopLabelY[0] = cy; cy += 10;
        // The buy and sell ids show empty when null; their saved form depends on the enabled flag.
        shopBuyIdField = createTextField(x, cy, fieldWidth, 14,
            sd.buyShopId != null ? sd.buyShopId : "",
            "buy shop id (blank → default)");
        cy += 18;

        // Sell shop id
        shopLabelY[1] = cy; cy += 10;
        shopSellIdField = createTextField(x, cy, fieldWidth, 14,
            sd.sellShopId != null ? sd.sellShopId : "",
            "sell shop id (blank → default)");
        cy += 18;

        // Label + priority
        shopLabelY[2] = cy; cy += 10;
        // The label takes (370 * 2) / 3 = 246 px and the priority 370 - 246 - 4 = 120 px.
        int twoThirds = (fieldWidth * 2) / 3;
        int oneThird = fieldWidth - twoThirds - 4;
        shopLabelField = createTextField(x, cy, twoThirds, 14, sd.label != null ? sd.label : "Shop", "Button label");
        shopPriorityField = createTextField(x + twoThirds + 4, cy, oneThird, 14, String.valueOf(sd.priority), "Prio");
        cy += 18;

        // Sell prerequisites (comma-separated tags/chainIds)
        shopLabelY[3] = cy; cy += 10;
        // Sell prerequisites are a plain comma-joined list, not PrereqFormat text; the save splits
        // them on commas again.
        shopSellPrereqField = createTextField(x, cy, fieldWidth, 14,
            String.join(",", sd.sellPrerequisites != null ? sd.sellPrerequisites : Collections.emptyList()),
            "chain_id, !chain_id, tag:foo, ...");
        shopSellPrereqField.method_1880(256);
        cy += 18;

        // Shop access prereqs / antis
        shopLabelY[4] = cy; cy += 10;
        shopPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(sd.prerequisites), "chain_id, badge:slot, caught:10, ...");
        shopPrereqField.method_1880(256);
        cy += 18;

        shopLabelY[5] = cy; cy += 10;
        shopAntiPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(sd.antiPrerequisites), "chain_id, badge:slot, ...");
        shopAntiPrereqField.method_1880(256);
    }

    private void saveShopFieldsToData() {
        // Tab fields are lazily built — if never visited they remain null and we leave
        // npcData.shop untouched.
        if (shopBuyIdField == null) return;

        // Creates the shop block on first save; the clean-up below may drop it.
        if (npcData.shop == null) npcData.shop = new ShopData();
        ShopData sd = npcData.shop;

        sd.enabled = shopEnabled;

        // Blank fields mean "use the default": stored as "" while enabled, null while disabled.
        // Any non-blank value is saved as-is.
        String buyText = shopBuyIdField.method_1882().trim();
        String sellText = shopSellIdField.method_1882().trim();
        // Storing null for a disabled shop with blank ids is what lets the clean-up test at the
        // end recognise an untouched shop.
        if (shopEnabled) {
            sd.buyShopId = buyText.isEmpty() ? "" : buyText;
            sd.sellShopId = sellText.isEmpty() ? "" : sellText;
        } else {
            sd.buyShopId = buyText.isEmpty() ? null : buyText;
            sd.sellShopId = sellText.isEmpty() ? null : sellText;
        }
        // A blank label falls back to 'Shop'.
        if (shopLabelField != null) {
            String label = shopLabelField.method_1882().trim();
            sd.label = label.isEmpty() ? "Shop" : label;
        }
        // An unparseable priority stores -30, the same value the clean-up treats as the default.
        if (shopPriorityField != null) {
            try { sd.priority = Integer.parseInt(shopPriorityField.method_1882().trim()); }
            catch (Exception e) { sd.priority = -30; }
        }
        if (shopSellPrereqField != null) {
            String raw = shopSellPrereqField.method_1882().trim();
            // Always replaced with a new list: 'a, ,b' yields [a, b], and blank text an empty
            // list, which the clean-up accepts as the default.
            sd.sellPrerequisites = new ArrayList<>();
            if (!raw.isEmpty()) {
                for (String tok : raw.split(",")) {
                    String t = tok.trim();
                    if (!t.isEmpty()) sd.sellPrerequisites.add(t);
                }
            }
        }
        if (shopPrereqField != null) {
            sd.prerequisites = PrereqFormat.parse(shopPrereqField.method_1882());
        }
        if (shopAntiPrereqField != null) {
            sd.antiPrerequisites = PrereqFormat.parse(shopAntiPrereqField.method_1882());
        }

        // Clean-up: if everything equals defaults and disabled, drop the block.
        if (!sd.enabled && sd.buyShopId == null && sd.sellShopId == null
                && "Shop".equals(sd.label) && sd.priority == -30
                && (sd.sellPrerequisites == null || sd.sellPrerequisites.isEmpty())
                && sd.prerequisites == null && sd.antiPrerequisites == null) {
            // Dropped when disabled with null ids, label 'Shop', priority -30, no sell
            // prerequisites and null prerequisite lists.
            npcData.shop = null;
        }
    }

    // ─── Item Market Tab ─────────────────────────────────────────────────
    // Item Market — trade items for Curo.
    // Default priority -25 sits between Shop (-30) and Move Tutor (-23). One button label per NPC.
    private void buildItemMarketTab(int x, int y, int fieldWidth) {
        // Builds the item market form from npcData.itemMarket or from a display-only default
        // object. The layout is the toggle, a label/priority row and two prerequisite rows, with
        // label y positions stored in ahLabelY.
        ItemMarketData ad = npcData.itemMarket;
        if (ad == null) ad = new ItemMarketData();
        ahEnabled = ad.enabled;
        int cy = y;

        class_4185 enableBtn = class_4185.method_46430(
            class_2561.method_43470("Item Market: " + (ahEnabled ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                ahEnabled = !ahEnabled;
                btn.method_25355(class_2561.method_43470("Item Market: " + (ahEnabled ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(enableBtn);
        contentButtons.add(enableBtn);
        cy += 22;

        ahLabelY[0] = cy; cy += 10;
        // Label and priority split the width 246/120, like the shop row.
        int twoThirds = (fieldWidth * 2) / 3;
        int oneThird = fieldWidth - twoThirds - 4;
        ahLabelField = createTextField(x, cy, twoThirds, 14, ad.label != null ? ad.label : "Item Market", "Button label");
        ahPriorityField = createTextField(x + twoThirds + 4, cy, oneThird, 14, String.valueOf(ad.priority), "Prio");
        cy += 18;

        ahLabelY[1] = cy; cy += 10;
        ahPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(ad.prerequisites), "chain_id, badge:slot, ...");
        ahPrereqField.method_1880(256);
        cy += 18;

        ahLabelY[2] = cy; cy += 10;
        ahAntiPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(ad.antiPrerequisites), "chain_id, badge:slot, ...");
        ahAntiPrereqField.method_1880(256);
    }

    /**
     * Copies the form back only when the tab is built (label field set). A blank label means 'Item
     * Market', and an unparseable priority stores -25.
     */
    private void saveItemMarketFieldsToData() {
        if (ahLabelField == null) return;
        if (npcData.itemMarket == null) npcData.itemMarket = new ItemMarketData();
        ItemMarketData ad = npcData.itemMarket;
        ad.enabled = ahEnabled;
        String label = ahLabelField.method_1882().trim();
        ad.label = label.isEmpty() ? "Item Market" : label;
        try { ad.priority = Integer.parseInt(ahPriorityField.method_1882().trim()); }
        catch (Exception e) { ad.priority = -25; }
        ad.prerequisites = PrereqFormat.parse(ahPrereqField.method_1882());
        ad.antiPrerequisites = PrereqFormat.parse(ahAntiPrereqField.method_1882());

        // Dropped when disabled with the default label, priority -25 and null prerequisite lists.
        if (!ad.enabled && "Item Market".equals(ad.label) && ad.priority == -25
            && ad.prerequisites == null && ad.antiPrerequisites == null) {
            npcData.itemMarket = null;
        }
    }

    // ─── Pokemon Market Tab ──────────────────────────────────────────────
    // Pokemon Market — trade Pokémon for Curo.
    private void buildPokemonMarketTab(int x, int y, int fieldWidth) {
        // Same structure as the item market tab, backed by npcData.pokemonMarket, with priority
        // -24 by default.
        PokemonMarketData pd = npcData.pokemonMarket;
        if (pd == null) pd = new PokemonMarketData();
        pmEnabled = pd.enabled;
        int cy = y;

        class_4185 enableBtn = class_4185.method_46430(
            class_2561.method_43470("Pokemon Market: " + (pmEnabled ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                pmEnabled = !pmEnabled;
                btn.method_25355(class_2561.method_43470("Pokemon Market: " + (pmEnabled ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(enableBtn);
        contentButtons.add(enableBtn);
        cy += 22;

        pmLabelY[0] = cy; cy += 10;
        int twoThirds = (fieldWidth * 2) / 3;
        int oneThird = fieldWidth - twoThirds - 4;
        pmLabelField = createTextField(x, cy, twoThirds, 14, pd.label != null ? pd.label : "Pokemon Market", "Button label");
        pmPriorityField = createTextField(x + twoThirds + 4, cy, oneThird, 14, String.valueOf(pd.priority), "Prio");
        cy += 18;

        pmLabelY[1] = cy; cy += 10;
        pmPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(pd.prerequisites), "chain_id, badge:slot, ...");
        pmPrereqField.method_1880(256);
        cy += 18;

        pmLabelY[2] = cy; cy += 10;
        pmAntiPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(pd.antiPrerequisites), "chain_id, badge:slot, ...");
        pmAntiPrereqField.method_1880(256);
    }

    /**
     * Same copy and clean-up scheme as saveItemMarketFieldsToData, with its own default label and
     * priority -24.
     */
    private void savePokemonMarketFieldsToData() {
        if (pmLabelField == null) return;
        if (npcData.pokemonMarket == null) npcData.pokemonMarket = new PokemonMarketData();
        PokemonMarketData pd = npcData.pokemonMarket;
        pd.enabled = pmEnabled;
        String label = pmLabelField.method_1882().trim();
        pd.label = label.isEmpty() ? "Pokemon Market" : label;
        try { pd.priority = Integer.parseInt(pmPriorityField.method_1882().trim()); }
        catch (Exception e) { pd.priority = -24; }
        pd.prerequisites = PrereqFormat.parse(pmPrereqField.method_1882());
        pd.antiPrerequisites = PrereqFormat.parse(pmAntiPrereqField.method_1882());

        if (!pd.enabled && "Pokemon Market".equals(pd.label) && pd.priority == -24
            && pd.prerequisites == null && pd.antiPrerequisites == null) {
            npcData.pokemonMarket = null;
        }
    }

    // ─── Move Tutor Tab ──────────────────────────────────────────────────
    // Pricing is global, so only label, priority and access are configured here.
    private void buildMoveTutorTab(int x, int y, int fieldWidth) {
        // Same structure again for npcData.moveTutor, plus a fourth label position for the pricing
        // hint.
        MoveTutorData mt = npcData.moveTutor;
        if (mt == null) mt = new MoveTutorData();
        mtEnabled = mt.enabled;
        int cy = y;

        class_4185 enableBtn = class_4185.method_46430(
            class_2561.method_43470("Move Tutor: " + (mtEnabled ? "§a✓ Enabled" : "§c✗ Disabled")),
            btn -> {
                mtEnabled = !mtEnabled;
                btn.method_25355(class_2561.method_43470("Move Tutor: " + (mtEnabled ? "§a✓ Enabled" : "§c✗ Disabled")));
            }
        ).method_46434(x, cy, fieldWidth, 16).method_46431();
        method_37063(enableBtn);
        contentButtons.add(enableBtn);
        cy += 22;

        mtLabelY[0] = cy; cy += 10;
        int twoThirds = (fieldWidth * 2) / 3;
        int oneThird = fieldWidth - twoThirds - 4;
        mtLabelField = createTextField(x, cy, twoThirds, 14, mt.label != null ? mt.label : "Move Tutor", "Button label");
        mtPriorityField = createTextField(x + twoThirds + 4, cy, oneThird, 14, String.valueOf(mt.priority), "Prio");
        cy += 18;

        mtLabelY[1] = cy; cy += 10;
        mtPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(mt.prerequisites), "chain_id, badge:slot, ...");
        mtPrereqField.method_1880(256);
        cy += 18;

        mtLabelY[2] = cy; cy += 10;
        mtAntiPrereqField = createTextField(x, cy, fieldWidth, 14,
            PrereqFormat.serialize(mt.antiPrerequisites), "chain_id, badge:slot, ...");
        mtAntiPrereqField.method_1880(256);
        // An extra 24 px gap precedes the hint line, whose y goes into mtLabelY[3].
        cy += 24;

        // Hint row — notes that pricing is global
        mtLabelY[3] = cy;
    }

    /**
     * The defaults here are the label 'Move Tutor' and priority -23; the block is dropped when it
     * is disabled and otherwise default.
     */
    private void saveMoveTutorFieldsToData() {
        if (mtLabelField == null) return;
        if (npcData.moveTutor == null) npcData.moveTutor = new MoveTutorData();
        MoveTutorData mt = npcData.moveTutor;
        mt.enabled = mtEnabled;
        String label = mtLabelField.method_1882().trim();
        mt.label = label.isEmpty() ? "Move Tutor" : label;
        try { mt.priority = Integer.parseInt(mtPriorityField.method_1882().trim()); }
        catch (Exception e) { mt.priority = -23; }
        mt.prerequisites = PrereqFormat.parse(mtPrereqField.method_1882());
        mt.antiPrerequisites = PrereqFormat.parse(mtAntiPrereqField.method_1882());

        if (!mt.enabled && "Move Tutor".equals(mt.label) && mt.priority == -23
            && mt.prerequisites == null && mt.antiPrerequisites == null) {
            npcData.moveTutor = null;
        }
    }

    /**
     * Copies every built tab into npcData, prunes blank rows and sends the result. Order matters:
     * each row list is saved before it is pruned, and reward rows are saved before empty rewards
     * are removed, so the blank padding entries those saves create are pruned before sending.
     */
    private void saveChanges() {
        // Unlike clearTabContent, an empty name or identifier field leaves the stored value
        // unchanged. The identifier is checked before trimming, so '  ' passes the check and
        // stores an empty string.
        if (nameField != null && !nameField.method_1882().isEmpty()) {
            npcData.name = nameField.method_1882();
        }
        if (identifierField != null && !identifierField.method_1882().isEmpty()) {
            npcData.identifier = identifierField.method_1882().trim();
        }
        // Visibility gate
        if (visibilityPrereqField != null) {
            npcData.visibilityPrerequisites = PrereqFormat.parse(visibilityPrereqField.method_1882());
        }
        if (visibilityAntiPrereqField != null) {
            npcData.visibilityAntiPrerequisites = PrereqFormat.parse(visibilityAntiPrereqField.method_1882());
        }

        // Skin
        if (npcData.skin == null) npcData.skin = new SkinData();
        // Skin data is created if missing, and slim and modelType are written from the pending
        // selection even if the Skin tab was never opened.
        if (skinFileField != null) {
            npcData.skin.file = skinFileField.method_1882().trim();
        }
        npcData.skin.slim = selectedModelType == ModelType.SLIM;
        npcData.modelType = selectedModelType;

        // Clear skin cache so new texture loads immediately
        String skinFile = npcData.skin.file;
        // Clears the cached texture for the saved file so that it is loaded again.
        if (skinFile != null && !skinFile.isEmpty()) {
            SkinManager.clearSkinCache(skinFile);
        }

        // Quest assignments
        saveQuestAssignmentsFromFields();
        // Assignments with a blank chain id and no steps are removed, which covers rows added as
        // padding by the save.
        npcData.questAssignments.removeIf(a -> (a.chainId == null || a.chainId.isEmpty()) && (a.steps == null || a.steps.isEmpty()));

        // Dialogs
        if (npcData.dialogs == null) npcData.dialogs = new DialogSet();
        // Dialog lines are copied untrimmed, and only from fields that exist.
        if (greetingField != null) npcData.dialogs.greeting = greetingField.method_1882();
        if (idleField != null) npcData.dialogs.idle = idleField.method_1882();
        if (stepTalkField != null) npcData.dialogs.stepTalk = stepTalkField.method_1882();
        if (stepInProgressField != null) npcData.dialogs.stepInProgress = stepInProgressField.method_1882();
        if (stepCompleteField != null) npcData.dialogs.stepComplete = stepCompleteField.method_1882();

        // Dialog Assignments
        saveDialogAssignmentsFromFields();
        // Dialog assignments with neither a label nor a chain id are removed.
        npcData.dialogAssignments.removeIf(da -> (da.label == null || da.label.isEmpty())
                && (da.chainId == null || da.chainId.isEmpty()));

        // Quick Actions
        saveQuickActionsFromFields();
        npcData.quickActions.removeIf(qa -> (qa.label == null || qa.label.isEmpty())
                && (qa.command == null || qa.command.isEmpty()));

        // Battle (trainer) - save fields to data
        saveBattleFieldsToData();

        // Daycare - save fields to data
        saveDaycareFieldsToData();
        saveShopFieldsToData();
        saveItemMarketFieldsToData();
        savePokemonMarketFieldsToData();
        saveMoveTutorFieldsToData();

        // Rewards - save fields to data
        saveRewardFieldsToData();

        // Clean up empty reward entries
        if (npcData.trainer != null) {
            // Blank win commands, lose commands and item rewards are removed, including the
            // padding added by saveRewardFieldsToData. Guaranteed and bonus-pool entries are
            // judged by their item id alone.
            npcData.trainer.winCommands.removeIf(cr -> cr == null || cr.command == null || cr.command.trim().isEmpty());
            npcData.trainer.loseCommands.removeIf(cmd -> cmd == null || cmd.trim().isEmpty());
            npcData.trainer.guaranteedRewards.removeIf(r -> r.item == null || r.item.trim().isEmpty());
            npcData.trainer.bonusPool.removeIf(r -> r.item == null || r.item.trim().isEmpty());
        }

        // The whole npcData object is serialised and sent in one payload; this screen waits for no
        // reply.
        NPCUpdatePayload payload = new NPCUpdatePayload(npcUuid, GSON.toJson(npcData));
        ClientPlayNetworking.send(payload);
    }

    /**
     * Draws the frame and labels before calling super, so the widgets added with method_37063
     * paint on top. method_25420 is overridden empty because the first fill here already covers
     * the whole screen.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Render darkened background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x90000000);

        // Render main panel
        context.method_25294(leftPos, topPos, leftPos + SCREEN_WIDTH, topPos + SCREEN_HEIGHT, 0xF0181818);
        drawBorder(context, leftPos, topPos, SCREEN_WIDTH, SCREEN_HEIGHT, 0xFF3A3A3A);

        // Render entity preview box
        int entityX = leftPos - ENTITY_BOX_WIDTH - ENTITY_BOX_GAP;
        // The preview box is 70 x 140, aligned with the panel top.
        int entityY = topPos;
        int entityHeight = 140;
        context.method_25294(entityX, entityY, entityX + ENTITY_BOX_WIDTH, entityY + entityHeight, 0xF0181818);
        drawBorder(context, entityX, entityY, ENTITY_BOX_WIDTH, entityHeight, 0xFF3A3A3A);

        // Render actual entity preview
        renderEntityPreview(context, mouseX, mouseY, entityX, entityY, ENTITY_BOX_WIDTH, entityHeight);

        // Render content area background
        int contentX = leftPos + 5;
        // Content area: 390 x 253, starting at leftPos + 5, topPos + 30 and ending at topPos +
        // 283, above the bottom buttons at topPos + 292.
        int contentY = topPos + 30;
        int contentWidth = SCREEN_WIDTH - 10;
        int contentHeight = SCREEN_HEIGHT - 67;
        context.method_25294(contentX, contentY, contentX + contentWidth, contentY + contentHeight, 0xFF252525);
        drawBorder(context, contentX, contentY, contentWidth, contentHeight, 0xFF3A3A3A);

        // Render tab labels
        renderTabLabels(context, contentX + 5, contentY + 5);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Draws a living entity inside the preview box. It uses the NPC entity when entityId resolves
     * to a class_1309, otherwise client.field_1724, and draws nothing when neither is available.
     */
    private void renderEntityPreview(class_332 context, int mouseX, int mouseY, int x, int y, int width, int height) {
        class_310 client = class_310.method_1551();
        // Without client.field_1687 set, there is nothing to look up or draw.
        if (client.field_1687 == null) return;

        // Find target entity
        class_1309 entityToRender = null;
        if (entityId >= 0) {
            class_1297 entity = client.field_1687.method_8469(entityId);
            if (entity instanceof class_1309 living) {
                entityToRender = living;
            }
        }
        // An id that resolves to nothing, or to an entity that is not a class_1309, falls back to
        // client.field_1724.
        if (entityToRender == null) {
            entityToRender = client.field_1724;
        }
        if (entityToRender == null) return;

        // Center the entity in the preview box
        int centerX = x + width / 2;
        // The entity is fitted between 5 px insets at scale 60, with its bottom 5 px above the
        // bottom of the box.
        int bottomY = y + height - 5;
        int scale = 60;

        // Save and hide the entity name tag
        boolean originalNameVisible = entityToRender.method_5807();
        // Both states are recorded so the finally block can restore them. The entity flag set
        // through method_5880 and field_1842 of client.field_1690 are changed only for the
        // duration of this draw.
        boolean originalHideGui = client.field_1690.field_1842;

        entityToRender.method_5880(false);
        client.field_1690.field_1842 = true;

        // The box bounds are passed to method_44379 before drawing, and method_44380 is called
        // afterwards, bracketing the draw.
        context.method_44379(x, y, x + width, y + height);

        // Suppress the floating indicator while rendering in the edit preview
        QuestNPCRenderer.suppressIndicator = true;
        // QuestNPCRenderer.suppressIndicator is a static flag set just for this draw and cleared
        // in finally, so an exception cannot leave it set.
        try {
            class_490.method_2486(
                    context,
                    x + 5, y + 5, x + width - 5, bottomY,
                    scale,
                    0.0625f,
                    mouseX, mouseY,
                    entityToRender
            );
        } catch (Exception e) {
            // If the entity draw throws, a grey '[NPC]' text is shown centred in the box instead.
            context.method_27534(field_22793, class_2561.method_43470("[NPC]").method_27692(class_124.field_1080), centerX, y + height / 2, 0xFFFFFF);
        } finally {
            QuestNPCRenderer.suppressIndicator = false;

            // Restore visibility
            entityToRender.method_5880(originalNameVisible);
            client.field_1690.field_1842 = originalHideGui;
        }

        context.method_44380();
    }

    /**
     * Draws the static labels, headers, row numbers and scroll tracks for the active tab every
     * frame. It receives the origin that rebuildTabContent used, so fixed offsets such as y + 8
     * for the name label line up with the widgets. The daycare, shop, market and tutor cases use
     * absolute y positions recorded during their builds instead.
     */
    private void renderTabLabels(class_332 context, int x, int y) {
        switch (currentTab) {
            case 0: // General - uses actual y coordinates from buildGeneralTab
                context.method_27535(field_22793, class_2561.method_43470("Name:").method_27692(class_124.field_1080), x, y + 8, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Color:").method_27692(class_124.field_1080), x, y + 38, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("NPC Identifier:").method_27692(class_124.field_1080), x, y + 75, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Template:").method_27692(class_124.field_1080), x, y + 105, 0xFFFFFF);
                // UUID text drawn at x + 34, to the right of the Copy button.
                context.method_27535(field_22793, class_2561.method_43470(npcUuid).method_27692(class_124.field_1080), x + 34, y + 137, 0x666666);

                // Render NPC position
                if (npcData.position != null) {
                    // The position is printed with %.0f, which rounds, so 12.6 shows as 13.
                    context.method_27535(field_22793, class_2561.method_43470(String.format("Pos: %.0f, %.0f, %.0f",
                            npcData.position.x, npcData.position.y, npcData.position.z)).method_27692(class_124.field_1080), x, y + 150, 0x666666);
                }

                // Render visibility prerequisite labels (field widgets at y+175 and y+205)
                context.method_27535(field_22793, class_2561.method_43470("Visibility Prereqs:").method_27692(class_124.field_1080), x, y + 165, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Visibility Anti-Prereqs:").method_27692(class_124.field_1080), x, y + 195, 0xFFFFFF);
                break;
            case 1: // Skin
                context.method_27535(field_22793, class_2561.method_43470("Skin File:").method_27692(class_124.field_1080), x, y + 28, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Download to Server").method_27692(class_124.field_1080), x, y + 58, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Player Name:").method_27692(class_124.field_1080), x, y + 72, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("URL:").method_27692(class_124.field_1080), x, y + 102, 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Save as:").method_27692(class_124.field_1080), x, y + 132, 0xFFFFFF);
                // Status text
                if (skinStatusText != null && !skinStatusText.isEmpty()) {
                    // Status line at y + 162, below the save-as row, in the colour set by the
                    // download code.
                    context.method_27535(field_22793, class_2561.method_43470(skinStatusText), x, y + 162, skinStatusColor);
                }
                break;
            case 2: // Quests
                context.method_27535(field_22793, class_2561.method_43470("Quest Assignments:").method_27692(class_124.field_1080), x, y, 0xFFFFFF);

                // Render column headers
                {
                    int numberWidth = 14;
                    int deleteButtonWidth = 16;
                    // Recomputes the build-time column widths from the literal 370, which equals
                    // fieldWidth: the chain header at x + 14 and the steps header at x + 14 + 163
                    // + 10.
                    int questFieldWidth = 370 - numberWidth - deleteButtonWidth - 4;
                    int chainColWidth = (questFieldWidth - 10) / 2;
                    context.method_27535(field_22793, class_2561.method_43470("Chain ID").method_27692(class_124.field_1080), x + numberWidth, y + 12, 0xFFFFFF);
                    context.method_27535(field_22793, class_2561.method_43470("Steps (1,2,3)").method_27692(class_124.field_1080), x + numberWidth + chainColWidth + 10, y + 12, 0xFFFFFF);

                    // Render row numbers (skip scrolled-past entries)
                    int rowSpacing = 20;
                    int assignmentY = y + 22;
                    // Row numbers are drawn for all 11 slots, so blank rows are numbered as well.
                    // totalRows here is the real list size, used for the thumb.
                    int totalRows = npcData.questAssignments != null ? npcData.questAssignments.size() : 0;
                    for (int i = 0; i < MAX_VISIBLE_ASSIGNMENTS; i++) {
                        int rowNum = i + questAssignmentScrollOffset + 1;
                        int rowY = assignmentY + i * rowSpacing + 4;
                        context.method_27535(field_22793, class_2561.method_43470(rowNum + ".").method_27692(class_124.field_1080), x, rowY, 0xFFFFFF);
                    }

                    // Scroll track
                    if (questMaxScroll > 0) {
                        int trackW = 6;
                        context.method_25294(questScrollTrackX, questScrollTrackY, questScrollTrackX + trackW, questScrollTrackY + questScrollTrackH, 0x44FFFFFF);
                        // Thumb size is proportional to the visible share: 15 assignments give 220
                        // * 11 / 15 = 161 px, and at offset 2 of 4 the thumb starts (220 - 161) *
                        // 2 / 4 = 29 px down. questMaxScroll is positive only when more than 11
                        // assignments were counted, which keeps totalRows above zero here.
                        int thumbH = Math.max(10, questScrollTrackH * MAX_VISIBLE_ASSIGNMENTS / totalRows);
                        int thumbY = questScrollTrackY + (questScrollTrackH - thumbH) * questAssignmentScrollOffset / questMaxScroll;
                        context.method_25294(questScrollTrackX, thumbY, questScrollTrackX + trackW, thumbY + thumbH, 0xAAFFFFFF);
                    }
                }
                break;
            case 3: // Dialog Assignments
                // Compute column widths matching buildDialogAssignmentsTab (labels at actual x)
                {
                    int daDeleteBtnW = 16;
                    int daPriW = 28;
                    // The 312 px is split into 104 and 208 px, matching buildDialogAssignmentsTab.
                    int daAvailW = 370 - daDeleteBtnW - daPriW - 14;
                    int daLabelW = daAvailW / 3;
                    int daChainW = daAvailW - daLabelW;
                    int daRowSpacing = 56;
                    int daAssignY = y + 8;
                    int daTotalRows = npcData.dialogAssignments != null ? npcData.dialogAssignments.size() : 0;

                    for (int i = 0; i < MAX_VISIBLE_DIALOG_ASSIGNMENTS; i++) {
                        int rowNum = i + dialogAssignmentScrollOffset + 1;
                        int slotY = daAssignY + i * daRowSpacing;

                        context.method_27535(field_22793, class_2561.method_43470(rowNum + ". Label").method_27692(class_124.field_1080), x, slotY, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("Chain ID").method_27692(class_124.field_1080), x + daLabelW + 4, slotY, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("P").method_27692(class_124.field_1080), x + daLabelW + 4 + daChainW + 4, slotY, 0xFFFFFF);

                        int halfW = (370 - 6) / 2;
                        context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, slotY + 24, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x + halfW + 6, slotY + 24, 0xFFFFFF);
                    }

                    // Scroll track
                    int daMaxScroll = Math.max(0, daTotalRows - MAX_VISIBLE_DIALOG_ASSIGNMENTS);
                    // The track uses the raw size without the extra blank row, so it appears only
                    // with five or more entries, while the wheel can already scroll with four.
                    if (daMaxScroll > 0) {
                        int trackW = 6;
                        context.method_25294(dialogScrollTrackX, dialogScrollTrackY, dialogScrollTrackX + trackW, dialogScrollTrackY + dialogScrollTrackH, 0x44FFFFFF);
                        // Example: 6 entries give a thumb of 224 * 4 / 6 = 149 px, and at offset 1
                        // of 2 it starts (224 - 149) * 1 / 2 = 37 px down.
                        int thumbH = Math.max(10, dialogScrollTrackH * MAX_VISIBLE_DIALOG_ASSIGNMENTS / daTotalRows);
                        int thumbY = dialogScrollTrackY + (dialogScrollTrackH - thumbH) * dialogAssignmentScrollOffset / daMaxScroll;
                        context.method_25294(dialogScrollTrackX, thumbY, dialogScrollTrackX + trackW, thumbY + thumbH, 0xAAFFFFFF);
                    }
                }
                break;
            case 4: // Dialogs (Standard)
                // Labels drawn directly above each field
                {
                    // Labels at y + 26k sit 10 px above the Dialogs fields built at y + 10 + 26k.
                    int dlgFieldSpacing = 26;
                    int dlgLabelY = y;

                    context.method_27535(field_22793, class_2561.method_43470("Greeting:").method_27692(class_124.field_1080), x, dlgLabelY, 0xFFFFFF);
                    context.method_27535(field_22793, class_2561.method_43470("Idle:").method_27692(class_124.field_1080), x, dlgLabelY + dlgFieldSpacing, 0xFFFFFF);
                    context.method_27535(field_22793, class_2561.method_43470("Step Talk:").method_27692(class_124.field_1080), x, dlgLabelY + dlgFieldSpacing * 2, 0xFFFFFF);
                    context.method_27535(field_22793, class_2561.method_43470("Step In Progress:").method_27692(class_124.field_1080), x, dlgLabelY + dlgFieldSpacing * 3, 0xFFFFFF);
                    context.method_27535(field_22793, class_2561.method_43470("Step Complete:").method_27692(class_124.field_1080), x, dlgLabelY + dlgFieldSpacing * 4, 0xFFFFFF);
                }
                break;
            case 5: // Quick Actions
                // Compute column widths matching buildActionsTab (labels at actual x)
                {
                    int qaNumberW = 14;
                    int qaDeleteBtnW = 16;
                    int qaFieldW = 370;
                    int qaAvailW = qaFieldW - qaNumberW - qaDeleteBtnW - 4;
                    int qaPriW = 28;
                    int qaCdW = 32;
                    // Same 246 px remainder as buildActionsTab, split 82/164 for the label and
                    // command headers.
                    int qaRemainW = qaAvailW - qaPriW - qaCdW - 30;
                    int qaLabelW = qaRemainW / 3;
                    int qaCmdW = qaRemainW - qaLabelW;
                    int qaRowSpacing = 56;
                    int qaAssignY = y + 8;

                    for (int i = 0; i < MAX_VISIBLE_ACTIONS; i++) {
                        int rowNum = i + actionScrollOffset + 1;
                        int slotY = qaAssignY + i * qaRowSpacing;

                        context.method_27535(field_22793, class_2561.method_43470(rowNum + ". Label").method_27692(class_124.field_1080), x, slotY, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("Command").method_27692(class_124.field_1080), x + qaLabelW + qaNumberW + 10, slotY, 0xFFFFFF);
                        int priX = x + qaLabelW + qaNumberW + 10 + qaCmdW + 10;
                        context.method_27535(field_22793, class_2561.method_43470("P").method_27692(class_124.field_1080), priX, slotY, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("CD").method_27692(class_124.field_1080), priX + qaPriW + 10, slotY, 0xFFFFFF);

                        int halfW = (qaFieldW - 6) / 2;
                        context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, slotY + 24, 0xFFFFFF);
                        context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x + halfW + 6, slotY + 24, 0xFFFFFF);
                    }

                    // Scroll track
                    int qaTotalRows = npcData.quickActions != null ? npcData.quickActions.size() : 0;
                    // As with dialog assignments, the track appears only with five or more
                    // actions, while scrolling is possible from four.
                    int qaMaxScroll = Math.max(0, qaTotalRows - MAX_VISIBLE_ACTIONS);
                    if (qaMaxScroll > 0) {
                        int trackW = 6;
                        context.method_25294(actionScrollTrackX, actionScrollTrackY, actionScrollTrackX + trackW, actionScrollTrackY + actionScrollTrackH, 0x44FFFFFF);
                        int thumbH = Math.max(10, actionScrollTrackH * MAX_VISIBLE_ACTIONS / qaTotalRows);
                        int thumbY = actionScrollTrackY + (actionScrollTrackH - thumbH) * actionScrollOffset / qaMaxScroll;
                        context.method_25294(actionScrollTrackX, thumbY, actionScrollTrackX + trackW, thumbY + thumbH, 0xAAFFFFFF);
                    }
                }
                break;
            case 6: // Battle
                context.method_27535(field_22793, class_2561.method_43470("Battle Config:").method_27692(class_124.field_1080), x, y, 0xFFFFFF);
                // Win and loss counters are shown read-only when a trainer exists; no field on
                // this screen edits them.
                if (npcData.trainer != null) {
                    String stats = "W:" + npcData.trainer.wins + " L:" + npcData.trainer.losses;
                    context.method_27535(field_22793, class_2561.method_43470(stats).method_27692(class_124.field_1080), x + 160, y, 0xFFFFFF);
                }
                // Render section labels for visible sections
                {
                    // Eighteen labels indexed by section number, in the same order as the cases of
                    // buildBattleSection.
                    String[] battleLabels = {"Trainer:", "Triggers:", "Confirm:", "Confirm Buttons:",
                        "Format:", "AI / Levels:", "Team Size / Rules:", "Rules:", "Tera:",
                        "Dmax:", "Mega:", "Z-Moves:", "Cooldown:", "Random / Music:", "League:", "Prereqs:", "Anti-Prereqs:",
                        "Money:"};
                    int bStartY = y + 10;
                    for (int vis = 0; vis < BATTLE_VIS_SECTIONS; vis++) {
                        int sec = vis + battleScrollOffset;
                        if (sec >= BATTLE_TOTAL_SECTIONS) break;
                        // Each label sits at the slot top, 10 px above that section's widgets.
                        int lblY = bStartY + vis * BATTLE_SECTION_H;
                        context.method_27535(field_22793, class_2561.method_43470(battleLabels[sec]).method_27692(class_124.field_1080), x, lblY, 0xFFFFFF);
                    }
                    // Scroll track
                    int trackX = battleScrollTrackX;
                    int trackY = battleScrollTrackY;
                    int trackH = battleScrollTrackH;
                    int trackW = 6;
                    context.method_25294(trackX, trackY, trackX + trackW, trackY + trackH, 0x44FFFFFF);
                    int maxScr = Math.max(0, BATTLE_TOTAL_SECTIONS - BATTLE_VIS_SECTIONS);
                    // Thumb height is 224 * 8 / 18 = 99 px in integer division, so at offset 10
                    // the thumb starts (224 - 99) * 10 / 10 = 125 px down.
                    int thumbH = Math.max(10, trackH * BATTLE_VIS_SECTIONS / BATTLE_TOTAL_SECTIONS);
                    int thumbY = trackY + (maxScr > 0 ? (trackH - thumbH) * battleScrollOffset / maxScr : 0);
                    context.method_25294(trackX, thumbY, trackX + trackW, thumbY + thumbH, 0xAAFFFFFF);
                }
                break;
            case 7: // Rewards
                {
                    // "Picks:" label for bonus pool
                    if (rewardSubTab == 3) {
                        // Drawn at x + 168, the end of the four sub-tab buttons (4 * 42), where
                        // the picks field begins after this label's width.
                        context.method_27535(field_22793, class_2561.method_43470("Picks:").method_27692(class_124.field_1080), x + 168, y + 2, 0xFFFFFF);
                    }

                    int rwNumW = 14;
                    int rwHeaderY = y + 18;
                    // 1x column header position (only when visible — Win and Item tabs)
                    int rwFirstWinX = x + 168 + 14;
                    switch (rewardSubTab) {
                        case 0: case 1:
                            context.method_27535(field_22793, class_2561.method_43470("Command").method_27692(class_124.field_1080), x + rwNumW, rwHeaderY, 0xFFFFFF);
                            break;
                        case 2:
                            context.method_27535(field_22793, class_2561.method_43470("Item ID").method_27692(class_124.field_1080), x + rwNumW, rwHeaderY, 0xFFFFFF);
                            // Header x positions here are fixed literals rather than values
                            // derived from the build-time widths.
                            context.method_27535(field_22793, class_2561.method_43470("#").method_27692(class_124.field_1080), x + 148, rwHeaderY, 0xFFFFFF);
                            break;
                        case 3:
                            context.method_27535(field_22793, class_2561.method_43470("Item ID").method_27692(class_124.field_1080), x + rwNumW, rwHeaderY, 0xFFFFFF);
                            context.method_27535(field_22793, class_2561.method_43470("#").method_27692(class_124.field_1080), x + 128, rwHeaderY, 0xFFFFFF);
                            context.method_27535(field_22793, class_2561.method_43470("W").method_27692(class_124.field_1080), x + 163, rwHeaderY, 0xFFFFFF);
                            break;
                    }
                    // 1x column header (Win and Item tabs only)
                    if (rewardSubTab == 0 || rewardSubTab == 2) {
                        context.method_27535(field_22793, class_2561.method_43470("1x").method_27692(class_124.field_1080), rwFirstWinX, rwHeaderY, 0xFFFFFF);
                    }
                    // Row numbers + scroll track
                    int rwRowSp = 20;
                    // Row numbers start at y + 28 + 4, matching the 20 px rows built from contentY
                    // = y + 28.
                    int rwStartY = y + 28;
                    int rwListSize = getRewardListSize();
                    for (int i = 0; i < MAX_VISIBLE_REWARD_ROWS; i++) {
                        int rowNum = i + rewardScrollOffset + 1;
                        context.method_27535(field_22793, class_2561.method_43470(rowNum + ".").method_27692(class_124.field_1080), x, rwStartY + i * rwRowSp + 4, 0xFFFFFF);
                    }
                    // Scroll track
                    int rwMaxScroll = Math.max(0, rwListSize - MAX_VISIBLE_REWARD_ROWS);
                    if (rwMaxScroll > 0) {
                        int trackW = 6;
                        context.method_25294(rewardScrollTrackX, rewardScrollTrackY, rewardScrollTrackX + trackW, rewardScrollTrackY + rewardScrollTrackH, 0x44FFFFFF);
                        // Example: 14 entries give 220 * 11 / 14 = 172 px, and at offset 3 of 3
                        // the thumb starts 48 px down, reaching the bottom of the track.
                        int thumbH = Math.max(10, rewardScrollTrackH * MAX_VISIBLE_REWARD_ROWS / rwListSize);
                        int thumbY = rewardScrollTrackY + (rewardScrollTrackH - thumbH) * rewardScrollOffset / rwMaxScroll;
                        context.method_25294(rewardScrollTrackX, thumbY, rewardScrollTrackX + trackW, thumbY + thumbH, 0xAAFFFFFF);
                    }
                }
                break;
            case 8: // Daycare
                // Daycare labels use the absolute y positions recorded by buildDaycareTab rather
                // than offsets from y.
                context.method_27535(field_22793, class_2561.method_43470("Slots / World:").method_27692(class_124.field_1080), x, daycareLabelY[0], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Spawn X / Y / Z:").method_27692(class_124.field_1080), x, daycareLabelY[1], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Radius:").method_27692(class_124.field_1080), x, daycareLabelY[2], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Min / Max Ticks:").method_27692(class_124.field_1080), x, daycareLabelY[3], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, daycareLabelY[4], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x, daycareLabelY[5], 0xFFFFFF);
                break;
            case 9: // Shop
                context.method_27535(field_22793, class_2561.method_43470("Buy shop id (blank = default):").method_27692(class_124.field_1080), x, shopLabelY[0], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Sell shop id (blank = default):").method_27692(class_124.field_1080), x, shopLabelY[1], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Label / Priority:").method_27692(class_124.field_1080), x, shopLabelY[2], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Sell prereqs:").method_27692(class_124.field_1080), x, shopLabelY[3], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, shopLabelY[4], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x, shopLabelY[5], 0xFFFFFF);
                break;
            case 10: // Item Market
                context.method_27535(field_22793, class_2561.method_43470("Label / Priority:").method_27692(class_124.field_1080), x, ahLabelY[0], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, ahLabelY[1], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x, ahLabelY[2], 0xFFFFFF);
                break;
            case 11: // Pokemon Market
                context.method_27535(field_22793, class_2561.method_43470("Label / Priority:").method_27692(class_124.field_1080), x, pmLabelY[0], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, pmLabelY[1], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x, pmLabelY[2], 0xFFFFFF);
                break;
            case 12: // Move Tutor
                context.method_27535(field_22793, class_2561.method_43470("Label / Priority:").method_27692(class_124.field_1080), x, mtLabelY[0], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Prereqs:").method_27692(class_124.field_1080), x, mtLabelY[1], 0xFFFFFF);
                context.method_27535(field_22793, class_2561.method_43470("Anti-Prereqs:").method_27692(class_124.field_1080), x, mtLabelY[2], 0xFFFFFF);
                // The hint line uses two formatting styles and sits at mtLabelY[3], below the
                // prerequisite rows.
                context.method_27535(field_22793, class_2561.method_43470("Pricing is global — see config/torrovel_nexus/move_tutor.json")
                        .method_27695(new class_124[]{class_124.field_1063, class_124.field_1056}), x, mtLabelY[3], 0x666666);
                break;
        }
    }

    /**
     * Draws a 1 px outline inside the given rectangle as four fills: top, bottom, left and right.
     */
    private void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);              // Top
        context.method_25294(x, y + height - 1, x + width, y + height, color); // Bottom
        context.method_25294(x, y, x + 1, y + height, color);             // Left
        context.method_25294(x + width - 1, y, x + width, y + height, color);  // Right
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Do nothing - we handle background in render
    }

    /**
     * Mouse-wheel handler for the five scrollable tabs. A positive verticalAmount moves up one row
     * or section and a negative one moves down. Each step saves the visible rows first, because
     * data index = slot + offset, and changing the offset before saving would write rows into the
     * wrong entries. The event is consumed on these tabs even when the offset is already at a
     * limit; other tabs pass it to super.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (currentTab == 2) {
            // Scroll quest assignments
            saveQuestAssignmentsFromFields();
            if (verticalAmount > 0 && questAssignmentScrollOffset > 0) {
                questAssignmentScrollOffset--;
                clearTabContent();
                createTabButtons();
                rebuildTabContent();
            } else if (verticalAmount < 0 && questAssignmentScrollOffset < questMaxScroll) {
                questAssignmentScrollOffset++;
                clearTabContent();
                createTabButtons();
                rebuildTabContent();
            }
            return true;
        } else if (currentTab == 3) {
            // Scroll dialog assignments
            saveDialogAssignmentsFromFields();
            // The + 1 allows one scroll step past the last entry so that a blank slot is reachable
            // for adding: 4 entries give a maximum offset of 1.
            int maxScroll = Math.max(0, (npcData.dialogAssignments != null ? npcData.dialogAssignments.size() : 0) + 1 - MAX_VISIBLE_DIALOG_ASSIGNMENTS);
            if (verticalAmount > 0 && dialogAssignmentScrollOffset > 0) {
                dialogAssignmentScrollOffset--;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            } else if (verticalAmount < 0 && dialogAssignmentScrollOffset < maxScroll) {
                dialogAssignmentScrollOffset++;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            }
            return true;
        } else if (currentTab == 5) {
            // Scroll quick actions
            saveQuickActionsFromFields();
            // Same + 1 rule for quick actions.
            int maxScroll = Math.max(0, (npcData.quickActions != null ? npcData.quickActions.size() : 0) + 1 - MAX_VISIBLE_ACTIONS);
            if (verticalAmount > 0 && actionScrollOffset > 0) {
                actionScrollOffset--;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            } else if (verticalAmount < 0 && actionScrollOffset < maxScroll) {
                actionScrollOffset++;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            }
            return true;
        } else if (currentTab == 6) {
            // Scroll battle tab
            saveBattleFieldsToData();
            // Battle scrolling needs no row mapping; the save just flushes the visible fields
            // before their sections are replaced.
            int maxScroll = Math.max(0, BATTLE_TOTAL_SECTIONS - BATTLE_VIS_SECTIONS);
            if (verticalAmount > 0 && battleScrollOffset > 0) {
                battleScrollOffset--;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            } else if (verticalAmount < 0 && battleScrollOffset < maxScroll) {
                battleScrollOffset++;
                clearTabContent(); createTabButtons(); rebuildTabContent();
            }
            return true;
        } else if (currentTab == 7) {
            // Scroll rewards tab
            saveRewardFieldsToData();
            // Rewards have no extra blank row, so scrolling starts at 12 entries.
            int maxScroll = Math.max(0, getRewardListSize() - MAX_VISIBLE_REWARD_ROWS);
            if (verticalAmount > 0 && rewardScrollOffset > 0) {
                rewardScrollOffset--;
                // The row lists are emptied before the rebuild so the save inside clearTabContent
                // does not run again with the new offset. That save would write each row one entry
                // off, for example row 0's text into entry 1.
                rewardFieldsA.clear(); rewardFieldsB.clear(); rewardFieldsC.clear();
                clearTabContent(); createTabButtons(); rebuildTabContent();
            } else if (verticalAmount < 0 && rewardScrollOffset < maxScroll) {
                rewardScrollOffset++;
                rewardFieldsA.clear(); rewardFieldsB.clear(); rewardFieldsC.clear();
                clearTabContent(); createTabButtons(); rebuildTabContent();
            }
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
