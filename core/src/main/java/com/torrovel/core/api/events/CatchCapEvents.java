/*
 * Holds one Fabric event whose invoker passes the player and the old and new trainer levels to
 * every registered TrainerLevelChangedListener.
 */
package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Events fired by the CatchCap level system.
 */
public final class CatchCapEvents {
    private CatchCapEvents() {}

    /** Fired when the player's CatchCap trainer level changes. */
    public static final Event<TrainerLevelChangedListener> TRAINER_LEVEL_CHANGED =
            EventFactory.createArrayBacked(TrainerLevelChangedListener.class,
                    listeners -> (player, oldLevel, newLevel) -> {
                        // The loop calls each listener in turn with the same arguments, so an
                        // empty listener array makes firing the event a no-op.
                        for (TrainerLevelChangedListener l : listeners) {
                            l.onTrainerLevelChanged(player, oldLevel, newLevel);
                        }
                    });

    @FunctionalInterface
    public interface TrainerLevelChangedListener {
        void onTrainerLevelChanged(class_3222 player, int oldLevel, int newLevel);
    }
}
