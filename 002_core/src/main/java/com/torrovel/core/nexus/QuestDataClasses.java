/*
 * Client-side data holders for NPC interaction menus, quest progress, the quest log, and a full
 * NPC configuration with prerequisite, trainer, daycare and shop sections. The objects are shaped
 * for Gson deserialization. SerializedName keys are snake_case, and fields that lack the
 * annotation take their JSON key from whatever naming policy the Gson instance uses. Nesting
 * carries the structure: a QuestDialogData holds MenuEntry items, a MenuEntry can carry a
 * QuestDialogEntry, and that entry's DialogOption items can nest StepDialog trees. Behaviour is
 * limited to the QuestAssignment constructors and Prerequisites.isEmpty, which reports whether a
 * prerequisite block sets no condition at all.
 */
package com.torrovel.core.nexus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side data classes for quest system.
 * Simple POJOs with no server dependencies.
 */
@Environment(EnvType.CLIENT)
public class QuestDataClasses {
    /**
     * The private constructor leaves the outer class as a pure namespace, since every member is a
     * static nested class that can be built without an outer instance.
     */
    private QuestDataClasses() {
        // Utility class - no instances
    }

    /**
     * Quest system data synced from server
     */
    @Environment(EnvType.CLIENT)
    public static class QuestDialogData {
        public String npcIdentifier;
        public String greeting;
        /**
         * Starts as an empty list, so an instance built without this key can be iterated at once.
         * With Gson, a JSON null for the key still replaces the initializer with null.
         */
        public List<MenuEntry> menuEntries = new ArrayList<>();
        /**
         * Has no initializer, so it stays null unless the payload includes a dialog chain page.
         */
        public DialogChainPageData dialogChainPage;
    }

    @Environment(EnvType.CLIENT)
    public static class MenuEntry {
        /**
         * Kept as a free-form string; nothing here restricts it to a fixed set of values.
         */
        public String type;
        public String label;
        public int priority;
        /**
         * Null unless the sender fills it. No type here ties which of questData, dialogChainId or
         * actionId is present to the value of type, so readers should null-check each one.
         */
        public QuestDialogEntry questData;
        public String dialogChainId;
        public String actionId;
        public long cooldownRemaining;
        public String disabledReason;
        /** 0-based slot index for daycare menu entries; -1 for all other entry types. */
        public int daycareSlotIndex = -1;
    }

    @Environment(EnvType.CLIENT)
    public static class QuestDialogEntry {
        public String chainId;
        public String chainName;
        public String icon;
        public int stepIndex;
        public String stepName;
        public String stepType;
        public String dialogText;
        /**
         * A QuestDialogEntry is a step snapshot. The empty-list defaults on dialogOptions and
         * objectives, and the false defaults on the four flags, apply whenever those keys are
         * missing.
         */
        public List<DialogOption> dialogOptions = new ArrayList<>();
        public List<ObjectiveProgress> objectives = new ArrayList<>();
        public boolean isNewChain = false;
        public boolean canAdvance = false;
        public boolean canComplete = false;
        public boolean hasRewards = false;
    }

    @Environment(EnvType.CLIENT)
    public static class ObjectiveProgress {
        public String objectiveId;
        public String description;
        /**
         * current, target and complete are set independently. complete is not derived from current
         * reaching target, so a payload with current 3, target 5 and complete true is stored
         * exactly as sent.
         */
        public int current;
        public int target;
        public boolean complete;
    }

    @Environment(EnvType.CLIENT)
    public static class DialogChainPageData {
        public String chainId;
        public int pageIndex;
        public String text;
        /**
         * Unlike most lists in these classes, options has no empty-list default, so a page sent
         * without options leaves it null.
         */
        public List<DialogChainOptionData> options;
    }

    @Environment(EnvType.CLIENT)
    public static class DialogChainOptionData {
        public String text;
        public String action;
        /**
         * A missing cooldownRemaining reads as 0 and a missing isBackButton as false.
         * disabledReason stays null when absent.
         */
        public long cooldownRemaining = 0;
        public String disabledReason;
        public boolean isBackButton = false;
    }

