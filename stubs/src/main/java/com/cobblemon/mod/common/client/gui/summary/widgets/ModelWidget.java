// Stand-in for Cobblemon's model widget (a Minecraft widget, class_339) that draws a Pokemon model;
// the stand-in keeps the parameters and draws nothing.
package com.cobblemon.mod.common.client.gui.summary.widgets;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class ModelWidget extends class_339 {
    private final RenderablePokemon pokemon;
    private final float baseScale;
    private final float rotationY;
    private final double offsetY;
    /**
     * Both flags are only stored here: no click or cursor handling reads them, so a click plays no
     * cry and the model never turns toward the cursor, unlike Cobblemon's widget, which acts on
     * them.
     */
    private final boolean playCryOnClick;
    private final boolean shouldFollowCursor;

    public ModelWidget(int x, int y, int width, int height, RenderablePokemon pokemon, float baseScale,
                       float rotationY, double offsetY, boolean playCryOnClick, boolean shouldFollowCursor) {
        super(x, y, width, height, class_2561.method_43470(""));
        this.pokemon = pokemon;
        this.baseScale = baseScale;
        this.rotationY = rotationY;
        this.offsetY = offsetY;
        this.playCryOnClick = playCryOnClick;
        this.shouldFollowCursor = shouldFollowCursor;
    }

    public RenderablePokemon getPokemon() {
        return pokemon;
    }

    public float getBaseScale() {
        return baseScale;
    }

    public float getRotationY() {
        return rotationY;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public boolean getPlayCryOnClick() {
        return playCryOnClick;
    }

    public boolean getShouldFollowCursor() {
        return shouldFollowCursor;
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    protected void method_47399(class_6382 builder) {
    }
}
