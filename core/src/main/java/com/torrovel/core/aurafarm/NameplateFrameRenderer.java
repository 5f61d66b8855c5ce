/*
 * Draws a framed nameplate made of textured segments: a left cap, a run of middle slots with an
 * optional center piece, and a right cap, sized around the player's name. The same three-part
 * build is used in two places: a scaled 2D preview in a screen, and world-space quads whose
 * fractional cap offsets shift the caps by sub-pixel amounts. Both paths share the slot count from
 * computeNonCenterMiddleCount and the mirrored texture pick from pickMiddleSegment. Name text is
 * drawn separately, using colors resolved per call by TextStyle, so gradient phases follow the
 * current clock on every frame.
 */
package com.torrovel.core.aurafarm;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5481;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class NameplateFrameRenderer {

    /**
     * Uniform x/y scale for the preview; it is applied after translating to the center point, so
     * the frame grows around that point.
     */
    private static final float PREVIEW_SCALE = 1.5f;
    
    /**
     * Draws frame and name centered on (centerX, centerY), with the name width measured here.
     * Missing side widths fall back to endWidth and a missing center width falls back to midWidth.
     * Only the rounded cap offsets matter in this path, because they change the middle count; caps
     * are not shifted by their fractions.
     */
    public static void renderFramePreview(class_332 context, FrameClientCache.FrameDefData frame, int centerX, int centerY, class_327 textRenderer) {
        if (frame == null || frame.segments == null) return;
        int lw = frame.leftWidth > 0 ? frame.leftWidth : frame.endWidth;
        int rw = frame.rightWidth > 0 ? frame.rightWidth : frame.endWidth;
        int mw = frame.midWidth;
        int cw = frame.centerWidth > 0 ? frame.centerWidth : mw;
        int dh = frame.displayHeight;
        String name = frame.name;
        int nameWidth = textRenderer.method_1727(name);

        // Cap offsets (per-side fall back to generic capOffset)
        float lcoF = frame.leftCapOffset > 0 ? frame.leftCapOffset : frame.capOffset;
        float rcoF = frame.rightCapOffset > 0 ? frame.rightCapOffset : frame.capOffset;
        // The rounded offsets feed only the slot count; the fractional remainder is dropped in the
        // preview.
        int lco = Math.round(lcoF);
        int rco = Math.round(rcoF);

        // Calculate needed MIDDLES count (2px padding per side, center counted separately)
        boolean hasCenter = frame.segments.center != null && !frame.segments.center.isEmpty();
        List<String> midSegments = frame.segments.middle;
        boolean hasMiddles = midSegments != null && !midSegments.isEmpty();
        int nonCenterMiddleCount = computeNonCenterMiddleCount(nameWidth, lco, rco, mw, cw, hasCenter, hasMiddles);

        // Example: caps 6 and 6, four middles of 8 and a center of 12 give 6+32+12+6 = 56.
        int totalWidth = lw + nonCenterMiddleCount * mw + (hasCenter ? cw : 0) + rw;
        // Integer division, so 56 gives -28 and an odd width such as 57 also gives -28, leaving
        // the frame half a pixel right of center.
        int startX = -totalWidth / 2 + frame.offsetX;
        int segY = (int) frame.offsetY;

        // The transform saved here is restored at the end of the method, so the translate and
        // scale do not leak into later drawing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, centerY, 0);
        context.method_51448().method_22905(PREVIEW_SCALE, PREVIEW_SCALE, 1.0f);

        // Left cap
        class_2960 leftTex = getSegmentTexture(frame.id, frame.segments.left);
        // Draws the whole texture at its native size, which is assumed to equal the segment width
        // and display height.
        context.method_25293(leftTex, startX, segY, lw, dh, 0, 0, lw, dh, lw, dh);

        int xCursor = startX + lw;

        // Unified slot loop: nonCenterMiddleCount + (hasCenter ? 1 : 0)
        // Center slot is at floor(totalSlots / 2) when hasCenter=true
        // Mirror-ordered texture selection: middle[(dist - 1) % size] where dist = |slot - centerSlot|
        int totalSlots = nonCenterMiddleCount + (hasCenter ? 1 : 0);
        // With four non-center middles this is 2, so slots 0..4 place the center third with two
        // middles on each side.
        int centerSlotIdx = hasCenter ? nonCenterMiddleCount / 2 : -1;

        for (int slot = 0; slot < totalSlots; slot++) {
            int sw;
            String segId;
            if (hasCenter && slot == centerSlotIdx) {
                sw = cw;
                segId = frame.segments.center;
            } else {
                sw = mw;
                segId = pickMiddleSegment(midSegments, slot, totalSlots, hasCenter, centerSlotIdx);
            }
            class_2960 tex = getSegmentTexture(frame.id, segId);
            context.method_25293(tex, xCursor, segY, sw, dh, 0, 0, sw, dh, sw, dh);
            xCursor += sw;
        }

        // Right cap
        class_2960 rightTex = getSegmentTexture(frame.id, frame.segments.right);
        context.method_25293(rightTex, xCursor, segY, rw, dh, 0, 0, rw, dh, rw, dh);

        // Name on top (with outline + optional gradient)
        TextStyle ts = TextStyle.resolve(frame);
        int len = name.length();

        if (ts.hasOutline) {
            // Outlined text, per-character fill colors when a fill gradient is set
            float textX = -nameWidth / 2.0f;
            Matrix4f mat = context.method_51448().method_23760().method_23761();
            class_4597.class_4598 imm = context.method_51450();

            class_5481 fillOT = ts.hasFillGradient
                    ? buildStyledOT(name, ts, false)
                    : class_5481.method_30747(name, class_2583.field_24360);
            // Fallback fill color with forced full alpha; with a fill gradient the per-character
            // styles from buildStyledOT carry the colors instead.
            int defaultFill = (ts.hasFillStatic ? ts.fillStaticColor : 0xFFFFFF) | 0xFF000000;
            int outlineColor;
            if (ts.hasOutlineGradient) {
                // The outline gets one color for the whole name, animated over time by the
                // absolute phase rather than varying per character.
                outlineColor = lerpColor(ts.outlineFrom, ts.outlineTo, Math.abs(ts.outlinePhase)) | 0xFF000000;
            } else {
                outlineColor = ts.outlineStaticColor | 0xFF000000;
            }

            // Full-bright light value, so the preview text ignores world lighting.
            textRenderer.method_37296(fillOT, textX, 0, defaultFill, outlineColor, mat, imm, 0xF000F0);
            // Flushes the buffered outlined text right away so it lands on top of the frame just
            // drawn.
            imm.method_22993();
        } else if (ts.hasFillGradient) {
            // Gradient but no outline — direct draw
            int textX = -nameWidth / 2;
            // Advances by each character's own width, so the total can differ slightly from
            // nameWidth and the run may sit a little off center.
            for (int i = 0; i < len; i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = ts.fillColor(i, len);
                context.method_27535(textRenderer, class_2561.method_43470(ch), textX, 0, color | 0xFF000000);
                textX += textRenderer.method_1727(ch);
            }
        } else {
            int color = ts.fillColor(0, len) | 0xFF000000;
            // Centered at x = 0 under the shared transform, the same center the frame uses.
            context.method_27534(textRenderer, class_2561.method_43470(name), 0, 0, color);
        }

        context.method_51448().method_22909();
    }

    /**
     * World-space version of the frame. The caller supplies nameWidth and the light value. Each
     * segment becomes a textured quad on its own layer, and caps are nudged by the fraction that
     * rounding removed from their offsets.
     */
    public static void renderFrameWorld(class_4587 matrices, class_4597 vertexConsumers,
                                        FrameClientCache.FrameDefData frame, int nameWidth, int light) {
        if (frame == null || frame.segments == null) return;
        int lw = frame.leftWidth > 0 ? frame.leftWidth : frame.endWidth;
        int rw = frame.rightWidth > 0 ? frame.rightWidth : frame.endWidth;
        int mw = frame.midWidth;
        int cw = frame.centerWidth > 0 ? frame.centerWidth : mw;
        int dh = frame.displayHeight;
        float offsetY = frame.offsetY;

        // Cap offsets with sub-pixel splitting (per-side fall back to generic capOffset)
        float lcoF = frame.leftCapOffset > 0 ? frame.leftCapOffset : frame.capOffset;
        float rcoF = frame.rightCapOffset > 0 ? frame.rightCapOffset : frame.capOffset;
        int lco = Math.round(lcoF);
        int rco = Math.round(rcoF);
        float fracLco = lcoF - lco;
        // Example: left 2.4 rounds to 2 with fraction 0.4, so the left cap moves right 0.4. Right
        // 2.6 rounds to 3 with fraction -0.4, so the right cap also moves right 0.4.
        float fracRco = rcoF - rco;

        // Calculate needed MIDDLES count (2px padding per side, center counted separately)
        boolean hasCenter = frame.segments.center != null && !frame.segments.center.isEmpty();
        List<String> midSegments = frame.segments.middle;
        boolean hasMiddles = midSegments != null && !midSegments.isEmpty();
        int nonCenterMiddleCount = computeNonCenterMiddleCount(nameWidth, lco, rco, mw, cw, hasCenter, hasMiddles);

        float totalWidth = lw + nonCenterMiddleCount * mw + (hasCenter ? cw : 0) + rw;
        float startX = -totalWidth / 2.0f + frame.offsetX;
        float segY = offsetY;

        class_4597.class_4598 immediate = null;
        // Only a buffer of this concrete type can be flushed per layer; any other buffer just
        // collects the quads.
        if (vertexConsumers instanceof class_4597.class_4598 imm) {
            immediate = imm;
        }

        // LEFT CAP — shifted right by fracLco for sub-pixel precision
        class_2960 leftTex = getSegmentTexture(frame.id, frame.segments.left);
        class_1921 leftLayer = class_1921.method_23028(leftTex);
        renderSegmentQuad(matrices, vertexConsumers, leftLayer, startX + fracLco, segY, lw, dh, light);
        // Each segment has its own texture layer, so flushing right after emitting keeps draw
        // order left to right.
        if (immediate != null) immediate.method_22994(leftLayer);

        float xCursor = startX + lw;

        // Unified slot loop: nonCenterMiddleCount + (hasCenter ? 1 : 0)
        // Center slot is at floor(totalSlots / 2) when hasCenter=true
        // Mirror-ordered texture selection: middle[(dist - 1) % size] where dist = |slot - centerSlot|
        int totalSlots = nonCenterMiddleCount + (hasCenter ? 1 : 0);
        int centerSlotIdx = hasCenter ? nonCenterMiddleCount / 2 : -1;

        for (int slot = 0; slot < totalSlots; slot++) {
            int sw;
            String segId;
            if (hasCenter && slot == centerSlotIdx) {
                sw = cw;
                segId = frame.segments.center;
            } else {
                sw = mw;
                segId = pickMiddleSegment(midSegments, slot, totalSlots, hasCenter, centerSlotIdx);
            }
            class_2960 tex = getSegmentTexture(frame.id, segId);
            class_1921 layer = class_1921.method_23028(tex);
            renderSegmentQuad(matrices, vertexConsumers, layer, xCursor, segY, sw, dh, light);
            if (immediate != null) immediate.method_22994(layer);
            xCursor += sw;
        }

        // RIGHT CAP — shifted left by fracRco
        class_2960 rightTex = getSegmentTexture(frame.id, frame.segments.right);
        class_1921 rightLayer = class_1921.method_23028(rightTex);
        renderSegmentQuad(matrices, vertexConsumers, rightLayer, xCursor - fracRco, segY, rw, dh, light);
        if (immediate != null) immediate.method_22994(rightLayer);
    }

    /**
     * Draws the name at (baseX, y) with an already-built matrix. Outlined names take a single
     * draw. Unoutlined names take a faint pass that shows through geometry, then a normal pass, so
     * the name stays readable behind blocks.
     */
    public static void renderNameTextWorld(class_327 textRenderer, String name, float baseX, float y,
                                           FrameClientCache.FrameDefData frame,
                                           Matrix4f matrix, class_4597 vertexConsumers, int light) {
        TextStyle ts = TextStyle.resolve(frame);
        int len = name.length();
        float x = baseX;

        if (ts.hasOutline) {
            // Gradient or static outline — outlined text draw
            class_5481 fillOT = ts.hasFillGradient
                    ? buildStyledOT(name, ts, false)
                    : class_5481.method_30747(name, class_2583.field_24360);
            int defaultFill = (ts.hasFillStatic ? ts.fillStaticColor : 0xFFFFFF) | 0xFF000000;
            int outlineColor;
            if (ts.hasOutlineGradient) {
                outlineColor = lerpColor(ts.outlineFrom, ts.outlineTo, Math.abs(ts.outlinePhase)) | 0xFF000000;
            } else {
                outlineColor = ts.outlineStaticColor | 0xFF000000;
            }
            textRenderer.method_37296(fillOT, x, y, defaultFill, outlineColor, matrix, vertexConsumers, light);
        } else if (ts.hasFillGradient) {
            // Fill gradient, no outline
            float xs = x;
            for (int i = 0; i < len; i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = ts.fillColor(i, len);
                // Precedence gives (color & 0xFFFFFF) | 0x20000000: the same RGB at alpha 32/255
                // for the see-through pass.
                textRenderer.method_27521(ch, xs, y, color & 0x00FFFFFF | 0x20000000, false, matrix, vertexConsumers, class_327.class_6415.field_33994, 0, light);
                xs += (float) textRenderer.method_1727(ch);
            }
            // Resets the pen so the second pass lines each character up over its see-through copy.
            xs = x;
            for (int i = 0; i < len; i++) {
                String ch = String.valueOf(name.charAt(i));
                int color = ts.fillColor(i, len);
                textRenderer.method_27521(ch, xs, y, color | 0xFF000000, false, matrix, vertexConsumers, class_327.class_6415.field_33993, 0, light);
                xs += (float) textRenderer.method_1727(ch);
            }
        } else {
            // Plain — see-through shadow pass, then normal pass
            int color = ts.fillColor(0, len) | 0xFF000000;
            int shadowColor = (color & 0x00FFFFFF) | 0x20000000;
            textRenderer.method_27521(name, x, y, shadowColor, false, matrix, vertexConsumers, class_327.class_6415.field_33994, 0, light);
            textRenderer.method_27521(name, x, y, color, false, matrix, vertexConsumers, class_327.class_6415.field_33993, 0, light);
        }
    }

    // =====================================================================
    // Text style resolver — fill gradient, fill static, outline gradient/static
    // =====================================================================

    @Environment(EnvType.CLIENT)
    private static final class TextStyle {
        /**
         * Precedence is fixed by fillColor: a fill gradient wins over a static fill, which wins
         * over white.
         */
        final boolean hasFillGradient;
        final boolean hasFillStatic;
        final boolean hasOutline;
        final boolean hasOutlineGradient;
        final int fillFrom, fillTo, fillStaticColor;
        final int outlineFrom, outlineTo, outlineStaticColor;
        /**
         * Sampled once at construction, so one resolved style uses a single moment of the
         * animation.
         */
        final float fillPhase, outlinePhase;

        /**
         * Each string setting counts only when non-null and non-empty; both ends are needed for a
         * gradient. Any set outline, gradient or static, turns on the outlined draw path.
         */
        private TextStyle(FrameClientCache.FrameDefData f) {
            hasFillGradient = f.gradientFrom != null && !f.gradientFrom.isEmpty()
                    && f.gradientTo != null && !f.gradientTo.isEmpty();
            hasFillStatic = f.textColor != null && !f.textColor.isEmpty();
            fillFrom = hasFillGradient ? parseHexColor(f.gradientFrom) : 0;
            fillTo = hasFillGradient ? parseHexColor(f.gradientTo) : 0;
            fillPhase = hasFillGradient ? calcGradientPhase(f.gradientSpeed) : 0;
            fillStaticColor = hasFillStatic ? parseHexColor(f.textColor) : 0xFFFFFF;

            hasOutlineGradient = f.textOutlineGradientFrom != null && !f.textOutlineGradientFrom.isEmpty()
                    && f.textOutlineGradientTo != null && !f.textOutlineGradientTo.isEmpty();
            boolean hasOutlineStatic = f.textOutlineColor != null && !f.textOutlineColor.isEmpty();
            hasOutline = hasOutlineGradient || hasOutlineStatic;
            outlineFrom = hasOutlineGradient ? parseHexColor(f.textOutlineGradientFrom) : 0;
            outlineTo = hasOutlineGradient ? parseHexColor(f.textOutlineGradientTo) : 0;
            outlinePhase = hasOutlineGradient ? calcGradientPhase(f.textOutlineGradientSpeed) : 0;
            outlineStaticColor = hasOutlineStatic ? parseHexColor(f.textOutlineColor) : 0;
        }

        /**
         * Builds a new style on every call, which is what lets the gradient phases move from frame
         * to frame.
         */
        static TextStyle resolve(FrameClientCache.FrameDefData f) {
            return new TextStyle(f);
        }

        /**
         * Returns RGB without alpha; callers OR in the alpha they need.
         */
        int fillColor(int charIndex, int totalChars) {
            if (hasFillGradient) return calcGradientColor(charIndex, totalChars, fillFrom, fillTo, fillPhase);
            return fillStaticColor;
        }

        int outlineColor(int charIndex, int totalChars) {
            if (hasOutlineGradient) return calcGradientColor(charIndex, totalChars, outlineFrom, outlineTo, outlinePhase);
            return outlineStaticColor;
        }
    }

    /**
     * Build ordered text that visits each character with its own style,
     * enabling per-character gradient / outline colors.
     */
    private static class_5481 buildStyledOT(String name, TextStyle ts, boolean outline) {
        final int len = name.length();
        return visitor -> {
            for (int i = 0; i < len; i++) {
                int color = (outline ? ts.outlineColor(i, len) : ts.fillColor(i, len)) & 0xFFFFFF;
                class_2583 style = class_2583.field_24360.method_36139(color);
                if (!visitor.accept(i, style, name.charAt(i))) return false;
            }
            return true;
        };
    }

    // Shared: slot count + deterministic middle pick
    private static int computeNonCenterMiddleCount(int nameWidth, int lco, int rco, int mw, int cw,
                                                     boolean hasCenter, boolean hasMiddles) {
        // Name width plus 2 px padding per side, minus the overlap the two caps cover, floored at
        // zero. Example: width 30 with caps 2 and 2 gives 30.
        int budget = Math.max(0, (int) Math.ceil(nameWidth + 4.0 - lco - rco));
        if (hasCenter && hasMiddles) {
            // Subtract center, split rest between sides, round up per-side
            int remaining = Math.max(0, budget - cw);
            int perSide = (int) Math.ceil(remaining / (2.0 * mw));
            return 2 * perSide;
        }
        if (hasCenter) return 0; // center only, no non-center middles
        // At least one middle is drawn even for an empty name. Example: budget 30 and middle 8
        // give ceil(3.75) = 4.
        if (hasMiddles) return Math.max(1, (int) Math.ceil((double) budget / mw));
        return 0;
    }

    // Shared: mirror-ordered texture selection for non-center slots
    private static String pickMiddleSegment(List<String> midSegments, int slot, int totalSlots,
                                            boolean hasCenter, int centerSlotIdx) {
        // Slots at the same distance from the center share a texture. With five slots, center 2
        // and two textures, slots 0..4 get middle[1], middle[0], center, middle[0], middle[1]. The
        // center slot itself never reaches this call, so distance is at least 1.
        if (hasCenter) {
            int distance = Math.abs(slot - centerSlotIdx);
            return midSegments.get((distance - 1) % midSegments.size());
        } else {
            return midSegments.get(slot % midSegments.size());
        }
    }

    // =====================================================================
    // Shared helpers
    // =====================================================================

    private static class_2960 getSegmentTexture(String frameId, String segmentId) {
        // On a miss, an asset request for the frame is sent on every call until the registry has
        // the texture. Meanwhile the bundled texture path built from the segment id is used.
        class_2960 dynamic = FrameTextureRegistry.getIdentifier(frameId, segmentId);
        if (dynamic != null) return dynamic;
        if (frameId != null && !frameId.isEmpty()) {
            AurafarmClientNetworking.sendRequestFrameAssets(frameId);
        }
        return class_2960.method_60655("torrovel", "aurafarm/textures/frames/" + segmentId + ".png");
    }

    /**
     * Example: ticks run at 20 per second, so speed 5 after 1500 ms gives progress 1.5 and phase
     * 0.5. The result lies in [-1, 1.0001), and speed 0 or below keeps the gradient still.
     */
    private static float calcGradientPhase(int speed) {
        if (speed <= 0) return 0;
        double ticks = System.currentTimeMillis() / 50.0;
        double progress = ticks * 0.01 * speed;
        return (float) (-1 + (progress % 2.0001));
    }

    private static int calcGradientColor(int charIndex, int totalChars, int fromColor, int toColor, float phase) {
        // Spreads characters evenly from 0 to 1; a single character sits at the midpoint 0.5.
        float t = totalChars > 1 ? (float) charIndex / (totalChars - 1) : 0.5f;
        if (phase != 0) {
            t += phase;
            // Wraps into [0, 1) so the gradient cycles across the name. Example: the last of five
            // characters (t = 1.0) with phase 0.5 gives 0.5.
            t -= (float) Math.floor(t);
        }
        return lerpColor(fromColor, toColor, t);
    }

    // Linear RGB interpolation, channels clamped to 0..255
    private static int lerpColor(int from, int to, float t) {
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));
        return r << 16 | g << 8 | b;
    }

    /**
     * An optional leading # is removed. Empty or unparseable text becomes white, and this includes
     * an eight-digit value too large for a signed int.
     */
    private static int parseHexColor(String hex) {
        try {
            if (hex == null || hex.isEmpty()) return 0xFFFFFF;
            if (hex.startsWith("#")) hex = hex.substring(1);
            return Integer.parseInt(hex, 16);
        } catch (NumberFormatException e) {
            return 0xFFFFFF;
        }
    }

    /**
     * Emits one quad mapping the whole texture over width by height at z = 0, with white vertex
     * color so the texture shows unchanged. The vertices run from bottom-left through bottom-right
     * and top-right to top-left.
     */
    private static void renderSegmentQuad(class_4587 matrices, class_4597 vertexConsumers,
                                          class_1921 layer, float x, float y, int width, int height, int light) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 consumer = vertexConsumers.getBuffer(layer);
        float x2 = x + width;
        float y2 = y + height;

        consumer.method_22918(matrix, x, y2, 0.0f).method_1336(255, 255, 255, 255).method_22913(0f, 1f).method_60803(light);
        consumer.method_22918(matrix, x2, y2, 0.0f).method_1336(255, 255, 255, 255).method_22913(1f, 1f).method_60803(light);
        consumer.method_22918(matrix, x2, y, 0.0f).method_1336(255, 255, 255, 255).method_22913(1f, 0f).method_60803(light);
        consumer.method_22918(matrix, x, y, 0.0f).method_1336(255, 255, 255, 255).method_22913(0f, 0f).method_60803(light);
    }

}
