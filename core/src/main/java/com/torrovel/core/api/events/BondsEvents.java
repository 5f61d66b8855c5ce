package com.torrovel.core.api.events;

import java.util.UUID;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * Events fired by the bonds/friendship system.
 */
public final class BondsEvents {
    /**
     * Only a holder for static events, so it cannot be instantiated.
     */
    private BondsEvents() {}

    /** Fired when a bond reaches a new level. {@code pokemonUuid} is the bonded Pokémon. */
    public static final Event<BondLevelReachedListener> BOND_LEVEL_REACHED =
            EventFactory.createArrayBacked(BondLevelReachedListener.class,
                    listeners -> (player, pokemonUuid, oldLevel, newLevel) -> {
                        // Each listener gets the same arguments, in registration order. None
                        // registered means no effect, and an exception skips later listeners.
                        for (BondLevelReachedListener l : listeners) {
                            l.onBondLevelReached(player, pokemonUuid, oldLevel, newLevel);
                        }
                    });

    @FunctionalInterface
    public interface BondLevelReachedListener {
        void onBondLevelReached(class_3222 player, UUID pokemonUuid,
                                int oldLevel, int newLevel);
    }
}
