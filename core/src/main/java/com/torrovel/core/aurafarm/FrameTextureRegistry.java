/*
 * Turns the image bytes received for each frame segment into runtime textures registered with the
 * texture manager. It also records their identifiers, so a segment's identifier can be looked up
 * by frame id and segment name. Three maps keyed by frame id hold the identifiers, the content
 * hash and the texture objects, and register, closeFrame and clear keep them in step. Registering
 * a frame again first releases its earlier textures, and clear releases all of them. The maps are
 * plain HashMaps, and the calls shown here reach them through the client's execute.
 */
package com.torrovel.core.aurafarm;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class FrameTextureRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-AURAFARM");

    private static final String NAMESPACE = "torrovel-runtime";

    /**
     * A frame has entries in identifiers and textures only after at least one of its segments
     * decodes; the inner maps are keyed by segment name and keep the order in which segments were
     * registered.
     */
    private static final Map<String, Map<String, class_2960>> identifiers = new HashMap<>();

    /**
     * Stores the hash of the segment set last registered for each frame, which register uses to
     * skip identical resends.
     */
    private static final Map<String, String> hashes = new HashMap<>();

    private static final Map<String, Map<String, class_1043>> textures = new HashMap<>();

    private FrameTextureRegistry() {}

    public static void register(String frameId, String hash, Map<String, byte[]> segments) {
        if (frameId == null || frameId.isEmpty() || segments == null || segments.isEmpty()) return;

        String oldHash = hashes.get(frameId);
        // A matching non-null hash means the textures are already loaded; a null hash never
        // matches, so the frame is rebuilt.
        if (hash != null && hash.equals(oldHash)) return;

        // Earlier textures are released before decoding so that the new ones can take over the
        // same identifiers.
        closeFrame(frameId);

        Map<String, class_2960> idMap = new LinkedHashMap<>();
        Map<String, class_1043> texMap = new LinkedHashMap<>();
        class_1060 textureManager = class_310.method_1551().method_1531();

        for (Map.Entry<String, byte[]> entry : segments.entrySet()) {
            String segName = entry.getKey();
            byte[] bytes = entry.getValue();
            // Entries with a blank name or empty bytes are skipped without a warning.
            if (segName == null || segName.isEmpty() || bytes == null || bytes.length == 0) continue;
            try (ByteArrayInputStream in = new ByteArrayInputStream(bytes)) {
                class_1011 img = class_1011.method_4309(in);
                class_1043 tex = new class_1043(img);
                // Both parts of the path are sanitized; for example, frame "Gold Frame#2" with
                // segment "left" becomes torrovel-runtime:frames/gold_frame_2/left.
                class_2960 id = class_2960.method_60655(NAMESPACE, "frames/" + sanitize(frameId) + "/" + sanitize(segName));
                textureManager.method_4616(id, tex);
                idMap.put(segName, id);
                texMap.put(segName, tex);
            } catch (Exception e) {
                // A segment that fails to decode is logged and skipped, so a frame can register
                // with only some of its segments.
                LOGGER.warn("Failed to decode frame tile {}/{}: {}", frameId, segName, e.getMessage());
            }
        }

        // When no segment decoded, no entries are stored. Because closeFrame has already run, any
        // earlier textures for this frame are gone and hasFrame reports false.
        if (idMap.isEmpty()) {
            LOGGER.warn("Frame {} registered with zero usable segments — falling back to missing texture", frameId);
            return;
        }

        identifiers.put(frameId, idMap);
        textures.put(frameId, texMap);
        hashes.put(frameId, hash);
    }

    public static class_2960 getIdentifier(String frameId, String segmentName) {
        Map<String, class_2960> map = identifiers.get(frameId);
        return map == null ? null : map.get(segmentName);
    }

    public static boolean hasFrame(String frameId) {
        Map<String, class_2960> map = identifiers.get(frameId);
        return map != null && !map.isEmpty();
    }

    public static void clear() {
        // Iterates over a copy of the keys because closeFrame removes entries from textures during
        // the loop.
        for (String frameId : new ArrayList<>(textures.keySet())) {
            closeFrame(frameId);
        }
        identifiers.clear();
        hashes.clear();
        textures.clear();
    }

    private static void closeFrame(String frameId) {
        Map<String, class_1043> texMap = textures.remove(frameId);
        if (texMap != null) {
            // Identifiers are released from the manager before the texture objects are closed, and
            // close failures are ignored so that the remaining textures still get closed.
            class_1060 textureManager = class_310.method_1551().method_1531();
            Map<String, class_2960> idMap = identifiers.remove(frameId);
            if (idMap != null) {
                for (class_2960 id : idMap.values()) {
                    textureManager.method_4615(id);
                }
            }
            for (class_1043 tex : texMap.values()) {
                try { tex.close(); } catch (Exception ignored) {}
            }
        }
        // The hash is removed even when no textures were stored, so the next register for this
        // frame always rebuilds it.
        hashes.remove(frameId);
    }

    // Identifier paths only accept lowercase letters, digits, '_', '-' and '.'
    private static String sanitize(String raw) {
        // Uppercase letters are lowercased and every other disallowed character becomes '_',
        // giving one output character for each input character.
        StringBuilder sb = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                sb.append((char) (c + ('a' - 'A')));
            } else {
                sb.append('_');
            }
        }
        return sb.toString();
    }
}
