/*
 * Keeps each client's trainer-level display in step with the server by pushing a base payload and,
 * when the bridge offers per-level progress, an extension payload. On join the values are read
 * fresh from the bridge. On a level change the values come from the change event, and the player
 * is found through the server reference that the lifecycle hooks hold. That reference exists only
 * between server start and stopping, so level changes reported outside that window are dropped.
 */
package com.torrovel.core.catchcap;

import com.torrovel.core.api.events.CatchCapEvents;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelExtPayload;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side: pushes a {@link SyncTrainerLevelPayload} (and, when available, a
 * {@link SyncTrainerLevelExtPayload}) to a client when:
 *   - they join a world
 *   - their trainer level changes, as reported by {@link CatchCapBridge#onLevelChanged}
 */
public final class TrainerLevelSyncManager {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");
    /**
     * Set on SERVER_STARTED and cleared on SERVER_STOPPING; null means no running server to
     * resolve players against.
     */
    private static MinecraftServer serverRef;

    private TrainerLevelSyncManager() {}

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> serverRef = server);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> serverRef = null);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // When the bridge is unavailable, neither payload is sent on join.
            if (!CatchCapBridge.isAvailable()) return;
            class_3222 player = handler.method_32311();
            // Only clients that registered the channel get the payload.
            if (ServerPlayNetworking.canSend(player, SyncTrainerLevelPayload.ID)) {
                ServerPlayNetworking.send(player, build(player));
            }
            sendExt(player);
        });

        CatchCapBridge.onLevelChanged(change -> {
            // Copied to a local so the null check and the lookup use the same reference.
            MinecraftServer s = serverRef;
            if (s == null) return;
            class_3222 player = s.method_3760().method_14602(change.playerUuid());
            // A player who is not online is skipped, and no event fires for them.
            if (player == null) return;
            if (ServerPlayNetworking.canSend(player, SyncTrainerLevelPayload.ID)) {
                // Uses the values carried by the change instead of re-querying the bridge, but the
                // thresholds are still read live.
                ServerPlayNetworking.send(player, new SyncTrainerLevelPayload(
                        change.newLevel(), change.totalXp(), change.xpToNext(),
                        CatchCapBridge.normalThreshold(),
                        CatchCapBridge.impossibleThreshold()));
            }
            // Runs even if the base channel was not sendable, because sendExt checks its own
            // channel.
            sendExt(player);
            // Listeners are notified after both payloads are sent, with the old and new level from
            // the change.
            CatchCapEvents.TRAINER_LEVEL_CHANGED.invoker()
                    .onTrainerLevelChanged(player, change.oldLevel(), change.newLevel());
        });
    }

    /**
     * Reads the player's current state from the bridge, for the join case where no change event
     * exists.
     */
    private static SyncTrainerLevelPayload build(class_3222 player) {
        return new SyncTrainerLevelPayload(
                CatchCapBridge.levelCap(player),
                CatchCapBridge.totalXp(player),
                CatchCapBridge.xpToNextLevel(player),
                CatchCapBridge.normalThreshold(),
                CatchCapBridge.impossibleThreshold());
    }

    private static void sendExt(class_3222 player) {
        // Skipped entirely when the bridge lacks the level-progress accessors, so a client can get
        // the base payload without the extension.
        if (!CatchCapBridge.hasLevelProgressApi()) return;
        if (!ServerPlayNetworking.canSend(player, SyncTrainerLevelExtPayload.ID)) return;
        ServerPlayNetworking.send(player, new SyncTrainerLevelExtPayload(
                CatchCapBridge.xpInCurrentLevel(player),
                CatchCapBridge.spanForCurrentLevel(player)));
    }
}
