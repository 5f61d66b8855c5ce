/*
 * Sends the slots a player owns, each with its challenger queue. The wire holds a count of
 * OwnedSlot records, and each of those holds a count of QueueEntryLine records; decode reads the
 * counts back to size and fill the lists. Null strings in both nested records go out as "", so
 * they decode as empty strings.
 */
package com.torrovel.core.league.payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Slot ownership sync: each league slot the player holds, with its
 * challenger queue.
 */
public record SyncLeagueOwnerPayload(List<OwnedSlot> slots) implements class_8710 {

    /**
     * queueSize is its own number, separate from queue.size(). Both are written, but only the
     * list's own count drives decoding, so the two can differ.
     */
    public record OwnedSlot(
            String slotId,
            String slotDisplayName,
            int integrity,
            int queueSize,
            List<QueueEntryLine> queue
    ) {
        public void encode(class_9129 buf) {
            buf.method_10814(slotId == null ? "" : slotId);
            buf.method_10814(slotDisplayName == null ? "" : slotDisplayName);
            buf.method_10804(integrity);
            buf.method_10804(queueSize);
            buf.method_10804(queue.size());
            for (QueueEntryLine l : queue) l.encode(buf);
        }
        public static OwnedSlot decode(class_9129 buf) {
            String id = buf.method_19772();
            String name = buf.method_19772();
            int integrity = buf.method_10816();
            int qSize = buf.method_10816();
            // n is the real list length written by encode, and it also pre-sizes the ArrayList.
            int n = buf.method_10816();
            List<QueueEntryLine> q = new ArrayList<>(n);
            for (int i = 0; i < n; i++) q.add(QueueEntryLine.decode(buf));
            return new OwnedSlot(id, name, integrity, qSize, q);
        }
    }

    public record QueueEntryLine(
            String playerName,
            boolean online,
            int sharedTimeRemainingSeconds,
            String formattedRemainingTime      // pre-formatted remaining time
    ) {
        public void encode(class_9129 buf) {
            buf.method_10814(playerName == null ? "" : playerName);
            buf.method_52964(online);
            // Seconds and the pre-formatted string are sent side by side; the string is not
            // derived from the number here.
            buf.method_10804(sharedTimeRemainingSeconds);
            buf.method_10814(formattedRemainingTime == null ? "" : formattedRemainingTime);
        }
        public static QueueEntryLine decode(class_9129 buf) {
            return new QueueEntryLine(buf.method_19772(), buf.readBoolean(),
                    buf.method_10816(), buf.method_19772());
        }
    }

    /**
     * This channel id uses the "torrovel-core" namespace, not "torrovel-league".
     */
    public static final class_8710.class_9154<SyncLeagueOwnerPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "sync_league_owner"));

    public static final class_9139<class_9129, SyncLeagueOwnerPayload> CODEC = new class_9139<class_9129, SyncLeagueOwnerPayload>() {
        @Override public SyncLeagueOwnerPayload decode(class_9129 buf) {
            int n = buf.method_10816();
            List<OwnedSlot> slots = new ArrayList<>(n);
            for (int i = 0; i < n; i++) slots.add(OwnedSlot.decode(buf));
            return new SyncLeagueOwnerPayload(slots);
        }
        @Override public void encode(class_9129 buf, SyncLeagueOwnerPayload value) {
            // This reads the component field directly, so slots must be non-null, and so must each
            // OwnedSlot's queue, whose size is taken.
            buf.method_10804(value.slots.size());
            for (OwnedSlot s : value.slots) s.encode(buf);
        }
    };

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
