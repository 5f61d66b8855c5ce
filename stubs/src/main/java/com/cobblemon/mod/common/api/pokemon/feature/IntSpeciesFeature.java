// Stand-in for Cobblemon's integer-valued species feature.
package com.cobblemon.mod.common.api.pokemon.feature;

public class IntSpeciesFeature implements SpeciesFeature {
    private final String name;
    private int value;

    public IntSpeciesFeature(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
