/*
 * Drives the chat module through Host: lines come from the server player, frames rendered into
 * class_332 are searched for drawn text, textures and tooltips, and input arrives as key presses,
 * clicks, drags and scrolls. CoreConfig is one shared instance, so each test calls cfg() to reset
 * it to known values, and tests that change it restore it at the end. Most helpers find a drawn
 * text by part of its content, so that a click can land on its on-screen position. Saved history
 * is checked by waiting on the store's writer thread and then loading into a new MessageStore.
 */
package com.torrovel.core.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.torrovel.core.chat.data.ChatMessage;
import com.torrovel.core.chat.data.ChatMessage.SenderInfo;
import com.torrovel.core.chat.data.MessageStore;
import com.torrovel.core.chat.mixin.ChatScreenAccessor;
import com.torrovel.core.chat.ui.ChatMoveScreen;
import com.torrovel.core.chat.ui.ChatSettingsScreen;
import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.hub.HubLoaderScreen;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_490;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** Chat capture and rendering, search, mention autocomplete, whisper and copy, settings, saved history. */
class ChatTest {

    /**
     * Resets the shared config and returns the same instance; later numbers rely on width 320 and
     * margins 7 and 28.
     */
    static CoreConfig cfg() {
        CoreConfig c = CoreConfig.get();
        c.showTimestamps = c.showPlayerHeads = c.mentionSound = c.autocomplete = c.clickToWhisper = true;
        c.chatWidth = 320;
        c.visibleLines = 14;
        c.unfocusedFadeoutTicks = 200;
        c.chatLeftMargin = 7;
        c.chatBottomMargin = 28;
        return c;
    }

    static void fromServer(String text) {
        Host.serverPlayer.method_7353(class_2561.method_43470(text), false);
    }

    /**
     * Returns the first drawn text containing part, matched without regard to case, or null when
     * none does.
     */
    static class_332.Text drawn(class_332 frame, String part) {
        for (class_332.Drawn d : frame.drawn()) {
            if (d instanceof class_332.Text t && t.text().toLowerCase().contains(part.toLowerCase())) return t;
        }
        return null;
    }

    static void click(String part, int button) {
        class_332.Text t = drawn(Host.render(0, 0), part);
        assertNotNull(t, part);
        // Clicks the horizontal centre of the drawn text (x plus half its width), 2 px below its
        // top.
        Host.click(t.x() + Host.client().field_1772.method_1727(t.text()) / 2, t.y() + 2, button);
    }

