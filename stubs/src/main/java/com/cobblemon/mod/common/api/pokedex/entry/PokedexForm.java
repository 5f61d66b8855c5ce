// Stand-in for Cobblemon's Pokedex form: the form name shown in the Pokedex.
package com.cobblemon.mod.common.api.pokedex.entry;

public class PokedexForm {
    private final String displayForm;

    public PokedexForm(String displayForm) {
        this.displayForm = displayForm;
    }

    public String getDisplayForm() {
        return displayForm;
    }
}
