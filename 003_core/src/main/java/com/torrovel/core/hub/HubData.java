/*
 * Gives the hub UI one static entry point onto the client-side module caches, audio players and
 * the Cobblemon client party, so tab code never touches those classes directly. Each getter
 * forwards to a single source on every call and keeps no state of its own. Many wrap the call in a
 * catch of Throwable and return a fallback instead: an empty string, false, 0, -1 or null. Several
 * string getters also turn null into an empty string. The void methods pass radio and battle-track
 * commands straight through to the players.
 */
package com.torrovel.core.hub;

import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.bonds.BondClientCache;
import com.torrovel.core.buddy.BuddyClientReader;
import com.torrovel.core.catchcap.TrainerLevelClientCache;
import com.torrovel.core.league.LeagueOwnerClientCache;
import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.pacts.PactClientState;
import com.torrovel.core.wilds.ResearchClientCache;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * Read-only facade over the existing client caches so the hub UI doesn't need
 * to know about each module's client-package layout.
 */
@Environment(EnvType.CLIENT)
public final class HubData {

    /**
     * The class holds only static members, so it is never instantiated.
     */
    private HubData() {}

    /**
     * Slot count for a party; getPartyMember does not check its index against this value.
     */
    public static final int PARTY_SIZE = 6;

    // ── Trainer level ─────────────────────────────────────────────────────

    public static boolean  trainerLevelAvailable() { return TrainerLevelClientCache.isAvailable(); }
    public static int      trainerLevel()           { return TrainerLevelClientCache.getLevel(); }
    public static int      catchCapNormalMax()      { return TrainerLevelClientCache.normalCatchMax(); }
    public static int      catchCapImpossibleMin()  { return TrainerLevelClientCache.impossibleCatchMin(); }

    // ── Buddy ────────────────────────────────────────────────────────────

    @Nullable
    public static Pokemon buddyPokemon() { return BuddyClientReader.getBuddy(); }

    /** Empty string if the name can't be read. */
    public static String buddyDisplayName(Pokemon buddy) {
        // Catching Throwable turns any failure inside the reader, errors included, into the
        // fallback value, so a broken buddy read shows as blank instead of reaching the caller's
        // draw code.
        try { return BuddyClientReader.displayName(buddy); } catch (Throwable t) { return ""; }
    }

    public static boolean buddyShiny(Pokemon buddy) {
        try { return BuddyClientReader.isShiny(buddy); } catch (Throwable t) { return false; }
    }

    public static int buddyLevel(Pokemon buddy) {
        // A return of 0 covers both a real level and a failed read, so callers cannot tell the two
        // apart.
        try { return BuddyClientReader.getLevel(buddy); } catch (Throwable t) { return 0; }
    }

    public static int buddyBondStage(Pokemon buddy) {
        // The fallback is 0, so a failed read looks the same as a stage-0 bond.
        try { return BuddyClientReader.getBondStage(buddy); } catch (Throwable t) { return 0; }
    }

    /** Bond stage for the given Pokémon id, looked up in {@link BondClientCache}. */
    public static int bondStageFor(UUID pokemonId) {
        // Looks up by Pokémon UUID instead of taking the Pokemon object like the buddy getters,
        // with the same 0 fallback.
        try { return BondClientCache.getBondStage(pokemonId); } catch (Throwable t) { return 0; }
    }

    // ── Research Streak ──────────────────────────────────────────────────

    public static boolean researchAvailable()      { return ResearchClientCache.isAvailable(); }
    public static int     researchStreak()         { return ResearchClientCache.getStreakCount(); }
    public static String  researchSpecies()        {
        // A null species from the cache becomes an empty string, so UI text code needs no null
        // check; the pact and radio name getters use the same pattern.
        String s = ResearchClientCache.getStreakSpecies();
        return s == null ? "" : s;
    }
    public static boolean hasShinyCharm()          { return ResearchClientCache.hasShinyCharm(); }
    public static boolean hasIvCharm()             { return ResearchClientCache.hasIvCharm(); }
    public static boolean hasHiddenAbilityCharm()  { return ResearchClientCache.hasHiddenAbilityCharm(); }

