// Stand-in for Cobblemon's nature: raises one stat by 10% and lowers another by 10% (none when equal or null).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;

public class Nature {
    private final String name;
    private final String displayName;
    private final Stat increasedStat;
    private final Stat decreasedStat;

    public Nature(String name, String displayName, Stat increasedStat, Stat decreasedStat) {
        this.name = name;
        this.displayName = displayName;
        this.increasedStat = increasedStat;
        this.decreasedStat = decreasedStat;
    }

    public String getName() {
        return name;
    }

    /** The translation key of the nature's name. */
    public String getDisplayName() {
        return displayName;
    }

    public int modifyStat(Stat stat, int value) {
        if (increasedStat == decreasedStat) return value;
        if (stat == increasedStat) return (int) (value * 1.1);
        if (stat == decreasedStat) return (int) (value * 0.9);
        return value;
    }
}
