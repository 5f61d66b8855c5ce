// Stand-in for the Torrovel-CatchCap server mod's event bus (subscribed to by core's CatchCapBridge by reflection):
// trainer-level changes go to every subscriber.
package com.torrovel.catchcap;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class CatchCapEvents {
    private static final List<Consumer<Object>> LEVEL_CHANGED = new CopyOnWriteArrayList<>();

    private CatchCapEvents() {}

    public record TrainerLevelChanged(UUID playerUuid, int oldLevel, int newLevel, long totalXp, long xpToNext) {}

    @SuppressWarnings("unchecked")
    public static void subscribeLevelChanged(Consumer<?> listener) {
        LEVEL_CHANGED.add((Consumer<Object>) listener);
    }

    static void fire(TrainerLevelChanged event) {
        for (Consumer<Object> listener : LEVEL_CHANGED) listener.accept(event);
    }
}
