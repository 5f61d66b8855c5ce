// Stand-in for Cobblemon's drop table: a list of item drops (item id, chance in percent, quantity),
// with a real buffer encode/decode.
package com.cobblemon.mod.common.api.drop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_9129;

public class DropTable {
    public record Entry(class_2960 item, double percentage, int quantity) {
    }

    private final List<Entry> entries = new ArrayList<>();

    public List<Entry> getEntries() {
        return entries;
    }

    public void encode(class_9129 buf) {
        buf.method_10804(entries.size());
        for (Entry entry : entries) {
            buf.method_10812(entry.item());
            buf.method_52940(entry.percentage());
            buf.method_10804(entry.quantity());
        }
    }

    /** Replaces the entries with those read from {@code buf}. */
    public void decode(class_9129 buf) {
        entries.clear();
        int count = buf.method_10816();
        for (int i = 0; i < count; i++) {
            class_2960 item = buf.method_10810();
            double percentage = buf.readDouble();
            int quantity = buf.method_10816();
            entries.add(new Entry(item, percentage, quantity));
        }
    }
}
