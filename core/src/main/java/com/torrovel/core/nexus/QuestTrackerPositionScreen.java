/*
 * Lets the player move and resize the quest tracker HUD by dragging a live preview and moving
 * sliders, then writes the result back to QuestTrackerConfig. Setup copies the config into working
 * fields, builds up to five preview entries from tracked quests, sizes the box and places it from
 * the stored fractional position. Sliders and the mouse handlers change only the working fields
 * and boxX/boxY. Config is written only by savePosition, which the save button calls before
 * returning to the parent screen.
 */
package com.torrovel.core.nexus;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Edit-mode screen for dragging and scaling the quest tracker HUD.
 * A semi-transparent preview of the tracker can be dragged around;
 * controls at the bottom adjust scale, width, opacity and scrolling,
 * and a save button commits the result.
 */
@Environment(EnvType.CLIENT)
public class QuestTrackerPositionScreen extends class_437 {

    /**
     * Screen shown again by method_25419, whichever way this one closes.
     */
    private final class_437 parent;

    /** Current preview box position */
    private int boxX, boxY;
    /** Base (unscaled) preview dimensions in screen-space pixels */
    private int baseBoxWidth, baseBoxHeight;
    /** Live values while editing — committed to {@link QuestTrackerConfig} on save */
    private float currentScale;
    /**
     * Content width in unscaled pixels. The slider keeps it in 120..400, and it feeds baseBoxWidth
     * through recomputeBoxDimensions.
     */
    private int currentWidth;
    /**
     * Alpha multiplier in 0.2..1.0, applied to each preview colour through withOpacity.
     */
    private float currentOpacity;
    /** Live scroll (marquee) toggle during editing */
    private boolean currentMarqueeEnabled;
    private net.minecraft.class_4185 marqueeToggle;
    /**
     * True from a left press on the preview until the next left release. It also switches the
     * border colour.
     */
    private boolean dragging = false;
    /**
     * Cursor offset from the box's top-left corner at press time, so the corner doesn't jump to
     * the cursor while dragging.
     */
    private int dragOffsetX, dragOffsetY;

    /** Layout constants */
    private static final int PADDING = 6;
    /**
     * An entry takes one or two of these, depending on whether its info string is null.
     */
    private static final int LINE_HEIGHT = 10;
    private static final int QUEST_GAP = 4;
    /**
     * Tracked quests beyond the first five are left out of the preview.
     */
    private static final int MAX_QUESTS = 5;

    /** Sample data displayed in the preview (replaced with real quests on init) */
    private final List<String[]> previewEntries = new ArrayList<>();

    private static final int ACCENT_STRIPE_WIDTH = 2;
    private static final int STRIPE_TEXT_GAP = 3;

