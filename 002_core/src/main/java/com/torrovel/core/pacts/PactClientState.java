package com.torrovel.core.pacts;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side state synced from server. Tracks whether the player has
 * a legendary summon ready and which species.
 */
@Environment(EnvType.CLIENT)
public class PactClientState {

    /**
     * Volatile so a value written on one thread is seen by readers on another.
     */
    private static volatile boolean pactReady = false;
    private static volatile String species = "";

    public static boolean isPactReady() {
        return pactReady;
    }

    public static String getSpecies() {
        return species;
    }

    /**
     * A null species is stored as empty, so getSpecies never returns null.
     */
    public static void update(boolean ready, String speciesName) {
        pactReady = ready;
        species = speciesName != null ? speciesName : "";
    }

    public static void clear() {
        pactReady = false;
        species = "";
    }
}
