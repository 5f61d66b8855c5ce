// Stand-in for Cobblemon's move template (the move kind, not a learned move): only what the mod reads.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;

import net.minecraft.class_2561;

public class MoveTemplate {
    private final String name;
    private final class_2561 displayName;
    private final class_2561 description;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power;
    private final int pp;

    /**
     * Display name and description are passed in here, whereas Cobblemon builds both from
     * translation keys named after the move.
     */
    public MoveTemplate(String name, class_2561 displayName, class_2561 description, ElementalType elementalType,
                        DamageCategory damageCategory, double power, int pp) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.pp = pp;
    }

    public String getName() {
        return name;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public class_2561 getDescription() {
        return description;
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    public DamageCategory getDamageCategory() {
        return damageCategory;
    }

    public double getPower() {
        return power;
    }

    public int getPp() {
        return pp;
    }
}
