/*
 * Moves one frame's assets as a payload made of a frame id, a hash string and an ordered map of
 * named byte arrays. CODEC hands off to write and read. These two must handle the fields in the
 * same order (id, hash, count, then name and bytes pairs) and pass the same length caps, because
 * the stream carries no field tags. read also rejects segment counts outside 0..16 before it reads
 * any segment.
 */
package com.torrovel.core.aurafarm.payloads;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Asset bundle for a frame. A frame's images may span multiple segments,
 * so each delivery carries a small map of {@code segment-name → bytes}.
 */
@Environment(EnvType.CLIENT)
public record FrameAssetsPayload(
        String frameId,
        String hash,
        Map<String, byte[]> segments) implements class_8710 {

    private static final int MAX_FRAME_ID_LEN   = 64;
    private static final int MAX_SEG_NAME_LEN   = 64;
    private static final int MAX_HASH_LEN       = 64;
    /** Per-segment byte cap (256KB), bounds memory against a malformed upload. */
    private static final int MAX_TILE_BYTES     = 1 << 18;
    /** Cap on segment count per frame. */
    private static final int MAX_SEGMENTS_PER_FRAME = 16;

    public static final class_8710.class_9154<FrameAssetsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "frame_assets"));

    public static final class_9139<class_9129, FrameAssetsPayload> CODEC = class_9139.method_56438(
            (p, buf) -> write(p, buf),
            buf -> read(buf));

    private static void write(FrameAssetsPayload p, class_9129 buf) {
        buf.method_10788(p.frameId(), MAX_FRAME_ID_LEN);
        buf.method_10788(p.hash(), MAX_HASH_LEN);
        buf.method_10804(p.segments().size());
        for (Map.Entry<String, byte[]> e : p.segments().entrySet()) {
            buf.method_10788(e.getKey(), MAX_SEG_NAME_LEN);
            buf.method_10813(e.getValue());
        }
    }

    private static FrameAssetsPayload read(class_9129 buf) {
        String frameId = buf.method_10800(MAX_FRAME_ID_LEN);
        String hash    = buf.method_10800(MAX_HASH_LEN);
        int count      = buf.method_10816();
        // A count of 17, or a negative one, throws before any segment is read. This bounds segment
        // data at 16 × 262144 = 4194304 bytes. write does not check the count, so callers must
        // keep the map at 16 entries or fewer or the read side fails.
        if (count < 0 || count > MAX_SEGMENTS_PER_FRAME) {
            throw new IllegalArgumentException(
                    "FrameAssetsPayload: invalid segment count " + count);
        }
        // LinkedHashMap keeps segments in wire order. A repeated name overwrites the earlier
        // entry, so the map can end up with fewer entries than count.
        Map<String, byte[]> segs = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String name  = buf.method_10800(MAX_SEG_NAME_LEN);
            byte[] data  = buf.method_10803(MAX_TILE_BYTES);
            segs.put(name, data);
        }
        return new FrameAssetsPayload(frameId, hash, segs);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
