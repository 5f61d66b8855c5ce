// Stand-in for Cobblemon's Pokemon model item (a Minecraft item, class_1792): from() makes a stack of the
// registered item; the stand-in keeps no species data on the stack.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.joml.Vector4f;

public class PokemonItem extends class_1792 {
    private static volatile PokemonItem registered;

    /** The last constructed instance becomes the item that from() uses. */
    public PokemonItem(class_1792.class_1793 settings) {
        super(settings);
        registered = this;
    }

    /** A stack of the Pokemon item, or the empty stack while no item is registered. */
    public static class_1799 from(Species species, Set<String> aspects, int count, Vector4f tint) {
        PokemonItem item = registered;
        return item == null ? class_1799.field_8037 : new class_1799(item, count);
    }
}
