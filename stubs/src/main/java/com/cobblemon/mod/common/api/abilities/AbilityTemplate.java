// Stand-in for Cobblemon's ability template: its name, display-name key, and the ability it creates.
package com.cobblemon.mod.common.api.abilities;

public class AbilityTemplate {
    private final String name;
    private final String displayName;

    public AbilityTemplate(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    /** The translation key of the ability's name. */
    public String getDisplayName() {
        return displayName;
    }

    public Ability create(boolean forced) {
        return new Ability(this, forced);
    }
}
