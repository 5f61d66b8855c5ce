/*
 * Holds the title state last pushed into the client: owned title ids, the active title id and the
 * title definitions, each in a volatile field that update and clear replace with a new collection
 * instead of changing in place. Readers get read-only views or fresh lists, and lookups scan the
 * definitions in order and return the first match or null.
 */
package com.torrovel.core.aurafarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Static client-side cache for the local player's titles and the title definitions.
 */
@Environment(EnvType.CLIENT)
public final class TitleClientCache {
    private TitleClientCache() {}

    private static volatile Set<String> ownedTitles = new HashSet<>();
    private static volatile String myActiveTitle = "";
    private static volatile List<TitleDefData> titleDefinitions = new ArrayList<>();

    /**
     * The incoming collections are copied, so later changes by the caller do not leak in; owned
     * and definitions must not be null, while a null active title is stored as an empty string.
     */
    public static void update(Set<String> owned, String active, List<TitleDefData> definitions) {
        ownedTitles = new HashSet<>(owned);
        myActiveTitle = active != null ? active : "";
        titleDefinitions = new ArrayList<>(definitions);
    }

    /**
     * The view wraps the set current at call time; a later update swaps the field, so an earlier
     * view keeps showing the old titles.
     */
    public static Set<String> getOwnedTitles() {
        return Collections.unmodifiableSet(ownedTitles);
    }

    public static String getMyActiveTitle() {
        return myActiveTitle;
    }

    public static List<TitleDefData> getTitleDefinitions() {
        return Collections.unmodifiableList(titleDefinitions);
    }

    /**
     * Returns a new list of the definitions whose system flag is false, in their original order.
     */
    public static List<TitleDefData> getCustomTitleDefinitions() {
        List<TitleDefData> out = new ArrayList<>();
        for (TitleDefData def : titleDefinitions) {
            if (!def.system) out.add(def);
        }
        return out;
    }

    /**
     * Find a title definition by ID.
     */
    public static TitleDefData getDef(String titleId) {
        for (TitleDefData def : titleDefinitions) {
            if (def.id.equals(titleId)) return def;
        }
        return null;
    }

    /**
     * Find a title definition by codepoint.
     */
    public static TitleDefData getDefByCodepoint(int codepoint) {
        // A definition left at the default codepoint 0 matches a lookup for 0.
        for (TitleDefData def : titleDefinitions) {
            if (def.codepoint == codepoint) return def;
        }
        return null;
    }

    public static void clear() {
        ownedTitles = new HashSet<>();
        myActiveTitle = "";
        titleDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class TitleDefData {
        public String id = "";
        public String name = "";
        public String assetId = "";
        public int codepoint = 0;
        public int ascent = 8;
        public int height = 9;
        public boolean system = false;
    }
}
