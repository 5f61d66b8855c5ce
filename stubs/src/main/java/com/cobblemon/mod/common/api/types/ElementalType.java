// Stand-in for Cobblemon's elemental type: name, showdown id, display name and colour hue.
package com.cobblemon.mod.common.api.types;

import net.minecraft.class_2561;

public class ElementalType {
    private final String name;
    private final String showdownId;
    private final class_2561 displayName;
    private final int hue;

    public ElementalType(String name, String showdownId, class_2561 displayName, int hue) {
        this.name = name;
        this.showdownId = showdownId;
        this.displayName = displayName;
        this.hue = hue;
    }

    public String getName() {
        return name;
    }

    public String getShowdownId() {
        return showdownId;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    /** RGB colour of the type, without alpha. */
    public int getHue() {
        return hue;
    }
}
