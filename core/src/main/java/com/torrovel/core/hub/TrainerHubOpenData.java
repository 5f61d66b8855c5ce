/*
 * An immutable record of the values sent to open the hub, with a hand-written stream codec. Fields
 * go on the wire in a fixed order: UUID, name, three ints, the length-prefixed name map, the
 * length-prefixed emoji map, the gimmick mask and the shift-click flag. Decode must read in
 * exactly the order encode writes, so a new field has to be added at the same position in both.
 * The gimmick mask is built with packMask and read back with gimmickPresence.
 */
package com.torrovel.core.hub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Data the client needs to paint the trainer hub: owner identity, backpack tab info,
 * per-tab title + emoji customizations, a bit mask of gimmick kinds and the
 * shift-click preference.
 */
public record TrainerHubOpenData(
    UUID ownerUuid,
    String ownerName,
    int backpackTab,
    int backpackRowsThisTab,
    int backpackTabCount,
    Map<Integer, String> tabNames,
    Map<Integer, Integer> tabEmojis,
    int gimmickKindMask,
    boolean shiftClickToBackpack
) {

    /** Hand-rolled codec; maps are written as a count followed by key/value pairs. */
    public static final class_9139<class_9129, TrainerHubOpenData> PACKET_CODEC = new class_9139<>() {
        // Each value is read with the same codec that encode used for it. Each map count read here
        // sets how many key/value pairs follow, and a count of zero or less skips the loop. If a
        // key appears twice, the later value wins because HashMap.put replaces the earlier one.
        @java.lang.Override
        public TrainerHubOpenData decode(class_9129 buf) {
            UUID ownerUuid = class_4844.field_48453.decode(buf);
            String ownerName = class_9135.field_48554.decode(buf);
            int tab = class_9135.field_48550.decode(buf);
            int rows = class_9135.field_48550.decode(buf);
            int tabCount = class_9135.field_48550.decode(buf);
            int nameCount = class_9135.field_48550.decode(buf);
            java.util.Map<Integer, String> names = new java.util.HashMap<>();
            for (int i = 0; i < nameCount; i++) {
                int key = class_9135.field_48550.decode(buf);
                String val = class_9135.field_48554.decode(buf);
                names.put(key, val);
            }
            int emojiCount = class_9135.field_48550.decode(buf);
            java.util.Map<Integer, Integer> emojis = new java.util.HashMap<>();
            for (int i = 0; i < emojiCount; i++) {
                int key = class_9135.field_48550.decode(buf);
                int val = class_9135.field_48550.decode(buf);
                emojis.put(key, val);
            }
            // These two fields come after both maps, so any mismatch between a map count and its
            // pairs shifts them and corrupts their values.
            int gimmickMask = class_9135.field_48550.decode(buf);
            boolean shiftToBackpack = class_9135.field_48547.decode(buf);
            return new TrainerHubOpenData(
                ownerUuid, ownerName, tab, rows, tabCount,
                names, emojis, gimmickMask, shiftToBackpack);
        }

        @java.lang.Override
        public void encode(class_9129 buf, TrainerHubOpenData data) {
            class_4844.field_48453.encode(buf, data.ownerUuid());
            class_9135.field_48554.encode(buf, data.ownerName());
            class_9135.field_48550.encode(buf, data.backpackTab());
            class_9135.field_48550.encode(buf, data.backpackRowsThisTab());
            class_9135.field_48550.encode(buf, data.backpackTabCount());
            // The size is written before the pairs and must equal the number of pairs written.
            // Pair order follows the map's iteration order, which does not matter because decode
            // rebuilds a HashMap.
            class_9135.field_48550.encode(buf, data.tabNames().size());
            for (var e : data.tabNames().entrySet()) {
                class_9135.field_48550.encode(buf, e.getKey());
                class_9135.field_48554.encode(buf, e.getValue());
            }
            class_9135.field_48550.encode(buf, data.tabEmojis().size());
            for (var e : data.tabEmojis().entrySet()) {
                class_9135.field_48550.encode(buf, e.getKey());
                class_9135.field_48550.encode(buf, e.getValue());
            }
            class_9135.field_48550.encode(buf, data.gimmickKindMask());
            class_9135.field_48547.encode(buf, data.shiftClickToBackpack());
        }
    };

    /** Unpacks the low four bits of the gimmick mask, one flag per kind ordinal. */
    public boolean[] gimmickPresence() {
        // Only bits 0 to 3 are read, and higher set bits are ignored. For example, mask 10 (binary
        // 1010) gives false, true, false, true.
        boolean[] out = new boolean[4];
        for (int i = 0; i < 4; i++) {
            out[i] = ((gimmickKindMask >> i) & 1) != 0;
        }
        return out;
    }

    public static int packMask(boolean[] presence) {
        int mask = 0;
        // Bit i is set when presence[i] is true. The i < Integer.SIZE bound stops at 32 entries,
        // so the shift never goes past the int width, and entry 31 sets the sign bit, making the
        // mask negative. For example, true, false, true packs to 1 | 4 = 5.
        for (int i = 0; i < presence.length && i < Integer.SIZE; i++) {
            if (presence[i]) mask |= (1 << i);
        }
        return mask;
    }
}
