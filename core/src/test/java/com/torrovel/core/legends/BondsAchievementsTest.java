/*
 * Drives the client's bond and achievement handling through Host. Each test joins a player, pushes
 * server payloads with Host.sendToClient, then checks one of three things: what a render draws,
 * what a Pokemon reports, or what Host.SENT recorded going back. Bond tests build Pokemon with
 * pokemon(), sync bond data keyed by each Pokemon's UUID, open the summary and find the star row
 * with bondRow. Achievement tests share the STATE template, whose openScreen flag decides whether
 * a sync opens the screen, and use clickText and lastSent for claims. close clears the open screen
 * after every test so none leaks into the next.
 */
package com.torrovel.core.legends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.client.gui.summary.Summary;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.legends.payloads.AchievementClaimedS2C;
import com.torrovel.core.legends.payloads.AchievementUnlockedS2C;
import com.torrovel.core.legends.payloads.ClaimAchievementC2S;
import com.torrovel.core.legends.payloads.FullStateSyncS2C;
import com.torrovel.core.legends.payloads.RequestStateC2S;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_433;
import net.minecraft.class_457;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Bonds (summary stars, stat and ability mixins), achievements (screen, claim, toast, advancements redirect). */
class BondsAchievementsTest {
    /**
     * Boosted base stats with all six at 100, spliced into bond JSON; an entry without this whole
     * block gets no stat buff.
     */
    static final String STATS = "\"boostedBaseStats\":{\"hp\":100,\"atk\":100,\"def\":100,\"spa\":100,\"spd\":100,\"spe\":100}";

    /**
     * Runs after every test so a summary or achievement screen left open cannot change what the
     * next test's renders draw.
     */
    @AfterEach
    void close() {
        Host.openScreen(null);
    }

    /**
     * Builds a level-50 Adamant Pokemon with chlorophyll, so stat and ability results depend only
     * on the bond data a test sends.
     */
    static Pokemon pokemon(String species) {
        Pokemon p = new Pokemon();
        p.setSpecies(new Species(Host.id("cobblemon:" + species), species, 1));
        p.setLevel(50);
        p.setNature(new Nature("adamant", "Adamant", Stats.ATTACK, Stats.SPECIAL_ATTACK));
        p.setAbility(new AbilityTemplate("chlorophyll", "chlorophyll").create(false));
        return p;
    }

    /**
     * Renders one frame and returns the first drawn text starting with "Bond ", or null when the
     * summary draws no bond row; tests rely on that null to assert the row is gone.
     */
    static class_332.Text bondRow() {
        for (class_332.Drawn d : Host.render(0, 0).drawn()) {
            if (d instanceof class_332.Text t && t.text().startsWith("Bond ")) return t;
        }
        return null;
    }

    @Test
    void bondSyncShowsStarsInSummaryAndBuffsStatsAndAbility() {
        Host.join("Bonded");
        // Registered so the overgrow override can resolve; an override naming an unregistered
        // ability leaves the Pokemon's ability as it was.
        Abilities.INSTANCE.register(new AbilityTemplate("overgrow", "overgrow"));
        Pokemon mon = pokemon("bulbasaur");
        // The _activeBuddy key marks this UUID as the buddy, and the UUID's own entry gives stage
        // 3, the override and the stat block.
        Host.sendToClient(new BondLevelSyncPayload("{\"_activeBuddy\":\"" + mon.getUuid() + "\",\"" + mon.getUuid()
                + "\":{\"bondStage\":3,\"abilityOverride\":\"overgrow\"," + STATS + "}}"));
        Summary.Companion.open(List.of(mon), true, 0);
        // Stage 3 fills three of the five stars.
        assertEquals("Bond ★★★☆☆", bondRow().text());
        assertEquals(0xFFFFD700, bondRow().color(), "the active buddy's row is gold");
        assertEquals(160, mon.getStat(Stats.HP));
        assertEquals(115, mon.getStat(Stats.ATTACK), "boosted base 100 with the nature's +10%");
        assertEquals("overgrow", mon.getAbility().getName());
    }

