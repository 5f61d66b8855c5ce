// Stand-in for Cobblemon's species: identity, dex number, typing, base stats, forms and drops, all plain
// data filled by whoever registers the species.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public class Species {
    private final class_2960 resourceIdentifier;
    private final String name;
    private final int nationalPokedexNumber;
    private ElementalType primaryType;
    private ElementalType secondaryType;
    private final Map<Stat, Integer> baseStats = new HashMap<>();
    private final List<FormData> forms = new ArrayList<>();
    private final FormData standardForm;
    private DropTable drops = new DropTable();

    public Species(class_2960 resourceIdentifier, String name, int nationalPokedexNumber) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.standardForm = new FormData(this, "Normal", resourceIdentifier.method_12832());
    }

    public class_2960 getResourceIdentifier() {
        return resourceIdentifier;
    }

    public String getName() {
        return name;
    }

    /**
     * The name comes back as literal text, whereas Cobblemon's species gives a translatable name.
     */
    public class_2561 getTranslatedName() {
        return class_2561.method_43470(name);
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    public ElementalType getPrimaryType() {
        return primaryType;
    }

    public ElementalType getSecondaryType() {
        return secondaryType;
    }

    public void setTypes(ElementalType primaryType, ElementalType secondaryType) {
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
    }

    /** Mutable map of base stats. */
    public Map<Stat, Integer> getBaseStats() {
        return baseStats;
    }

    /** Mutable list of the species' forms other than the standard one. */
    public List<FormData> getForms() {
        return forms;
    }

    public FormData getStandardForm() {
        return standardForm;
    }

    /** The form with this showdown id (the standard form included), or null. */
    public FormData getFormByShowdownId(String showdownId) {
        if (standardForm.getShowdownId().equals(showdownId)) return standardForm;
        for (FormData form : forms) {
            if (form.getShowdownId().equals(showdownId)) return form;
        }
        return null;
    }

    public DropTable getDrops() {
        return drops;
    }

    public void setDrops(DropTable drops) {
        this.drops = drops;
    }
}
