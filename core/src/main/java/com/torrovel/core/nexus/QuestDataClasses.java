/*
 * Client-side plain data holders for NPC interaction: the talk menu and its dialog-chain pages,
 * the quest log, the dialog history log, and the serializable NPC configuration. Every type is a
 * set of public mutable fields, and the only behavior is the QuestAssignment constructor and
 * Prerequisites.isEmpty. Types with Gson SerializedName annotations map snake_case JSON keys onto
 * camelCase fields. Gson builds them through their no-argument constructors, so field initializers
 * supply the value for any absent key. QuestDialogData holds MenuEntry rows, each with a payload
 * chosen by its type. QuestNPCData gathers optional feature configs, each pairing a prerequisites
 * and an anti-prerequisites object.
 */
package com.torrovel.core.nexus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Data classes for quest and NPC dialog data.
 * All DTOs exist only on the CLIENT side.
 */
@Environment(EnvType.CLIENT)
public class QuestDataClasses {

    /**
     * The private constructor stops the outer class from being instantiated, so it serves only as
     * a namespace for the nested static types.
     */
    private QuestDataClasses() {}

    // ============================================================
    // QUEST DIALOG DATA CLASSES (for GUI)
    // ============================================================

    @Environment(EnvType.CLIENT)
    public static class QuestDialogData {
        /**
         * Stored as an opaque string; nothing in this class links it to QuestNPCData.identifier.
         */
        public String npcIdentifier;
        public String greeting;
        /**
         * Starts as an empty list so rows can be appended right after construction. This class
         * does not sort it by priority, so any ordering is applied by whoever fills or reads it.
         */
        public List<MenuEntry> menuEntries = new ArrayList<>();
        public DialogChainPageData dialogChainPage; // non-null when in dialog chain mode
    }

    /**
     * One row of the NPC talk menu. The type string decides which payload field is meant to be
     * read: questData for QUEST_STEP, dialogChainId for DIALOG_CHAIN, actionId for QUICK_ACTION
     * and daycareSlotIndex for DAYCARE; the other payload fields are not meaningful for that row.
     */
    @Environment(EnvType.CLIENT)
    public static class MenuEntry {
        public String type;   // "QUEST_STEP", "DIALOG_CHAIN", "QUICK_ACTION", "INFO", "QUEST_TURN_IN", "TRAINER", "DAYCARE"
        public String label;  // Display text (for DIALOG_CHAIN, QUICK_ACTION, and INFO)
        /**
         * Under the lower-first rule, the default priorities declared further down order a typical
         * menu as shop -30, item market -25, Pokemon market -24, move tutor -23, quick action -10
         * and dialog chain 10. So a shop row sits above a quick action, which sits above a
         * standalone dialog chain.
         */
        public int priority;  // Lower = higher on response page

        // For QUEST_STEP entries
        public QuestDialogEntry questData;

        // For DIALOG_CHAIN entries
        public String dialogChainId;

        // For QUICK_ACTION entries
        public String actionId;

        // Cooldown from quick action (for UI display)
        public long cooldownRemaining;

        // Reason shown when action is on cooldown (grayed out)
        public String disabledReason;

        // For DAYCARE entries (-1 = buy new pokemon, 0+ = deposit/collect for that slot)
        public int daycareSlotIndex = -1;
    }

    /** Quest dialog data for QUEST_STEP menu entries */
    @Environment(EnvType.CLIENT)
    public static class QuestDialogEntry {
        /**
         * chainId plus stepId name one step of one quest chain; chainName and stepName are display
         * text only.
         */
        public String chainId;
        public String chainName;
        public String icon;
        public String stepId;
        public String stepName;
        public String stepType; // "TALK", "OBJECTIVE", "TURN_IN"
        public String dialogText;
        /**
         * Each option may carry a nested StepDialog with its own options, so a step's dialog can
         * branch several levels deep.
         */
        public List<DialogOption> dialogOptions = new ArrayList<>();
        /**
         * This is the top-level ObjectiveProgress, with objectiveId, description and a complete
         * flag, not the slimmer QuestLogData.ObjectiveProgress.
         */
        public List<ObjectiveProgress> objectives = new ArrayList<>();
        /**
         * All four flags default to false, so an entry built without setting them shows no
         * new-chain, advance, turn-in or reward state.
         */
        public boolean isNewChain = false; // true if this is step 1 of an unstarted chain
        public boolean canAdvance = false;
        public boolean canComplete = false; // TURN_IN step ready to turn in
        public boolean hasRewards = false;
    }

