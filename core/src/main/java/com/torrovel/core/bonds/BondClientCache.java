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
 * Client-side cache of bond data from the server.
 * Indexed by Pokemon UUID (which is unique per Pokemon).
 *
 * <p>Ability overrides and boosted stats are also cached here, keyed by
 * Pokemon UUID.
 */
@Environment(EnvType.CLIENT)
public final class BondClientCache {

    private static final Gson GSON = new Gson();

    /** Bond stage per Pokemon UUID (0 = no bond). */
    private static final Map<UUID, Integer> bondStages = new ConcurrentHashMap<>();

    /** Ability override id per Pokemon UUID, or absent. */
    private static final Map<UUID, String> abilityOverrides = new ConcurrentHashMap<>();

    /** Boosted base stats per Pokemon UUID (array of {hp, atk, def, spa, spd, spe}). */
    private static final Map<UUID, int[]> boostedBaseStats = new ConcurrentHashMap<>();

    /** The UUID of the active buddy (null if none). */
    private static volatile UUID activeBuddyUuid = null;

    private BondClientCache() {}

    public static int getBondStage(UUID pokemonUuid) {
        if (pokemonUuid == null) return 0;
        // Returns 0 both for an unknown Pokemon and for a stored stage of 0. Use hasBondData to
        // tell them apart.
        return bondStages.getOrDefault(pokemonUuid, 0);
    }

    public static boolean hasBondData(UUID pokemonUuid) {
        return pokemonUuid != null && bondStages.containsKey(pokemonUuid);
    }

    /**
     * True if the given Pokemon is the client's active buddy.
     */
    public static boolean isActiveBuddy(UUID pokemonUuid) {
        return pokemonUuid != null && pokemonUuid.equals(activeBuddyUuid);
    }

    /** Returns the UUID of the currently-active buddy, or null if none. */
    public static UUID getActiveBuddyUuid() {
        return activeBuddyUuid;
    }

    /**
     * Returns the cached ability override id for the given Pokemon UUID,
     * or null if no override has been sent yet.
     */
    public static String getAbilityOverride(UUID pokemonUuid) {
        if (pokemonUuid == null) return null;
        return abilityOverrides.get(pokemonUuid);
    }

    /**
     * Returns the cached boosted base stats for the given Pokemon UUID,
     * or null if no override has been sent yet.
     */
    public static int[] getBoostedBaseStats(UUID pokemonUuid) {
        if (pokemonUuid == null) return null;
        // The cached array itself is returned, so writes to it change what later callers see.
        return boostedBaseStats.get(pokemonUuid);
    }

