/*
 * Sets up the client half of the mod when Fabric starts the client: onInitializeClient runs each
 * feature's setup in a fixed order, and loads CoreConfig before anything reads it. The private
 * register methods declare payload codecs for both directions and attach receivers that move
 * payload data onto the client thread. They also register two client entity types with their
 * attributes and renderers, and bind screens to their handler types. Connection events tie the
 * features together: on join the client reports its mod version if the server accepts that
 * payload, and on disconnect five client caches are cleared. It also hides one inventory button
 * and adds a server entry to the multiplayer list when none is there.
 */
package com.torrovel.core;

import com.torrovel.core.aurafarm.AurafarmClientNetworking;
import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.aurafarm.payloads.AdminCapabilitiesPayload;
import com.torrovel.core.aurafarm.payloads.FrameAssetsPayload;
import com.torrovel.core.aurafarm.payloads.FrameUpdatedPayload;
import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.RequestFrameAssetsPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
import com.torrovel.core.aurafarm.payloads.SelectBondAuraPayload;
import com.torrovel.core.aurafarm.payloads.SelectFramePayload;
import com.torrovel.core.aurafarm.payloads.SelectTitlePayload;
import com.torrovel.core.aurafarm.payloads.SelectTrackPayload;
import com.torrovel.core.aurafarm.payloads.SetTrackModePayload;
import com.torrovel.core.aurafarm.payloads.StopBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.SyncActiveFramesPayload;
import com.torrovel.core.aurafarm.payloads.SyncOwnedFramesPayload;
import com.torrovel.core.aurafarm.payloads.TuneFramePayload;
import com.torrovel.core.backpack.BackpackScreen;
import com.torrovel.core.backpack.BackpackScreens;
import com.torrovel.core.bonds.BondClientCache;
import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.catchcap.InventoryStatBar;
import com.torrovel.core.catchcap.TrainerLevelClientCache;
import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.companions.CompanionPokemonEntityClient;
import com.torrovel.core.companions.CompanionPokemonRenderer;
import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.fly.FlyAnimationHandler;
import com.torrovel.core.fly.FlyClientNetworking;
import com.torrovel.core.fly.payloads.FlyAnimationPayload;
import com.torrovel.core.fly.payloads.FlyToBasePayload;
import com.torrovel.core.fly.payloads.FlyToPlayerPayload;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataOnlyPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataOnlyPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataPayload;
import com.torrovel.core.fly.payloads.ToggleMapVisibilityPayload;
import com.torrovel.core.gui.InventoryButtons;
import com.torrovel.core.hub.HubConfig;
import com.torrovel.core.hub.TrainerHubScreen;
import com.torrovel.core.hub.TrainerHubScreenHandler;
import com.torrovel.core.hub.TrainerHubScreens;
import com.torrovel.core.hub.payloads.SyncHubBackpackTabPayload;
import com.torrovel.core.itemmarket.MonopolyMarketClientInit;
import com.torrovel.core.league.LeagueDashboardCommand;
import com.torrovel.core.league.LeagueOwnerClientCache;
import com.torrovel.core.league.NetworkHandlerClient;
import com.torrovel.core.league.RankedNetworkHandlerClient;
import com.torrovel.core.league.payloads.OpenBadgesUIPayload;
import com.torrovel.core.league.payloads.OpenRankedUIPayload;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;
import com.torrovel.core.legends.AchievementToast;
import com.torrovel.core.legends.LegendsClientNetworking;
import com.torrovel.core.missions.ClientNetworking;
import com.torrovel.core.missions.payloads.ClaimMissionPayload;
import com.torrovel.core.missions.payloads.ClaimResultPayload;
import com.torrovel.core.missions.payloads.ClaimStreakRewardPayload;
import com.torrovel.core.missions.payloads.MissionsDataPayload;
import com.torrovel.core.missions.payloads.OpenGuiPayload;
import com.torrovel.core.missions.payloads.RequestDataPayload;
import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.monopoly.BelowInventoryStatBar;
import com.torrovel.core.monopoly.MonopolyClientInit;
import com.torrovel.core.movetutor.MoveTutorClientInit;
import com.torrovel.core.nexus.FeaturedQuestNotifier;
import com.torrovel.core.nexus.QuestClientNetworking;
import com.torrovel.core.nexus.QuestNPCRenderer;
import com.torrovel.core.nexus.QuestTrackerConfig;
import com.torrovel.core.nexus.QuestTrackerHud;
import com.torrovel.core.nexus.entity.QuestNPCEntityClient;
import com.torrovel.core.nexus.payloads.NPCUpdatePayload;
import com.torrovel.core.nexus.payloads.OpenDialogPayload;
import com.torrovel.core.nexus.payloads.OpenNPCEditPayload;
import com.torrovel.core.nexus.payloads.OpenQuestLogPayload;
import com.torrovel.core.nexus.payloads.QuestActionPayload;
import com.torrovel.core.nexus.payloads.QuestHistoryPayload;
import com.torrovel.core.nexus.payloads.QuestIndicatorsPayload;
import com.torrovel.core.nexus.payloads.QuestTrackerPayload;
import com.torrovel.core.nexus.payloads.RequestQuestHistoryPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogDataOnlyPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogPayload;
import com.torrovel.core.nexus.payloads.SkinDataPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadRequestPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadResultPayload;
import com.torrovel.core.nexus.payloads.SyncQuestLogDataOnlyPayload;
import com.torrovel.core.nexus.payloads.TemplateActionPayload;
import com.torrovel.core.nexus.payloads.TemplateListPayload;
import com.torrovel.core.nexus.payloads.TrainerSpottedPayload;
import com.torrovel.core.pacts.PactReadyIndicator;
import com.torrovel.core.pacts.PactShrineNetworkClient;
import com.torrovel.core.pokedex.PokedexSyncClient;
import com.torrovel.core.wilds.ResearchClientCache;

