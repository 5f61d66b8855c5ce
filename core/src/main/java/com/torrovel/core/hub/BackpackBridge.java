/*
 * Reaches the Backpack store and settings classes by reflection, looking them up by name and
 * caching their methods on first use. isAvailable resolves both classes and all eight method
 * handles in one synchronized pass and stores the outcome in a volatile flag, so a failed probe is
 * never retried. Every other method calls isAvailable first and, when it is false or the
 * reflective call throws, falls back to a default: an empty inventory, one tab, zero rows, an
 * empty map, or doing nothing. The two setters call the settings save method right after each
 * change.
 */
package com.torrovel.core.hub;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1263;
import net.minecraft.class_1277;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Soft bridge to Torrovel-Backpack. When Backpack is not on the runtime classpath every
 * method no-ops / returns empty or default values.
 *
 * <p>Bound via reflection so Core works without the Backpack jar installed.
 */
public final class BackpackBridge {
    private BackpackBridge() {}

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE-HUB");
    private static final String STORE_CLASS = "com.torrovel.backpack.BackpackStore";
    private static final String SETTINGS_CLASS = "com.torrovel.backpack.BackpackPlayerSettings";

    /**
     * Null until the first isAvailable call, then fixed at true or false for the life of the
     * class.
     */
    private static volatile Boolean available;

    /**
     * Written only inside the synchronized block before available is set to true, so a caller that
     * reads true from the volatile flag also sees these handles.
     */
    private static volatile Method storeGetTabInventory;
    private static volatile Method settingsTabCount;
    private static volatile Method settingsRowsForTab;
    private static volatile Method settingsAllTabNames;
    private static volatile Method settingsAllTabEmojis;
    private static volatile Method settingsSetTabName;
    private static volatile Method settingsSetTabEmoji;
    private static volatile Method settingsSaveNow;

    public static boolean isAvailable() {
        Boolean cached = available;
        // Fast path: once probed, the cached result is returned without taking the lock.
        if (cached != null) return cached;
        synchronized (BackpackBridge.class) {
            // Checked again under the lock so two threads racing on the first call resolve the
            // classes only once.
            if (available != null) return available;
            try {
                Class<?> store = Class.forName(STORE_CLASS);
                Class<?> settings = Class.forName(SETTINGS_CLASS);
                // Every handle is later invoked with a null receiver, so only public static
                // methods with these exact parameter types work; a missing or mismatched one
                // throws here and marks the bridge absent.
                storeGetTabInventory = store.getMethod("getTabVisibleInventory", UUID.class, int.class, int.class);
                settingsTabCount = settings.getMethod("tabCount", UUID.class);
                settingsRowsForTab = settings.getMethod("rowsForTab", UUID.class, int.class);
                settingsAllTabNames = settings.getMethod("allTabNames", UUID.class);
                settingsAllTabEmojis = settings.getMethod("allTabEmojis", UUID.class);
                settingsSetTabName = settings.getMethod("setTabName", UUID.class, int.class, String.class);
                settingsSetTabEmoji = settings.getMethod("setTabEmoji", UUID.class, int.class, int.class);
                settingsSaveNow = settings.getMethod("saveNow");
                available = true;
                LOG.info("Torrovel-Backpack detected \u2014 hub backpack section will use live tabs");
            } catch (Throwable t) {
                // If a later getMethod fails, the handles already assigned stay set but are never
                // used, since every caller checks available first.
                available = false;
                LOG.info("Torrovel-Backpack not present \u2014 hub backpack section will be empty (0 rows)");
            }
            return available;
        }
    }

    /** Returns the visible-slots inventory for one tab of the player's Backpack. When the
     *  bridge is absent (or the call fails) returns an empty inventory with
     *  {@code exposedSize} slots (negative sizes are clamped to 0). */
    public static class_1263 getTabVisibleInventory(java.util.UUID ownerUuid, int tab, int exposedSize) {
        if (!isAvailable()) {
            // Clamped so a negative size yields a zero-slot inventory; for example exposedSize -3
            // gives 0 slots.
            return new class_1277(Math.max(0, exposedSize));
        }
        try {
            return (class_1263) storeGetTabInventory.invoke(null, ownerUuid, tab, exposedSize);
        } catch (Throwable t) {
            LOG.warn("BackpackBridge.getTabVisibleInventory failed", t);
            return new class_1277(Math.max(0, exposedSize));
        }
    }

    public static int tabCount(java.util.UUID ownerUuid) {
        if (!isAvailable()) return 1;
        // The cast unboxes the returned Integer; a null or non-Integer result throws and is
        // caught, giving 1.
        try { return (int) settingsTabCount.invoke(null, ownerUuid); } catch (Throwable t) { return 1; }
    }

    public static int rowsForTab(java.util.UUID ownerUuid, int tab) {
        if (!isAvailable()) return 0;
        try { return (int) settingsRowsForTab.invoke(null, ownerUuid, tab); } catch (Throwable t) { return 0; }
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, String> allTabNames(java.util.UUID ownerUuid) {
        if (!isAvailable()) return Map.of();
        try { return (Map<Integer, String>) settingsAllTabNames.invoke(null, ownerUuid); } catch (Throwable t) { return Map.of(); }
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, Integer> allTabEmojis(java.util.UUID ownerUuid) {
        if (!isAvailable()) return Map.of();
        try { return (Map<Integer, Integer>) settingsAllTabEmojis.invoke(null, ownerUuid); } catch (Throwable t) { return Map.of(); }
    }

    public static void setTabName(java.util.UUID ownerUuid, int tab, String name) {
        if (!isAvailable()) return;
        try {
            settingsSetTabName.invoke(null, ownerUuid, tab, name);
            // Saving runs only if the setter call did not throw; a failure in either is logged and
            // swallowed.
            settingsSaveNow.invoke(null);
        } catch (Throwable t) {
            LOG.warn("BackpackBridge.setTabName failed", t);
        }
    }

    public static void setTabEmoji(java.util.UUID ownerUuid, int tab, int emojiIndex) {
        if (!isAvailable()) return;
        try {
            settingsSetTabEmoji.invoke(null, ownerUuid, tab, emojiIndex);
            settingsSaveNow.invoke(null);
        } catch (Throwable t) {
            LOG.warn("BackpackBridge.setTabEmoji failed", t);
        }
    }
}
