/*
 * Encodes one ladder row as eight fields in component order.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced form of one ladder entry.
 */
public record LadderEntrySyncData(
        int position,
        String uuid,
        String name,
        int elo,
        String rankName,               // pre-formatted display
        int wins,
        int losses,
        boolean online
) {
    public void encode(class_9129 buf) {
        buf.method_10804(position);
        buf.method_10814(uuid);
        buf.method_10814(name);
        buf.method_10804(elo);
        buf.method_10814(rankName);
        buf.method_10804(wins);
        buf.method_10804(losses);
        buf.method_52964(online);
    }

    public static LadderEntrySyncData decode(class_9129 buf) {
        // Java evaluates constructor arguments left to right, so these inline reads use the buffer
        // in the order encode wrote it; reordering the arguments or the components breaks that
        // pairing.
        return new LadderEntrySyncData(
                buf.method_10816(), buf.method_19772(), buf.method_19772(), buf.method_10816(),
                buf.method_19772(), buf.method_10816(), buf.method_10816(), buf.readBoolean());
    }
}
