package com.torrovel.core.league;

import com.torrovel.core.league.payloads.AcceptNextChallengerPayload;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side push of league owner state to the player.
 *
 * <p>Polls {@link LeagueBridge} once per second and pushes a fresh
 * {@link SyncLeagueOwnerPayload} when a value changes. Owner status is
 * taken from the bridge.
 *
 * <p>Also registers the inbound C2S handler for
 * {@link AcceptNextChallengerPayload}; the bridge call runs on the server
 * thread.
 */
public final class LeagueOwnerSyncManager {

    private LeagueOwnerSyncManager() {}

    private static final int POLL_INTERVAL_TICKS = 20; // 1 second @ 20 TPS.
    private static MinecraftServer serverRef;
    /**
     * One counter is shared by all players, so every player is polled on the same tick.
     */
    private static int tickCounter = 0;
    /** Last-pushed payload per player so we don't spam identical state. */
    private static final ConcurrentHashMap<UUID, SyncLeagueOwnerPayload> lastSent =
            new ConcurrentHashMap<>();

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register((ServerLifecycleEvents.ServerStarted) server -> serverRef = server);
        ServerLifecycleEvents.SERVER_STOPPING.register((ServerLifecycleEvents.ServerStopping) server -> {
            // lastSent is emptied so that a later server start has no stale snapshots to compare
            // against.
            serverRef = null;
            lastSent.clear();
        });

        ServerPlayConnectionEvents.JOIN.register((ServerPlayConnectionEvents.Join) (handler, sender, server) -> {
            // Forced so a joining player always receives a snapshot, even an empty one, and
            // lastSent is seeded for later comparisons.
            push(handler.method_32311(), /* force= */ true);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((ServerPlayConnectionEvents.Disconnect) (handler, server) -> {
            // The entry is dropped so that a player who rejoins is compared from scratch.
            lastSent.remove(handler.method_32311().method_5667());
        });

        // 20-tick batch loop: poll bridge once per second, push to every
        // player whose state changed (or who never received anything).
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server -> {
            tickCounter++;
            // Counts ticks 1 to 20. The batch runs on the 20th tick and the counter restarts.
            if (tickCounter < POLL_INTERVAL_TICKS) return;
            tickCounter = 0;
            for (class_3222 p : server.method_3760().method_14571()) {
                push(p, /* force= */ false);
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(
                AcceptNextChallengerPayload.ID,
                (payload, ctx) -> {
                    class_3222 player = ctx.player();
                    // Only the slot id comes from the packet. The acting player is taken from the
                    // connection context.
                    String requestedSlot = payload.slotId();
                    // Run on the server thread before touching the bridge.
                    ctx.server().execute(() -> {
                        // Ownership re-check: the player might have lost their
                        // slot between dashboard open and button click.
                        List<LeagueBridge.OwnedSlotInfo> owned = LeagueBridge.ownedSlots(player.method_5667());
                        // Exact string match of the requested id against the slots the bridge
                        // lists for this player's UUID.
                        boolean ownsRequested = owned.stream()
                                .anyMatch(s -> s.slotId().equals(requestedSlot));
                        if (!ownsRequested) {
                            player.method_7353(class_2561.method_43470("§cYou don't own that league slot."), false);
                            return;
                        }
                        String accepted = LeagueBridge.acceptNextChallenger(requestedSlot);
                        // A null return from the bridge means nobody was accepted.
                        if (accepted == null) {
                            player.method_7353(class_2561.method_43470("§eNo challengers in queue."), false);
                        } else {
                            player.method_7353(class_2561.method_43470("§a✓ Accepted next challenger: §f" + accepted), false);
                        }
                        // Force-push so the UI updates immediately rather than
                        // waiting for the next 1 sec poll.
                        push(player, /* force= */ true);
                    });
                });
    }

    /**
     * Build the latest snapshot and push to one player. Skips the send
     * when {@code force=false} and the snapshot equals the last one we
     * pushed — keeps the wire quiet between meaningful changes.
     */
    private static void push(class_3222 player, boolean force) {
        if (player == null) return;
        // Clients that cannot receive the payload get nothing and are never stored in lastSent.
        if (!ServerPlayNetworking.canSend(player, SyncLeagueOwnerPayload.ID)) return;
        SyncLeagueOwnerPayload payload = build(player);
        SyncLeagueOwnerPayload prev = lastSent.get(player.method_5667());
        // Relies on the payload's equals. A forced push sends even an equal snapshot and still
        // overwrites the stored one.
        if (!force && payload.equals(prev)) return;
        lastSent.put(player.method_5667(), payload);
        ServerPlayNetworking.send(player, payload);
    }

    /**
     * Build the payload snapshot for one player. Non-owners (or an
     * unavailable bridge) get an empty list.
     */
    private static SyncLeagueOwnerPayload build(class_3222 player) {
        // An unavailable bridge and a non-owner get the same empty payload, which the client
        // treats as owning nothing.
        if (!LeagueBridge.isAvailable()) {
            return new SyncLeagueOwnerPayload(Collections.emptyList());
        }

        List<LeagueBridge.OwnedSlotInfo> owned = LeagueBridge.ownedSlots(player.method_5667());
        if (owned.isEmpty()) {
            return new SyncLeagueOwnerPayload(Collections.emptyList());
        }

        List<SyncLeagueOwnerPayload.OwnedSlot> slots = new ArrayList<>(owned.size());
        for (LeagueBridge.OwnedSlotInfo info : owned) {
            List<LeagueBridge.QueueLine> raw = LeagueBridge.queueFor(info.slotId());
            List<SyncLeagueOwnerPayload.QueueEntryLine> lines = new ArrayList<>(raw.size());
            for (LeagueBridge.QueueLine q : raw) {
                lines.add(new SyncLeagueOwnerPayload.QueueEntryLine(
                        q.playerName() == null ? "?" : q.playerName(),
                        q.online(),
                        q.sharedTimeRemainingSeconds(),
                        q.formattedRemainingTime() == null ? "" : q.formattedRemainingTime()));
            }
            slots.add(new SyncLeagueOwnerPayload.OwnedSlot(
                    info.slotId(),
                    info.displayName(),
                    info.integrity(),
                    raw.size(),
                    lines));
        }
        return new SyncLeagueOwnerPayload(slots);
    }
}
