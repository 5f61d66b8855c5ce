/*
 * Sets up the client side of the mod when Fabric calls onInitializeClient, which runs one fixed
 * sequence of steps. That sequence covers a version handshake, the backpack screen, and payload
 * codecs for League, Missions, Quests, Fly and Aurafarm, each followed by that feature's
 * networking class. It also registers two client entities with attributes and renderers, HUDs,
 * configs, client caches and inventory widgets, and finally a server bookmark. The Bonds step adds
 * receivers that hand JSON to BondClientCache on the client thread, plus a disconnect hook that
 * clears four caches. The two public static entity fields stay null until their register methods
 * assign them.
 */
package com.torrovel.core;

import com.torrovel.core.aurafarm.AurafarmClientNetworking;
import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
import com.torrovel.core.aurafarm.payloads.SelectFramePayload;
import com.torrovel.core.aurafarm.payloads.SelectTrackPayload;
import com.torrovel.core.aurafarm.payloads.SetTrackModePayload;
import com.torrovel.core.aurafarm.payloads.StopBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.SyncActiveFramesPayload;
import com.torrovel.core.aurafarm.payloads.SyncOwnedFramesPayload;
import com.torrovel.core.backpack.BackpackScreen;
import com.torrovel.core.backpack.BackpackScreens;
import com.torrovel.core.bonds.BondClientCache;
import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.catchcap.InventoryStatBar;
import com.torrovel.core.catchcap.TrainerLevelClientCache;
import com.torrovel.core.companions.CompanionPokemonEntityClient;
import com.torrovel.core.companions.CompanionPokemonRenderer;
import com.torrovel.core.fly.FlyAnimationHandler;
import com.torrovel.core.fly.FlyClientNetworking;
import com.torrovel.core.fly.payloads.FlyAnimationPayload;
import com.torrovel.core.fly.payloads.FlyToBasePayload;
import com.torrovel.core.fly.payloads.FlyToPlayerPayload;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataPayload;
import com.torrovel.core.fly.payloads.ToggleMapVisibilityPayload;
import com.torrovel.core.gui.InventoryButtons;
import com.torrovel.core.league.LeagueDashboardCommand;
import com.torrovel.core.league.LeagueOwnerClientCache;
import com.torrovel.core.league.NetworkHandlerClient;
import com.torrovel.core.league.RankedNetworkHandlerClient;
import com.torrovel.core.league.payloads.OpenBadgesUIPayload;
import com.torrovel.core.league.payloads.OpenRankedUIPayload;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;
import com.torrovel.core.missions.ClientNetworking;
import com.torrovel.core.missions.payloads.ClaimMissionPayload;
import com.torrovel.core.missions.payloads.ClaimResultPayload;
import com.torrovel.core.missions.payloads.ClaimStreakRewardPayload;
import com.torrovel.core.missions.payloads.MissionsDataPayload;
import com.torrovel.core.missions.payloads.OpenGuiPayload;
import com.torrovel.core.missions.payloads.RequestDataPayload;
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
import com.torrovel.core.nexus.payloads.QuestIndicatorsPayload;
import com.torrovel.core.nexus.payloads.QuestTrackerPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogPayload;
import com.torrovel.core.nexus.payloads.SkinDataPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadRequestPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadResultPayload;
import com.torrovel.core.nexus.payloads.TemplateActionPayload;
import com.torrovel.core.nexus.payloads.TemplateListPayload;
import com.torrovel.core.nexus.payloads.TrainerSpottedPayload;
import com.torrovel.core.pacts.PactReadyIndicator;
import com.torrovel.core.pacts.PactShrineNetworkClient;
import com.torrovel.core.wilds.ResearchClientCache;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3929;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Torrovel Core - client entry point that registers payloads, entities, screens and HUDs.
 */
@Environment(EnvType.CLIENT)
public class TorrovelCore implements ClientModInitializer {
    /**
     * registerHandshake repeats this value as a string literal instead of reading this constant,
     * so the two are kept in step by hand.
     */
    public static final String MOD_ID = "torrovel-core";
    /**
     * The logger name differs from MOD_ID, and TorrovelCoreConfig creates its own logger under
     * this same name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");
    /**
     * Assigned once by registerQuestEntity during onInitializeClient and null before that, so any
     * code that reads it has to run after client initialization.
     */
    public static class_1299<QuestNPCEntityClient> QUEST_NPC_ENTITY;
    /**
     * Assigned once by registerCompanionEntity during onInitializeClient and null until then.
     */
    public static class_1299<CompanionPokemonEntityClient> COMPANION_POKEMON;

