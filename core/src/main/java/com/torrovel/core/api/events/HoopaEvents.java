package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Events for Hoopa Ring travel.
 */
public final class HoopaEvents {
    /**
     * Static event holder only and never instantiated.
     */
    private HoopaEvents() {}

    /** Fired when a player uses a Hoopa Ring. {@code ringType} is the ring's type;
     *  {@code destinationId} is the destination id. */
    public static final Event<HoopaRingUsedListener> HOOPA_RING_USED =
            EventFactory.createArrayBacked(HoopaRingUsedListener.class,
                    listeners -> (player, ringType, destinationId) -> {
                        // Listeners run in registration order with identical arguments. None means
                        // no effect, and one that throws prevents the later ones from running.
                        for (HoopaRingUsedListener l : listeners) {
                            l.onHoopaRingUsed(player, ringType, destinationId);
                        }
                    });

    @FunctionalInterface
    public interface HoopaRingUsedListener {
        void onHoopaRingUsed(class_3222 player, String ringType, String destinationId);
    }
}