    /**
     * Only keeps the return screen. All other state is filled in by method_25426.
     */
    public QuestTrackerPositionScreen(class_437 parent) {
        super(class_2561.method_43470("Edit Tracker"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Each call re-reads the saved config, discarding any edits that were not saved.
        currentScale = QuestTrackerConfig.get().hudScale;
        currentWidth = QuestTrackerConfig.get().hudWidth;
        currentOpacity = QuestTrackerConfig.get().hudOpacity;
        currentMarqueeEnabled = QuestTrackerConfig.get().marqueeEnabled;

        // Build preview from active (pinned) quests only
        previewEntries.clear();
        // Null data or an empty list falls through to the sample entry below.
        QuestDataClasses.QuestLogData data = QuestTrackerHud.getCachedData();
        QuestTrackerConfig config = QuestTrackerConfig.get();
        if (data != null && data.activeEntries != null && !data.activeEntries.isEmpty()) {
            List<QuestDataClasses.QuestLogData.QuestEntry> entries = data.activeEntries;
            // Apply pin filter so the preview matches what the in-world tracker shows
            entries = entries.stream()
                    .filter(e -> config.isTracked(e.chainId))
                    .toList();
            // Takes the first MAX_QUESTS in list order. The pin filter may leave nothing.
            int count = Math.min(entries.size(), MAX_QUESTS);
            for (int i = 0; i < count; i++) {
                QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);
                // Falls back to the chain id when there is no display name. §6 is a Minecraft
                // colour code.
                String name = "§6" + (entry.chainName != null ? entry.chainName : entry.chainId);
                String info = QuestTrackerHud.getInfoLine(entry);
                previewEntries.add(new String[]{name, info});
            }
        }
        // The placeholder means previewEntries is never empty past this point, so there is always
        // a box to drag.
        if (previewEntries.isEmpty()) {
            previewEntries.add(new String[]{"§6Sample Quest", "§7\u25cb Objective §e0/5"});
        }

        // Must run before placement, because the scaled size decides how far the box can travel.
        recomputeBoxDimensions();

        // Place the preview using the stored normalized position
        int sw = getScaledWidth(), sh = getScaledHeight();
        // hudX/hudY are fractions of the free space, not pixels. Example: a 400-wide screen and a
        // 200-wide box give maxX 200, so hudX 0.25 places the box at x 50. Math.max pins a box
        // wider than the screen to 0.
        int maxX = Math.max(0, field_22789 - sw);
        int maxY = Math.max(0, field_22790 - sh);
        boxX = Math.round(maxX * config.hudX);
        boxY = Math.round(maxY * config.hudY);

        // --- Bottom controls: sliders, scroll toggle and save button ---

        double scaleValue = class_3532.method_15350((currentScale - 0.5) / 1.5, 0.0, 1.0);
        // Row 1: Scale + Width (side by side)
        method_37063(new ScaleSlider(
                field_22789 / 2 - 155, field_22790 - 80, 150, 20,
                scaleValue
        ));

        // Each slider value inverts its mapping: scale 0.5..2.0, width 120..400 and opacity
        // 0.2..1.0 each map onto 0..1. Example: width 260 gives (260-120)/280 = 0.5. Out-of-range
        // config values clamp to the ends.
        double widthValue = class_3532.method_15350((currentWidth - 120) / 280.0, 0.0, 1.0);
        method_37063(new WidthSlider(
                field_22789 / 2 + 5, field_22790 - 80, 150, 20,
                widthValue
        ));

        // Row 2: Opacity + scroll toggle (side by side)
        double opacityValue = class_3532.method_15350((currentOpacity - 0.2) / 0.8, 0.0, 1.0);
        method_37063(new OpacitySlider(
                field_22789 / 2 - 155, field_22790 - 55, 150, 20,
                opacityValue
        ));

        // The callback flips only the working flag and relabels the button. Config sees the change
        // only on save.
        marqueeToggle = net.minecraft.class_4185.method_46430(
                class_2561.method_43470(currentMarqueeEnabled ? "§aScroll: ON" : "§cScroll: OFF"),
                b -> {
                    currentMarqueeEnabled = !currentMarqueeEnabled;
                    b.method_25355(class_2561.method_43470(currentMarqueeEnabled ? "§aScroll: ON" : "§cScroll: OFF"));
                }
        ).method_46434(field_22789 / 2 + 5, field_22790 - 55, 150, 20)
         .method_46436(class_7919.method_47407(class_2561.method_43470(
                 "Toggle horizontal scrolling for long quest names/info lines. "
                 + "When off, text is truncated with \"...\" instead."
         )))
         .method_46431();
        method_37063(marqueeToggle);

        // Row 3: Save
        method_37063(class_4185.method_46430(
                class_2561.method_43470("§aSave"),
                b -> { savePosition(); method_25419(); }
            ).method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20).method_46431()
        );
    }

