/*
 * Tests the cosmetics client through Host: sync payloads fill and open CosmeticsScreen, and clicks
 * and buttons send selection payloads that the tests read back from Host.SENT. Frame assets sent
 * by the server turn into runtime textures, and battle tracks and the radio are fetched from
 * TrackServer and played through OpenAL. The @BeforeAll hook registers do-nothing server receivers
 * and lays out the track directory. Each test joins under its own name, and @AfterEach stops
 * audio, empties and saves the radio playlist, closes the screen and disconnects, so no test
 * inherits playback or a session from another.
 */
package com.torrovel.core.aurafarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.torrovel.core.aurafarm.payloads.AdminCapabilitiesPayload;
import com.torrovel.core.aurafarm.payloads.FrameAssetsPayload;
import com.torrovel.core.aurafarm.payloads.FrameUpdatedPayload;
import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.RequestFrameAssetsPayload;
import com.torrovel.core.aurafarm.payloads.ResyncTracksPayload;
import com.torrovel.core.aurafarm.payloads.SelectBondAuraPayload;
import com.torrovel.core.aurafarm.payloads.SelectFramePayload;
import com.torrovel.core.aurafarm.payloads.SelectTitlePayload;
import com.torrovel.core.aurafarm.payloads.SelectTrackPayload;
import com.torrovel.core.aurafarm.payloads.SetTrackModePayload;
import com.torrovel.core.aurafarm.payloads.StopBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.SyncActiveFramesPayload;
import com.torrovel.core.aurafarm.payloads.SyncOwnedFramesPayload;
import com.torrovel.core.aurafarm.payloads.TuneFramePayload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_8710;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

import standin.Host;
import standin.TrackServer;

/** Cosmetics screen and admin tuner, nameplate frames, battle tracks and track sync, radio. */
class CosmeticsTest {
    /**
     * Shared definitions: frame gold with three segment textures and displayHeight 20, frame ice
     * with no segments, two tracks that both use the sound "tone", one bond aura and one title.
     */
    static final String DEFS = "\"frameDefinitions\":[{\"id\":\"gold\",\"name\":\"Gold Frame\",\"displayHeight\":20,"
            + "\"segments\":{\"left\":\"gold_l\",\"middle\":[\"gold_m\"],\"right\":\"gold_r\"}},{\"id\":\"ice\",\"name\":\"Ice Frame\"}],"
            + "\"trackDefinitions\":[{\"id\":\"t1\",\"name\":\"Tone\",\"soundId\":\"tone\"},{\"id\":\"t2\",\"name\":\"Another\",\"soundId\":\"tone\"}],"
            + "\"bondAuraDefinitions\":[{\"id\":\"a1\",\"name\":\"Sparkle\"}],\"titleDefinitions\":[{\"id\":\"ti\",\"name\":\"Champion\"}]";

    /**
     * Builds a full sync in which only gold is owned (ice is defined but unowned) and t1 is the
     * active track; openGui decides whether the screen opens, and an activeFrame of "" means no
     * frame is equipped.
     */
    static String sync(boolean openGui, String activeFrame) {
        return "{\"openGui\":" + openGui + ",\"ownedFrames\":[\"gold\"],\"activeFrame\":\"" + activeFrame + "\","
                + "\"ownedTracks\":[\"t1\",\"t2\"],\"activeTrack\":\"t1\",\"ownedBondAuras\":[\"a1\"],\"ownedTitles\":[\"ti\"]," + DEFS + "}";
    }

