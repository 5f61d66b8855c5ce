/*
 * Serializes the season summary as six strings and two flags in component order, ready for display
 * without further formatting.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced season state, with names and times as pre-formatted strings.
 */
public record SeasonSyncData(
        String seasonName,
        String timeRemaining,
        boolean rankedActive,
        String blockedReason,
        boolean isOffSeason,
        String timeSinceEnded,
        String timeUntilNext,         // until next season starts
        String nextSeasonName
) {
    public void encode(class_9129 buf) {
        buf.method_10814(seasonName);
        buf.method_10814(timeRemaining);
        buf.method_52964(rankedActive);
        // blockedReason sits between the two flags. Decode reads string, string, boolean, string,
        // boolean and then three strings, so both sides must keep this interleaving.
        buf.method_10814(blockedReason);
        buf.method_52964(isOffSeason);
        buf.method_10814(timeSinceEnded);
        buf.method_10814(timeUntilNext);
        buf.method_10814(nextSeasonName);
    }

    public static SeasonSyncData decode(class_9129 buf) {
        return new SeasonSyncData(
                buf.method_19772(), buf.method_19772(), buf.readBoolean(),
                buf.method_19772(),
                buf.readBoolean(),
                buf.method_19772(), buf.method_19772(), buf.method_19772());
    }
}