    /**
     * Derives the unscaled size. Width is the 29-pixel text offset plus content width plus right
     * padding. Height is top and bottom padding, plus a line per entry, a second line when its
     * info is non-null, and a gap between entries. Example: two entries with info lines give 12 +
     * 40 + 4 = 56. Rerun after width or entries change; scale doesn't affect it.
     */
    private void recomputeBoxDimensions() {
        // Must match textOffset in method_25394, or the text won't line up with the computed box.
        int textOffset = 29;
        baseBoxWidth = textOffset + currentWidth + PADDING;
        int totalHeight = PADDING + PADDING;
        for (int i = 0; i < previewEntries.size(); i++) {
            String[] pair = previewEntries.get(i);
            totalHeight += LINE_HEIGHT;
            if (pair[1] != null) totalHeight += LINE_HEIGHT;
            if (i < previewEntries.size() - 1) totalHeight += QUEST_GAP;
        }
        baseBoxHeight = totalHeight;
    }

    /**
     * Screen-space size used for the outer border, hit testing and clamping. The content itself is
     * scaled by the matrix instead.
     */
    private int getScaledWidth() {
        return Math.round(baseBoxWidth * currentScale);
    }

    private int getScaledHeight() {
        return Math.round(baseBoxHeight * currentScale);
    }

    /**
     * Inverts the placement done in method_25426. Math.max(1, ...) avoids dividing by zero when
     * the box fills the screen. Width and opacity are clamped again, but scale is stored without a
     * clamp.
     */
    private void savePosition() {
        QuestTrackerConfig config = QuestTrackerConfig.get();
        int sw = getScaledWidth();
        int sh = getScaledHeight();
        int maxX = Math.max(1, field_22789 - sw);
        int maxY = Math.max(1, field_22790 - sh);
        config.hudX = class_3532.method_15363((float) boxX / maxX, 0f, 1f);
        config.hudY = class_3532.method_15363((float) boxY / maxY, 0f, 1f);
        config.hudScale = currentScale;
        config.hudWidth = class_3532.method_15340(currentWidth, 120, 400);
        config.hudOpacity = class_3532.method_15363(currentOpacity, 0.2f, 1.0f);
        config.marqueeEnabled = currentMarqueeEnabled;
        // Runs only after every field has been set.
        QuestTrackerConfig.save();
    }

