// Stand-in for Cobblemon's stat key (implemented by the Stats constants).
package com.cobblemon.mod.common.api.pokemon.stats;

public interface Stat {
}
