package com.torrovel.core.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Tiny helper that draws a 9-slice (nine-patch) framed texture. The source region has a
 * {@code corner}-thick ring of corners + edges; corners are drawn at exact pixel size,
 * edges are stretched along their length and the center is stretched to fill the rest.
 * Nothing is drawn if either the source or destination is smaller than two corners.
 */
@Environment(EnvType.CLIENT)
public final class NineSlice {

    private NineSlice() {}

    /**
     * @param ctx        draw context.
     * @param texture    full atlas.
     * @param destX      top-left X on screen.
     * @param destY      top-left Y on screen.
     * @param destW      final drawn width in pixels.
     * @param destH      final drawn height in pixels.
     * @param srcU       top-left U inside the atlas.
     * @param srcV       top-left V inside the atlas.
     * @param srcW       source width of this 9-slice region inside the atlas.
     * @param srcH       source height of this 9-slice region inside the atlas.
     * @param corner     pixel thickness of the fixed corners / edges.
     * @param texW       atlas total width.
     * @param texH       atlas total height.
     */
    public static void draw(class_332 ctx, class_2960 texture,
                            int destX, int destY, int destW, int destH,
                            int srcU, int srcV, int srcW, int srcH,
                            int corner, int texW, int texH) {
        // Middle spans that get stretched. For example, a destination 40 wide with corner 4 leaves
        // 32 px for the top and bottom edges.
        int destMidW = destW - 2 * corner;
        int destMidH = destH - 2 * corner;
        int srcMidW = srcW - 2 * corner;
        int srcMidH = srcH - 2 * corner;
        // A negative middle would make the corners overlap, so nothing is drawn. A middle of
        // exactly 0 passes, drawing the corners with zero-size edges and center.
        if (destMidW < 0 || destMidH < 0 || srcMidW < 0 || srcMidH < 0) return;

        // Four corners.
        ctx.method_25293(texture, destX, destY,
            corner, corner, srcU, srcV, corner, corner, texW, texH);
        // Right and bottom pieces are sampled from the far side of the source region (srcU + srcW
        // − corner) and placed at the far side of the destination.
        ctx.method_25293(texture, destX + destW - corner, destY,
            corner, corner, srcU + srcW - corner, srcV, corner, corner, texW, texH);
        ctx.method_25293(texture, destX, destY + destH - corner,
            corner, corner, srcU, srcV + srcH - corner, corner, corner, texW, texH);
        ctx.method_25293(texture, destX + destW - corner, destY + destH - corner,
            corner, corner, srcU + srcW - corner, srcV + srcH - corner, corner, corner, texW, texH);

        // Top + bottom edges (stretched horizontally).
        ctx.method_25293(texture, destX + corner, destY,
            destMidW, corner, srcU + corner, srcV, srcMidW, corner, texW, texH);
        ctx.method_25293(texture, destX + corner, destY + destH - corner,
            destMidW, corner, srcU + corner, srcV + srcH - corner, srcMidW, corner, texW, texH);

        // Left + right edges (stretched vertically).
        ctx.method_25293(texture, destX, destY + corner,
            corner, destMidH, srcU, srcV + corner, corner, srcMidH, texW, texH);
        ctx.method_25293(texture, destX + destW - corner, destY + corner,
            corner, destMidH, srcU + srcW - corner, srcV + corner, corner, srcMidH, texW, texH);

        // Center fill (stretched both axes).
        ctx.method_25293(texture, destX + corner, destY + corner,
            destMidW, destMidH, srcU + corner, srcV + corner, srcMidW, srcMidH, texW, texH);
    }
}
