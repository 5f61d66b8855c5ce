/*
 * A client-only renderer for PokemonEntity that hands model drawing and texture lookup to a
 * wrapped Cobblemon PokemonRenderer built from the same context. The engine's method_3936 routes
 * into render, which first draws through the delegate and then runs the base class's method_3936;
 * method_3921 always returns true.
 */
package com.torrovel.core.companions;

import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public class CompanionPokemonRenderer extends class_897<PokemonEntity> {

    /**
     * Created once per renderer and reused for every entity drawn.
     */
    private final PokemonRenderer delegate;

    public CompanionPokemonRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.delegate = new PokemonRenderer(ctx);
    }

    public void render(PokemonEntity entity, float yaw, float tickDelta,
                       class_4587 matrices, class_4597 vertexConsumers, int light) {
        delegate.render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        // This must call super.method_3936, not this.method_3936, because the override below calls
        // render and would loop forever.
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    protected boolean method_3921(PokemonEntity entity) {
        return true;
    }

    @Override
    public class_2960 method_3931(PokemonEntity entity) {
        return delegate.method_3931(entity);
    }

    @Override
    public void method_3936(PokemonEntity entity, float yaw, float tickDelta,
                            class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Entry point used by the engine; forwards to render so both the delegate and the base
        // class draw.
        render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
