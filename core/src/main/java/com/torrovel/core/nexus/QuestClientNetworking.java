package com.torrovel.core.nexus;

import com.torrovel.core.nexus.entity.QuestIndicator;
import com.torrovel.core.nexus.payloads.OpenDialogPayload;
import com.torrovel.core.nexus.payloads.OpenNPCEditPayload;
import com.torrovel.core.nexus.payloads.OpenQuestLogPayload;
import com.torrovel.core.nexus.payloads.QuestHistoryPayload;
import com.torrovel.core.nexus.payloads.QuestIndicatorsPayload;
import com.torrovel.core.nexus.payloads.QuestTrackerPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogDataOnlyPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogPayload;
import com.torrovel.core.nexus.payloads.SkinDataPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadResultPayload;
import com.torrovel.core.nexus.payloads.SyncQuestLogDataOnlyPayload;
import com.torrovel.core.nexus.payloads.TrainerSpottedPayload;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_437;

/**
 * Registers the client-side receivers and events for quest state. Every handler does its screen
 * and state changes inside client.execute.
 */
@Environment(EnvType.CLIENT)
public class QuestClientNetworking {
    private static final Gson GSON = new Gson();
    /**
     * volatile so that readers on any thread see the latest parsed quest log.
     */
    private static volatile QuestDataClasses.QuestLogData cachedQuestLog;

    public static QuestDataClasses.QuestLogData getCachedQuestLog() {
        return cachedQuestLog;
    }

    // Quest indicators for NPCs (entity ID -> indicator)
    // Using ConcurrentHashMap for thread safety
    private static volatile Map<Integer, QuestIndicator> npcIndicators = new ConcurrentHashMap<>();
    
    // Trainer spotted state - tracks when each trainer's spotted state expires (entity ID -> timestamp)
    private static final Map<Integer, Long> spottedNPCs = new ConcurrentHashMap<>();
    private static final long SPOTTED_DURATION_MS = 1000; // 1 second
    /**
     * Read and written only inside client.execute callbacks.
     */
    private static long lastSpottedCleanup = 0; // timestamp of last cleanup

