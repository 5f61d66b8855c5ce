/*
 * Holds on the client the latest research snapshot the server pushed, in static volatile fields.
 * registerClient must run once to install the receiver that fills them. Until the first payload
 * arrives, and after clear, every getter returns its default and isAvailable is false.
 */
package com.torrovel.core.wilds;

import com.torrovel.core.wilds.payloads.SyncResearchPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side cache for the most recent research snapshot received from the server.
 */
@Environment(EnvType.CLIENT)
public final class ResearchClientCache {

    private ResearchClientCache() {}

    /**
     * The receiver sets this last. A reader that sees true also sees the field values written
     * before it, although a later update can still change the fields between two separate getter
     * calls.
     */
    private static volatile boolean available = false;
    private static volatile int streakCount = 0;
    private static volatile String streakSpecies = "";
    private static volatile boolean shinyCharm = false;
    private static volatile boolean ivCharm = false;
    private static volatile boolean hiddenAbilityCharm = false;

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(SyncResearchPayload.ID,
                (payload, ctx) -> {
                    streakCount = payload.streakCount();
                    // A null species is stored as an empty string, so callers never get null from
                    // getStreakSpecies.
                    streakSpecies = payload.streakSpecies() == null ? "" : payload.streakSpecies();
                    shinyCharm = payload.shinyCharm();
                    ivCharm = payload.ivCharm();
                    hiddenAbilityCharm = payload.hiddenAbilityCharm();
                    available = true;
                });
    }

    public static boolean isAvailable() {
        return available;
    }

    public static int getStreakCount() {
        return streakCount;
    }

    public static String getStreakSpecies() {
        return streakSpecies;
    }

    public static boolean hasShinyCharm() {
        return shinyCharm;
    }

    public static boolean hasIvCharm() {
        return ivCharm;
    }

    public static boolean hasHiddenAbilityCharm() {
        return hiddenAbilityCharm;
    }

    /**
     * Returns every field to its initial value, so isAvailable stays false until the next payload
     * arrives.
     */
    public static void clear() {
        available = false;
        streakCount = 0;
        streakSpecies = "";
        shinyCharm = false;
        ivCharm = false;
        hiddenAbilityCharm = false;
    }
}
