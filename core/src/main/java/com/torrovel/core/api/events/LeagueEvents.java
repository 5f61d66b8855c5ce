/*
 * Holds one Fabric event whose invoker passes the player, badge id and badge type on to every
 * registered BadgeEarnedListener.
 */
package com.torrovel.core.api.events;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3222;

/**
 * League progression events.
 */
public final class LeagueEvents {
    private LeagueEvents() {}

    /** Fired when a player earns a league badge. */
    public static final Event<BadgeEarnedListener> BADGE_EARNED =
            EventFactory.createArrayBacked(BadgeEarnedListener.class,
                    listeners -> (player, badgeId, badgeType) -> {
                        // Each listener receives the same three arguments unchanged, and an empty
                        // listener array makes the invoker do nothing.
                        for (BadgeEarnedListener l : listeners) {
                            l.onBadgeEarned(player, badgeId, badgeType);
                        }
                    });

    @FunctionalInterface
    public interface BadgeEarnedListener {
        void onBadgeEarned(class_3222 player, String badgeId, String badgeType);
    }
}