    // ── Pacts ────────────────────────────────────────────────────────────

    public static boolean pactActive()        { return PactClientState.hasActivePact(); }
    public static boolean pactReady()         { return PactClientState.isPactReady(); }
    public static String  pactSpecies()       {
        String s = PactClientState.getLegendarySpecies();
        return s == null ? "" : s;
    }
    public static int     pactTracesDone()    { return PactClientState.getTracesCompleted(); }
    /**
     * Both counts are passed through raw, so a progress bar computed as done/total must guard
     * against a total of 0 itself.
     */
    public static int     pactTracesTotal()   { return PactClientState.getTotalTraces(); }

    // ── League ───────────────────────────────────────────────────────────

    public static boolean  leagueOwnsSlot()  { return LeagueOwnerClientCache.ownsSlot(); }
    public static int      leagueQueueTotal(){ return LeagueOwnerClientCache.totalQueueSize(); }
    /**
     * The wildcard list type keeps the hub from depending on the league slot element type.
     */
    public static List<?>  leagueSlots()     { return LeagueOwnerClientCache.getSlots(); }

    // ── Balance ──────────────────────────────────────────────────────────

    public static boolean balanceAvailable() { return BalanceClientCache.isAvailable(); }

    /** Null if no data received yet. */
    @Nullable
    public static BigInteger balance() {
        // There is no try/catch or fallback here, so callers must handle null before formatting
        // the balance.
        BigInteger b = BalanceClientCache.get();
        return b;
    }

    // ── Radio ────────────────────────────────────────────────────────────

    public static boolean radioPlaying()        { return RadioPlayer.isPlaying(); }
    public static boolean radioPaused()         { return RadioPlayer.isUserPaused(); }
    public static String  radioTrackName()      {
        String s = RadioPlayer.getCurrentTrackName();
        return s == null ? "" : s;
    }
    /**
     * Playback state lives in the radio player, so these calls only forward user commands.
     */
    public static void    radioTogglePause()    { RadioPlayer.togglePause(); }
    public static void    radioSkipNext()       { RadioPlayer.skipNext(); }
    public static void    radioPlayPrevious()   { RadioPlayer.playPrevious(); }

    // ── Battle Track ─────────────────────────────────────────────────────

    public static boolean battleInBattle()       { return BattleTrackPlayer.isInBattle(); }
    /**
     * Names are returned as given, without the null-to-empty step that radioTrackName applies.
     */
    public static String  battleTrackName()      { return BattleTrackPlayer.getNowPlayingTrackName(); }
    public static String  battleTrackOwnerName() { return BattleTrackPlayer.getNowPlayingOwnerName(); }
    public static boolean battleTrackMuted()     { return BattleTrackPlayer.isMuted(); }
    public static void    battleToggleMute()     { BattleTrackPlayer.toggleMute(); }

    // ── Party (read-only mirror) ─────────────────────────────────────────

    /** Null when client party storage isn't available. */
    @Nullable
    public static ClientParty getParty() {
        // Any exception while reaching storage or the party is reported as null, the same as
        // storage being unavailable.
        try { return CobblemonClient.INSTANCE.getStorage().getParty(); } catch (Throwable t) { return null; }
    }

    @Nullable
    public static Pokemon getPartyMember(int slot) {
        ClientParty p = getParty();
        // Reusing getParty means a missing party short-circuits to null before indexing.
        if (p == null) return null;
        // An empty slot and a failing lookup both yield null; for example, an index past the end
        // that makes get throw returns null.
        try { return p.get(slot); } catch (Throwable t) { return null; }
    }

    /** Index of the currently-selected party slot (-1 if unavailable). */
    public static int selectedSlot() {
        try {
            // The fallback of -1 lies outside 0 to PARTY_SIZE-1, so callers can read it as "no
            // selection".
            return CobblemonClient.INSTANCE.getStorage().getSelectedSlot();
        } catch (Throwable t) { return -1; }
    }
}
