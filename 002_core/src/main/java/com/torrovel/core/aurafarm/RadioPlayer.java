/*
 * Runs a client-side background radio that plays tracks from a saved playlist through AudioPlayer,
 * one at a time, either in name-sorted order or from a shuffled queue. All state is static and
 * shared: register hooks tick into the end of each client tick and renderHud into HUD drawing, and
 * tick starts the next track whenever the current player finishes or is missing. UI calls such as
 * toggleTrack, togglePause, skipNext, playPrevious and playFrom change the same fields that tick
 * reads. pauseForBattle fades the track out while BattleTrackPlayer plays, and tick resumes the
 * radio once that player reports it is no longer playing. Each new track sets a timestamp that
 * drives a short fading "Radio:" banner.
 */
package com.torrovel.core.aurafarm;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class RadioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");
    /**
     * Fade length passed to AudioPlayer.startFade when a battle starts; tick keeps ticking the
     * player during the battle so the fade advances.
     */
    private static final int RADIO_FADE_TICKS = 20; // 1 second
    /**
     * Banner timing: fully opaque for DISPLAY_DURATION_MS after a track starts, then a linear fade
     * over FADE_DURATION_MS, 4500 ms in total.
     */
    private static final long DISPLAY_DURATION_MS = 3000; // 3 seconds visible
    private static final long FADE_DURATION_MS = 1500; // 1.5 seconds fade out

    /**
     * Player of the current track, or null when nothing is loaded; tick treats null as a cue to
     * start the next track.
     */
    private static AudioPlayer currentPlayer = null;
    /**
     * Position in the name-sorted playlist of the track playNext will pick, kept one past the
     * track last played and reduced modulo the playlist size when used.
     */
    private static int currentIndex = 0;
    /**
     * Set while a battle track holds the audio; tick then only ticks the fading player and waits
     * for BattleTrackPlayer to stop.
     */
    private static boolean pausedForBattle = false;
    /**
     * While set, tick returns early, so the paused track is neither advanced nor replaced.
     */
    private static boolean userPaused = false;
    /**
     * Shuffle order for the current round; shuffleIndex points at the next entry, and the queue is
     * rebuilt once exhausted or after being cleared on a playlist change.
     */
    private static List<String> shuffledQueue = new ArrayList<>();
    private static int shuffleIndex = 0;
    /**
     * Counts consecutive tracks whose player was already done right after play; past three, tick
     * waits retryCooldownTicks before trying again.
     */
    private static int failedPlayAttempts = 0;
    private static int retryCooldownTicks = 0;
    private static String currentTrackId = "";
    private static String nowPlayingTrackName = "";
    /**
     * Wall-clock start of the current banner; zero means no banner is shown.
     */
    private static long nowPlayingStartTime = 0;

    private static boolean registered = false;

    public static void register() {
        // Guards against adding the tick and HUD handlers twice, which would run tick twice per
        // client tick.
        if (registered) return;
        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> renderHud(drawContext));
    }

    /**
     * Adds trackId to or removes it from the saved playlist and persists it; the shuffle queue is
     * dropped so the next shuffled round reflects the new playlist.
     */
    public static void toggleTrack(String trackId) {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (playlist.contains(trackId)) {
            playlist.remove(trackId);
        } else {
            playlist.add(trackId);
        }
        BattleTrackConfig.setRadioPlaylist(playlist);
        BattleTrackConfig.save();
        shuffledQueue.clear();
        shuffleIndex = 0;
        // Stop playback if playlist becomes empty
        if (BattleTrackConfig.isRadioEnabled() && playlist.isEmpty()) {
            stopPlayback();
        }
    }

    public static boolean isInPlaylist(String trackId) {
        return BattleTrackConfig.getRadioPlaylist().contains(trackId);
    }

    /**
     * Persists the flag and clears any user pause; enabling starts a track at once only when the
     * playlist is non-empty and no battle is in progress.
     */
    public static void setEnabled(boolean enabled) {
        BattleTrackConfig.setRadioEnabled(enabled);
        BattleTrackConfig.save();
        userPaused = false;
        if (enabled) {
            if (!BattleTrackConfig.getRadioPlaylist().isEmpty() && !pausedForBattle) {
                playNext();
            }
        } else {
            stopPlayback();
        }
    }

    public static void setShuffle(boolean shuffle) {
        BattleTrackConfig.setRadioShuffle(shuffle);
        BattleTrackConfig.save();
    }

    public static void pauseForBattle() {
        pausedForBattle = true;
        // If user had paused the radio, actually stop it so it doesn't resume on battle end
        if (userPaused) {
            userPaused = false;
            if (currentPlayer != null) {
                currentPlayer.stop();
                currentPlayer = null;
            }
        } else if (currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.startFade(RADIO_FADE_TICKS);
            LOGGER.info("Radio pausing for battle (fast fade)");
        }
    }

    /**
     * Starts a new track through playNext rather than resuming the faded one, and only when the
     * radio is enabled with a non-empty playlist.
     */
    public static void resumeAfterBattle() {
        pausedForBattle = false;
        if (BattleTrackConfig.isRadioEnabled() && !BattleTrackConfig.getRadioPlaylist().isEmpty()) {
            playNext();
        }
    }

    public static boolean isPlaying() {
        return currentPlayer != null && !currentPlayer.isDone();
    }

    public static boolean isUserPaused() {
        return userPaused;
    }

    /**
     * Toggle pause/resume of the currently playing track.
     */
    public static void togglePause() {
        // Does nothing when disabled or when no live track exists, so userPaused only becomes true
        // while a track is loaded.
        if (!BattleTrackConfig.isRadioEnabled()) return;
        if (currentPlayer != null && !currentPlayer.isDone()) {
            if (userPaused) {
                currentPlayer.resume();
                userPaused = false;
            } else {
                currentPlayer.pause();
                userPaused = true;
            }
        }
    }

    public static void skipNext() {
        // Clearing the pause first lets tick keep advancing after the skipped-to track ends.
        userPaused = false;
        playNext();
    }

    public static void playPrevious() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (playlist.isEmpty()) return;
        userPaused = false;
        // Shuffle mode keeps no history, so "previous" just plays the next entry of the shuffled
        // queue.
        if (!BattleTrackConfig.isRadioShuffle()) {
            // Decrement index (go back 2 since playNext increments)
            currentIndex = ((currentIndex - 2) % playlist.size() + playlist.size()) % playlist.size();
        }
        playNext();
    }

    public static String getCurrentTrackId() {
        return currentTrackId;
    }

    public static String getCurrentTrackName() {
        return nowPlayingTrackName;
    }

    /**
     * Play a specific track, enabling the radio if necessary.
     */
    public static void playFrom(String trackId) {
        // Add to playlist if not already there
        if (!isInPlaylist(trackId)) {
            toggleTrack(trackId);
        }
        // Enable radio if it wasn't already
        if (!BattleTrackConfig.isRadioEnabled()) {
            BattleTrackConfig.setRadioEnabled(true);
            BattleTrackConfig.save();
        }
        userPaused = false;
        // Stops the old track before the order is rebuilt; this also clears currentTrackId until
        // the selected track plays successfully.
        stopPlayback();

        // For shuffle: build queue from the remaining tracks
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (BattleTrackConfig.isRadioShuffle()) {
            shuffledQueue = new ArrayList<>(playlist);
            // The selected track is left out of the new queue so it is not repeated within this
            // shuffled round.
            shuffledQueue.remove(trackId);
            Collections.shuffle(shuffledQueue);
            shuffleIndex = 0;
        } else {
            // Set currentIndex to the track's index so next playNext() continues after it
            List<String> sorted = new ArrayList<>(playlist);
            sorted.sort((a, b) -> {
                var defA = AurafarmFrameCache.getTrackDef(a);
                var defB = AurafarmFrameCache.getTrackDef(b);
                String nameA = defA != null ? defA.name : a;
                String nameB = defB != null ? defB.name : b;
                return nameA.compareToIgnoreCase(nameB);
            });
            int idx = sorted.indexOf(trackId);
            // Example: 4 sorted tracks and the selection at index 3 gives currentIndex 0, so the
            // following track wraps to the first name; an id missing from the list restarts at 0.
            currentIndex = idx >= 0 ? (idx + 1) % sorted.size() : 0;
        }

        // Play the selected track immediately
        var def = AurafarmFrameCache.getTrackDef(trackId);
        // These early returns leave currentPlayer null without logging, so the next tick moves on
        // through playNext.
        if (def == null || def.soundId == null || def.soundId.isEmpty()) return;
        String fileId = def.soundId;
        if (!TrackManager.isAvailable(fileId)) return;
        var client = class_310.method_1551();
        client.method_1538().method_4859();
        Path trackPath = TrackManager.getTrackPath(fileId);
        currentPlayer = new AudioPlayer();
        currentPlayer.setVolume(getEffectiveVolume());
        if (!currentPlayer.play(trackPath)) {
            currentPlayer = null;
            return;
        }
        currentTrackId = trackId;
        nowPlayingTrackName = def.name;
        nowPlayingStartTime = System.currentTimeMillis();
        LOGGER.info("Radio playing from selection: {}", def.name);
    }

    /**
     * Picks the next id, stops the old player and starts the new one, recording id, name and
     * banner start time on success. An unavailable file or failed play leaves currentPlayer null,
     * so tick tries the following track on the next tick.
     */
    public static void playNext() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (playlist.isEmpty()) return;

        stopPlayback();

        String trackId;
        if (BattleTrackConfig.isRadioShuffle()) {
            // Refills with a fresh shuffle of the whole playlist once every entry of the current
            // round has been played.
            if (shuffledQueue.isEmpty() || shuffleIndex >= shuffledQueue.size()) {
                shuffledQueue = new ArrayList<>(playlist);
                Collections.shuffle(shuffledQueue);
                shuffleIndex = 0;
            }
            trackId = shuffledQueue.get(shuffleIndex);
            shuffleIndex++;
        } else {
            // Sort playlist alphabetically by track name for consistent ordering
            List<String> sorted = new ArrayList<>(playlist);
            // Orders by display name ignoring case, falling back to the raw id for tracks without
            // a definition, so order does not depend on insertion order.
            sorted.sort((a, b) -> {
                var defA = AurafarmFrameCache.getTrackDef(a);
                var defB = AurafarmFrameCache.getTrackDef(b);
                String nameA = defA != null ? defA.name : a;
                String nameB = defB != null ? defB.name : b;
                return nameA.compareToIgnoreCase(nameB);
            });
            // The modulo keeps a stale index valid after the playlist shrinks: 3 tracks with
            // currentIndex 5 picks index 2.
            currentIndex = currentIndex % sorted.size();
            trackId = sorted.get(currentIndex);
            currentIndex++;
        }

        var def = AurafarmFrameCache.getTrackDef(trackId);
        if (def == null || def.soundId == null || def.soundId.isEmpty()) {
            // A missing definition turns the radio off and saves that, which stops tick from
            // trying again.
            LOGGER.warn("Radio: track definition not found for '{}', disabling radio", trackId);
            BattleTrackConfig.setRadioEnabled(false);
            BattleTrackConfig.save();
            return;
        }

        String fileId = def.soundId;
        if (!TrackManager.isAvailable(fileId)) {
            LOGGER.warn("Radio: track not available locally: {}", fileId);
            // The index has already advanced, so the next attempt picks a different track.
            return;
        }

        // Stop game sounds before starting the radio track
        var client = class_310.method_1551();
        client.method_1538().method_4859();

        Path trackPath = TrackManager.getTrackPath(fileId);
        currentPlayer = new AudioPlayer();
        currentPlayer.setVolume(getEffectiveVolume());
        // currentTrackId keeps the empty value from stopPlayback unless play succeeds.
        if (!currentPlayer.play(trackPath)) {
            LOGGER.error("Radio: failed to play track: {}", fileId);
            currentPlayer = null;
            return;
        }
        currentTrackId = trackId;
        nowPlayingTrackName = def.name;
        nowPlayingStartTime = System.currentTimeMillis();
        LOGGER.info("Radio playing: {}", def.name);
    }

    private static void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
        // nowPlayingTrackName is left as is, so a banner already showing keeps its text.
        currentTrackId = "";
    }

    /**
     * Unlike reset, this persists the radio as disabled; battle state and playlist position are
     * kept.
     */
    public static void stop() {
        stopPlayback();
        userPaused = false;
        BattleTrackConfig.setRadioEnabled(false);
        BattleTrackConfig.save();
    }

    /**
     * Clears session state without touching saved config, so an enabled radio restarts on the next
     * tick from the first sorted track or a new shuffle.
     */
    public static void reset() {
        stopPlayback();
        pausedForBattle = false;
        userPaused = false;
        currentIndex = 0;
        currentTrackId = "";
        nowPlayingTrackName = "";
        nowPlayingStartTime = 0;
        failedPlayAttempts = 0;
        retryCooldownTicks = 0;
        shuffledQueue.clear();
        shuffleIndex = 0;
    }

    /**
     * With sync on, the volume is read through the client options for class_3419.field_15253;
     * otherwise the saved radio volume is used. tick reapplies it each tick so setting changes
     * take effect mid-track.
     */
    private static float getEffectiveVolume() {
        if (BattleTrackConfig.isSyncWithMusic()) {
            return class_310.method_1551().field_1690.method_1630(class_3419.field_15253);
        }
        return BattleTrackConfig.getVolume();
    }

    private static void tick() {
        // Disabled, empty playlist and user pause all return before the cooldown counts down or
        // the battle check runs.
        if (!BattleTrackConfig.isRadioEnabled()) return;
        if (BattleTrackConfig.getRadioPlaylist().isEmpty()) return;
        if (userPaused) return;

        // 100 ticks, logged as five seconds; no track starts while it counts down.
        if (retryCooldownTicks > 0) {
            retryCooldownTicks--;
            return;
        }

        // When paused for battle, fade out and let BattleTrackPlayer take over.
        // Auto-resume when BattleTrackPlayer finishes.
        if (pausedForBattle) {
            // Volume is not reapplied here, unlike the normal path below, only the fade is
            // advanced.
            if (currentPlayer != null && !currentPlayer.isDone()) {
                currentPlayer.tick();
            }
            if (!BattleTrackPlayer.isPlaying()) {
                resumeAfterBattle();
            }
            return;
        }

        if (currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.setVolume(getEffectiveVolume());
            currentPlayer.tick();
        }

        // Track finished, play next
        if (currentPlayer != null && currentPlayer.isDone()) {
            currentPlayer = null;
            playNext();
            if (currentPlayer != null && currentPlayer.isDone()) {
                failedPlayAttempts++;
                // The counter is not reset by the cooldown, so from the fourth consecutive failure
                // on, each further failure starts another 100-tick wait.
                if (failedPlayAttempts > 3) {
                    retryCooldownTicks = 100;
                    LOGGER.warn("Radio: {} consecutive immediate failures, pausing for 5 seconds", failedPlayAttempts);
                }
            } else if (currentPlayer != null) {
                failedPlayAttempts = 0;
            }
            return;
        }

        // No current player and not paused — start playing
        if (currentPlayer == null) {
            playNext();
            if (currentPlayer != null && currentPlayer.isDone()) {
                failedPlayAttempts++;
                if (failedPlayAttempts > 3) {
                    retryCooldownTicks = 100;
                    LOGGER.warn("Radio: {} consecutive immediate failures, pausing for 5 seconds", failedPlayAttempts);
                }
            } else if (currentPlayer != null) {
                failedPlayAttempts = 0;
            }
        }
    }

    /**
     * Keeps only tracks in AurafarmFrameCache.getOwnedTracks, in their original order; saves and
     * drops the shuffle queue only when something was removed.
     */
    public static void validatePlaylist() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        List<String> valid = new ArrayList<>();
        for (String trackId : playlist) {
            if (AurafarmFrameCache.getOwnedTracks().contains(trackId)) {
                valid.add(trackId);
            }
        }
        if (valid.size() != playlist.size()) {
            BattleTrackConfig.setRadioPlaylist(valid);
            BattleTrackConfig.save();
            shuffledQueue.clear();
            shuffleIndex = 0;
            LOGGER.info("Radio playlist validated, removed {} unowned tracks", playlist.size() - valid.size());
        }
    }

    private static void renderHud(class_332 context) {
        // Zero marks no banner; it is set back to zero once the total duration passes.
        if (nowPlayingStartTime == 0) return;
        if (!BattleTrackConfig.isRadioEnabled()) return;

        long elapsed = System.currentTimeMillis() - nowPlayingStartTime;
        long totalDuration = DISPLAY_DURATION_MS + FADE_DURATION_MS;

        // Hide after total duration
        if (elapsed > totalDuration) {
            nowPlayingStartTime = 0;
            return;
        }

        // Calculate alpha (fade out in last 1.5 seconds)
        float alpha;
        if (elapsed < DISPLAY_DURATION_MS) {
            alpha = 1.0f;
        } else {
            // Example: elapsed 3750 ms gives (3750 - 3000) / 1500 = 0.5, so alpha 0.5, alphaInt
            // 127 and colour 0x7FFFD700.
            float fadeProgress = (elapsed - DISPLAY_DURATION_MS) / (float) FADE_DURATION_MS;
            alpha = 1.0f - fadeProgress;
        }
        alpha = Math.max(0, Math.min(1, alpha));
        int alphaInt = (int) (alpha * 255);
        if (alphaInt <= 0) return;

        var client = class_310.method_1551();
        int width = context.method_51421();

        // Top-center gold text
        int titleColor = (alphaInt << 24) | 0xFFD700; // gold with fade alpha
        String titleText = "Radio: " + nowPlayingTrackName;
        context.method_25300(
            client.field_1772,
            titleText,
            width / 2, 6,
            titleColor
        );
    }
}