    @Environment(EnvType.CLIENT)
    public static class DialogOption {
        @SerializedName("text") public String text;
        /**
         * Defaults to the string ACCEPT when the JSON option omits an action key.
         */
        @SerializedName("action") public String action = "ACCEPT";
        /**
         * Points to a StepDialog whose own options are further DialogOption objects, so a dialog
         * tree can nest as deep as the JSON goes. A null nextDialog ends that branch.
         */
        @SerializedName("next_dialog") public StepDialog nextDialog;
    }

    @Environment(EnvType.CLIENT)
    public static class StepDialog {
        @SerializedName("text") public String text;
        /**
         * Initialised empty so that a StepDialog with only text still has a usable option list.
         */
        @SerializedName("options") public List<DialogOption> options = new ArrayList<>();
    }

    /**
     * Quest log data
     */
    @Environment(EnvType.CLIENT)
    public static class QuestLogData {
        /**
         * Active and completed quests are kept in separate lists. Both start empty, so an absent
         * key reads as no entries rather than null.
         */
        public List<QuestEntry> activeEntries = new ArrayList<>();
        public List<QuestEntry> completedEntries = new ArrayList<>();

        @Environment(EnvType.CLIENT)
        public static class QuestEntry {
            public String chainId;
            public String chainName;
            public String icon;
            public int stepIndex;
            public String name;
            public String description;
            public String category;
            /**
             * Inside QuestLogData the simple name ObjectiveProgress resolves to the nested
             * QuestLogData.ObjectiveProgress, with fields name, current and target. It does not
             * resolve to the outer class with objectiveId, description and complete. This list
             * also has no initializer and may be null.
             */
            public List<ObjectiveProgress> objectives;
            public boolean readyToComplete;
            public long completedAt;
            // Turn-in NPC info; coordinates may be null
            public String turnInNpcName;
            /**
             * Boxed Double is what makes a missing coordinate representable as null. Unboxing one
             * of these into a double without a null check throws NullPointerException.
             */
            public Double turnInNpcX;
            public Double turnInNpcY;
            public Double turnInNpcZ;
        }

        @Environment(EnvType.CLIENT)
        public static class ObjectiveProgress {
            public String name;
            public int current;
            public int target;
        }
    }

    /**
    * Prerequisites for controlling when quests, dialogs, or actions should be available to players.
    * Supports nested AND/OR logic through the 'any' field.
    */
    @Environment(EnvType.CLIENT)
    public static class Prerequisites {
        /** Chain IDs that must be completed to unlock this prerequisite. */
        @SerializedName("chains") public List<String> chains = new ArrayList<>();
        /** IDs that must NOT be completed for this prerequisite to succeed (inverse check). */
        @SerializedName("not_completed") public List<String> notCompleted = new ArrayList<>();
        /** Nested OR-group of sub-prerequisites. */
        @SerializedName("any") public List<Prerequisites> any = new ArrayList<>();
        /**
         * These integer thresholds default to 0, and isEmpty treats exactly 0 as unset. A
         * threshold therefore counts as a condition only when it is nonzero, and a negative value
         * also counts as set.
         */
        @SerializedName("min_gym_badges") public int minGymBadges = 0;
        @SerializedName("min_duo_gym_badges") public int minDuoGymBadges = 0;
        @SerializedName("min_trio_gym_badges") public int minTrioGymBadges = 0;
        @SerializedName("required_badges") public List<String> requiredBadges = new ArrayList<>();
        @SerializedName("min_caught") public int minCaught = 0;
        @SerializedName("min_seen") public int minSeen = 0;
        @SerializedName("min_npc_gym_badges") public int minNpcGymBadges = 0;
        @SerializedName("required_npc_badges") public List<String> requiredNpcBadges = new ArrayList<>();
        @SerializedName("required_legends") public List<String> requiredLegends = new ArrayList<>();
        @SerializedName("required_villains") public List<String> requiredVillains = new ArrayList<>();
        /** Minimum step values by key. Stored as map for Gson compatibility. */
        @SerializedName("min_steps") public Map<String, Integer> minSteps = new HashMap<>();
        @SerializedName("required_caught_species") public List<String> requiredCaughtSpecies = new ArrayList<>();
        @SerializedName("required_caught_species_any") public List<String> requiredCaughtSpeciesAny = new ArrayList<>();
        @SerializedName("required_seen_species") public List<String> requiredSeenSpecies = new ArrayList<>();
        @SerializedName("required_seen_species_any") public List<String> requiredSeenSpeciesAny = new ArrayList<>();
        @SerializedName("required_tags") public List<String> requiredTags = new ArrayList<>();
        /** Player is blocked if ANY of these tags is held. */
        @SerializedName("forbidden_tags") public List<String> forbiddenTags = new ArrayList<>();

