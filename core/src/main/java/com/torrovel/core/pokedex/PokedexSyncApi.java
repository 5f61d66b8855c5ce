package com.torrovel.core.pokedex;

import com.torrovel.core.pokedex.payloads.SpeciesDropsPatchPayload;
import com.cobblemon.mod.common.api.drop.DropTable;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Public helpers for other mods to push custom per-species drops to
 * players who have TORROVEL Core installed. Clients without TORROVEL Core
 * degrade gracefully — the patch is a silent no-op.
 *
 * <p>Client-side behaviour: the patch replaces {@code Species.drops}
 * via reflection.
 */
public final class PokedexSyncApi {

    private PokedexSyncApi() {}

    /**
     * Sends {@code drops} for {@code speciesId} as a one-line patch to
     * {@code player}'s Pokédex. Returns {@code true} if a message was
     * enqueued; {@code false} if any argument is null or the player's
     * client doesn't have TORROVEL Core installed (no exception thrown).
     */
    public static boolean sendDropsPatch(class_3222 player, class_2960 speciesId, DropTable drops) {
        // Any null argument returns false before any networking call, so nothing is sent.
        if (player == null || speciesId == null || drops == null) return false;
        // A false result here means the client has no receiver for this ID. The patch is skipped
        // rather than sent.
        if (!ServerPlayNetworking.canSend(player, SpeciesDropsPatchPayload.ID)) return false;
        ServerPlayNetworking.send(player, new SpeciesDropsPatchPayload(speciesId, drops));
        return true;
    }

    /**
     * Cheap check that doesn't send anything. Useful for callers that
     * want to skip derivation work if the patch wouldn't reach anyone.
     */
    public static boolean canSendPatches(class_3222 player) {
        // This is the same test sendDropsPatch uses. With non-null arguments, a true here means a
        // send would go out unless the connection state changes first.
        return player != null && ServerPlayNetworking.canSend(player, SpeciesDropsPatchPayload.ID);
    }
}