    @Test
    void bondUpdatesMergeClampAndClearWhileSyncReplacesAll() {
        Host.join("Bonded2");
        Pokemon mon = pokemon("oddish");
        Pokemon shedinja = pokemon("shedinja");
        Pokemon other = pokemon("pidgey");
        Ability own = mon.getAbility();
        // Three entries in one full sync: mon at stage 2 with an upper-case override of its own
        // ability, shedinja at stage 1 with stats, and other at stage 4 with no stats.
        Host.sendToClient(new BondLevelSyncPayload("{\"" + mon.getUuid() + "\":{\"bondStage\":2,\"abilityOverride\":\"CHLOROPHYLL\"," + STATS
                + "},\"" + shedinja.getUuid() + "\":{\"bondStage\":1," + STATS + "},\"" + other.getUuid() + "\":{\"bondStage\":4}}"));
        // CHLOROPHYLL differs from the current chlorophyll only in case and the same Ability
        // object is kept, so the name match ignores case.
        assertSame(own, mon.getAbility(), "an override naming the current ability keeps it");
        // Shedinja's HP stays at 1 even with a boosted HP of 100.
        assertEquals(1, shedinja.getStat(Stats.HP));
        Summary.Companion.open(List.of(mon), true, 0);
        // This sync has no _activeBuddy, so the row is drawn silver, not gold.
        assertEquals(0xFFC0C0C0, bondRow().color());

        // An update merges one Pokemon's entry: stage 7, buddy on, an unregistered override, and a
        // stat block holding only hp.
        Host.sendToClient(new BondLevelUpdatePayload("{\"pokemonUuid\":\"" + mon.getUuid() + "\",\"bondStage\":7,\"isBuddy\":true,"
                + "\"abilityOverride\":\"nosuchability\",\"boostedBaseStats\":{\"hp\":1}}"));
        assertEquals("Bond ★★★★★", bondRow().text(), "stages past five show five stars");
        assertEquals(0xFFFFD700, bondRow().color());
        assertSame(own, mon.getAbility(), "an unknown override leaves the ability");
        // With five of the six stats missing, the block counts as malformed and HP falls back to
        // the unboosted 60.
        assertEquals(60, mon.getStat(Stats.HP), "malformed stats drop the buff");
        // A negative stage clamps to zero filled stars, but the row is still drawn.
        Host.sendToClient(new BondLevelUpdatePayload("{\"pokemonUuid\":\"" + mon.getUuid() + "\",\"bondStage\":-2,\"isBuddy\":false}"));
        assertEquals("Bond ☆☆☆☆☆", bondRow().text());

        // A full sync replaces everything, so mon's entry is dropped and the summary shows no row
        // for it.
        Host.sendToClient(new BondLevelSyncPayload("{\"" + other.getUuid() + "\":{\"bondStage\":4}}"));
        assertNull(bondRow(), "a full sync drops Pokemon it does not list");
        // An entry without bondStage draws no row even though it carries an override.
        Host.sendToClient(new BondLevelSyncPayload("{\"" + mon.getUuid() + "\":{\"abilityOverride\":\"overgrow\"}}"));
        assertNull(bondRow(), "no stage, no row");
    }

    /**
     * Achievement state with openScreen left as %s for true or false. Its one definition, catch10,
     * has a single rare stage at threshold 10, progress 12 and stage 0 already unlocked, so that
     * stage shows a CLAIM button.
     */
    static final String STATE = "{\"openScreen\":%s,\"definitions\":[{\"id\":\"catch10\",\"title\":\"Catcher\",\"description\":\"Catch 10\","
            + "\"category\":\"catching\",\"stages\":[{\"tier\":\"rare\",\"threshold\":10}]}],"
            + "\"categories\":[{\"key\":\"catching\",\"displayName\":\"Catching\"}],"
            + "\"progress\":{\"catch10\":{\"progress\":12,\"stages\":[{\"unlockedAt\":5}]}}}";