        /**
         * Returns true only when every list and map is null or empty and every integer threshold
         * is exactly 0. For example, a block whose only setting is minCaught 1 returns false. The
         * any list is not examined recursively, so a block whose any holds a single empty
         * Prerequisites still returns false. The null checks are needed because a JSON null can
         * overwrite the list initializers.
         */
        public boolean isEmpty() {
            return (chains == null || chains.isEmpty()) &&
                   (notCompleted == null || notCompleted.isEmpty()) &&
                   (any == null || any.isEmpty()) &&
                   (minSteps == null || minSteps.isEmpty()) &&
                   (requiredBadges == null || requiredBadges.isEmpty()) &&
                   (requiredNpcBadges == null || requiredNpcBadges.isEmpty()) &&
                   (requiredLegends == null || requiredLegends.isEmpty()) &&
                   (requiredVillains == null || requiredVillains.isEmpty()) &&
                   (requiredCaughtSpecies == null || requiredCaughtSpecies.isEmpty()) &&
                   (requiredCaughtSpeciesAny == null || requiredCaughtSpeciesAny.isEmpty()) &&
                   (requiredSeenSpecies == null || requiredSeenSpecies.isEmpty()) &&
                   (requiredSeenSpeciesAny == null || requiredSeenSpeciesAny.isEmpty()) &&
                   (requiredTags == null || requiredTags.isEmpty()) &&
                   (forbiddenTags == null || forbiddenTags.isEmpty()) &&
                   minGymBadges == 0 && minDuoGymBadges == 0 && minTrioGymBadges == 0 &&
                   minNpcGymBadges == 0 && minCaught == 0 && minSeen == 0;
        }
    }

    // ==================== QUEST NPC DATA MODELS ====================

    /**
     * Total NPC configuration.
     * Contains NPC identity, appearance, dialogs, quest assignments, and quick actions.
     */
    @Environment(EnvType.CLIENT)
    public static class QuestNPCData {
        /**
         * No default is given for uuid or identifier, so both stay null unless the JSON supplies
         * them. name falls back to Quest NPC.
         */
        @SerializedName("uuid") public String uuid;
        @SerializedName("name") public String name = "Quest NPC";
        @SerializedName("identifier") public String identifier;
        /**
         * skin, position and dialogs always start as filled default objects. The optional sections
         * further down start as null.
         */
        @SerializedName("skin") public SkinData skin = new SkinData();
        @SerializedName("position") public PositionData position = new PositionData();
        /**
         * Gson maps this enum from the constant name NORMAL or SLIM. It is stored separately from
         * skin.slim, and nothing in these classes links the two.
         */
        @SerializedName("model_type") public ModelType modelType = ModelType.NORMAL;
        @SerializedName("quest_assignments") public List<QuestAssignment> questAssignments = new ArrayList<>();
        @SerializedName("dialog_assignments") public List<DialogAssignment> dialogAssignments = new ArrayList<>();
        @SerializedName("quick_actions") public List<QuickAction> quickActions = new ArrayList<>();
        @SerializedName("dialogs") public DialogSet dialogs = new DialogSet();
        /**
         * The visibility prerequisites and the trainer, daycare and shop sections have no
         * initializer, so each is null when absent. The trainer, daycare and shop sections each
         * also carry their own enabled flag, which defaults to false.
         */
        @SerializedName("visibility_prerequisites") public Prerequisites visibilityPrerequisites;
        @SerializedName("visibility_anti_prerequisites") public Prerequisites visibilityAntiPrerequisites;
        @SerializedName("trainer") public TrainerData trainer;
        @SerializedName("daycare") public DaycareData daycare;
        @SerializedName("shop") public ShopData shop;


