/*
 * Plays the client's radio playlist one track at a time, driven by an end-of-tick callback and
 * shown by a short now-playing banner through a HUD callback, both hooked up by register. All
 * playback state is static: the current AudioPlayer, the ordered cursor currentIndex, the shuffle
 * queue and its cursor, and the battle and user pause flags. The playlist and the enabled, shuffle
 * and volume settings live in BattleTrackConfig and are saved after each change. playNext picks
 * and starts a track for every caller except playFrom, which starts a chosen track directly and
 * sets the cursors so the following playNext carries on after it. A battle sets pausedForBattle,
 * and the tick loop clears it once BattleTrackPlayer stops playing.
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

/**
 * Client-side radio player that streams music from a playlist.
 * Interrupted by battles, resumes afterwards.
 * Volume syncs to the music category or uses the local override.
 */
@Environment(EnvType.CLIENT)
public class RadioPlayer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");

    /**
     * Passed to startFade when a battle interrupts; tick keeps ticking the fading player until it
     * reports done.
     */
    private static final int RADIO_FADE_TICKS = 20;

    private static AudioPlayer currentPlayer = null;
    /**
     * Index into the name-sorted playlist; playNext reads it modulo the list size and then
     * increments it, so after a start it points one past the track just started.
     */
    private static int currentIndex = 0;
    /**
     * Set by pauseForBattle and cleared by resumeAfterBattle or reset; while true, tick only ticks
     * the current player and watches for the battle to end.
     */
    private static boolean pausedForBattle = false;
    /**
     * Set only through togglePause on a live player; tick returns early while it is set, so the
     * track is neither ticked nor advanced.
     */
    private static boolean userPaused = false;
    /**
     * Shuffle order for one pass over the playlist, with shuffleIndex as the next slot; playNext
     * builds a fresh shuffled copy once it runs out, and clearing it forces that rebuild, which
     * toggleTrack and validatePlaylist do after changing the playlist.
     */
    private static List<String> shuffledQueue = new ArrayList<>();
    private static int shuffleIndex = 0;
    /**
     * Consecutive starts whose player was already done right after playing; the next start that is
     * not done resets it.
     */
    private static int failedPlayAttempts = 0;
    /**
     * Client ticks that tick still has to skip before trying anything else.
     */
    private static int retryCooldownTicks = 0;

    // Now-playing tracking for HUD
    private static String currentTrackId = "";
    /**
     * Text for renderHud; nowPlayingStartTime is the wall-clock millisecond the banner began, and
     * 0 means no banner is pending.
     */
    private static String nowPlayingTrackName = "";
    private static long nowPlayingStartTime = 0;
    /**
     * The banner stays fully opaque for DISPLAY_DURATION_MS, then fades out over FADE_DURATION_MS.
     */
    private static final long DISPLAY_DURATION_MS = 3000;
    private static final long FADE_DURATION_MS = 1500;

    /**
     * Keeps a second call from adding the tick and HUD callbacks again, which would run tick and
     * draw the banner twice.
     */
    private static boolean registered = false;

    public static void register() {
        if (registered) return;
        registered = true;

        ClientTickEvents.END_CLIENT_TICK.register(client -> tick());
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> renderHud(drawContext));
    }

    /**
     * Adds the id if absent, removes it if present, saves, and drops the shuffle queue so the next
     * shuffled pick sees the change. A track already playing keeps playing unless the playlist is
     * now empty while radio is enabled.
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

        if (BattleTrackConfig.isRadioEnabled() && playlist.isEmpty()) {
            stopPlayback();
        }
    }

    public static boolean isInPlaylist(String trackId) {
        return BattleTrackConfig.getRadioPlaylist().contains(trackId);
    }

    /**
     * Persists the flag and clears any user pause. Enabling starts a track at once unless the
     * playlist is empty or a battle holds the radio; the tick loop or resumeAfterBattle starts it
     * later.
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

    /**
     * A user-paused player is stopped at once and the user pause cleared, so resumeAfterBattle
     * begins a fresh track; a live player is faded and left for tick to run down. With nothing
     * playing only the flag changes.
     */
    public static void pauseForBattle() {
        pausedForBattle = true;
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
     * Starts the next track through playNext instead of resuming the faded one; with radio
     * disabled or an empty playlist it only clears the flag.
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
     * Does nothing when radio is disabled or no live player exists, so a pause is only ever set on
     * a track that is actually playing.
     */
    public static void togglePause() {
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
        userPaused = false;
        playNext();
    }

    /**
     * In ordered mode currentIndex sits one past the current track, so stepping back two and
     * letting playNext add one lands on the previous track, wrapping around. In shuffle mode it
     * just plays the next shuffled track.
     */
    public static void playPrevious() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (playlist.isEmpty()) return;
        userPaused = false;
        if (!BattleTrackConfig.isRadioShuffle()) {
            // With 3 tracks and currentIndex 1 (track 0 playing), ((1 - 2) % 3 + 3) % 3 = 2, so
            // track 2 plays; adding the size keeps Java's negative remainder in range.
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
     * Start radio playing from a specific track, then continue in order.
     * Adds the track to the playlist if not already present.
     */
    public static void playFrom(String trackId) {
        // Going through toggleTrack saves the addition and clears the shuffle queue.
        if (!isInPlaylist(trackId)) {
            toggleTrack(trackId);
        }
        if (!BattleTrackConfig.isRadioEnabled()) {
            BattleTrackConfig.setRadioEnabled(true);
            BattleTrackConfig.save();
        }

        userPaused = false;
        stopPlayback();

        // Set up the queue to continue from this track onward
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        // The chosen track is left out of the new queue, so it does not come up again in the pass
        // that follows.
        if (BattleTrackConfig.isRadioShuffle()) {
            // For shuffle, just play the selected track now, then let normal shuffle continue
            shuffledQueue = new ArrayList<>(playlist);
            shuffledQueue.remove(trackId);
            Collections.shuffle(shuffledQueue);
            shuffleIndex = 0;
        } else {
            // For ordered, find the track's position and continue from after it
            List<String> sorted = new ArrayList<>(playlist);
            // Must match the order in playNext, case-insensitive by name with the id standing in
            // when no definition exists, or the index set here points at a different track there.
            sorted.sort((a, b) -> {
                TrackClientCache.TrackDefData defA = TrackClientCache.getTrackDef(a);
                TrackClientCache.TrackDefData defB = TrackClientCache.getTrackDef(b);
                String nameA = defA != null ? defA.name : a;
                String nameB = defB != null ? defB.name : b;
                return nameA.compareToIgnoreCase(nameB);
            });
            int idx = sorted.indexOf(trackId);
            // Points at the track after the selection, wrapping: with 4 tracks and the selection
            // at index 3, currentIndex becomes 0. A selection not in the list restarts at 0.
            currentIndex = idx >= 0 ? (idx + 1) % sorted.size() : 0;
        }

        // Play the selected track now
        TrackClientCache.TrackDefData def = TrackClientCache.getTrackDef(trackId);
        // Unlike playNext, a missing definition or file just leaves nothing playing; the cursors
        // set above still steer the next playNext.
        if (def == null || def.soundId == null || def.soundId.isEmpty()) return;

        String fileId = def.soundId;
        if (!TrackManager.isAvailable(fileId)) return;

        class_310 client = class_310.method_1551();
        client.method_1538().method_4859();

        Path trackPath = TrackManager.getTrackPath(fileId);
        currentPlayer = new AudioPlayer();
        currentPlayer.setVolume(getEffectiveVolume());
        // A failed start leaves currentPlayer null, so tick calls playNext on its next pass.
        if (!currentPlayer.play(trackPath)) {
            currentPlayer = null;
            return;
        }
        currentTrackId = trackId;
        nowPlayingTrackName = def.name;
        // Restarting the timer shows the banner again for this track.
        nowPlayingStartTime = System.currentTimeMillis();
        LOGGER.info("Radio playing from selection: {}", def.name);
    }

    /**
     * Stops any current player, takes the next id from the shuffle queue or the name-sorted
     * playlist, and starts it. The modulo before indexing keeps the cursor valid after the
     * playlist shrinks: with currentIndex 5 and 3 tracks it plays index 2.
     */
    public static void playNext() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        if (playlist.isEmpty()) return;

        stopPlayback();

        String trackId;
        if (BattleTrackConfig.isRadioShuffle()) {
            // The shuffleIndex check both builds the first pass and begins a new one after the
            // last entry has played.
            if (shuffledQueue.isEmpty() || shuffleIndex >= shuffledQueue.size()) {
                shuffledQueue = new ArrayList<>(playlist);
                Collections.shuffle(shuffledQueue);
                shuffleIndex = 0;
            }
            trackId = shuffledQueue.get(shuffleIndex);
            shuffleIndex++;
        } else {
            List<String> sorted = new ArrayList<>(playlist);
            sorted.sort((a, b) -> {
                TrackClientCache.TrackDefData defA = TrackClientCache.getTrackDef(a);
                TrackClientCache.TrackDefData defB = TrackClientCache.getTrackDef(b);
                String nameA = defA != null ? defA.name : a;
                String nameB = defB != null ? defB.name : b;
                return nameA.compareToIgnoreCase(nameB);
            });
            currentIndex = currentIndex % sorted.size();
            trackId = sorted.get(currentIndex);
            currentIndex++;
        }

        TrackClientCache.TrackDefData def = TrackClientCache.getTrackDef(trackId);
        // An id with no definition turns the whole radio off instead of skipping; tick does not
        // get here before any definitions have arrived.
        if (def == null || def.soundId == null || def.soundId.isEmpty()) {
            LOGGER.warn("Radio: track definition not found for '{}', disabling radio", trackId);
            BattleTrackConfig.setRadioEnabled(false);
            BattleTrackConfig.save();
            return;
        }

        String fileId = def.soundId;
        // The cursor has already moved past this track and currentPlayer stays null, so the next
        // tick tries the following one.
        if (!TrackManager.isAvailable(fileId)) {
            LOGGER.warn("Radio: track not available locally: {}", fileId);
            return;
        }

        class_310 client = class_310.method_1551();
        client.method_1538().method_4859();

        Path trackPath = TrackManager.getTrackPath(fileId);
        currentPlayer = new AudioPlayer();
        currentPlayer.setVolume(getEffectiveVolume());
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

    /**
     * Leaves nowPlayingTrackName and the banner timer alone, so a banner already showing keeps
     * fading.
     */
    private static void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
        currentTrackId = "";
    }

    /**
     * Also turns radio off and saves that, so tick stops starting tracks.
     */
    public static void stop() {
        stopPlayback();
        userPaused = false;
        BattleTrackConfig.setRadioEnabled(false);
        BattleTrackConfig.save();
    }

    /**
     * Clears all playback and cursor state but leaves the saved config, including the enabled
     * flag, as it is.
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
     * With sync on, the value comes from the client's setting for class_3419.field_15253 on each
     * call, and tick reapplies it every tick so changes are followed mid-track; otherwise the
     * configured volume is used.
     */
    private static float getEffectiveVolume() {
        if (BattleTrackConfig.isSyncWithMusic()) {
            return class_310.method_1551().field_1690.method_1630(class_3419.field_15253);
        }
        return BattleTrackConfig.getVolume();
    }

    /**
     * The early returns come before the cooldown countdown, so the cooldown only runs down while
     * radio is enabled, the playlist and definitions exist, and the user has not paused.
     */
    private static void tick() {
        if (!BattleTrackConfig.isRadioEnabled()) return;
        if (BattleTrackConfig.getRadioPlaylist().isEmpty()) return;
        // Before the server sends track definitions (title screen, reconnect) nothing can be looked up.
        if (TrackClientCache.getTrackDefinitions().isEmpty()) return;
        if (userPaused) return;

        // Wait out the cooldown after repeated failures
        if (retryCooldownTicks > 0) {
            retryCooldownTicks--;
            return;
        }

        // The fading player keeps being ticked, and once BattleTrackPlayer stops playing,
        // resumeAfterBattle starts the next track.
        if (pausedForBattle) {
            if (currentPlayer != null && !currentPlayer.isDone()) {
                currentPlayer.tick();
            }
            if (!BattleTrackPlayer.isPlaying()) {
                resumeAfterBattle();
            }
            return;
        }

        // A live player gets the current volume and is ticked every tick.
        if (currentPlayer != null && !currentPlayer.isDone()) {
            currentPlayer.setVolume(getEffectiveVolume());
            currentPlayer.tick();
        }

        // Advance to next track when current ends
        if (currentPlayer != null && currentPlayer.isDone()) {
            // A finished player is dropped and replaced. If the replacement is done immediately
            // the counter grows; once it passes 3, the fourth failure in a row, it is not reset,
            // so each further immediate failure sets the 100-tick cooldown again until a start
            // succeeds.
            currentPlayer = null;
            playNext();
            // playNext may have set currentPlayer to a player that finished immediately
            if (currentPlayer != null && currentPlayer.isDone()) {
                failedPlayAttempts++;
                if (failedPlayAttempts > 3) {
                    retryCooldownTicks = 100; // 5 seconds at 20 tps
                    LOGGER.warn("Radio: {} consecutive immediate failures, pausing for 5 seconds", failedPlayAttempts);
                }
            } else if (currentPlayer != null) {
                failedPlayAttempts = 0;
            }
        } else if (currentPlayer == null) {
            // No player is running, try to start the next track
            playNext();

            // Reached when no player existed, such as after a start that failed or was skipped;
            // the same counting applies, and if playNext again creates nothing, the next tick
            // tries once more.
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
     * Keeps only ids in the owned-track set, in order, and writes and resets the shuffle queue
     * only when something was removed. A removed track that is playing keeps playing until it
     * ends.
     */
    public static void validatePlaylist() {
        List<String> playlist = BattleTrackConfig.getRadioPlaylist();
        List<String> valid = new ArrayList<>();
        for (String trackId : playlist) {
            if (TrackClientCache.getOwnedTracks().contains(trackId)) {
                valid.add(trackId);
            }
        }
        if (valid.size() != playlist.size()) {
            BattleTrackConfig.setRadioPlaylist(valid);
            BattleTrackConfig.save();
            shuffledQueue.clear();
            shuffleIndex = 0;
            LOGGER.info("Radio playlist validated, removed {} unowned tracks",
                    playlist.size() - valid.size());
        }
    }

    private static void renderHud(class_332 context) {
        // Also set to 0 once the fade ends, so later frames return here at once.
        if (nowPlayingStartTime == 0) return;
        if (!BattleTrackConfig.isRadioEnabled()) {
            // Don't show fading text if radio was turned off
            return;
        }

        long elapsed = System.currentTimeMillis() - nowPlayingStartTime;
        long totalDuration = DISPLAY_DURATION_MS + FADE_DURATION_MS;
        if (elapsed > totalDuration) {
            nowPlayingStartTime = 0;
            return;
        }

        float alpha;
        if (elapsed < DISPLAY_DURATION_MS) {
            alpha = 1.0f;
        } else {
            // Linear fade: at elapsed 3750 ms the progress is 750 / 1500 = 0.5, alpha is 0.5, and
            // alphaInt is (int) 127.5 = 127.
            float fadeProgress = (float)(elapsed - DISPLAY_DURATION_MS) / FADE_DURATION_MS;
            alpha = 1.0f - fadeProgress;
        }
        alpha = Math.max(0, Math.min(1, alpha));
        int alphaInt = (int)(alpha * 255);
        // The last frames of the fade round down to 0 and are not drawn.
        if (alphaInt <= 0) return;

        class_310 client = class_310.method_1551();
        int width = context.method_51421();

        // Alpha goes in the top byte over the gold RGB, so alphaInt 127 gives 0x7FFFD700.
        int titleColor = (alphaInt << 24) | 0xFFD700;
        String titleText = "Radio: " + nowPlayingTrackName;
        context.method_25300(client.field_1772, titleText, width / 2, 6, titleColor);
    }
}