    static class_342 field() {
        // The chat input field is reached through the mixin accessor on the open screen.
        return ((ChatScreenAccessor) Host.screen()).torrovelChat$chatField();
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    void serverLineShowsTimeHeadAndMentionOnceThenFadesByTheModuleClock() {
        cfg();
        Host.join("Fader");
        Host.disconnect();
        Host.tick(500);                      // title screen: the module's clock runs, the HUD's does not
        Host.join("Fader");
        class_3222 alex = Host.onlinePlayer("FaderAlex");
        Host.client().method_1582().putSkin(alex.method_5667(), "http://skins.test/alex");
        List<class_1113> played = Host.client().method_1483().played;
        int sounds = played.size();
        // One tick so the lines are created after the join.
        Host.tick(1);
        // "@Fader" names the local player, so this line is a mention and plays a sound.
        fromServer("<FaderAlex> look @Fader");
        fromServer("<FaderAlex> again @Fader");   // same tick, same group: one sound

        class_332 hud = Host.renderHud();
        class_332.Text line = drawn(hud, "look @Fader");
        // A timestamp drawn as two digits, a colon and two digits.
        assertTrue(Host.texts(hud).stream().anyMatch(s -> s.matches("\\d\\d:\\d\\d")));
        // A skin texture is drawn to the left of the line, within 1 px of its height.
        assertTrue(hud.drawn().stream().anyMatch(d -> d instanceof class_332.Texture t
                && t.id().method_12832().startsWith("skins/") && Math.abs(t.y() - line.y()) <= 1 && t.x() < line.x()));
        // Two mentions in the same tick and group give exactly one sound.
        assertEquals(sounds + 1, played.size());
        assertSame(class_7923.field_41172.method_10223(Host.id("minecraft:block.note_block.bell")),
                ((class_1109) last(played)).sound());

        Host.tick(220);                      // 200 ticks full, then half way through the 40-tick fade
        // At 20 of 40 fade ticks, alpha is 0x7F = 127, about half of 255.
        assertEquals(0x7F, drawn(Host.renderHud(), "look @Fader").color() >>> 24);
        // 240 ticks after the message, 200 full and 40 fading, the line is gone.
        Host.tick(20);
        assertNull(drawn(Host.renderHud(), "look @Fader"));
    }

    @Test
    void ctrlFSearchTakesTheTypingFiltersTheChatAndEscClosesOnlyIt() {
        cfg();
        Host.join("Seeker");
        fromServer("needle in the haystack");
        fromServer("just hay");
        Host.openScreen(new class_408(""));
        // Ctrl+F moves typing into the search box; "NEEDLEx" minus one backspace leaves "NEEDLE".
        Host.press(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        Host.type("NEEDLEx");
        Host.press(GLFW.GLFW_KEY_BACKSPACE, 0);

        List<String> shown = Host.texts(Host.render(0, 0));
        // The typing went to the search, so the chat field stays empty.
        assertEquals("", field().method_1882());
        assertTrue(shown.contains("Search: ") && shown.contains("needle in the haystack"), shown::toString);
        // The search ignores case: "NEEDLE" keeps "needle in the haystack" and hides "just hay".
        assertFalse(shown.contains("just hay"));
        assertEquals("NEEDLE", ChatModule.get().searchQuery());

        // The first Esc clears only the search and leaves the chat screen open with all lines
        // back.
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        assertInstanceOf(class_408.class, Host.screen());
        assertEquals("", ChatModule.get().searchQuery());
        assertTrue(Host.texts(Host.render(0, 0)).contains("just hay"));
        // The second Esc closes the chat itself.
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
    }

    @Test
    void atNameOffersOnlinePlayersAndTabEnterInsertTheChosenOneAboveTheMovedField() {
        cfg();
        Host.join("Mentioner");
        for (String name : List.of("zedBeta", "ZedAlpha", "Zedd")) Host.onlinePlayer(name);
        Host.openScreen(new class_408(""));
        Host.type("/leaguedash");                               // command suggestions sit right above the moved field
        // The suggestion text sits at the field's y minus 12 plus 2.
        assertEquals(field().method_46427() - 12 + 2, drawn(Host.render(0, 0), "leaguedashboard").y());
        field().method_1852("");
        Host.type("hi @zed");
        // The mention popup rows all start with "@zed", whatever their case.
        List<String> rows = Host.texts(Host.render(0, 0)).stream().filter(s -> s.toLowerCase().startsWith("@zed")).toList();
        // The rows are sorted without regard to case: ZedAlpha, Zedd, zedBeta.
        assertEquals(List.of("@ZedAlpha", "@Zedd", "@zedBeta"), rows);
        Host.press(GLFW.GLFW_KEY_TAB, GLFW.GLFW_MOD_SHIFT);     // from the first back round to the last
        // Enter inserts the chosen name followed by a space.
        Host.press(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals("hi @zedBeta ", field().method_1882());

        Host.type("mail@zed");                                  // an @ inside a word is no mention
        assertTrue(Host.texts(Host.render(0, 0)).stream().noneMatch(s -> s.startsWith("@Zed")));
        Host.press(GLFW.GLFW_KEY_ENTER, 0);
        // Enter sends the whole line and closes the screen.
        assertEquals("hi @zedBeta mail@zed", last(Host.client().method_1562().getSentMessages()));
        assertNull(Host.screen());
    }

    @Test
    void clickOnALineWhispersItsSenderAndRightClickCopiesIt() {
        CoreConfig cfg = cfg();
        Host.join("Whisperer");
        Host.onlinePlayer("Murmur");
        fromServer("<Murmur> psst over here");
        fromServer("<Whisperer> my own words");
        Host.openScreen(new class_408(""));
        click("my own words", 0);
        assertEquals("", field().method_1882());                // never whisper yourself

        int sounds = Host.client().method_1483().played.size();
        // A right-click copies the full line, sender included, shows an overlay notice and plays
        // one sound.
        click("psst over here", 1);
        assertEquals("<Murmur> psst over here", Host.client().field_1774.method_1460());
        assertEquals("§7[TorrovelChat] §fCopied to clipboard", Host.client().inGameHud().overlayMessage().getString());
        assertEquals(sounds + 1, Host.client().method_1483().played.size());

        // A left-click on another player's line prefills a whisper, and the command is sent
        // without its slash.
        click("psst over here", 0);
        assertEquals("/msg Murmur ", field().method_1882());
        Host.type("hi");
        Host.press(GLFW.GLFW_KEY_ENTER, 0);
        assertEquals("msg Murmur hi", last(Host.commands()));

        // With clickToWhisper off nothing is prefilled; the setting is turned back on after Esc.
        cfg.clickToWhisper = false;
        Host.openScreen(new class_408(""));
        click("psst over here", 0);
        assertEquals("", field().method_1882());
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        cfg.clickToWhisper = true;
    }

    @Test
    void f9AndTheHubOpenSettingsWhoseTogglesSaveAndMoveChatDragsTheBoxOnScreen() throws Exception {
        CoreConfig cfg = cfg();
        Host.join("Tinkerer");
        Host.openScreen(null);
        // F9 opens the settings screen after one tick.
        Host.press(GLFW.GLFW_KEY_F9, 0);
        Host.tick(1);
        assertInstanceOf(ChatSettingsScreen.class, Host.screen());
        // Toggling timestamps writes the file straight away.
        click("timestamps", 0);
        assertFalse(cfg.showTimestamps);
        assertFalse(JsonParser.parseString(Files.readString(CoreConfig.configFile())).getAsJsonObject()
                .get("showTimestamps").getAsBoolean());

        click("Move Chat...", 0);
        assertInstanceOf(ChatMoveScreen.class, Host.screen());
        Host.drag(50, 150, 80, 130);                            // box: x 7..327, y 86..212 on a 427x240 screen
        // The drag of (+30, −20) moves the box right and up: left margin 7 + 30 = 37, bottom
        // margin 28 + 20 = 48.
        assertEquals(37, cfg.chatLeftMargin);
        assertEquals(48, cfg.chatBottomMargin);
        Host.drag(80, 130, 900, -20);                            // kept on screen: left <= 427-320, bottom <= 240-60
        assertEquals(107, cfg.chatLeftMargin);
        assertEquals(180, cfg.chatBottomMargin);
        assertEquals(180, JsonParser.parseString(Files.readString(CoreConfig.configFile())).getAsJsonObject()
                .get("chatBottomMargin").getAsInt());
        click("Done", 0);
        assertInstanceOf(ChatSettingsScreen.class, Host.screen());
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);                    // its Done sits under the hub toggle on 427x240
        assertNull(Host.screen());

        Host.openScreen(new class_490(Host.client().field_1724));   // the Trainer Hub opens in its place
        click("Settings", 0);
        assertInstanceOf(ChatSettingsScreen.class, Host.screen());
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        // Esc from settings opened through the hub goes back to HubLoaderScreen, not to no screen.
        assertInstanceOf(HubLoaderScreen.class, Host.screen());
        Host.openScreen(null);
        // Restores the defaults and saves them, so the file on disk matches for later tests.
        cfg();
        cfg.save();
    }

    static void awaitWriters() throws Exception {
        // Writes queue on the store's one writer thread, so a task queued after them ends once they have.
        java.lang.reflect.Field writer = MessageStore.class.getDeclaredField("PERSIST");
        writer.setAccessible(true);
        ((java.util.concurrent.ExecutorService) writer.get(null)).submit(() -> {}).get();
    }

    @Test
    void historyIsSavedWhenTheChatClosesAndALoadKeepsTheNewest() throws Exception {
        cfg();
        Host.join("Keeper");
        // nanoTime makes the line unique per run, and the colour checks that styling survives the
        // save.
        class_2561 kept = class_2561.method_43470("kept " + System.nanoTime()).method_27692(class_124.field_1061);
        Host.serverPlayer.method_7353(kept, false);
        awaitWriters();                                         // earlier closes' writers would race this one
        // Closing the chat screen triggers the history save, and the next call waits for it to be
        // written.
        Host.openScreen(new class_408(""));
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        awaitWriters();

        // A capacity of 1 keeps only the newest saved line.
        MessageStore restored = new MessageStore(1);
        restored.loadFromDisk();
        ChatMessage m = restored.snapshot().get(0);
        assertEquals(1, restored.size());
        assertEquals(kept, m.content);
        assertEquals(0, m.creationTick);
        assertTrue(m.groupId < 0);

        // A truncated history file loads as empty instead of failing.
        Files.writeString(MessageStore.historyFile(), "[{\"content\":");   // cut off mid-write
        MessageStore broken = new MessageStore(1);
        broken.loadFromDisk();
        assertEquals(0, broken.size());
    }

    @Test
    void senderComesFromAPlayerHoverShownOnMouseOverOrAnOnlineNamePrefixAndOwnLinesNeverMention() {
        Host.join("Ruler");
        Host.onlinePlayer("Rulee");
        UUID id = UUID.randomUUID();
        // The hover event carries an entity with its own UUID and the name "Hovered", and
        // guessSender takes both from it.
        class_2583 hover = class_2583.field_24360.withHoverEvent(new class_2568(class_2568.class_5247.field_24344,
                new class_2568.class_5248(class_1299.field_6097, id, class_2561.method_43470("Hovered"))));
        class_2561 decorated = class_2561.method_43470("<").method_10852(class_2561.method_43470("Hovered").method_10862(hover))
                .method_10852(class_2561.method_43470("> hi"));
        assertEquals(new SenderInfo("Hovered", id), ChatMessage.guessSender(decorated));
        Host.serverPlayer.method_7353(decorated, false);
        Host.openScreen(new class_408(""));
        class_332.Text line = drawn(Host.render(0, 0), "<Hovered> hi");
        // Hovering 8 px into the line shows a tooltip with the sender's name.
        assertTrue(Host.render(line.x() + 8, line.y() + 2).drawn().contains(new class_332.Tooltip(List.of("Hovered"), line.x() + 8, line.y() + 2)));
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        // "Rulee » hi" gives a sender by online-name prefix, so it has no UUID.
        assertEquals(new SenderInfo("Rulee", null), ChatMessage.guessSender(class_2561.method_43470("Rulee » hi")));
        assertNull(ChatMessage.guessSender(class_2561.method_43470("<Nobody42> hi")));   // not online
        assertNull(ChatMessage.guessSender(class_2561.method_43470("note: <Rulee> hi"))); // only the first match

        // Matching ignores case, both for "@RULER" and for a bare "ruler?" in another player's
        // line.
        assertTrue(ChatMessage.of(class_2561.method_43470("hey @RULER"), 0, 1, "Ruler").isMention);
        assertTrue(ChatMessage.of(class_2561.method_43470("<Rulee> ruler?"), 0, 1, "Ruler").isMention);
        assertFalse(ChatMessage.of(class_2561.method_43470("Ruler joined"), 0, 1, "Ruler").isMention);
        // The local player's own line is not a mention, and neither is any line when the local
        // name is null.
        assertFalse(ChatMessage.of(class_2561.method_43470("<Ruler> I am Ruler"), 0, 1, "Ruler").isMention);
        assertFalse(ChatMessage.of(class_2561.method_43470("@Ruler"), 0, 1, null).isMention);
    }

    @Test
    void scrollingUpShowsTheNewPillWhichStaysWhileOpenAndClosingReturnsToTheNewest() {
        CoreConfig cfg = cfg();
        cfg.visibleLines = 6;                                   // 12 lines while focused
        Host.join("Scroller");
        // 13 lines are one more than the 12 shown while focused.
        for (int i = 0; i < 13; i++) fromServer("scroll line " + i);
        Host.openScreen(new class_408(""));
        // Scrolling up 3 hides the newest line and shows a "3 new" pill.
        Host.scroll(50, 150, 3);
        List<String> shown = Host.texts(Host.render(0, 0));
        assertTrue(shown.contains("\u25BC 3 new") && !shown.contains("scroll line 12"), shown::toString);
        // A line that arrives while scrolled up leaves the pill at 3.
        fromServer("scroll line 13");
        assertTrue(Host.texts(Host.render(0, 0)).contains("\u25BC 3 new"));

        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        // Closing and reopening jumps back to the newest line, with no pill.
        Host.openScreen(new class_408(""));
        shown = Host.texts(Host.render(0, 0));
        assertTrue(shown.contains("scroll line 13") && shown.stream().noneMatch(s -> s.endsWith(" new")), shown::toString);
        Host.press(GLFW.GLFW_KEY_ESCAPE, 0);
        cfg();
    }
}