        @Environment(EnvType.CLIENT)
        public static class SkinData {
            /**
             * An empty file string is the default when no skin file is configured.
             */
            @SerializedName("file") public String file = "";
            @SerializedName("slim") public boolean slim = false;
        }

        @Environment(EnvType.CLIENT)
        public enum ModelType {
            NORMAL,
            SLIM
        }

        /**
         * Defines the NPC's position in the world.
         */
        @Environment(EnvType.CLIENT)
        public static class PositionData {
            /**
             * Default placement is the overworld at x 0, y 64, z 0, facing yaw 0 and pitch 0.
             */
            @SerializedName("world") public String world = "minecraft:overworld";
            @SerializedName("x") public double x = 0;
            @SerializedName("y") public double y = 64;
            @SerializedName("z") public double z = 0;
            @SerializedName("yaw") public float yaw = 0;
            @SerializedName("pitch") public float pitch = 0;
        }

        /**
         * Generic dialog text entries shown at various NPC interaction stages.
         */
        @Environment(EnvType.CLIENT)
        public static class DialogSet {
            /**
             * Each of these texts is replaced only when its key appears in the JSON; otherwise the
             * built-in sentence shown here is kept.
             */
            @SerializedName("greeting") public String greeting = "How can I help you?";
            @SerializedName("idle") public String idle = "I have nothing for you right now.";
            @SerializedName("step_talk") public String stepTalk = "Hello, traveler!";
            @SerializedName("step_in_progress") public String stepInProgress = "How is your task going?";
            @SerializedName("step_complete") public String stepComplete = "Excellent work! Here is your reward.";
        }

        /**
         * Links this NPC to a specific quest chain and the steps they manage.
         */
        @Environment(EnvType.CLIENT)
        public static class QuestAssignment {
            @SerializedName("chain_id") public String chainId;
            /**
             * Holds step indices as boxed Integer values, starting empty.
             */
            @SerializedName("steps") public List<Integer> steps = new ArrayList<>();

            /**
             * An explicit no-argument constructor is needed because declaring the two-argument one
             * removes the implicit default. It lets instances be created with the empty steps
             * initializer applied.
             */
            public QuestAssignment() {}

            /**
             * A null steps argument is swapped for a fresh empty list. A non-null list is stored
             * by reference, so later changes the caller makes to that list show up here.
             */
            public QuestAssignment(String chainId, List<Integer> steps) {
                this.chainId = chainId;
                this.steps = steps != null ? steps : new ArrayList<>();
            }
        }

        /**
         * Assigns a dialog chain to this NPC with priority and visibility rules.
         */
        @Environment(EnvType.CLIENT)
        public static class DialogAssignment {
            @SerializedName("label") public String label;
            @SerializedName("chain_id") public String chainId;
            /**
             * Default priorities differ by entry kind: 10 for dialog assignments, -10 for quick
             * actions and -30 for shops. These classes only carry the numbers; no ordering is
             * applied here.
             */
            @SerializedName("priority") public int priority = 10;
            /**
             * Both prerequisite blocks are optional and stay null when omitted. A caller therefore
             * has to handle null as well as an empty block.
             */
            @SerializedName("prerequisites") public Prerequisites prerequisites;
            @SerializedName("anti_prerequisites") public Prerequisites antiPrerequisites;
        }

        /**
         * A scripted quick action button shown in the NPC interaction menu.
         */
        @Environment(EnvType.CLIENT)
        public static class QuickAction {
            @SerializedName("label") public String label;
            @SerializedName("command") public String command;
            @SerializedName("priority") public int priority = -10;
            @SerializedName("prerequisites") public Prerequisites prerequisites;
            @SerializedName("anti_prerequisites") public Prerequisites antiPrerequisites;
            /**
             * The quick-action cooldown is a long of seconds, whereas TrainerData's
             * cooldownSeconds is an int. The JSON number is read into the declared type of each.
             */
            @SerializedName("cooldown_seconds") public long cooldownSeconds = 0;
        }

        /**
         * A command reward for battle outcomes. Supports first-win filtering.
         */
        @Environment(EnvType.CLIENT)
        public static class CommandReward {
            @SerializedName("command") public String command = "";
            /**
             * Defaults to false when the key is absent.
             */
            @SerializedName("first_win_only") public boolean firstWinOnly = false;
        }

