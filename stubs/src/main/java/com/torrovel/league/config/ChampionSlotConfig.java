// Stand-in for the Torrovel-League server mod's champion slot config (as LeagueBridge names it): leader, integrity.
package com.torrovel.league.config;

import java.util.UUID;

public class ChampionSlotConfig {
    private UUID leaderUuid;
    private int integrity = 100;

    public UUID getLeaderUuid() { return leaderUuid; }
    public int getIntegrity() { return integrity; }
    public void setLeaderUuid(UUID leaderUuid) { this.leaderUuid = leaderUuid; }
    public void setIntegrity(int integrity) { this.integrity = integrity; }
}
