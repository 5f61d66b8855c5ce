/*
 * Exercises the client side of the league, ranked, owner dashboard, missions and fly features end
 * to end through the Host harness, which joins a player, delivers server-to-client payloads,
 * renders the current screen and records what the client sends in Host.SENT. Each test feeds a
 * payload or a JSON string, reads the rendered texts or drawn fills, clicks widgets by label or
 * position, and then checks the last sent payload or the chat messages. The static helpers share
 * Host's global state, so a test that changes a SlotConfigManager or QueueManager singleton has to
 * undo what later tests must not see.
 */
package com.torrovel.core.league;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.torrovel.core.fly.FlyMapScreen;
import com.torrovel.core.fly.payloads.FlyAnimationPayload;
import com.torrovel.core.fly.payloads.FlyToBasePayload;
import com.torrovel.core.fly.payloads.FlyToPlayerPayload;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataOnlyPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataPayload;
import com.torrovel.core.fly.payloads.ToggleMapVisibilityPayload;
import com.torrovel.core.league.payloads.AcceptNextChallengerPayload;
import com.torrovel.core.league.payloads.DuoSlotSyncData;
import com.torrovel.core.league.payloads.LadderEntrySyncData;
import com.torrovel.core.league.payloads.OpenBadgesUIPayload;
import com.torrovel.core.league.payloads.OpenRankedUIPayload;
import com.torrovel.core.league.payloads.PlayerRankedSyncData;
import com.torrovel.core.league.payloads.SeasonSyncData;
import com.torrovel.core.league.payloads.SlotSyncData;
import com.torrovel.core.league.payloads.SlotType;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;
import com.torrovel.core.missions.MissionsScreen;
import com.torrovel.core.missions.payloads.ClaimMissionPayload;
import com.torrovel.core.missions.payloads.ClaimResultPayload;
import com.torrovel.core.missions.payloads.ClaimStreakRewardPayload;
import com.torrovel.core.missions.payloads.MissionsDataPayload;
import com.torrovel.core.missions.payloads.OpenGuiPayload;
import com.torrovel.league.config.EliteSlotConfig;
import com.torrovel.league.config.GymSlotConfig;
import com.torrovel.league.config.SlotConfigManager;
import com.torrovel.league.queue.QueueEntry;
import com.torrovel.league.queue.QueueManager;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Badges, ranked, league owner dashboard, missions, fly map, fly animation HUD. */
public class LeagueJobsTest {