    /**
     * complete is stored on its own and is not computed from current and target here. For example,
     * current 5 of target 5 reads as complete only if the sender also set complete to true.
     */
    @Environment(EnvType.CLIENT)
    public static class ObjectiveProgress {
        public String objectiveId;
        public String description;
        public int current;
        public int target;
        public boolean complete;
    }

    /** Dialog chain page data for sub-page display */
    @Environment(EnvType.CLIENT)
    public static class DialogChainPageData {
        public String chainId;
        public int pageIndex;
        public String text;
        /**
         * Unlike most lists in this file, this one has no initializer, so it is null until
         * assigned and must be checked before iterating.
         */
        public List<DialogChainOptionData> options;
    }

    /** Dialog chain page option for display */
    @Environment(EnvType.CLIENT)
    public static class DialogChainOptionData {
        public String text;          // Display text
        public String action;        // Action string
        public long cooldownRemaining = 0; // Remaining cooldown in seconds (0 if not on cooldown)
        public String disabledReason;     // Reason shown when option is on cooldown (grayed out)
        public boolean isBackButton = false; // true for the synthetic back/go-back option
    }

    /**
     * Gson reads this object from step dialog JSON. If "action" is omitted, the option falls back
     * to ACCEPT. If "next_dialog" is omitted, nextDialog stays null and the option has no
     * follow-up dialog.
     */
    @Environment(EnvType.CLIENT)
    public static class DialogOption {
        @com.google.gson.annotations.SerializedName("text")
        public String text;
        @com.google.gson.annotations.SerializedName("action")
        public String action = "ACCEPT"; // ACCEPT, DECLINE, ADVANCE, NONE, or dialog_chain:id
        /**
         * DialogOption and StepDialog refer to each other, so option, next dialog and its options
         * form a tree of any depth. Gson reads it recursively, and nothing here limits the depth.
         */
        @com.google.gson.annotations.SerializedName("next_dialog")
        public StepDialog nextDialog; // Optional dialog to show next when chosen
    }

    /**
     * options starts empty, so a page whose JSON has no "options" key yields an empty choice list
     * rather than null.
     */
    @Environment(EnvType.CLIENT)
    public static class StepDialog {
        @com.google.gson.annotations.SerializedName("text")
        public String text;
        @com.google.gson.annotations.SerializedName("options")
        public List<DialogOption> options = new ArrayList<>();
    }

    // ============================================================
    // QUEST LOG DATA CLASSES
    // ============================================================

    /** Quest log data for GUI display */
    @Environment(EnvType.CLIENT)
    public static class QuestLogData {
        /**
         * All three lists start empty, so a log with no quests has empty sections rather than null
         * ones.
         */
        public List<QuestEntry> activeEntries = new ArrayList<>();
        public List<QuestEntry> completedEntries = new ArrayList<>();
        public List<FeaturedEntry> featuredEntries = new ArrayList<>();

        @Environment(EnvType.CLIENT)
        public static class FeaturedEntry {
            public String chainId;
            public String chainName;
            public String description;
            public String icon; // item or NPC identifier
            public String category;
            public String npcName; // NPC that knows about this quest (nullable)
            /**
             * These are boxed Double rather than double so that null can mean no known location,
             * distinct from a real coordinate of 0.0. Each of the three can be null independently,
             * so a position is usable only when all three are non-null.
             */
            public Double npcX, npcY, npcZ; // NPC coordinates (nullable)
        }

        /**
         * The same class is used for entries in both activeEntries and completedEntries.
         */
        @Environment(EnvType.CLIENT)
        public static class QuestEntry {
            public String chainId;
            public String chainName;
            public String icon; // item or NPC identifier
            public String stepId;
            public String name;
            public String description;
            public String category;
            /**
             * Inside QuestLogData the simple name ObjectiveProgress resolves to the nested class
             * below, so this list holds name, current and target rows. It has no initializer and
             * is null until set.
             */
            public List<ObjectiveProgress> objectives;
            public boolean readyToComplete;
            public long completedAt; // epoch millis; 0 if unknown
            public String turnInNpcName; // NPC to turn in to (nullable)
            /**
             * Same nullable boxed-coordinate scheme as FeaturedEntry: null means no turn-in
             * location is known.
             */
            public Double turnInNpcX, turnInNpcY, turnInNpcZ; // NPC coordinates (nullable)
        }

