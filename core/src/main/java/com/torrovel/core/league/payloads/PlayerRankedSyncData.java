/*
 * Encodes and decodes one player's ranked record as ten fields in component order.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced form of one player's own ranked-ladder state: elo, rank name,
 * placements progress and match record.
 */
public record PlayerRankedSyncData(
        String uuid,
        String name,
        int elo,
        String rankName,                 // pre-formatted display
        boolean rankedEnabled,
        boolean provisional,
        int placementsCompleted,
        int wins,
        int losses,
        int totalMatches
) {
    /**
     * Strings are written as given; unlike the slot records, this method does no null
     * substitution.
     */
    public void encode(class_9129 buf) {
        buf.method_10814(uuid);
        buf.method_10814(name);
        buf.method_10804(elo);
        buf.method_10814(rankName);
        buf.method_52964(rankedEnabled);
        buf.method_52964(provisional);
        buf.method_10804(placementsCompleted);
        buf.method_10804(wins);
        buf.method_10804(losses);
        buf.method_10804(totalMatches);
    }

    public static PlayerRankedSyncData decode(class_9129 buf) {
        // Arguments evaluate left to right, so the two booleans are read after rankName and before
        // the four counters, which matches encode.
        return new PlayerRankedSyncData(
                buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_19772(),
                buf.readBoolean(), buf.readBoolean(),
                buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816());
    }
}
