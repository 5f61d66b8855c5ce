// Stand-in for Cobblemon's Pokemon model item (a Minecraft item, class_1792): from() makes a stack of the
// registered item carrying the species and aspects it shows, and the stack is named after the species.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9331;

import org.joml.Vector4f;

public class PokemonItem extends class_1792 {
    private static volatile PokemonItem registered;

    /** The last constructed instance becomes the item that from() uses. */
    public PokemonItem(class_1792.class_1793 settings) {
        super(settings);
        registered = this;
    }

    /** The species and aspects a stack of this item shows. */
    public record Shown(Species species, Set<String> aspects) {}

    public static final class_9331<Shown> SHOWN = class_9331.<Shown>method_57873().method_57880();

    /** A stack of the Pokemon item showing the species, or the empty stack while no item is registered. */
    public static class_1799 from(Species species, Set<String> aspects, int count, Vector4f tint) {
        PokemonItem item = registered;
        if (item == null) return class_1799.field_8037;
        class_1799 stack = new class_1799(item, count);
        stack.method_57379(SHOWN, new Shown(species, aspects));
        return stack;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        Shown shown = stack.method_57824(SHOWN);
        return shown == null ? super.method_7864(stack) : shown.species().getTranslatedName();
    }
}
