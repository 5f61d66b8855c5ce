// Stand-in for Cobblemon's ability registry (a Kotlin object, INSTANCE): templates by name.
package com.cobblemon.mod.common.api.abilities;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Abilities {
    public static final Abilities INSTANCE = new Abilities();

    private final Map<String, AbilityTemplate> templates = new LinkedHashMap<>();

    private Abilities() {
    }

    public void register(AbilityTemplate template) {
        templates.put(template.getName().toLowerCase(Locale.ROOT), template);
    }

    public AbilityTemplate get(String name) {
        return templates.get(name.toLowerCase(Locale.ROOT));
    }

    public AbilityTemplate getOrException(String name) {
        AbilityTemplate template = get(name);
        if (template == null) throw new IllegalArgumentException("No ability named " + name);
        return template;
    }
}