    @BeforeAll
    static void gameServerTakesCosmeticsPayloads() throws Exception {
        Host.boot();
        // The Torrovel game server's cosmetics side listens on these channels.
        List<class_8710.class_9154<? extends class_8710>> ids = List.of(SelectFramePayload.ID, SelectTrackPayload.ID,
                SelectBondAuraPayload.ID, SelectTitlePayload.ID, SetTrackModePayload.ID, TuneFramePayload.ID, RequestFrameAssetsPayload.ID);
        // The handlers do nothing; tests inspect what the client sent through Host.SENT instead.
        for (class_8710.class_9154<? extends class_8710> id : ids) {
            ServerPlayNetworking.registerGlobalReceiver(id, (payload, context) -> {});
        }
        // Copies the bundled tone.opus into the served directory; REPLACE_EXISTING lets repeated
        // runs overwrite it.
        Files.copy(CosmeticsTest.class.getResourceAsStream("/aurafarm/tone.opus"), TrackServer.DIR.resolve("tone.opus"),
                StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(TrackServer.DIR.resolve("notes.txt"), "not a track");
        // The listing names one .opus file and one other file, so the sync test can check that
        // only .opus names get fetched.
        Files.writeString(TrackServer.DIR.resolve("_tracks.txt"), "tone.opus\nnotes.txt\n");
    }

    @AfterEach
    void leave() {
        // Stops the radio before its playlist is cleared and saved, so the next test's load reads
        // an empty playlist.
        RadioPlayer.stop();
        BattleTrackConfig.setRadioPlaylist(List.of());
        BattleTrackConfig.save();
        BattleTrackPlayer.reset();
        Host.openScreen(null);
        // Disconnects only when field_1724 is non-null, since some tests disconnect on their own.
        if (Host.client().field_1724 != null) Host.disconnect();
    }

    /**
     * Walks Host.SENT from the newest entry backwards, so the latest payload of the type is
     * returned, or null when none was sent.
     */
    static <T extends class_8710> T lastSent(Class<T> type) {
        for (int i = Host.SENT.size() - 1; i >= 0; i--) {
            if (type.isInstance(Host.SENT.get(i))) return type.cast(Host.SENT.get(i));
        }
        return null;
    }

    static class_339 button(String label) {
        for (class_364 child : Host.screen().method_25396()) {
            if (child instanceof class_339 w && w.method_25369().getString().equals(label)) return w;
        }
        // On failure, lists every rendered text so the message shows what was on screen instead.
        throw new AssertionError("no button " + label + " on " + Host.texts(Host.render(0, 0)));
    }

    static void press(String label) {
        class_339 b = button(label);
        // Clicks 2 px inside the button's top-left corner.
        Host.click(b.method_46426() + 2, b.method_46427() + 2);
    }

    static void syncTracks() throws InterruptedException {
        Host.sendToClient(new ResyncTracksPayload(""));
        // Waits up to 10 s for the common-pool fetch tasks to settle, then polls up to 100 × 50 ms
        // = 5 s until "tone" is available.
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !TrackManager.isAvailable("tone"); i++) Thread.sleep(50);
        assertTrue(TrackManager.isAvailable("tone"));
    }

    @Test
    void serverSyncOpensCosmeticsAndCardClickSelectsFrame() {
        Host.join("Cosmo");
        Host.sendToClient(new SyncOwnedFramesPayload(sync(true, "")));
        assertInstanceOf(CosmeticsScreen.class, Host.screen());
        assertTrue(Host.texts(Host.render(0, 0)).contains("Gold Frame"));
        // (60, 60) falls on the first card, and gold is the only owned frame.
        Host.click(60, 60);
        assertEquals(new SelectFramePayload("gold"), lastSent(SelectFramePayload.class));
    }

    @Test
    void equippedCardUnequipsEachTabSendsItsSelectionAndModesSendFlags() {
        Host.join("Cosmo2");
        Host.sendToClient(new SyncOwnedFramesPayload(sync(true, "gold")));
        // With gold already equipped, clicking its card sends "", which unequips it.
        Host.click(60, 60);
        assertEquals(new SelectFramePayload(""), lastSent(SelectFramePayload.class));
        assertFalse(Host.texts(Host.render(0, 0)).contains("Ice Frame"), "unowned frames are not listed");
        press("Titles");
        Host.click(60, 55);
        assertEquals(new SelectTitlePayload("ti"), lastSent(SelectTitlePayload.class));
        press("Bond Auras");
        Host.click(60, 55);
        assertEquals(new SelectBondAuraPayload("a1"), lastSent(SelectBondAuraPayload.class));
        press("Battle Tracks");
        // (100, 55) hits the card of the active t1, so the click unequips it; (245, 55) hits the
        // second card, t2.
        Host.click(100, 55);
        assertEquals(new SelectTrackPayload(""), lastSent(SelectTrackPayload.class));
        Host.click(245, 55);
        assertEquals(new SelectTrackPayload("t2"), lastSent(SelectTrackPayload.class));
        press("PvP: ON");
        // Turning PvP off sends one flag per mode with PvP first: 0 for PvP, the other three still
        // 1.
        assertEquals(new SetTrackModePayload("0,1,1,1"), lastSent(SetTrackModePayload.class));
        Host.openScreen(null);
        // With openGui false the data is updated but no screen opens.
        Host.sendToClient(new SyncOwnedFramesPayload(sync(false, "gold")));
        assertNull(Host.screen(), "a background sync opens nothing");
    }

