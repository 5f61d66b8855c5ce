/*
 * A Cobblemon PokemonEntity subclass that can be built from just an entity type and a world, so it
 * always starts with a new, blank Pokemon; it uses Cobblemon's attributes with one value forced to
 * 0.0, answers false from method_5810 and ignores method_6087.
 */
package com.torrovel.core.companions;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class CompanionPokemonEntityClient extends PokemonEntity {

    public CompanionPokemonEntityClient(class_1299<? extends PokemonEntity> type, class_1937 world) {
        // The raw cast lets the wildcard entity type pass to the superclass constructor.
        super(world, new Pokemon(), (class_1299) type);
    }

    public static class_5132.class_5133 createAttributes() {
        // Starts from Cobblemon's default attribute set and overrides only field_23719, setting it
        // to 0.0.
        return PokemonEntity.Companion.createAttributes()
                .method_26868(class_5134.field_23719, 0.0);
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    @Override
    protected void method_6087(class_1297 entity) {
    }

    @Override
    public class_1924 method_48926() {
        return super.method_37908();
    }
}
