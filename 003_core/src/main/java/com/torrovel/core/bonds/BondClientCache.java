/*
 * Keeps client-side bond data for each Pokémon, keyed by UUID, in four concurrent maps, plus one
 * volatile active-buddy UUID, and fills them from JSON strings. handleSync replaces everything
 * from a full snapshot whose top-level keys are UUID strings; keys starting with "_" carry
 * metadata such as the active buddy. handleUpdate patches a single Pokémon named by its
 * "pokemonUuid" field. The getters read the maps with null-safe defaults, and clear empties all
 * state. Malformed input is swallowed: a bad snapshot entry is skipped, and a parse failure
 * partway through keeps whatever was already applied.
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

/**
 * Client-side cache of bond data, populated from sync/update JSON messages.
 */
@Environment(EnvType.CLIENT)
public final class BondClientCache {

    /**
     * One shared Gson instance, used only to turn incoming strings into JsonObject trees.
     */
    private static final Gson GSON = new Gson();

    private static final Map<UUID, Integer> bondLevels = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> bondScores = new ConcurrentHashMap<>();
    private static final Map<UUID, String> abilityOverrides = new ConcurrentHashMap<>();
    /**
     * Each array holds six stats in the order hp, atk, def, spa, spd, spe, as filled by
     * parseBoostedStats; getBoostedBaseStats returns the stored array itself, so writing to it
     * changes the cached values.
     */
    private static final Map<UUID, int[]> boostedBaseStats = new ConcurrentHashMap<>();
    /** UUID of this player's current active buddy Pokémon. */
    private static volatile UUID activeBuddyUuid = null;

    private BondClientCache() {}

    public static int getBondLevel(UUID pokemonUuid) {
        if (pokemonUuid == null) return 0;
        return bondLevels.getOrDefault(pokemonUuid, 0);
    }

    public static long getBondScore(UUID pokemonUuid) {
        if (pokemonUuid == null) return 0L;
        return bondScores.getOrDefault(pokemonUuid, 0L);
    }

    public static boolean hasBondLevel(UUID pokemonUuid) {
        if (pokemonUuid == null) return false;
        // An absent UUID counts as level 0, so only a stored level above zero reports true;
        // handleUpdate drops levels of zero or below, but handleSync stores any level exactly as
        // given.
        return bondLevels.getOrDefault(pokemonUuid, 0) > 0;
    }

    /** Check if a Pokémon UUID is the current active buddy. */
    public static boolean isActiveBuddy(UUID pokemonUuid) {
        // Calling equals on the argument means a null active buddy simply never matches.
        return pokemonUuid != null && pokemonUuid.equals(activeBuddyUuid);
    }

    /** Get the active buddy UUID, or null if none is set. */
    public static UUID getActiveBuddyUuid() {
        return activeBuddyUuid;
    }

    /**
     * Get the ability override for a Pokémon, or null if none.
     */
    public static String getAbilityOverride(UUID pokemonUuid) {
        if (pokemonUuid == null) return null;
        return abilityOverrides.get(pokemonUuid);
    }

    /**
     * Get the boosted base stats (hp, atk, def, spa, spd, spe) for a Pokémon, or null if none.
     */
    public static int[] getBoostedBaseStats(UUID pokemonUuid) {
        if (pokemonUuid == null) return null;
        return boostedBaseStats.get(pokemonUuid);
    }

