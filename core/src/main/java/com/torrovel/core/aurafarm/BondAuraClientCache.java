/*
 * Holds the client's copy of owned bond auras, the active one and their definitions, as delivered
 * by the owned-frames sync. Each update or clear swaps in fresh collections through volatile
 * fields, and the getters return read-only views of whichever collection is current.
 */
package com.torrovel.core.aurafarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BondAuraClientCache {

    private static volatile Set<String> ownedBondAuras = new HashSet<>();
    private static volatile String myActiveBondAura = "";
    private static volatile List<BondAuraDefData> bondAuraDefinitions = new ArrayList<>();

    private BondAuraClientCache() {}

    /**
     * Copies both collections, so later changes to the caller's set or list do not reach the
     * cache; a null active id is stored as an empty string.
     */
    public static void update(Set<String> owned, String active, List<BondAuraDefData> definitions) {
        ownedBondAuras = new HashSet<>(owned);
        myActiveBondAura = active != null ? active : "";
        bondAuraDefinitions = new ArrayList<>(definitions);
    }

    public static Set<String> getOwnedBondAuras() { return Collections.unmodifiableSet(ownedBondAuras); }
    public static String getMyActiveBondAura() { return myActiveBondAura; }
    public static List<BondAuraDefData> getBondAuraDefinitions() { return Collections.unmodifiableList(bondAuraDefinitions); }

    /**
     * Searches linearly in list order and returns the first definition with a matching id, or null
     * when none matches.
     */
    public static BondAuraDefData getBondAuraDef(String id) {
        for (BondAuraDefData def : bondAuraDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    public static void clear() {
        ownedBondAuras = new HashSet<>();
        myActiveBondAura = "";
        bondAuraDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class BondAuraDefData {
        public String id = "";
        public String name = "";
        public String description = "";
        public List<ParticleSpecData> particles = new ArrayList<>();
        public String iconTexture = "";
    }

    @Environment(EnvType.CLIENT)
    public static class ParticleSpecData {
        public String type = "";
        public int count = 1;
    }
}
