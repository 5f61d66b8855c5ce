/*
 * Holds the local player's Trainer Level and level-progress values, written by two network
 * receivers and read through static getters by UI code such as the inventory stat bar.
 * registerClient installs both receivers. The first fills level, XP and catch thresholds, then
 * sets available. The second fills the progress values and sets progressDataReceived. The catch
 * bounds are derived by adding the thresholds to the level, and clear resets the received values
 * and both flags.
 */
package com.torrovel.core.catchcap;

import com.torrovel.core.catchcap.payloads.SyncTrainerLevelExtPayload;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client-side cache of the local player's Trainer Level, updated by the
 * server's {@link SyncTrainerLevelPayload} and {@link SyncTrainerLevelExtPayload}.
 */
@Environment(EnvType.CLIENT)
public final class TrainerLevelClientCache {

    private TrainerLevelClientCache() {}

    /**
     * Every field is volatile so values written by a receiver are visible to readers; each getter
     * reads its field on its own, with no snapshot across fields.
     */
    private static volatile boolean available = false;
    private static volatile int level = 0;
    private static volatile long totalXp = 0L;
    private static volatile long xpToNext = 0L;
    /**
     * Defaults apply until the first SyncTrainerLevelPayload arrives; at level 0 they give
     * normalCatchMax 5 and impossibleCatchMin 11.
     */
    private static volatile int normalThreshold = 5;
    private static volatile int impossibleThreshold = 10;

    private static volatile boolean progressDataReceived = false;
    private static volatile long xpInCurrentLevel = 0L;
    private static volatile long spanCurrentLevel = 0L;

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(
                SyncTrainerLevelPayload.ID,
                (payload, context) -> {
                    level = payload.level();
                    totalXp = payload.totalXp();
                    xpToNext = payload.xpToNext();
                    normalThreshold = payload.normalThreshold();
                    impossibleThreshold = payload.impossibleThreshold();
                    // available is set only after every other field from the payload has been
                    // written.
                    available = true;
                }
        );
        ClientPlayNetworking.registerGlobalReceiver(
                SyncTrainerLevelExtPayload.ID,
                (payload, context) -> {
                    xpInCurrentLevel = payload.xpInCurrentLevel();
                    spanCurrentLevel = payload.spanCurrentLevel();
                    // Progress values arrive separately from the level payload, so hasProgressData
                    // can be true or false regardless of isAvailable.
                    progressDataReceived = true;
                }
        );
    }

    public static boolean isAvailable() { return available; }
    public static int getLevel() { return level; }
    public static long getTotalXp() { return totalXp; }
    public static long getXpToNext() { return xpToNext; }
    public static int getNormalThreshold() { return normalThreshold; }
    public static int getImpossibleThreshold() { return impossibleThreshold; }

    public static boolean hasProgressData() { return progressDataReceived; }
    public static long getXpInCurrentLevel() { return xpInCurrentLevel; }
    public static long getSpanCurrentLevel() { return spanCurrentLevel; }

    /**
     * Fraction of the way through the current level (0.0 &rarr; 1.0).
     * Returns 0 until the ext payload arrives. Returns 1.0 when the level span is not positive.
     */
    public static float getProgress() {
        // Before the progress payload arrives this returns 0. Otherwise, 30 XP into a span of 120
        // gives 0.25, and ratios outside 0..1 are clamped.
        if (!progressDataReceived) return 0f;
        if (spanCurrentLevel <= 0L) return 1f;
        float p = (float) xpInCurrentLevel / (float) spanCurrentLevel;
        if (p < 0f) return 0f;
        if (p > 1f) return 1f;
        return p;
    }

    /** Highest catchable level in the "normal" band at the current player level. */
    public static int normalCatchMax() {
        return level + normalThreshold;
    }

    /** Lowest wild level that requires Master Ball. */
    public static int impossibleCatchMin() {
        // The +1 makes this the first level above level + impossibleThreshold: level 14 with
        // threshold 10 gives 25.
        return level + impossibleThreshold + 1;
    }

    /**
     * Resets the received values and both flags; normalThreshold and impossibleThreshold keep
     * their last values.
     */
    public static void clear() {
        available = false;
        level = 0;
        totalXp = 0L;
        xpToNext = 0L;
        progressDataReceived = false;
        xpInCurrentLevel = 0L;
        spanCurrentLevel = 0L;
    }
}