    /**
     * Clicks 2 pixels inside the top-left of the first drawn text containing the given text; if
     * none is drawn it fails and lists every visible text.
     */
    static void clickText(String text) {
        for (class_332.Drawn d : Host.render(0, 0).drawn()) {
            if (d instanceof class_332.Text t && t.text().contains(text)) {
                Host.click(t.x() + 2, t.y() + 2);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + Host.texts(Host.render(0, 0)));
    }

    /**
     * Scans Host.SENT from the newest end and returns the latest payload of the given type, or
     * null if none was sent.
     */
    static <T> T lastSent(Class<T> type) {
        for (int i = Host.SENT.size() - 1; i >= 0; i--) {
            if (type.isInstance(Host.SENT.get(i))) return type.cast(Host.SENT.get(i));
        }
        return null;
    }

    @Test
    void fullStateOpensAchievementsAndClaimSendsStage() {
        Host.join("Achiever");
        // With openScreen true the sync itself opens the achievement screen.
        Host.sendToClient(new FullStateSyncS2C(STATE.formatted(true)));
        assertInstanceOf(TorrovelAchievementScreen.class, Host.screen());
        clickText("CLAIM");
        // The claim names the definition id and stage index 0.
        assertEquals(new ClaimAchievementC2S("catch10", 0), lastSent(ClaimAchievementC2S.class));
    }

    @Test
    void claimResultsRefreshTheScreenAndUnlocksShowAToast() throws Exception {
        Host.join("Achiever2");
        Host.sendToClient(new FullStateSyncS2C(STATE.formatted(true)));
        // Status byte 2 is answered as a refusal and leaves the CLAIM button in place.
        Host.sendToClient(new AchievementClaimedS2C("catch10", 0, (byte) 2, 99L));
        assertTrue(Host.texts(Host.render(0, 0)).stream().anyMatch(s -> s.contains("CLAIM")), "a refused claim changes nothing");
        // Status 0 accepts the claim: CLAIM disappears and the stage reads Completed.
        Host.sendToClient(new AchievementClaimedS2C("catch10", 0, (byte) 0, 99L));
        assertFalse(Host.texts(Host.render(0, 0)).stream().anyMatch(s -> s.contains("CLAIM")));
        assertTrue(Host.texts(Host.render(0, 0)).stream().anyMatch(s -> s.contains("Completed")));

        // The screen is closed so the unlock toast is drawn on the HUD.
        Host.openScreen(null);
        // An unlock for an id missing from the definitions adds no toast, so only the catch10
        // unlock is counted below.
        Host.sendToClient(new AchievementUnlockedS2C("unknown", 0, 7L));
        Host.sendToClient(new AchievementUnlockedS2C("catch10", 0, 7L));
        // Waits in real time before sampling the HUD.
        Thread.sleep(800);
        List<String> hud = Host.texts(Host.renderHud());
        assertEquals(1, hud.stream().filter(s -> s.contains("Catcher")).count(), hud.toString());
        Host.sendToClient(new FullStateSyncS2C(STATE.formatted(false)));
        assertNull(Host.screen(), "a background sync opens nothing");
    }

    /**
     * Looks through the current screen's children for a widget whose message string equals key;
     * here messages come back as their raw translation keys, so keys are compared directly.
     */
    static boolean hasButton(String key) {
        for (class_364 child : Host.screen().method_25396()) {
            if (child instanceof class_339 w && w.method_25369().getString().equals(key)) return true;
        }
        return false;
    }

    @Test
    void pauseMenuLosesAdvancementsAndTheAdvancementsScreenOpensAchievements() {
        Host.join("Pauser");
        // This screen carries a menu.returnToGame button but must not carry gui.advancements.
        Host.openScreen(new class_433(true));
        assertTrue(hasButton("menu.returnToGame"));
        assertFalse(hasButton("gui.advancements"));

        // A sync of an empty object leaves the catalog empty.
        Host.sendToClient(new FullStateSyncS2C("{}"));
        int before = Host.SENT.size();
        // Opening this screen shows the achievement screen instead, and with an empty catalog it
        // sends exactly one RequestStateC2S with an empty argument.
        Host.openScreen(new class_457());
        assertInstanceOf(TorrovelAchievementScreen.class, Host.screen());
        assertEquals(List.of(new RequestStateC2S("")), Host.SENT.subList(before, Host.SENT.size()), "an empty catalog is asked for");
        // Once the catalog is filled, opening the same screen again sends nothing.
        Host.sendToClient(new FullStateSyncS2C(STATE.formatted(false)));
        before = Host.SENT.size();
        Host.openScreen(new class_457());
        assertInstanceOf(TorrovelAchievementScreen.class, Host.screen());
        assertEquals(before, Host.SENT.size());
    }
}
