/*
 * Client side of the fly feature's networking: register() installs receivers for three server
 * payloads and a disconnect hook, and the request and send methods push player actions to the
 * server. Both sync receivers decode a JSON string with Gson into a FlyDataPayload tree and store
 * it in the shared cachedPayload, which getCachedPayload exposes and the disconnect hook clears.
 * The full sync may bring up a FlyMapScreen, while the data-only sync only refreshes one already
 * shown. Every outgoing message is skipped silently when canSend rejects its ID.
 */
package com.torrovel.core.fly;

import com.torrovel.core.fly.payloads.FlyAnimationPayload;
import com.torrovel.core.fly.payloads.FlyToBasePayload;
import com.torrovel.core.fly.payloads.FlyToPlayerPayload;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataOnlyPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataOnlyPayload;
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
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Latest decoded fly data, null before the first sync and after a disconnect; volatile so a
     * read through getCachedPayload sees the most recent assignment made by the queued tasks.
     */
    private static volatile FlyDataPayload cachedPayload;

    public static void register() {
        LOGGER.info("Registering client network handlers...");

        // Full sync: the JSON string is taken from the payload first, then parsing and screen work
        // are queued through execute instead of running inside the receiver callback.
        ClientPlayNetworking.registerGlobalReceiver(SyncFlyDataPayload.ID, (payload, context) -> {
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    // The cache is replaced before the animation check, so data arriving
                    // mid-animation is kept even though no screen is touched; if fromJson throws,
                    // the old cache survives because the assignment never happens.
                    cachedPayload = GSON.fromJson(json, FlyDataPayload.class);
                    if (FlyAnimationHandler.isAnimating()) return;
                    class_310 client = class_310.method_1551();
                    class_437 currentScreen = client.field_1755;
                    // An open FlyMapScreen is refreshed in place; any other screen, or none, is
                    // replaced by a new FlyMapScreen passed to method_1507.
                    if (currentScreen instanceof FlyMapScreen screen) {
                        screen.updateData(cachedPayload);
                    } else {
                        client.method_1507(new FlyMapScreen());
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to parse fly data", e);
                }
            });
        });

        // Starts the animation with the server's warp name and tick duration; while it runs, full
        // syncs only update the cache.
        ClientPlayNetworking.registerGlobalReceiver(FlyAnimationPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                FlyAnimationHandler.startAnimation(payload.warpName(), payload.durationTicks());
            });
        });

        // Data-only sync: the same decode-and-cache path, but with no animation check because it
        // never changes which screen is shown.
        ClientPlayNetworking.registerGlobalReceiver(SyncFlyDataOnlyPayload.ID, (payload, context) -> {
            String json = payload.json();
            context.client().execute(() -> {
                try {
                    cachedPayload = GSON.fromJson(json, FlyDataPayload.class);
                    // Only update the open FlyMapScreen in-place — never open a new one.
                    class_437 currentScreen = class_310.method_1551().field_1755;
                    if (currentScreen instanceof FlyMapScreen screen) {
                        screen.updateData(cachedPayload);
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to parse fly data (data-only sync)", e);
                }
            });
        });

        // Clearing here stops data from one server from being returned by getCachedPayload after
        // joining another.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            cachedPayload = null;
        });

        LOGGER.info("Client network handlers registered!");
    }

    /**
     * The reply arrives through the SyncFlyDataPayload receiver and may open the map.
     */
    public static void requestFlyData() {
        if (ClientPlayNetworking.canSend(RequestFlyDataPayload.ID)) {
            ClientPlayNetworking.send(new RequestFlyDataPayload());
        }
    }

    /** Silent data-only refresh — updates the map without opening it. */
    public static void requestFlyDataOnly() {
        if (ClientPlayNetworking.canSend(RequestFlyDataOnlyPayload.ID)) {
            ClientPlayNetworking.send(new RequestFlyDataOnlyPayload());
        }
    }

    /**
     * Each send method wraps its argument in the matching payload only when canSend allows it;
     * otherwise the call does nothing and reports nothing.
     */
    public static void sendFlyToWarp(String warpId) {
        if (ClientPlayNetworking.canSend(FlyToWarpPayload.ID)) {
            ClientPlayNetworking.send(new FlyToWarpPayload(warpId));
        }
    }

    public static void sendFlyToPlayer(String targetName) {
        if (ClientPlayNetworking.canSend(FlyToPlayerPayload.ID)) {
            ClientPlayNetworking.send(new FlyToPlayerPayload(targetName));
        }
    }

    public static void sendFlyToBase(String baseId) {
        if (ClientPlayNetworking.canSend(FlyToBasePayload.ID)) {
            ClientPlayNetworking.send(new FlyToBasePayload(baseId));
        }
    }

    public static void sendToggleMapVisibility() {
        if (ClientPlayNetworking.canSend(ToggleMapVisibilityPayload.ID)) {
            ClientPlayNetworking.send(new ToggleMapVisibilityPayload());
        }
    }

    /**
     * Can return null, so callers must handle the state before the first sync and after a
     * disconnect.
     */
    public static FlyDataPayload getCachedPayload() {
        return cachedPayload;
    }

    /**
     * Gson target for the sync JSON; fields are matched by name, and keys absent from the JSON
     * keep these initializer defaults, so lists start empty rather than null.
     */
    @Environment(EnvType.CLIENT)
    public static class FlyDataPayload {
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
        public double worldMinX = 0, worldMinZ = 0, worldMaxX = 0, worldMaxZ = 0;
        public boolean unlocked = false;
    }

    @Environment(EnvType.CLIENT)
    public static class WarpData {
        public String id = "";
        public String displayName = "";
        public String region = "";
        public double teleportX = 0, teleportZ = 0;
        public int mapOffsetX = 0, mapOffsetZ = 0;
        public boolean unlocked = false;
        public long cooldownRemaining = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class PlayerData {
        public String name = "";
        public String region = "";
        public double x = 0, z = 0;
        public String uuid = "";
    }

    @Environment(EnvType.CLIENT)
    public static class BaseData {
        public String id = "";
        public String region = "";
        public double teleportX = 0, teleportZ = 0;
        public long cooldownRemaining = 0;
    }
}
