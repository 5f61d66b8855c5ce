// Stand-in for Cobblemon's battle participant: its kind and the UUIDs of the players behind it.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;
import java.util.UUID;

public class BattleActor {
    private final ActorType type;
    private final List<UUID> playerUUIDs;

    public BattleActor(ActorType type, List<UUID> playerUUIDs) {
        this.type = type;
        this.playerUUIDs = playerUUIDs;
    }

    public ActorType getType() {
        return type;
    }

    public Iterable<UUID> getPlayerUUIDs() {
        return playerUUIDs;
    }
}
