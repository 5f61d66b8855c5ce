package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Pact system events.
 */
public final class PactEvents {
    /**
     * Static event holder, never instantiated.
     */
    private PactEvents() {}

    /** Fired when a player completes a pact. {@code pactId} is the pact's id;
     *  {@code tier} is the pact tier. */
    public static final Event<PactCompletedListener> PACT_COMPLETED =
            EventFactory.createArrayBacked(PactCompletedListener.class,
                    listeners -> (player, pactId, tier) -> {
                        // Listeners run in registration order with the same arguments. None
                        // registered does nothing, and a throwing listener skips the remaining
                        // ones.
                        for (PactCompletedListener l : listeners) {
                            l.onPactCompleted(player, pactId, tier);
                        }
                    });

    @FunctionalInterface
    public interface PactCompletedListener {
        void onPactCompleted(class_3222 player, String pactId, String tier);
    }
}
