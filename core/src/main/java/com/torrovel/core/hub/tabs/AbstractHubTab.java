package com.torrovel.core.hub.tabs;

import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTab;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Shared helpers for hub tabs — sub-tab rows, scrolling, hit-testing, and
 * themed drawing primitives.
 */
@Environment(EnvType.CLIENT)
public abstract class AbstractHubTab implements HubTab {

    protected class_310 client;
    protected int viewportW;
    protected int viewportH;
    protected int scrollOffset = 0;
    protected boolean fetchedOnce = false;

    /** Click hit rectangles registered by the drawing helpers. Cleared on deactivation. */
    protected final List<HitRect> hits = new ArrayList<>();

    @Override
    public void onActivate(class_310 client, int viewportW, int viewportH) {
        this.client = client;
        this.viewportW = viewportW;
        this.viewportH = viewportH;
        // Data is fetched only on the first activation.
        if (!fetchedOnce) {
            fetchedOnce = true;
            fetchData();
        }
    }

    @Override
    public void onDeactivate() {
        hits.clear();
    }

    /** Override to populate data on first activation. No-op default. */
    protected void fetchData() {}

    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        for (HitRect rect : hits) {
            if (rect.contains(localX, localY)) {
                // The first registered rect that contains the point wins, and its result is
                // returned even when false, so later overlapping rects never see the click.
                return handleClick(rect.id, button);
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double localX, double localY, double h, double v) {
        // Positive v (wheel up) lowers the offset by 14 per event, whatever the magnitude. The
        // result is clamped to [0, maxScroll()], so with the default max of 0 it stays 0. The
        // event is always consumed. Example: offset 20 and v = -1 gives 34.
        int delta = (int) Math.signum(v) * 14;
        int max = maxScroll();
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - delta));
        return true;
    }

    /** Subclasses route a click on a registered HitRect id. Default no-op. */
    protected boolean handleClick(String id, int button) { return false; }

    /** Maximum scroll position. Subclasses override based on content length. */
    protected int maxScroll() { return 0; }

    // ── Drawing primitives (absolute coords; caller translates) ─────────────

    /**
     * Render a header line: title on the left, optional small stat on the right.
     * Returns the height taken by the header.
     */
    protected int drawHeader(class_332 ctx, int originX, int originY, String title, String rightStat) {
        ctx.method_51433(client.field_1772, title, originX + 8, originY + 4, 0xFFFFFFFF, true);
        if (rightStat != null && !rightStat.isEmpty()) {
            int w = client.field_1772.method_1727(rightStat);
            ctx.method_51433(client.field_1772, rightStat, originX + viewportW - w - 8, originY + 4, 0xFFDDDDDD, true);
        }
        return 20;
    }

    /**
     * Draw a horizontal sub-tab strip with the given labels and active index.
     * Registers hit rects under id prefix `<prefix>:<idx>`.
     */
    protected int drawSubTabs(class_332 ctx, int originX, int originY, int yRel,
                              String[] labels, int activeIdx, int mouseX, int mouseY, String idPrefix) {
        int subTabH = 16;
        // The row spans the viewport minus an 8px margin on each side. Math.max guards an empty
        // labels array against division by zero. Example: viewportW 200 with 3 labels gives cellW
        // 61.
        int cellW = (viewportW - 16) / Math.max(1, labels.length);
        int sx = originX + 8;
        int sy = originY + yRel;
        int localMx = mouseX - originX;
        int localMy = mouseY - originY;

        for (int i = 0; i < labels.length; i++) {
            int cellX = sx + i * cellW;
            boolean active = i == activeIdx;
            // The hover test uses the same local bounds as the registered hit rect.
            boolean hovered = localMx >= 8 + i * cellW && localMx < 8 + (i + 1) * cellW
                    && localMy >= yRel && localMy < yRel + subTabH;

            int bg;
            if (active) bg = HubColors.buttonBg();
            else if (hovered) bg = HubColors.buttonBgHover();
            else bg = HubColors.pillBg();

            // The fill stops 2px short of the cell width, leaving a gap between cells.
            ctx.method_25294(cellX, sy, cellX + cellW - 2, sy + subTabH, bg);
            ctx.method_49601(cellX, sy, cellW - 2, subTabH, 0xFF000000);
            ctx.method_25300(client.field_1772, labels[i],
                    cellX + cellW / 2, sy + 4, active ? 0xFFFFFFFF : 0xFFCCCCCC);
            if (active) {
                ctx.method_25294(cellX, sy + subTabH - 2, cellX + cellW - 2, sy + subTabH, HubColors.accent());
            }

            // The rect is stored relative to the origin, matching the local coordinates
            // mouseClicked receives. Rects only accumulate until onDeactivate clears them.
            hits.add(new HitRect(8 + i * cellW, yRel, cellW, subTabH, idPrefix + ":" + i));
        }

        // Divider under the sub-tab row.
        ctx.method_25294(originX + 6, sy + subTabH + 1, originX + viewportW - 6, sy + subTabH + 2, 0xFF000000);

        // Returns the next free yRel, below the 16px row, divider and spacing.
        return yRel + subTabH + 5;
    }

    /**
     * Draw a simple filled card with a thin border. Coordinates are absolute.
     */
    protected void drawCard(class_332 ctx, int absX, int absY, int w, int h, boolean highlighted) {
        ctx.method_25294(absX, absY, absX + w, absY + h, highlighted ? 0xFF3F3010 : HubColors.panelBg());
        int border = highlighted ? HubColors.accent() : 0xFF505050;
        // The border is four 1px strips drawn inside the card's bounds.
        ctx.method_25294(absX, absY, absX + w, absY + 1, border);
        ctx.method_25294(absX, absY + h - 1, absX + w, absY + h, border);
        ctx.method_25294(absX, absY, absX + 1, absY + h, border);
        ctx.method_25294(absX + w - 1, absY, absX + w, absY + h, border);
    }

    /**
     * Render a vertical scrollbar on the right edge of the content area.
     * Only the track is drawn when content fits.
     */
    protected void drawScrollbar(class_332 ctx, int x, int y1, int y2, int contentH, int viewH) {
        drawScrollbar(ctx, x, y1, y2, contentH, viewH, scrollOffset);
    }

    /** Variant where the caller owns the scroll offset. */
    protected void drawScrollbar(class_332 ctx, int x, int y1, int y2, int contentH, int viewH, int currentScroll) {
        ctx.method_25294(x, y1, x + 4, y2, 0x80000000);
        // Returning here also avoids a zero or negative scroll range below.
        if (contentH <= viewH) return;
        int trackH = y2 - y1;
        // Thumb height is proportional to the visible fraction, at least 12px. Example: track 100,
        // view 100, content 400 gives 25.
        int thumbH = Math.max(12, trackH * viewH / contentH);
        // Scroll 0 puts the thumb at the top; scroll contentH - viewH puts it at the bottom.
        int thumbY = y1 + (trackH - thumbH) * currentScroll / Math.max(1, contentH - viewH);
        ctx.method_25294(x, thumbY, x + 4, thumbY + thumbH, 0xFF888888);
        ctx.method_25294(x + 1, thumbY + 1, x + 3, thumbY + thumbH - 1, 0xFFAAAAAA);
    }

    /** Render a centered single-line "loading" or "empty" state at the center of the viewport. */
    protected void drawEmptyState(class_332 ctx, int originX, int originY, String message) {
        ctx.method_25300(client.field_1772, message,
                originX + viewportW / 2, originY + viewportH / 2 - 4, 0xFF888888);
    }

    /** Draw a text component with shadow at absolute coordinates. */
    protected void drawPanelLabel(class_332 ctx, int absX, int absY, class_2561 text, int color) {
        ctx.method_51439(client.field_1772, text, absX, absY, color, true);
    }

    /** Hit-test rect in tab-local coordinates. */
    @Environment(EnvType.CLIENT)
    public record HitRect(int x, int y, int w, int h, String id) {
        public boolean contains(double mx, double my) {
            // Half-open bounds, so a point on a shared edge matches only one adjacent cell.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
