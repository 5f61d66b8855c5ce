/*
 * Client-side networking for cosmetics: owned and active frames, music tracks, bond auras and
 * battle music. Each receiver hands work to the client thread (except the resync receiver, which
 * calls TrackManager directly), parses the JSON carried in the payload with Gson, and feeds
 * AurafarmFrameCache, RadioPlayer, BattleTrackPlayer or the CosmeticsScreen. The send methods
 * forward the player's selections to the server only when the server has announced the matching
 * channel. Joining a server triggers a track sync, and disconnecting clears the cache and resets
 * both music players; register has to run before any of these payloads arrive.
 */
package com.torrovel.core.aurafarm;

import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
import com.torrovel.core.aurafarm.payloads.SelectBondAuraPayload;
import com.torrovel.core.aurafarm.payloads.SelectFramePayload;
import com.torrovel.core.aurafarm.payloads.SelectTrackPayload;
import com.torrovel.core.aurafarm.payloads.SetTrackModePayload;
import com.torrovel.core.aurafarm.payloads.StopBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.SyncActiveFramesPayload;
import com.torrovel.core.aurafarm.payloads.SyncOwnedFramesPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class AurafarmClientNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");
    /**
     * Plain Gson; fields missing from the JSON keep the initializer defaults of the data classes
     * below, while an explicit JSON null overwrites them, which is why the receivers check for
     * null.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Register client-side network handlers.
     */
    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Handle owned frames sync from server
        ClientPlayNetworking.registerGlobalReceiver(
                SyncOwnedFramesPayload.ID,
                (payload, context) -> {
                    String json = payload.json();
                    // The payload is read in the networking callback, and cache and screen work is
                    // moved onto the client thread with execute.
                    context.client().execute(() -> {
                        try {
                            // Empty input makes fromJson return null, which ends the handler; null
                            // collections inside the data are replaced with empty ones before
                            // being passed to the cache.
                            OwnedFramesData data = GSON.fromJson(json, OwnedFramesData.class);
                            if (data == null) return;

                            // Update cache
                            AurafarmFrameCache.updateOwnedFrames(
                                    data.ownedFrames != null ? data.ownedFrames : new HashSet<>(),
                                    data.activeFrame,
                                    data.frameDefinitions != null ? data.frameDefinitions : new ArrayList<>()
                            );

                            // Update track cache
                            AurafarmFrameCache.updateTrackData(
                                    data.ownedTracks != null ? data.ownedTracks : new HashSet<>(),
                                    data.activeTrack,
                                    data.trackPvp,
                                    data.trackNpc,
                                    data.trackWild,
                                    data.npcPriority,
                                    data.trackDefinitions != null ? data.trackDefinitions : new ArrayList<>()
                            );

                            // Update bond aura cache
                            AurafarmFrameCache.updateBondAuraData(
                                    data.ownedBondAuras != null ? data.ownedBondAuras : new HashSet<>(),
                                    data.activeBondAura,
                                    data.bondAuraDefinitions != null ? data.bondAuraDefinitions : new ArrayList<>()
                            );

                            // Re-validate radio playlist with new track data
                            RadioPlayer.validatePlaylist();

                            // Open or refresh cosmetics GUI
                            class_310 client = class_310.method_1551();
                            // The three caches and the radio playlist are already updated here, so
                            // a refreshed or newly opened screen reads the new data.
                            if (data.openGui) {
                                // Check if GUI is already open
                                class_437 currentScreen = client.field_1755;
                                // An open CosmeticsScreen is refreshed in place instead of being
                                // replaced by a second one.
                                if (currentScreen instanceof CosmeticsScreen cosmeticsScreen) {
                                    // Refresh existing screen
                                    cosmeticsScreen.refreshData();
                                } else {
                                    // Open new screen
                                    client.method_1507(new CosmeticsScreen());
                                }
                            } else {
                                // Just refresh if currently open
                                class_437 currentScreen = client.field_1755;
                                // Without openGui no screen is ever opened; only one that is
                                // already showing is refreshed.
                                if (currentScreen instanceof CosmeticsScreen cosmeticsScreen) {
                                    cosmeticsScreen.refreshData();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or update failure is logged and the remaining steps are
                            // skipped; cache updates made before the failure stay in place.
                            LOGGER.error("Failed to parse owned frames data", e);
                        }
                    });
                }
        );

        // Handle active frames sync from server
        ClientPlayNetworking.registerGlobalReceiver(
                SyncActiveFramesPayload.ID,
                (payload, context) -> {
                    String json = payload.json();
                    context.client().execute(() -> {
                        try {
                            // The TypeToken keeps the generic type, so Gson builds a Map of String
                            // to String rather than a raw map.
                            Type type = new TypeToken<Map<String, String>>(){}.getType();
                            Map<String, String> activeFrames = GSON.fromJson(json, type);
                            // A null result from empty JSON leaves the active-frame cache
                            // unchanged.
                            if (activeFrames != null) {
                                AurafarmFrameCache.updateActiveFrames(activeFrames);
                            }
                        } catch (Exception e) {
                            LOGGER.error("Failed to parse active frames data", e);
                        }
                    });
                }
        );

        // Handle battle track play from server
        ClientPlayNetworking.registerGlobalReceiver(
                PlayBattleTrackPayload.ID,
                (payload, context) -> {
                    // The field named soundId carries the whole BattleTrackData JSON, not just a
                    // sound id.
                    String json = payload.soundId();
                    context.client().execute(() -> {
                        try {
                            BattleTrackData data = GSON.fromJson(json, BattleTrackData.class);
                            // Without a sound id nothing is played; trackName and ownerName are
                            // passed on only for display and logging.
                            if (data == null || data.soundId == null) return;

                            LOGGER.info("Server requested battle track: {} by {}", data.trackName, data.ownerName);
                            BattleTrackPlayer.play(data.soundId, data.trackName, data.ownerName);
                        } catch (Exception e) {
                            LOGGER.error("Failed to parse battle track data", e);
                        }
                    });
                }
        );

        // Handle battle track stop from server
        ClientPlayNetworking.registerGlobalReceiver(
                StopBattleTrackPayload.ID,
                (payload, context) -> {
                    // This payload carries no data; receiving it is enough to stop playback.
                    context.client().execute(() -> {
                        LOGGER.info("Server requested battle track stop");
                        BattleTrackPlayer.stop();
                    });
                }
        );

        // Handle track resync request from server
        ClientPlayNetworking.registerGlobalReceiver(
                ResyncTracksPayload.ID,
                (payload, context) -> {
                    // Unlike the other receivers, this runs TrackManager.syncTracks directly in
                    // the callback, not through client().execute.
                    LOGGER.info("Server requested track resync");
                    TrackManager.syncTracks();
                }
        );

        // Sync tracks when joining a server
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The same sync the server can request via ResyncTracksPayload also runs on every
            // join.
            TrackManager.syncTracks();
        });

        // Clear cache when disconnecting from server
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clearing the cache and resetting both players keeps ownership data and music from
            // one server from carrying over to the next.
            AurafarmFrameCache.clear();
            // Stop all music playback on disconnect
            BattleTrackPlayer.reset();
            RadioPlayer.reset();
        });

        LOGGER.info("Client network handlers registered!");
    }

    /**
     * Send frame selection to server.
     */
    public static void sendSelectFrame(String frameId) {
        // If the server has not registered this channel, the selection is dropped without an
        // error; the other send methods behave the same way.
        if (ClientPlayNetworking.canSend(SelectFramePayload.ID)) {
            ClientPlayNetworking.send(new SelectFramePayload(frameId));
        }
    }

    /**
     * Send track selection to server.
     */
    public static void sendSelectTrack(String trackId) {
        if (ClientPlayNetworking.canSend(SelectTrackPayload.ID)) {
            ClientPlayNetworking.send(new SelectTrackPayload(trackId));
        }
    }

    /**
     * Send bond aura selection to server.
     */
    public static void sendSelectBondAura(String auraId) {
        if (ClientPlayNetworking.canSend(SelectBondAuraPayload.ID)) {
            ClientPlayNetworking.send(new SelectBondAuraPayload(auraId));
        }
    }

    /**
     * Send track settings to server.
     */
    public static void sendTrackSettings(boolean pvp, boolean npc, boolean wild, boolean npcPriority) {
        if (ClientPlayNetworking.canSend(SetTrackModePayload.ID)) {
            // Pack into comma-separated string: "pvp,npc,wild,npcPriority"
            String data = (pvp ? "1" : "0") + "," +
                         (npc ? "1" : "0") + "," +
                         (wild ? "1" : "0") + "," +
                         (npcPriority ? "1" : "0");
            // Example: pvp true, npc false, wild true, npcPriority true are sent as "1,0,1,1".
            ClientPlayNetworking.send(new SetTrackModePayload(data));
        }
    }

    // ===== JSON DATA CLASSES =====

    @Environment(EnvType.CLIENT)
    public static class OwnedFramesData {
        /**
         * Chooses between opening a new CosmeticsScreen and only refreshing one that is already
         * open.
         */
        public boolean openGui = false;
        public Set<String> ownedFrames = new HashSet<>();
        public String activeFrame = "";
        public List<AurafarmFrameCache.FrameDefData> frameDefinitions = new ArrayList<>();
        // Track data
        public Set<String> ownedTracks = new HashSet<>();
        public String activeTrack = "";
        /**
         * These four toggles default to true when the server's JSON omits them.
         */
        public boolean trackPvp = true;
        public boolean trackNpc = true;
        public boolean trackWild = true;
        public boolean npcPriority = true;
        public List<AurafarmFrameCache.TrackDefData> trackDefinitions = new ArrayList<>();
        // Bond Aura data
        public Set<String> ownedBondAuras = new HashSet<>();
        public String activeBondAura = "";
        public List<AurafarmFrameCache.BondAuraDefData> bondAuraDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class BattleTrackData {
        /**
         * Parsed from the PlayBattleTrackPayload JSON; only soundId is required for playback.
         */
        public String soundId = "";
        public String trackName = "";
        public String ownerName = "";
    }
}
