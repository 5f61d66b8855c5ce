package com.torrovel.core.catchcap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft-dependency bridge to Torrovel-CatchCap.
 *
 * <p><b>Pattern:</b> reflection-based soft dep. If CatchCap is absent — or if the
 * API doesn't match — every accessor falls back to a default value and callers
 * fail soft.
 */
public final class CatchCapBridge {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    // Reflection cache — resolved once on first call.
    private static boolean checked = false;
    private static boolean available = false;
    private static Method getLevelCap;
    private static Method getTotalXp;
    private static Method getXpToNextLevel;
    private static Method getConfig;
    private static Field configNormalThreshold;
    private static Field configImpossibleThreshold;

    // Event bus (v1.8.0+). Wrapped separately so < 1.8.0 CatchCap still gets the
    // accessor half of the bridge (chip only updates on join).
    private static Method subscribeLevelChanged;
    private static Method eventPlayerUuid;
    private static Method eventOldLevel;
    private static Method eventNewLevel;
    private static Method eventTotalXp;
    private static Method eventXpToNext;
    private static boolean eventBusAvailable = false;

    // Per-level progress accessors, resolved on their own like the event bus.
    private static Method getXpInCurrentLevel;
    private static Method getSpanForCurrentLevel;
    private static boolean levelProgressAvailable = false;

    /**
     * Mirror of {@code com.torrovel.catchcap.CatchCapEvents.TrainerLevelChanged}
     * — Core doesn't depend on CatchCap directly, so the shape is re-declared
     * here and filled in by reflection.
     */
    public record LevelChange(UUID playerUuid, int oldLevel, int newLevel, long totalXp, long xpToNext) {}

    private CatchCapBridge() {}

    /**
     * Resolves every reflective handle once. Because every public method enters this synchronized
     * method first, callers also see the plain static fields it writes.
     */
    private static synchronized void init() {
        if (checked) return;
        // Set before trying, so a failed lookup is never retried and the flags stay false for the
        // life of the class.
        checked = true;
        try {
            Class<?> apiClass = Class.forName("com.torrovel.catchcap.TorrovelCatchCap");
            getLevelCap      = apiClass.getMethod("getLevelCap", class_3222.class);
            getTotalXp       = apiClass.getMethod("getTotalXp", class_3222.class);
            getXpToNextLevel = apiClass.getMethod("getXpToNextLevel", class_3222.class);
            getConfig        = apiClass.getMethod("getConfig");

            Class<?> configClass = Class.forName("com.torrovel.catchcap.CatchCapConfig");
            configNormalThreshold     = configClass.getField("normalThreshold");
            configImpossibleThreshold = configClass.getField("impossibleThreshold");

            // Reached only when all four methods and both config fields resolve.
            available = true;
            LOG.info("Torrovel-CatchCap integration loaded (trainer-level chip)");

            // Try the event-bus surface separately. Failures here are
            // non-fatal — the accessor methods above keep working.
            try {
                Class<?> eventsClass = Class.forName("com.torrovel.catchcap.CatchCapEvents");
                subscribeLevelChanged = eventsClass.getMethod("subscribeLevelChanged", Consumer.class);
                Class<?> eventClass = Class.forName("com.torrovel.catchcap.CatchCapEvents$TrainerLevelChanged");
                eventPlayerUuid = eventClass.getMethod("playerUuid");
                eventOldLevel   = eventClass.getMethod("oldLevel");
                eventNewLevel   = eventClass.getMethod("newLevel");
                eventTotalXp    = eventClass.getMethod("totalXp");
                eventXpToNext   = eventClass.getMethod("xpToNext");
                eventBusAvailable = true;
                LOG.info("Torrovel-CatchCap event bus available — live trainer-level sync enabled");
            } catch (ClassNotFoundException e) {
                LOG.info("Torrovel-CatchCap < 1.8.0 — trainer-level chip will only sync on join (no live updates)");
            } catch (Exception e) {
                LOG.warn("Failed to wire Torrovel-CatchCap event bus: {}", e.getMessage());
            }
            try {
                getXpInCurrentLevel    = apiClass.getMethod("getXpInCurrentLevel", class_3222.class);
                getSpanForCurrentLevel = apiClass.getMethod("getSpanForCurrentLevel", class_3222.class);
                levelProgressAvailable = true;
            } catch (Exception e) {
                LOG.info("Torrovel-CatchCap has no level-progress accessors — XP bar shows totals only");
            }
        } catch (ClassNotFoundException e) {
            LOG.debug("Torrovel-CatchCap not installed — trainer-level chip disabled");
        } catch (Exception e) {
            LOG.warn("Failed to initialize Torrovel-CatchCap integration: {}", e.getMessage());
        }
    }

    /** Returns true once Torrovel-CatchCap has been loaded successfully. */
    public static boolean isAvailable() {
        init();
        return available;
    }