    @Test
    void adminTunerSendsAbsoluteValuesAndFrameUpdateRefreshes() {
        Host.join("Tuner");
        // Admin rights make the tuner appear, with Scale showing gold's displayHeight of 20.
        Host.sendToClient(new AdminCapabilitiesPayload(true));
        Host.sendToClient(new SyncOwnedFramesPayload(sync(true, "gold")));
        assertTrue(Host.texts(Host.render(0, 0)).contains("Scale: 20"));
        press("+");
        // The tuner sends the absolute value 20 + 1 = 21, not a step.
        assertEquals(new TuneFramePayload("gold", "scale", 21), lastSent(TuneFramePayload.class));
        // The screen shows 21 only after the server confirms it with FrameUpdatedPayload.
        Host.sendToClient(new FrameUpdatedPayload("{\"id\":\"gold\",\"name\":\"Gold Frame\",\"displayHeight\":21}"));
        assertTrue(Host.texts(Host.render(0, 0)).contains("Scale: 21"));
        Host.disconnect();
        // Rejoining without an AdminCapabilitiesPayload must leave the tuner off.
        Host.join("Tuner");
        Host.sendToClient(new SyncOwnedFramesPayload(sync(true, "gold")));
        assertFalse(Host.texts(Host.render(0, 0)).contains("Scale: 21"), "admin rights end with the session");
    }

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4×4 ARGB PNG, which is enough for a texture upload.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    static List<String> drawnTextures(class_742 player) {
        // Each drawn buffer's render layer as a string, which includes the texture id.
        return Host.renderEntity(player).stream().map(b -> String.valueOf(b.layer())).toList();
    }

    @Test
    void otherPlayersFrameRequestsAssetsThenDrawsTheirRuntimeTextures() throws Exception {
        Host.join("Framer");
        Host.sendToClient(new SyncOwnedFramesPayload(sync(false, "gold")));
        // A second player entity with a random UUID, which exists only on this client.
        class_742 other = new class_742(Host.client().field_1687, new GameProfile(UUID.randomUUID(), "Other")) {};
        // Maps both the other player and the local player to gold.
        Host.sendToClient(new SyncActiveFramesPayload("{\"" + other.method_5667() + "\":\"gold\",\""
                + Host.client().field_1724.method_5667() + "\":\"gold\"}"));
        // Before any assets arrive, the bundled segment texture is drawn and the client requests
        // gold's assets from the server.
        assertTrue(drawnTextures(other).contains("entity_translucent[torrovel:aurafarm/textures/frames/gold_l.png]"));
        assertEquals(new RequestFrameAssetsPayload("gold"), lastSent(RequestFrameAssetsPayload.class));
        assertFalse(drawnTextures(Host.client().field_1724).toString().contains("frames"), "the player's own name is not framed");

        byte[] png = png();
        // Once the three segment images arrive, runtime textures replace the bundled ones; they
        // are registered with the texture manager and must be gone after disconnect.
        Host.sendToClient(new FrameAssetsPayload("gold", "h1", Map.of("gold_l", png, "gold_m", png, "gold_r", png)));
        List<String> drawn = drawnTextures(other);
        assertTrue(drawn.contains("entity_translucent[torrovel-runtime:frames/gold/gold_l]"), drawn.toString());
        assertNotNull(Host.client().method_1531().method_4619(Host.id("torrovel-runtime:frames/gold/gold_m")));
        Host.disconnect();
        assertNull(Host.client().method_1531().method_4619(Host.id("torrovel-runtime:frames/gold/gold_m")), "released on leave");
    }

