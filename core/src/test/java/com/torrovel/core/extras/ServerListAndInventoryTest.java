/*
 * Drives the client start, the multiplayer screen and the inventory screen to check four things.
 * These are the server bookmark written to servers.txt, a banner that pings the bookmarked server
 * and joins it on click, the inventory side buttons and the commands they send, and how the media
 * strip reacts to radio, shuffle and battle tracks. Tests that touch servers.txt read it first and
 * write it back in finally. Tests that turn the hub off restore its old setting afterwards.
 * afterPing polls until the banner's ping settles, and text finds one drawn string together with
 * its colour and position.
 */
package com.torrovel.core.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrovel.core.TorrovelCore;
import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.aurafarm.payloads.PlayBattleTrackPayload;
import com.torrovel.core.aurafarm.payloads.StopBattleTrackPayload;
import com.torrovel.core.hub.HubConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_500;
import net.minecraft.class_641;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Server bookmark, multiplayer banner, inventory side buttons and media strip. */
class ServerListAndInventoryTest {
    /**
     * Each line holds a flag, the shown name and the address, separated by tabs.
     */
    private static final Path SERVERS = Path.of("servers.txt");

    @Test
    void torrovelIsBookmarkedOnceAndARenamedEntryStillCounts() throws Exception {
        Host.boot();
        List<String> saved = Files.readAllLines(SERVERS);
        // After boot, exactly one line ends with the bookmarked address, compared in lower case,
        // so the start added it once.
        assertEquals(1, saved.stream().filter(l -> l.toLowerCase().endsWith("\tplay.server.example")).count(), saved::toString);
        try {
            // A renamed entry whose address differs only in case still counts as the bookmark, so
            // the next launch leaves the file unchanged.
            Files.write(SERVERS, List.of("false\tFriends\tfriends.example", "false\tMy Torrovel\tPLAY.Server.Example"));
            nextLaunchBookmarks();
            assertEquals(List.of("false\tFriends\tfriends.example", "false\tMy Torrovel\tPLAY.Server.Example"), Files.readAllLines(SERVERS));

            // With the bookmark gone, the next launch appends a Torrovel line after the existing
            // entries.
            Files.write(SERVERS, List.of("false\tFriends\tfriends.example"));
            nextLaunchBookmarks();
            assertEquals(List.of("false\tFriends\tfriends.example", "false\tTorrovel\tplay.server.example"), Files.readAllLines(SERVERS));
        } finally {
            Files.write(SERVERS, saved);
        }
    }

    /** The bookmark step of the client start, as the next launch runs it. */
    private static void nextLaunchBookmarks() throws Exception {
        // The step is private, so it is reached by reflection and run on a new instance, as a
        // launch would run it.
        Method step = TorrovelCore.class.getDeclaredMethod("ensureServerBookmark");
        step.setAccessible(true);
        step.invoke(new TorrovelCore());
    }

    @Test
    void bannerShowsThePingedServerAndAClickJoinsIt() throws Exception {
        List<String> saved = Files.readAllLines(SERVERS);
        // The host answers pings to the bookmarked address with this message and 12 of 200
        // players. The finally block removes the answer so the offline test gets none.
        Host.serverStatus("play.server.example", new Host.ServerStatus("Welcome to Torrovel!", 12, 200));
        try {
            Files.write(SERVERS, List.of("false\tTorrovel\tplay.server.example", "false\tFriends\tfriends.example"));
            Host.openScreen(new class_500(null));
            // Before any tick the ping has not returned, so the banner shows Pinging.
            assertTrue(Host.texts(Host.render(0, 0)).stream().anyMatch(t -> t.startsWith("Pinging")));
            List<String> shown = afterPing();
            assertTrue(shown.containsAll(List.of("Welcome to Torrovel!", "Online", "12/200", "Friends")), shown::toString);
            assertFalse(shown.contains("Torrovel"), "the bookmark is shown by the banner, not the list");
            // Saving the screen's list, reached by reflection, shows that hiding the bookmark from
            // the list does not drop it from the file: it stays first, ahead of Friends.
            Field savedServers = class_500.class.getDeclaredField("field_3040");
            savedServers.setAccessible(true);
            ((class_641) savedServers.get(Host.client().field_1755)).method_2987();   // as an add, edit or move saves
            assertEquals(List.of("false\tTorrovel\tplay.server.example", "false\tFriends\tfriends.example"), Files.readAllLines(SERVERS));

            // Hovering the banner shows the join prompt. Clicking it opens the connect screen,
            // which names the server and adds the default port 25565.
            assertTrue(Host.texts(Host.render(200, 100)).contains("\u25B6 Click to join"));
            Host.click(200, 100);
            assertTrue(Host.texts(Host.render(0, 0)).contains("Torrovel (play.server.example:25565)"));
        } finally {
            Host.serverStatus("play.server.example", null);
            Files.write(SERVERS, saved);
            Host.openScreen(null);
        }
    }

