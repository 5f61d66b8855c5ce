/*
 * Bundles the state shown when a backpack view opens and serialises it by hand through
 * PACKET_CODEC. encode writes six fixed fields, then each map as a count followed by key-value
 * pairs, and decode reads them back in exactly that order.
 */
package com.torrovel.core.backpack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_4844;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Backpack state sent when a backpack view is opened.
 */
public record BackpackOpenData(
    UUID ownerUuid,
    String ownerName,
    int tab,
    int rowsThisTab,
    int tabCount,
    boolean adminView,
    Map<Integer, String> tabNames,
    Map<Integer, Integer> tabEmojis
) {
  /**
   * Any field added to the record must be written in encode and read in decode at the same
   * position, or every later field is misread.
   */
  public static final class_9139<class_9129, BackpackOpenData> PACKET_CODEC = new class_9139<class_9129, BackpackOpenData>() {
    @Override
    public BackpackOpenData decode(class_9129 buf) {
      UUID ownerUuid = class_4844.field_48453.decode(buf);
      String ownerName = class_9135.field_48554.decode(buf);
      int tab = class_9135.field_48550.decode(buf);
      int rowsThisTab = class_9135.field_48550.decode(buf);
      int tabCount = class_9135.field_48550.decode(buf);
      boolean adminView = class_9135.field_48547.decode(buf);

      // A count of zero or less skips the loop and yields an empty map; if a key repeats, the
      // value read last is kept.
      int nameCount = class_9135.field_48550.decode(buf);
      Map<Integer, String> tabNames = new HashMap<>();
      for (int i = 0; i < nameCount; i++) {
        int key = class_9135.field_48550.decode(buf);
        String val = class_9135.field_48554.decode(buf);
        tabNames.put(key, val);
      }

      // Emoji values arrive as plain ints; nothing here checks them against a valid emoji range.
      int emojiCount = class_9135.field_48550.decode(buf);
      Map<Integer, Integer> tabEmojis = new HashMap<>();
      for (int i = 0; i < emojiCount; i++) {
        int key = class_9135.field_48550.decode(buf);
        int val = class_9135.field_48550.decode(buf);
        tabEmojis.put(key, val);
      }

      return new BackpackOpenData(ownerUuid, ownerName, tab, rowsThisTab, tabCount, adminView, tabNames, tabEmojis);
    }

    @Override
    public void encode(class_9129 buf, BackpackOpenData data) {
      class_4844.field_48453.encode(buf, data.ownerUuid());
      class_9135.field_48554.encode(buf, data.ownerName());
      class_9135.field_48550.encode(buf, data.tab());
      class_9135.field_48550.encode(buf, data.rowsThisTab());
      class_9135.field_48550.encode(buf, data.tabCount());
      class_9135.field_48547.encode(buf, data.adminView());

      // Example: tabNames {0:"Main", 2:"Ores"} is written as 2, 0, "Main", 2, "Ores"; HashMap
      // order may vary, but each key travels with its value, so decoding rebuilds the same map.
      class_9135.field_48550.encode(buf, data.tabNames().size());
      for (Map.Entry<Integer, String> e : data.tabNames().entrySet()) {
        class_9135.field_48550.encode(buf, e.getKey());
        class_9135.field_48554.encode(buf, e.getValue());
      }

      class_9135.field_48550.encode(buf, data.tabEmojis().size());
      for (Map.Entry<Integer, Integer> e : data.tabEmojis().entrySet()) {
        class_9135.field_48550.encode(buf, e.getKey());
        class_9135.field_48550.encode(buf, e.getValue());
      }
    }
  };
}
