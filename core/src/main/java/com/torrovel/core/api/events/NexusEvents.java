package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Events fired by the Nexus narrative system.
 *
 * <p>Two events are exposed: quest step completion and quest chain completion.</p>
 */
public final class NexusEvents {
    /**
     * Holds the two static events only and is never instantiated.
     */
    private NexusEvents() {}

    /** Fired when a quest chain has been completed. */
    public static final Event<QuestCompletedListener> QUEST_COMPLETED =
            EventFactory.createArrayBacked(QuestCompletedListener.class,
                    listeners -> (player, chainId) -> {
                        // Chain completion runs its listeners in registration order. None
                        // registered means no effect, and a throwing listener skips the rest.
                        for (QuestCompletedListener l : listeners) {
                            l.onQuestCompleted(player, chainId);
                        }
                    });

    /** Fired when a single step in a quest chain has been completed. */
    public static final Event<QuestStepCompletedListener> QUEST_STEP_COMPLETED =
            EventFactory.createArrayBacked(QuestStepCompletedListener.class,
                    listeners -> (player, chainId, stepId) -> {
                        // Step completion is a separate event with its own listener list, so a
                        // step listener does not see chain completion. The same order and
                        // exception rules apply.
                        for (QuestStepCompletedListener l : listeners) {
                            l.onQuestStepCompleted(player, chainId, stepId);
                        }
                    });

    @FunctionalInterface
    public interface QuestCompletedListener {
        void onQuestCompleted(class_3222 player, String chainId);
    }

    @FunctionalInterface
    public interface QuestStepCompletedListener {
        void onQuestStepCompleted(class_3222 player, String chainId, String stepId);
    }
}
