// Stand-in for Cobblemon's Pokedex screen: the selected entry and form, the info tab shown and its element.
package com.cobblemon.mod.common.client.gui.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class PokedexGUI extends class_437 {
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
        updateTabInfoElement();
    }

    public Object getTabInfoElement() {
        return tabInfoElement;
    }

    public void setTabInfoElement(Object tabInfoElement) {
        this.tabInfoElement = tabInfoElement;
    }

    /** Refreshes the element of the current info tab for the current selection; the stand-in keeps it as set. */
    public void updateTabInfoElement() {
    }
}
