/*
 * Bundles the player's ranked state, their ladder position, the total player count, the ladder
 * rows and the season into one packet. The codec writes self first, then three numbers, the ladder
 * rows and the season last. Decode reads them in that order, handing each nested part to that
 * record's own decode.
 */
package com.torrovel.core.league.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Combined ranked sync: the player's own state, the ladder and the season
 * in one payload.
 */
public record SyncRankedDataPayload(
        PlayerRankedSyncData self,
        int ladderPosition,
        int totalRankedPlayers,
        List<LadderEntrySyncData> ladder,
        SeasonSyncData season
) implements class_8710 {
    public static final class_8710.class_9154<SyncRankedDataPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("torrovel-league", "sync_ranked_data")
    );
    public static final class_9139<class_9129, SyncRankedDataPayload> CODEC =
            new class_9139<class_9129, SyncRankedDataPayload>() {
                @Override
                public SyncRankedDataPayload decode(class_9129 buf) {
                    PlayerRankedSyncData self = PlayerRankedSyncData.decode(buf);
                    int ladderPosition = buf.method_10816();
                    // ladderPosition and totalRankedPlayers are plain numbers sent before the
                    // ladder count; they are independent of the ladder list's length.
                    int totalRankedPlayers = buf.method_10816();
                    int ladderCount = buf.method_10816();
                    List<LadderEntrySyncData> ladder = new ArrayList<>();
                    for (int i = 0; i < ladderCount; i++) ladder.add(LadderEntrySyncData.decode(buf));
                    SeasonSyncData season = SeasonSyncData.decode(buf);
                    return new SyncRankedDataPayload(self, ladderPosition, totalRankedPlayers, ladder, season);
                }

                @Override
                public void encode(class_9129 buf, SyncRankedDataPayload value) {
                    // self, ladder and season are dereferenced, so all three must be non-null; an
                    // empty ladder writes a count of 0 and no rows.
                    value.self.encode(buf);
                    buf.method_10804(value.ladderPosition);
                    buf.method_10804(value.totalRankedPlayers);
                    buf.method_10804(value.ladder.size());
                    for (LadderEntrySyncData e : value.ladder) e.encode(buf);
                    value.season.encode(buf);
                }
            };
    /**
     * Returns the shared ID for this packet type under "torrovel-league".
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
