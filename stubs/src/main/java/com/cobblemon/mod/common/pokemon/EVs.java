// Stand-in for Cobblemon's effort values of a Pokemon.
package com.cobblemon.mod.common.pokemon;

public class EVs extends PokemonStats {
}
