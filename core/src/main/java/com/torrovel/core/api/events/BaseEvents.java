package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Events fired by the base system.
 */
public final class BaseEvents {
    /**
     * Holds static events only and is never instantiated.
     */
    private BaseEvents() {}

    /** Fired when a player obtains a base. {@code firstEver} marks the player's first base. */
    public static final Event<BasePurchasedListener> BASE_PURCHASED =
            EventFactory.createArrayBacked(BasePurchasedListener.class,
                    listeners -> (player, baseId, size, firstEver) -> {
                        // Calls every listener in registration order. With none registered nothing
                        // happens, and a throwing listener stops the rest.
                        for (BasePurchasedListener l : listeners) {
                            l.onBasePurchased(player, baseId, size, firstEver);
                        }
                    });

    @FunctionalInterface
    public interface BasePurchasedListener {
        void onBasePurchased(class_3222 player, String baseId,
                              String size, boolean firstEver);
    }
}
