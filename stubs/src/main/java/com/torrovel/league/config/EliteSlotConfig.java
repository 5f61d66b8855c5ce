// Stand-in for the Torrovel-League server mod's elite slot config (as LeagueBridge names it): id, leader, integrity.
package com.torrovel.league.config;

import java.util.UUID;

public class EliteSlotConfig {
    private final String id;
    private UUID leaderUuid;
    private int integrity = 100;

    public EliteSlotConfig(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public UUID getLeaderUuid() { return leaderUuid; }
    public int getIntegrity() { return integrity; }
    public void setLeaderUuid(UUID leaderUuid) { this.leaderUuid = leaderUuid; }
    public void setIntegrity(int integrity) { this.integrity = integrity; }
}