    // ── Custom sliders ──────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private class ScaleSlider extends class_357 {
        /**
         * The super call passes empty text, so method_25346 fills the label at once.
         */
        public ScaleSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, class_2561.method_43473(), value);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Maps 0..1 onto 0.5..2.0. For example, 0.5 gives 1.25x.
            float scale = 0.5f + (float) this.field_22753 * 1.5f;
            this.method_25355(class_2561.method_43470("Scale: " + String.format("%.1fx", scale)));
        }

        @Override
        protected void method_25344() {
            float scale = 0.5f + (float) this.field_22753 * 1.5f;
            // Goes through onScaleChanged instead of setting the field, so the preview keeps its
            // centre.
            onScaleChanged(scale);
        }
    }

    @Environment(EnvType.CLIENT)
    private class WidthSlider extends class_357 {
        public WidthSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, class_2561.method_43473(), value);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Rounded to whole pixels: 0.5 gives 120 + 140 = 260.
            int w = 120 + (int) Math.round(this.field_22753 * 280.0);
            this.method_25355(class_2561.method_43470("Width: " + w + " px"));
        }

        @Override
        protected void method_25344() {
            int w = 120 + (int) Math.round(this.field_22753 * 280.0);
            onWidthChanged(w);
        }
    }

    @Environment(EnvType.CLIENT)
    private class OpacitySlider extends class_357 {
        public OpacitySlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, class_2561.method_43473(), value);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // For example, 0.5 gives 0.6, shown as 60%.
            float op = 0.2f + (float) this.field_22753 * 0.8f;
            this.method_25355(class_2561.method_43470("Opacity: " + Math.round(op * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // Set directly, since opacity doesn't change the box size and needs no re-anchoring.
            currentOpacity = class_3532.method_15363(0.2f + (float) this.field_22753 * 0.8f, 0.2f, 1.0f);
        }
    }

    /**
     * Keeps the box centred on its old centre and clamps it on screen. The old size must be read
     * before recomputing. Example: a 200-wide box at x 100 has centre 200; widening to 260 moves
     * it to x 70.
     */
    private void onWidthChanged(int newWidth) {
        int oldSw = getScaledWidth(), oldSh = getScaledHeight();
        currentWidth = newWidth;
        recomputeBoxDimensions();
        int newSw = getScaledWidth(), newSh = getScaledHeight();
        // Keep center anchored
        int centerX = boxX + oldSw / 2;
        int centerY = boxY + oldSh / 2;
        boxX = class_3532.method_15340(centerX - newSw / 2, 0, Math.max(0, field_22789 - newSw));
        boxY = class_3532.method_15340(centerY - newSh / 2, 0, Math.max(0, field_22790 - newSh));
    }

    /**
     * Same re-anchoring as onWidthChanged. Only the scale factor changes here, so the base size
     * needs no recomputing.
     */
    private void onScaleChanged(float newScale) {
        // Keep the center of the preview box anchored so it doesn't jump
        int oldSw = getScaledWidth(), oldSh = getScaledHeight();
        currentScale = newScale;
        int newSw = getScaledWidth(), newSh = getScaledHeight();
        int centerX = boxX + oldSw / 2;
        int centerY = boxY + oldSh / 2;
        boxX = class_3532.method_15340(centerX - newSw / 2, 0, Math.max(0, field_22789 - newSw));
        boxY = class_3532.method_15340(centerY - newSh / 2, 0, Math.max(0, field_22790 - newSh));
    }

    // ── Rendering ───────────────────────────────────────────────────

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Light overlay so the game world stays visible underneath
        ctx.method_25294(0, 0, field_22789, field_22790, 0x40000000);
    }

    /**
     * Widgets draw first, then the instructions and the unscaled outer border. The preview content
     * is drawn last, in base coordinates under a translate and scale.
     */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Instructions
        ctx.method_25300(field_22793,
                "§eDrag the tracker preview · adjust scale, width, opacity, scroll below",
                field_22789 / 2, 6, 0xFFFF55);
        ctx.method_25300(field_22793,
                "§7Press ESC to cancel",
                field_22789 / 2, 18, 0xAAAAAA);

        int sw = getScaledWidth(), sh = getScaledHeight();

        // Border around the preview
        int borderColor = dragging ? 0xFFFFFF55 : 0xFFAAAAAA;
        // The border sits one pixel outside the scaled box and is not scaled, so it stays one
        // pixel thick at any scale.
        ctx.method_25294(boxX - 1, boxY - 1, boxX + sw + 1, boxY, borderColor);          // top
        ctx.method_25294(boxX - 1, boxY + sh, boxX + sw + 1, boxY + sh + 1, borderColor); // bottom
        ctx.method_25294(boxX - 1, boxY, boxX, boxY + sh, borderColor);                   // left
        ctx.method_25294(boxX + sw, boxY, boxX + sw + 1, boxY + sh, borderColor);         // right

        // Render the preview box content — scaled using matrix transform
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(boxX, boxY, 0);
        ctx.method_51448().method_22905(currentScale, currentScale, 1f);

        int textOffset = 29;
        int contentWidth = currentWidth;
        int stripeX = PADDING;
        float opacity = currentOpacity;

        // Background
        ctx.method_25294(0, 0, baseBoxWidth, baseBoxHeight, withOpacity(0xC0000000, opacity));
        // Inner border
        int innerBorder = withOpacity(0x60FFFFFF, opacity);
        // Drawn in base coordinates, so this inner border grows with the scale.
        ctx.method_25294(0, 0, baseBoxWidth, 1, innerBorder);
        ctx.method_25294(0, baseBoxHeight - 1, baseBoxWidth, baseBoxHeight, innerBorder);
        ctx.method_25294(0, 0, 1, baseBoxHeight, innerBorder);
        ctx.method_25294(baseBoxWidth - 1, 0, baseBoxWidth, baseBoxHeight, innerBorder);

        int textY = PADDING;
        for (int i = 0; i < previewEntries.size(); i++) {
            String[] pair = previewEntries.get(i);
            // Uses the same one-or-two-line rule as recomputeBoxDimensions, so the stripe spans
            // exactly this entry's lines.
            int entryLines = pair[1] != null ? 2 : 1;
            int entryHeight = entryLines * LINE_HEIGHT;
            // Accent stripe
            ctx.method_25294(stripeX, textY - 1, stripeX + ACCENT_STRIPE_WIDTH,
                    textY - 1 + entryHeight, withOpacity(0xFFFFAA00, opacity));
            // Text starts at textOffset, right of the stripe, and is limited to contentWidth. The
            // last flag passes the scroll toggle through.
            MarqueeText.draw(ctx, field_22793, pair[0],
                    textOffset, textY, contentWidth, withOpacity(0xFFFFAA00, opacity), true, currentMarqueeEnabled);
            textY += LINE_HEIGHT;
            if (pair[1] != null) {
                MarqueeText.draw(ctx, field_22793, pair[1],
                        textOffset, textY, contentWidth, withOpacity(0xFFAAAAAA, opacity), true, currentMarqueeEnabled);
                textY += LINE_HEIGHT;
            }
            if (i < previewEntries.size() - 1) {
                // The divider sits two pixels below the entry, inside the QUEST_GAP that the
                // height calculation reserved.
                int dividerY = textY + 2;
                ctx.method_25294(PADDING, dividerY, baseBoxWidth - PADDING, dividerY + 1, withOpacity(0x30FFFFFF, opacity));
                textY += QUEST_GAP;
            }
        }

        // Pops the transform pushed before the translate and scale, so it doesn't leak into later
        // drawing.
        ctx.method_51448().method_22909();
    }

    /** Apply opacity multiplier to an ARGB colour */
    private static int withOpacity(int argb, float opacity) {
        // An alpha of zero counts as fully opaque, so 0x00RRGGBB colours still show. The alpha is
        // then scaled and clamped to 0..255. Example: 0xC0 (192) at opacity 0.5 gives 96, i.e.
        // 0x60.
        int a = (argb >>> 24) & 0xFF;
        if (a == 0) a = 0xFF;
        int newA = Math.round(a * opacity);
        if (newA < 0) newA = 0;
        if (newA > 255) newA = 255;
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    // ── Mouse handling ──────────────────────────────────────────────

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets take the click first, so pressing a control that overlaps the preview doesn't
        // start a drag.
        if (super.method_25402(mouseX, mouseY, button)) return true;

        int sw = getScaledWidth(), sh = getScaledHeight();
        // Only the left button starts a drag. The hit area includes the one-pixel border.
        if (button == 0
                && mouseX >= boxX - 1 && mouseX <= boxX + sw + 1
                && mouseY >= boxY - 1 && mouseY <= boxY + sh + 1) {
            dragging = true;
            dragOffsetX = (int) mouseX - boxX;
            dragOffsetY = (int) mouseY - boxY;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double deltaX, double deltaY) {
        if (dragging) {
            int sw = getScaledWidth(), sh = getScaledHeight();
            // Clamped so the whole scaled box stays on screen. A box larger than the screen is
            // pinned to 0.
            boxX = class_3532.method_15340((int) mouseX - dragOffsetX, 0, Math.max(0, field_22789 - sw));
            boxY = class_3532.method_15340((int) mouseY - dragOffsetY, 0, Math.max(0, field_22790 - sh));
            return true;
        }
        // When not dragging, the event passes on so sliders can still be dragged.
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Only a left release ends the drag, matching the button that starts it. Super still runs
        // so widgets see the release.
        if (button == 0) dragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Returns without saving; only the save button calls savePosition first. Nothing happens
        // when field_22787 is null.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
