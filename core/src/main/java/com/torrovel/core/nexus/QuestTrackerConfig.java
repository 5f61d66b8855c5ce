/*
 * Client-side quest tracker settings, held as one static instance and kept in a JSON file in the
 * loader's config directory. `load` replaces that instance from the file, copying the id sets into
 * concurrent sets and clamping HUD values; a missing file leaves it unchanged and any read or
 * parse failure resets it to defaults. `toggleTracking` saves right after every change, and `save`
 * always writes the current static instance.
 */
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

@Environment(EnvType.CLIENT)
public class QuestTrackerConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("torrovel_quest_tracker.json");

    /**
     * Volatile so that `get()` on any thread sees the instance that `load` most recently
     * installed.
     */
    private static volatile QuestTrackerConfig INSTANCE = new QuestTrackerConfig();

    public boolean enabled = true;
    public boolean autoTrackNew = true; // auto-track newly received chains
    public Set<String> trackedChainIds = ConcurrentHashMap.newKeySet();
    public Set<String> knownActiveChainIds = ConcurrentHashMap.newKeySet();
    /**
     * hudX, hudY and hudOpacity are fractions; `load` clamps position to 0..1, scale to 0.5..2,
     * width to 120..400 and opacity to 0.2..1.
     */
    public float hudX = 1.0f;
    public float hudY = 0.8f;
    public float hudScale = 1.0f;
    public int hudWidth = 200;
    public float hudOpacity = 1.0f;
    public boolean marqueeEnabled = true;

    public static QuestTrackerConfig get() { return INSTANCE; }

    public void toggleTracking(String chainId) {
        // a row without a chain id has nothing to pin (the concurrent set rejects null)
        if (chainId == null) return;
        // Flips membership, then writes the whole config at once.
        if (trackedChainIds.contains(chainId)) trackedChainIds.remove(chainId);
        else trackedChainIds.add(chainId);
        save();
    }

    public boolean isTracked(String chainId) {
        // the concurrent set rejects null lookups
        return chainId != null && trackedChainIds.contains(chainId);
    }

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                QuestTrackerConfig cfg = GSON.fromJson(json, QuestTrackerConfig.class);
                // An empty file parses to null and falls back to defaults.
                if (cfg == null) cfg = new QuestTrackerConfig();
                // Ensure thread-safe sets
                if (cfg.trackedChainIds == null) cfg.trackedChainIds = ConcurrentHashMap.newKeySet();
                else { Set<String> s = ConcurrentHashMap.newKeySet(); s.addAll(cfg.trackedChainIds); cfg.trackedChainIds = s; }
                if (cfg.knownActiveChainIds == null) cfg.knownActiveChainIds = ConcurrentHashMap.newKeySet();
                else { Set<String> s = ConcurrentHashMap.newKeySet(); s.addAll(cfg.knownActiveChainIds); cfg.knownActiveChainIds = s; }
                // Clamp values
                cfg.hudX = Math.max(0f, Math.min(1f, cfg.hudX));
                cfg.hudY = Math.max(0f, Math.min(1f, cfg.hudY));
                cfg.hudScale = Math.max(0.5f, Math.min(2.0f, cfg.hudScale));
                cfg.hudWidth = Math.max(120, Math.min(400, cfg.hudWidth));
                cfg.hudOpacity = Math.max(0.2f, Math.min(1.0f, cfg.hudOpacity));
                INSTANCE = cfg;
            }
        } catch (Exception e) {
            // Any failure, whether an I/O error or bad JSON, throws away the file's settings and
            // resets to defaults.
            INSTANCE = new QuestTrackerConfig();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Write errors are ignored, so a failed save leaves only the in-memory settings
            // changed.
            Files.writeString(CONFIG_PATH, GSON.toJson(INSTANCE));
        } catch (IOException ignored) {
        }
    }
}