        /**
         * This class shadows the top-level ObjectiveProgress within QuestLogData, so code outside
         * must write QuestLogData.ObjectiveProgress to reach it.
         */
        @Environment(EnvType.CLIENT)
        public static class ObjectiveProgress {
            public String name;
            public int current;
            public int target;
        }
    }

    // ============================================================
    // DIALOG LOG DATA
    // ============================================================

    /** Single dialog log entry from server */
    @Environment(EnvType.CLIENT)
    public static class DialogLogEntry {
        /**
         * One line of dialog history, read by Gson, which maps step_id, step_name and npc_name to
         * the camelCase fields. timestamp is a primitive long, so an entry whose JSON lacks it
         * reads as 0.
         */
        @com.google.gson.annotations.SerializedName("step_id")
        public String stepId;
        @com.google.gson.annotations.SerializedName("step_name")
        public String stepName;
        @com.google.gson.annotations.SerializedName("npc_name")
        public String npcName;
        @com.google.gson.annotations.SerializedName("text")
        public String text;
        @com.google.gson.annotations.SerializedName("kind")
        public String kind; // STEP_DIALOG, STEP_IN_PROGRESS, PROGRESS_UPDATE, STEP_COMPLETE
        @com.google.gson.annotations.SerializedName("timestamp")
        public long timestamp;
    }

    // ============================================================
    // NPC CREATION DATA CLASSES (for saving created NPCs)
    // ============================================================

    /** NPC data structure for serialization */
    @Environment(EnvType.CLIENT)
    public static class QuestNPCData {
        /**
         * The whole NPC definition as one Gson object. skin, position, dialogs and the three
         * assignment lists have initializers, so they are non-null on a freshly built instance.
         * The visibility conditions and every feature config (trainer, daycare, shop, item market,
         * Pokemon market, move tutor) start null and exist only when present in the JSON or
         * assigned.
         */
        @com.google.gson.annotations.SerializedName("uuid")
        public String uuid;  // Original UUID if editing, null if new NPC

        @com.google.gson.annotations.SerializedName("name")
        public String name = "Quest NPC";

        @com.google.gson.annotations.SerializedName("identifier")
        public String identifier; // Optional string ID for reference

        @com.google.gson.annotations.SerializedName("skin")
        public SkinData skin = new SkinData();

        @com.google.gson.annotations.SerializedName("position")
        public PositionData position = new PositionData();

        /**
         * Gson writes this enum by constant name, so the JSON value is "NORMAL" or "SLIM". It is
         * stored separately from skin.slim, and nothing here keeps the two in step.
         */
        @com.google.gson.annotations.SerializedName("model_type")
        public ModelType modelType = ModelType.NORMAL;

        /**
         * Each entry lists step IDs for one chain. The list is not deduplicated, so two entries
         * may name the same chain.
         */
        @com.google.gson.annotations.SerializedName("quest_assignments")
        public List<QuestAssignment> questAssignments = new ArrayList<>(); // Quests assigned to this NPC

        @com.google.gson.annotations.SerializedName("dialog_assignments")
        public List<DialogAssignment> dialogAssignments = new ArrayList<>(); // Standalone dialog chains

        /**
         * Quick actions, dialog assignments and the shop, market and tutor configs each carry an
         * integer priority. That lets rows of every kind be placed on one menu by comparing these
         * numbers.
         */
        @com.google.gson.annotations.SerializedName("quick_actions")
        public List<QuickAction> quickActions = new ArrayList<>(); // Quick commands

        @com.google.gson.annotations.SerializedName("dialogs")
        public DialogSet dialogs = new DialogSet();

        /**
         * Both visibility objects default to null. A null object and one whose isEmpty() returns
         * true both hold no condition, but only a non-null one can be asked isEmpty(), so a null
         * check must come first.
         */
        @com.google.gson.annotations.SerializedName("visibility_prerequisites")
        public Prerequisites visibilityPrerequisites;
        @com.google.gson.annotations.SerializedName("visibility_anti_prerequisites")
        public Prerequisites visibilityAntiPrerequisites;