    /**
     * The snapshot is parsed before anything is cleared, so if Gson yields null (for example on
     * empty input) the old state stays; after that, Pokémon missing from the snapshot lose all
     * their cached data.
     */
    public static void handleSync(String json) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) return;

            bondLevels.clear();
            bondScores.clear();
            abilityOverrides.clear();
            boostedBaseStats.clear();

            // Extract active buddy (may be null/absent if none set)
            if (root.has("_activeBuddy") && !root.get("_activeBuddy").isJsonNull()) {
                // A value that is not a valid UUID string leaves no active buddy instead of
                // aborting the whole sync.
                try {
                    activeBuddyUuid = UUID.fromString(root.get("_activeBuddy").getAsString());
                } catch (IllegalArgumentException e) {
                    activeBuddyUuid = null;
                }
            } else {
                activeBuddyUuid = null;
            }

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                String key = entry.getKey();
                // Skip metadata keys (prefixed with _)
                if (key.startsWith("_")) continue;
                // Each entry has its own try, so a non-UUID key or a non-object value skips only
                // that entry; fields already stored for it remain, e.g.
                // {"bondLevel":3,"bondScore":"x"} keeps level 3 and skips the score.
                try {
                    UUID uuid = UUID.fromString(key);
                    JsonObject data = entry.getValue().getAsJsonObject();

                    if (data.has("bondLevel")) {
                        bondLevels.put(uuid, data.get("bondLevel").getAsInt());
                    }
                    if (data.has("bondScore")) {
                        bondScores.put(uuid, data.get("bondScore").getAsLong());
                    }
                    // A JSON null here means no override, so nothing is stored.
                    if (data.has("abilityOverride") && !data.get("abilityOverride").isJsonNull()) {
                        abilityOverrides.put(uuid, data.get("abilityOverride").getAsString());
                    }
                    if (data.has("boostedBaseStats") && !data.get("boostedBaseStats").isJsonNull()) {
                        int[] parsed = parseBoostedStats(data.get("boostedBaseStats").getAsJsonObject());
                        // Stats missing any of the six keys come back as null and are dropped for
                        // this Pokémon.
                        if (parsed != null) {
                            boostedBaseStats.put(uuid, parsed);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
    }

    /**
     * Patches one Pokémon, applying only the fields present and keeping the others; input without
     * "pokemonUuid" is ignored. Fields are applied in order, so a failure on a later field keeps
     * the earlier changes.
     */
    public static void handleUpdate(String json) {
        try {
            JsonObject data = GSON.fromJson(json, JsonObject.class);
            if (data == null || !data.has("pokemonUuid")) return;

            UUID uuid = UUID.fromString(data.get("pokemonUuid").getAsString());

            if (data.has("bondLevel")) {
                int level = data.get("bondLevel").getAsInt();
                // A level of 0 or below removes the entry, which getBondLevel then reports as 0
                // anyway.
                if (level > 0) {
                    bondLevels.put(uuid, level);
                } else {
                    bondLevels.remove(uuid);
                }
            }
            if (data.has("bondScore")) {
                bondScores.put(uuid, data.get("bondScore").getAsLong());
            }
            if (data.has("isBuddy")) {
                boolean isBuddy = data.get("isBuddy").getAsBoolean();
                // A true value replaces any previous buddy; false clears the buddy only when it is
                // this Pokémon, so a false for another UUID leaves the current buddy in place.
                if (isBuddy) {
                    activeBuddyUuid = uuid;
                } else if (uuid.equals(activeBuddyUuid)) {
                    activeBuddyUuid = null;
                }
            }
            if (data.has("abilityOverride")) {
                JsonElement ao = data.get("abilityOverride");
                // An explicit JSON null deletes the override, whereas handleSync just skips nulls.
                if (ao.isJsonNull()) {
                    abilityOverrides.remove(uuid);
                } else {
                    abilityOverrides.put(uuid, ao.getAsString());
                }
            }
            if (data.has("boostedBaseStats")) {
                JsonElement bs = data.get("boostedBaseStats");
                if (bs.isJsonNull()) {
                    boostedBaseStats.remove(uuid);
                } else {
                    int[] parsed = parseBoostedStats(bs.getAsJsonObject());
                    if (parsed != null) {
                        boostedBaseStats.put(uuid, parsed);
                    } else {
                        boostedBaseStats.remove(uuid);
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    public static void clear() {
        bondLevels.clear();
        bondScores.clear();
        abilityOverrides.clear();
        boostedBaseStats.clear();
        activeBuddyUuid = null;
    }

    /**
     * Reads six required integer fields into fixed slots; a missing key makes obj.get return null,
     * and the resulting exception, like any non-numeric value, turns into a null result.
     */
    private static int[] parseBoostedStats(JsonObject obj) {
        if (obj == null) return null;
        try {
            int[] out = new int[6];
            out[0] = obj.get("hp").getAsInt();
            out[1] = obj.get("atk").getAsInt();
            out[2] = obj.get("def").getAsInt();
            out[3] = obj.get("spa").getAsInt();
            out[4] = obj.get("spd").getAsInt();
            out[5] = obj.get("spe").getAsInt();
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
