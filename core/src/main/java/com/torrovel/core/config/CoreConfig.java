package com.torrovel.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.torrovel.core.TorrovelCoreConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client config for the core module (chat and TrainerHub settings), stored as
 * JSON at config/torrovel_core/config.json. Values are clamped to valid ranges
 * on load; a default file is written if none exists.
 */
@Environment(EnvType.CLIENT)
public final class CoreConfig {
    public static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE-CONFIG");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * volatile is required for the double-checked read in get().
     */
    private static volatile CoreConfig INSTANCE;

    // === Toggle stack ===
    public boolean showTimestamps    = true;
    public boolean showPlayerHeads   = true;
    public boolean mentionHighlight  = true;
    public boolean mentionSound      = true;
    public boolean autocomplete      = true;
    public boolean clickToWhisper    = true;

    // === Numeric knobs ===
    public int historySize             = 1500;
    public int backgroundOpacityPercent = 60;
    public int chatWidth               = 320;
    public int visibleLines            = 14;
    public int unfocusedFadeoutTicks   = 200;
    /** Horizontal gap from the screen's left edge. */
    public int chatLeftMargin          = 7;
    /** Vertical gap from the screen's bottom edge to the chat log's BOTTOM. */
    public int chatBottomMargin        = 28;

    // === Sound ===
    public String mentionSoundId     = "minecraft:block.note_block.bell";
    public float  mentionSoundVolume = 0.6f;
    public float  mentionSoundPitch  = 1.4f;

    // === Mention accent ===
    public int mentionHighlightColor = 0x40FFCC33;  // ARGB, amber wash
    public int accentColor           = 0xFF55AAFF;  // ARGB, light blue

    // === TrainerHub module ===
    /** Whether the TrainerHub inventory is used. */
    public boolean useTrainerHubInventory = true;
    /** Hub accent colour (ARGB); a zero alpha byte is made opaque on load. Default is gold. */
    public int  hubAccentColor    = 0xFFFFAA00;
    public int  hubSummaryTab     = 0;   // 0..2
    public int  hubPartySlot      = 0;
    public boolean hubBackpackOnTop = false;
    public int  hubDarkness       = 50;  // 0..100
    public boolean hubShiftClickToBackpack = true;

    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("torrovel_core").resolve("config.json");
    }

    public static CoreConfig init() {
        CoreConfig loaded = load();
        // This replaces any instance that get() loaded earlier.
        INSTANCE = loaded;
        return loaded;
    }

    public static CoreConfig get() {
        CoreConfig local = INSTANCE;
        if (local != null) return local;
        synchronized (CoreConfig.class) {
            if (INSTANCE == null) INSTANCE = load();
            return INSTANCE;
        }
    }

    private static CoreConfig load() {
        Path f = configFile();
        // With no file, defaults are written and returned. They are already inside the clamp
        // ranges.
        if (!Files.isRegularFile(f)) {
            CoreConfig def = new CoreConfig();
            def.save();
            return def;
        }
        try (Reader r = Files.newBufferedReader(f)) {
            CoreConfig cfg = GSON.fromJson(r, CoreConfig.class);
            // Gson yields null for an empty file. Keys missing from the JSON keep the field
            // defaults declared above.
            if (cfg == null) cfg = new CoreConfig();
            cfg.clamp();
            return cfg;
        } catch (IOException | JsonParseException err) {
            LOGGER.warn("Failed to load core config, using defaults", err);
            // Defaults used after a read failure are not saved, so the file on disk is left
            // unchanged.
            return new CoreConfig();
        }
    }

    /**
     * This writes the current field values as they are. Nothing is clamped here.
     */
    public void save() {
        try {
            Path f = configFile();
            // This creates the torrovel_core folder on the first save and does nothing if it already
            // exists.
            Files.createDirectories(f.getParent());
            TorrovelCoreConfig.writeMerged(f, this);
        } catch (IOException err) {
            LOGGER.warn("Failed to save core config", err);
        }
    }

    /**
     * Only the fields listed here are bounded. The sound id, mentionHighlightColor and accentColor
     * load unchanged.
     */
    public void clamp() {
        // Only an alpha of exactly zero is forced opaque, so 0x00FFAA00 becomes 0xFFFFAA00. Any
        // nonzero alpha is kept.
        if ((hubAccentColor & 0xFF000000) == 0) hubAccentColor |= 0xFF000000;
        if (hubSummaryTab < 0) hubSummaryTab = 0;
        if (hubSummaryTab > 2) hubSummaryTab = 2;
        if (hubPartySlot  < 0) hubPartySlot  = 0;
        // Party slot is kept in 0..5, which is six slots.
        if (hubPartySlot  > 5) hubPartySlot  = 5;
        if (hubDarkness   < 0)   hubDarkness = 0;
        if (hubDarkness   > 100) hubDarkness = 100;
        if (historySize < 100)        historySize = 100;
        if (historySize > 20000)      historySize = 20000;
        if (backgroundOpacityPercent < 0)   backgroundOpacityPercent = 0;
        if (backgroundOpacityPercent > 100) backgroundOpacityPercent = 100;
        if (chatWidth < 200) chatWidth = 200;
        if (chatWidth > 600) chatWidth = 600;
        if (visibleLines < 6) visibleLines = 6;
        if (visibleLines > 40) visibleLines = 40;
        if (unfocusedFadeoutTicks < 40) unfocusedFadeoutTicks = 40;
        if (unfocusedFadeoutTicks > 6000) unfocusedFadeoutTicks = 6000;
        if (chatLeftMargin < 0) chatLeftMargin = 0;
        if (chatLeftMargin > 600) chatLeftMargin = 600;
        // Bottom margin never drops below 14, even if the file asks for less.
        if (chatBottomMargin < 14) chatBottomMargin = 14;
        if (chatBottomMargin > 400) chatBottomMargin = 400;
        if (mentionSoundVolume < 0f) mentionSoundVolume = 0f;
        if (mentionSoundVolume > 2f) mentionSoundVolume = 2f;
        if (mentionSoundPitch < 0.5f) mentionSoundPitch = 0.5f;
        if (mentionSoundPitch > 2f)   mentionSoundPitch = 2f;
    }
}