        // ==================== TRAINER DATA ====================

        /**
         * Full trainer battle configuration for this NPC.
         */
        @Environment(EnvType.CLIENT)
        public static class TrainerData {
            // Core
            @SerializedName("enabled") public boolean enabled = false;
            /**
             * An empty trainerFile is the default when no trainer file is named.
             */
            @SerializedName("trainer_file") public String trainerFile = "";
            @SerializedName("battle_format") public String battleFormat = "SINGLES";
            @SerializedName("ai_difficulty") public String aiDifficulty = "medium";
            /**
             * levelLimit and forcedBattleLevel both default to 0.
             */
            @SerializedName("level_limit") public int levelLimit = 0;
            @SerializedName("forced_battle_level") public int forcedBattleLevel = 0;

            // Rules
            @SerializedName("team_size_enabled") public boolean teamSizeEnabled = false;
            /**
             * Sits beside the teamSizeEnabled flag and defaults to 6.
             */
            @SerializedName("team_size_limit") public int teamSizeLimit = 6;
            @SerializedName("no_bag_items") public boolean noBagItems = false;
            @SerializedName("no_held_items") public boolean noHeldItems = false;
            @SerializedName("no_legendary") public boolean noLegendary = false;
            /**
             * These four rule fields are plain ints defaulting to 0; their values carry no named
             * constants in these classes.
             */
            @SerializedName("tera_rule") public int teraRule = 0;
            @SerializedName("dynamax_rule") public int dynamaxRule = 0;
            @SerializedName("mega_rule") public int megaRule = 0;
            @SerializedName("zmove_rule") public int zmoveRule = 0;
            @SerializedName("monotype") public boolean monotype = false;
            @SerializedName("heal_before_battle") public boolean healBeforeBattle = false;

            // Trigger
            @SerializedName("trigger_line_of_sight") public boolean triggerLineOfSight = false;
            @SerializedName("los_first_encounter_only") public boolean losFirstEncounterOnly = false;
            @SerializedName("trigger_dialog_option") public boolean triggerDialogOption = false;
            /**
             * The dialog option label and the three confirmation texts fall back to these English
             * defaults when absent.
             */
            @SerializedName("dialog_option_label") public String dialogOptionLabel = "Battle!";
            @SerializedName("confirm_enabled") public boolean confirmEnabled = false;
            @SerializedName("confirm_message") public String confirmMessage = "Are you ready to battle?";
            @SerializedName("confirm_yes_label") public String confirmYesLabel = "Yes, let's fight!";
            @SerializedName("confirm_no_label") public String confirmNoLabel = "Not right now.";
            /**
             * Defaults to 8, alongside the line-of-sight trigger flags above.
             */
            @SerializedName("los_range") public int losRange = 8;

            // Cooldown / Once
            @SerializedName("cooldown_seconds") public int cooldownSeconds = 0;
            @SerializedName("one_time_only") public boolean oneTimeOnly = false;
            /**
             * Unlike most flags in these classes, this one defaults to true.
             */
            @SerializedName("cooldown_on_win_only") public boolean cooldownOnWinOnly = true;

            // Win/Loss
            @SerializedName("wins") public int wins = 0;
            /**
             * wins and losses are plain counters stored in the configuration itself, each starting
             * at 0.
             */
            @SerializedName("losses") public int losses = 0;
            /** Commands executed on battle win. */
            @SerializedName("win_commands") public List<CommandReward> winCommands = new ArrayList<>();
            /**
             * Lose commands are bare strings, while win commands are CommandReward objects
             * carrying a firstWinOnly flag. The two lists therefore need different JSON shapes.
             */
            @SerializedName("lose_commands") public List<String> loseCommands = new ArrayList<>();

            // Rewards
            @SerializedName("guaranteed_rewards") public List<RewardItem> guaranteedRewards = new ArrayList<>();
            /**
             * Bonus entries carry weights, and bonusPoolPicks, default 1, records how many picks
             * are configured. No selection logic lives in these classes.
             */
            @SerializedName("bonus_pool") public List<BonusReward> bonusPool = new ArrayList<>();
            @SerializedName("bonus_pool_picks") public int bonusPoolPicks = 1;