    /** The game server's own mods take these C2S payloads (the receivers are theirs, not this mod's). */
    @SafeVarargs
    public static void serverTakes(class_8710.class_9154<? extends class_8710>... types) {
        // Registers an empty global receiver per payload type so that client sends of those types
        // have a server-side handler; tests that click Claim or a fly target call this before
        // joining.
        for (var type : types) ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> {});
    }

    /**
     * Renders the current screen with the mouse at 0,0 and returns every drawn string, so
     * assertions see the whole frame in draw order.
     */
    public static List<String> texts() {
        return Host.texts(Host.render(0, 0));
    }

    /**
     * Searches only the screen's direct children for a class_339 whose method_25369 string matches
     * the label exactly, including any section-sign colour codes. When nothing matches, fail
     * throws; its generic return type just lets the call sit in the return statement.
     */
    static class_339 button(String label) {
        for (var child : Host.screen().method_25396()) {
            if (child instanceof class_339 b && b.method_25369().getString().equals(label)) return b;
        }
        return fail("no button " + label + " on " + texts());
    }

    /**
     * Clicks 2 pixels right of and below the widget's method_46426/method_46427 corner, so the
     * point lands inside the widget rather than on its top-left edge.
     */
    public static void click(String label) {
        class_339 b = button(label);
        Host.click(b.method_46426() + 2, b.method_46427() + 2);
    }

    /**
     * Walks Host.SENT from newest to oldest, so the most recent payload of that type wins. Returns
     * null when none was sent, which lets assertEquals against an expected payload fail with a
     * readable message.
     */
    public static <T> T last(Class<T> type) {
        for (int i = Host.SENT.size() - 1; i >= 0; i--) if (type.isInstance(Host.SENT.get(i))) return type.cast(Host.SENT.get(i));
        return null;
    }

    /**
     * Builds the second field from the id in upper case, which is why the badge tests expect
     * "GYM_WATER" rather than the id. The seventh argument is derived from leader != null, so a
     * null leader makes a vacant slot.
     */
    static SlotSyncData slot(String id, SlotType type, String leader, boolean badge) {
        return new SlotSyncData(id, id.toUpperCase(), id, type, null, leader, leader != null, 80, badge, false, 0);
    }

    static SyncLeagueDataPayload league(String teamName) {
        // Two gyms: one led by Misty with the badge flag set, and one with no leader, which the
        // badge screen is expected to show as "Vacant".
        return league(teamName, List.of(slot("gym_water", SlotType.GYM, "Misty", true), slot("gym_rock", SlotType.GYM, null, false)));
    }

    static SyncLeagueDataPayload league(String teamName, List<SlotSyncData> gyms) {
        // The duo slot names two members with true then false flags; the Divinos tab is expected
        // to render these as "● Ann" and "○ Ben". The same object fills both the duo list and the
        // single duo argument.
        DuoSlotSyncData duo = new DuoSlotSyncData("dg", "Duo Gym", null, SlotType.DUO_GYM, null, "Ann", "Ben", true, false, 40, false, false, 0);
        return new SyncLeagueDataPayload(gyms,
                List.of(), slot("champion", SlotType.CHAMP, "Red", false), false, false,
                List.of(duo), List.of(), duo, false, false, teamName, "Pal",
                List.of(), List.of(), slot("tc", SlotType.TRI_CHAMP, null, false), false, false,
                List.of(slot("npc_gym_1", SlotType.NPC_GYM, "Falkner", true)), false);
    }

    /**
     * Opening arrives before any league data, so the screen first shows "Loading..." and must
     * redraw once SyncLeagueDataPayload lands.
     */
    @Test
    void badgesScreenOpensFromServerAndShowsSyncedLeagues() {
        Host.join("BadgeFan");
        Host.sendToClient(new OpenBadgesUIPayload());
        assertInstanceOf(BadgesScreen.class, Host.screen());
        assertTrue(texts().contains("Loading..."));
        Host.sendToClient(league("Sky"));
        List<String> gyms = texts();
        assertTrue(gyms.containsAll(List.of("GYM_WATER", "Leader: Misty ●", "GYM_ROCK", "Vacant")), gyms.toString());
        click("Divinos League");
        assertTrue(texts().containsAll(List.of("Team: ", "Sky", "Partner: ", "Pal", "● Ann", "○ Ben")), texts().toString());
        click("Unbound League (NPCs)");
        assertTrue(texts().contains("NPC_GYM_1"), texts().toString());
    }

    /**
     * Nine vacant gyms are more than fit on screen: GYM_9 is hidden until a downward scroll of -50
     * at 213,150, after which the list is expected to reach its end so that GYM_1 has scrolled off
     * the top.
     */
    @Test
    void badgesThatArriveAfterTheScreenOpensScrollToTheLastGym() {
        Host.join("BadgeScroller");
        Host.sendToClient(new OpenBadgesUIPayload());
        Host.sendToClient(league("Sky", IntStream.rangeClosed(1, 9).mapToObj(i -> slot("gym_" + i, SlotType.GYM, null, false)).toList()));
        assertFalse(texts().contains("GYM_9"));
        Host.scroll(213, 150, -50);
        List<String> texts = texts();
        assertTrue(texts.contains("GYM_9") && !texts.contains("GYM_1"), texts.toString());
    }

    @Test
    void duoLeagueWithoutTeamShowsHowToMakeOne() {
        Host.join("Loner");
        // Fills the cache directly before the open payload, so the screen must read existing
        // cached data at open time. An empty team name selects the "No team" hint instead of the
        // Team and Partner rows.
        LeagueDataCache.setLeagueData(league(""));
        Host.sendToClient(new OpenBadgesUIPayload());
        click("Divinos League");
        List<String> texts = texts();
        assertTrue(texts.contains("No team - Use /duo create <player> <teamName>"), texts.toString());
        assertFalse(texts.contains("Partner: "));
    }

    /**
     * Checks that the screen formats rank 4 and total 20 as "#4 of 20" and the ladder entry's 50
     * and 2 as "50/2". After disconnect the ranked cache must be cleared so the next session
     * starts empty.
     */
    @Test
    void rankedScreenShowsSelfAndLadderUntilDisconnect() {
        Host.join("Climber");
        Host.sendToClient(new OpenRankedUIPayload());
        assertInstanceOf(RankedScreen.class, Host.screen());
        Host.sendToClient(new SyncRankedDataPayload(
                new PlayerRankedSyncData("u", "Climber", 1234, "Gold", true, false, 5, 10, 3, 13), 4, 20,
                List.of(new LadderEntrySyncData(1, "u1", "Topper", 1800, "Master", 50, 2, true)),
                new SeasonSyncData("Season 3", "5d 2h", true, "", false, "", "", "")));
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("Season 3 - Ranked Ladder", "1234 ELO", "#4 of 20", "● Topper", "50/2")), texts.toString());
        Host.disconnect();
        assertNull(LeagueDataCache.getRankedData());
    }

    /**
     * Ten ladder entries overflow the view; "#10" appears only after scrolling, and "#1" must then
     * be off screen.
     */
    @Test
    void rankedLadderThatArrivesAfterTheScreenOpensScrollsToTheLastEntry() {
        Host.join("LadderScroller");
        Host.sendToClient(new OpenRankedUIPayload());
        Host.sendToClient(new SyncRankedDataPayload(new PlayerRankedSyncData("u", "LadderScroller", 1000, "Gold", true, false, 0, 0, 0, 0), 1, 10,
                IntStream.rangeClosed(1, 10).mapToObj(i -> new LadderEntrySyncData(i, "u" + i, "P" + i, 2000 - i, "Gold", 1, 1, false)).toList(),
                new SeasonSyncData("Season 3", "5d", true, "", false, "", "", "")));
        assertFalse(texts().contains("#10"));
        Host.scroll(213, 180, -50);
        List<String> texts = texts();
        assertTrue(texts.contains("#10") && !texts.contains("#1"), texts.toString());
    }

    @Test
    void ownerSeesQueueOnDashboardAndAcceptsNextChallenger() {
        Host.join("GymOwner");
        // The owner's UUID links the GymSlotConfig to this player, and the owner cache is filled
        // only after the server's poll in Host.tick.
        UUID owner = Host.serverPlayer.method_5667();
        GymSlotConfig gym = new GymSlotConfig("gym_fire");
        gym.setLeaderUuid(owner);
        gym.setIntegrity(55);
        SlotConfigManager.getInstance().getGymSlots().add(gym);
        SlotConfigManager.getInstance().setDisplayName("gym_fire", "Fire Gym");
        // Ash waits 250 and Gary 30; the dashboard renders Ash's 250 as "§74m 10s" because 250
        // seconds is 4 × 60 + 10.
        QueueManager.getInstance().join("gym_fire", new QueueEntry(UUID.randomUUID(), "Ash", 250));
        QueueManager.getInstance().join("gym_fire", new QueueEntry(UUID.randomUUID(), "Gary", 30));
        Host.tick(20);                                  // the server's once-a-second poll
        assertTrue(LeagueOwnerClientCache.ownsSlot());

        Host.chatCommand("/leaguedashboard");
        assertInstanceOf(LeagueDashboardScreen.class, Host.screen());
        assertTrue(Host.commands().isEmpty(), "a client command stays on the client");
        // The confirmation is the first message on the client player, which shows the command was
        // handled locally and never reached the server.
        assertEquals("§b[Torrovel] League Dashboard opened.", Host.client().field_1724.receivedMessages.get(0).getString());
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("§fFire Gym", "55/100", "§7Queue: §f2 challengers", "1. §fAsh §a●", "§74m 10s")), texts.toString());

        // Accepting sends the slot id and, after the server's reply, the queue drops to one, so
        // Gary moves up to first place and "challenger" loses its plural.
        click("§a✓ Accept Next Challenger");
        assertEquals(new AcceptNextChallengerPayload("gym_fire"), last(AcceptNextChallengerPayload.class));
        assertEquals("§a✓ Accepted next challenger: §fAsh", lastServerMessage());
        assertTrue(texts().containsAll(List.of("§7Queue: §f1 challenger", "1. §fGary §a●")), texts().toString());
    }

    /**
     * Reads the newest message the server player received; it throws if none have arrived, so
     * callers use it only after an action that replies.
     */
    static String lastServerMessage() {
        List<class_2561> messages = Host.serverPlayer.receivedMessages;
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void acceptIsRefusedForOthersSlotsAndSaysWhenQueueIsEmpty() {
        Host.join("EliteOwner");
        EliteSlotConfig elite = new EliteSlotConfig("elite_ice");
        elite.setLeaderUuid(Host.serverPlayer.method_5667());
        SlotConfigManager.getInstance().getTrioEliteSlots().add(elite);    // trio slots are owned too
        SlotConfigManager.getInstance().getChampionSlot().setLeaderUuid(Host.serverPlayer.method_5667());
        Host.tick(20);
        List<SyncLeagueOwnerPayload.OwnedSlot> slots = LeagueOwnerClientCache.getSlots();
        // Ownership is gathered across the champion slot and the trio elite list, with the
        // champion listed before elite_ice.
        assertEquals(List.of("champion", "elite_ice"), slots.stream().map(SyncLeagueOwnerPayload.OwnedSlot::slotId).toList());
        // Counts owner pushes, ticks another second with nothing changed, and requires the same
        // count, so the server sends an owner snapshot only when it differs from the last one.
        long pushes = Host.RECEIVED.stream().filter(SyncLeagueOwnerPayload.class::isInstance).count();
        Host.tick(20);
        assertEquals(pushes, Host.RECEIVED.stream().filter(SyncLeagueOwnerPayload.class::isInstance).count(),
                "an unchanged snapshot is not sent again");

        // Sends the accept payload straight from the network API to name a slot the player does
        // not lead, which no dashboard button would offer.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(new AcceptNextChallengerPayload("gym_nobody"));
        assertEquals("§cYou don't own that league slot.", lastServerMessage());
        // The command is also accepted without its leading slash.
        Host.chatCommand("leaguedashboard");
        click("§7elite_ice");                           // no display name: the id stands in
        click("§a✓ Accept Next Challenger");
        assertEquals(new AcceptNextChallengerPayload("elite_ice"), last(AcceptNextChallengerPayload.class));
        assertEquals("§eNo challengers in queue.", lastServerMessage());
        // Clears the champion leader again, because the champion slot comes from the getInstance
        // singleton and would otherwise stay owned by this player.
        SlotConfigManager.getInstance().getChampionSlot().setLeaderUuid(null);
    }

    /**
     * One daily mission is complete and claimable at 5 of 5, the other at 1 of 3; completedCount 1
     * against requiredForStreak 3 is the "(1/3 complete)" line, and the expected "33%" is that
     * one-in-three ratio rounded down.
     */
    static final String MISSIONS = "{\"daily\":{\"streak\":2,\"highestStreak\":5,\"completedCount\":1,\"requiredForStreak\":3,"
            + "\"pendingStreakMilestone\":2,\"resetIn\":\"3h\",\"missions\":["
            + "{\"id\":\"catch5\",\"name\":\"Catch 5\",\"description\":\"Catch things\",\"progress\":5,\"target\":5,\"claimable\":true},"
            + "{\"id\":\"win3\",\"name\":\"Win 3\",\"description\":\"Battle\",\"progress\":1,\"target\":3}]}}";

    @Test
    void missionsScreenClaimsMissionAndStreakAndShowsResult() {
        // Both claim payload types need a server receiver before the screen can send them.
        serverTakes(ClaimMissionPayload.ID, ClaimStreakRewardPayload.ID);
        Host.join("Missionary");
        Host.sendToClient(new OpenGuiPayload());
        assertInstanceOf(MissionsScreen.class, Host.screen());
        Host.sendToClient(new MissionsDataPayload(MISSIONS));
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("§lDaily Missions §r§7(resets in 3h)", "§eStreak: 2 §7(Highest: 5) §7(1/3 complete)",
                "Catch 5 §7(5/5)", "Win 3 §7(1/3)", "33%")), texts.toString());

        click("Claim");
        assertEquals(new ClaimMissionPayload("catch5"), last(ClaimMissionPayload.class));
        click("§6★ Claim Streak 2 Rewards!");
        assertEquals(new ClaimStreakRewardPayload("daily"), last(ClaimStreakRewardPayload.class));
        // A true result is expected in chat with the §a prefix and a false one with §c, in arrival
        // order.
        Host.sendToClient(new ClaimResultPayload(true, "Claimed Catch 5"));
        Host.sendToClient(new ClaimResultPayload(false, "Inventory full"));
        List<class_2561> chat = Host.client().field_1724.receivedMessages;
        assertEquals(List.of("§aClaimed Catch 5", "§cInventory full"), chat.stream().map(class_2561::getString).toList());
    }

    @Test
    void unclaimableMissionSendsNothingAndBadJsonKeepsLastData() {
        serverTakes(ClaimMissionPayload.ID);
        Host.join("Patient");
        Host.sendToClient(new MissionsDataPayload(MISSIONS));
        // Unparseable JSON must leave the earlier missions data in place, as the later Claim
        // buttons show.
        Host.sendToClient(new MissionsDataPayload("{not json"));
        Host.sendToClient(new OpenGuiPayload());
        // No weekly data was ever sent, so the Weekly tab shows "Loading...".
        click("Weekly");
        assertTrue(texts().contains("Loading..."));
        click("Daily");
        int sent = Host.SENT.size();
        // Skips the first Claim button to reach the one for win3, which is not claimable; clicking
        // it must add nothing to Host.SENT.
        class_339 second = (class_339) Host.screen().method_25396().stream()
                .filter(c -> c instanceof class_339 b && b.method_25369().getString().equals("Claim")).skip(1).findFirst().orElseThrow();
        Host.click(second.method_46426() + 2, second.method_46427() + 2);
        assertEquals(sent, Host.SENT.size());
    }

    static final String FLY = "{\"flyUnlocked\":true,\"regions\":[{\"id\":\"kanto\",\"displayName\":\"Kanto\",\"worldMinX\":-1000,"
            + "\"worldMinZ\":-1000,\"worldMaxX\":1000,\"worldMaxZ\":1000,\"unlocked\":true}],"
            + "\"warps\":[{\"id\":\"pallet\",\"displayName\":\"Pallet\",\"region\":\"kanto\",\"teleportX\":0,\"teleportZ\":0,\"unlocked\":true}],"
            + "\"bases\":[{\"id\":\"home\",\"region\":\"kanto\",\"teleportX\":500,\"teleportZ\":500}],"
            + "\"players\":[{\"name\":\"Bob\",\"region\":\"kanto\",\"x\":-500,\"z\":-500,\"uuid\":\"\"}],\"hiddenFromMap\":%s}";

    /** Centre of the points drawn in a colour (the map's warp, base and player dots). */
    static int[] dot(int color) {
        // Each matching fill adds both x edges and both y edges, so n grows by 2 and the result is
        // the mean edge coordinate; for example a single fill from x 10 to 14 gives 24 / 2 = 12.
        long x = 0, y = 0, n = 0;
        for (class_332.Drawn d : Host.render(0, 0).drawn()) {
            if (d instanceof class_332.Fill f && f.color() == color) { x += f.x1() + f.x2(); y += f.y1() + f.y2(); n += 2; }
        }
        if (n == 0) fail("no dot of colour " + Integer.toHexString(color));
        return new int[] {(int) (x / n), (int) (y / n)};
    }

    static void flyTo(int color) {
        // A full sync opens the map screen; the %s takes false, so the player is not hidden from
        // the map.
        Host.sendToClient(new SyncFlyDataPayload(String.format(FLY, false)));
        int[] p = dot(color);
        // Renders once with the mouse on the dot so the hover state is set before the click that
        // picks the target; after the click the screen must close.
        Host.render(p[0], p[1]);                          // hovering the point
        Host.click(p[0], p[1]);
        assertNull(Host.screen());
    }

    @Test
    void flyMapOpensFromServerAndFliesToWarpBaseAndPlayer() {
        serverTakes(FlyToWarpPayload.ID, FlyToBasePayload.ID, FlyToPlayerPayload.ID, ToggleMapVisibilityPayload.ID);
        Host.join("Flyer");
        // Clears any screen so each full sync is what opens the map.
        Host.openScreen(null);
        // Each colour is paired with the payload the click on that dot must send: the warp id, the
        // base id, then the player's name.
        flyTo(0xFF00CC00);
        assertEquals(new FlyToWarpPayload("pallet"), last(FlyToWarpPayload.class));
        flyTo(0xFF3399FF);
        assertEquals(new FlyToBasePayload("home"), last(FlyToBasePayload.class));
        flyTo(0xFF55FFFF);
        assertEquals(new FlyToPlayerPayload("Bob"), last(FlyToPlayerPayload.class));

        Host.sendToClient(new SyncFlyDataPayload(String.format(FLY, false)));
        assertInstanceOf(FlyMapScreen.class, Host.screen());
        // Finds the drawn "§bH" text and clicks 2 pixels below its y, inside the toggle, which
        // must send a ToggleMapVisibilityPayload.
        class_332.Text hide = Host.render(0, 0).drawn().stream().filter(d -> d instanceof class_332.Text t && t.text().equals("§bH"))
                .map(class_332.Text.class::cast).findFirst().orElseThrow();
        Host.click(hide.x(), hide.y() + 2);
        assertInstanceOf(ToggleMapVisibilityPayload.class, Host.SENT.get(Host.SENT.size() - 1));
        // With hiddenFromMap now true, the data-only sync must update the open map in place,
        // turning the toggle into "§cH".
        Host.sendToClient(new SyncFlyDataOnlyPayload(String.format(FLY, true)));   // the server's answer
        assertTrue(texts().contains("§cH"));
    }

    @Test
    void dataOnlySyncNeverOpensTheMapAndLockedFlyOffersOnlyAllowedWarps() {
        serverTakes(FlyToWarpPayload.ID);
        Host.join("Grounded");
        Host.openScreen(null);
        // A data-only sync with no screen open must leave the screen null.
        Host.sendToClient(new SyncFlyDataOnlyPayload(String.format(FLY, false)));
        assertNull(Host.screen());
        // With fly locked, only the always-allowed warps are offered; a cooldownRemaining of
        // 125000 shows as "(2m 5s)", since 125000 ms is 125 seconds.
        Host.sendToClient(new SyncFlyDataPayload("{\"flyUnlocked\":false,\"flyLockedMessage\":\"Beat gym 1\",\"alwaysAllowedWarps\":["
                + "{\"id\":\"spawn\",\"displayName\":\"Spawn\"},{\"id\":\"hub\",\"displayName\":\"Hub\",\"cooldownRemaining\":125000}]}"));
        assertTrue(texts().containsAll(List.of("§c§lYou don't have Fly unlocked yet!", "§7Beat gym 1", "Hub (2m 5s)")), texts().toString());
        int sent = Host.SENT.size();
        // Clicking a warp still on cooldown must send nothing, while the warp without a cooldown
        // sends its id.
        click("Hub (2m 5s)");
        assertEquals(sent, Host.SENT.size());
        click("Spawn (Spawn)");
        assertEquals(new FlyToWarpPayload("spawn"), last(FlyToWarpPayload.class));
    }

    @Test
    void flyAnimationFadesInShowsDestinationAndRestoresHud() throws InterruptedException {
        Host.join("Passenger");
        Host.openScreen(null);
        // Starts with field_1842 false so the test can see the flight set it and then clear it
        // again.
        Host.client().field_1690.field_1842 = false;
        Host.sendToClient(new FlyAnimationPayload("pallet", "Pallet", 20));        // one second
        assertTrue(Host.client().field_1690.field_1842, "HUD hidden during the flight");
        Thread.sleep(200);
        // The second flight arrives 200 ms into the first and replaces it: 500 ms later the HUD
        // names Cerulean, and by 1300 ms from the start, past the second flight's one second, the
        // flag is back to false.
        Host.sendToClient(new FlyAnimationPayload("cerulean", "Cerulean", 20));    // a second flight while the first runs
        // A full sync during the flight must not open the map.
        Host.sendToClient(new SyncFlyDataPayload(String.format(FLY, false)));
        assertNull(Host.screen(), "a full sync does not open the map mid-flight");
        Thread.sleep(500);
        assertTrue(Host.texts(Host.renderHud()).contains("Flying to Cerulean..."));
        Thread.sleep(600);
        Host.renderHud();
        assertFalse(Host.client().field_1690.field_1842, "HUD shown again after the flight");

        Host.client().field_1690.field_1842 = true;                                  // the player had hidden it (F1)
        // A flight lasting one tick, about 50 ms, ends within the 60 ms sleep; because field_1842
        // was already true before the flight, it must still be true afterwards.
        Host.sendToClient(new FlyAnimationPayload("pallet", "Pallet", 1));
        Thread.sleep(60);
        Host.renderHud();
        assertTrue(Host.client().field_1690.field_1842);
        // Resets the flag so the shared client does not pass the hidden state on to later tests.
        Host.client().field_1690.field_1842 = false;
    }
}
