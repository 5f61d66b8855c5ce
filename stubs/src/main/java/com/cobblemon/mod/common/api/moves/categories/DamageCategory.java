// Stand-in for Cobblemon's move damage category (physical, special, status ...): its name.
package com.cobblemon.mod.common.api.moves.categories;

public class DamageCategory {
    private final String name;

    public DamageCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
