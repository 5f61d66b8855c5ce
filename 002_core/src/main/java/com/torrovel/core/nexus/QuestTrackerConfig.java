package com.torrovel.core.nexus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/** HUD settings: enabled, auto-track, tracked IDs, position/scale. */
@Environment(EnvType.CLIENT)
public class QuestTrackerConfig {

    /**
     * Pretty printing keeps the file readable if edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("torrovel_quest_tracker.json");
    /**
     * load() replaces this object, so a reference kept from get() before load() still points at
     * the old settings.
     */
    private static volatile QuestTrackerConfig INSTANCE = new QuestTrackerConfig();

    //HUD toggle
    public boolean enabled = true;

    //auto-track newly started quest chains
    public boolean autoTrackNew = true;

    //chain IDs the player has toggled on
    public Set<String> trackedChainIds = ConcurrentHashMap.newKeySet();

    //HUD position as percentages (0.0 = left/top, 1.0 = right/bottom)
    public float hudX = 1.0f;       // default: right edge
    public float hudY = 0.8f;

    //HUD scale (0.5 - 2.0, default 1.0)
    public float hudScale = 1.0f;

    public static QuestTrackerConfig get() {
        return INSTANCE;
    }

    /** Toggle a chain's tracked state. */
    public void toggleTracking(String chainId) {
        // Toggling also writes the file, so every click is saved to disk.
        if (trackedChainIds.contains(chainId)) {
            trackedChainIds.remove(chainId);
        } else {
            trackedChainIds.add(chainId);
        }
        save();
    }

    /** Check if a chain is tracked. */
    public boolean isTracked(String chainId) {
        // the concurrent set rejects null lookups
        return chainId != null && trackedChainIds.contains(chainId);
    }

    public static void load() {
        try {
            // A missing file keeps the defaults and does not create the file. It is created on the
            // first save().
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                INSTANCE = GSON.fromJson(json, QuestTrackerConfig.class);
                if (INSTANCE == null) INSTANCE = new QuestTrackerConfig();
                //Gson deserialization: ensure collection exists and is thread-safe
                if (INSTANCE.trackedChainIds == null) {
                    // Gson fills Set fields with its own non-concurrent set, so the contents are
                    // copied into a concurrent one. A JSON file without the field gets an empty
                    // set.
                    INSTANCE.trackedChainIds = ConcurrentHashMap.newKeySet();
                } else {
                    // Convert whatever Gson gave us into a concurrent-safe set
                    Set<String> safe = ConcurrentHashMap.newKeySet();
                    safe.addAll(INSTANCE.trackedChainIds);
                    INSTANCE.trackedChainIds = safe;
                }
                // Clamp values
                INSTANCE.hudX = Math.max(0.0f, Math.min(1.0f, INSTANCE.hudX));
                INSTANCE.hudY = Math.max(0.0f, Math.min(1.0f, INSTANCE.hudY));
                // Hand-edited values are pulled back into range. For example, hudScale 3.0 becomes
                // 2.0 and hudX -0.2 becomes 0.0.
                INSTANCE.hudScale = Math.max(0.5f, Math.min(2.0f, INSTANCE.hudScale));

            }
        } catch (Exception e) {
            // Any read or parse failure falls back to defaults. The bad file is overwritten only
            // on the next save().
            INSTANCE = new QuestTrackerConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Write errors are swallowed, so changes then live only in memory until the next
            // successful save.
            Files.writeString(CONFIG_PATH, GSON.toJson(INSTANCE));
        } catch (IOException ignored) {
        }
    }
}
