/*
 * Receives server payloads on the client, decodes their JSON with Gson and applies them on the
 * client thread to the frame, track, bond-aura and title caches, the battle-track player and the
 * texture registry. After an update, an open CosmeticsScreen is refreshed so it shows the new
 * state. register installs the receivers and the join and disconnect hooks; the disconnect hook
 * resets all of this state so the next session starts empty. The send methods go the other way,
 * each checking canSend first, and frame asset requests are throttled per frame id through a
 * shared timestamp map.
 */
package com.torrovel.core.aurafarm;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
     * Gson fills fields that are absent from the JSON with the initial values declared in the data
     * classes below, but an explicit JSON null overwrites them with null.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private static final long FRAME_REQUEST_THROTTLE_MS = 5_000L;
    /**
     * Holds the last time, in epoch milliseconds, that an asset request went out for each frame
     * id; entries are only added or overwritten here, and the whole map is emptied on disconnect.
     */
    private static final Map<String, Long> lastFrameRequest = new ConcurrentHashMap<>();

    /**
     * Written on the client thread from AdminCapabilitiesPayload and reset to false on disconnect;
     * volatile so isNameplateAdmin reads the latest value from any thread.
     */
    private static volatile boolean nameplateAdmin = false;

    public static boolean isNameplateAdmin() { return nameplateAdmin; }


    @Environment(EnvType.CLIENT)
    public static class OwnedFramesData {
        public boolean openGui = false;
        public Set<String> ownedFrames = new HashSet<>();
        public String activeFrame = "";
        public List<FrameClientCache.FrameDefData> frameDefinitions = new ArrayList<>();
        public Set<String> ownedTracks = new HashSet<>();
        public String activeTrack = "";
        public boolean trackPvp = true;
        public boolean trackNpc = true;
        public boolean trackWild = true;
        public boolean npcPriority = true;
        public List<TrackClientCache.TrackDefData> trackDefinitions = new ArrayList<>();
        public Set<String> ownedBondAuras = new HashSet<>();
        public String activeBondAura = "";
        public List<BondAuraClientCache.BondAuraDefData> bondAuraDefinitions = new ArrayList<>();
        public Set<String> ownedTitles = new HashSet<>();
        public String activeTitle = "";
        public List<TitleClientCache.TitleDefData> titleDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class BattleTrackData {
        public String soundId = "";
        public String trackName = "";
        public String ownerName = "";
    }


    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Payload fields are read on the networking thread, and all decoding and cache writes are
        // posted with execute so they run on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(SyncOwnedFramesPayload.ID, (payload, context) -> {
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    OwnedFramesData data = GSON.fromJson(json, OwnedFramesData.class);
                    // A JSON body of null decodes to null; the message is then ignored and every
                    // cache keeps its previous contents.
                    if (data == null) return;

                    // Each update replaces a cache wholesale and copies its collections, which
                    // would fail on null. Null collections from the JSON are therefore swapped for
                    // empty ones, so ownership missing from the message means owning nothing.
                    FrameClientCache.update(
                            data.ownedFrames != null ? data.ownedFrames : new HashSet<>(),
                            data.activeFrame, data.frameDefinitions != null ? data.frameDefinitions : new ArrayList<>());

                    TrackClientCache.update(
                            data.ownedTracks != null ? data.ownedTracks : new HashSet<>(),
                            data.activeTrack, data.trackPvp, data.trackNpc, data.trackWild,
                            data.npcPriority, data.trackDefinitions != null ? data.trackDefinitions : new ArrayList<>());

                    BondAuraClientCache.update(
                            data.ownedBondAuras != null ? data.ownedBondAuras : new HashSet<>(),
                            data.activeBondAura, data.bondAuraDefinitions != null ? data.bondAuraDefinitions : new ArrayList<>());

                    TitleClientCache.update(
                            data.ownedTitles != null ? data.ownedTitles : new HashSet<>(),
                            data.activeTitle, data.titleDefinitions != null ? data.titleDefinitions : new ArrayList<>());

                    // Called only after all four caches have been replaced, so anything it reads
                    // from them is already the new state.
                    RadioPlayer.validatePlaylist();

                    class_310 client = class_310.method_1551();
                    // With openGui, an already open CosmeticsScreen is refreshed in place rather
                    // than replaced, and otherwise a new one is passed to method_1507. Without
                    // openGui, only an open CosmeticsScreen is refreshed and no screen is opened.
                    if (data.openGui) {
                        class_437 currentScreen = client.field_1755;
                        if (currentScreen instanceof CosmeticsScreen cs) {
                            cs.refreshData();
                        } else {
                            client.method_1507(new CosmeticsScreen());
                        }
                    } else {
                        class_437 currentScreen = client.field_1755;
                        if (currentScreen instanceof CosmeticsScreen cs) {
                            cs.refreshData();
                        }
                    }
                } catch (Exception e) {
                    // If an exception is thrown partway through, caches replaced before it keep
                    // their new contents.
                    LOGGER.error("Failed to parse owned frames data", e);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncActiveFramesPayload.ID, (payload, context) -> {
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    // The TypeToken keeps the generic Map<String, String> type for Gson;
                    // FrameClientCache.getActiveFrame looks entries up by player UUID string.
                    Type type = new TypeToken<Map<String, String>>(){}.getType();
                    Map<String, String> activeFrames = GSON.fromJson(json, type);
                    // A null result leaves the previous map in place; otherwise the whole map is
                    // replaced, and players absent from it get an empty frame.
                    if (activeFrames != null) FrameClientCache.updateActive(activeFrames);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse active frames data", e);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(PlayBattleTrackPayload.ID, (payload, context) -> {
            // The accessor named soundId carries the whole JSON object, which is decoded into
            // BattleTrackData below.
            String json = payload.soundId();
            context.client().execute(() -> {
                try {
                    BattleTrackData data = GSON.fromJson(json, BattleTrackData.class);
                    // A message without soundId is ignored; absent trackName or ownerName keep
                    // their empty defaults.
                    if (data == null || data.soundId == null) return;
                    LOGGER.info("Server requested battle track: {} by {}", data.trackName, data.ownerName);
                    BattleTrackPlayer.play(data.soundId, data.trackName, data.ownerName);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse battle track data", e);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(StopBattleTrackPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                LOGGER.info("Server requested battle track stop");
                BattleTrackPlayer.stop();
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ResyncTracksPayload.ID, (payload, context) -> {
            LOGGER.info("Server requested track resync");
            // This receiver calls TrackManager.syncTracks directly in the callback, without
            // posting it through execute.
            TrackManager.syncTracks();
        });

        ClientPlayNetworking.registerGlobalReceiver(AdminCapabilitiesPayload.ID, (payload, context) -> {
            // The flag is read on the networking thread and stored on the client thread, and then
            // an open CosmeticsScreen is refreshed.
            boolean hasAdmin = payload.nameplateAdmin();
            context.client().execute(() -> {
                nameplateAdmin = hasAdmin;
                LOGGER.info("Admin capabilities received: nameplateAdmin={}", hasAdmin);

                class_310 client = class_310.method_1551();
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof CosmeticsScreen cs) {
                    cs.refreshData();
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(FrameUpdatedPayload.ID, (payload, context) -> {
            String json = payload.frameJson();
            context.client().execute(() -> {
                try {
                    FrameClientCache.FrameDefData def = GSON.fromJson(json, FrameClientCache.FrameDefData.class);
                    // Definitions without an id are dropped because updateSingleFrame matches by
                    // id and rejects them too; this check also skips the screen refresh.
                    if (def == null || def.id == null || def.id.isEmpty()) return;
                    FrameClientCache.updateSingleFrame(def);
                    class_310 client = class_310.method_1551();
                    class_437 currentScreen = client.field_1755;
                    if (currentScreen instanceof CosmeticsScreen cs) {
                        cs.refreshData();
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to apply FrameUpdated payload", e);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(FrameAssetsPayload.ID, (payload, context) -> {
            String frameId = payload.frameId();
            String hash = payload.hash();
            // Holds the encoded image bytes per segment name; register decodes them, and skips the
            // work when the hash equals the one already stored for the frame.
            java.util.Map<String, byte[]> segs = payload.segments();
            context.client().execute(() -> {
                try {
                    FrameTextureRegistry.register(frameId, hash, segs);
                } catch (Exception e) {
                    // register already skips segments that fail to decode, so this catch sees only
                    // errors raised outside its per-segment loop.
                    LOGGER.error("Failed to register frame assets for {}", frameId, e);
                }
            });
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Every join triggers the same track sync that ResyncTracksPayload requests.
            TrackManager.syncTracks();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Resets every cache, player and flag so that nothing from the previous server carries
            // into the next session. Texture release is posted with execute, the same way frame
            // textures are registered, while the other resets run immediately.
            FrameClientCache.clear();
            TrackClientCache.clear();
            BondAuraClientCache.clear();
            TitleClientCache.clear();
            client.execute(FrameTextureRegistry::clear);
            // Emptying the throttle map lets the first asset request of the next session go out at
            // once.
            lastFrameRequest.clear();
            BattleTrackPlayer.reset();
            RadioPlayer.reset();
            nameplateAdmin = false;
        });

        LOGGER.info("Client network handlers registered!");
    }

    public static void sendSelectFrame(String frameId) {
        // When the server has not declared this payload, canSend is false and the selection is
        // dropped without notice.
        if (ClientPlayNetworking.canSend(SelectFramePayload.ID))
            ClientPlayNetworking.send(new SelectFramePayload(frameId));
    }

    public static void sendSelectTrack(String trackId) {
        if (ClientPlayNetworking.canSend(SelectTrackPayload.ID))
            ClientPlayNetworking.send(new SelectTrackPayload(trackId));
    }

    public static void sendSelectBondAura(String auraId) {
        if (ClientPlayNetworking.canSend(SelectBondAuraPayload.ID))
            ClientPlayNetworking.send(new SelectBondAuraPayload(auraId));
    }

    public static void sendTrackSettings(boolean pvp, boolean npc, boolean wild, boolean npcPriority) {
        if (ClientPlayNetworking.canSend(SetTrackModePayload.ID)) {
            // Encodes the four flags as comma-separated digits in a fixed order; for example, pvp
            // true, npc false, wild true and npcPriority false give "1,0,1,0".
            String data = (pvp ? "1" : "0") + "," + (npc ? "1" : "0") + "," + (wild ? "1" : "0") + "," + (npcPriority ? "1" : "0");
            ClientPlayNetworking.send(new SetTrackModePayload(data));
        }
    }

    public static void sendRequestFrameAssets(String frameId) {
        if (frameId == null || frameId.isEmpty()) return;
        long now = System.currentTimeMillis();
        Long last = lastFrameRequest.get(frameId);
        // Throttles per frame id. If a request went out at 1000 ms, a call at 4000 ms is dropped
        // because 3000 < 5000, while a call at 6500 ms goes through because 5500 is not below
        // 5000.
        if (last != null && now - last < FRAME_REQUEST_THROTTLE_MS) return;
        if (!ClientPlayNetworking.canSend(RequestFrameAssetsPayload.ID)) return;
        // The timestamp is stored only when sending is possible, so a call that canSend rejects
        // does not delay a retry.
        lastFrameRequest.put(frameId, now);
        ClientPlayNetworking.send(new RequestFrameAssetsPayload(frameId));
    }

    public static void sendSelectTitle(String titleId) {
        if (ClientPlayNetworking.canSend(SelectTitlePayload.ID))
            ClientPlayNetworking.send(new SelectTitlePayload(titleId));
    }

    public static void sendTuneFrame(String frameId, String field, double value) {
        // Blank frame ids or field names are dropped before sending; value goes out without any
        // range check here.
        if (frameId == null || frameId.isEmpty() || field == null || field.isEmpty()) return;
        if (!ClientPlayNetworking.canSend(TuneFramePayload.ID)) return;
        ClientPlayNetworking.send(new TuneFramePayload(frameId, field, value));
    }
}