        // Pokemon Trainer Config (optional)
        @com.google.gson.annotations.SerializedName("trainer")
        public TrainerData trainer;

        // Daycare Config (optional)
        @com.google.gson.annotations.SerializedName("daycare")
        public DaycareData daycare;

        // Shop Config (optional)
        @com.google.gson.annotations.SerializedName("shop")
        public ShopData shop;

        // ItemMarket Config (optional)
        @com.google.gson.annotations.SerializedName("item_market")
        public ItemMarketData itemMarket;

        // PokemonMarket Config (optional)
        @com.google.gson.annotations.SerializedName("pokemon_market")
        public PokemonMarketData pokemonMarket;

        // MoveTutor Config (optional)
        @com.google.gson.annotations.SerializedName("move_tutor")
        public MoveTutorData moveTutor;

        @Environment(EnvType.CLIENT)
        public static class SkinData {
            @com.google.gson.annotations.SerializedName("file")
            public String file = ""; // Skin filename (without .png), or "" for default

            @com.google.gson.annotations.SerializedName("slim")
            public boolean slim = false; // 3-pixel wide arms (Alex model) vs 4-pixel (Steve model)
        }

        @Environment(EnvType.CLIENT)
        public enum ModelType { NORMAL, SLIM }

        /**
         * With nothing set, the NPC stands at 0, 64, 0 in minecraft:overworld with yaw and pitch
         * 0. world is a dimension id string, not a reference to a loaded world.
         */
        @Environment(EnvType.CLIENT)
        public static class PositionData {
            @com.google.gson.annotations.SerializedName("world")
            public String world = "minecraft:overworld";

            @com.google.gson.annotations.SerializedName("x")
            public double x = 0;

            @com.google.gson.annotations.SerializedName("y")
            public double y = 64;

            @com.google.gson.annotations.SerializedName("z")
            public double z = 0;

            @com.google.gson.annotations.SerializedName("yaw")
            public float yaw = 0;

            @com.google.gson.annotations.SerializedName("pitch")
            public float pitch = 0;
        }

        /**
         * Every line has a non-null default, so JSON that omits the whole "dialogs" object, or any
         * single key in it, still leaves text for each case.
         */
        @Environment(EnvType.CLIENT)
        public static class DialogSet {
            @com.google.gson.annotations.SerializedName("greeting")
            public String greeting = "How can I help you?";

            @com.google.gson.annotations.SerializedName("idle")
            public String idle = "I have nothing for you right now.";

            @com.google.gson.annotations.SerializedName("step_talk")
            public String stepTalk = "Hello, traveler!";

            @com.google.gson.annotations.SerializedName("step_in_progress")
            public String stepInProgress = "How is your task going?";

            @com.google.gson.annotations.SerializedName("step_complete")
            public String stepComplete = "Excellent work! Here is your reward.";
        }

        /** Quest assignment - links quest steps to this NPC */
        @Environment(EnvType.CLIENT)
        public static class QuestAssignment {
            @com.google.gson.annotations.SerializedName("chain_id")
            public String chainId;

            @com.google.gson.annotations.SerializedName("steps")
            public List<String> steps = new ArrayList<>(); // Step IDs this NPC can give/accept

            /**
             * Declaring the two-argument constructor removes Java's implicit default, so this
             * explicit no-argument one is needed. With it, Gson runs the field initializers, and
             * an entry without "steps" still gets an empty list.
             */
            public QuestAssignment() {}

            public QuestAssignment(String chainId, List<String> steps) {
                this.chainId = chainId;
                // A non-null list is stored by reference, not copied, so later changes to the
                // caller's list show up here. A null argument becomes a fresh empty list, so steps
                // is never null after this constructor.
                this.steps = steps != null ? steps : new ArrayList<>();
            }
        }

        // QuickAction dialog option (NPC quick action)
        @Environment(EnvType.CLIENT)
        public static class QuickAction {
            @com.google.gson.annotations.SerializedName("label")
            public String label;

            @com.google.gson.annotations.SerializedName("command")
            public String command; // Command(s) to execute via op (e.g., "/say Hello |||/give @p diamond 1")

