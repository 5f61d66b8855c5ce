/*
 * Receives the server's JSON payloads for frames, tracks and battle music, decodes them with one
 * shared Gson, and pushes the results into AurafarmFrameCache, RadioPlayer, BattleTrackPlayer,
 * TrackManager and CosmeticsScreen. register() hooks five payload receivers and the join and
 * disconnect events, so it has to run before any of those payloads arrive. Owned-frame syncs
 * update frame data first, then track data, then recheck the radio playlist, and only then touch
 * the screen, so the screen reads data that is already fresh. The send helpers go the other way
 * and skip sending when the server cannot accept the channel.
 */
package com.torrovel.core.aurafarm;

import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class AurafarmClientNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");
    /**
     * Gson maps JSON keys straight onto field names, so the fields of OwnedFramesData and
     * BattleTrackData have to match the server's keys exactly.
     */
    private static final Gson GSON = new GsonBuilder().create();

    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Handle owned frames sync
        ClientPlayNetworking.registerGlobalReceiver(SyncOwnedFramesPayload.ID, (payload, context) -> {
            String json = payload.json();
            // Every handler except the resync one defers its work through execute, so cache writes
            // and screen changes run as queued client tasks.
            context.client().execute(() -> {
                try {
                    // Gson keeps the field initializers for keys that are absent, but an explicit
                    // JSON null overwrites them, which is why each collection is null-checked
                    // below.
                    OwnedFramesData data = GSON.fromJson(json, OwnedFramesData.class);
                    // Gson returns null for empty input, in which case the cache and screen stay
                    // as they were.
                    if (data == null) return;

                    // Update frame cache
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

                    // Re-check the radio playlist against the updated track data
                    RadioPlayer.validatePlaylist();

                    // Open or refresh GUI
                    class_310 client = class_310.method_1551();
                    // With openGui true the screen is opened, or refreshed if it is already
                    // showing; with false it is only refreshed, so a background sync never pops
                    // the screen up.
                    if (data.openGui) {
                        if (client.field_1755 instanceof CosmeticsScreen screen) {
                            screen.refreshData();
                        } else {
                            client.method_1507(new CosmeticsScreen());
                        }
                    } else {
                        // Just refresh GUI if already open
                        if (client.field_1755 instanceof CosmeticsScreen screen) {
                            screen.refreshData();
                        }
                    }

                } catch (Exception e) {
                    // If the track update throws after the frame update has succeeded, the frame
                    // data stays new while the track data stays old.
                    LOGGER.error("Failed to parse owned frames data", e);
                }
            });
        });

        // Handle active frames broadcast
        ClientPlayNetworking.registerGlobalReceiver(SyncActiveFramesPayload.ID, (payload, context) -> {
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    // A TypeToken keeps the generic Map<String, String> type, which a plain Class
                    // object cannot express.
                    Type type = new TypeToken<Map<String, String>>(){}.getType();
                    Map<String, String> activeFrames = GSON.fromJson(json, type);
                    // Keys are player UUID strings, matching how getActiveFrame looks them up, and
                    // the whole map replaces the old one.
                    if (activeFrames != null) {
                        AurafarmFrameCache.updateActiveFrames(activeFrames);
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to parse active frames data", e);
                }
            });
        });

        // Handle battle track play
        ClientPlayNetworking.registerGlobalReceiver(PlayBattleTrackPayload.ID, (payload, context) -> {
            // The soundId field carries a whole JSON object, not a bare sound id.
            String json = payload.soundId(); // JSON-encoded BattleTrackData
            context.client().execute(() -> {
                try {
                    BattleTrackData data = GSON.fromJson(json, BattleTrackData.class);
                    // When soundId is missing, play() is never reached, so the radio is not paused
                    // either.
                    if (data == null || data.soundId == null) return;
                    LOGGER.info("Server requested battle track: {} by {}", data.trackName, data.ownerName);
                    BattleTrackPlayer.play(data.soundId, data.trackName, data.ownerName);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse battle track data", e);
                }
            });
        });

        // Handle battle track stop
        ClientPlayNetworking.registerGlobalReceiver(StopBattleTrackPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                LOGGER.info("Server requested battle track stop");
                // stop() fades the track out rather than cutting it.
                BattleTrackPlayer.stop();
            });
        });

        // Handle track resync
        ClientPlayNetworking.registerGlobalReceiver(ResyncTracksPayload.ID, (payload, context) -> {
            // Unlike the other receivers, this one calls syncTracks directly without going through
            // execute.
            LOGGER.info("Server requested track resync");
            TrackManager.syncTracks();
        });

        // Sync tracks on join, clear cache on disconnect
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            TrackManager.syncTracks();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Wiping the cache and hard-resetting both players means no frames, tracks or audio
            // carry over into the next server session.
            AurafarmFrameCache.clear();
            BattleTrackPlayer.reset();
            RadioPlayer.reset();
        });

        LOGGER.info("Client network handlers registered!");
    }

    /**
     * Sends a frame select packet to the server.
     */
    public static void sendSelectFrame(String frameId) {
        // When canSend is false the selection is dropped silently, with no error or retry.
        if (ClientPlayNetworking.canSend(SelectFramePayload.ID)) {
            ClientPlayNetworking.send(new SelectFramePayload(frameId));
        }
    }

    /**
     * Sends a track select packet to the server.
     */
    public static void sendSelectTrack(String trackId) {
        if (ClientPlayNetworking.canSend(SelectTrackPayload.ID)) {
            ClientPlayNetworking.send(new SelectTrackPayload(trackId));
        }
    }

    /**
     * Sends track battle mode settings to the server.
     * Encoded as "pvp,npc,wild,priority" (each 0 or 1).
     */
    public static void sendTrackSettings(boolean pvp, boolean npc, boolean wild, boolean npcPriority) {
        if (ClientPlayNetworking.canSend(SetTrackModePayload.ID)) {
            // For example, pvp=true, npc=false, wild=true, npcPriority=false encodes as "1,0,1,0".
            String data = (pvp ? "1" : "0") + "," + (npc ? "1" : "0") + "," + (wild ? "1" : "0") + "," + (npcPriority ? "1" : "0");
            ClientPlayNetworking.send(new SetTrackModePayload(data));
        }
    }

    /**
     * The JSON shape of an owned-frames sync; a key the server leaves out keeps the default shown
     * here, and the track modes default to true.
     */
    @Environment(EnvType.CLIENT)
    public static class OwnedFramesData {
        public boolean openGui = false;
        public Set<String> ownedFrames = new HashSet<>();
        public String activeFrame = "";
        public List<AurafarmFrameCache.FrameDefData> frameDefinitions = new ArrayList<>();
        public Set<String> ownedTracks = new HashSet<>();
        public String activeTrack = "";
        public boolean trackPvp = true;
        public boolean trackNpc = true;
        public boolean trackWild = true;
        public boolean npcPriority = true;
        public List<AurafarmFrameCache.TrackDefData> trackDefinitions = new ArrayList<>();
    }

    /**
     * The JSON shape decoded from PlayBattleTrackPayload; only soundId is required before playback
     * is attempted.
     */
    @Environment(EnvType.CLIENT)
    public static class BattleTrackData {
        public String soundId = "";
        public String trackName = "";
        public String ownerName = "";
    }
}
