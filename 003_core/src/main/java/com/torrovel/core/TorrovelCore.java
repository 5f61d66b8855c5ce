/*
 * Client entry point for the mod: Fabric calls onInitializeClient once, and it runs a fixed
 * sequence of setup steps for each feature area. Packet types are bound to their codecs through
 * PayloadTypeRegistry for both directions, and the feature networking, HUD and cache classes then
 * register themselves. Two client entity types are added to the registry with attributes and
 * renderers, and each result is kept in a public static field. On join the client sends its mod
 * version to servers that accept it, and on disconnect several client caches are cleared. The last
 * step adds a server bookmark if none exists.
 */
package com.torrovel.core;

import com.torrovel.core.aurafarm.AurafarmClientNetworking;
import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
import com.torrovel.core.aurafarm.payloads.SelectBondAuraPayload;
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
import com.torrovel.core.monopoly.BelowInventoryStatBar;
import com.torrovel.core.monopoly.MonopolyClientInit;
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
 * Marked client-only, so this class belongs to the client environment, and onInitializeClient is
 * the entry point Fabric calls at client start.
 */
@Environment(EnvType.CLIENT)
public class TorrovelCore implements ClientModInitializer {
    /**
     * Used as the lookup key for this mod's container in FabricLoader when building the handshake
     * version string; if no container has this id, the version sent falls back to the literal
     * unknown.
     */
    public static final String MOD_ID = "torrovel-core";
    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    // Quest NPC Entity Type (shared registration)
    public static class_1299<QuestNPCEntityClient> QUEST_NPC_ENTITY;

    // Companion Pokemon entity type (client-side)
    public static class_1299<CompanionPokemonEntityClient> COMPANION_POKEMON;

