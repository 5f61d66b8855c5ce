/*
 * Server-to-client snapshot of the hub's active backpack tab, its row count and the full name and
 * emoji maps, sent by the server after each hub change. The codec is written by hand because the
 * maps have variable length. Each map goes out as a count followed by key/value pairs, and decode
 * must read the fields in exactly the order encode writes them.
 */
package com.torrovel.core.hub.payloads;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server → client: the active backpack tab and its row count, together with the current
 * name and emoji maps.
 */
public record SyncHubBackpackTabPayload(
        int tab,
        int rows,
        Map<Integer, String> tabNames,
        Map<Integer, Integer> tabEmojis) implements class_8710 {

    public static final class_8710.class_9154<SyncHubBackpackTabPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-core", "sync_hub_backpack_tab"));

    /**
     * Wire layout: tab, rows, name count, name pairs, emoji count, emoji pairs. For example, tab 2
     * and rows 3 with names holding only 1 mapped to "Ores" and no emojis writes 2, 3, 1, 1,
     * "Ores", 0.
     */
    public static final class_9139<class_9129, SyncHubBackpackTabPayload> CODEC =
            new class_9139<>() {
                @Override
                public SyncHubBackpackTabPayload decode(class_9129 buf) {
                    int tab = class_9135.field_48550.decode(buf);
                    int rows = class_9135.field_48550.decode(buf);
                    // A count of zero or below reads no pairs. If a key repeats, the last value
                    // read wins.
                    int nameCount = class_9135.field_48550.decode(buf);
                    Map<Integer, String> names = new HashMap<>();
                    for (int i = 0; i < nameCount; i++) {
                        // Within each pair the key is read before the value, matching encode.
                        names.put(class_9135.field_48550.decode(buf), class_9135.field_48554.decode(buf));
                    }
                    int emojiCount = class_9135.field_48550.decode(buf);
                    Map<Integer, Integer> emojis = new HashMap<>();
                    for (int i = 0; i < emojiCount; i++) {
                        // Both the key and the emoji index use the int codec, in the same order
                        // that encode writes them.
                        emojis.put(class_9135.field_48550.decode(buf), class_9135.field_48550.decode(buf));
                    }
                    return new SyncHubBackpackTabPayload(tab, rows, names, emojis);
                }

                @Override
                public void encode(class_9129 buf, SyncHubBackpackTabPayload data) {
                    class_9135.field_48550.encode(buf, data.tab());
                    class_9135.field_48550.encode(buf, data.rows());
                    // The count comes from the map's own size, so the entry order of the map does
                    // not matter. Decode rebuilds the map by key.
                    class_9135.field_48550.encode(buf, data.tabNames().size());
                    for (Map.Entry<Integer, String> e : data.tabNames().entrySet()) {
                        class_9135.field_48550.encode(buf, e.getKey());
                        class_9135.field_48554.encode(buf, e.getValue());
                    }
                    class_9135.field_48550.encode(buf, data.tabEmojis().size());
                    // The emoji map follows the name map only after the name map's count and all
                    // of its pairs, which is the order decode relies on.
                    for (Map.Entry<Integer, Integer> e : data.tabEmojis().entrySet()) {
                        class_9135.field_48550.encode(buf, e.getKey());
                        class_9135.field_48550.encode(buf, e.getValue());
                    }
                }
            };

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