            @com.google.gson.annotations.SerializedName("priority")
            public int priority = -10; // Negative = above quests

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites; // null = global only

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites; // null = no anti-conditions
            /**
             * This is a long, while TrainerData.cooldownSeconds is an int; both default to 0.
             */
            @com.google.gson.annotations.SerializedName("cooldown_seconds")
            public long cooldownSeconds = 0;
        }

        /** Command reward for trainer wins */
        @Environment(EnvType.CLIENT)
        public static class CommandReward {
            @com.google.gson.annotations.SerializedName("command")
            public String command = "";
            /**
             * Defaults to false, the same default RewardItem.firstWinOnly uses.
             */
            @com.google.gson.annotations.SerializedName("first_win_only")
            public boolean firstWinOnly = false;
        }

        // Trainer Config (optional NPC trainer)
        @Environment(EnvType.CLIENT)
        public static class TrainerData {
            // Pokemon team
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;
            /**
             * Every trainer field has a default, so a trainer JSON object needs only the keys that
             * differ. An object present without "enabled" still leaves that flag false.
             */
            @com.google.gson.annotations.SerializedName("trainer_file")
            public String trainerFile = "";

            // Battle Settings
            @com.google.gson.annotations.SerializedName("battle_format")
            public String battleFormat = "SINGLES"; // "SINGLES", "DOUBLES", "TRIPLES"
            /**
             * battleFormat and aiDifficulty are free strings. The values listed beside them are
             * not enforced by the type, so any text in the JSON is kept as it is.
             */
            @com.google.gson.annotations.SerializedName("ai_difficulty")
            public String aiDifficulty = "medium"; // "easy", "medium", "hard"

            // Rules
            @com.google.gson.annotations.SerializedName("level_limit")
            public int levelLimit = 0; // 0 = no limit, >0 = max level allowed
            @com.google.gson.annotations.SerializedName("forced_battle_level")
            public int forcedBattleLevel = 0; // 0 = no forced level, >0 = force all pokemon to this *avg* level
            @com.google.gson.annotations.SerializedName("level_ceiling")
            public int levelCeiling = 0; // 0 = no ceiling, >0 = cap all pokemon to at most this level (bans above)
            @com.google.gson.annotations.SerializedName("team_size_enabled")
            public boolean teamSizeEnabled = false;
            /**
             * This is stored independently of teamSizeEnabled, so 6 stays in the data even while
             * the flag is false. Nothing here clamps it to the 1-6 range named in its comment.
             */
            @com.google.gson.annotations.SerializedName("team_size_limit")
            public int teamSizeLimit = 6; // 1-6 pokemon from trainer's team
            @com.google.gson.annotations.SerializedName("no_bag_items")
            public boolean noBagItems = false;
            @com.google.gson.annotations.SerializedName("no_held_items")
            public boolean noHeldItems = false;
            @com.google.gson.annotations.SerializedName("no_legendary")
            public boolean noLegendary = false;
            /**
             * The tera, dynamax, mega and Z-move rules are plain ints, not enums, so Gson accepts
             * any number. Values outside the codes listed beside each field are not rejected here.
             */
            @com.google.gson.annotations.SerializedName("tera_rule")
            public int teraRule = 0; // 0=Off, 1=Rare, 2=On
            @com.google.gson.annotations.SerializedName("dynamax_rule")
            public int dynamaxRule = 0; // 0=off, 1=on, 2=max level 1
            @com.google.gson.annotations.SerializedName("mega_rule")
            public int megaRule = 0; // 0=off, 1=mega, 2=mega_x_yz, 3=min_x, 4=min_y, 5=min_z
            @com.google.gson.annotations.SerializedName("zmove_rule")
            public int zmoveRule = 0; // 0=off, 1=on, 2=all
            @com.google.gson.annotations.SerializedName("monotype")
            public boolean monotype = false; // One type shared by all party Pokemon

            // Healing
            @com.google.gson.annotations.SerializedName("heal_before_battle")
            public boolean healBeforeBattle = false;

