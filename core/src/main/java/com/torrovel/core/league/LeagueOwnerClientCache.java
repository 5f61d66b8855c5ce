package com.torrovel.core.league;

import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;

import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Mirror of {@link LeagueOwnerSyncManager} on the client. Owner-only —
 * non-owners receive an empty list and stay invisible.
 */
@Environment(EnvType.CLIENT)
public final class LeagueOwnerClientCache {

    private LeagueOwnerClientCache() {}

    /**
     * Starts as an empty list and is reset to one, never to null by this class.
     */
    private static volatile List<SyncLeagueOwnerPayload.OwnedSlot> slots = Collections.emptyList();

    /** Register the client-side receiver. */
    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(SyncLeagueOwnerPayload.ID,
                (payload, ctx) -> slots = payload.slots());
    }

    public static boolean ownsSlot() { return !slots.isEmpty(); }

    public static List<SyncLeagueOwnerPayload.OwnedSlot> getSlots() { return slots; }

    /**
     * Sums queueSize() over the list read at call time. This is 0 when no slot is owned.
     */
    public static int totalQueueSize() {
        int sum = 0;
        for (SyncLeagueOwnerPayload.OwnedSlot s : slots) sum += s.queueSize();
        return sum;
    }

    /** Drops all cached slots. */
    public static void clear() { slots = Collections.emptyList(); }
}
