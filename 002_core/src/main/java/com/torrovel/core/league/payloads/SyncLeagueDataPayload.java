/*
 * Carries the whole league board in one packet: solo, duo and trio gym, elite and champion slots,
 * NPC gyms, legend and villain entries, eligibility flags and duo team names. The codec writes
 * every section in a fixed order and decode reads them back in that same order, so the step order
 * is the wire format. Each list section is a count followed by that many entries, and the entries
 * are handled by SlotSyncData, DuoSlotSyncData or LegendSyncData. Adding, removing or reordering a
 * field means changing encode and decode together, or every later read shifts.
 */
package com.torrovel.core.league.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Trio slots reuse SlotSyncData rather than DuoSlotSyncData, so each trio slot carries a single
 * leader name.
 */
public record SyncLeagueDataPayload(
        List<SlotSyncData> gymSlots,
        List<SlotSyncData> eliteSlots,
        SlotSyncData champion,
        boolean eligibleForElite,
        boolean eligibleForChampion,
        List<DuoSlotSyncData> duoGymSlots,
        List<DuoSlotSyncData> duoEliteSlots,
        DuoSlotSyncData duoChamp,
        boolean eligibleForDuoElite,
        boolean eligibleForDuoChamp,
        String teamName,
        String partnerName,
        // trio leader slots
        List<SlotSyncData> trioGymSlots,
        List<SlotSyncData> trioEliteSlots,
        SlotSyncData trioChamp,
        boolean eligibleForTrioElite,
        boolean eligibleForTrioChamp,
        // NPC gyms, then the legend and villain sections
        List<SlotSyncData> npcGymSlots,
        boolean hasUnboundChampion,
        List<LegendSyncData> legendSlots,
        List<LegendSyncData> villainSlots
) implements class_8710 {

    /**
     * Channel id under the "torrovel-league" namespace, unlike the "torrovel-core" ids on the
     * owner and accept-challenger payloads.
     */
    public static final class_8710.class_9154<SyncLeagueDataPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-league", "sync_league_data"));

    /**
     * The two methods must stay exact mirrors, because nothing in the stream marks where one
     * section ends.
     */
    public static final class_9139<class_9129, SyncLeagueDataPayload> CODEC = new class_9139<class_9129, SyncLeagueDataPayload>() {
        @Override
        public SyncLeagueDataPayload decode(class_9129 buf) {
            // Decode Gyms
            int gymCount = buf.method_10816();
            // The count is read first so the decoder knows how many slot records come before the
            // elite count; a count of 0 gives an empty list and no reads.
            List<SlotSyncData> gymSlots = new ArrayList<>();
            for(int i=0; i<gymCount; i++) gymSlots.add(SlotSyncData.decode(buf));

            // Decode Elites
            int eliteCount = buf.method_10816();
            List<SlotSyncData> eliteSlots = new ArrayList<>();
            for(int i=0; i<eliteCount; i++) eliteSlots.add(SlotSyncData.decode(buf));

            // Decode Champ
            SlotSyncData champion = SlotSyncData.decode(buf);

            // Eligibility
            boolean eligibleForElite = buf.readBoolean();
            // The flags follow the single champion record, which has no count, so exactly one
            // champion record is always on the wire.
            boolean eligibleForChampion = buf.readBoolean();

            // Decode Duo Slots
            int duoGymCount = buf.method_10816();
            List<DuoSlotSyncData> duoGymSlots = new ArrayList<>();
            for (int i = 0; i < duoGymCount; i++) duoGymSlots.add(DuoSlotSyncData.decode(buf));

            int duoEliteCount = buf.method_10816();
            List<DuoSlotSyncData> duoEliteSlots = new ArrayList<>();
            for (int i = 0; i < duoEliteCount; i++) duoEliteSlots.add(DuoSlotSyncData.decode(buf));

            // The duo champion is one unconditional record; encode calls it directly, so a payload
            // needs a non-null duoChamp.
            DuoSlotSyncData duoChamp = DuoSlotSyncData.decode(buf);
            boolean eligibleForDuoElite = buf.readBoolean();
            boolean eligibleForDuoChamp = buf.readBoolean();

            // Duo Team Info
            String teamName = buf.method_19772();
            // A null teamName or partnerName was sent as "", so the receiver gets an empty string,
            // never null.
            String partnerName = buf.method_19772();

            // Decode trio slots
            int triGymCount = buf.method_10816();
            List<SlotSyncData> trioGymSlots = new ArrayList<>();
            for (int i = 0; i < triGymCount; i++) trioGymSlots.add(SlotSyncData.decode(buf));

            int triEliteCount = buf.method_10816();
            List<SlotSyncData> trioEliteSlots = new ArrayList<>();
            for (int i = 0; i < triEliteCount; i++) trioEliteSlots.add(SlotSyncData.decode(buf));

            SlotSyncData trioChamp = SlotSyncData.decode(buf);
            boolean eligibleForTrioElite = buf.readBoolean();
            boolean eligibleForTrioChamp = buf.readBoolean();

            // NPC gyms
            int npcGymCount = buf.method_10816();
            List<SlotSyncData> npcGymSlots = new ArrayList<>();
            for (int i = 0; i < npcGymCount; i++) npcGymSlots.add(SlotSyncData.decode(buf));

            // This single flag sits between the NPC gym list and the legend count, so moving it
            // would misalign both neighbours.
            boolean hasUnboundChampion = buf.readBoolean();

            // Legend and villain sections
            int legendCount = buf.method_10816();
            List<LegendSyncData> legendSlots = new ArrayList<>();
            // Legends and villains share the LegendSyncData layout; only their place in the stream
            // tells them apart.
            for (int i = 0; i < legendCount; i++) legendSlots.add(LegendSyncData.decode(buf));

            int villainCount = buf.method_10816();
            List<LegendSyncData> villainSlots = new ArrayList<>();
            for (int i = 0; i < villainCount; i++) villainSlots.add(LegendSyncData.decode(buf));

            // Argument order follows the record components. Many neighbours are same-typed
            // booleans or lists, so a swap would still compile and mislabel the data.
            return new SyncLeagueDataPayload(
                    gymSlots, eliteSlots, champion,
                    eligibleForElite, eligibleForChampion,
                    duoGymSlots, duoEliteSlots, duoChamp,
                    eligibleForDuoElite, eligibleForDuoChamp,
                    teamName, partnerName,
                    trioGymSlots, trioEliteSlots, trioChamp,
                    eligibleForTrioElite, eligibleForTrioChamp,
                    npcGymSlots, hasUnboundChampion,
                    legendSlots, villainSlots
            );
        }

        @Override
        public void encode(class_9129 buf, SyncLeagueDataPayload value) {
            // Encode Gyms
            buf.method_10804(value.gymSlots().size());
            // Every list and champion record below is dereferenced, so none of them may be null.
            for(SlotSyncData s : value.gymSlots()) s.encode(buf);

            // Encode Elites
            buf.method_10804(value.eliteSlots().size());
            for(SlotSyncData s : value.eliteSlots()) s.encode(buf);

            // Encode Champ
            value.champion().encode(buf);

            // Eligibility
            buf.method_52964(value.eligibleForElite());
            buf.method_52964(value.eligibleForChampion());

            // Encode Duo Slots
            buf.method_10804(value.duoGymSlots().size());
            for (DuoSlotSyncData s : value.duoGymSlots()) s.encode(buf);
            buf.method_10804(value.duoEliteSlots().size());
            for (DuoSlotSyncData s : value.duoEliteSlots()) s.encode(buf);
            value.duoChamp().encode(buf);
            buf.method_52964(value.eligibleForDuoElite());
            buf.method_52964(value.eligibleForDuoChamp());

            // Duo Team Info
            buf.method_10814(value.teamName() != null ? value.teamName() : "");
            // Null names become "" here, so a null name never round-trips.
            buf.method_10814(value.partnerName() != null ? value.partnerName() : "");

            // Encode trio slots
            buf.method_10804(value.trioGymSlots().size());
            for (SlotSyncData s : value.trioGymSlots()) s.encode(buf);
            buf.method_10804(value.trioEliteSlots().size());
            for (SlotSyncData s : value.trioEliteSlots()) s.encode(buf);
            value.trioChamp().encode(buf);
            buf.method_52964(value.eligibleForTrioElite());
            buf.method_52964(value.eligibleForTrioChamp());

            // NPC gyms
            buf.method_10804(value.npcGymSlots().size());
            for (SlotSyncData s : value.npcGymSlots()) s.encode(buf);
            buf.method_52964(value.hasUnboundChampion());

            // Legend and villain sections
            buf.method_10804(value.legendSlots().size());
            for (LegendSyncData s : value.legendSlots()) s.encode(buf);
            buf.method_10804(value.villainSlots().size());
            // The villain list is the last section, so any new field must be added at this same
            // point in decode.
            for (LegendSyncData s : value.villainSlots()) s.encode(buf);
        }
    };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
