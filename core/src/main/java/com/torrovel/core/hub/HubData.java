/*
 * A client-only static facade that pulls values from the trainer level, buddy, bond, research,
 * pact, league, balance and radio sources, and from Cobblemon's client storage, into one set of
 * getters. It holds no state and cannot be instantiated, so each call reads its source again. Most
 * getters pass values straight through. The buddy, bond and party getters catch any Throwable and
 * return a neutral value instead: empty string, false, 0, null or -1. String getters turn null
 * into "" so callers never have to check strings for null.
 */
package com.torrovel.core.hub;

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

@Environment(EnvType.CLIENT)
public final class HubData {

    public static final int PARTY_SIZE = 6;

    private HubData() {}

    public static boolean trainerLevelAvailable() { return TrainerLevelClientCache.isAvailable(); }
    public static int trainerLevel() { return TrainerLevelClientCache.getLevel(); }
    public static int catchCapNormalMax() { return TrainerLevelClientCache.normalCatchMax(); }
    public static int catchCapImpossibleMin() { return TrainerLevelClientCache.impossibleCatchMin(); }

    @Nullable
    public static Pokemon buddyPokemon() { return BuddyClientReader.getBuddy(); }

    /**
     * Any Throwable from the reader, including errors as well as exceptions, is swallowed here,
     * and the caller gets "".
     */
    public static String buddyDisplayName(Pokemon p) {
        try { return BuddyClientReader.displayName(p); } catch (Throwable t) { return ""; }
    }
    public static boolean buddyShiny(Pokemon p) {
        try { return BuddyClientReader.isShiny(p); } catch (Throwable t) { return false; }
    }
    public static int buddyLevel(Pokemon p) {
        try { return BuddyClientReader.getLevel(p); } catch (Throwable t) { return 0; }
    }
    /**
     * On failure this returns 0, so a failure looks the same as a bond stage that really is 0.
     */
    public static int buddyBondStage(Pokemon p) {
        try { return BuddyClientReader.getBondStage(p); } catch (Throwable t) { return 0; }
    }
    /**
     * Same fallback as buddyBondStage, but the stage is looked up by UUID in the bond cache rather
     * than from a Pokemon instance.
     */
    public static int bondStageFor(UUID uuid) {
        try { return BondClientCache.getBondStage(uuid); } catch (Throwable t) { return 0; }
    }

    public static boolean researchAvailable() { return ResearchClientCache.isAvailable(); }
    public static int researchStreak() { return ResearchClientCache.getStreakCount(); }
    /**
     * A null streak species becomes "", so callers can measure or compare it without a null check.
     */
    public static String researchSpecies() {
        String s = ResearchClientCache.getStreakSpecies();
        return s == null ? "" : s;
    }

    public static boolean hasShinyCharm() { return ResearchClientCache.hasShinyCharm(); }
    public static boolean hasIvCharm() { return ResearchClientCache.hasIvCharm(); }
    public static boolean hasHiddenAbilityCharm() { return ResearchClientCache.hasHiddenAbilityCharm(); }

    public static boolean pactActive() { return PactClientState.hasActivePact(); }
    public static boolean pactReady() { return PactClientState.isPactReady(); }
    public static String pactSpecies() {
        String s = PactClientState.getLegendarySpecies();
        return s == null ? "" : s;
    }
    public static int pactTracesDone() { return PactClientState.getTracesCompleted(); }
    public static int pactTracesTotal() { return PactClientState.getTotalTraces(); }

    public static boolean leagueOwnsSlot() { return LeagueOwnerClientCache.ownsSlot(); }
    public static int leagueQueueTotal() { return LeagueOwnerClientCache.totalQueueSize(); }
    public static List<?> leagueSlots() { return LeagueOwnerClientCache.getSlots(); }

    public static boolean balanceAvailable() { return BalanceClientCache.isAvailable(); }
    /**
     * Unlike the string getters, this passes null through unchanged, so callers must handle a null
     * balance themselves.
     */
    @Nullable
    public static BigInteger balance() {
        BigInteger b = BalanceClientCache.get();
        return b;
    }

    public static boolean radioPlaying() { return RadioPlayer.isPlaying(); }
    public static boolean radioPaused()  { return RadioPlayer.isUserPaused(); }
    public static String  radioTrackName() {
        String s = RadioPlayer.getCurrentTrackName();
        return s == null ? "" : s;
    }
    public static void radioTogglePause()  { RadioPlayer.togglePause(); }
    public static void radioSkipNext()     { RadioPlayer.skipNext(); }
    public static void radioPlayPrevious() { RadioPlayer.playPrevious(); }

    @Nullable
    public static ClientParty getParty() {
        // Any Throwable on the way to the party yields null, including a NullPointerException from
        // the getStorage chain.
        try {
            return CobblemonClient.INSTANCE.getStorage().getParty();
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    public static Pokemon getPartyMember(int index) {
        // The null party check comes first so that get is never called on null. If get throws for
        // an index, null is returned, which callers cannot tell apart from an empty slot.
        ClientParty p = getParty();
        if (p == null) return null;
        try { return p.get(index); } catch (Throwable t) { return null; }
    }

    /**
     * Returns -1 when reading the storage fails, a value distinct from any slot the storage would
     * normally report.
     */
    public static int selectedSlot() {
        try { return CobblemonClient.INSTANCE.getStorage().getSelectedSlot(); } catch (Throwable t) { return -1; }
    }
}
