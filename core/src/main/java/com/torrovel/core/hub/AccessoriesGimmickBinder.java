package com.torrovel.core.hub;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.menu.AccessoriesBasedSlot;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotTypeLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds the Mega Showdown accessory Gimmick slots into the hub inventory screen's slot tree
 * and records which gimmick kinds ended up in the handler.
 */
public final class AccessoriesGimmickBinder {

    /**
     * Static-only holder; never instantiated.
     */
    private AccessoriesGimmickBinder() {}

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE-HUB");

    /**
     * Candidate slot ids per Gimmick type, tried in order: the bare slot id first, then the
     * namespaced {@code mega_showdown:} id. The first one that resolves to a {@link SlotType}
     * wins.
     *
     * <p>Per-Gimmick-type so {@link #determineGimmickPresence} can report each slot
     * individually.
     */
    private static final String[][] SLOT_ID_CANDIDATES = {
        { "mega_slot", "mega_showdown:mega_slot" },
        { "z_slot", "mega_showdown:z_slot" },
        { "dynamax_slot", "mega_showdown:dynamax_slot" },
        { "tera_slot", "mega_showdown:tera_slot" }
    };
    /** The bare slot id of each known Gimmick. */
    public static final List<String> SLOT_IDS = List.of(
        SLOT_ID_CANDIDATES[0][0], SLOT_ID_CANDIDATES[1][0],
        SLOT_ID_CANDIDATES[2][0], SLOT_ID_CANDIDATES[3][0]
    );

    /**
     * Probes the live Accessories capability for each gimmick. Return is a fixed array of
     * length {@code SLOT_ID_CANDIDATES.length} indexed by gimmick kind (0 = mega, 1 = z,
     * 2 = dynamax, 3 = tera); each cell is {@code true} iff <em>this</em> specific Gimmick's
     * slot type resolves and the capability has a container for it. When the capability is
     * absent the array is all false.
     */
    public static boolean[] determineGimmickPresence(class_1657 player) {
        // Starts all false. Every kind stays false when the capability is missing or nothing
        // resolves.
        boolean[] presence = new boolean[SLOT_ID_CANDIDATES.length];
        AccessoriesCapability cap = AccessoriesCapability.get(player);
        if (cap == null) return presence;
        for (int kind = 0; kind < SLOT_ID_CANDIDATES.length; kind++) {
            SlotType slotType = null;
            // Bare id is tried before the namespaced one. The loop ends with null when neither
            // resolves.
            for (String candidate : SLOT_ID_CANDIDATES[kind]) {
                slotType = SlotTypeLoader.getSlotType(player.method_37908(), candidate);
                if (slotType != null) break;
            }
            // A kind counts only if both the slot type resolves and the player has a live
            // container for it. A registered type without a container stays false.
            if (slotType != null && cap.getContainer(slotType) != null) {
                presence[kind] = true;
            }
        }
        return presence;
    }