            // Trigger Settings
            @com.google.gson.annotations.SerializedName("trigger_line_of_sight")
            public boolean triggerLineOfSight = false;
            @com.google.gson.annotations.SerializedName("los_first_encounter_only")
            public boolean losFirstEncounterOnly = false; // When true, LoS fires only on first encounter, then converts to dialog option
            /**
             * triggerLineOfSight and triggerDialogOption are separate flags, so both triggers can
             * be on at once. dialogOptionLabel pairs with the dialog trigger.
             */
            @com.google.gson.annotations.SerializedName("trigger_dialog_option")
            public boolean triggerDialogOption = false;
            @com.google.gson.annotations.SerializedName("dialog_option_label")
            public String dialogOptionLabel = "Battle!";

            // Match Preparation
            @com.google.gson.annotations.SerializedName("confirm_enabled")
            public boolean confirmEnabled = false;
            /**
             * The confirm texts keep their defaults and stay in the data even while confirmEnabled
             * is false.
             */
            @com.google.gson.annotations.SerializedName("confirm_message")
            public String confirmMessage = "Are you ready to battle?";
            @com.google.gson.annotations.SerializedName("confirm_yes_label")
            public String confirmYesLabel = "Yes, let's fight!";
            @com.google.gson.annotations.SerializedName("confirm_no_label")
            public String confirmNoLabel = "Not right now.";

            // Line of Sight settings
            @com.google.gson.annotations.SerializedName("los_range")
            public int losRange = 8;

            // Cooldown
            @com.google.gson.annotations.SerializedName("cooldown_seconds")
            public int cooldownSeconds = 0;
            @com.google.gson.annotations.SerializedName("one_time_only")
            public boolean oneTimeOnly = false;
            /**
             * This is the only trainer flag that defaults to true; every other boolean in
             * TrainerData starts false.
             */
            @com.google.gson.annotations.SerializedName("cooldown_on_win_only")
            public boolean cooldownOnWinOnly = true;

            // Win/Loss Tracking
            @com.google.gson.annotations.SerializedName("wins")
            public int wins = 0;
            /**
             * wins and losses live in the same config object as the settings, so serializing the
             * NPC also writes the current tallies.
             */
            @com.google.gson.annotations.SerializedName("losses")
            public int losses = 0;

            // Rewards - Commands
            @com.google.gson.annotations.SerializedName("win_commands")
            public List<CommandReward> winCommands = new ArrayList<>();
            /**
             * Lose commands are plain strings, while winCommands use CommandReward so each one can
             * be limited to the first win. Lose commands have no such flag.
             */
            @com.google.gson.annotations.SerializedName("lose_commands")
            public List<String> loseCommands = new ArrayList<>();

            // Rewards - Money
            @com.google.gson.annotations.SerializedName("winning_money")
            public int winningMoney = 0;
            @com.google.gson.annotations.SerializedName("winning_money_first_bonus")
            public int winningMoneyFirstBonus = 0;

            // Rewards - Guaranteed Items
            @com.google.gson.annotations.SerializedName("guaranteed_rewards")
            public List<RewardItem> guaranteedRewards = new ArrayList<>();

            // Rewards - Bonus Pool
            @com.google.gson.annotations.SerializedName("bonus_pool")
            public List<BonusReward> bonusPool = new ArrayList<>();
            /**
             * Defaults to 1, and nothing here bounds it against the size of bonusPool.
             */
            @com.google.gson.annotations.SerializedName("bonus_pool_picks")
            public int bonusPoolPicks = 1;

            // Random Team
            @com.google.gson.annotations.SerializedName("random_team_enabled")
            public boolean randomTeamEnabled = false;
            @com.google.gson.annotations.SerializedName("team_pool")
            public List<String> teamPool = new ArrayList<>();

            // Appearance
            @com.google.gson.annotations.SerializedName("battle_music")
            public String battleMusic = "";
            @com.google.gson.annotations.SerializedName("npc_league_badge")
            public String npcLeagueBadge = "";

            // Prerequisites
            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;
            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        @Environment(EnvType.CLIENT)
        public static class RewardItem {
            @com.google.gson.annotations.SerializedName("item")
            public String item = "";
            @com.google.gson.annotations.SerializedName("count")
            public int count = 1;
            @com.google.gson.annotations.SerializedName("first_win_only")
            public boolean firstWinOnly = false;
        }

        /**
         * Same item and count fields as RewardItem, but with a weight instead of a first-win flag.
         * weight defaults to 1, so in a pool whose entries all omit it, every entry has the same
         * weight.
         */
        @Environment(EnvType.CLIENT)
        public static class BonusReward {
            @com.google.gson.annotations.SerializedName("item")
            public String item = "";
            @com.google.gson.annotations.SerializedName("count")
            public int count = 1;
            @com.google.gson.annotations.SerializedName("weight")
            public int weight = 1;
        }

