// Stand-in for Cobblemon's ability instance on a Pokemon: only the members the mod reaches.
package com.cobblemon.mod.common.api.abilities;

public class Ability {
    private final AbilityTemplate template;
    private final boolean forced;

    public Ability(AbilityTemplate template, boolean forced) {
        this.template = template;
        this.forced = forced;
    }

    public AbilityTemplate getTemplate() {
        return template;
    }

    public String getName() {
        return template.getName();
    }

    public boolean getForced() {
        return forced;
    }
}
