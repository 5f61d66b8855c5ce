// Stand-in for Cobblemon's Pokedex screen: the selected entry and form, the info tab shown and its element. Tab 4 is
// the drops tab: its element is a drops list showing the selected form's drops once that form is caught, none before.
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.DropsScrollingWidget;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class PokedexGUI extends class_437 {
    private static final int DROPS_TAB = 4;

    private PokedexEntry selectedEntry;
    private PokedexForm selectedForm;
    private int tabInfoIndex;
    private Object tabInfoElement;

    public PokedexGUI() {
        super(class_2561.method_43470("Pokedex"));
    }

    public void setSelection(PokedexEntry entry, PokedexForm form) {
        this.selectedEntry = entry;
        this.selectedForm = form;
        updateTabInfoElement();
    }

    public int getTabInfoIndex() {
        return tabInfoIndex;
    }

    public void setTabInfoIndex(int tabInfoIndex) {
        this.tabInfoIndex = tabInfoIndex;
        this.tabInfoElement = tabInfoIndex == DROPS_TAB ? new DropsScrollingWidget() : null;
        updateTabInfoElement();
    }

    public Object getTabInfoElement() {
        return tabInfoElement;
    }

    public void setTabInfoElement(Object tabInfoElement) {
        this.tabInfoElement = tabInfoElement;
    }

    /** Refreshes the element of the current info tab for the current selection. */
    public void updateTabInfoElement() {
        if (tabInfoIndex != DROPS_TAB || !(tabInfoElement instanceof DropsScrollingWidget widget)) return;
        DropTable drops = null;
        if (selectedEntry != null && selectedForm != null
                && CobblemonClient.INSTANCE.getClientPokedexData().getCaughtForms(selectedEntry).contains(selectedForm)) {
            Species species = PokemonSpecies.getByIdentifier(selectedEntry.getSpeciesId());
            if (species != null) {
                FormData form = species.getStandardForm();
                for (FormData f : species.getForms()) {
                    if (f.getName().equalsIgnoreCase(selectedForm.getDisplayForm())) form = f;
                }
                drops = form.getDrops();
            }
        }
        widget.setDropTable(drops);
        widget.setEntries();
    }
}