    /**
     * Adds one slot per present gimmick kind into the handler, resolving slot types from the
     * candidate table above. Returns the count of slots added and stores the resulting
     * presence array on {@code tracker.gimmickPresence}.
     */
    public static int addGimmickSlots(class_1703 handler, class_1657 player, AddedGimmickIndex tracker, boolean[] presence) {
        int added = 0;
        boolean[] presenceOut = new boolean[SLOT_ID_CANDIDATES.length];
        AccessoriesCapability cap = AccessoriesCapability.get(player);
        // Snapshot container keys once - used as a lookup fallback and logged when a
        // slot has to be stubbed.
        Set<String> liveKeys = cap != null ? cap.getContainers().keySet() : Set.of();
        for (int kind = 0; kind < SLOT_ID_CANDIDATES.length; kind++) {
            // Kinds beyond the length of a shorter presence array count as absent. Only kinds
            // flagged here get a slot, so the returned count equals the in-range true entries of
            // {@code presence}.
            if (kind >= presence.length || !presence[kind]) continue;
            SlotType slotType = null;
            String resolvedKey = null;
            for (String candidate : SLOT_ID_CANDIDATES[kind]) {
                slotType = SlotTypeLoader.getSlotType(player.method_37908(), candidate);
                if (slotType != null) { resolvedKey = candidate; break; }
            }
            if (slotType == null) {
                // Fallback: find a live container key equal to the bare slot id or ending
                // in ":<bare slot id>" and resolve the slot type from that key.
                String bare = SLOT_ID_CANDIDATES[kind][0];
                for (String key : liveKeys) {
                    // Any namespace matches the suffix. If several keys match, the first in the
                    // set's iteration order is used.
                    if (key.equals(bare) || key.endsWith(":" + bare)) {
                        // This lookup can still return null. The kind then falls through to a
                        // stub.
                        slotType = SlotTypeLoader.getSlotType(player.method_37908(), key);
                        resolvedKey = key;
                        break;
                    }
                }
            }
            // Build the slot. With a resolved SlotType the slot is backed by the live
            // accessories container. Otherwise a non-interactable GimmickStubSlot still
            // occupies the slot index so the slot layout stays the same.
            class_1735 gimmickSlot = null;
            // The factory can also return null, so the stub check below runs whether or not a slot
            // type was found.
            if (slotType != null) {
                gimmickSlot = AccessoriesBasedSlot.of(player, slotType, 0, 0);
            }
            if (gimmickSlot == null) {
                gimmickSlot = new GimmickStubSlot();
                LOG.info("Gimmick slot kind {} added as stub (cap/slot-type not ready on this side). liveKeys={}, slotTypeResolved={}",
                    kind, liveKeys, slotType != null);
            }
            ((ScreenHandlerSlotAccess) handler).torrovel$addSlot(gimmickSlot);
            // Marked true for stubs as well. This keeps {@link AddedGimmickIndex#kindAt} aligned
            // with the slots actually appended, in kind order.
            presenceOut[kind] = true;
            added++;
        }
        // Replaces the tracker's previous presence rather than merging with it.
        tracker.gimmickPresence = presenceOut;
        return added;
    }

    /**
     * Placeholder slot over a one-slot inventory that accepts no items and allows no pickup.
     * Used when a gimmick's slot type could not be resolved.
     */
    public static final class GimmickStubSlot extends class_1735 {
        public GimmickStubSlot() {
            // One-slot backing inventory, slot index 0, placed at 0,0.
            super(new class_1277(1), 0, 0, 0);
        }
        /**
         * Rejects every stack, so nothing can be inserted into a stub.
         */
        @Override public boolean method_7680(class_1799 stack) { return false; }
        /**
         * Pickup is refused for every player.
         */
        @Override public boolean method_7674(class_1657 player) { return false; }
        @Override public int method_7675() { return 1; }
    }

    /** Access to the screen handler's protected {@code addSlot} so slots can be appended
     *  from outside the handler. */
    public interface ScreenHandlerSlotAccess {
        class_1735 torrovel$addSlot(class_1735 slot);
    }

    /** Bookkeeping for which Gimmick slots ended up where after the live addSlot pass. */
    public static final class AddedGimmickIndex {
        /** {@code [gimmickKind]} is true iff <em>that specific</em> gimmick's slot was added
         *  to this handler (either a live slot or a stub). Indexed by
         *  {@code SLOT_ID_CANDIDATES} row. */
        public boolean[] gimmickPresence = { false, false, false, false };

        /** Maps a 0-based gimmick slot index to its {@code SLOT_ID_CANDIDATES} row index.
         *  Example: if only kinds 0 and 2 are present, slot index 0 -> kind 0, slot index
         *  1 -> kind 2. Returns -1 when out of range. */
        public int kindAt(int gimmickSlotIndex) {
            // A negative index never equals {@code seen}, so it also returns -1.
            int seen = 0;
            for (int i = 0; i < gimmickPresence.length; i++) {
                if (gimmickPresence[i]) {
                    if (seen == gimmickSlotIndex) return i;
                    seen++;
                }
            }
            return -1;
        }

        /** Returns the row indices of present gimmicks in ascending order. */
        public int[] orderedKinds() {
            // Example: presence {true, false, true, true} gives {0, 2, 3}. All false gives an
            // empty array.
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < gimmickPresence.length; i++) if (gimmickPresence[i]) out.add(i);
            int[] arr = new int[out.size()];
            for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
            return arr;
        }

        public static AddedGimmickIndex copyOf(boolean[] src) {
            AddedGimmickIndex idx = new AddedGimmickIndex();
            // Always yields exactly four cells. A shorter source is padded with false, e.g. {true}
            // becomes {true, false, false, false}. A longer one is truncated.
            idx.gimmickPresence = Arrays.copyOf(src, SLOT_ID_CANDIDATES.length);
            return idx;
        }
    }
}
