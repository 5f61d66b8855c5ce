/*
 * Holds client-side state for three cosmetic kinds (frames, tracks and bond auras) in static
 * fields. The update methods replace these fields wholesale with fresh copies of the given
 * collections instead of editing them in place. Each field is volatile and swapped as a whole, so
 * a reader sees either the old or the new collection. One update call still sets several fields in
 * sequence, so a concurrent reader can pair a new owned set with old definitions. Getters return
 * unmodifiable views and look definitions up by id with a linear scan; clear restores the starting
 * defaults.
 */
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
 * Client-side cache of aurafarm frame, track and bond aura data received from the server.
 */
@Environment(EnvType.CLIENT)
public class AurafarmFrameCache {

    // Active frame per player: uuid → frameId
    private static volatile Map<String, String> activeFrames = new HashMap<>();

    // Owned frames and active frame for this client's player
    private static volatile Set<String> ownedFrames = new HashSet<>();
    /**
     * An empty string, not null, means no active frame; every update maps a null active id to "".
     */
    private static volatile String myActiveFrame = "";

    // Frame definitions available on the server
    private static volatile List<FrameDefData> frameDefinitions = new ArrayList<>();

    // ── Track state ─────────────────────────────────────────────────────────────
    private static volatile Set<String> ownedTracks = new HashSet<>();
    private static volatile String myActiveTrack = "";
    /**
     * The track mode flags start true, and clear resets them to true, matching the initial state.
     */
    private static volatile boolean myTrackPvp = true;
    private static volatile boolean myTrackNpc = true;
    private static volatile boolean myTrackWild = true;
    private static volatile boolean myNpcPriority = true;
    private static volatile List<TrackDefData> trackDefinitions = new ArrayList<>();

    // ── Bond Aura state ─────────────────────────────────────────────────────────
    private static volatile Set<String> ownedBondAuras = new HashSet<>();
    private static volatile String myActiveBondAura = "";
    private static volatile List<BondAuraDefData> bondAuraDefinitions = new ArrayList<>();

    // ────────────────────────────────────────────────────────────────────────────
    // Frame update methods

    public static void updateOwnedFrames(Set<String> owned, String active, List<FrameDefData> definitions) {
        // Copies the inputs so later changes to the caller's collections do not reach the cache; a
        // null owned set or definitions list throws here.
        ownedFrames = new HashSet<>(owned);
        myActiveFrame = active != null ? active : "";
        frameDefinitions = new ArrayList<>(definitions);
    }

    public static void updateTrackData(Set<String> owned, String active, boolean pvp, boolean npc, boolean wild,
                                        boolean npcPriority, List<TrackDefData> definitions) {
        ownedTracks = new HashSet<>(owned);
        myActiveTrack = active != null ? active : "";
        myTrackPvp = pvp;
        myTrackNpc = npc;
        myTrackWild = wild;
        myNpcPriority = npcPriority;
        trackDefinitions = new ArrayList<>(definitions);
    }

    public static void updateActiveFrames(Map<String, String> frames) {
        // Keys are player UUIDs in string form, matching the toString lookup in getActiveFrame.
        activeFrames = new HashMap<>(frames);
    }

