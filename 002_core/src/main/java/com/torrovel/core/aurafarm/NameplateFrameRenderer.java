/*
 * Draws a nameplate frame as a row of separately textured segments (a left cap, a run of middle
 * tiles sized to the name, and a right cap) either into a GUI preview or as world-space quads, and
 * colors the name with a static hex color or an animated two-color gradient. renderFramePreview
 * and renderFrameWorld share the same width math: cap widths fall back to endWidth, the tile count
 * comes from the name width minus the cap offsets, and a center tile forces an odd count. Segment
 * ids become texture identifiers under the torrovel namespace. Gradient colors are recomputed per
 * character from the clock, so successive frames animate without any stored state.
 */
package com.torrovel.core.aurafarm;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Renders nameplate frames by reconstructing them from individual textures.
 */
@Environment(EnvType.CLIENT)
public class NameplateFrameRenderer {

    /**
     * Uniform X/Y factor applied around the preview center with Z left at 1; all segment and text
     * coordinates below are in unscaled units.
     */
    private static final float PREVIEW_SCALE = 1.5f;

    /**
     * Render a frame for GUI preview with optional gradient name text.
     */
    public static void renderFramePreview(
            class_332 context,
            AurafarmFrameCache.FrameDefData frame,
            int centerX,
            int centerY,
            class_327 textRenderer
    ) {
        // Nothing is drawn without segment data; name and textRenderer are not checked here.
        if (frame == null || frame.segments == null) return;

        // A positive per-side width wins, otherwise the shared endWidth is used; cap offsets fall
        // back to capOffset the same way.
        int lw = frame.leftWidth > 0 ? frame.leftWidth : frame.endWidth;
        int rw = frame.rightWidth > 0 ? frame.rightWidth : frame.endWidth;
        int mw = frame.midWidth;
        int dh = frame.displayHeight;
        String name = frame.name;
        int nameWidth = textRenderer.method_1727(name);
        int lco = frame.leftCapOffset > 0 ? frame.leftCapOffset : frame.capOffset;
        int rco = frame.rightCapOffset > 0 ? frame.rightCapOffset : frame.capOffset;
        // Tiles cover the name plus 4 units of padding, minus the part the caps may overlap,
        // rounded up and never below one. Example: nameWidth 40, lco = rco = 3, mw = 8 gives
        // ceil(38 / 8) = 5 tiles.
        int middleCount = Math.max(1, (int) Math.ceil((nameWidth + 4.0 - lco - rco) / mw));
        // A center segment needs an odd count so it sits exactly in the middle
        boolean hasCenter = frame.segments.center != null && !frame.segments.center.isEmpty();
        // Example: nameWidth 30 with the same offsets gives ceil(28 / 8) = 4, which is bumped to 5
        // so slot 2 is the middle one.
        if (hasCenter && middleCount % 2 == 0) {
            middleCount++;
        }
        int totalWidth = lw + (middleCount * mw) + rw;
        // Centers the whole strip on the origin; integer division truncates toward zero, so a
        // total width of 53 starts at -26 before offsetX is added.
        int startX = -totalWidth / 2 + frame.offsetX;
        int segY = frame.offsetY;
        // The origin is moved to (centerX, centerY) and scaled by PREVIEW_SCALE, so everything
        // below is drawn in frame-local coordinates; the matching call at the end of the method
        // undoes this.
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, centerY, 0);
        context.method_51448().method_22905(PREVIEW_SCALE, PREVIEW_SCALE, 1.0f);
        class_2960 leftTex = getSegmentTexture(frame.segments.left);
        context.method_25293(leftTex, startX, segY, lw, dh, 0, 0, lw, dh, lw, dh);
        List<String> midSegments = frame.segments.middle;
        // Middle tiles are laid left to right directly after the left cap; with no middle list but
        // a center id, a single center tile is drawn in the first slot.
        if (midSegments != null && !midSegments.isEmpty()) {
            int midStartX = startX + lw;
            for (int i = 0; i < middleCount; i++) {
                String midId = getMiddleSegmentId(midSegments, i, middleCount, hasCenter, frame.segments.center);
                class_2960 midTex = getSegmentTexture(midId);
                context.method_25293(midTex, midStartX + (i * mw), segY, mw, dh, 0, 0, mw, dh, mw, dh);
            }
        } else if (hasCenter) {
            int midStartX = startX + lw;
            class_2960 centerTex = getSegmentTexture(frame.segments.center);
            context.method_25293(centerTex, midStartX, segY, mw, dh, 0, 0, mw, dh, mw, dh);
        }
        // The right cap starts after all middleCount slots, e.g. -26 + 6 + 5 * 8 = 20 for a left
        // cap of 6 and the example tiles.
        int rightX = startX + lw + (middleCount * mw);
        class_2960 rightTex = getSegmentTexture(frame.segments.right);
        context.method_25293(rightTex, rightX, segY, rw, dh, 0, 0, rw, dh, rw, dh);
        // A gradient needs both endpoints; without one, textColor is used, and white when that is
        // missing too.
        boolean hasGradient = frame.gradientFrom != null && !frame.gradientFrom.isEmpty()
                && frame.gradientTo != null && !frame.gradientTo.isEmpty();
        boolean hasStaticColor = frame.textColor != null && !frame.textColor.isEmpty();
        if (hasGradient) {
            int from = parseHexColor(frame.gradientFrom);
            int to = parseHexColor(frame.gradientTo);
            float phase = calcGradientPhase(frame.gradientSpeed);
            // Gradient text is drawn one character at a time from the left edge of the centered
            // name, advancing by each character's measured width so every character can take its
            // own color; alpha is forced opaque because parseHexColor returns RGB only.
            int textX = -nameWidth / 2;
            for (int i = 0; i < name.length(); i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = calcGradientColor(i, name.length(), from, to, phase);
                context.method_27535(textRenderer, class_2561.method_43470(ch), textX, 0, color | 0xFF000000);
                textX += textRenderer.method_1727(ch);
            }
        } else {
            int color = hasStaticColor ? (parseHexColor(frame.textColor) | 0xFF000000) : 0xFFFFFFFF;
            context.method_27534(textRenderer, class_2561.method_43470(name), 0, 0, color);
        }
        context.method_51448().method_22909();
    }

    /**
     * Render a frame as world geometry.
     */
    public static void renderFrameWorld(
            class_4587 matrices,
            class_4597 vertexConsumers,
            AurafarmFrameCache.FrameDefData frame,
            int nameWidth,
            int light
    ) {
        if (frame == null || frame.segments == null) return;

        // Same width and tile-count rules as renderFramePreview, but nameWidth comes from the
        // caller and positions stay in float, so an odd total width of 53 starts at -26.5.
        int lw = frame.leftWidth > 0 ? frame.leftWidth : frame.endWidth;
        int rw = frame.rightWidth > 0 ? frame.rightWidth : frame.endWidth;
        int mw = frame.midWidth;
        int dh = frame.displayHeight;
        int offsetY = frame.offsetY;

        int lco = frame.leftCapOffset > 0 ? frame.leftCapOffset : frame.capOffset;
        int rco = frame.rightCapOffset > 0 ? frame.rightCapOffset : frame.capOffset;
        int middleCount = Math.max(1, (int) Math.ceil((nameWidth + 4.0 - lco - rco) / mw));
        boolean hasCenter = frame.segments.center != null && !frame.segments.center.isEmpty();
        if (hasCenter && middleCount % 2 == 0) {
            middleCount++;
        }

        float totalWidth = lw + (middleCount * mw) + rw;
        float startX = -totalWidth / 2f + frame.offsetX;
        float segY = offsetY;

        // Each segment has its own texture, so flush after every quad when possible
        class_4597.class_4598 immediate = vertexConsumers instanceof class_4597.class_4598 imm ? imm : null;

        class_2960 leftTex = getSegmentTexture(frame.segments.left);
        // A layer is built per segment from its texture, and that same layer object is passed both
        // to renderSegmentQuad and to the flush call.
        class_1921 leftLayer = class_1921.method_23028(leftTex);
        renderSegmentQuad(matrices, vertexConsumers, leftLayer, startX, segY, lw, dh, light);
        if (immediate != null) immediate.method_22994(leftLayer);

        List<String> midSegments = frame.segments.middle;
        if (midSegments != null && !midSegments.isEmpty()) {
            float midStartX = startX + lw;
            // Slot order and segment ids match the preview loop, so a frame is tiled the same way
            // in the GUI and in the world.
            for (int i = 0; i < middleCount; i++) {
                String midId = getMiddleSegmentId(midSegments, i, middleCount, hasCenter, frame.segments.center);
                class_2960 midTex = getSegmentTexture(midId);
                class_1921 midLayer = class_1921.method_23028(midTex);
                renderSegmentQuad(matrices, vertexConsumers, midLayer, midStartX + (i * mw), segY, mw, dh, light);
                if (immediate != null) immediate.method_22994(midLayer);
            }
        } else if (hasCenter) {
            float midStartX = startX + lw;
            class_2960 centerTex = getSegmentTexture(frame.segments.center);
            class_1921 centerLayer = class_1921.method_23028(centerTex);
            renderSegmentQuad(matrices, vertexConsumers, centerLayer, midStartX, segY, mw, dh, light);
            if (immediate != null) immediate.method_22994(centerLayer);
        }

        float rightX = startX + lw + (middleCount * mw);
        class_2960 rightTex = getSegmentTexture(frame.segments.right);
        class_1921 rightLayer = class_1921.method_23028(rightTex);
        renderSegmentQuad(matrices, vertexConsumers, rightLayer, rightX, segY, rw, dh, light);
        if (immediate != null) immediate.method_22994(rightLayer);
    }

    /**
     * Render the player name text with gradient support in 3D world space.
     */
    public static void renderNameTextWorld(
            class_327 tr, String name, float baseX, float y,
            AurafarmFrameCache.FrameDefData frame,
            Matrix4f matrix, class_4597 vcp, int light
    ) {
        // Text starts at baseX without centering, so the caller chooses the position; frame is
        // dereferenced and must be non-null.
        float textX = baseX;
        boolean hasGradient = frame.gradientFrom != null && !frame.gradientFrom.isEmpty()
                && frame.gradientTo != null && !frame.gradientTo.isEmpty();
        boolean hasStaticColor = frame.textColor != null && !frame.textColor.isEmpty();
        if (hasGradient) {
            int from = parseHexColor(frame.gradientFrom);
            int to = parseHexColor(frame.gradientTo);
            float phase = calcGradientPhase(frame.gradientSpeed);
            float x = textX;
            // First pass: every character in its gradient color at alpha 0x20 using the first text
            // layer mode, advancing by each character's measured width.
            for (int i = 0; i < name.length(); i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = calcGradientColor(i, name.length(), from, to, phase);
                tr.method_27521(ch, x, y, (color & 0x00FFFFFF) | 0x20000000, false, matrix, vcp,
                        class_327.class_6415.field_33994, 0, light);
                x += tr.method_1727(ch);
            }
            // x is reset so the second, opaque pass in the other layer mode overlays the first
            // glyph for glyph.
            x = textX;
            for (int i = 0; i < name.length(); i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = calcGradientColor(i, name.length(), from, to, phase);
                tr.method_27521(ch, x, y, color | 0xFF000000, false, matrix, vcp,
                        class_327.class_6415.field_33993, 0, light);
                x += tr.method_1727(ch);
            }
        } else {
            int color = hasStaticColor ? (parseHexColor(frame.textColor) | 0xFF000000) : 0xFFFFFFFF;
            // The shadow pass reuses the text RGB at alpha 0x20, e.g. 0xFFFF6B9D becomes
            // 0x20FF6B9D.
            int shadowColor = (color & 0x00FFFFFF) | 0x20000000;
            tr.method_27521(name, textX, y, shadowColor, false, matrix, vcp,
                    class_327.class_6415.field_33994, 0, light);
            tr.method_27521(name, textX, y, color, false, matrix, vcp,
                    class_327.class_6415.field_33993, 0, light);
        }
    }

    /**
     * Pick the segment id for a middle slot; with a center segment the others mirror outward from it.
     */
    private static String getMiddleSegmentId(List<String> midSegments, int index, int middleCount, boolean hasCenter, String centerId) {
        // Slot middleCount / 2 is the center; other slots use their distance from it, so distance
        // 1 on either side takes midSegments[0], distance 2 takes [1], cycling by modulo. Example:
        // 5 slots over [a, b] give b a center a b; without a center, 4 slots give a b a b.
        if (hasCenter && index == middleCount / 2) {
            return centerId;
        } else if (hasCenter) {
            int distance = Math.abs(index - (middleCount / 2));
            return midSegments.get((distance - 1) % midSegments.size());
        } else {
            return midSegments.get(index % midSegments.size());
        }
    }

    /**
     * Get the Identifier for a segment texture.
     */
    private static class_2960 getSegmentTexture(String segmentId) {
        // An id such as gold_left maps to aurafarm/textures/frames/gold_left.png in the torrovel
        // namespace.
        return class_2960.method_60655("torrovel", "aurafarm/textures/frames/" + segmentId + ".png");
    }

    /**
     * Calculate gradient phase from speed value.
     */
    private static float calcGradientPhase(int speed) {
        // Speed 0 or below gives phase 0, which calcGradientColor treats as no shift.
        if (speed <= 0) return 0;
        // Milliseconds over 50 count 20 ticks per second; at speed 1 progress grows 0.2 per
        // second, and the modulo keeps the phase in [-1, 1.0001), so the cycle repeats about every
        // 10 seconds.
        double ticks = System.currentTimeMillis() / 50.0;
        double progress = ticks * 0.01 * speed;
        return (float) (-1.0 + (progress % 2.0001));
    }

    /**
     * Calculate gradient color by blending between two colors.
     */
    private static int calcGradientColor(int charIndex, int totalChars, int fromColor, int toColor, float phase) {
        // Characters spread evenly from 0 to 1 across the name, and a single character sits at
        // 0.5. Adding the phase and subtracting the floor wraps t back into [0, 1), e.g. 0.75 with
        // phase -0.5 becomes 0.25.
        float t = totalChars > 1 ? (float) charIndex / (totalChars - 1) : 0.5f;
        if (phase != 0) {
            t += phase;
            t -= Math.floor(t);
        }
        return lerpColor(fromColor, toColor, t);
    }

    /**
     * Linear interpolation between two RGB colors.
     */
    private static int lerpColor(int from, int to, float t) {
        // Each channel is blended separately and truncated; red 0xFF toward 0x00 at t 0.25 gives
        // 255 - 63.75 = 191.25, stored as 191. The clamps keep every channel within 0 to 255
        // before it is packed.
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Parse a hex color string (e.g. "#FF6B9D" or "FF6B9D") to an RGB integer.
     */
    private static int parseHexColor(String hex) {
        try {
            // Returns RGB without alpha; null, empty or unparsable input falls back to white
            // 0xFFFFFF, and an 8-digit value such as FFFFFFFF exceeds int range, throws and also
            // yields white.
            if (hex == null || hex.isEmpty()) return 0xFFFFFF;
            if (hex.startsWith("#")) hex = hex.substring(1);
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0xFFFFFF;
        }
    }

    /**
     * Render a single UV-mapped segment quad in 3D world space.
     */
    private static void renderSegmentQuad(
            class_4587 matrices,
            class_4597 vertexConsumers,
            class_1921 layer,
            float x, float y, int width, int height,
            int light
    ) {
        // Corners are emitted as (x, y2), (x2, y2), (x2, y), (x, y) at z 0, each opaque white with
        // UVs spanning the full 0 to 1 range and the given light, so the whole texture stretches
        // over width by height.
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 consumer = vertexConsumers.getBuffer(layer);

        float x2 = x + width;
        float y2 = y + height;

        consumer.method_22918(matrix, x, y2, 0.0f).method_1336(255, 255, 255, 255).method_22913(0.0f, 1.0f).method_60803(light);
        consumer.method_22918(matrix, x2, y2, 0.0f).method_1336(255, 255, 255, 255).method_22913(1.0f, 1.0f).method_60803(light);
        consumer.method_22918(matrix, x2, y, 0.0f).method_1336(255, 255, 255, 255).method_22913(1.0f, 0.0f).method_60803(light);
        consumer.method_22918(matrix, x, y, 0.0f).method_1336(255, 255, 255, 255).method_22913(0.0f, 0.0f).method_60803(light);
    }
}
