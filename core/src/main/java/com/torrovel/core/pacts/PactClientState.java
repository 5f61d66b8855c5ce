/*
 * Holds the client's copy of pact status in static volatile fields, so a value written through
 * update or updateExtended is seen by any thread reading the getters. The two update methods each
 * replace their own group of fields and leave the other group alone, and clear puts every field
 * back to its starting value. Null species names are stored as empty strings, so the string
 * getters never return null.
 */
package com.torrovel.core.pacts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PactClientState {

    private static volatile boolean pactReady = false;
    private static volatile String species = "";
    private static volatile boolean hasActivePact = false;
    private static volatile String legendarySpecies = "";
    private static volatile int legendaryTier = 0;
    private static volatile int tracesCompleted = 0;
    private static volatile int totalTraces = 0;

    public static boolean isPactReady() { return pactReady; }
    public static String getSpecies() { return species; }

    public static boolean hasActivePact() { return hasActivePact; }
    public static String getLegendarySpecies() { return legendarySpecies; }
    public static int getLegendaryTier() { return legendaryTier; }
    public static int getTracesCompleted() { return tracesCompleted; }
    public static int getTotalTraces() { return totalTraces; }

    public static void update(boolean ready, String speciesName) {
        pactReady = ready;
        species = speciesName != null ? speciesName : "";
    }

    public static void updateExtended(boolean hasActive, String legSpecies, int legTier,
                                       int tracesDone, int tracesTotal) {
        hasActivePact = hasActive;
        legendarySpecies = legSpecies != null ? legSpecies : "";
        legendaryTier = legTier;
        tracesCompleted = tracesDone;
        totalTraces = tracesTotal;
    }

    /**
     * Values match the field initializers, so after clear the state reads as if nothing had been
     * received.
     */
    public static void clear() {
        pactReady = false;
        species = "";
        hasActivePact = false;
        legendarySpecies = "";
        legendaryTier = 0;
        tracesCompleted = 0;
        totalTraces = 0;
    }
}
