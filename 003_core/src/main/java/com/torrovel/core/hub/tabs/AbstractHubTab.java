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
 * Shared helpers for the hub tabs. Each tab extends this to pick up
 * consistent header/sub-tab layout + common widget primitives.
 *
 * <p>Hit-list pattern: while drawing, tabs add {@link HitRect}s to
 * {@link #hits} so {@link #mouseClicked} can route hits back to
 * {@link #handleClick} without re-walking the layout. Subclasses supply the
 * id-to-action map in {@link #handleClick}.</p>
 */
@Environment(EnvType.CLIENT)
public abstract class AbstractHubTab implements HubTab {

    // ── Shared state ────────────────────────────────────────────────────────

    protected class_310 client;
    protected int viewportW;
    protected int viewportH;
    /**
     * Clamped to 0..maxScroll() by mouseScrolled and never reset on activation, so the position
     * survives tab switches.
     */
    protected int scrollOffset = 0;
    protected boolean fetchedOnce = false;
    /**
     * Only onDeactivate clears this list here. Every drawSubTabs call appends, so a subclass has
     * to clear it before each redraw.
     */
    protected final List<HitRect> hits = new ArrayList<>();

    @Override
    public void onActivate(class_310 client, int viewportW, int viewportH) {
        this.client = client;
        this.viewportW = viewportW;
        this.viewportH = viewportH;
        // The flag is set before fetchData, so a fetch that throws is not retried on the next
        // activation.
        if (!fetchedOnce) {
            fetchedOnce = true;
            fetchData();
        }
    }

    @Override
    public void onDeactivate() { hits.clear(); }

    /** First-open data load. Default no-op. */
    protected void fetchData() {}

    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        // The first matching rect wins, so when rects overlap the one added earlier handles the
        // click.
        for (HitRect rect : hits) {
            if (rect.contains(localX, localY)) {
                // The result is returned even when false, and later rects are not tried.
                return handleClick(rect.id, button);
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double localX, double localY, double h, double v) {
        // The cast applies to the signum, so any wheel input moves exactly 14 px, even a
        // fractional 0.3. Positive v scrolls up: offset 30 with v = 1 becomes 16.
        int delta = (int) Math.signum(v) * 14;
        int max = maxScroll();
        // min runs before max, so a negative maxScroll() still clamps the offset to 0.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - delta));
        // The scroll is always consumed, even when the tab cannot scroll.
        return true;
    }

    /** Subclasses: handle a registered hit. Default no-op. */
    protected boolean handleClick(String id, int button) { return false; }

    /** Upper clamp for scrolling. Default 0 (no scroll). */
    protected int maxScroll() { return 0; }

    // ── Shared widgets ──────────────────────────────────────────────────────

    /**
     * Header strip with a title (left) and an optional right-aligned stat text.
     * Returns the y-offset where subsequent content should start.
     */
    protected int drawHeader(class_332 ctx, int originX, int originY,
                              String title, String rightStat) {
        ctx.method_51433(client.field_1772, title, originX + 8, originY + 4, 0xFFFFFFFF, true);
        if (rightStat != null && !rightStat.isEmpty()) {
            // Right-aligned with an 8 px margin, so in a 200 px viewport a 50 px stat starts at
            // originX + 142.
            int w = client.field_1772.method_1727(rightStat);
            ctx.method_51433(client.field_1772, rightStat,
                originX + viewportW - w - 8, originY + 4, 0xFFDDDDDD, true);
        }
        // Always 20, whether or not a right stat is drawn.
        return 20;
    }

    /**
     * Horizontal sub-tab row drawn at y+yRel. Active sub-tab is rendered in
     * accent; inactive are hover-lit buttons. Returns the y-offset after the
     * row (so subsequent content can start below).
     */
    protected int drawSubTabs(class_332 ctx, int originX, int originY, int yRel,
                               String[] labels, int activeIdx, int mouseX, int mouseY,
                               String idPrefix) {
        // Null indicators mean no sub-tab shows a dot.
        return drawSubTabs(ctx, originX, originY, yRel, labels, activeIdx,
            mouseX, mouseY, idPrefix, null);
    }

    /**
     * @param subIndicators per-sub-tab "needs attention" flag — when set, that
     *                      button shows a pulsing gold dot. Pass null to disable
     *                      the indicator entirely.
     */
    protected int drawSubTabs(class_332 ctx, int originX, int originY, int yRel,
                               String[] labels, int activeIdx, int mouseX, int mouseY,
                               String idPrefix, boolean[] subIndicators) {
        int subTabH = 16;
        // Integer division leaves the remainder empty on the right, so 184 px over 3 labels gives
        // cells of 61 px. max(1) avoids dividing by zero when there are no labels.
        int cellW = (viewportW - 16) / Math.max(1, labels.length);
        int sx = originX + 8;
        int sy = originY + yRel;
        // Local coordinates let the hover test use the same bounds as the hit rect added below.
        int localMx = mouseX - originX;
        int localMy = mouseY - originY;

        // Pulse phase for indicators — shared across the row to keep them in sync.
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.currentTimeMillis() * 0.005));

        for (int i = 0; i < labels.length; i++) {
            int cellX = sx + i * cellW;
            boolean active = i == activeIdx;
            boolean hovered = localMx >= 8 + i * cellW && localMx < 8 + (i + 1) * cellW
                && localMy >= yRel && localMy < yRel + subTabH;
            int bg = active ? HubColors.buttonBg()
                : (hovered ? HubColors.buttonBgHover() : HubColors.pillBg());
            // The fill is cellW - 2 wide, leaving a 2 px gap between cells. The hit rect still
            // spans the full cellW, so a click in the gap goes to the left cell.
            ctx.method_25294(cellX, sy, cellX + cellW - 2, sy + subTabH, bg);
            ctx.method_49601(cellX, sy, cellW - 2, subTabH, 0xFF000000);

            int textColor = active ? 0xFFFFFFFF : 0xFFCCCCCC;
            ctx.method_25300(client.field_1772, labels[i],
                cellX + cellW / 2, sy + 4, textColor);

            // Accent bar at the bottom of the active sub-tab.
            if (active) {
                ctx.method_25294(cellX, sy + subTabH - 2, cellX + cellW - 2, sy + subTabH,
                    HubColors.accent());
            }

            // Indicator chip — pulsing gold dot at the top-right of the sub-tab cell.
            if (subIndicators != null && i < subIndicators.length && subIndicators[i]) {
                int alpha = 0xA0 + (int) (0x5F * pulse);    // pulses 0xA0..0xFF
                int dotColor = (alpha << 24) | 0xFFD24A;
                // Division binds tighter than the shift, so this is (alpha / 2) << 24, giving the
                // outer square a fainter alpha of 0x50..0x7F around the dot.
                int outer = (alpha / 2 << 24) | 0xFFD24A;
                int dx = cellX + cellW - 8;
                int dy = sy + 5;
                ctx.method_25294(dx - 3, dy - 3, dx + 3, dy + 3, outer);
                ctx.method_25294(dx - 2, dy - 2, dx + 2, dy + 2, dotColor);
            }

            // Hit rects are stored relative to originX/originY, matching the local coordinates
            // mouseClicked receives. The id has the form "prefix:index".
            hits.add(new HitRect(8 + i * cellW, yRel, cellW, subTabH, idPrefix + ":" + i));
        }

        // Thin divider under the row.
        ctx.method_25294(originX + 6, sy + subTabH + 1, originX + viewportW - 6, sy + subTabH + 2, 0xFF000000);
        // A 16 px row, then a 1 px gap, a 1 px divider and 3 px of spacing.
        return yRel + subTabH + 5;
    }

    /** Card with a background and a 1px border. */
    protected void drawCard(class_332 ctx, int absX, int absY, int w, int h, boolean highlighted) {
        ctx.method_25294(absX, absY, absX + w, absY + h,
            highlighted ? 0xFF3F3010 : HubColors.panelBg());
        int border = highlighted ? HubColors.accent() : 0xFF505050;
        ctx.method_25294(absX, absY, absX + w, absY + 1, border);
        ctx.method_25294(absX, absY + h - 1, absX + w, absY + h, border);
        ctx.method_25294(absX, absY, absX + 1, absY + h, border);
        ctx.method_25294(absX + w - 1, absY, absX + w, absY + h, border);
    }

    /** Draws a vertical scrollbar using the tab's scroll offset. */
    protected void drawScrollbar(class_332 ctx, int x, int y1, int y2, int contentH, int viewH) {
        drawScrollbar(ctx, x, y1, y2, contentH, viewH, scrollOffset);
    }

    /** Draws a vertical scrollbar using an explicit scroll offset. */
    protected void drawScrollbar(class_332 ctx, int x, int y1, int y2,
                                  int contentH, int viewH, int currentScroll) {
        int trackH = y2 - y1;
        ctx.method_25294(x, y1, x + 4, y2, 0x80000000);
        // The track is always drawn. The thumb appears only when the content overflows.
        if (contentH <= viewH) return;

        // The thumb size is proportional with a 12 px floor, so a 100 px track showing 100 of 400
        // px gives a 25 px thumb.
        int thumbH = Math.max(12, trackH * viewH / contentH);
        // Maps a scroll of 0..contentH-viewH onto 0..trackH-thumbH, so scroll 150 of 300 on a 100
        // px track with a 25 px thumb puts the thumb at 37. This assumes currentScroll stays in
        // that range.
        int thumbY = y1 + (trackH - thumbH) * currentScroll / Math.max(1, contentH - viewH);
        ctx.method_25294(x, thumbY, x + 4, thumbY + thumbH, 0xFF888888);
        ctx.method_25294(x + 1, thumbY + 1, x + 3, thumbY + thumbH - 1, 0xFFAAAAAA);
    }

    /** Draws an empty-state message centered in the viewport. */
    protected void drawEmptyState(class_332 ctx, int originX, int originY, String message) {
        // Shifted up 4 px so the line sits around the vertical centre rather than below it.
        ctx.method_25300(client.field_1772, message,
            originX + viewportW / 2, originY + viewportH / 2 - 4, 0xFF888888);
    }

    /** Draws a label with shadow at absolute coords. */
    protected void drawPanelLabel(class_332 ctx, int absX, int absY, class_2561 text, int color) {
        ctx.method_51439(client.field_1772, text, absX, absY, color, true);
    }

    /** Record struct for hit-tested widgets. */
    @Environment(EnvType.CLIENT)
    public record HitRect(int x, int y, int w, int h, String id) {
        public boolean contains(double mx, double my) {
            // Bounds are half-open, so adjacent rects never both match a point on their shared
            // edge.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }
}