    /**
     * The order matters in places. Each feature's payload types are registered before that
     * feature's networking class registers, because Fabric networking needs a payload type
     * registered before a receiver is attached or a packet of that type is sent. For example,
     * registerLeaguePayloads runs before NetworkHandlerClient, and registerFlyPayloads runs before
     * FlyClientNetworking. QuestTrackerConfig.load and BattleTrackConfig.load run before
     * QuestTrackerHud.registerHud and BattleTrackPlayer.register. Only the final bookmark step
     * catches its own exceptions, so a throw anywhere earlier stops the steps after it.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing client...");
        registerHandshake();
        registerBackpack();
        registerLeaguePayloads();
        NetworkHandlerClient.registerClient();
        RankedNetworkHandlerClient.registerClient();
        registerMissionsPayloads();
        ClientNetworking.register();
        // The quest NPC entity type is registered before the quest payloads and
        // QuestClientNetworking, so QUEST_NPC_ENTITY is already assigned when they run.
        registerQuestEntity();
        registerQuestPayloads();
        QuestClientNetworking.register();
        registerCompanionEntity();
        QuestTrackerConfig.load();
        QuestTrackerHud.registerHud();
        registerFlyPayloads();
        FlyClientNetworking.register();
        FlyAnimationHandler.registerHud();
        registerAurafarmPayloads();
        AurafarmClientNetworking.register();
        BattleTrackConfig.load();
        BattleTrackPlayer.register();
        RadioPlayer.register();
        PactShrineNetworkClient.registerClient();
        PactReadyIndicator.register();
        TrainerLevelClientCache.registerClient();
        ResearchClientCache.registerClient();
        LeagueOwnerClientCache.registerClient();
        InventoryStatBar.register();
        MonopolyClientInit.register();
        BelowInventoryStatBar.register();
        LeagueDashboardCommand.register();
        // Besides attaching the Bonds receivers, this step also installs the disconnect listener
        // that clears the caches registered by the three registerClient calls above.
        registerBondsPayloads();
        InventoryButtons.register();
        // Runs last and handles its own failures, so a problem here never stops the completion log
        // from being written.
        ensureServerBookmark();
        LOGGER.info("Client initialization complete!");
    }

    /**
     * Sets up both halves of the version handshake. An empty receiver accepts the server's check
     * payload, and a join listener sends this client's mod version back to the server.
     */
    private void registerHandshake() {
        // Receive handshake from server means both sides have TorrovelCore. No-op on client.
        ClientPlayNetworking.registerGlobalReceiver(TorrovelCoreCheckPayload.ID, (payload, context) -> {});

        // On join, send our version to the server
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Reads the friendly version string from this mod's Fabric metadata. The Optional
            // chain returns unknown when MOD_ID matches no loaded container, instead of throwing.
            String version = FabricLoader.getInstance()
                    .getModContainer(MOD_ID)
                    .map(c -> c.getMetadata().getVersion().getFriendlyString())
                    .orElse("unknown");
            // Sends only when the server has said it accepts this channel, so servers without
            // TorrovelCore never receive an unknown packet.
            if (ClientPlayNetworking.canSend(TorrovelCoreVersionPayload.ID)) {
                // Sent at most once per join, and only inside the canSend check, so the value is
                // always either the metadata version or unknown.
                ClientPlayNetworking.send(new TorrovelCoreVersionPayload(version));
            }
        });
    }

    /**
     * BackpackScreens.register is called first, before BackpackScreens.HANDLER_TYPE is read for
     * the binding, which pairs that handler type with a BackpackScreen constructor reference.
     */
    private void registerBackpack() {
        LOGGER.info("Registering Backpack screen handler...");
        BackpackScreens.register();
        // Bind the backpack handler type to its client-rendered screen
        class_3929.method_17542(BackpackScreens.HANDLER_TYPE, BackpackScreen::new);
    }

    /**
     * Registers codecs for four server-to-client League packet types. No client-to-server League
     * types are registered in this method.
     */
    private void registerLeaguePayloads() {
        LOGGER.info("Registering League payloads...");
        PayloadTypeRegistry.playS2C().register(OpenBadgesUIPayload.ID, OpenBadgesUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncLeagueDataPayload.ID, SyncLeagueDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenRankedUIPayload.ID, OpenRankedUIPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncRankedDataPayload.ID, SyncRankedDataPayload.CODEC);
    }

    /**
     * Registers three incoming and three outgoing Missions packet types. playS2C covers packets
     * the server sends to this client, and playC2S covers packets this client sends. Each ID is
     * bound to the CODEC that encodes and decodes that packet.
     */
    private void registerMissionsPayloads() {
        LOGGER.info("Registering Missions payloads...");
        PayloadTypeRegistry.playS2C().register(
            OpenGuiPayload.ID, 
            OpenGuiPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            MissionsDataPayload.ID, 
            MissionsDataPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            ClaimResultPayload.ID, 
            ClaimResultPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            RequestDataPayload.ID, 
            RequestDataPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            ClaimMissionPayload.ID, 
            ClaimMissionPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            ClaimStreakRewardPayload.ID, 
            ClaimStreakRewardPayload.CODEC
        );
    }

    /**
     * Unlike the other register methods, this one registers no payload types through
     * PayloadTypeRegistry. It only attaches receivers and the disconnect listener.
     */
    private void registerBondsPayloads() {
        LOGGER.info("Registering Bonds payloads...");
        // Each of the two receivers reads the json string from the payload right away, then passes
        // it to BondClientCache through the client's execute, so the cache runs as a queued client
        // task. Full syncs go to handleSync and single changes go to handleUpdate.
        ClientPlayNetworking.registerGlobalReceiver(BondLevelSyncPayload.ID, (payload, ctx) -> {
            String json = payload.json();
            ctx.client().execute(() -> BondClientCache.handleSync(json));
        });
        ClientPlayNetworking.registerGlobalReceiver(BondLevelUpdatePayload.ID, (payload, ctx) -> {
            String json = payload.json();
            ctx.client().execute(() -> BondClientCache.handleUpdate(json));
        });
        // One disconnect listener empties four caches: the bond cache and the three caches set up
        // by their own registerClient calls. This stops data held from one server from carrying
        // over into the next session.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            BondClientCache.clear();
            TrainerLevelClientCache.clear();
            ResearchClientCache.clear();
            LeagueOwnerClientCache.clear();
        });
    }

    /**
     * Builds the quest NPC entity type under the identifier pair torrovel-nexus and quest_npc,
     * stores it in QUEST_NPC_ENTITY, then registers its default attributes and renderer. Those two
     * later calls read the stored field, so the type registration has to come first. The builder
     * receives 0.6 and 1.8 through method_17687, 64 through method_27299 and 1 through
     * method_27300.
     */
    private void registerQuestEntity() {
        LOGGER.info("Registering Quest NPC entity (client)...");
        
        // Register entity type on client (must match server registration)
        QUEST_NPC_ENTITY = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("torrovel-nexus", "quest_npc"),
            class_1299.class_1300.<QuestNPCEntityClient>method_5903(
                (type, world) -> new QuestNPCEntityClient(type, world),
                class_1311.field_17715)
                .method_17687(0.6f, 1.8f)
                .method_27299(64)
                .method_27300(1)
                .build());
        
        // Register entity attributes
        FabricDefaultAttributeRegistry.register(
            QUEST_NPC_ENTITY,
            QuestNPCEntityClient.createAttributes());
        
        // Register entity renderer
        EntityRendererRegistry.register(QUEST_NPC_ENTITY, QuestNPCRenderer::new);
    }

    /**
     * Follows the same three steps as registerQuestEntity, using the identifier pair
     * torrovel-companions and companion_pokemon.
     */
    private void registerCompanionEntity() {
        LOGGER.info("Registering Companion Pokemon entity (client)...");

        // The builder gets 1.0 and 1.0 through method_17687 and 48 through method_27299. Unlike
        // the quest NPC, it makes no method_27300 call. The result goes into COMPANION_POKEMON
        // before the next two calls read it.
        COMPANION_POKEMON = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("torrovel-companions", "companion_pokemon"),
            class_1299.class_1300.<CompanionPokemonEntityClient>method_5903(
                (type, world) -> new CompanionPokemonEntityClient(type, world),
                class_1311.field_17715)
                .method_17687(1.0f, 1.0f)
                .method_27299(48)
                .build());

        // Attributes come from CompanionPokemonEntityClient.createAttributes and are bound to the
        // type just stored.
        FabricDefaultAttributeRegistry.register(
            COMPANION_POKEMON,
            CompanionPokemonEntityClient.createAttributes());

        // The renderer factory is bound to the same type object, so the renderer applies only to
        // entities of COMPANION_POKEMON.
        EntityRendererRegistry.register(COMPANION_POKEMON, CompanionPokemonRenderer::new);
    }

    /**
     * Registers two incoming and five outgoing Fly packet types, all before
     * FlyClientNetworking.register and FlyAnimationHandler.registerHud run in onInitializeClient.
     */
    private void registerFlyPayloads() {
        LOGGER.info("Registering Fly payloads...");
        PayloadTypeRegistry.playS2C().register(
            SyncFlyDataPayload.ID,
            SyncFlyDataPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            FlyAnimationPayload.ID,
            FlyAnimationPayload.CODEC
        );
        // The five client-to-server types below are the only Fly packets this client can send.
        // Each one needs its registration here for a send of it to work.
        PayloadTypeRegistry.playC2S().register(
            RequestFlyDataPayload.ID,
            RequestFlyDataPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            FlyToWarpPayload.ID,
            FlyToWarpPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            FlyToPlayerPayload.ID,
            FlyToPlayerPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            FlyToBasePayload.ID,
            FlyToBasePayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            ToggleMapVisibilityPayload.ID,
            ToggleMapVisibilityPayload.CODEC
        );
    }

    /**
     * Registers nine server-to-client and five client-to-server quest packet types. These must be
     * in place before QuestClientNetworking.register runs in onInitializeClient.
     */
    private void registerQuestPayloads() {
        LOGGER.info("Registering Quest payloads...");
        // S2C payloads (Server -> Client)
        PayloadTypeRegistry.playS2C().register(
            OpenDialogPayload.ID, 
            OpenDialogPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            OpenNPCEditPayload.ID, 
            OpenNPCEditPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            OpenQuestLogPayload.ID, 
            OpenQuestLogPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            QuestIndicatorsPayload.ID, 
            QuestIndicatorsPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            SkinDataPayload.ID, 
            SkinDataPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            SkinDownloadResultPayload.ID, 
            SkinDownloadResultPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            QuestTrackerPayload.ID, 
            QuestTrackerPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            TrainerSpottedPayload.ID, 
            TrainerSpottedPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            TemplateListPayload.ID, 
            TemplateListPayload.CODEC
        );
        // C2S payloads (Client -> Server)
        PayloadTypeRegistry.playC2S().register(
            QuestActionPayload.ID, 
            QuestActionPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            NPCUpdatePayload.ID, 
            NPCUpdatePayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            RequestQuestLogPayload.ID, 
            RequestQuestLogPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            SkinDownloadRequestPayload.ID, 
            SkinDownloadRequestPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            TemplateActionPayload.ID, 
            TemplateActionPayload.CODEC
        );
    }
    
    /**
     * Registers five incoming and four outgoing Aurafarm packet types. They are added before
     * AurafarmClientNetworking, BattleTrackPlayer and RadioPlayer register in onInitializeClient.
     */
    private void registerAurafarmPayloads() {
        LOGGER.info("Registering Aurafarm payloads...");
        // S2C payloads (Server -> Client)
        PayloadTypeRegistry.playS2C().register(
            SyncOwnedFramesPayload.ID,
            SyncOwnedFramesPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            SyncActiveFramesPayload.ID,
            SyncActiveFramesPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            PlayBattleTrackPayload.ID,
            PlayBattleTrackPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            StopBattleTrackPayload.ID,
            StopBattleTrackPayload.CODEC
        );
        PayloadTypeRegistry.playS2C().register(
            ResyncTracksPayload.ID,
            ResyncTracksPayload.CODEC
        );
        // C2S payloads (Client -> Server)
        PayloadTypeRegistry.playC2S().register(
            SelectFramePayload.ID,
            SelectFramePayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            SelectTrackPayload.ID,
            SelectTrackPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            SelectBondAuraPayload.ID,
            SelectBondAuraPayload.CODEC
        );
        PayloadTypeRegistry.playC2S().register(
            SetTrackModePayload.ID,
            SetTrackModePayload.CODEC
        );
    }
    
    /**
     * Makes sure the bookmark list contains an entry for the hard-coded host. It builds a list
     * object from the instance returned by class_310.method_1551, calls method_2981 on it, and
     * scans the entries before adding anything.
     */
    private void ensureServerBookmark() {
        // Every step sits inside one try block, so an exception from loading, scanning, adding or
        // saving skips the rest and goes straight to the warning.
        try {
            class_310 client = class_310.method_1551();
            class_641 serverList = new class_641(client);
            // method_2981 is called before the loop so the scan covers the entries the list object
            // holds. The loop runs from index 0 up to method_2984 minus one.
            serverList.method_2981();
            
            // Check if server already exists
            for (int i = 0; i < serverList.method_2984(); i++) {
                // Compares each entry's field_3761 with the host string, ignoring case. A stored
                // value that differs only in letter case still matches, so the method returns
                // early without adding a duplicate.
                if ("play.server.example".equalsIgnoreCase(serverList.method_2982(i).field_3761)) {
                    LOGGER.debug("Server bookmark already exists");
                    return;
                }
            }
            
            // Add the server
            class_642 serverInfo = new class_642("Torrovel", "play.server.example", class_642.class_8678.field_45611);
            // The new entry is named Torrovel and is passed with false as the second argument. It
            // is added only after the loop found no match.
            serverList.method_2988(serverInfo, false);
            // Called on the same list right after the add. The info log below is reached only if
            // both calls return normally.
            serverList.method_2987();
            
            LOGGER.info("Added server bookmark for play.server.example");
        } catch (Exception e) {
            // The exception is logged at warn with only its message, without the stack trace, and
            // is not rethrown, so client initialization still completes.
            LOGGER.warn("Failed to add server bookmark: {}", e.getMessage());
        }
    }

}
