/*
 * Exercises the quest client screens through Host: server-to-client payloads open or refresh
 * screens, the helpers below find widgets by their label text and click them, and assertions read
 * the rendered text, Host.SENT for outgoing payloads, the QuestTrackerConfig singleton and files
 * in the config folder. Each test starts with Host.join under its own player name, and some
 * disconnect and rejoin to act as a fresh login. Because the tracker config and the config files
 * outlive a single test, several tests first clear the chain ids they use and restore settings
 * they change before they end.
 */
package com.torrovel.core.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrovel.core.nexus.payloads.OpenDialogPayload;
import com.torrovel.core.nexus.payloads.OpenQuestLogPayload;
import com.torrovel.core.nexus.payloads.QuestActionPayload;
import com.torrovel.core.nexus.payloads.QuestHistoryPayload;
import com.torrovel.core.nexus.payloads.QuestTrackerPayload;
import com.torrovel.core.nexus.payloads.RequestQuestHistoryPayload;
import com.torrovel.core.nexus.payloads.SyncQuestLogDataOnlyPayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_339;
import net.minecraft.class_364;

import org.junit.jupiter.api.Test;

import standin.Host;

/** NPC dialog, quest log and its data-only sync, history, tracker HUD, tracker edit, featured notifier. */
class QuestScreensTest {
    /**
     * Npc id sent in every dialog payload and expected as the last field of every
     * QuestActionPayload built below.
     */
    static final String NPC = "11111111-1111-1111-1111-111111111111";
    /**
     * Quest menu entry with two options: "Sure" carries ACCEPT directly, while "Tell me more" only
     * holds a next_dialog whose single option is DECLINE, so one entry covers both a direct action
     * and a nested follow-up.
     */
    static final String QUEST = "{\"type\":\"QUEST\",\"label\":\"Find the egg\",\"questData\":{\"chainId\":\"egg\","
            + "\"stepId\":\"s1\",\"dialogText\":\"Please find my egg\",\"dialogOptions\":[{\"text\":\"Sure\",\"action\":\"ACCEPT\"},"
            + "{\"text\":\"Tell me more\",\"next_dialog\":{\"text\":\"It is blue\",\"options\":[{\"text\":\"Not now\",\"action\":\"DECLINE\"}]}}]}}";

    /**
     * Builds quest log JSON by pasting the fragments in verbatim, so callers join several entries
     * with commas themselves; the completed list is always empty.
     */
    static String log(String active, String featured) {
        return "{\"activeEntries\":[" + active + "],\"completedEntries\":[],\"featuredEntries\":[" + featured + "]}";
    }

    /**
     * Entry with one objective at 1/3 and a turn-in NPC at fractional coordinates, which the log
     * shows as whole numbers (10, 64, -20) and the tracker HUD shows as 10.5 and -20.2.
     */
    static String entry(String chainId, String name) {
        return "{\"chainId\":\"" + chainId + "\",\"chainName\":\"" + name + "\",\"name\":\"Step\",\"description\":\"Look around\","
                + "\"objectives\":[{\"current\":1,\"target\":3}],\"turnInNpcName\":\"Bob\",\"turnInNpcX\":10.5,\"turnInNpcY\":64,\"turnInNpcZ\":-20.2}";
    }

    /**
     * Matches by substring, so "Fight" still finds the decorated "§7Fight (§cDefeated§7)" label;
     * the first matching class_339 among the screen's children wins, and a miss fails with every
     * rendered text in the message.
     */
    static class_339 widget(String label) {
        for (class_364 e : Host.screen().method_25396()) {
            if (e instanceof class_339 w && w.method_25369().getString().contains(label)) return w;
        }
        throw new AssertionError("no widget " + label + " in " + texts());
    }

    static void press(String label) {
        class_339 w = widget(label);
        // Offsets of one pixel from the corner given by method_46426 and method_46427 put the
        // click inside the widget rather than on its edge.
        Host.click(w.method_46426() + 1, w.method_46427() + 1);
    }

    /**
     * Renders afresh on every call with the mouse at 0,0, so the result reflects state changed by
     * earlier clicks or payloads.
     */
    static List<String> texts() {
        return Host.texts(Host.render(0, 0));
    }