            // Team
            @SerializedName("random_team_enabled") public boolean randomTeamEnabled = false;
            /**
             * teamPool is a list of strings starting empty, next to the randomTeamEnabled flag.
             */
            @SerializedName("team_pool") public List<String> teamPool = new ArrayList<>();

            // Misc
            @SerializedName("battle_music") public String battleMusic = "";
            @SerializedName("npc_league_badge") public String npcLeagueBadge = "";
            @SerializedName("legend_id") public String legendId = "";
            @SerializedName("villain_id") public String villainId = "";

            // Prerequisites
            @SerializedName("prerequisites") public Prerequisites prerequisites;
            /**
             * Same optional pattern as the other prerequisite pairs: null when omitted.
             */
            @SerializedName("anti_prerequisites") public Prerequisites antiPrerequisites;
        }

        /** A guaranteed reward item given after battle victory. */
        @Environment(EnvType.CLIENT)
        public static class RewardItem {
            @SerializedName("item") public String item = "";
            /**
             * A reward item defaults to count 1, with firstWinOnly false.
             */
            @SerializedName("count") public int count = 1;
            @SerializedName("first_win_only") public boolean firstWinOnly = false;
        }

        /** An item in the bonus pool. */
        @Environment(EnvType.CLIENT)
        public static class BonusReward {
            @SerializedName("item") public String item = "";
            @SerializedName("count") public int count = 1;
            /**
             * Each bonus entry defaults to count 1 and weight 1, so with no weights given every
             * entry carries the same weight.
             */
            @SerializedName("weight") public int weight = 1;
        }

        // ==================== DAYCARE DATA ====================

        /**
         * Daycare NPC configuration.
         * Spawn coordinates and world define where the daycare spawns things in the world.
         */
        @Environment(EnvType.CLIENT)
        public static class DaycareData {
            @SerializedName("enabled") public boolean enabled = false;
            /**
             * Defaults to 2 slots. With 0-based daycareSlotIndex values on MenuEntry, that
             * corresponds to indices 0 and 1.
             */
            @SerializedName("slots") public int slots = 2;
            @SerializedName("spawn_x") public double spawnX = 0;
            @SerializedName("spawn_y") public double spawnY = 64;
            @SerializedName("spawn_z") public double spawnZ = 0;
            @SerializedName("spawn_radius") public int spawnRadius = 5;
            /**
             * The defaults give a breeding window from 8000 to 14000 ticks. Nothing here checks
             * that the configured minimum stays at or below the maximum.
             */
            @SerializedName("min_breeding_ticks") public int minBreedingTicks = 8000;
            @SerializedName("max_breeding_ticks") public int maxBreedingTicks = 14000;
            /** Namespaced world id. */
            @SerializedName("spawn_world") public String spawnWorld = "minecraft:overworld";
            /**
             * Defaults to false.
             */
            @SerializedName("spawn_visual_pokemon") public boolean spawnVisualPokemon = false;
            /** Prerequisites that must be met to deposit a Pokémon. */
            @SerializedName("prerequisites") public Prerequisites prerequisites;
            /** Anti-prerequisites that must NOT be met to deposit a Pokémon. */
            @SerializedName("anti_prerequisites") public Prerequisites antiPrerequisites;
        }

        // ==================== SHOP DATA ====================

        /**
         * Shop NPC configuration.
         * When enabled, an NPC surfaces a shop menu entry for the specified shop.
         */
        @Environment(EnvType.CLIENT)
        public static class ShopData {
            /**
             * Defaults to disabled with an empty shopFile, so a ShopData built from defaults names
             * no shop.
             */
            @SerializedName("enabled") public boolean enabled = false;
            @SerializedName("shop_file") public String shopFile = "";  // shop file name
            @SerializedName("label") public String label = "Shop";     // display label in quest menu
            /**
             * Defaults to -30, the lowest of the default priorities on dialog assignments, quick
             * actions and shops.
             */
            @SerializedName("priority") public int priority = -30;
            @SerializedName("prerequisites") public Prerequisites prerequisites;
            @SerializedName("anti_prerequisites") public Prerequisites antiPrerequisites;
        }
    }
}