    /**
     * Register all client-side packet receivers and client events
     */
    public static void register() {
        // Handle dialog opening from server
        ClientPlayNetworking.registerGlobalReceiver(OpenDialogPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                // Check if current screen is already a QuestDialogScreen
                class_437 currentScreen = client.field_1755; // currentScreen field
                QuestDialogScreen dialogScreen;
                
                // When a dialog screen is already open it is reused, and the npc fields of the new
                // payload are ignored. Only the dialog content changes.
                if (currentScreen instanceof QuestDialogScreen) {
                    // Reuse the existing QuestDialogScreen
                    dialogScreen = (QuestDialogScreen) currentScreen;
                } else {
                    // Create a new QuestDialogScreen
                    dialogScreen = new QuestDialogScreen(payload.npcUuid(), payload.npcName(), payload.entityId());
                    client.method_1507(dialogScreen); // method_1507 = setScreen
                }
                // Both paths end here, so a newly created screen gets its content after it has
                // been set.
                dialogScreen.updateDialog(payload.dialogJson());
            });
        });

        // Handle NPC edit screen from server
        ClientPlayNetworking.registerGlobalReceiver(OpenNPCEditPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                QuestDataClasses.QuestNPCData npcData = GSON.fromJson(payload.npcDataJson(), QuestDataClasses.QuestNPCData.class);
                // If the JSON yields null, no edit screen is opened.
                if (npcData != null) {
                    NPCEditScreen editScreen = new NPCEditScreen(payload.npcUuid(), payload.entityId(), npcData);
                    client.method_1507(editScreen); // method_1507 = setScreen
                }
            });
        });

        // Handle quest log opening from server
        ClientPlayNetworking.registerGlobalReceiver(OpenQuestLogPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                // If parsing fails, the previous cache is kept. The screen still opens and
                // receives the raw JSON.
                try {
                    com.torrovel.core.nexus.QuestDataClasses.QuestLogData data = GSON.fromJson(payload.questLogJson(), com.torrovel.core.nexus.QuestDataClasses.QuestLogData.class);
                    if (data != null) {
                        cachedQuestLog = data;
                        FeaturedQuestNotifier.get().handleNewQuestData(data);
                    }
                } catch (Exception ignored) {
                    // If JSON parsing fails, we have no data to cache; leave cache unchanged
                }
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof QuestLogScreen) {
                    QuestLogScreen existingScreen = (QuestLogScreen) currentScreen;
                    existingScreen.updateData(payload.questLogJson());
                } else {
                    QuestLogScreen screen = new QuestLogScreen();
                    screen.updateData(payload.questLogJson());
                    client.method_1507(screen);
                }
            });
        });

        // Handle data-only sync from server
        ClientPlayNetworking.registerGlobalReceiver(SyncQuestLogDataOnlyPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            // Unlike the open-log handler, this one never opens a screen. It only refreshes one
            // that is already showing.
            client.execute(() -> {
                try {
                    com.torrovel.core.nexus.QuestDataClasses.QuestLogData data = GSON.fromJson(payload.questLogJson(), com.torrovel.core.nexus.QuestDataClasses.QuestLogData.class);
                    if (data != null) {
                        cachedQuestLog = data;
                        FeaturedQuestNotifier.get().handleNewQuestData(data);
                    }
                } catch (Exception ignored) {}
                // Update existing quest log screen if it's open
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof QuestLogScreen) {
                    QuestLogScreen existingScreen = (QuestLogScreen) currentScreen;
                    existingScreen.updateData(payload.questLogJson());
                }
            });
        });
        
        // Handle quest indicators from server
        ClientPlayNetworking.registerGlobalReceiver(QuestIndicatorsPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                try {
                    // Parse JSON to Map<Integer, Integer> and convert back to QuestIndicator
                    Type mapType = new TypeToken<Map<Integer, Integer>>(){}.getType();
                    // Keys are entity IDs and values are QuestIndicator ordinals. Ordinals outside
                    // the enum range are dropped, so the enum order must match on both sides.
                    Map<Integer, Integer> indicatorData = GSON.fromJson(payload.indicatorsJson(), mapType);
                    
                    // Build new map to replace atomically (thread-safe)
                    Map<Integer, QuestIndicator> newIndicators = new ConcurrentHashMap<>();
                    if (indicatorData != null) {
                        for (Map.Entry<Integer, Integer> entry : indicatorData.entrySet()) {
                            int ordinal = entry.getValue();
                            if (ordinal >= 0 && ordinal < QuestIndicator.values().length) {
                                newIndicators.put(entry.getKey(), QuestIndicator.values()[ordinal]);
                            }
                        }
                    }
                    
                    // Atomic replacement - old readers see old map, new readers see new map
                    npcIndicators = newIndicators;
                } catch (Exception ignored) {
                    // If JSON parsing fails, keep current indicators unchanged
                }
            });
        });
        
        // Handle skin data from server
        ClientPlayNetworking.registerGlobalReceiver(SkinDataPayload.ID, (payload, context) -> {
            // The payload fields are read before the task is handed to client.execute.
            String filename = payload.filename();
            String skinData = payload.skinData();
            context.client().execute(() -> {
                // Hand the received skin to the skin manager
                if (filename != null && !filename.isEmpty() && skinData != null && !skinData.isEmpty()) {
                    SkinManager.receiveSkinFromServer(filename, skinData);
                }
            });
        });

        // Handle tracked-quest HUD data from server
        ClientPlayNetworking.registerGlobalReceiver(QuestTrackerPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                QuestTrackerHud.updateData(payload.trackerJson());
            });
        });

        // Handle trainer spotted event from server
        ClientPlayNetworking.registerGlobalReceiver(TrainerSpottedPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                int spottedEntityId = payload.entityId();
                long now = System.currentTimeMillis();
                
                // Cleanup old entries every 30 seconds
                if (now - lastSpottedCleanup > 30000) {
                    spottedNPCs.entrySet().removeIf(entry -> now > entry.getValue());
                    lastSpottedCleanup = now;
                }
                
                // Check if NPC was NOT already spotted (sound should only trigger on FIRST spot)
                boolean wasAlreadySpotted = isNpcSpotted(spottedEntityId);
                
                // Mark as spotted
                spottedNPCs.put(spottedEntityId, now + SPOTTED_DURATION_MS);
                
                // Play spotted sound - only on FIRST spot
                // Only play sound once per spotting sequence (not repeatedly during continuous monitoring)
                if (!wasAlreadySpotted && client.field_1724 != null) {
                    class_2960 soundId = class_2960.method_60655("torrovel-nexus", "trainer_spotted");
                    class_3414 sound = class_3414.method_47908(soundId);
                    client.field_1724.method_5783(sound, 1.0f, 1.0f);
                }
            });
        });
        
        // Handle skin download result (success or error feedback)
        ClientPlayNetworking.registerGlobalReceiver(SkinDownloadResultPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                class_437 currentScreen = client.field_1755;
                if (currentScreen instanceof NPCEditScreen) {
                    ((NPCEditScreen) currentScreen).onSkinDownloadResult(
                        payload.npcUuid(), payload.filename(), payload.success(), payload.errorMessage());
                }
            });
        });

        // Handle quest history response from server
        ClientPlayNetworking.registerGlobalReceiver(QuestHistoryPayload.ID, (payload, context) -> {
            class_310 client = context.client();
            client.execute(() -> {
                class_437 currentScreen = client.field_1755;
                // A history result that arrives after its screen has closed is dropped.
                if (currentScreen instanceof QuestHistoryScreen historyScreen) {
                    historyScreen.onHistoryReceived(payload.chainId(), payload.historyJson());
                }
            });
        });

        // Clear client-side quest state on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // This resets per-connection state so that the next server starts without stale
            // indicators, spots or skins.
            QuestTrackerHud.clear();
            cachedQuestLog = null;
            npcIndicators = new ConcurrentHashMap<>();
            spottedNPCs.clear();
            SkinManager.clearAllCaches();
            XaeroWaypointHelper.removeQuestWaypoint();
            FeaturedQuestNotifier.get().clearForDisconnect();
        });

        // Client tick: update Xaero waypoint
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            XaeroWaypointHelper.tick();
        });
    }

    /**
     * Send request to server to open quest log
     */
    public static void requestQuestLog() {
        // Only send if channel is registered with the server
        if (ClientPlayNetworking.canSend(RequestQuestLogPayload.ID)) {
            ClientPlayNetworking.send(new RequestQuestLogPayload());
        }
    }

    /**
     * Send request to server to get data only
     */
    public static void requestQuestLogDataOnly() {
        // Only send if channel is registered with the server
        if (ClientPlayNetworking.canSend(RequestQuestLogDataOnlyPayload.ID)) {
            ClientPlayNetworking.send(new RequestQuestLogDataOnlyPayload());
        }
    }

    /**
     * Get the quest indicator for an NPC by entity ID
     * @return The indicator type, or NONE if no indicator
     */
    public static QuestIndicator getIndicatorForNPC(int entityId) {
        // Entities with no entry report NONE.
        return npcIndicators.getOrDefault(entityId, QuestIndicator.NONE);
    }

    /**
     * Check if an NPC has any quest indicator
     */
    public static boolean hasIndicator(int entityId) {
        QuestIndicator indicator = npcIndicators.get(entityId);
        // Both a missing entry and an explicit NONE count as having no indicator.
        return indicator != null && indicator != QuestIndicator.NONE;
    }

    /**
     * Check if a trainer NPC is currently "spotted"
     * @param entityId The NPC entity ID
     * @return true if the trainer was recently spotted by the player
     */
    public static boolean isNpcSpotted(int entityId) {
        Long expiryTime = spottedNPCs.get(entityId);
        if (expiryTime == null) return false;

        long now = System.currentTimeMillis();
        // The comparison is strict, so the NPC still counts as spotted at the exact expiry
        // millisecond.
        if (now > expiryTime) {
            // Expired, remove from map
            spottedNPCs.remove(entityId);
            return false;
        }
        return true;
    }

}
