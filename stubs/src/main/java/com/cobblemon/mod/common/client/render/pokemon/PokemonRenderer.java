// Stand-in for Cobblemon's Pokemon entity renderer (a Minecraft entity renderer, class_897); it has no
// models, so it only runs the base renderer's pass and names no texture.
package com.cobblemon.mod.common.client.render.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

public class PokemonRenderer extends class_897<PokemonEntity> {
    public PokemonRenderer(class_5617.class_5618 context) {
        super(context);
    }

    public void render(PokemonEntity entity, float yaw, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light) {
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    public class_2960 method_3931(PokemonEntity entity) {
        return null;
    }
}
