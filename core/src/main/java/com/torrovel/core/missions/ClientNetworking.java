/*
 * Receives mission data, claim results and open-screen packets from the server, and sends mission,
 * claim and streak-reward requests back. Incoming mission JSON is parsed on the client thread into
 * a static cache, which is then pushed into a MissionsScreen if one is showing. A screen opened
 * later reads the same cache through getCachedPayload. The receivers exist only after register has
 * run, and a disconnect empties the cache so data from one server never appears on the next.
 */
package com.torrovel.core.missions;

import com.torrovel.core.missions.payloads.ClaimMissionPayload;
import com.torrovel.core.missions.payloads.ClaimResultPayload;
import com.torrovel.core.missions.payloads.ClaimStreakRewardPayload;
import com.torrovel.core.missions.payloads.MissionsDataPayload;
import com.torrovel.core.missions.payloads.OpenGuiPayload;
import com.torrovel.core.missions.payloads.RequestDataPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side networking handler.
 * 
 * Handles incoming packets from server and sends requests to server.
 */
@Environment(EnvType.CLIENT)
public class ClientNetworking {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-MISSIONS");
    /**
     * A plain Gson fills the nested classes' public fields by name. A field missing from the JSON
     * keeps its Java default, or the initial empty list for missions, while an explicit JSON null
     * still leaves it null.
     */
    private static final Gson GSON = new GsonBuilder().create();

    // Cache the latest payload
    private static volatile MissionsPayload cachedPayload = null;

    /**
     * Register all client-side packet handlers.
     */
    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Handle opening GUI command
        ClientPlayNetworking.registerGlobalReceiver(OpenGuiPayload.ID, (payload, context) -> {
            LOGGER.debug("Received OpenGui packet");
            // Opening the screen is deferred with execute so it runs on the client's own thread
            // rather than inside the receiver callback.
            context.client().execute(() -> {
                LOGGER.debug("Opening MissionsScreen from server command");
                class_310.method_1551().method_1507(new MissionsScreen());
            });
        });

        // Handle incoming missions data
        ClientPlayNetworking.registerGlobalReceiver(MissionsDataPayload.ID, (payload, context) -> {
            String json = payload.json();

            LOGGER.debug("Received missions data: {} chars", json.length());

            // Parsing, caching and refreshing run in one deferred task, so an open screen always
            // receives exactly the payload that was just cached.
            context.client().execute(() -> {
                try {
                    // Parse the JSON payload
                    cachedPayload = GSON.fromJson(json, MissionsPayload.class);
                    LOGGER.debug("Parsed payload successfully");

                    // If screen is open, refresh it
                    class_437 currentScreen = class_310.method_1551().field_1755;
                    // A screen that is not currently open gets nothing here; it picks up the cache
                    // when its own init runs.
                    if (currentScreen instanceof MissionsScreen screen) {
                        LOGGER.debug("Updating MissionsScreen with new data");
                        screen.updateData(cachedPayload);
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to parse missions data", e);
                }
            });
        });

        // Handle claim result
        ClientPlayNetworking.registerGlobalReceiver(ClaimResultPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // Show chat message
                if (!payload.success() && class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(
                            class_2561.method_43470("§c" + payload.message()), false);
                } else if (payload.success() && class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(
                            class_2561.method_43470("§a" + payload.message()), false);
                }
            });
        });

        // Clear cache on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // After a disconnect, a newly opened screen shows "Loading..." until fresh data
            // arrives.
            cachedPayload = null;
        });

        LOGGER.info("Client network handlers registered!");
    }

    /**
     * Request fresh mission data from the server.
     */
    public static void requestMissionsData() {
        // canSend is false when the server has not registered the channel. In that case this
        // method logs a warning, while the two claim methods below send nothing and stay silent.
        if (ClientPlayNetworking.canSend(RequestDataPayload.ID)) {
            LOGGER.debug("Requesting missions data from server");
            ClientPlayNetworking.send(new RequestDataPayload());
        } else {
            LOGGER.warn("Cannot send RequestDataPayload - not connected?");
        }
    }

    /**
     * Request to claim a specific mission.
     */
    public static void requestClaim(String missionId) {
        if (ClientPlayNetworking.canSend(ClaimMissionPayload.ID)) {
            LOGGER.debug("Requesting claim for: {}", missionId);
            // missionId comes from the id of the row's MissionData, as captured by the screen's
            // Claim button.
            ClientPlayNetworking.send(new ClaimMissionPayload(missionId));
        }
    }

    /**
     * Request to claim pending streak rewards for a category.
     */
    public static void requestClaimStreakReward(String category) {
        if (ClientPlayNetworking.canSend(ClaimStreakRewardPayload.ID)) {
            LOGGER.debug("Requesting streak reward claim for: {}", category);
            // category is the screen's tab key ("daily", "weekly" or "monthly"), which the server
            // must recognise as the category name.
            ClientPlayNetworking.send(new ClaimStreakRewardPayload(category));
        }
    }

    /**
     * Get the cached payload (may be null).
     */
    public static MissionsPayload getCachedPayload() {
        return cachedPayload;
    }

    // ==================== DATA CLASSES FOR JSON PARSING ====================

    @Environment(EnvType.CLIENT)
    public static class MissionsPayload {
        /**
         * Any of these can be null when absent from the JSON, and the screen then shows
         * "Loading..." for that tab.
         */
        public CategoryData daily;
        public CategoryData weekly;
        public CategoryData monthly;
    }

    @Environment(EnvType.CLIENT)
    public static class CategoryData {
        public String periodKey;
        public int streak;
        public int highestStreak;
        public int completedCount;
        public int requiredForStreak;
        public boolean streakEarned;
        /**
         * A value above zero makes the screen add a streak-reward claim button that shows this
         * number.
         */
        public int pendingStreakMilestone;
        /**
         * The value is shown as it arrives, with no parsing or formatting on the client.
         */
        public String resetIn;
        public List<MissionData> missions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class MissionData {
        public String id;
        public String name;
        public String description;
        public int progress;
        public int target;
        public boolean claimable;
    }
}