    /**
     * Fabric invokes this once at client start. Where one step relies on another, the order is
     * kept: each feature's payload types come before its networking register call, each entity is
     * registered before the field that holds it is read, and both config loads run just before the
     * registration that follows them. ensureServerBookmark comes last and catches its own
     * exceptions, so a failure there cannot stop the earlier registrations.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing client...");

        // Send version handshake to server
        registerHandshake();

        // Backpack - Container screen handler
        registerBackpack();

        // League - S2C payloads + NetworkHandlerClient
        registerLeaguePayloads();
        // Runs after registerLeaguePayloads, so the four League types already have codecs if this
        // class registers receivers for them, because Fabric rejects a receiver for a payload type
        // that was never registered.
        NetworkHandlerClient.registerClient();
        RankedNetworkHandlerClient.registerClient();

        // Missions - S2C payloads + C2S payloads + ClientNetworking
        registerMissionsPayloads();
        // The three C2S and three S2C Missions types are registered just above, so any send or
        // receive set up here can encode or decode them.
        ClientNetworking.register();

        // Quests - Entity, renderer, payloads + QuestClientNetworking
        registerQuestEntity();
        registerQuestPayloads();
        // Comes after both the quest entity and the quest payload registrations.
        QuestClientNetworking.register();

        // Companions - Client entity, renderer, EntityAttributes
        registerCompanionEntity();

        // Quests - Quest Tracker HUD
        QuestTrackerConfig.load();
        // Follows QuestTrackerConfig.load(), so whatever that load sets is already in place when
        // the HUD is registered.
        QuestTrackerHud.registerHud();

        // Fly - S2C/C2S payloads + ClientNetworking + HUD
        registerFlyPayloads();
        FlyClientNetworking.register();
        FlyAnimationHandler.registerHud();

        // Aurafarm - S2C/C2S payloads + ClientNetworking + BattleTrackPlayer + RadioPlayer
        registerAurafarmPayloads();
        AurafarmClientNetworking.register();
        // Loaded before BattleTrackPlayer and RadioPlayer register, in the same way as the quest
        // tracker config above.
        BattleTrackConfig.load();
        BattleTrackPlayer.register();
        RadioPlayer.register();

        // Pacts - Client networking for pact shrine GUI
        PactShrineNetworkClient.registerClient();

        // Pacts - Pact ready indicator
        PactReadyIndicator.register();

        // Client caches
        TrainerLevelClientCache.registerClient();
        ResearchClientCache.registerClient();
        // These three caches are also cleared, together with BondClientCache, by the disconnect
        // hook added in registerBondsPayloads.
        LeagueOwnerClientCache.registerClient();

        // Inventory stat bars
        InventoryStatBar.register();

        // League dashboard client command
        LeagueDashboardCommand.register();

        // Bonds - S2C handlers for Bonds sync and updates
        registerBondsPayloads();

        // Inventory buttons for quick access to GUIs
        InventoryButtons.register();

        // Add server bookmark if missing
        ensureServerBookmark();

        LOGGER.info("Client initialization complete!");
    }

    /**
     * Registering a receiver, even one that ignores every payload, makes the client advertise the
     * check channel as one it can receive. The JOIN hook then reports this client's mod version
     * each time it joins a server.
     */
    private void registerHandshake() {
        // Register no-op receiver for the server check payload
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                TorrovelCoreCheckPayload.ID, (payload, context) -> {});