import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3929;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_7417;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Torrovel Core - Client-side initializer.
 * Registers client-side payload handlers, GUI screens, client entity types
 * and the handshake response.
 */
@Environment(EnvType.CLIENT)
public class TorrovelCore implements ClientModInitializer {
    /**
     * Looked up in FabricLoader on join to read this mod's version, so it must match the mod id in
     * the mod metadata, or the handshake reports "unknown". It is not the namespace of either
     * entity id below.
     */
    public static final String MOD_ID = "torrovel-core";
    /**
     * Shared static logger; its name differs from MOD_ID, so log filters must use the logger name
     * rather than the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    // Quest NPC entity type
    public static class_1299<QuestNPCEntityClient> QUEST_NPC_ENTITY;

    // Companion Pokemon entity type
    public static class_1299<CompanionPokemonEntityClient> COMPANION_POKEMON;

    /**
     * Fabric calls this once at client start-up. The steps run strictly in sequence, and only
     * ensureServerBookmark catches its own exceptions, so a throw in any other step skips every
     * later step.
     */
    @Override
    public void onInitializeClient() {
        // CoreConfig.get() is read right after init, so the two calls cannot swap. HubConfig
        // receives the trainer-hub flag only once here, and a later change to CoreConfig is not
        // copied by this code.
        LOGGER.info("Initializing client...");

        // Load CoreConfig first so subsequent feature inits can read from it.
        CoreConfig.init();
        // Mirror the trainer-hub-inventory flag into HubConfig.
        HubConfig.setEnabled(CoreConfig.get().useTrainerHubInventory);

        // Handshake - respond to server check
        registerHandshake();

        // Register the Backpack screen
        registerBackpack();

        // Trainer Hub screen + backpack tab sync
        registerTrainerHub();

        // League payloads + client network handler
        registerLeaguePayloads();
        // Runs right after the four League payload types are registered, so the handler is set up
        // only once those types are declared.
        NetworkHandlerClient.registerClient();

        // Ranked client network handler
        RankedNetworkHandlerClient.registerClient();

        // Missions payloads
        registerMissionsPayloads();
        // Follows registerMissionsPayloads, in the same order as League: payload types first, then
        // the networking class.
        ClientNetworking.register();

        // Quest NPC entity + payloads
        registerQuestEntity();
        // Registered after the quest entity type, so QUEST_NPC_ENTITY is already assigned when the
        // quest networking and HUD code run.
        registerQuestPayloads();
        // Placed after registerQuestPayloads, so every quest S2C and C2S type is declared before
        // this setup runs.
        QuestClientNetworking.register();

        // Companion Pokemon entity
        registerCompanionEntity();

        // Quest Tracker HUD
        QuestTrackerConfig.load();
        // QuestTrackerConfig.load runs just before this, so the HUD is registered with the tracker
        // settings already loaded.
        QuestTrackerHud.registerHud();
        FeaturedQuestNotifier.init();

        // Fly system payloads
        registerFlyPayloads();
        // Uses the same order as the other features: the fly payload types above are declared
        // first.
        FlyClientNetworking.register();

        // Fly animation HUD
        FlyAnimationHandler.registerHud();

        // Aurafarm payloads (frames + battle tracks)
        registerAurafarmPayloads();
        // The aurafarm S2C and C2S types are declared just above, before this networking setup.
        AurafarmClientNetworking.register();
        // Loaded before BattleTrackPlayer.register and RadioPlayer.register, so both start with
        // the track settings in place.
        BattleTrackConfig.load();
        BattleTrackPlayer.register();
        RadioPlayer.register();

        // Torrovel-Legends client UI (achievement toast)
        LegendsClientNetworking.register();
        // Hooks every screen's initialisation, so it must be registered before the first inventory
        // screen opens; at start-up that is always true.
        registerLegendsScreenEvents();
        AchievementToast.registerHud();
        // Logged only if the Legends networking, screen hook and toast HUD were all registered
        // without throwing.
        LOGGER.info("Torrovel-Legends client UI wired");

        // Pact Shrine (network client + ready indicator)
        PactShrineNetworkClient.registerClient();
        // Registered after the Pact Shrine network client, in the same network-then-HUD order the
        // quest tracker and aurafarm features use.
        PactReadyIndicator.register();

        // Trainer level cache
        TrainerLevelClientCache.registerClient();

        // Research cache
        ResearchClientCache.registerClient();

        // League Owners cache
        LeagueOwnerClientCache.registerClient();

        // Inventory stat bar
        InventoryStatBar.register();

        // Monopoly + Item Market
        MonopolyClientInit.register();
        // Monopoly registers before the item market. BalanceClientCache, which the disconnect hook
        // clears, comes from the monopoly package.
        MonopolyMarketClientInit.register();

        // Move Tutor
        MoveTutorClientInit.register();

        // Below-inventory stat bar
        BelowInventoryStatBar.register();

        // League dashboard client command
        LeagueDashboardCommand.register();

        // Bonds
        registerBondsPayloads();

        // Pokedex sync
        PokedexSyncClient.registerClient();

        // Inventory buttons
        InventoryButtons.register();

        // Add server bookmark to multiplayer list if not already present
        ensureServerBookmark();

        // Chat channels
        ChatModule.register();

        // Reached only when no earlier step threw.
        LOGGER.info("Client initialization complete!");
    }

