/*
 * Sends one numeric setting change for a frame as a frame id, a field name and a double. CODEC
 * hands off to write and read, which must keep the same order (id, field, value) and the same
 * caps, because the stream carries no field tags.
 */
package com.torrovel.core.aurafarm.payloads;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Update of a single numeric field of a frame.
 */
@Environment(EnvType.CLIENT)
public record TuneFramePayload(String frameId, String field, double value) implements class_8710 {

    private static final int MAX_FRAME_ID_LEN = 64;
    /**
     * Field names are capped at 32, half the 64 allowed for the frame id. write and read both pass
     * these constants, so the two sides always agree.
     */
    private static final int MAX_FIELD_LEN    = 32;

    public static final class_8710.class_9154<TuneFramePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("torrovel-aurafarm", "tune_frame"));

    public static final class_9139<class_9129, TuneFramePayload> CODEC = class_9139.method_56438(
            (p, buf) -> write(p, buf),
            buf -> read(buf));

    private static void write(TuneFramePayload p, class_9129 buf) {
        buf.method_10788(p.frameId(), MAX_FRAME_ID_LEN);
        buf.method_10788(p.field(), MAX_FIELD_LEN);
        buf.method_52940(p.value());
    }

    private static TuneFramePayload read(class_9129 buf) {
        String fid   = buf.method_10800(MAX_FRAME_ID_LEN);
        String field = buf.method_10800(MAX_FIELD_LEN);
        double v     = buf.readDouble();
        return new TuneFramePayload(fid, field, v);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
