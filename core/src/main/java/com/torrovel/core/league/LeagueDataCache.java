/*
 * Holds the latest league and ranked payloads from the server in two volatile static fields. The
 * receivers in NetworkHandlerClient and RankedNetworkHandlerClient write them, and screens read
 * them through the getters. Each setter replaces the whole payload without merging.
 */
package com.torrovel.core.league;

import com.torrovel.core.league.payloads.SyncLeagueDataPayload;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache for league data synced from the server.
 * Updated whenever a SyncLeagueDataPayload or SyncRankedDataPayload is received.
 */
@Environment(EnvType.CLIENT)
public class LeagueDataCache {

    private static volatile SyncLeagueDataPayload leagueData;
    private static volatile SyncRankedDataPayload rankedData;

    /**
     * This returns null until the first SyncLeagueDataPayload arrives, and again after clear.
     */
    public static SyncLeagueDataPayload getLeagueData() {
        return leagueData;
    }

    public static void setLeagueData(SyncLeagueDataPayload data) {
        leagueData = data;
    }

    public static SyncRankedDataPayload getRankedData() {
        return rankedData;
    }

    public static void setRankedData(SyncRankedDataPayload data) {
        rankedData = data;
    }

    public static void clear() {
        leagueData = null;
        rankedData = null;
    }
}
