// Stand-in for Cobblemon's learned move: a template plus its current and maximum PP.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_2561;

public class Move {
    private final MoveTemplate template;
    private int currentPp;
    /**
     * Fixed when the move is built in this stub, while Cobblemon derives the maximum from the
     * template's PP and the move's raised PP stages.
     */
    private final int maxPp;

    public Move(MoveTemplate template, int currentPp, int maxPp) {
        this.template = template;
        this.currentPp = currentPp;
        this.maxPp = maxPp;
    }

    public MoveTemplate getTemplate() {
        return template;
    }

    public class_2561 getDisplayName() {
        return template.getDisplayName();
    }

    public ElementalType getType() {
        return template.getElementalType();
    }

    public DamageCategory getDamageCategory() {
        return template.getDamageCategory();
    }

    public double getPower() {
        return template.getPower();
    }

    public int getCurrentPp() {
        return currentPp;
    }

    public void setCurrentPp(int currentPp) {
        this.currentPp = currentPp;
    }

    public int getMaxPp() {
        return maxPp;
    }
}
