/*
 * Groups static nested data holders for quest dialog menus, the quest log and quest NPC
 * configuration. They are public fields only; the only code is Prerequisites.isEmpty and the
 * QuestAssignment constructors. When Gson builds a class through its no-arg constructor, the field
 * initializers fill in any keys the JSON omits, and @SerializedName maps snake_case keys to the
 * camelCase fields. An explicit JSON null still overwrites an initializer. QuestNPCData is the
 * root of the largest tree: it owns skin, position, dialog text, assignments and optional trainer,
 * daycare and shop sections, several of which reuse Prerequisites.
 */
package com.torrovel.core.nexus;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class QuestDataClasses {

    private QuestDataClasses() {
        // Prevent instantiation
    }

    @Environment(EnvType.CLIENT)
    public static class QuestDialogData {
        public String npcIdentifier;
        public String greeting;
        public List<MenuEntry> menuEntries = new ArrayList<>();
        public DialogChainPageData dialogChainPage;
    }

    @Environment(EnvType.CLIENT)
    public static class MenuEntry {
        public String type;
        public String label;
        public int priority;

        public QuestDialogEntry questData;
        public String dialogChainId;
        public String actionId;
        public long cooldownRemaining;
        public String disabledReason;

        /**
         * Starts at -1 rather than Java's default 0, so an untouched entry stays distinguishable
         * from one that names index 0.
         */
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
         * Unlike most lists in this file, options has no initializer, so it is null until
         * assigned.
         */
        public List<DialogChainOptionData> options;
    }

    @Environment(EnvType.CLIENT)
    public static class DialogChainOptionData {
        public String text;
        public String action;
        public long cooldownRemaining = 0;
        public String disabledReason;
        public boolean isBackButton = false;
    }

    @Environment(EnvType.CLIENT)
    public static class DialogOption {
        @SerializedName("text")
        public String text;

        @SerializedName("action")
        public String action = "ACCEPT";

        @SerializedName("next_dialog")
        public StepDialog nextDialog;
    }

    @Environment(EnvType.CLIENT)
    public static class StepDialog {
        @SerializedName("text")
        public String text;

        /**
         * Starts empty, so a StepDialog given only text still has a usable, non-null option list.
         */
        @SerializedName("options")
        public List<DialogOption> options = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class QuestLogData {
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
             * Inside QuestLogData the simple name ObjectiveProgress resolves to the nearer nested
             * type (name, current, target), not the top-level one. The field has no initializer,
             * so it is null until set.
             */
            public List<ObjectiveProgress> objectives;
            public boolean readyToComplete;
            public long completedAt;
            public String turnInNpcName;
            /**
             * These are boxed Double, so each coordinate can be null, which keeps a missing
             * turn-in location apart from a real 0.0. Unboxing a null into a double throws
             * NullPointerException.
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

    @Environment(EnvType.CLIENT)
    public static class Prerequisites {
        @SerializedName("chains")
        public List<String> chains = new ArrayList<>();

        @SerializedName("not_completed")
        public List<String> notCompleted = new ArrayList<>();

        @SerializedName("any")
        public List<Prerequisites> any = new ArrayList<>();

        @SerializedName("min_gym_badges")
        public int minGymBadges = 0;

        @SerializedName("min_duo_gym_badges")
        public int minDuoGymBadges = 0;

        @SerializedName("min_trio_gym_badges")
        public int minTrioGymBadges = 0;

        @SerializedName("required_badges")
        public List<String> requiredBadges = new ArrayList<>();

        @SerializedName("min_caught")
        public int minCaught = 0;

        @SerializedName("min_seen")
        public int minSeen = 0;

        @SerializedName("min_npc_gym_badges")
        public int minNpcGymBadges = 0;

        @SerializedName("required_npc_badges")
        public List<String> requiredNpcBadges = new ArrayList<>();

        @SerializedName("required_legends")
        public List<String> requiredLegends = new ArrayList<>();

        @SerializedName("required_villains")
        public List<String> requiredVillains = new ArrayList<>();

        /**
         * isEmpty only asks whether this map has entries. A map holding {"x": 0} still makes the
         * whole object non-empty, even though its one value is zero.
         */
        @SerializedName("min_steps")
        public Map<String, Integer> minSteps = new HashMap<>();

        @SerializedName("required_caught_species")
        public List<String> requiredCaughtSpecies = new ArrayList<>();

        @SerializedName("required_caught_species_any")
        public List<String> requiredCaughtSpeciesAny = new ArrayList<>();

        @SerializedName("required_seen_species")
        public List<String> requiredSeenSpecies = new ArrayList<>();

        @SerializedName("required_seen_species_any")
        public List<String> requiredSeenSpeciesAny = new ArrayList<>();

        @SerializedName("required_tags")
        public List<String> requiredTags = new ArrayList<>();

        @SerializedName("forbidden_tags")
        public List<String> forbiddenTags = new ArrayList<>();

        /**
         * Returns true only when every list and the map are null or empty and every int field
         * equals exactly 0. Null is counted as empty because a JSON null replaces the list
         * initializers. It does not look inside any: {"any":[{}]} returns false even though the
         * nested entry is itself empty. Likewise min_caught of -1 returns false, because only 0
         * passes.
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

    @Environment(EnvType.CLIENT)
    public static class QuestNPCData {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("name")
        public String name = "Quest NPC";

        @SerializedName("identifier")
        public String identifier;

        @SerializedName("skin")
        public SkinData skin = new SkinData();

        @SerializedName("position")
        public PositionData position = new PositionData();

        /**
         * The NORMAL default applies only when the key is absent. This enum is stored
         * independently of SkinData.slim, and nothing here keeps the two in agreement.
         */
        @SerializedName("model_type")
        public ModelType modelType = ModelType.NORMAL;

        @SerializedName("quest_assignments")
        public List<QuestAssignment> questAssignments = new ArrayList<>();

        @SerializedName("dialog_assignments")
        public List<DialogAssignment> dialogAssignments = new ArrayList<>();

        @SerializedName("quick_actions")
        public List<QuickAction> quickActions = new ArrayList<>();

        @SerializedName("dialogs")
        public DialogSet dialogs = new DialogSet();

        @SerializedName("visibility_prerequisites")
        public Prerequisites visibilityPrerequisites;

        @SerializedName("visibility_anti_prerequisites")
        public Prerequisites visibilityAntiPrerequisites;

        @SerializedName("trainer")
        public TrainerData trainer;

        @SerializedName("daycare")
        public DaycareData daycare;

        @SerializedName("shop")
        public ShopData shop;

        @Environment(EnvType.CLIENT)
        public static class SkinData {
            @SerializedName("file")
            public String file = "";

            @SerializedName("slim")
            public boolean slim = false;
        }

        @Environment(EnvType.CLIENT)
        public static enum ModelType {
            NORMAL,
            SLIM
        }

        @Environment(EnvType.CLIENT)
        public static class PositionData {
            @SerializedName("world")
            public String world = "minecraft:overworld";

            @SerializedName("x")
            public double x = 0;

            @SerializedName("y")
            public double y = 64;

            @SerializedName("z")
            public double z = 0;

            @SerializedName("yaw")
            public float yaw = 0;

            @SerializedName("pitch")
            public float pitch = 0;
        }

        @Environment(EnvType.CLIENT)
        public static class DialogSet {
            @SerializedName("greeting")
            public String greeting = "How can I help you?";

            @SerializedName("idle")
            public String idle = "I have nothing for you right now.";

            @SerializedName("step_talk")
            public String stepTalk = "Hello, traveler!";

            @SerializedName("step_in_progress")
            public String stepInProgress = "How is your task going?";

            @SerializedName("step_complete")
            public String stepComplete = "Excellent work! Here is your reward.";
        }

        @Environment(EnvType.CLIENT)
        public static class QuestAssignment {
            @SerializedName("chain_id")
            public String chainId;

            @SerializedName("steps")
            public List<Integer> steps = new ArrayList<>();

            /**
             * This constructor must be declared explicitly because the two-argument constructor
             * removes Java's implicit one. With it present, Gson can call it, and the empty steps
             * initializer still applies.
             */
            public QuestAssignment() {
            }

            public QuestAssignment(String chainId, List<Integer> steps) {
                this.chainId = chainId;
                // A null steps argument is replaced by a new empty list, so this constructor never
                // leaves steps null.
                this.steps = steps != null ? steps : new ArrayList<>();
            }
        }

        @Environment(EnvType.CLIENT)
        public static class DialogAssignment {
            @SerializedName("label")
            public String label;

            @SerializedName("chain_id")
            public String chainId;

            /**
             * Defaults to 10 when omitted. QuickAction defaults to -10 and ShopData to -30, so
             * unset priorities of the three kinds never tie.
             */
            @SerializedName("priority")
            public int priority = 10;

            @SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        @Environment(EnvType.CLIENT)
        public static class QuickAction {
            @SerializedName("label")
            public String label;

            @SerializedName("command")
            public String command;

            @SerializedName("priority")
            public int priority = -10;

            @SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;

            /**
             * A long here, while TrainerData.cooldownSeconds is an int, so values copied between
             * the two need a narrowing cast.
             */
            @SerializedName("cooldown_seconds")
            public long cooldownSeconds = 0;
        }

        @Environment(EnvType.CLIENT)
        public static class CommandReward {
            @SerializedName("command")
            public String command = "";
            @SerializedName("first_win_only")
            public boolean firstWinOnly = false;
        }

        @Environment(EnvType.CLIENT)
        public static class TrainerData {
            @SerializedName("enabled")
            public boolean enabled = false;

            @SerializedName("trainer_file")
            public String trainerFile = "";

            @SerializedName("battle_format")
            public String battleFormat = "SINGLES";

            @SerializedName("ai_difficulty")
            public String aiDifficulty = "medium";

            @SerializedName("level_limit")
            public int levelLimit = 0;

            @SerializedName("forced_battle_level")
            public int forcedBattleLevel = 0;

            @SerializedName("level_ceiling")
            public int levelCeiling = 0;

            @SerializedName("team_size_enabled")
            public boolean teamSizeEnabled = false;

            @SerializedName("team_size_limit")
            public int teamSizeLimit = 6;

            @SerializedName("no_bag_items")
            public boolean noBagItems = false;

            @SerializedName("no_held_items")
            public boolean noHeldItems = false;

            @SerializedName("no_legendary")
            public boolean noLegendary = false;

            @SerializedName("tera_rule")
            public int teraRule = 0;

            @SerializedName("dynamax_rule")
            public int dynamaxRule = 0;

            @SerializedName("mega_rule")
            public int megaRule = 0;

            @SerializedName("zmove_rule")
            public int zmoveRule = 0;

            @SerializedName("monotype")
            public boolean monotype = false;

            @SerializedName("heal_before_battle")
            public boolean healBeforeBattle = false;

            @SerializedName("trigger_line_of_sight")
            public boolean triggerLineOfSight = false;

            @SerializedName("los_first_encounter_only")
            public boolean losFirstEncounterOnly = false;

            @SerializedName("trigger_dialog_option")
            public boolean triggerDialogOption = false;

            @SerializedName("dialog_option_label")
            public String dialogOptionLabel = "Battle!";

            @SerializedName("confirm_enabled")
            public boolean confirmEnabled = false;

            @SerializedName("confirm_message")
            public String confirmMessage = "Are you ready to battle?";

            @SerializedName("confirm_yes_label")
            public String confirmYesLabel = "Yes, let's fight!";

            @SerializedName("confirm_no_label")
            public String confirmNoLabel = "Not right now.";

            @SerializedName("los_range")
            public int losRange = 8;

            @SerializedName("cooldown_seconds")
            public int cooldownSeconds = 0;

            @SerializedName("one_time_only")
            public boolean oneTimeOnly = false;

            @SerializedName("cooldown_on_win_only")
            public boolean cooldownOnWinOnly = true;

            /**
             * wins and losses live in the same object as the settings, starting at 0, so any code
             * that serializes this object writes them out together with the configuration.
             */
            @SerializedName("wins")
            public int wins = 0;

            @SerializedName("losses")
            public int losses = 0;

            @SerializedName("win_commands")
            public List<CommandReward> winCommands = new ArrayList<>();

            @SerializedName("lose_commands")
            public List<String> loseCommands = new ArrayList<>();

            @SerializedName("winning_money")
            public int winningMoney = 0;

            @SerializedName("winning_money_first_bonus")
            public int winningMoneyFirstBonus = 0;

            @SerializedName("guaranteed_rewards")
            public List<RewardItem> guaranteedRewards = new ArrayList<>();

            /**
             * Each BonusReward defaults to weight 1, so entries that set no weight all carry the
             * same weight value. bonusPoolPicks defaults to 1.
             */
            @SerializedName("bonus_pool")
            public List<BonusReward> bonusPool = new ArrayList<>();

            @SerializedName("bonus_pool_picks")
            public int bonusPoolPicks = 1;

            @SerializedName("random_team_enabled")
            public boolean randomTeamEnabled = false;

            @SerializedName("team_pool")
            public List<String> teamPool = new ArrayList<>();

            @SerializedName("battle_music")
            public String battleMusic = "";

            @SerializedName("npc_league_badge")
            public String npcLeagueBadge = "";

            @SerializedName("legend_id")
            public String legendId = "";

            @SerializedName("villain_id")
            public String villainId = "";

            /**
             * Both prerequisite fields have no initializer and stay null when omitted. This
             * differs from an empty Prerequisites, for which isEmpty returns true.
             */
            @SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        @Environment(EnvType.CLIENT)
        public static class RewardItem {
            @SerializedName("item")
            public String item = "";
            @SerializedName("count")
            public int count = 1;
            @SerializedName("first_win_only")
            public boolean firstWinOnly = false;
        }

        @Environment(EnvType.CLIENT)
        public static class BonusReward {
            @SerializedName("item")
            public String item = "";
            @SerializedName("count")
            public int count = 1;
            @SerializedName("weight")
            public int weight = 1;
        }

        @Environment(EnvType.CLIENT)
        public static class DaycareData {
            @SerializedName("enabled")
            public boolean enabled = false;

            @SerializedName("slots")
            public int slots = 2;

            @SerializedName("spawn_x")
            public double spawnX = 0;

            @SerializedName("spawn_y")
            public double spawnY = 64;

            @SerializedName("spawn_z")
            public double spawnZ = 0;

            @SerializedName("spawn_radius")
            public int spawnRadius = 5;

            @SerializedName("min_breeding_ticks")
            public int minBreedingTicks = 8000;

            @SerializedName("max_breeding_ticks")
            public int maxBreedingTicks = 14000;

            @SerializedName("spawn_world")
            public String spawnWorld = "minecraft:overworld";

            @SerializedName("spawn_visual_pokemon")
            public boolean spawnVisualPokemon = false;

            @SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }

        @Environment(EnvType.CLIENT)
        public static class ShopData {
            @SerializedName("enabled")
            public boolean enabled = false;

            @SerializedName("shop_file")
            public String shopFile = "";

            @SerializedName("label")
            public String label = "Shop";

            @SerializedName("priority")
            public int priority = -30;

            @SerializedName("prerequisites")
            public Prerequisites prerequisites;

            @SerializedName("anti_prerequisites")
            public Prerequisites antiPrerequisites;
        }
    }
}
