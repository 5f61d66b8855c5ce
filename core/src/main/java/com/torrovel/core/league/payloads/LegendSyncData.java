/*
 * Serializes one legend or villain entry as seven fields in a fixed sequence, read back in the
 * same order.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced state for a legend or villain slot.
 */
public record LegendSyncData(
        String id,
        String displayName,
        String badgeKey,
        boolean revealed,
        boolean defeated,
        int wins,
        int losses
) {
    public void encode(class_9129 buf) {
        buf.method_10814(id);
        buf.method_10814(displayName);
        // A null badgeKey is written as "" and decodes as ""; id and displayName get no such
        // substitution.
        buf.method_10814(badgeKey == null ? "" : badgeKey);
        buf.method_52964(revealed);
        buf.method_52964(defeated);
        buf.method_10804(wins);
        buf.method_10804(losses);
    }

    public static LegendSyncData decode(class_9129 buf) {
        String id = buf.method_19772();
        String displayName = buf.method_19772();
        String badgeKey = buf.method_19772();
        boolean revealed = buf.readBoolean();
        boolean defeated = buf.readBoolean();
        int wins = buf.method_10816();
        int losses = buf.method_10816();
        return new LegendSyncData(id, displayName, badgeKey, revealed, defeated, wins, losses);
    }
}