    @Test
    void bannerShowsOfflineWhenNoServerAnswers() throws Exception {
        // No status is registered for the bookmarked address here, so the ping ends in Server
        // Offline.
        Host.openScreen(new class_500(null));
        assertTrue(afterPing().contains("Server Offline"));
        Host.openScreen(null);
    }

    /** Ticks the multiplayer screen until its banner's ping has an answer. */
    private static List<String> afterPing() throws InterruptedException {
        List<String> shown = Host.texts(Host.render(0, 0));
        // At most 300 ticks with a 10 ms sleep each, about three seconds, give the background ping
        // time to answer. If it never answers, the last frame is returned and the caller's
        // assertion fails.
        for (int i = 0; i < 300 && shown.stream().anyMatch(t -> t.startsWith("Pinging")); i++) {
            Host.tick(1);
            Thread.sleep(10);
            shown = Host.texts(Host.render(0, 0));
        }
        return shown;
    }

    @Test
    void inventorySideButtonsSendTheirCommands() {
        Host.join("Backpacker");
        boolean hub = HubConfig.isEnabled();
        HubConfig.setEnabled(false);
        try {
            Host.openScreen(new class_490(Host.client().field_1724));
            // Only textures under textures/gui/buttons/ are the side buttons, kept in draw order,
            // which the command list below follows.
            List<class_332.Texture> icons = Host.render(0, 0).drawn().stream()
                    .filter(d -> d instanceof class_332.Texture t && t.id().method_12832().startsWith("textures/gui/buttons/"))
                    .map(d -> (class_332.Texture) d).toList();
            // Adding 9 puts the mouse inside the icon, and the second icon's hover tooltip reads
            // Fly.
            class_332 hovered = Host.render(icons.get(1).x() + 9, icons.get(1).y() + 9);
            assertTrue(hovered.drawn().contains(new class_332.Tooltip(List.of("Fly"), icons.get(1).x() + 9, icons.get(1).y() + 9)));
            for (class_332.Texture icon : icons) Host.click(icon.x() + 9, icon.y() + 9);
            // Clicking every icon in draw order runs these eight commands in the same order.
            assertEquals(List.of("backpack", "fly", "badges", "ranked", "quests", "missions", "cosmetics", "achievements"),
                    Host.commands());
        } finally {
            HubConfig.setEnabled(hub);
            Host.openScreen(null);
        }
    }

    @Test
    void mediaStripFollowsRadioShuffleAndBattle() {
        Host.join("Listener");
        boolean hub = HubConfig.isEnabled();
        HubConfig.setEnabled(false);
        try {
            // With the radio off no pause symbol is drawn.
            RadioPlayer.setEnabled(false);
            Host.openScreen(new class_490(Host.client().field_1724));
            assertFalse(Host.texts(Host.render(0, 0)).contains("||"));

            RadioPlayer.setEnabled(true);
            RadioPlayer.setShuffle(true);
            // While shuffling, the previous control is grey 0xFFA0A0A0. Without shuffle it is
            // white 0xFFFFFFFF, and the radio shows pause and next but no mute.
            assertEquals(0xFFA0A0A0, text(Host.render(0, 0), "<<").color(), "previous is greyed out while shuffling");
            RadioPlayer.setShuffle(false);
            class_332 radio = Host.render(0, 0);
            assertEquals(0xFFFFFFFF, text(radio, "<<").color());
            assertTrue(Host.texts(radio).containsAll(List.of("||", ">>")) && !Host.texts(radio).contains("M"));

            // A battle track replaces the radio controls: pause goes away and M appears. Two
            // clicks on M flip the mute flag and flip it back, leaving it as found.
            Host.sendToClient(new PlayBattleTrackPayload("{\"soundId\":\"rival\",\"trackName\":\"Rival\",\"ownerName\":\"Ash\"}"));
            class_332 battle = Host.render(0, 0);
            assertFalse(Host.texts(battle).contains("||"));
            boolean muted = BattleTrackConfig.isBattleTrackMuted();
            class_332.Text mute = text(battle, "M");
            Host.click(mute.x() + 2, mute.y() + 2);
            assertEquals(!muted, BattleTrackConfig.isBattleTrackMuted());
            Host.click(mute.x() + 2, mute.y() + 2);
            assertEquals(muted, BattleTrackConfig.isBattleTrackMuted());

            // Stopping the battle track brings the pause control back.
            Host.sendToClient(new StopBattleTrackPayload(""));
            assertTrue(Host.texts(Host.render(0, 0)).contains("||"));
        } finally {
            RadioPlayer.setEnabled(false);
            HubConfig.setEnabled(hub);
            Host.openScreen(null);
        }
    }

    /**
     * Only the first matching text is returned; a missing one fails with its label.
     */
    private static class_332.Text text(class_332 context, String text) {
        return context.drawn().stream().filter(d -> d instanceof class_332.Text t && t.text().equals(text))
                .map(d -> (class_332.Text) d).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }
}