    static Object lastSent() {
        // Newest outgoing payload; fails with an index error if nothing has been sent yet.
        return Host.SENT.get(Host.SENT.size() - 1);
    }

    @Test
    void npcDialogButtonsSendQuestActions() {
        Host.join("DialogPlayer");
        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", 42,
                "{\"greeting\":\"Hello traveler\",\"menuEntries\":[" + QUEST + ",{\"type\":\"SHOP\",\"label\":\"Shop\"}]}"));
        assertInstanceOf(QuestDialogScreen.class, Host.screen());
        assertTrue(texts().containsAll(List.of("Bob", "Hello traveler", "Find the egg", "Shop")), texts().toString());
        press("Find the egg");
        assertTrue(texts().contains("Please find my egg"));
        press("Sure");
        // ACCEPT is sent with an empty fourth field and 0, and the dialog closes afterwards.
        assertEquals(new QuestActionPayload("ACCEPT", "egg", "s1", "", 0, NPC), lastSent());
        assertNull(Host.screen());
    }

    @Test
    void dialogReusesOpenScreenFollowsNestedAnswersAndKeepsOpenOnDecline() {
        Host.join("DialogRules");
        String menu = "{\"greeting\":\"Hi\",\"menuEntries\":[" + QUEST + ",{\"type\":\"BATTLE\",\"label\":\"Fight\","
                + "\"disabledReason\":\"DEFEATED\"},{\"type\":\"QUICK_ACTION\",\"label\":\"Heal\",\"actionId\":\"heal\",\"cooldownRemaining\":3725}]}";
        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", 42, menu));
        Object screen = Host.screen();
        Host.sendToClient(new OpenDialogPayload(NPC, "Other", 43, menu));
        assertSame(screen, Host.screen());                  // reused: the npc of the first payload stays
        assertTrue(texts().contains("Bob"));
        assertFalse(widget("Fight").field_22763);           // defeated trainer: disabled for good
        assertEquals("§7Fight (§cDefeated§7)", widget("Fight").method_25369().getString());
        assertFalse(widget("Heal").field_22763);            // on cooldown
        // 3725 seconds is 3600 + 2 × 60 + 5, so the label shows one hour and two minutes with the
        // leftover seconds left out.
        assertTrue(widget("Heal").method_25369().getString().contains("(1h 2m)"));
        int sent = Host.SENT.size();
        press("Find the egg");
        press("Tell me more");                              // a follow-up question, nothing sent
        assertEquals(sent, Host.SENT.size());
        assertTrue(texts().contains("It is blue"));
        press("Not now");
        assertEquals(new QuestActionPayload("DECLINE", "egg", "s1", "", 0, NPC), lastSent());
        assertSame(screen, Host.screen());                  // decline keeps the dialog open

        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", 42, "{\"dialogChainPage\":{\"chainId\":\"lore\",\"pageIndex\":2,"
                + "\"text\":\"Long ago\",\"options\":[{\"text\":\"Bye\",\"action\":\"CLOSE\"}]}}"));
        press("Bye");
        // A CLOSE option sends two payloads in order, the option with the page index as a string
        // and -1, then BACK_TO_MENU, which is why the option is read from the second-last slot.
        assertEquals(new QuestActionPayload("DIALOG_OPTION", "lore", "2", "CLOSE", -1, NPC), Host.SENT.get(Host.SENT.size() - 2));
        assertEquals(new QuestActionPayload("BACK_TO_MENU", "", "0", "", -1, NPC), lastSent());
        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", 42, "{\"dialogChainPage\":{\"chainId\":\"lore\",\"pageIndex\":3,"
                + "\"text\":\"Later\",\"options\":[{\"text\":\"More\",\"action\":\"NEXT\"},{\"text\":\"Leave\",\"isBackButton\":true}]}}"));
        press("Leave");                                     // a trailing back option without an action closes as CLOSE does
        assertEquals(new QuestActionPayload("DIALOG_OPTION", "lore", "3", "CLOSE", -1, NPC), Host.SENT.get(Host.SENT.size() - 2));
        assertEquals(new QuestActionPayload("BACK_TO_MENU", "", "0", "", -1, NPC), lastSent());

        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", 42, "{not json"));
        // With unreadable JSON, only the npc name and the fallback line, wrapped in two, are
        // drawn.
        assertEquals(List.of("Bob", "I have nothing for you right", "now."), texts());   // unreadable dialog: fallback, no buttons
    }

    @Test
    void questLogTabsPinAndDataOnlySync() {
        Host.join("LogPlayer");
        Host.openScreen(null);
        // The tracker config persists across tests, so "pinme" is removed first for the pin to be
        // observable.
        QuestTrackerConfig.get().trackedChainIds.remove("pinme");
        Host.sendToClient(new SyncQuestLogDataOnlyPayload(log(entry("pinme", "Pin Me"), "")));
        assertNull(Host.screen());                          // data only: no screen opens
        assertEquals("pinme", QuestClientNetworking.getCachedQuestLog().activeEntries.get(0).chainId);

        // The second active entry has no chainId, which the pin and Log checks below rely on.
        Host.sendToClient(new OpenQuestLogPayload(log(entry("pinme", "Pin Me") + ",{\"chainName\":\"No Id\"}",
                "{\"chainId\":\"newone\",\"chainName\":\"Fresh Start\",\"npcName\":\"Ann\"}")));
        assertInstanceOf(QuestLogScreen.class, Host.screen());
        List<String> active = texts();
        assertTrue(active.containsAll(List.of("§6[Pin Me]", "§6[No Id]", "§b→ Bob §7(§f10§7, §f64§7, §f-20§7)")), active.toString());
        press("New");
        assertTrue(texts().containsAll(List.of("§6[Fresh Start]", "§b→ Ann")));
        press("Completed");
        assertTrue(texts().contains("§7No completed quests"));
        press("Active");

        // Rows start at y 60 + 18 and are 50 pixels apart; the +10 lands inside the first row, and
        // the third argument 1 makes it a right-click.
        Host.click(213, 60 + 18 + 10, 1);                   // right-click on the first row pins it to the tracker
        assertTrue(QuestTrackerConfig.get().isTracked("pinme"));
        assertTrue(texts().contains("§b⊙ §6[Pin Me]"));
        int sent = Host.SENT.size();
        Host.click(213, 60 + 18 + 50 + 10, 1);              // the row without a chain id: nothing to pin
        // The Log button sits 116 pixels right of the row x and 17 pixels down within the row; the
        // +50 targets the second row.
        Host.click(213 + 116, 60 + 18 + 50 + 17);           // and its Log button opens no history
        assertInstanceOf(QuestLogScreen.class, Host.screen());
        assertEquals(sent, Host.SENT.size());
        // The missing chain id must not end up tracked as the text "null".
        assertFalse(QuestTrackerConfig.get().trackedChainIds.contains("null"));

        Host.sendToClient(new SyncQuestLogDataOnlyPayload(log(entry("later", "Later One"), "")));
        assertTrue(texts().contains("§6[Later One]"));      // the open log refreshes
    }

    @Test
    void questLogGroupsCategoriesIgnoringCaseAndScrollsByEntry() {
        Host.join("ScrollPlayer");
        StringBuilder entries = new StringBuilder();
        // Categories come in mixed case and mixed order; grouping ignores case and each header is
        // shown capitalised.
        String[][] rows = {{"s1", "side"}, {"m1", "main"}, {"x1", "Event"}, {"m2", "Main"}, {"s2", "SIDE"}, {"x2", "event"}};
        for (String[] r : rows) entries.append(entries.length() > 0 ? "," : "").append("{\"chainId\":\"" + r[0] + "\",\"chainName\":\""
                + r[0] + "\",\"category\":\"" + r[1] + "\"}");
        Host.sendToClient(new OpenQuestLogPayload(log(entries.toString(), "")));
        // One page holds two entries, and a header is drawn only above an entry that starts its
        // group.
        assertEquals(List.of("§e§l▸ Main", "§6[m1]", "§6[m2]"), rowsShown());    // main, then side, then the rest
        // Scrolling by -1 moves down one entry, to m2 and s1; only s1 opens a group, so a single
        // header appears.
        Host.scroll(213, 100, -1);
        assertEquals(List.of("§e§l▸ Side", "§6[m2]", "§6[s1]"), rowsShown());    // m2 continues Main: no second header
        // Six entries with two per page give a last start of the fourth index (x1), so a scroll of
        // -10 clamps there.
        Host.scroll(213, 100, -10);
        assertEquals(List.of("§e§l▸ Event", "§6[x1]", "§6[x2]"), rowsShown());   // stops at the last full page
        // Scrolling up by 10 clamps back to the first entry.
        Host.scroll(213, 100, 10);
        assertEquals(List.of("§e§l▸ Main", "§6[m1]", "§6[m2]"), rowsShown());
    }

    static List<String> rowsShown() {
        // Keeps only entry titles and group headers from the rendered text.
        return texts().stream().filter(t -> t.startsWith("§6[") || t.startsWith("§e§l▸")).toList();
    }

    @Test
    void historyIsRequestedFromTheLogAndOnlyItsChainIsShown() {
        Host.join("HistoryPlayer");
        ServerPlayNetworking.registerGlobalReceiver(RequestQuestHistoryPayload.ID, (payload, context) -> {});  // the game server's
        Host.sendToClient(new OpenQuestLogPayload(log(entry("hist", "History Chain"), "")));
        Host.render(0, 0);
        Host.click(213 + 116, 60 + 18 + 17);                // the row's Log button
        assertInstanceOf(QuestHistoryScreen.class, Host.screen());
        assertEquals(new RequestQuestHistoryPayload("hist"), lastSent());
        // History for a chain other than the one requested is ignored by the open history screen.
        Host.sendToClient(new QuestHistoryPayload("other", "[{\"text\":\"Wrong chain\"}]"));
        assertFalse(texts().toString().contains("Wrong chain"));
        Host.sendToClient(new QuestHistoryPayload("hist",
                "[{\"step_name\":\"Meet\",\"npc_name\":\"Bob\",\"text\":\"Welcome, friend\",\"kind\":\"STEP_DIALOG\",\"timestamp\":1700000000000}]"));
        // The card header puts the npc name and step name apart by two spaces, with the dialog
        // text on its own line.
        assertTrue(texts().containsAll(List.of("§6Bob  §fMeet", "§fWelcome, friend")), texts().toString());
        Host.sendToClient(new QuestHistoryPayload("hist", "[null,{\"text\":\"After a gap\"}]"));
        assertTrue(texts().contains("§fAfter a gap"), texts().toString());   // a null entry draws no card
        press("Back");
        assertInstanceOf(QuestLogScreen.class, Host.screen());
    }

    @Test
    void trackerHudAutoTracksNewChainsAfterTheFirstSyncAndSavesTheConfig() throws Exception {
        Host.join("TrackerPlayer");
        // Disconnecting and joining again resets the login state that decides whether a sync only
        // seeds known chains.
        Host.disconnect();
        Host.join("TrackerPlayer");                         // a fresh login
        Host.openScreen(null);
        QuestTrackerConfig.get().trackedChainIds.removeAll(List.of("seeded", "fresh"));
        QuestTrackerConfig.get().autoTrackNew = true;
        QuestTrackerConfig.get().enabled = true;
        // The entry without a chainId is included so tracker code must cope with a missing id.
        Host.sendToClient(new QuestTrackerPayload(log(entry("seeded", "Seeded") + ",{\"chainName\":\"No Id\"}", "")));
        assertFalse(QuestTrackerConfig.get().isTracked("seeded"));   // first sync after login only seeds
        assertFalse(Host.texts(Host.renderHud()).contains("§6Seeded"));

        Host.sendToClient(new QuestTrackerPayload(log(entry("seeded", "Seeded") + "," + entry("fresh", "Fresh Chain")
                + ",{\"chainName\":\"No Id\"}", "")));
        // Only a chain first seen after the seeding sync is auto-tracked; "seeded" stays
        // untracked.
        assertTrue(QuestTrackerConfig.get().isTracked("fresh"));
        assertFalse(QuestTrackerConfig.get().isTracked("seeded"));
        List<String> hud = Host.texts(Host.renderHud());
        // The objective line joins description, progress and the turn-in x and z, keeping their
        // decimals.
        assertTrue(hud.containsAll(List.of("§6Fresh Chain", "§7○ §7Look around §e1/3 §8(§f10.5§8, §f-20.2§8)")), hud.toString());
        assertFalse(hud.contains("§6Seeded"));
        Host.tick(100);                                     // the periodic waypoint refresh reads entries without ids
        // The auto-tracked id reaching the file shows the config was saved without an explicit
        // save call.
        String file = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("torrovel_quest_tracker.json"));
        assertTrue(file.contains("\"fresh\""), file);

        Host.openScreen(new QuestLogScreen());
        assertFalse(Host.texts(Host.renderHud()).contains("§6Fresh Chain"));   // hidden under a screen
        // The log's tracker toggle switches the HUD off, checked once no screen is open.
        press("Tracker: ON");
        Host.openScreen(null);
        assertFalse(Host.texts(Host.renderHud()).contains("§6Fresh Chain"));   // switched off
        // Restores the enabled flag in memory and on disk for later tests.
        QuestTrackerConfig.get().enabled = true;
        QuestTrackerConfig.save();
    }

    @Test
    void trackerHudInfoLineFollowsItsPriorityAndShowsFiveQuests() {
        Host.join("InfoLinePlayer");
        Host.openScreen(null);
        // Entries chosen to hit each info-line case in turn: all objectives done, readyToComplete
        // despite 0/3, description with several objectives, progress only, nothing, and a turn-in
        // NPC name.
        String[] e = {
            "{\"chainId\":\"ha\",\"chainName\":\"A\",\"description\":\"D\",\"objectives\":[{\"current\":3,\"target\":3}]}",
            "{\"chainId\":\"hb\",\"chainName\":\"B\",\"readyToComplete\":true,\"objectives\":[{\"current\":0,\"target\":3}]}",
            "{\"chainId\":\"hc\",\"chainName\":\"C\",\"description\":\"D\",\"objectives\":[{\"current\":1,\"target\":2},{\"current\":2,\"target\":2}]}",
            "{\"chainId\":\"hd\",\"chainName\":\"D\",\"objectives\":[{\"current\":0,\"target\":4}]}",
            "{\"chainId\":\"he\",\"chainName\":\"E\"}",
            "{\"chainId\":\"hf\",\"chainName\":\"F\",\"turnInNpcName\":\"Ann\"}"};
        // Six chains are tracked, one more than the HUD lists.
        QuestTrackerConfig.get().trackedChainIds.addAll(List.of("ha", "hb", "hc", "hd", "he", "hf"));
        Host.sendToClient(new QuestTrackerPayload(log(String.join(",", e), "")));
        List<String> hud = Host.texts(Host.renderHud()).stream().filter(t -> t.startsWith("§")).toList();
        // A finishes at 3/3 and B is flagged ready, so both read as ready; C lists every objective
        // after its description, D shows progress alone, and E gets no second line.
        assertEquals(List.of("§6A", "§a✓ Ready to turn in", "§6B", "§a✓ Ready to turn in", "§6C", "§7○ §7D §e1/2§7, §e2/2",
                "§6D", "§7○ §e0/4", "§6E"), hud);          // E has no info line; F is past the five shown
        // Moving F into E's slot brings it within the first five so its turn-in line can be
        // checked.
        e[4] = e[5];
        Host.sendToClient(new QuestTrackerPayload(log(String.join(",", e), "")));
        assertTrue(Host.texts(Host.renderHud()).contains("§b→ §bAnn"));
    }

    @Test
    void trackerEditScreenSavesOnlyOnSaveAndConfigFileIsClamped() throws Exception {
        Host.join("EditTrackerPlayer");
        Host.disconnect();
        Host.join("EditTrackerPlayer");                     // no tracker data yet
        QuestTrackerConfig config = QuestTrackerConfig.get();
        // Starting from 1.0,1.0 makes both the discarded and the saved drag measurable.
        config.hudX = 1.0f;
        config.hudY = 1.0f;
        Host.sendToClient(new OpenQuestLogPayload(log("", "")));
        press("Edit Tracker");
        assertTrue(texts().contains("§6Sample Quest"));     // a sample stands in for the tracked quests
        // Dragging the preview from 426,239 to the origin moves it to the top-left.
        Host.drag(426, 239, 0, 0);                          // bottom-right corner of the preview to the top-left
        Host.key(256);                                      // escape discards
        assertInstanceOf(QuestLogScreen.class, Host.screen());
        assertEquals(1.0f, config.hudX);
        press("Edit Tracker");
        Host.drag(426, 239, 0, 0);
        press("Save");
        assertInstanceOf(QuestLogScreen.class, Host.screen());
        assertEquals(0.0f, QuestTrackerConfig.get().hudX);
        assertEquals(0.0f, QuestTrackerConfig.get().hudY);
        // Reloading from disk proves Save wrote the file as well as the fields.
        QuestTrackerConfig.load();
        assertEquals(0.0f, QuestTrackerConfig.get().hudX);  // written to the file

        Path file = FabricLoader.getInstance().getConfigDir().resolve("torrovel_quest_tracker.json");
        String kept = Files.readString(file);
        // Out-of-range values and a null set, written by hand to test clamping on load.
        Files.writeString(file, "{\"hudX\":3,\"hudScale\":9,\"hudWidth\":5,\"hudOpacity\":0,\"trackedChainIds\":null}");
        QuestTrackerConfig.load();                          // edited by hand: values clamped, missing sets made
        config = QuestTrackerConfig.get();
        // Each value is pulled into its range: hudX 3 to 1.0, hudScale 9 to 2.0, hudWidth 5 to
        // 120, hudOpacity 0 to 0.2.
        assertEquals(List.of(1.0f, 2.0f, 120, 0.2f), List.of(config.hudX, config.hudScale, config.hudWidth, config.hudOpacity));
        // The null tracked set is replaced on load, so lookups answer false instead of failing.
        assertFalse(config.isTracked("any"));
        Files.writeString(file, "{broken");
        QuestTrackerConfig.load();                          // unreadable: defaults
        assertEquals(200, QuestTrackerConfig.get().hudWidth);
        // Puts the saved file back so later tests read the earlier settings.
        Files.writeString(file, kept);
        QuestTrackerConfig.load();
    }

    @Test
    void featuredQuestsAreAnnouncedOnceAndSeenIdsSurviveReconnect() throws Exception {
        Host.join("FeaturedPlayer");
        // The seen-ids file outlives the run, so each run uses a chain id it cannot have seen
        // before.
        String star = "star" + System.nanoTime();          // seen ids stay in the config folder
        String featured = "{\"chainId\":\"" + star + "\",\"chainName\":\"Star Quest\",\"npcName\":\"Ann\"}";
        // The same featured chain twice in one sync and again in a second sync still yields a
        // single chat line.
        Host.sendToClient(new SyncQuestLogDataOnlyPayload(log("", featured + "," + featured)));
        Host.sendToClient(new SyncQuestLogDataOnlyPayload(log("", featured)));
        List<String> chat = Host.client().field_1724.receivedMessages.stream().map(m -> m.getString()).toList();
        assertEquals(List.of("§6✦ §eNew Featured Quest available: §fStar Quest §7(talk to §fAnn§7)"), chat);

        Host.disconnect();
        Host.join("FeaturedPlayer");
        Host.sendToClient(new OpenQuestLogPayload(log("", featured)));
        // Being announced is not the same as being seen, so the same chain is announced again
        // after reconnecting.
        assertEquals(1, Host.client().field_1724.receivedMessages.size());   // unseen: announced again
        // Opening the New tab marks the featured chain as seen and writes it to quests_seen.json.
        press("New");
        String seen = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("torrovel_core/quests_seen.json"));
        assertTrue(seen.contains(star), seen);

        Host.disconnect();
        Host.join("FeaturedPlayer");
        // With the id read back from the file, the next featured sync announces nothing.
        FeaturedQuestNotifier.init();                       // the next launch reads the file
        Host.sendToClient(new SyncQuestLogDataOnlyPayload(log("", featured)));
        assertTrue(Host.client().field_1724.receivedMessages.isEmpty());
    }
}
