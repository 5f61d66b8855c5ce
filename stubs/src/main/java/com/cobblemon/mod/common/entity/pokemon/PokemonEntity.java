// Stand-in for Cobblemon's Pokemon entity (a Minecraft pathfinding mob, class_1314) carrying a Pokemon.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_5132;

public class PokemonEntity extends class_1314 {
    public static final Companion Companion = new Companion();

    private Pokemon pokemon;

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1299<? extends PokemonEntity> type) {
        super(type, world);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    /** The entity's world as an entity getter (the owner-lookup view of the level). */
    public class_1924 method_48926() {
        return method_37908();
    }

    public static final class Companion {
        private Companion() {
        }

        public class_5132.class_5133 createAttributes() {
            return class_1314.method_26828();
        }
    }
}
