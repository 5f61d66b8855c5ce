/*
 * Keeps the client's frame state: this player's owned frames, active frame and frame definitions,
 * plus the frame each player has active. Every field is a volatile reference that writers replace
 * with a fresh collection rather than mutating, so a reader still iterating an older collection is
 * unaffected. update and updateActive replace whole sets of data, updateSingleFrame patches one
 * definition, and clear empties everything.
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

@Environment(EnvType.CLIENT)
public final class FrameClientCache {

    /**
     * Maps each player's UUID string to the id of that player's active frame; updateActive
     * replaces the whole map.
     */
    private static volatile Map<String, String> activeFrames = new HashMap<>();
    private static volatile Set<String> ownedFrames = new HashSet<>();
    private static volatile String myActiveFrame = "";
    private static volatile List<FrameDefData> frameDefinitions = new ArrayList<>();

    private FrameClientCache() {}

    public static void update(Set<String> owned, String active, List<FrameDefData> definitions) {
        ownedFrames = new HashSet<>(owned);
        myActiveFrame = active != null ? active : "";
        frameDefinitions = new ArrayList<>(definitions);
    }

    public static void updateActive(Map<String, String> frames) {
        activeFrames = new HashMap<>(frames);
    }

    /**
     * Rebuilds the list instead of editing it. An entry with the same id is replaced in its
     * position, and a new id is appended: for definitions [a, b, c], an updated b gives [a, b', c]
     * and a new d gives [a, b, c, d].
     */
    public static void updateSingleFrame(FrameDefData updated) {
        if (updated == null || updated.id == null || updated.id.isEmpty()) return;
        List<FrameDefData> current = frameDefinitions;
        List<FrameDefData> next = new ArrayList<>(current.size());
        boolean replaced = false;
        for (FrameDefData def : current) {
            if (updated.id.equals(def.id)) {
                next.add(updated);
                replaced = true;
            } else {
                next.add(def);
            }
        }
        if (!replaced) next.add(updated);
        frameDefinitions = next;
    }

    /**
     * Any player without an entry, including every player before the first active-frames sync,
     * gets an empty string.
     */
    public static String getActiveFrame(UUID playerUuid) {
        return activeFrames.getOrDefault(playerUuid.toString(), "");
    }

    public static Set<String> getOwnedFrames() { return Collections.unmodifiableSet(ownedFrames); }
    public static String getMyActiveFrame() { return myActiveFrame; }
    public static List<FrameDefData> getFrameDefinitions() { return Collections.unmodifiableList(frameDefinitions); }

    public static FrameDefData getFrameDef(String id) {
        for (FrameDefData def : frameDefinitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    public static void clear() {
        activeFrames = new HashMap<>();
        ownedFrames = new HashSet<>();
        myActiveFrame = "";
        frameDefinitions = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class FrameDefData {
        public String id = "";
        public String name = "";
        public SegmentsData segments = new SegmentsData();
        public int displayHeight = 20;
        public int endWidth = 16;
        public int leftWidth = 0;
        public int rightWidth = 0;
        public int midWidth = 8;
        public int centerWidth = 0;
        public int offsetX = 0;
        public float offsetY = -6f;
        public float capOffset = 0f;
        public float leftCapOffset = 0f;
        public float rightCapOffset = 0f;
        public String textColor = "";
        public String gradientFrom = "";
        public String gradientTo = "";
        public int gradientSpeed = 0;
        public String textOutlineColor = "";
        public String textOutlineGradientFrom = "";
        public String textOutlineGradientTo = "";
        public int textOutlineGradientSpeed = 0;
    }

    @Environment(EnvType.CLIENT)
    public static class SegmentsData {
        public String left = "";
        public List<String> middle = new ArrayList<>();
        public String center = "";
        public String right = "";
    }
}
