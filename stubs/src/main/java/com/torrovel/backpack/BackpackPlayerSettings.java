// Stand-in for the Torrovel-Backpack server mod's per-player backpack settings (reached by core's BackpackBridge by
// reflection): each player's tabs with their row counts, names and emojis, held in memory.
package com.torrovel.backpack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackpackPlayerSettings {
    /** A new player's backpack: one tab of three rows. */
    static final int DEFAULT_ROWS = 3;

    private static final Map<UUID, List<Integer>> ROWS = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Integer, String>> NAMES = new ConcurrentHashMap<>();
    private static final Map<UUID, Map<Integer, Integer>> EMOJIS = new ConcurrentHashMap<>();

    private BackpackPlayerSettings() {}

    /** The player's tabs (tab 1 first) and the rows each has unlocked, as the mod's upgrades set them. */
    public static void setTabs(UUID player, int... rowsPerTab) {
        List<Integer> rows = new ArrayList<>();
        for (int r : rowsPerTab) rows.add(r);
        ROWS.put(player, rows);
    }

    private static List<Integer> rows(UUID player) {
        return ROWS.computeIfAbsent(player, p -> new ArrayList<>(List.of(DEFAULT_ROWS)));
    }

    public static int tabCount(UUID player) {
        return rows(player).size();
    }

    /** Rows of a tab (numbered from 1); a tab the player does not have has none. */
    public static int rowsForTab(UUID player, int tab) {
        List<Integer> rows = rows(player);
        return tab >= 1 && tab <= rows.size() ? rows.get(tab - 1) : 0;
    }

    public static Map<Integer, String> allTabNames(UUID player) {
        return new TreeMap<>(NAMES.getOrDefault(player, Map.of()));
    }

    public static Map<Integer, Integer> allTabEmojis(UUID player) {
        return new TreeMap<>(EMOJIS.getOrDefault(player, Map.of()));
    }

    /** A blank name clears the tab's custom name. */
    public static void setTabName(UUID player, int tab, String name) {
        Map<Integer, String> names = NAMES.computeIfAbsent(player, p -> new ConcurrentHashMap<>());
        if (name == null || name.isBlank()) names.remove(tab); else names.put(tab, name.strip());
    }

    /** A negative index clears the tab's emoji. */
    public static void setTabEmoji(UUID player, int tab, int emojiIndex) {
        Map<Integer, Integer> emojis = EMOJIS.computeIfAbsent(player, p -> new ConcurrentHashMap<>());
        if (emojiIndex < 0) emojis.remove(tab); else emojis.put(tab, emojiIndex);
    }

    /** Writes the settings out; they are only held in memory here. */
    public static void saveNow() {
    }
}
