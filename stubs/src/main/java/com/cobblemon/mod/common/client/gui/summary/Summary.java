// Stand-in for Cobblemon's party summary screen (a Minecraft screen, class_437): the party shown and
// the selected Pokemon; Companion.open shows it.
package com.cobblemon.mod.common.client.gui.summary;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class Summary extends class_437 {
    public static final Companion Companion = new Companion();

    private final List<Pokemon> party;
    private final boolean editable;
    private Pokemon selectedPokemon;

    public Summary(List<Pokemon> party, boolean editable, int selection) {
        super(class_2561.method_43470("Summary"));
        this.party = new ArrayList<>(party);
        this.editable = editable;
        this.selectedPokemon = this.party.get(selection);
    }

    public List<Pokemon> getParty() {
        return party;
    }

    public boolean getEditable() {
        return editable;
    }

    public Pokemon getSelectedPokemon() {
        return selectedPokemon;
    }

    public void setSelectedPokemon(Pokemon selectedPokemon) {
        this.selectedPokemon = selectedPokemon;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }

    public static final class Companion {
        private Companion() {
        }

        /** Opens a summary over {@code party} (null entries are empty slots) at {@code selection}. */
        public void open(List<Pokemon> party, boolean editable, int selection) {
            class_310.method_1551().method_1507(new Summary(party, editable, selection));
        }
    }
}
