// Stand-in for the Torrovel-League server mod's slot config manager (as LeagueBridge names it): the slot lists
// held in memory, and display names set per slot id.
package com.torrovel.league.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotConfigManager {
    private static final SlotConfigManager INSTANCE = new SlotConfigManager();

    private final List<GymSlotConfig> gymSlots = new ArrayList<>();
    private final List<EliteSlotConfig> eliteSlots = new ArrayList<>();
    private final ChampionSlotConfig championSlot = new ChampionSlotConfig();
    private final List<GymSlotConfig> trioGymSlots = new ArrayList<>();
    private final List<EliteSlotConfig> trioEliteSlots = new ArrayList<>();
    private final ChampionSlotConfig trioChampSlot = new ChampionSlotConfig();
    private final Map<String, String> displayNames = new HashMap<>();

    public static SlotConfigManager getInstance() { return INSTANCE; }

    public List<GymSlotConfig> getGymSlots() { return gymSlots; }
    public List<EliteSlotConfig> getEliteSlots() { return eliteSlots; }
    public ChampionSlotConfig getChampionSlot() { return championSlot; }
    public List<GymSlotConfig> getTrioGymSlots() { return trioGymSlots; }
    public List<EliteSlotConfig> getTrioEliteSlots() { return trioEliteSlots; }
    public ChampionSlotConfig getTrioChampSlot() { return trioChampSlot; }

    public String getDisplayName(String slotId) { return displayNames.get(slotId); }
    public void setDisplayName(String slotId, String name) { displayNames.put(slotId, name); }
}
