// Stand-in for the Torrovel-League server mod's queue entry (as LeagueBridge names it): one challenger waiting
// for a slot, with the time left on the shared queue timer.
package com.torrovel.league.queue;

import java.util.UUID;

public class QueueEntry {
    private final UUID playerUuid;
    private final String playerName;
    private boolean online = true;
    private int sharedTimeRemainingSeconds;

    public QueueEntry(UUID playerUuid, String playerName, int sharedTimeRemainingSeconds) {
        this.playerUuid = playerUuid;
        this.playerName = playerName;
        this.sharedTimeRemainingSeconds = sharedTimeRemainingSeconds;
    }

    public UUID getPlayerUuid() { return playerUuid; }
    public String getPlayerName() { return playerName; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public int getSharedTimeRemainingSeconds() { return sharedTimeRemainingSeconds; }

    public String getFormattedRemainingTime() {
        int s = sharedTimeRemainingSeconds;
        return s >= 60 ? (s / 60) + "m " + (s % 60) + "s" : s + "s";
    }
}
