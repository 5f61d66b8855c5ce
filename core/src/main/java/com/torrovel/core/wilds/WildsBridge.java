/*
 * Reaches an optional companion mod through reflection. On the first call, init looks up a static
 * manager getter, a per-UUID data getter and five public fields. snapshot then uses those handles
 * to copy one player's values into a plain record. A failed lookup leaves the bridge unavailable
 * for the rest of the process, but a failed read only makes that one snapshot null.
 */
package com.torrovel.core.wilds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft bridge to Torrovel-Wilds. All access goes through reflection so it stays an
 * optional dependency at runtime; if it isn't installed, this class quietly
 * reports {@link #isAvailable()} == false and the research chip is disabled.
 */
public final class WildsBridge {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    private WildsBridge() {}

    /**
     * Guarantees a single lookup attempt: init sets it before doing any work, so a failed lookup
     * is never retried.
     */
    private static boolean checked = false;
    private static boolean available = false;
    private static Method getResearchManager;
    private static Method getResearchData;
    private static java.lang.reflect.Field fStreakCount;
    private static java.lang.reflect.Field fStreakBaseSpecies;
    private static java.lang.reflect.Field fShinyCharm;
    private static java.lang.reflect.Field fIvCharm;
    private static java.lang.reflect.Field fHiddenAbilityCharm;

    /**
     * Synchronized so that concurrent first callers cannot both run the lookups.
     */
    private static synchronized void init() {
        if (checked) return;
        checked = true;
        try {
            Class<?> coreClass = Class.forName("com.torrovel.wilds.TorrovelWilds");
            getResearchManager = coreClass.getMethod("getResearchManager");
            Class<?> mgrClass = Class.forName("com.torrovel.wilds.research.ResearchManager");
            getResearchData = mgrClass.getMethod("getResearchData", UUID.class);
            // The $ names the nested ResearchData class.
            Class<?> dataClass = Class.forName("com.torrovel.wilds.research.ResearchManager$ResearchData");
            // getField finds only public fields, so a non-public field makes the lookup fail.
            fStreakCount = dataClass.getField("streakCount");
            fStreakBaseSpecies = dataClass.getField("streakBaseSpecies");
            fShinyCharm = dataClass.getField("shinyCharm");
            fIvCharm = dataClass.getField("ivCharm");
            fHiddenAbilityCharm = dataClass.getField("hiddenAbilityCharm");
            // Reached only after all seven lookups succeed. Any exception before this line leaves
            // the flag false.
            available = true;
            LOG.info("Torrovel-Wilds integration loaded (research streak chip)");
        } catch (ClassNotFoundException e) {
            LOG.debug("Torrovel-Wilds not installed — research chip disabled");
        } catch (Exception e) {
            LOG.warn("Failed to initialize Torrovel-Wilds integration: {}", e.getMessage());
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    public record Snapshot(int streakCount, String streakSpecies,
                           boolean shinyCharm, boolean ivCharm, boolean hiddenAbilityCharm) {}

    /** Returns the current streak snapshot for a player, or null if unavailable/no data. */
    public static Snapshot snapshot(UUID playerUuid) {
        // Calling isAvailable also runs the lazy init, so snapshot works without a separate setup
        // step.
        if (!isAvailable()) return null;
        try {
            // The invoke target is null because the manager getter is static.
            Object mgr = getResearchManager.invoke(null);
            if (mgr == null) return null;
            Object data = getResearchData.invoke(mgr, playerUuid);
            if (data == null) return null;
            // getInt and getBoolean throw if a field has an incompatible type. The catch below
            // turns that into a null snapshot.
            int streak = fStreakCount.getInt(data);
            Object speciesObj = fStreakBaseSpecies.get(data);
            // The species field is read as a plain Object and turned into text with toString,
            // whatever its declared type.
            String species = speciesObj == null ? "" : speciesObj.toString();
            boolean shiny = fShinyCharm.getBoolean(data);
            boolean iv = fIvCharm.getBoolean(data);
            boolean ha = fHiddenAbilityCharm.getBoolean(data);
            return new Snapshot(streak, species, shiny, iv, ha);
        } catch (Exception e) {
            LOG.warn("Failed to read Wilds research data: {}", e.getMessage());
            return null;
        }
    }
}