    @Test
    void battleTrackFromTrackServerPlaysThroughOpenAlAndFadesOnStop() throws Exception {
        Host.join("Battler");
        syncTracks();
        Host.sendToClient(new PlayBattleTrackPayload("{\"soundId\":\"tone\",\"trackName\":\"Tone\",\"ownerName\":\"Rival\"}"));
        assertTrue(Host.texts(Host.renderHud()).contains("Now Playing: Tone"));
        // Reads the OpenAL source of the current player through reflection so that its state can
        // be checked directly.
        int source = (int) field(player(BattleTrackPlayer.class), "alSource");
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE));
        Host.sendToClient(new StopBattleTrackPayload(""));
        // After 39 ticks the fade is still running, and after 41 it has ended and the source is
        // deleted, so the fade lasts more than 39 and at most 41 ticks.
        Host.tick(39);
        assertTrue(BattleTrackPlayer.isPlaying(), "still fading");
        Host.tick(2);
        assertFalse(BattleTrackPlayer.isPlaying());
        assertFalse(AL10.alIsSource(source));
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The current player is a static field, which is why it is read with a null receiver.
     */
    static AudioPlayer player(Class<?> owner) throws Exception {
        Field f = owner.getDeclaredField("currentPlayer");
        f.setAccessible(true);
        return (AudioPlayer) f.get(null);
    }

    @Test
    void decodedAudioIsQueuedWholeAcrossBufferBoundaries() throws Exception {
        Path file = TrackServer.DIR.resolve("tone.opus");
        OggOpusParser.OpusFile opus = OggOpusParser.parse(file);
        AudioPlayer audio = new AudioPlayer();
        assertTrue(audio.play(file));
        int samples = 0;
        // Walks every buffer the player allocated and skips any that are not valid or are empty.
        for (int buffer : (int[]) field(audio, "alBuffers")) {
            if (AL10.alIsBuffer(buffer) && AL10.alGetBufferi(buffer, AL10.AL_SIZE) > 0) {
                // Bytes over 2 × channels gives sample frames; for example, one second of stereo
                // at 48 kHz is 192000 bytes, or 48000 frames.
                samples += AL10.alGetBufferi(buffer, AL10.AL_SIZE) / (2 * opus.channels);
            }
        }
        audio.stop();
        // Every 20 ms frame (960 samples) but the pre-skip reaches OpenAL: 2.5 s spans three one-second buffers.
        assertEquals(opus.audioPackets.size() * 960 - opus.preSkip, samples);
    }

    @Test
    void trackSyncFetchesOnlyOpusNamesDropsUnlistedAndKeepsAllWhenTheListIsMissing() throws Exception {
        Host.join("Syncer");
        // The client's local copy of synced tracks lives under the config directory.
        Path local = FabricLoader.getInstance().getConfigDir().resolve("torrovel_aurafarm/tracks");
        syncTracks();
        // A local file the server does not list must be deleted by the next sync; the loop polls
        // for up to 5 s.
        Files.writeString(local.resolve("old.opus"), "x");
        syncTracks();
        for (int i = 0; i < 100 && Files.exists(local.resolve("old.opus")); i++) Thread.sleep(50);
        assertFalse(Files.exists(local.resolve("old.opus")));
        assertFalse(TrackManager.isAvailable("old"));
        assertFalse(Files.exists(local.resolve("notes.txt")), "only .opus names are fetched");
        // Moving the listing away makes fetching it fail, and the finally block puts it back for
        // later tests.
        Files.move(TrackServer.DIR.resolve("_tracks.txt"), TrackServer.DIR.resolve("list.bak"));
        try {
            syncTracks();   // the list cannot be fetched: local tracks stay
        } finally {
            Files.move(TrackServer.DIR.resolve("list.bak"), TrackServer.DIR.resolve("_tracks.txt"));
        }
    }

    @Test
    void radioPlaysThePlaylistPausesForBattlesAndResumesAfter() throws Exception {
        Host.join("Radio");
        syncTracks();
        // Turns shuffle off so the playlist order can be predicted.
        BattleTrackConfig.setRadioShuffle(false);
        Host.sendToClient(new SyncOwnedFramesPayload(sync(true, "")));
        press("Battle Tracks");
        Host.click(100, 55, 1);   // right-click adds the track to the radio playlist
        // Enabling the radio starts t1, the only track in the playlist.
        press("Radio: OFF");
        assertEquals("t1", RadioPlayer.getCurrentTrackId());
        assertTrue(Host.texts(Host.renderHud()).contains("Radio: Tone"));
        // "||" pauses and ">" resumes, as the user-paused flag shows.
        press("||");
        assertTrue(RadioPlayer.isUserPaused());
        press(">");
        assertFalse(RadioPlayer.isUserPaused());

        Host.sendToClient(new PlayBattleTrackPayload("{\"soundId\":\"tone\",\"trackName\":\"Tone\",\"ownerName\":\"Rival\"}"));
        // Within 21 ticks of the battle track starting, the radio has faded out.
        Host.tick(21);
        assertFalse(RadioPlayer.isPlaying(), "faded out for the battle");
        Host.sendToClient(new StopBattleTrackPayload(""));
        // 41 ticks after the stop, the battle fade is done and the radio plays again.
        Host.tick(41);
        assertTrue(RadioPlayer.isPlaying(), "back after the battle music ends");
    }

    @Test
    void savedRadioSurvivesReconnectUntilTrackDefinitionsArrive() throws Exception {
        Host.join("Tuned");
        syncTracks();
        Host.sendToClient(new SyncOwnedFramesPayload(sync(false, "")));
        BattleTrackConfig.setRadioShuffle(false);
        // The toggle order (t2, then t1) does not decide the playback order.
        RadioPlayer.toggleTrack("t2");
        RadioPlayer.toggleTrack("t1");
        RadioPlayer.setEnabled(true);
        assertEquals("t2", RadioPlayer.getCurrentTrackId(), "ordered by name: Another, Tone");
        RadioPlayer.playPrevious();
        assertEquals("t1", RadioPlayer.getCurrentTrackId(), "previous wraps to the last");
        // Disconnects and rejoins, with a few ticks each way, so the reconnect starts from the
        // saved config.
        Host.disconnect();
        Host.tick(3);
        Host.join("Tuned");
        Host.tick(3);
        // Reloads the saved config; the radio must still be enabled.
        BattleTrackConfig.load();
        assertTrue(BattleTrackConfig.isRadioEnabled());
        // Playback resumes only after a sync brings the track definitions.
        Host.sendToClient(new SyncOwnedFramesPayload(sync(false, "")));
        Host.tick(1);
        assertTrue(RadioPlayer.isPlaying());
    }
}