        // Send version info on server join
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Reads the friendly version string from this mod's metadata; when no mod container
            // with that id is loaded, the value sent is "unknown".
            String version = FabricLoader.getInstance()
                    .getModContainer("torrovel-core")
                    .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                    .orElse("unknown");
            // canSend is true only when the server has announced that it accepts this payload, so
            // joining a server without the matching side sends nothing and raises no error.
            if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                    com.torrovel.core.TorrovelCoreVersionPayload.ID)) {
                // The payload carries only the version string built above.
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                        new com.torrovel.core.TorrovelCoreVersionPayload(version));
            }
        });
    }

    private void registerBackpack() {
        LOGGER.info("Registering Backpack screen handler...");
        BackpackScreens.register();
        // Runs after BackpackScreens.register(), so any setup that call does for HANDLER_TYPE is
        // finished before the field is passed here with the BackpackScreen constructor.
        class_3929.method_17542(BackpackScreens.HANDLER_TYPE, BackpackScreen::new);
    }

    /**
     * League registers only server-to-client codecs here. Fabric accepts each id once per
     * direction, so registering one of these ids again elsewhere throws.
     */
    private void registerLeaguePayloads() {
        LOGGER.info("Registering League payloads...");
        PayloadTypeRegistry.playS2C().register(OpenBadgesUIPayload.ID, OpenBadgesUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncLeagueDataPayload.ID, SyncLeagueDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRankedUIPayload.ID, OpenRankedUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncRankedDataPayload.ID, SyncRankedDataPayload.CODEC);
    }

    /**
     * Three types arrive from the server and three go back to it, and the direction an id is
     * registered under has to match the way it travels.
     */
    private void registerMissionsPayloads() {
        LOGGER.info("Registering Missions payloads...");
        PayloadTypeRegistry.playS2C().register(OpenGuiPayload.ID, OpenGuiPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(MissionsDataPayload.ID, MissionsDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ClaimResultPayload.ID, ClaimResultPayload.CODEC);
        // From here on, the codecs serve payloads that this client sends, not ones it receives.
        PayloadTypeRegistry.playC2S().register(RequestDataPayload.ID, RequestDataPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimMissionPayload.ID, ClaimMissionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimStreakRewardPayload.ID, ClaimStreakRewardPayload.CODEC);
    }

    /**
     * Unlike the other features, Bonds registers its receivers directly here and adds no codecs to
     * PayloadTypeRegistry in this method. Each receiver takes the JSON string out of the payload
     * and queues the cache call through context.client().execute, so BondClientCache is updated on
     * the client thread.
     */
    private void registerBondsPayloads() {
        LOGGER.info("Registering Bonds payloads...");
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                BondLevelSyncPayload.ID, (payload, context) -> {
                    String json = payload.json();
                    context.client().execute(() -> BondClientCache.handleSync(json));
                });
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                BondLevelUpdatePayload.ID, (payload, context) -> {
                    String json = payload.json();
                    // Same pattern as the sync receiver above; the two differ only in which
                    // BondClientCache method gets the JSON.
                    context.client().execute(() -> BondClientCache.handleUpdate(json));
                });

        // Clear all caches on disconnect
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> {
                    // This hook lives inside registerBondsPayloads, so dropping that call would
                    // also stop the trainer level, research and league owner caches from being
                    // cleared on disconnect.
                    BondClientCache.clear();
                    TrainerLevelClientCache.clear();
                    ResearchClientCache.clear();
                    LeagueOwnerClientCache.clear();
                });
    }

    /**
     * The id uses the "torrovel-companions" namespace, not MOD_ID; changing it changes the registry
     * key this entity is stored under.
     */
    private void registerCompanionEntity() {
        LOGGER.info("Registering Companion Pokemon entity (client)...");
        // The registry call returns the built value, which becomes COMPANION_POKEMON. The
        // attribute and renderer registrations below read that field, so they must stay after this
        // assignment or they would receive null.
        COMPANION_POKEMON = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("torrovel-companions", "companion_pokemon"),
                class_1299.class_1300.method_5903(CompanionPokemonEntityClient::new, class_1311.field_17715)
                        .method_17687(1.0f, 1.0f)
                        .method_27299(48)
                        .build()
        );
        // The attributes come from CompanionPokemonEntityClient.createAttributes() and are keyed
        // by this exact COMPANION_POKEMON instance.
        net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.register(
                COMPANION_POKEMON, CompanionPokemonEntityClient.createAttributes()
        );
        // CompanionPokemonRenderer::new is the factory that the renderer registry calls for this
        // entity type.
        EntityRendererRegistry.register(COMPANION_POKEMON, CompanionPokemonRenderer::new);
    }

    /**
     * Registered under the "torrovel-nexus" namespace. The builder chain differs from the companion
     * entity by the extra method_27300(1) call.
     */
    private void registerQuestEntity() {
        LOGGER.info("Registering Quest NPC entity (client)...");
        // Same ordering rule as the companion entity: QUEST_NPC_ENTITY is assigned here and read
        // by both registrations below.
        QUEST_NPC_ENTITY = class_2378.method_10230(
                class_7923.field_41177,
                class_2960.method_60655("torrovel-nexus", "quest_npc"),
                class_1299.class_1300.method_5903(QuestNPCEntityClient::new, class_1311.field_17715)
                        .method_17687(0.6f, 1.8f)
                        .method_27299(64)
                        .method_27300(1)
                        .build()
        );
        net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry.register(
                QUEST_NPC_ENTITY, QuestNPCEntityClient.createAttributes()
        );
        // Quest NPCs get QuestNPCRenderer as their renderer factory.
        EntityRendererRegistry.register(QUEST_NPC_ENTITY, QuestNPCRenderer::new);
    }

    private void registerFlyPayloads() {
        LOGGER.info("Registering Fly payloads...");
        // S2C (server → client)
        PayloadTypeRegistry.playS2C().register(SyncFlyDataPayload.ID, SyncFlyDataPayload.CODEC);
        // Two incoming types, then five outgoing ones that the fly screens send to the server.
        PayloadTypeRegistry.playS2C().register(FlyAnimationPayload.ID, FlyAnimationPayload.CODEC);
        // C2S (client → server)
        PayloadTypeRegistry.playC2S().register(RequestFlyDataPayload.ID, RequestFlyDataPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlyToWarpPayload.ID, FlyToWarpPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlyToPlayerPayload.ID, FlyToPlayerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FlyToBasePayload.ID, FlyToBasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ToggleMapVisibilityPayload.ID, ToggleMapVisibilityPayload.CODEC);
    }

    /**
     * Nine incoming and five outgoing quest types. Fabric looks up codecs per direction when
     * encoding and decoding, so a type placed under the wrong direction cannot travel the way it
     * is used.
     */
    private void registerQuestPayloads() {
        LOGGER.info("Registering Quest payloads...");
        // S2C (server → client)
        PayloadTypeRegistry.playS2C().register(OpenDialogPayload.ID, OpenDialogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenNPCEditPayload.ID, OpenNPCEditPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenQuestLogPayload.ID, OpenQuestLogPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestIndicatorsPayload.ID, QuestIndicatorsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkinDataPayload.ID, SkinDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SkinDownloadResultPayload.ID, SkinDownloadResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(QuestTrackerPayload.ID, QuestTrackerPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TrainerSpottedPayload.ID, TrainerSpottedPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(TemplateListPayload.ID, TemplateListPayload.CODEC);
        // C2S (client → server)
        PayloadTypeRegistry.playC2S().register(QuestActionPayload.ID, QuestActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(NPCUpdatePayload.ID, NPCUpdatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestQuestLogPayload.ID, RequestQuestLogPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SkinDownloadRequestPayload.ID, SkinDownloadRequestPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(TemplateActionPayload.ID, TemplateActionPayload.CODEC);
    }

    /**
     * Five incoming and three outgoing Aurafarm types; AurafarmClientNetworking.register() follows
     * in onInitializeClient.
     */
    private void registerAurafarmPayloads() {
        LOGGER.info("Registering Aurafarm payloads...");
        // S2C (server -> client)
        PayloadTypeRegistry.playS2C().register(SyncOwnedFramesPayload.ID, SyncOwnedFramesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncActiveFramesPayload.ID, SyncActiveFramesPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PlayBattleTrackPayload.ID, PlayBattleTrackPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(StopBattleTrackPayload.ID, StopBattleTrackPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ResyncTracksPayload.ID, ResyncTracksPayload.CODEC);
        // C2S (client -> server)
        PayloadTypeRegistry.playC2S().register(SelectFramePayload.ID, SelectFramePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SelectTrackPayload.ID, SelectTrackPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetTrackModePayload.ID, SetTrackModePayload.CODEC);
    }

    /** Adds the server to the server list if not already present. */
    private void ensureServerBookmark() {
        // Any exception while reading, adding or saving is caught below and logged only as a
        // warning, so startup goes on without the bookmark.
        try {
            class_641 serverList = new class_641(class_310.method_1551());
            serverList.method_2981();

            // Check if server already exists
            for (int i = 0; i < serverList.method_2984(); i++) {
                var existing = serverList.method_2982(i);
                // The comparison ignores case and looks only at field_3761, so any entry whose
                // field_3761 matches the host stops the add, whatever its other fields hold.
                if ("mc.host.example".equalsIgnoreCase(existing.field_3761)) {
                    LOGGER.debug("Server bookmark already exists");
                    return;
                }
            }

            // Add the server
            var newServer = new class_642(
                    "Torrovel", "mc.host.example", class_642.class_8678.field_45611);
            // Reached only when no entry matched. The new entry uses the same host string that the
            // loop searches for, so once it is stored, a later run's scan finds it and returns
            // early.
            serverList.method_2988(newServer, false);
            serverList.method_2987();
            LOGGER.info("Added server bookmark for mc.host.example");
        } catch (Exception e) {
            // Only e.getMessage() is logged, not the stack trace, and for exceptions without a
            // message the log shows null.
            LOGGER.warn("Failed to add server bookmark: {}", e.getMessage());
        }
    }

}