    // CHECK/RESPOND
    private void registerHandshake() {
        // The handler body is empty, so a check payload changes nothing on the client. The version
        // reply is sent from the JOIN hook below, not from this handler.
        ClientPlayNetworking.registerGlobalReceiver(TorrovelCoreCheckPayload.ID,
                (payload, context) -> {
                    // Respond silently
                });

        // Runs on every join, including a reconnect, so the version is sent again for each
        // connection.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // If no mod container matches MOD_ID, the Optional is empty and "unknown" is sent in
            // place of a version string.
            String version = FabricLoader.getInstance().getModContainer(MOD_ID)
                    .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                    .orElse("unknown");
            // canSend is true only when the server has declared it accepts this payload ID. A
            // server that has not declared it is sent nothing, and no exception is raised.
            if (ClientPlayNetworking.canSend(TorrovelCoreVersionPayload.ID)) {
                ClientPlayNetworking.send(new TorrovelCoreVersionPayload(version));
            }
        });
    }

    // BACKPACK
    private void registerBackpack() {
        // BackpackScreens.register() runs before HANDLER_TYPE is read on the next lines, so any
        // value it assigns is in place when the screen constructor is bound.
        LOGGER.info("Registering Backpack screen handler...");
        BackpackScreens.register();
        // Binds the backpack handler type to the BackpackScreen constructor through method_17542.
        // The same pattern is used for the Trainer Hub below.
        class_3929.method_17542(BackpackScreens.HANDLER_TYPE, BackpackScreen::new);
    }

    // TRAINER HUB
    /**
     * Binds the {@link TrainerHubScreen} to the Trainer Hub screen-handler type
     * installed by {@link TrainerHubScreens#register()} and receives the
     * backpack tab-state sync from the server.
     */
    private void registerTrainerHub() {
        LOGGER.info("Registering Trainer Hub screen handler + S2C receivers...");
        // Must run before TrainerHubScreens.HANDLER_TYPE is read on the next line.
        TrainerHubScreens.register();
        class_3929.method_17542(TrainerHubScreens.HANDLER_TYPE, TrainerHubScreen::new);

        // Backpack tab state sync — applied to the open hub screen.
        ClientPlayNetworking.registerGlobalReceiver(SyncHubBackpackTabPayload.ID,
                (payload, context) -> {
                    // All four payload fields are copied into finals on the receiving thread, so
                    // the client-thread task captures plain values rather than the payload itself.
                    final int tab = payload.tab();
                    final int rows = payload.rows();
                    final Map<Integer, String> names = payload.tabNames();
                    final Map<Integer, Integer> emojis = payload.tabEmojis();
                    // Flip onto the main client thread — handler mutation is not
                    // thread-safe otherwise.
                    context.client().execute(() -> {
                        // The sync is applied only when the current screen is a TrainerHubScreen.
                        // Otherwise it is dropped, not stored, and a hub opened later does not see
                        // it.
                        class_437 current = context.client().field_1755;
                        if (current instanceof TrainerHubScreen hub) {
                            // method_17577 returns the hub's handler typed as
                            // TrainerHubScreenHandler, which is where the synced tab state is
                            // written.
                            TrainerHubScreenHandler handler =
                                    hub.method_17577();
                            // The state is written into the handler first so that
                            // onBackpackTabSynced, called next, refreshes from the values just
                            // applied.
                            handler.applySyncedTabState(tab, rows, names, emojis);
                            // Let the screen refresh now that the
                            // server-authoritative tab state landed.
                            hub.onBackpackTabSynced();
                        }
                    });
                });
    }

    // LEAGUE
    private void registerLeaguePayloads() {
        // These four League types are all server-to-client, so this client declares no C2S League
        // type here.
        LOGGER.info("Registering League payloads...");
        PayloadTypeRegistry.playS2C().register(OpenBadgesUIPayload.ID, OpenBadgesUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncLeagueDataPayload.ID, SyncLeagueDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRankedUIPayload.ID, OpenRankedUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncRankedDataPayload.ID, SyncRankedDataPayload.CODEC);
    }

    // MISSIONS
    private void registerMissionsPayloads() {
        // Three S2C types (open, data, claim result) and three C2S types (request, claim mission,
        // claim streak reward) are declared for the missions feature.
        LOGGER.info("Registering Missions payloads...");
        PayloadTypeRegistry.playS2C().register(OpenGuiPayload.ID, OpenGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MissionsDataPayload.ID, MissionsDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimResultPayload.ID, ClaimResultPayload.CODEC);
        // C2S codecs must be declared here for the client to encode these requests; the S2C codecs
        // above are used to decode replies.
        PayloadTypeRegistry.playC2S().register(RequestDataPayload.ID, RequestDataPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimMissionPayload.ID, ClaimMissionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimStreakRewardPayload.ID, ClaimStreakRewardPayload.CODEC);
    }

    // BONDS
    private void registerBondsPayloads() {
        LOGGER.info("Registering Bonds payloads...");
        // Decoding happens here off the client thread. BondClientCache.handleSync then runs on the
        // client thread through execute, with only the JSON string captured.
        ClientPlayNetworking.registerGlobalReceiver(BondLevelSyncPayload.ID, (payload, context) -> {
            final String json = payload.json();
            context.client().execute(() -> BondClientCache.handleSync(json));
        });
        // Update payloads go through the same hand-off as the full sync but call handleUpdate, so
        // the cache can treat a partial update differently from a replacement.
        ClientPlayNetworking.registerGlobalReceiver(BondLevelUpdatePayload.ID, (payload, context) -> {
            final String json = payload.json();
            context.client().execute(() -> BondClientCache.handleUpdate(json));
        });
        // This disconnect hook is registered inside the bonds setup but also clears the
        // trainer-level, research, League-owner and balance caches, so none of them carry data
        // into the next server session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            BondClientCache.clear();
            TrainerLevelClientCache.clear();
            ResearchClientCache.clear();
            LeagueOwnerClientCache.clear();
            BalanceClientCache.clear();
        });
    }

    // QUEST NPC ENTITY
    private void registerQuestEntity() {
        // QUEST_NPC_ENTITY stays null until the registration below runs, so any code that reads it
        // earlier gets null. The builder sets 0.6f by 1.8f, 64 and 1 through its chained calls.
        LOGGER.info("Registering Quest NPC entity (client)...");
        // The namespace "torrovel-nexus" differs from MOD_ID, so renaming MOD_ID leaves this entity
        // id unchanged. The id must stay unique in this registry, because registering it twice
        // fails.
        QUEST_NPC_ENTITY = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("torrovel-nexus", "quest_npc"),
                class_1299.class_1300.method_5903(QuestNPCEntityClient::new, class_1311.field_17715)
                        .method_17687(0.6f, 1.8f)
                        .method_27299(64)
                        .method_27300(1)
                        .build()
        );

        // Must register attributes and renderer
        FabricDefaultAttributeRegistry.register(
                QUEST_NPC_ENTITY,
                QuestNPCEntityClient.createAttributes()
        );
        // The attribute and renderer registrations both use the field assigned just above, so they
        // must come after that assignment.
        EntityRendererRegistry.register(QUEST_NPC_ENTITY, QuestNPCRenderer::new);
    }

    // COMPANION ENTITY

    /**
     * Registers the Companion Pokemon entity type, its attributes and its
     * renderer on the client.
     */
    private void registerCompanionEntity() {
        // COMPANION_POKEMON is null until this method runs. onInitializeClient calls it after the
        // quest entity, so neither registration depends on the other.
        LOGGER.info("Registering Companion Pokemon entity (client)...");
        // Registered under its own "torrovel-companions" namespace, separate from MOD_ID. Unlike the
        // quest NPC builder, this one sets 1.0f by 1.0f and 48, and makes no method_27300 call.
        COMPANION_POKEMON = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("torrovel-companions", "companion_pokemon"),
                class_1299.class_1300.method_5903(CompanionPokemonEntityClient::new, class_1311.field_17715)
                        .method_17687(1.0f, 1.0f)
                        .method_27299(48)
                        .build()
        );

        // Uses the COMPANION_POKEMON value assigned just above, so these two registrations cannot
        // move before it.
        FabricDefaultAttributeRegistry.register(
                COMPANION_POKEMON,
                CompanionPokemonEntityClient.createAttributes()
        );
        // The renderer is bound to the same entity type object the registry returned, not to a
        // fresh lookup by id.
        EntityRendererRegistry.register(COMPANION_POKEMON, CompanionPokemonRenderer::new);
    }

    // FLY
    private void registerFlyPayloads() {
        // Declares three S2C fly types and six C2S fly types.
        LOGGER.info("Registering Fly payloads...");
        // S2C payloads
        PayloadTypeRegistry.playS2C().register(SyncFlyDataPayload.ID, SyncFlyDataPayload.CODEC);
        // FlyAnimationPayload is decoded with this codec. FlyAnimationHandler.registerHud, called
        // from onInitializeClient, runs after this registration.
        PayloadTypeRegistry.playS2C().register(FlyAnimationPayload.ID, FlyAnimationPayload.CODEC);
        // The "DataOnly" sync is a separate type from SyncFlyDataPayload, so each has its own ID
        // and codec.
        PayloadTypeRegistry.playS2C().register(SyncFlyDataOnlyPayload.ID, SyncFlyDataOnlyPayload.CODEC);

        // C2S payloads
        PayloadTypeRegistry.playC2S().register(RequestFlyDataPayload.ID, RequestFlyDataPayload.CODEC);
        // The four travel and visibility requests that follow are client-to-server only; the
        // client has no codec to decode them.
        PayloadTypeRegistry.playC2S().register(FlyToWarpPayload.ID, FlyToWarpPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlyToPlayerPayload.ID, FlyToPlayerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlyToBasePayload.ID, FlyToBasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ToggleMapVisibilityPayload.ID, ToggleMapVisibilityPayload.CODEC);
        // Pairs with SyncFlyDataOnlyPayload above as a separate request type from
        // RequestFlyDataPayload.
        PayloadTypeRegistry.playC2S().register(RequestFlyDataOnlyPayload.ID, RequestFlyDataOnlyPayload.CODEC);
    }

    // QUESTS
    private void registerQuestPayloads() {
        // Declares eleven S2C and seven C2S quest types, all before QuestClientNetworking.register
        // runs.
        LOGGER.info("Registering Quest payloads...");
        // S2C
        PayloadTypeRegistry.playS2C().register(OpenDialogPayload.ID, OpenDialogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenNPCEditPayload.ID, OpenNPCEditPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenQuestLogPayload.ID, OpenQuestLogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestIndicatorsPayload.ID, QuestIndicatorsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkinDataPayload.ID, SkinDataPayload.CODEC);
        // The skin download result comes back as S2C, and its request is declared below as C2S.
        PayloadTypeRegistry.playS2C().register(SkinDownloadResultPayload.ID, SkinDownloadResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestTrackerPayload.ID, QuestTrackerPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TrainerSpottedPayload.ID, TrainerSpottedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TemplateListPayload.ID, TemplateListPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestHistoryPayload.ID, QuestHistoryPayload.CODEC);
        // Like the fly feature, the quest log has a separate "DataOnly" sync type with its own
        // request declared below.
        PayloadTypeRegistry.playS2C().register(SyncQuestLogDataOnlyPayload.ID, SyncQuestLogDataOnlyPayload.CODEC);

        // C2S
        PayloadTypeRegistry.playC2S().register(QuestActionPayload.ID, QuestActionPayload.CODEC);
        // NPC edits travel client-to-server only. OpenNPCEditPayload, above, is the S2C type that
        // opens the editor.
        PayloadTypeRegistry.playC2S().register(NPCUpdatePayload.ID, NPCUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestQuestLogPayload.ID, RequestQuestLogPayload.CODEC);
        // Request half of the skin download exchange; the result comes back as
        // SkinDownloadResultPayload.
        PayloadTypeRegistry.playC2S().register(SkinDownloadRequestPayload.ID, SkinDownloadRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TemplateActionPayload.ID, TemplateActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestQuestHistoryPayload.ID, RequestQuestHistoryPayload.CODEC);
        // Last C2S quest type; it pairs with SyncQuestLogDataOnlyPayload among the S2C types.
        PayloadTypeRegistry.playC2S().register(RequestQuestLogDataOnlyPayload.ID, RequestQuestLogDataOnlyPayload.CODEC);
    }

    // AURAFARM (frames + battle tracks)

    private void registerAurafarmPayloads() {
        // Declares eight S2C types for frames, battle tracks, assets and admin capabilities, and
        // seven C2S selection and tuning types.
        LOGGER.info("Registering Aurafarm payloads...");
        // S2C
        PayloadTypeRegistry.playS2C().register(SyncOwnedFramesPayload.ID, SyncOwnedFramesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncActiveFramesPayload.ID, SyncActiveFramesPayload.CODEC);
        // Play and stop are separate payload types, so each track event carries its own ID.
        PayloadTypeRegistry.playS2C().register(PlayBattleTrackPayload.ID, PlayBattleTrackPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StopBattleTrackPayload.ID, StopBattleTrackPayload.CODEC);
        // ResyncTracksPayload is registered beside PlayBattleTrackPayload and
        // StopBattleTrackPayload as a separate server-to-client type.
        PayloadTypeRegistry.playS2C().register(ResyncTracksPayload.ID, ResyncTracksPayload.CODEC);
        // Asset data arrives S2C in reply to RequestFrameAssetsPayload, which is declared below.
        PayloadTypeRegistry.playS2C().register(FrameAssetsPayload.ID, FrameAssetsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AdminCapabilitiesPayload.ID, AdminCapabilitiesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(FrameUpdatedPayload.ID, FrameUpdatedPayload.CODEC);

        // C2S
        PayloadTypeRegistry.playC2S().register(SelectFramePayload.ID, SelectFramePayload.CODEC);
        // Each selection (frame, track, bond aura, title) has its own C2S type, not one generic
        // selection payload.
        PayloadTypeRegistry.playC2S().register(SelectTrackPayload.ID, SelectTrackPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SelectBondAuraPayload.ID, SelectBondAuraPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetTrackModePayload.ID, SetTrackModePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestFrameAssetsPayload.ID, RequestFrameAssetsPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SelectTitlePayload.ID, SelectTitlePayload.CODEC);
        // TuneFramePayload is the last aurafarm C2S type, and FrameUpdatedPayload above is an S2C
        // type.
        PayloadTypeRegistry.playC2S().register(TuneFramePayload.ID, TuneFramePayload.CODEC);
    }

    /**
     * Strip the vanilla "Advancements" button from InventoryScreen.
     */
    private void registerLegendsScreenEvents() {
        // AFTER_INIT fires each time a screen is initialised, including on resize, so the button
        // is removed again each time the widgets are rebuilt.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only instances of class_433 are filtered. Every other screen keeps its buttons.
            if (!(screen instanceof class_433)) return;
            // Removing a widget from this list takes it off the screen.
            List<class_339> buttons = Screens.getButtons(screen);
            // Matches on the message's translation key, not on the displayed text, so the match
            // does not depend on the language setting.
            buttons.removeIf(widget -> {
                class_2561 msg = widget.method_25369();
                // A widget with no message is kept.
                if (msg == null) return false;
                class_7417 content = msg.method_10851();
                // Only class_2588 content carries the key checked below. Buttons with literal or
                // other content are kept even if their visible text matches.
                if (content instanceof class_2588 ttc) {
                    // Example: a button built from the translatable key "gui.advancements" returns
                    // true and is removed, while one with literal text "Advancements" falls
                    // through to the false below.
                    return "gui.advancements".equals(ttc.method_11022());
                }
                return false;
            });
        });
    }

    /**
     * Add the Torrovel server to multiplayer list if not already present.
     */
    private void ensureServerBookmark() {
        // The whole method is wrapped in a catch, so a failed load, read or save logs a warning
        // and start-up carries on with the remaining steps.
        try {
            class_641 serverList = new class_641(class_310.method_1551());
            // The saved list is loaded before the scan. The scan runs over method_2984 entries,
            // and an empty list goes straight to adding the entry.
            serverList.method_2981();
            for (int i = 0; i < serverList.method_2984(); i++) {
                // Compares only the host field, ignoring case and entry name. An entry with the
                // same host in upper case under another name counts as present, so no duplicate is
                // added.
                if ("play.server.example".equalsIgnoreCase(serverList.method_2982(i).field_3761)) {
                    LOGGER.debug("Server bookmark already exists");
                    return;
                }
            }
            // The new entry gets the display name "Torrovel" and the same host string that the
            // check above compares against.
            class_642 server =
                    new class_642("Torrovel", "play.server.example",
                            class_642.class_8678.field_45611);
            serverList.method_2988(server, false);
            // method_2987 is called after the add, so the new entry is stored before the next
            // start-up. On the next launch the scan finds it and returns early.
            serverList.method_2987();
            LOGGER.info("Added server bookmark for play.server.example");
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and the exception is not
            // rethrown.
            LOGGER.warn("Failed to add server bookmark: {}", e.getMessage());
        }
    }
}
