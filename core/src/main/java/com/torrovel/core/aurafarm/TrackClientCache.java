/*
 * Holds the track state last pushed into the client: owned track ids, the active track, four
 * battle flags and the track definitions. Each field is volatile and is replaced as a whole by
 * update or clear, and clear sets every flag back to true. RadioPlayer uses the definitions to map
 * a track id to its name and soundId, and the owned set to prune its playlist.
 */
package com.torrovel.core.aurafarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Static client-side cache for the local player's music tracks and the track definitions.
 */
@Environment(EnvType.CLIENT)
public final class TrackClientCache {
    private TrackClientCache() {}

    private static volatile Set<String> ownedTracks = new HashSet<>();
    private static volatile String myActiveTrack = "";
    private static volatile boolean myTrackPvp = true;
    private static volatile boolean myTrackNpc = true;
    private static volatile boolean myTrackWild = true;
    private static volatile boolean myNpcPriority = true;
    private static volatile List<TrackDefData> trackDefinitions = new ArrayList<>();

    /**
     * Copies both collections, so owned and definitions must be non-null; a null active track is
     * stored as an empty string.
     */
    public static void update(Set<String> owned, String active, boolean pvp, boolean npc, boolean wild,
                                   boolean npcPriority, List<TrackDefData> definitions) {
        ownedTracks = new HashSet<>(owned);
        myActiveTrack = active != null ? active : "";
        myTrackPvp = pvp;
        myTrackNpc = npc;
        myTrackWild = wild;
        myNpcPriority = npcPriority;
        trackDefinitions = new ArrayList<>(definitions);
    }

    public static Set<String> getOwnedTracks() {
        return Collections.unmodifiableSet(ownedTracks);
    }

    public static String getMyActiveTrack() {
        return myActiveTrack;
    }

    public static boolean isTrackPvp() {
        return myTrackPvp;
    }

    public static boolean isTrackNpc() {
        return myTrackNpc;
    }

    public static boolean isTrackWild() {
        return myTrackWild;
    }

    public static boolean isNpcPriority() {
        return myNpcPriority;
    }

    /**
     * Read-only view of the list current at the call; RadioPlayer.tick treats an empty list as
     * definitions not yet received and does nothing.
     */
    public static List<TrackDefData> getTrackDefinitions() {
        return Collections.unmodifiableList(trackDefinitions);
    }

    /**
     * Find a track definition by ID.
     */
    public static TrackDefData getTrackDef(String id) {
        // Linear scan by id, returning the first match or null; RadioPlayer's sort calls it twice
        // per comparison, so each comparison costs two scans.
        for (TrackDefData def : trackDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    public static void clear() {
        ownedTracks = new HashSet<>();
        myActiveTrack = "";
        myTrackPvp = true;
        myTrackNpc = true;
        myTrackWild = true;
        myNpcPriority = true;
        trackDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class TrackDefData {
        public String id = "";
        public String name = "";
        public String soundId = "";
    }
}
