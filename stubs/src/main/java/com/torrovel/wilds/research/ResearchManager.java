// Stand-in for the Torrovel-Wilds server mod's research manager (read by core's WildsBridge by reflection): each
// player's catch streak and research charms, in memory.
package com.torrovel.wilds.research;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ResearchManager {
    private final Map<UUID, ResearchData> data = new ConcurrentHashMap<>();

    public static final class ResearchData {
        public int streakCount;
        public String streakBaseSpecies;
        public boolean shinyCharm;
        public boolean ivCharm;
        public boolean hiddenAbilityCharm;
    }

    /** The player's research, or null before their first catch. */
    public ResearchData getResearchData(UUID player) {
        return data.get(player);
    }

    /** A catch: the same species extends the streak, another one starts a new streak. */
    public void recordCatch(UUID player, String species) {
        ResearchData d = data.computeIfAbsent(player, p -> new ResearchData());
        if (species.equals(d.streakBaseSpecies)) d.streakCount++;
        else { d.streakBaseSpecies = species; d.streakCount = 1; }
    }
}
