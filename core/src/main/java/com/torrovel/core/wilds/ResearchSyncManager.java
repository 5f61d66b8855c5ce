/*
 * Sends a player's research snapshot to their client at three moments: on joining, after a capture
 * and after a won battle. All three paths go through sendSnapshot, which drops the send when the
 * player is missing, when the Wilds bridge is unavailable, when the client cannot receive the
 * payload, or when there is no data. register must be called once; the server reference it keeps
 * is used only by the victory handler.
 */
package com.torrovel.core.wilds;

import com.torrovel.core.wilds.payloads.SyncResearchPayload;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.events.CobblemonEvents;

import java.util.UUID;

import kotlin.Unit;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Pushes research snapshots to a player's client on join, on capture, and on battle victory.
 */
public final class ResearchSyncManager {

    private ResearchSyncManager() {}

    /**
     * Set between server start and stopping and null otherwise, so a victory event outside that
     * window is ignored.
     */
    private static MinecraftServer serverRef;

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> serverRef = server);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> serverRef = null);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            sendSnapshot(player);
        });

        // The capture event supplies the player directly, so no lookup by UUID is needed.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.LOWEST, event -> {
            sendSnapshot(event.getPlayer());
            return Unit.INSTANCE;
        });

        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.LOWEST, event -> {
            if (serverRef == null) return Unit.INSTANCE;
            event.getWinners().forEach(winner -> {
                // Actors that are not players are skipped. Each player UUID is resolved through
                // the player list, and players not online resolve to null and get nothing.
                if (winner.getType() != ActorType.PLAYER) return;
                for (UUID uuid : winner.getPlayerUUIDs()) {
                    class_3222 p = serverRef.method_3760().method_14602(uuid);
                    if (p != null) sendSnapshot(p);
                }
            });
            return Unit.INSTANCE;
        });
    }

    private static void sendSnapshot(class_3222 player) {
        if (player == null) return;
        if (!WildsBridge.isAvailable()) return;
        if (!ServerPlayNetworking.canSend(player, SyncResearchPayload.ID)) return;
        WildsBridge.Snapshot s = WildsBridge.snapshot(player.method_5667());
        if (s == null) return;
        // A null species is sent as an empty string, matching what the client cache stores.
        ServerPlayNetworking.send(player, new SyncResearchPayload(
                s.streakCount(),
                s.streakSpecies() == null ? "" : s.streakSpecies(),
                s.shinyCharm(),
                s.ivCharm(),
                s.hiddenAbilityCharm()));
    }
}