    /** Full sync. Replaces all data. */
    public static void handleSync(String json) {
        try {
            // If parsing throws, the outer catch leaves every map and the buddy untouched. A JSON
            // null root also returns before anything is cleared.
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            if (root == null) return;

            // Clearing and refilling are not atomic, so readers on other threads can see an empty
            // or half-filled cache during a sync.
            bondStages.clear();
            abilityOverrides.clear();
            boostedBaseStats.clear();

            // Parse _activeBuddy field
            if (root.has("_activeBuddy") && !root.get("_activeBuddy").isJsonNull()) {
                try {
                    // An unparseable id clears the buddy rather than keeping the previous one. A
                    // value getAsString cannot read throws past this catch and ends the sync with
                    // the maps already empty.
                    activeBuddyUuid = UUID.fromString(root.get("_activeBuddy").getAsString());
                } catch (IllegalArgumentException ignored) {
                    activeBuddyUuid = null;
                }
            } else {
                activeBuddyUuid = null;
            }

            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                String key = entry.getKey();
                // Underscore keys such as _activeBuddy are metadata, not Pokemon ids.
                if (key.startsWith("_")) continue;
                // Each entry fails on its own. A bad key or field skips the rest of that entry,
                // keeps whatever was already stored for it, and moves on to the next.
                try {
                    UUID uuid = UUID.fromString(key);
                    JsonObject data = entry.getValue().getAsJsonObject();
                    // Without bondStage the Pokemon gets no stage entry, so hasBondData stays
                    // false even when its other fields are cached.
                    if (data.has("bondStage")) {
                        bondStages.put(uuid, data.get("bondStage").getAsInt());
                    }
                    if (data.has("abilityOverride") && !data.get("abilityOverride").isJsonNull()) {
                        abilityOverrides.put(uuid, data.get("abilityOverride").getAsString());
                    }
                    if (data.has("boostedBaseStats") && !data.get("boostedBaseStats").isJsonNull()) {
                        int[] parsed = parseBoostedStats(data.get("boostedBaseStats").getAsJsonObject());
                        if (parsed != null) boostedBaseStats.put(uuid, parsed);
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
    }

    /** Single-Pokemon update. Merges into existing data. */
    public static void handleUpdate(String json) {
        try {
            JsonObject data = GSON.fromJson(json, JsonObject.class);
            // An update without pokemonUuid is ignored. An invalid id throws and is swallowed,
            // changing nothing.
            if (data == null || !data.has("pokemonUuid")) return;
            UUID uuid = UUID.fromString(data.get("pokemonUuid").getAsString());

            // Fields apply one at a time. A failure partway leaves this update's earlier changes
            // in place.
            if (data.has("bondStage")) {
                int stage = data.get("bondStage").getAsInt();
                // Zero and negative stages are both stored as 0, so the Pokemon still counts as
                // having bond data.
                if (stage > 0) {
                    bondStages.put(uuid, stage);
                } else {
                    bondStages.put(uuid, 0);
                }
            }

            if (data.has("isBuddy")) {
                boolean isBuddy = data.get("isBuddy").getAsBoolean();
                if (isBuddy) {
                    activeBuddyUuid = uuid;
                } else if (uuid.equals(activeBuddyUuid)) {
                    activeBuddyUuid = null;
                }
            }

            // Optional: ability override (absent key = leave cache alone, null = clear)
            if (data.has("abilityOverride")) {
                var ao = data.get("abilityOverride");
                if (ao.isJsonNull()) {
                    abilityOverrides.remove(uuid);
                } else {
                    abilityOverrides.put(uuid, ao.getAsString());
                }
            }

            // Optional: boosted base stats (absent key = leave cache alone, null = clear)
            if (data.has("boostedBaseStats")) {
                var bs = data.get("boostedBaseStats");
                if (bs.isJsonNull()) {
                    boostedBaseStats.remove(uuid);
                } else {
                    int[] parsed = parseBoostedStats(bs.getAsJsonObject());
                    // Unlike handleSync, a malformed stats object here also drops any stats cached
                    // earlier.
                    if (parsed != null) boostedBaseStats.put(uuid, parsed);
                    else                boostedBaseStats.remove(uuid);
                }
            }
        } catch (Exception ignored) {}
    }

    /** Drops all cached data. */
    public static void clear() {
        bondStages.clear();
        abilityOverrides.clear();
        boostedBaseStats.clear();
        activeBuddyUuid = null;
    }

    /** Parses a {hp,atk,def,spa,spd,spe} JSON object into an int[6]. Returns null on malformed input. */
    private static int[] parseBoostedStats(JsonObject obj) {
        if (obj == null) return null;
        try {
            // Order is hp, atk, def, spa, spd, spe at indices 0 to 5. A missing key or a value
            // getAsInt cannot read lands in the catch, so the result is null rather than a partly
            // filled array.
            int[] out = new int[6];
            out[0] = obj.get("hp").getAsInt();
            out[1] = obj.get("atk").getAsInt();
            out[2] = obj.get("def").getAsInt();
            out[3] = obj.get("spa").getAsInt();
            out[4] = obj.get("spd").getAsInt();
            out[5] = obj.get("spe").getAsInt();
            return out;
        } catch (Exception ignored) {
            return null;
        }
    }
}
