/*
 * Checks startup wiring, the version handshake and the shared settings file by driving client and
 * server through Host in one JVM. Each handshake test joins under a fresh name, either fully or
 * silently, and then sends or withholds a version payload itself. Outcomes are read from the
 * server handler's disconnect reason and the server player's received messages. The settings tests
 * write CoreConfig, rerun the main entrypoint's loader and parse the file directly, so they can
 * see which fields each side keeps.
 */
package com.torrovel.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrovel.core.config.CoreConfig;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.MixinBoot;

/** Start, version handshake, client and server settings. */
class StartTest {

    @Test
    void bothEntrypointsRegisterTheirParts() {
        // Boots both entrypoints, then checks that each side registered its payload type and
        // receivers, that the pact shrine id is in the registry, and that no mixin failed; the
        // failure list is only turned into a string when the assertion fails.
        Host.boot();
        assertNotNull(PayloadTypeRegistry.playS2C().get(TorrovelCoreCheckPayload.ID.id()));
        assertNotNull(ServerPlayNetworking.getReceiver(TorrovelCoreVersionPayload.ID.id()));
        assertNotNull(ClientPlayNetworking.getReceiver(TorrovelCoreCheckPayload.ID.id()));
        assertTrue(class_7923.field_41178.method_10250(Host.id("torrovel-pacts:pact_shrine")));
        assertTrue(MixinBoot.FAILURES.isEmpty(), () -> MixinBoot.FAILURES.toString());
    }

    @Test
    void currentClientIsAcceptedSilently() {
        Host.join("Current");
        // A full join sends the client's version on its own; the newest entry in Host.SENT must
        // carry the current "2.41.0".
        assertEquals(new TorrovelCoreVersionPayload("2.41.0"), Host.SENT.get(Host.SENT.size() - 1));
        // One tick lets the server act on the payload; no disconnect reason and no chat line
        // together mean the client was accepted silently.
        Host.tick(1);
        assertNull(Host.serverHandler.getDisconnectReason());
        assertTrue(Host.serverPlayer.receivedMessages.isEmpty());
    }

    @Test
    void olderSupportedClientGetsNoticeAndOlderThanFloorIsKicked() {
        Host.joinSilently("Older", true);
        // 2.40.9 is below the current 2.41.0 but above the 2.40.5 floor written to the settings
        // file, so the client stays connected and gets a notice naming both versions.
        ClientPlayNetworking.send(new TorrovelCoreVersionPayload("2.40.9"));
        assertNull(Host.serverHandler.getDisconnectReason());
        String notice = Host.serverPlayer.receivedMessages.get(0).getString();
        assertTrue(notice.contains("2.40.9") && notice.contains("2.41.0"), notice);

        Host.joinSilently("Outdated", true);
        // 2.40.4 is below the 2.40.5 floor, so this client is disconnected.
        ClientPlayNetworking.send(new TorrovelCoreVersionPayload("2.40.4"));
        assertTrue(Host.serverHandler.getDisconnectReason().getString().contains("minimum supported version"));
    }

    @Test
    void clientWithoutModIsKickedAndSilentClientTimesOut() throws InterruptedException {
        // With false, the join is rejected at once with a reason that names Torrovel-UI.
        Host.joinSilently("Vanilla", false);
        class_2561 reason = Host.serverHandler.getDisconnectReason();
        assertTrue(reason.getString().contains("Torrovel-UI"), reason.getString());

        Host.joinSilently("Silent", true);
        Host.tick(1);
        assertNull(Host.serverHandler.getDisconnectReason());
        // Waits just over ten seconds of wall time; the tick after it is what lets the server see
        // that no version ever arrived.
        Thread.sleep(10_100);
        Host.tick(1);
        assertNotNull(Host.serverHandler.getDisconnectReason());
    }

    @Test
    void clientAndServerSettingsShareTheFileAndSurviveRestart() throws Exception {
        CoreConfig client = CoreConfig.get();
        client.chatWidth = 410;
        client.useTrainerHubInventory = false;
        client.save();
        // Rerunning the server-side loader after the client saved must not wipe the client fields
        // it shares the file with.
        TorrovelCoreConfig.load();          // the main entrypoint of the next launch
        CoreConfig reloaded = CoreConfig.init();
        assertEquals(410, reloaded.chatWidth);
        assertFalse(reloaded.useTrainerHubInventory);
        JsonObject file = JsonParser.parseString(Files.readString(CoreConfig.configFile())).getAsJsonObject();
        // The server's floor is still in the same file next to the client's fields.
        assertEquals("2.40.5", file.get("minSupportedVersion").getAsString());
        // Puts the hub setting back and saves it, so later tests start with the hub inventory
        // enabled.
        reloaded.useTrainerHubInventory = true;
        reloaded.save();
    }

    @Test
    void aBrokenSettingsFileFallsBackToDefaults() throws Exception {
        // Truncated JSON must not throw: both loaders fall back to defaults (chatWidth 320, floor
        // 2.40.5), and the file is rewritten as valid JSON.
        Files.writeString(CoreConfig.configFile(), "{\"chatWidth\": 410,");   // cut off mid-write
        assertEquals(320, CoreConfig.init().chatWidth);
        assertEquals("2.40.5", TorrovelCoreConfig.load().minSupportedVersion);
        assertTrue(JsonParser.parseString(Files.readString(CoreConfig.configFile())).isJsonObject());   // written anew
    }
}
