/*
 * Links the client to the server's fly feature over the torrovel-fly payload channels. register()
 * adds two receivers and a disconnect hook. Sync data arrives as a JSON string, which Gson parses
 * into FlyDataPayload and its nested lists. The result is stored in the shared static
 * cachedPayload and then pushed into an open FlyMapScreen or used to open one, unless
 * FlyAnimationHandler reports an animation in progress. Animation messages start the
 * FlyAnimationHandler overlay, and disconnecting resets the cache to null. The send methods go the
 * other way, each wrapping its argument in a payload record.
 */
package com.torrovel.core.fly;

import com.torrovel.core.fly.payloads.FlyAnimationPayload;
import com.torrovel.core.fly.payloads.FlyToBasePayload;
import com.torrovel.core.fly.payloads.FlyToPlayerPayload;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataPayload;
import com.torrovel.core.fly.payloads.ToggleMapVisibilityPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class FlyClientNetworking {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-FLY");
    /**
     * Default Gson settings: JSON keys are matched to the public field names of FlyDataPayload and
     * its nested classes. A key missing from the JSON leaves the field at its initializer, because
     * these classes have no-argument constructors.
     */
    private static final Gson GSON = new GsonBuilder().create();

    // Cached fly data - updated when SyncFlyDataPayload arrives
    private static volatile FlyDataPayload cachedPayload = null;

    /** Represents the data from the server to render the fly map. */
    @Environment(EnvType.CLIENT)
    public static class FlyDataPayload {
        /**
         * flyUnlocked has no initializer, so it stays false when the server omits it. Every other
         * field here has an explicit default, so an omitted key still leaves a non-null list or
         * string.
         */
        public boolean flyUnlocked;
        public String flyLockedMessage = "";
        public List<RegionData> regions = new ArrayList<>();
        public List<WarpData> warps = new ArrayList<>();
        public List<PlayerData> players = new ArrayList<>();
        public List<BaseData> bases = new ArrayList<>();
        public long playerTpCooldownRemaining = 0;
        public boolean showPlayerHeadsOnMap = true;
        public boolean hiddenFromMap = false;
        public List<AlwaysAllowedWarp> alwaysAllowedWarps = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class AlwaysAllowedWarp {
        public String id = "";
        public String displayName = "";
        public long cooldownRemaining = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class RegionData {
        public String id = "";
        public String displayName = "";
        public String mapTexture = "";
        public double worldMinX = 0;
        public double worldMinZ = 0;
        public double worldMaxX = 0;
        public double worldMaxZ = 0;
        public boolean unlocked = false;
    }

    @Environment(EnvType.CLIENT)
    public static class WarpData {
        public String id = "";
        public String displayName = "";
        public String region = "";
        public double teleportX = 0;
        public double teleportZ = 0;
        /**
         * The map offsets are int while the teleport coordinates are double. Gson rejects a
         * fractional JSON number for an int field, and that fails the whole sync in the receiver's
         * catch block.
         */
        public int mapOffsetX = 0;
        public int mapOffsetZ = 0;
        public boolean unlocked = false;
        public long cooldownRemaining = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class PlayerData {
        public String name = "";
        public String region = "";
        public double x = 0;
        public double z = 0;
        public String uuid = "";
    }

    @Environment(EnvType.CLIENT)
    public static class BaseData {
        public String id = "";
        public String region = "";
        public double teleportX = 0;
        public double teleportZ = 0;
        public long cooldownRemaining = 0;
    }

    /** Register client-side networking handlers. */
    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Handle incoming fly data from server
        ClientPlayNetworking.registerGlobalReceiver(SyncFlyDataPayload.ID, (payload, context) -> {
            // Only the JSON string is taken from the payload here. Parsing and all screen work
            // happen inside the task passed to execute, so their failures are caught and logged
            // there.
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    // The cache is replaced before the animation check, so data arriving during an
                    // animation is still kept. If fromJson throws, this assignment never happens
                    // and the previous cache survives.
                    cachedPayload = GSON.fromJson(json, FlyDataPayload.class);
                    class_310 client = class_310.method_1551();

                    // If animation is in progress, update data silently but don't open screen
                    if (FlyAnimationHandler.isAnimating()) {
                        // Data cached for when screen reopens
                        return;
                    }

                    // Update the open map screen, or open it when fly data arrives
                    class_437 currentScreen = client.field_1755;
                    // An open FlyMapScreen is refreshed in place. Any other screen, or none, is
                    // replaced through method_1507 with a new FlyMapScreen, so each sync outside
                    // an animation leads to the map being shown or updated.
                    if (currentScreen instanceof FlyMapScreen flyScreen) {
                        flyScreen.updateData(cachedPayload);
                    } else {
                        client.method_1507(new FlyMapScreen());
                    }
                } catch (Exception e) {
                    // Any exception, from Gson or from the screen calls, is logged and dropped. If
                    // it came after the assignment above, the cache already holds the new data.
                    LOGGER.error("Failed to parse fly data", e);
                }
            });
        });

        // Handle fly animation trigger
        ClientPlayNetworking.registerGlobalReceiver(FlyAnimationPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // warpId is not used here. startAnimation ignores a duration of zero or less and
                // caps it at 600 ticks, so a request for 1200 ticks runs 30 seconds.
                FlyAnimationHandler.startAnimation(payload.warpName(), payload.durationTicks());
            });
        });

        // Clear cached data on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Only the cache is cleared and any open screen is left alone. getCachedPayload
            // returns null until the next sync.
            cachedPayload = null;
        });

        LOGGER.info("Client network handlers registered!");
    }

    /** Request fly data from the server. */
    public static void requestFlyData() {
        // canSend is false when the server has not registered this channel. The request is then
        // dropped with no log or feedback, and the send methods below follow the same pattern.
        if (ClientPlayNetworking.canSend(RequestFlyDataPayload.ID)) {
            ClientPlayNetworking.send(new RequestFlyDataPayload());
        }
    }

    /** Send a fly to warp request to the server. */
    public static void sendFlyToWarp(String warpId) {
        if (ClientPlayNetworking.canSend(FlyToWarpPayload.ID)) {
            ClientPlayNetworking.send(new FlyToWarpPayload(warpId));
        }
    }

    /** Send a fly to player request to the server. */
    public static void sendFlyToPlayer(String targetName) {
        if (ClientPlayNetworking.canSend(FlyToPlayerPayload.ID)) {
            ClientPlayNetworking.send(new FlyToPlayerPayload(targetName));
        }
    }

    /** Send a fly to base request to the server. */
    public static void sendFlyToBase(String baseId) {
        if (ClientPlayNetworking.canSend(FlyToBasePayload.ID)) {
            ClientPlayNetworking.send(new FlyToBasePayload(baseId));
        }
    }

    /** Ask the server to toggle this player's visibility on the map. */
    public static void sendToggleMapVisibility() {
        if (ClientPlayNetworking.canSend(ToggleMapVisibilityPayload.ID)) {
            ClientPlayNetworking.send(new ToggleMapVisibilityPayload());
        }
    }

    /** Get the cached fly data payload. */
    public static FlyDataPayload getCachedPayload() {
        // Null before the first successful sync and after a disconnect, so callers must check for
        // it.
        return cachedPayload;
    }
}
