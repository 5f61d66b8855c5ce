/*
 * Holds the client's battle-track and radio settings in static fields and persists them as
 * pretty-printed JSON in the loader's config directory. load() reads the file into a Data instance
 * and copies it into the fields, clamping the volume, or writes the defaults when no file exists
 * yet. The setters only change memory, so callers must call save() afterwards for a change to
 * survive a restart, as toggleMute does.
 */
package com.torrovel.core.aurafarm;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persists client-side battle track and radio settings to a JSON config file.
 * Saved at config/torrovel_battle_tracks.json.
 */
@Environment(EnvType.CLIENT)
public class BattleTrackConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("torrovel_battle_tracks.json");

    /**
     * These defaults hold until load() runs, and they stay in place if the file cannot be read.
     */
    private static float volume = 1.0f;
    private static boolean syncWithMusic = false;
    private static List<String> radioPlaylist = new ArrayList<>();
    private static boolean radioEnabled = false;
    private static boolean radioShuffle = true;
    private static boolean battleTrackMuted = false;

    @Environment(EnvType.CLIENT)
    private static class Data {
        float volume = 1.0f;
        boolean syncWithMusic = false;
        List<String> radioPlaylist = new ArrayList<>();
        boolean radioEnabled = false;
        boolean radioShuffle = true;
        boolean battleTrackMuted = false;
    }

    public static float getVolume() { return volume; }

    public static void setVolume(float v) {
        // The volume is clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        volume = Math.max(0.0f, Math.min(1.0f, v));
    }

    public static boolean isSyncWithMusic() { return syncWithMusic; }

    public static void setSyncWithMusic(boolean sync) { syncWithMusic = sync; }

    /**
     * A copy is returned, so callers cannot change the stored playlist without going through
     * setRadioPlaylist.
     */
    public static List<String> getRadioPlaylist() { return new ArrayList<>(radioPlaylist); }

    public static void setRadioPlaylist(List<String> playlist) {
        radioPlaylist = new ArrayList<>(playlist);
    }

    public static boolean isRadioEnabled() { return radioEnabled; }

    public static void setRadioEnabled(boolean enabled) { radioEnabled = enabled; }

    public static boolean isRadioShuffle() { return radioShuffle; }

    public static void setRadioShuffle(boolean shuffle) { radioShuffle = shuffle; }

    public static boolean isBattleTrackMuted() { return battleTrackMuted; }

    public static void setBattleTrackMuted(boolean muted) { battleTrackMuted = muted; }

    public static void load() {
        // On first run the defaults are written out, which creates the file for later edits.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            Data data = GSON.fromJson(reader, Data.class);
            // An empty file parses to null, which leaves every field unchanged.
            if (data != null) {
                volume = Math.max(0.0f, Math.min(1.0f, data.volume));
                syncWithMusic = data.syncWithMusic;
                // A playlist set to null in the file becomes an empty list, so the getter never
                // copies null.
                radioPlaylist = data.radioPlaylist != null ? new ArrayList<>(data.radioPlaylist) : new ArrayList<>();
                radioEnabled = data.radioEnabled;
                radioShuffle = data.radioShuffle;
                battleTrackMuted = data.battleTrackMuted;
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to load battle track config, using defaults", e);
        }
    }

    public static void save() {
        try {
            // The config directory is created first, because newBufferedWriter fails if the parent
            // is missing.
            Files.createDirectories(CONFIG_PATH.getParent());
            Data data = new Data();
            data.volume = volume;
            data.syncWithMusic = syncWithMusic;
            data.radioPlaylist = new ArrayList<>(radioPlaylist);
            data.radioEnabled = radioEnabled;
            data.radioShuffle = radioShuffle;
            data.battleTrackMuted = battleTrackMuted;
            // newBufferedWriter truncates any existing file, so the whole config is rewritten on
            // every save.
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to save battle track config", e);
        }
    }
}