    public static void updateBondAuraData(Set<String> owned, String active, List<BondAuraDefData> definitions) {
        ownedBondAuras = new HashSet<>(owned);
        myActiveBondAura = active != null ? active : "";
        bondAuraDefinitions = new ArrayList<>(definitions);
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Frame getters

    public static String getActiveFrame(UUID playerUuid) {
        // A player with no entry gets "", the same as the client's own default; a null playerUuid
        // throws.
        return activeFrames.getOrDefault(playerUuid.toString(), "");
    }

    public static Set<String> getOwnedFrames() {
        // The view wraps the set current at call time; a later update swaps the field, so a held
        // view keeps showing the old set.
        return Collections.unmodifiableSet(ownedFrames);
    }

    public static String getMyActiveFrame() {
        return myActiveFrame;
    }

    public static List<FrameDefData> getFrameDefinitions() {
        return Collections.unmodifiableList(frameDefinitions);
    }

    /**
     * Returns the first definition whose id matches, so duplicates after it are never reached;
     * returns null when nothing matches, including for a null id.
     */
    public static FrameDefData getFrameDef(String id) {
        for (FrameDefData def : frameDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Track getters

    public static Set<String> getOwnedTracks() { return Collections.unmodifiableSet(ownedTracks); }
    public static String getMyActiveTrack() { return myActiveTrack; }
    public static boolean isTrackPvp() { return myTrackPvp; }
    public static boolean isTrackNpc() { return myTrackNpc; }
    public static boolean isTrackWild() { return myTrackWild; }
    public static boolean isNpcPriority() { return myNpcPriority; }

    public static List<TrackDefData> getTrackDefinitions() {
        return Collections.unmodifiableList(trackDefinitions);
    }

    /**
     * Same first-match linear search as getFrameDef, over the track definitions.
     */
    public static TrackDefData getTrackDef(String id) {
        for (TrackDefData def : trackDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Bond Aura getters

    public static Set<String> getOwnedBondAuras() { return Collections.unmodifiableSet(ownedBondAuras); }
    public static String getMyActiveBondAura() { return myActiveBondAura; }

    public static List<BondAuraDefData> getBondAuraDefinitions() {
        return Collections.unmodifiableList(bondAuraDefinitions);
    }

    /**
     * Same first-match linear search, over the bond aura definitions; null when the id is unknown.
     */
    public static BondAuraDefData getBondAuraDef(String id) {
        for (BondAuraDefData def : bondAuraDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    // ────────────────────────────────────────────────────────────────────────────

    public static void clear() {
        // Assigns fresh empty collections instead of clearing the old ones, so views handed out
        // earlier keep showing the previous data.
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
        ownedBondAuras = new HashSet<>();
        myActiveBondAura = "";
        bondAuraDefinitions = new ArrayList<>();
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Data transfer classes

    @Environment(EnvType.CLIENT)
    public static class FrameDefData {
        /**
         * Empty-string defaults keep getFrameDef's id comparison free of nulls for definitions
         * that leave id unset.
         */
        public String id = "";
        public String name = "";
        /** Per-segment texture resource paths. */
        public SegmentsData segments = new SegmentsData();
        /** Display height. */
        public int displayHeight = 20;
        /** Width of endcaps. */
        public int endWidth = 16;
        /** Width of the left section of the frame. */
        public int leftWidth = 0;
        /** Width of the right section of the frame. */
        public int rightWidth = 0;
        /** Width of each middle section piece. */
        public int midWidth = 8;
        /** X offset for the frame. */
        public int offsetX = 0;
        /** Y offset for the frame. */
        public int offsetY = -6;
        /** Offset for the end cap rendering. */
        public int capOffset = 0;
        /** Per-side cap offsets. */
        public int leftCapOffset = 0;
        /**
         * The right-side counterpart of leftCapOffset, also defaulting to 0.
         */
        public int rightCapOffset = 0;
        /** Text color. */
        public String textColor = "";
        /** Gradient start color. */
        public String gradientFrom = "";
        /** Gradient end color. */
        public String gradientTo = "";
        /** Gradient animation speed. */
        public int gradientSpeed = 0;
    }

    /**
     * Texture paths for the pieces of a frame; every field defaults to empty rather than null.
     */
    @Environment(EnvType.CLIENT)
    public static class SegmentsData {
        /** Left endcap texture resource path. */
        public String left = "";
        /** Middle segment texture resource paths (in order). */
        public java.util.List<String> middle = new ArrayList<>();
        /** Center junction texture. */
        public String center = "";
        /** Right endcap texture resource path. */
        public String right = "";
    }

    /**
     * A track definition found by id through getTrackDef; every field defaults to an empty string.
     */
    @Environment(EnvType.CLIENT)
    public static class TrackDefData {
        public String id = "";
        public String name = "";
        public String soundId = "";
    }

    @Environment(EnvType.CLIENT)
    public static class BondAuraDefData {
        public String id = "";
        public String name = "";
        public String description = "";
        /**
         * Starts as an empty list, so a definition without particles can be iterated without null
         * checks.
         */
        public List<ParticleSpecData> particles = new ArrayList<>();
        public String iconTexture = "";
    }

    @Environment(EnvType.CLIENT)
    public static class ParticleSpecData {
        public String type = "";
        /**
         * Defaults to 1, so a spec without a count still describes one particle.
         */
        public int count = 1;
    }
}
