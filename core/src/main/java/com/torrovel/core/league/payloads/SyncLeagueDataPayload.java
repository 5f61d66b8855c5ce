/*
 * Carries one snapshot of league progress from server to client. It holds solo, duo and trio gym
 * and elite slot lists, each group with a champion entry and two eligibility flags, plus the team
 * and partner names, NPC gym slots and an unbound-champion flag. CODEC writes the fields in a
 * fixed order and reads them back in the same order, with each list preceded by a varint count.
 * NetworkHandlerClient hands the decoded record to LeagueDataCache.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncLeagueDataPayload(
        java.util.List<SlotSyncData> gymSlots,
        java.util.List<SlotSyncData> eliteSlots,
        SlotSyncData champion,
        boolean eligibleForElite,
        boolean eligibleForChampion,
        java.util.List<DuoSlotSyncData> duoGymSlots,
        java.util.List<DuoSlotSyncData> duoEliteSlots,
        DuoSlotSyncData duoChamp,
        boolean eligibleForDuoElite,
        boolean eligibleForDuoChamp,
        String teamName,
        String partnerName,
        java.util.List<SlotSyncData> trioGymSlots,
        java.util.List<SlotSyncData> trioEliteSlots,
        SlotSyncData trioChamp,
        boolean eligibleForTrioElite,
        boolean eligibleForTrioChamp,
        java.util.List<SlotSyncData> npcGymSlots,
        boolean hasUnboundChampion
) implements class_8710 {

    /**
     * Channel id torrovel-league:sync_league_data. NetworkHandlerClient registers its receiver
     * under this same ID, so sender and receiver must share it.
     */
    public static final class_8710.class_9154<SyncLeagueDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-league", "sync_league_data"));

    /**
     * Hand-written codec with no field tags in the byte stream. decode and encode must stay in
     * step field by field, because a reordered or skipped field shifts every later read.
     */
    public static final class_9139<class_9129, SyncLeagueDataPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncLeagueDataPayload decode(class_9129 buf) {
                    // Each list is a varint count followed by that many entries. A count of 0
                    // gives an empty ArrayList, and a count of 3 reads three SlotSyncData entries
                    // in turn.
                    int gymCount = buf.method_10816();
                    java.util.List<SlotSyncData> gymSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < gymCount; i++) gymSlots.add(SlotSyncData.decode(buf));

                    int eliteCount = buf.method_10816();
                    java.util.List<SlotSyncData> eliteSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < eliteCount; i++) eliteSlots.add(SlotSyncData.decode(buf));

                    // The champion entry is always on the wire with no count or presence flag, so
                    // encode needs a non-null champion.
                    SlotSyncData champion = SlotSyncData.decode(buf);
                    boolean eligibleForElite = buf.readBoolean();
                    boolean eligibleForChampion = buf.readBoolean();

                    // Duo lists hold DuoSlotSyncData instead of SlotSyncData but use the same
                    // count-then-entries layout.
                    int duoGymCount = buf.method_10816();
                    java.util.List<DuoSlotSyncData> duoGymSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < duoGymCount; i++) duoGymSlots.add(DuoSlotSyncData.decode(buf));

                    int duoEliteCount = buf.method_10816();
                    java.util.List<DuoSlotSyncData> duoEliteSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < duoEliteCount; i++) duoEliteSlots.add(DuoSlotSyncData.decode(buf));

                    DuoSlotSyncData duoChamp = DuoSlotSyncData.decode(buf);
                    boolean eligibleForDuoElite = buf.readBoolean();
                    boolean eligibleForDuoChamp = buf.readBoolean();

                    // The team name is read before the partner name, matching encode.
                    String teamName = buf.method_19772();
                    String partnerName = buf.method_19772();

                    // Trio slots reuse the solo SlotSyncData layout, not the duo one.
                    int trioGymCount = buf.method_10816();
                    java.util.List<SlotSyncData> trioGymSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < trioGymCount; i++) trioGymSlots.add(SlotSyncData.decode(buf));

                    int trioEliteCount = buf.method_10816();
                    java.util.List<SlotSyncData> trioEliteSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < trioEliteCount; i++) trioEliteSlots.add(SlotSyncData.decode(buf));

                    SlotSyncData trioChamp = SlotSyncData.decode(buf);
                    boolean eligibleForTrioElite = buf.readBoolean();
                    boolean eligibleForTrioChamp = buf.readBoolean();

                    // NPC gym slots come just before the final flag. A new field added here must
                    // be added at the same point in encode.
                    int npcGymCount = buf.method_10816();
                    java.util.List<SlotSyncData> npcGymSlots = new java.util.ArrayList<>();
                    for (int i = 0; i < npcGymCount; i++) npcGymSlots.add(SlotSyncData.decode(buf));

                    boolean hasUnboundChampion = buf.readBoolean();

                    // The argument order follows the record components, which also matches the
                    // wire order.
                    return new SyncLeagueDataPayload(gymSlots, eliteSlots, champion,
                            eligibleForElite, eligibleForChampion,
                            duoGymSlots, duoEliteSlots, duoChamp,
                            eligibleForDuoElite, eligibleForDuoChamp,
                            teamName, partnerName,
                            trioGymSlots, trioEliteSlots, trioChamp,
                            eligibleForTrioElite, eligibleForTrioChamp,
                            npcGymSlots, hasUnboundChampion);
                }

                @Override
                public void encode(class_9129 buf, SyncLeagueDataPayload value) {
                    // Counts come from the list sizes at encode time, so every list component must
                    // be non-null. An empty list writes only a count of 0.
                    buf.method_10804(value.gymSlots.size());
                    for (SlotSyncData slot : value.gymSlots) slot.encode(buf);
                    buf.method_10804(value.eliteSlots.size());
                    for (SlotSyncData slot : value.eliteSlots) slot.encode(buf);
                    // Written between the elite list and the two flags, matching the read order in
                    // decode. Like duoChamp and trioChamp, it is encoded directly and must be
                    // non-null.
                    value.champion.encode(buf);
                    buf.method_52964(value.eligibleForElite);
                    buf.method_52964(value.eligibleForChampion);

                    buf.method_10804(value.duoGymSlots.size());
                    for (DuoSlotSyncData slot : value.duoGymSlots) slot.encode(buf);
                    buf.method_10804(value.duoEliteSlots.size());
                    for (DuoSlotSyncData slot : value.duoEliteSlots) slot.encode(buf);
                    value.duoChamp.encode(buf);
                    buf.method_52964(value.eligibleForDuoElite);
                    buf.method_52964(value.eligibleForDuoChamp);

                    // A null name is written as "", so after decode the client sees "" rather than
                    // null.
                    buf.method_10814(value.teamName != null ? value.teamName : "");
                    buf.method_10814(value.partnerName != null ? value.partnerName : "");

                    buf.method_10804(value.trioGymSlots.size());
                    for (SlotSyncData slot : value.trioGymSlots) slot.encode(buf);
                    buf.method_10804(value.trioEliteSlots.size());
                    for (SlotSyncData slot : value.trioEliteSlots) slot.encode(buf);
                    value.trioChamp.encode(buf);
                    buf.method_52964(value.eligibleForTrioElite);
                    buf.method_52964(value.eligibleForTrioChamp);

                    buf.method_10804(value.npcGymSlots.size());
                    for (SlotSyncData slot : value.npcGymSlots) slot.encode(buf);
                    // The final boolean closes the payload, and decode reads it last as well.
                    buf.method_52964(value.hasUnboundChampion);
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // Returning ID ties this record to its registered channel when it is sent.
        return ID;
    }
}