    /**
     * Returns true when CatchCap's event bus surface is present and wired.
     */
    public static boolean hasEventBus() {
        init();
        return eventBusAvailable;
    }

    /**
     * Subscribe to trainer-level change events. Returns silently when
     * CatchCap is missing or has no event bus.
     */
    public static void onLevelChanged(Consumer<LevelChange> listener) {
        if (!hasEventBus()) return;
        try {
            // Core cannot name CatchCap's record type, so the listener is wrapped and each field
            // is read by reflection. A failed read drops only that one event.
            Consumer<Object> adapter = raw -> {
                try {
                    UUID uuid    = (UUID) eventPlayerUuid.invoke(raw);
                    // These are unboxing casts. A different return type throws and lands in the
                    // catch below.
                    int oldLevel = (Integer) eventOldLevel.invoke(raw);
                    int newLevel = (Integer) eventNewLevel.invoke(raw);
                    long totalXp = (Long) eventTotalXp.invoke(raw);
                    long xpToNext= (Long) eventXpToNext.invoke(raw);
                    listener.accept(new LevelChange(uuid, oldLevel, newLevel, totalXp, xpToNext));
                } catch (Exception ex) {
                    LOG.warn("Failed to read CatchCap event record: {}", ex.getMessage());
                }
            };
            // The subscribe method is static, hence the null receiver.
            subscribeLevelChanged.invoke(null, adapter);
        } catch (Exception e) {
            LOG.warn("Failed to subscribe to CatchCap event bus: {}", e.getMessage());
        }
    }

    /** Current trainer level cap for the player, or 0 when unavailable. */
    public static int levelCap(class_3222 player) {
        if (!isAvailable()) return 0;
        try {
            // Invoked with a null receiver, so the API method must be static. Any failure,
            // including a null result on unboxing, returns 0.
            return (Integer) getLevelCap.invoke(null, player);
        } catch (Exception e) {
            LOG.warn("Reflection call to TorrovelCatchCap.getLevelCap failed: {}", e.getMessage());
            return 0;
        }
    }

    /** Cumulative experience the player has earned, or 0 when unavailable. */
    public static long totalXp(class_3222 player) {
        if (!isAvailable()) return 0L;
        try {
            return (Long) getTotalXp.invoke(null, player);
        } catch (Exception e) {
            LOG.warn("Reflection call to TorrovelCatchCap.getTotalXp failed: {}", e.getMessage());
            return 0L;
        }
    }

    /** XP remaining to next trainer level, or 0 when unavailable. */
    public static long xpToNextLevel(class_3222 player) {
        if (!isAvailable()) return 0L;
        try {
            return (Long) getXpToNextLevel.invoke(null, player);
        } catch (Exception e) {
            LOG.warn("Reflection call to TorrovelCatchCap.getXpToNextLevel failed: {}", e.getMessage());
            return 0L;
        }
    }

    /** Returns true when CatchCap's per-level progress accessors are present. */
    public static boolean hasLevelProgressApi() {
        init();
        return levelProgressAvailable;
    }

    /** XP earned within the player's current trainer level, or 0 when unavailable. */
    public static long xpInCurrentLevel(class_3222 player) {
        if (!hasLevelProgressApi()) return 0L;
        try {
            return (Long) getXpInCurrentLevel.invoke(null, player);
        } catch (Exception e) {
            LOG.warn("Reflection call to TorrovelCatchCap.getXpInCurrentLevel failed: {}", e.getMessage());
            return 0L;
        }
    }

    /** XP span of the player's current trainer level, or 0 when unavailable. */
    public static long spanForCurrentLevel(class_3222 player) {
        if (!hasLevelProgressApi()) return 0L;
        try {
            return (Long) getSpanForCurrentLevel.invoke(null, player);
        } catch (Exception e) {
            LOG.warn("Reflection call to TorrovelCatchCap.getSpanForCurrentLevel failed: {}", e.getMessage());
            return 0L;
        }
    }

    /**
     * Configured catch level cap for a Normal-rarity Pokemon. Falls back to
     * a fixed value when CatchCap isn't loaded.
     */
    public static int normalThreshold() {
        // Fixed fallback when CatchCap is absent. The same value is returned if the read fails.
        if (!isAvailable()) return 5;  // fallback
        try {
            // The config object is fetched on every call, not cached.
            return configNormalThreshold.getInt(getConfig.invoke(null));
        } catch (Exception e) { return 5; }
    }

    /** Configured catch level cap for an Impossible-rarity Pokemon. */
    public static int impossibleThreshold() {
        // Same fallback rule as normalThreshold.
        if (!isAvailable()) return 10;  // fallback
        try {
            return configImpossibleThreshold.getInt(getConfig.invoke(null));
        } catch (Exception e) { return 10; }
    }
}