        /** Dialog assignment - standalone dialog chains (conversations) */
        @Environment(EnvType.CLIENT)
        public static class DialogAssignment {
            @com.google.gson.annotations.SerializedName("label")
            public String label;

            @com.google.gson.annotations.SerializedName("chain_id")
            public String chainId;

            /**
             * The positive default of 10 sits after quick actions (-10) and every shop or market
             * config under the lower-first rule.
             */
            @com.google.gson.annotations.SerializedName("priority")
            public int priority = 10;

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites; // null = global only (always show)

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites; // null = no anti-conditions
        }

        // Daycare Config (optional daycare for NPC)
        @Environment(EnvType.CLIENT)
        public static class DaycareData {
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;

            /**
             * With the default two slots, existing slots are addressed as 0 and 1 through
             * MenuEntry.daycareSlotIndex.
             */
            @com.google.gson.annotations.SerializedName("slots")
            public int slots = 2;

            /**
             * The daycare spawn point has the same defaults as PositionData (0, 64, 0, overworld)
             * but is stored separately, so moving the NPC does not move it.
             */
            @com.google.gson.annotations.SerializedName("spawn_x")
            public double spawnX = 0;

            @com.google.gson.annotations.SerializedName("spawn_y")
            public double spawnY = 64;

            @com.google.gson.annotations.SerializedName("spawn_z")
            public double spawnZ = 0;

            @com.google.gson.annotations.SerializedName("spawn_radius")
            public int spawnRadius = 5;

            /**
             * At Minecraft's standard 20 ticks per second, the defaults of 8000 and 14000 ticks
             * come to 400 and 700 seconds, about 6.7 and 11.7 minutes. Nothing here checks that
             * the minimum stays at or below the maximum.
             */
            @com.google.gson.annotations.SerializedName("min_breeding_ticks")
            public int minBreedingTicks = 8000;

            @com.google.gson.annotations.SerializedName("max_breeding_ticks")
            public int maxBreedingTicks = 14000;

            @com.google.gson.annotations.SerializedName("spawn_world")
            public String spawnWorld = "minecraft:overworld";

            @com.google.gson.annotations.SerializedName("spawn_visual_pokemon")
            public boolean spawnVisualPokemon = false;

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        // Shop Config (optional shop for NPC)
        @Environment(EnvType.CLIENT)
        public static class ShopData {
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;

            @com.google.gson.annotations.SerializedName("label")
            public String label = "Shop";

            @com.google.gson.annotations.SerializedName("priority")
            public int priority = -30;

            /**
             * buyShopId and sellShopId both default to null and are independent, so a shop can
             * name one side without the other.
             */
            @com.google.gson.annotations.SerializedName("buy_shop_id")
            public String buyShopId;

            @com.google.gson.annotations.SerializedName("sell_shop_id")
            public String sellShopId;

            /**
             * This is a plain list of strings, not a Prerequisites object, so
             * Prerequisites.isEmpty does not apply to it.
             */
            @com.google.gson.annotations.SerializedName("sell_prerequisites")
            public List<String> sellPrerequisites = new ArrayList<>();

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        // Item Market Config (optional item market for NPC)
        @Environment(EnvType.CLIENT)
        public static class ItemMarketData {
            /**
             * Same enabled, label, priority and prerequisites shape as PokemonMarketData and
             * MoveTutorData; only the default label and priority differ.
             */
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;

            @com.google.gson.annotations.SerializedName("label")
            public String label = "Item Market";

            @com.google.gson.annotations.SerializedName("priority")
            public int priority = -25;

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        // Pokemon Market Config (optional pokemon market for NPC)
        @Environment(EnvType.CLIENT)
        public static class PokemonMarketData {
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;

            @com.google.gson.annotations.SerializedName("label")
            public String label = "Pokemon Market";

            /**
             * The default -24 places this row between the item market (-25) and the move tutor
             * (-23) under the lower-first rule.
             */
            @com.google.gson.annotations.SerializedName("priority")
            public int priority = -24;

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        // MoveTutor Config (optional move tutor for NPC)
        @Environment(EnvType.CLIENT)
        public static class MoveTutorData {
            @com.google.gson.annotations.SerializedName("enabled")
            public boolean enabled = false;

