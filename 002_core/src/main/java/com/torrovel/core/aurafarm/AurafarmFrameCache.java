package com.torrovel.core.aurafarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Caches active frames and frame definitions received from the server.
 */
@Environment(EnvType.CLIENT)
public class AurafarmFrameCache {

    // UUID string -> frame ID (empty = no frame)
    private static volatile Map<String, String> activeFrames = new HashMap<>();

    // Owned frame IDs for the local player
    private static volatile Set<String> ownedFrames = new HashSet<>();

    // Local player's active frame ID
    private static volatile String myActiveFrame = "";

    // All frame definitions from the server
    private static volatile List<FrameDefData> frameDefinitions = new ArrayList<>();

    // Owned track IDs for the local player
    private static volatile Set<String> ownedTracks = new HashSet<>();

    // Local player's active track ID
    private static volatile String myActiveTrack = "";

    // Local player's track battle mode settings
    private static volatile boolean myTrackPvp = true;
    private static volatile boolean myTrackNpc = true;
    private static volatile boolean myTrackWild = true;
    private static volatile boolean myNpcPriority = true;

    // All track definitions from the server
    private static volatile List<TrackDefData> trackDefinitions = new ArrayList<>();

    /**
     * Updates the owned frames state from the server.
     */
    public static void updateOwnedFrames(Set<String> owned, String active, List<FrameDefData> definitions) {
        // Inputs are copied and each field is replaced with a new collection, never mutated in
        // place. The fields are written one after another, so a reader on another thread can
        // briefly see the new set alongside the old active frame.
        ownedFrames = new HashSet<>(owned);
        // A null active frame is stored as "", so the getter never returns null.
        myActiveFrame = active != null ? active : "";
        frameDefinitions = new ArrayList<>(definitions);
    }

    /**
     * Updates the owned tracks and track mode settings from the server.
     */
    public static void updateTrackData(Set<String> owned, String active, boolean pvp, boolean npc, boolean wild, boolean npcPriority, List<TrackDefData> definitions) {
        // Same copy-and-replace pattern as updateOwnedFrames, with null active stored as "".
        ownedTracks = new HashSet<>(owned);
        myActiveTrack = active != null ? active : "";
        myTrackPvp = pvp;
        myTrackNpc = npc;
        myTrackWild = wild;
        myNpcPriority = npcPriority;
        trackDefinitions = new ArrayList<>(definitions);
    }

    /**
     * Updates the active frames map from the server broadcast.
     */
    public static void updateActiveFrames(Map<String, String> frames) {
        // The whole map is replaced. A player left out of the new broadcast falls back to "" in
        // getActiveFrame.
        activeFrames = new HashMap<>(frames);
    }

    /**
     * Returns the active frame for a player by UUID, or empty string if none.
     */
    public static String getActiveFrame(UUID playerUuid) {
        // Keys are UUID strings, so the lookup uses toString. A null playerUuid throws
        // NullPointerException.
        return activeFrames.getOrDefault(playerUuid.toString(), "");
    }

    /**
     * Returns the set of owned frame IDs.
     */
    public static Set<String> getOwnedFrames() {
        // The view wraps the set current at call time. A later update swaps the field, so a view
        // kept by a caller keeps showing the older set.
        return Collections.unmodifiableSet(ownedFrames);
    }

    /**
     * Returns the local player's active frame ID.
     */
    public static String getMyActiveFrame() {
        return myActiveFrame;
    }

    /**
     * Returns all frame definitions.
     */
    public static List<FrameDefData> getFrameDefinitions() {
        return Collections.unmodifiableList(frameDefinitions);
    }

    /**
     * Returns the frame definition for a given frame ID, or null if not found.
     */
    public static FrameDefData getFrameDef(String id) {
        // Linear scan; when ids repeat the first match wins, and null is returned when none match.
        for (FrameDefData def : frameDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    /**
     * Returns the set of owned track IDs.
     */
    public static Set<String> getOwnedTracks() {
        return Collections.unmodifiableSet(ownedTracks);
    }

    /**
     * Returns the local player's active track ID.
     */
    public static String getMyActiveTrack() {
        return myActiveTrack;
    }

    /**
     * Returns whether the local player's active track plays in PVP.
     */
    public static boolean isTrackPvp() {
        return myTrackPvp;
    }

    /**
     * Returns whether the local player's active track plays in NPC battles.
     */
    public static boolean isTrackNpc() {
        return myTrackNpc;
    }

    /**
     * Returns whether the local player's active track plays in wild battles.
     */
    public static boolean isTrackWild() {
        return myTrackWild;
    }

    /**
     * Returns the local player's NPC priority setting.
     */
    public static boolean isNpcPriority() {
        return myNpcPriority;
    }

    /**
     * Returns all track definitions.
     */
    public static List<TrackDefData> getTrackDefinitions() {
        return Collections.unmodifiableList(trackDefinitions);
    }

    /**
     * Returns the track definition for a given track ID, or null if not found.
     */
    public static TrackDefData getTrackDef(String id) {
        for (TrackDefData def : trackDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    /**
     * Clears all cached data (for disconnect).
     */
    public static void clear() {
        // Restores the same defaults as the field initializers, including all track modes set to
        // true.
        activeFrames = new HashMap<>();
        ownedFrames = new HashSet<>();
        myActiveFrame = "";
        frameDefinitions = new ArrayList<>();
        ownedTracks = new HashSet<>();
        myActiveTrack = "";
        myTrackPvp = true;
        myTrackNpc = true;
        myTrackWild = true;
        myNpcPriority = true;
        trackDefinitions = new ArrayList<>();
    }

    /**
     * Frame definition data received from the server.
     */
    @Environment(EnvType.CLIENT)
    public static class FrameDefData {
        /**
         * Gson fills these from the server JSON; any key the server omits keeps the default shown
         * here.
         */
        public String id = "";
        public String name = "";
        public SegmentsData segments = new SegmentsData();
        public int displayHeight = 20;
        public int endWidth = 16;
        public int leftWidth = 0;
        public int rightWidth = 0;
        public int midWidth = 8;
        public int offsetX = 0;
        public int offsetY = -6;
        public int capOffset = 0;
        public int leftCapOffset = 0;
        public int rightCapOffset = 0;
        public String textColor = "";
        public String gradientFrom = "";
        public String gradientTo = "";
        public int gradientSpeed = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class SegmentsData {
        public String left = "";
        public List<String> middle = new ArrayList<>();
        public String center = "";
        public String right = "";
    }

    /**
     * Track definition data received from the server.
     */
    @Environment(EnvType.CLIENT)
    public static class TrackDefData {
        public String id = "";
        public String name = "";
        public String soundId = "";
    }
}
