// Stand-in for Cobblemon's form of a species: name, showdown id, types and drops; unset types and drops
// fall back to the species.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.types.ElementalType;

public class FormData {
    private final Species species;
    private final String name;
    private final String showdownId;
    private ElementalType primaryType;
    private ElementalType secondaryType;
    private DropTable _drops;

    public FormData(Species species, String name, String showdownId) {
        this.species = species;
        this.name = name;
        this.showdownId = showdownId;
    }

    public Species getSpecies() {
        return species;
    }

    public String getName() {
        return name;
    }

    public String getShowdownId() {
        return showdownId;
    }

    public ElementalType getPrimaryType() {
        return primaryType != null ? primaryType : species.getPrimaryType();
    }

    public ElementalType getSecondaryType() {
        return primaryType != null ? secondaryType : species.getSecondaryType();
    }

    /** Sets this form's own typing; a null primary type means the species typing is used. */
    public void setTypes(ElementalType primaryType, ElementalType secondaryType) {
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
    }

    public DropTable getDrops() {
        return _drops != null ? _drops : species.getDrops();
    }

    public void setDrops(DropTable drops) {
        this._drops = drops;
    }
}
