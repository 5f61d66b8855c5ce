// Stand-in for the Torrovel-CatchCap server mod's API (reached by core's CatchCapBridge by reflection): each player's
// trainer XP in memory; level L spans 100 * L XP, starting at level 1.
package com.torrovel.catchcap;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class TorrovelCatchCap {
    private static final CatchCapConfig CONFIG = new CatchCapConfig();
    private static final Map<UUID, Long> XP = new ConcurrentHashMap<>();

    private TorrovelCatchCap() {}

    public static CatchCapConfig getConfig() {
        return CONFIG;
    }

    static int levelFor(long totalXp) {
        int level = 1;
        for (long left = totalXp; left >= 100L * level; level++) left -= 100L * level;
        return level;
    }

    /** XP before the start of the level. */
    static long startOf(int level) {
        return 50L * level * (level - 1);
    }

    public static int getLevelCap(class_3222 player) {
        return levelFor(getTotalXp(player));
    }

    public static long getTotalXp(class_3222 player) {
        return XP.getOrDefault(player.method_5667(), 0L);
    }

    public static long getXpToNextLevel(class_3222 player) {
        int level = getLevelCap(player);
        return startOf(level + 1) - getTotalXp(player);
    }

    public static long getXpInCurrentLevel(class_3222 player) {
        return getTotalXp(player) - startOf(getLevelCap(player));
    }

    public static long getSpanForCurrentLevel(class_3222 player) {
        return 100L * getLevelCap(player);
    }

    /** Awards trainer XP (as a catch or battle does); a level change goes out on the event bus. */
    public static void addXp(UUID player, long amount) {
        long before = XP.getOrDefault(player, 0L);
        long after = before + amount;
        XP.put(player, after);
        int oldLevel = levelFor(before);
        int newLevel = levelFor(after);
        if (newLevel != oldLevel) {
            CatchCapEvents.fire(new CatchCapEvents.TrainerLevelChanged(player, oldLevel, newLevel, after, startOf(newLevel + 1) - after));
        }
    }
}
