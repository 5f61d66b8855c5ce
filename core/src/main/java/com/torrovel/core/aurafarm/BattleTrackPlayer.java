package com.torrovel.core.aurafarm;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side audio player for battle tracks, with a "Now Playing" overlay.
 */
@Environment(EnvType.CLIENT)
public class BattleTrackPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");

    // How long to show the now-playing overlay (ms)
    private static final long DISPLAY_DURATION_MS = 3000;
    /**
     * The overlay is fully visible for 3000 ms and then fades over 1500 ms, 4500 ms in total.
     */
    private static final long FADE_DURATION_MS = 1500;

    private static AudioPlayer currentPlayer = null;
    private static boolean inBattle = false;
    private static String nowPlayingTrackName = "";
    private static String nowPlayingOwnerName = "";
    private static long nowPlayingStartTime = 0;

    private static boolean registered = false;

    // Fade-out length in ticks (2 seconds)
    private static final int DEFAULT_FADE_TICKS = 40;

    /**
     * Registers tick and HUD callbacks. Must be called once during client init.
     */
    public static void register() {
        // The guard keeps repeated calls from adding duplicate tick and HUD callbacks.
        if (registered) return;
        registered = true;

        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> renderNowPlaying(drawContext));
    }

    /**
     * Starts playing a battle track. Stops any currently playing track first (hard cut).
     */
    public static void play(String trackId, String trackName, String ownerName) {
        // Battle state and the radio pause are set before the mute and availability checks, so the
        // radio stays paused for a battle even when no track plays.
        inBattle = true;
        // Pause radio for the duration of battle
        RadioPlayer.pauseForBattle();

        if (BattleTrackConfig.isBattleTrackMuted()) {
            LOGGER.info("Battle track muted, skipping: {} by {}", trackName, ownerName);
            return;
        }

        if (!TrackManager.isAvailable(trackId)) {
            LOGGER.warn("Track not available locally: {}", trackId);
            return;
        }

        class_310 client = class_310.method_1551();

        // Hard cut any current music
        if (currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.stop();
        }
        client.method_1538().method_4859();

        // Play the track
        Path trackPath = TrackManager.getTrackPath(trackId);
        currentPlayer = new AudioPlayer();

        float effectiveVolume = getEffectiveVolume();
        currentPlayer.setVolume(effectiveVolume);

        // On failure the player is cleared, so tick and isPlaying treat nothing as playing and no
        // overlay is shown.
        if (!currentPlayer.play(trackPath)) {
            LOGGER.error("Failed to play battle track: {}", trackId);
            currentPlayer = null;
            return;
        }

        // Set now-playing display
        nowPlayingTrackName = trackName;
        nowPlayingOwnerName = ownerName;
        nowPlayingStartTime = System.currentTimeMillis();

        LOGGER.info("Playing battle track: {} by {}", trackName, ownerName);
    }

    /**
     * Gradually fades out the battle track and leaves battle.
     */
    public static void stop() {
        // inBattle drops at once, but isPlaying stays true until the 40-tick fade finishes.
        inBattle = false;
        if (currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.startFade(DEFAULT_FADE_TICKS);
            LOGGER.info("Fading out battle track");
        }
    }

    /**
     * Hard stops the player and resets all state. Used for cleanup on disconnect.
     */
    public static void reset() {
        // Unlike stop, this cuts playback without a fade and also hides the overlay.
        inBattle = false;
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
        nowPlayingTrackName = "";
        nowPlayingOwnerName = "";
        nowPlayingStartTime = 0;
    }

    /**
     * Returns true if in battle or a battle track is still playing or fading out.
     */
    public static boolean isPlaying() {
        return inBattle || (currentPlayer != null && !currentPlayer.isDone());
    }

    /**
     * Returns true if the player is currently in a battle.
     */
    public static boolean isInBattle() {
        return inBattle;
    }

    /**
     * Toggles the battle track mute state and stops the current battle track if muting.
     */
    public static void toggleMute() {
        boolean currentlyMuted = BattleTrackConfig.isBattleTrackMuted();
        boolean newMuted = !currentlyMuted;
        BattleTrackConfig.setBattleTrackMuted(newMuted);
        BattleTrackConfig.save();
        
        // Muting cuts the track with no fade. Unmuting does not restart it; the next play call
        // does.
        if (newMuted && currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.stop();
            currentPlayer = null;
        }
    }

    private static void tick() {
        // A finished player is dropped on the next tick.
        if (currentPlayer == null) return;

        if (currentPlayer.isDone()) {
            currentPlayer = null;
            return;
        }

        // Volume is re-read every tick, so config changes take effect while a track plays.
        currentPlayer.setVolume(getEffectiveVolume());
        currentPlayer.tick();
    }

    private static float getEffectiveVolume() {
        if (BattleTrackConfig.isSyncWithMusic()) {
            class_310 client = class_310.method_1551();
            return client.field_1690.method_1630(class_3419.field_15253);
        }
        return BattleTrackConfig.getVolume();
    }

    /**
     * Renders the "Now Playing" overlay in the top-center of the screen.
     */
    private static void renderNowPlaying(class_332 context) {
        // A start time of 0 means no overlay is pending.
        if (nowPlayingStartTime == 0) return;

        long elapsed = System.currentTimeMillis() - nowPlayingStartTime;
        long totalDuration = DISPLAY_DURATION_MS + FADE_DURATION_MS;

        if (elapsed > totalDuration) {
            nowPlayingStartTime = 0;
            return;
        }

        // Fade out after display duration
        float alpha = 1.0f;
        if (elapsed > DISPLAY_DURATION_MS) {
            // Example: elapsed 3750 ms gives fadeProgress 750/1500 = 0.5, so alpha is 0.5 and
            // alphaInt is 127.
            float fadeProgress = (float) (elapsed - DISPLAY_DURATION_MS) / FADE_DURATION_MS;
            alpha = 1.0f - fadeProgress;
        }
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        int alphaInt = (int) (alpha * 255);

        // A frame with alpha below 4 is skipped rather than drawn, since the text renderer treats it as opaque.
        if (alphaInt < 4) return;

        class_310 client = class_310.method_1551();
        int screenWidth = context.method_51421();

        // "Now Playing: <trackName>" in gold
        int goldColor = (alphaInt << 24) | 0xFFD700;
        String nowPlayingText = "Now Playing: " + nowPlayingTrackName;
        int y = 6;

        context.method_25300(client.field_1772, nowPlayingText, screenWidth / 2, y, goldColor);

        // "by <ownerName>" in gray
        int grayColor = (alphaInt << 24) | 0xAAAAAA;
        String byText = "by " + nowPlayingOwnerName;
        // The owner line sits 11 pixels below the title line, with both centred on screenWidth /
        // 2.
        int byY = y + 11;

        context.method_25300(client.field_1772, byText, screenWidth / 2, byY, grayColor);
    }
}
