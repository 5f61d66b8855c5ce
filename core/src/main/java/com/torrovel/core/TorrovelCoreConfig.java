/*
 * Loads one settings object from torrovel_core/config.json in the Fabric config directory with
 * Gson. Every call to load attempts to rewrite the file through writeMerged, which lays this
 * object's serialized fields over the top-level keys already there. A missing file, a null parse
 * result, or any read, parse or write failure falls back to a fresh default instance.
 */
package com.torrovel.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds settings read from torrovel_core/config.json in the Fabric config directory.
 */
public class TorrovelCoreConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");
    /**
     * Pretty printing shapes the written file. Gson's defaults also leave out static fields, so
     * LOGGER and GSON never reach the JSON, and they leave out null fields, so a null setting
     * keeps the old key in writeMerged.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Minimum supported version
    public String minSupportedVersion = "2.40.5";

    /**
     * An empty file parses to null, skips the early return and gets the defaults. A malformed file
     * throws JsonParseException, writeMerged's own parse then fails too, and the defaults replace
     * the file's content entirely. An IOException from the write-back also lands in the catch, so
     * the values just read are dropped and a default instance is returned.
     */
    public static TorrovelCoreConfig load() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("torrovel_core");
        Path configFile = configDir.resolve("config.json");

        try {
            Files.createDirectories(configDir);

            if (Files.exists(configFile)) {
                String json = Files.readString(configFile);
                TorrovelCoreConfig config = GSON.fromJson(json, TorrovelCoreConfig.class);
                if (config != null) {
                    // Save back to add any new fields
                    writeMerged(configFile, config);
                    return config;
                }
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load config", e);
        }

        TorrovelCoreConfig config = new TorrovelCoreConfig();
        try {
            writeMerged(configFile, config);
        } catch (IOException e) {
            LOGGER.error("Failed to save default config", e);
        }
        return config;
    }

    /**
     * Writes the settings' fields into the JSON file and keeps the other keys in it: the client
     * settings (CoreConfig) share this file.
     */
    public static void writeMerged(Path file, Object settings) throws IOException {
        // Example: the file holds {"minSupportedVersion":"a","x":1} and the settings serialize to
        // {"minSupportedVersion":"b"}, so the result is {"minSupportedVersion":"b","x":1}. Only
        // top-level keys merge, and an object-valued field replaces the old object whole.
        JsonObject merged = new JsonObject();
        // A missing file, a root that is not an object, or JSON that won't parse leaves merged
        // empty, so only the settings' keys get written. An IOException while reading is not
        // caught here and reaches the caller.
        if (Files.isRegularFile(file)) {
            try {
                JsonElement old = JsonParser.parseString(Files.readString(file));
                if (old.isJsonObject()) merged = old.getAsJsonObject();
            } catch (RuntimeException ignored) {}
        }
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(settings).getAsJsonObject().entrySet()) {
            // add overwrites an existing key of the same name, which is how the settings' values
            // win over the file's.
            merged.add(e.getKey(), e.getValue());
        }
        Files.writeString(file, GSON.toJson(merged));
    }
}
