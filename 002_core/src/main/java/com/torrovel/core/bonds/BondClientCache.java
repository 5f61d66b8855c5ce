/*
 * Holds, on the client only, a per-UUID view of bond level, bond score and ability override, plus
 * one active-buddy UUID, all filled from JSON text. handleSync replaces the whole view from an
 * object keyed by UUID strings, handleUpdate patches one UUID, and clear empties everything. The
 * getters read without locking and fall back to 0, false or null. Concurrent maps and a volatile
 * field make each single write visible to other threads, but a sync is not seen as one unit, since
 * readers can catch the maps between clearing and refilling.
 */
package com.torrovel.core.bonds;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BondClientCache {

    private static final Gson GSON = new Gson();

    // UUID → bond level
    private static final Map<UUID, Integer> bondLevels = new ConcurrentHashMap<>();

    // UUID → bond score
    private static final Map<UUID, Long> bondScores = new ConcurrentHashMap<>();

    // UUID → ability override
    private static final Map<UUID, String> abilityOverrides = new ConcurrentHashMap<>();

    // Active buddy UUID
    private static volatile UUID activeBuddyUuid = null;

    private BondClientCache() {}

    /**
     * Returns whatever handleSync stored, which may be 0 or negative, whereas handleUpdate never
     * keeps a level at or below 0.
     */
    public static int getBondLevel(UUID pokemonUuid) {
        if (pokemonUuid == null) return 0;
        return bondLevels.getOrDefault(pokemonUuid, 0);
    }

    public static long getBondScore(UUID pokemonUuid) {
        if (pokemonUuid == null) return 0;
        return bondScores.getOrDefault(pokemonUuid, 0L);
    }

    /**
     * True only for a stored level above 0, so a snapshot entry with bondLevel 0 still reads as no
     * bond.
     */
    public static boolean hasBondLevel(UUID pokemonUuid) {
        if (pokemonUuid == null) return false;
        return bondLevels.getOrDefault(pokemonUuid, 0) > 0;
    }

    /**
     * A null activeBuddyUuid makes equals return false, so no UUID counts as buddy after clear().
     */
    public static boolean isActiveBuddy(UUID pokemonUuid) {
        return pokemonUuid != null && pokemonUuid.equals(activeBuddyUuid);
    }

    public static UUID getActiveBuddyUuid() {
        return activeBuddyUuid;
    }

    public static String getAbilityOverride(UUID pokemonUuid) {
        if (pokemonUuid == null) return null;
        return abilityOverrides.get(pokemonUuid);
    }

    public static void handleSync(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A null parse result returns before the clears, and a parse exception goes to the
            // outer catch, so in both cases the previous state stays intact.
            if (root == null) return;

            // Clearing before reading means any UUID absent from the snapshot disappears. A bad
            // entry is skipped on its own, but fields read before its failure stay: an entry whose
            // bondLevel parses and whose bondScore does not keeps only the level.
            bondLevels.clear();
            bondScores.clear();
            abilityOverrides.clear();

            // Meta-key: active buddy
            if (root.has("_activeBuddy") && !root.get("_activeBuddy").isJsonNull()) {
                try {
                    activeBuddyUuid = UUID.fromString(root.get("_activeBuddy").getAsString());
                } catch (IllegalArgumentException ignored) {
                    activeBuddyUuid = null;
                }
            } else {
                activeBuddyUuid = null;
            }

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith("_")) continue; // skip meta-keys

                try {
                    UUID uuid = UUID.fromString(key);
                    JsonObject data = entry.getValue().getAsJsonObject();

                    if (data.has("bondLevel")) {
                        bondLevels.put(uuid, data.get("bondLevel").getAsInt());
                    }
                    if (data.has("bondScore")) {
                        bondScores.put(uuid, data.get("bondScore").getAsLong());
                    }
                    if (data.has("abilityOverride") && !data.get("abilityOverride").isJsonNull()) {
                        abilityOverrides.put(uuid, data.get("abilityOverride").getAsString());
                    }
                } catch (Exception ignored) {
                    // Skip malformed entries
                }
            }
        } catch (Exception ignored) {
            // Silently ignore malformed sync data
        }
    }

    /**
     * Only keys present in the update are touched; {pokemonUuid, bondLevel: 0} removes the level
     * but leaves that UUID's score and override as they were.
     */
    public static void handleUpdate(String json) {
        try {
            JsonObject data = GSON.fromJson(json, JsonObject.class);
            if (data == null || !data.has("pokemonUuid")) return;

            UUID uuid = UUID.fromString(data.get("pokemonUuid").getAsString());

            if (data.has("bondLevel")) {
                int level = data.get("bondLevel").getAsInt();
                if (level > 0) {
                    bondLevels.put(uuid, level);
                } else {
                    bondLevels.remove(uuid);
                }
            }
            if (data.has("bondScore")) {
                bondScores.put(uuid, data.get("bondScore").getAsLong());
            }
            // An isBuddy of false, or no isBuddy at all, never clears the active buddy; only a
            // later isBuddy true, a sync or clear() replaces it.
            if (data.has("isBuddy") && data.get("isBuddy").getAsBoolean()) {
                activeBuddyUuid = uuid;
            }
            // An explicit JSON null removes the override, while a missing key leaves it alone.
            if (data.has("abilityOverride")) {
                JsonElement ao = data.get("abilityOverride");
                if (ao.isJsonNull()) {
                    abilityOverrides.remove(uuid);
                } else {
                    abilityOverrides.put(uuid, ao.getAsString());
                }
            }
        } catch (Exception ignored) {
            // Silently ignore malformed update data
        }
    }

    public static void clear() {
        bondLevels.clear();
        bondScores.clear();
        abilityOverrides.clear();
        activeBuddyUuid = null;
    }
}