            @com.google.gson.annotations.SerializedName("label")
            public String label = "Move Tutor";

            @com.google.gson.annotations.SerializedName("priority")
            public int priority = -23;

            @com.google.gson.annotations.SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @com.google.gson.annotations.SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }
    }

    /** Shared prerequisites sub-object — used by conditional actions and visibility conditions in NPCs. */
    @Environment(EnvType.CLIENT)
    public static class Prerequisites {
        /**
         * One condition set. Lists and the map start empty and every minimum starts at 0, so new
         * Prerequisites() holds no condition and isEmpty() returns true for it.
         */
        @com.google.gson.annotations.SerializedName("chains")
        public List<String> chains = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("not_completed")
        public List<String> notCompleted = new ArrayList<>();

        /**
         * Entries are nested Prerequisites of the same type, so conditions can nest to any depth,
         * and Gson reads the nesting recursively.
         */
        @com.google.gson.annotations.SerializedName("any")
        public List<Prerequisites> any = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("min_gym_badges")
        public int minGymBadges = 0;

        @com.google.gson.annotations.SerializedName("min_duo_gym_badges")
        public int minDuoGymBadges = 0;

        @com.google.gson.annotations.SerializedName("min_trio_gym_badges")
        public int minTrioGymBadges = 0;

        @com.google.gson.annotations.SerializedName("required_badges")
        public List<String> requiredBadges = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("min_caught")
        public int minCaught = 0;

        @com.google.gson.annotations.SerializedName("min_seen")
        public int minSeen = 0;

        @com.google.gson.annotations.SerializedName("min_npc_gym_badges")
        public int minNpcGymBadges = 0;

        @com.google.gson.annotations.SerializedName("required_npc_badges")
        public List<String> requiredNpcBadges = new ArrayList<>();

        /**
         * A map from string key to Integer. An empty or null map counts as no condition in
         * isEmpty.
         */
        @com.google.gson.annotations.SerializedName("min_steps")
        public Map<String, Integer> minSteps = new HashMap<>();

        @com.google.gson.annotations.SerializedName("required_caught_species")
        public List<String> requiredCaughtSpecies = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("required_caught_species_any")
        public List<String> requiredCaughtSpeciesAny = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("required_seen_species")
        public List<String> requiredSeenSpecies = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("required_seen_species_any")
        public List<String> requiredSeenSpeciesAny = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("required_tags")
        public List<String> requiredTags = new ArrayList<>();

        @com.google.gson.annotations.SerializedName("forbidden_tags")
        public List<String> forbiddenTags = new ArrayList<>();

        /** Returns true if no conditions are set (empty prerequisites). */
        public boolean isEmpty() {
            // Covers all eighteen fields of the class. Each list and the map count as empty when
            // null or without elements, and each minimum counts as empty only when exactly 0. A
            // fresh instance returns true, and setting minSeen to 5 makes it false. An any list
            // holding one blank Prerequisites also makes it false, because nested entries are not
            // inspected. A negative minimum makes it false too, since the test is == 0.
            return (chains == null || chains.isEmpty())
                && (notCompleted == null || notCompleted.isEmpty())
                && (any == null || any.isEmpty())
                && (minSteps == null || minSteps.isEmpty())
                && (requiredBadges == null || requiredBadges.isEmpty())
                && (requiredNpcBadges == null || requiredNpcBadges.isEmpty())
                && (requiredCaughtSpecies == null || requiredCaughtSpecies.isEmpty())
                && (requiredCaughtSpeciesAny == null || requiredCaughtSpeciesAny.isEmpty())
                && (requiredSeenSpecies == null || requiredSeenSpecies.isEmpty())
                && (requiredSeenSpeciesAny == null || requiredSeenSpeciesAny.isEmpty())
                && (requiredTags == null || requiredTags.isEmpty())
                && (forbiddenTags == null || forbiddenTags.isEmpty())
                && minGymBadges == 0
                && minDuoGymBadges == 0
                && minTrioGymBadges == 0
                && minNpcGymBadges == 0
                && minCaught == 0
                && minSeen == 0;
        }
    }
}
