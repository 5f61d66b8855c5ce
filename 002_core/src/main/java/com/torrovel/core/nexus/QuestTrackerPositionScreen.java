/*
 * Shows an editor where the player drags a preview of the quest tracker box and sets its scale
 * with a slider, then saves both to QuestTrackerConfig. Setup builds preview lines from the
 * tracked quests in QuestTrackerHud's cached data, measures an unscaled box from them, and places
 * it from the saved fractional position. Drawing, hit-testing and clamping all use the base size
 * times currentScale, so the outline, drag area and saved fraction agree. Position is stored as a
 * 0..1 fraction of the free screen space, not in pixels, and is written only by the Save button;
 * leaving with ESC discards changes.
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

// ---------------------------------------------------------------------------
// Preview position/scale editor screen
// ---------------------------------------------------------------------------

@Environment(EnvType.CLIENT)
public class QuestTrackerPositionScreen extends class_437 {

    /**
     * Layout units shared by the measuring loop in setup and the drawing loop in render; both
     * loops must add them the same way or the text will not fit the box.
     */
    private static final int PADDING = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int QUEST_GAP = 4;
    private static final int MAX_QUESTS = 5;

    /**
     * Screen shown again when this one closes, whether after Save or ESC.
     */
    private final class_437 parent;

    /**
     * Top-left corner of the scaled box in screen pixels, kept within 0..(screen size minus scaled
     * size).
     */
    private int boxX, boxY;
    private int baseBoxWidth, baseBoxHeight;
    private float currentScale;
    private boolean dragging = false;
    /**
     * Cursor offset from the box corner at the moment of the press, so the box does not jump to
     * put its corner under the cursor.
     */
    private int dragOffsetX, dragOffsetY;

    /**
     * Each pair is a title line and an info line; a null info line takes no height and is not
     * drawn.
     */
    private final List<String[]> previewEntries = new ArrayList<>();

    public QuestTrackerPositionScreen(class_437 parent) {
        super(class_2561.method_43470("Move Tracker"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Scale and position are re-read from config here, so any unsaved change is replaced by
        // the saved values.
        currentScale = QuestTrackerConfig.get().hudScale;

        previewEntries.clear();
        QuestDataClasses.QuestLogData data = QuestTrackerHud.getCachedData();
        QuestTrackerConfig config = QuestTrackerConfig.get();
        if (data != null && data.activeEntries != null && !data.activeEntries.isEmpty()) {
            List<QuestDataClasses.QuestLogData.QuestEntry> entries = data.activeEntries;
            // Only tracked chains are previewed, and at most MAX_QUESTS of them, in the cached
            // order.
            entries = entries.stream().filter(e -> config.isTracked(e.chainId)).toList();
            int count = Math.min(entries.size(), MAX_QUESTS);
            for (int i = 0; i < count; i++) {
                QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);
                String name = "\u00a76" + (entry.chainName != null ? entry.chainName : entry.chainId);
                String info = QuestTrackerHud.getInfoLine(entry);
                previewEntries.add(new String[]{name, info});
            }
        }
        // With no tracked quest, a sample entry still gives the box a real size to drag.
        if (previewEntries.isEmpty()) {
            previewEntries.add(new String[]{"\u00a76Sample Quest", "\u00a77\u25CB Objective \u00a7e0/5"});
        }

        int maxWidth = 0;
        // Two entries, each with an info line, give 12 + 10 + 10 + 4 + 10 + 10 = 56 pixels; the
        // gap is added only between entries.
        int totalHeight = PADDING * 2;
        for (int i = 0; i < previewEntries.size(); i++) {
            String[] pair = previewEntries.get(i);
            maxWidth = Math.max(maxWidth, field_22793.method_1727(pair[0]) + 4);
            totalHeight += LINE_HEIGHT;
            if (pair[1] != null) {
                maxWidth = Math.max(maxWidth, field_22793.method_1727(pair[1]) + 4);
                totalHeight += LINE_HEIGHT;
            }
            if (i < previewEntries.size() - 1) totalHeight += QUEST_GAP;
        }
        baseBoxWidth = maxWidth + PADDING * 2;
        baseBoxHeight = totalHeight;

        int sw = getScaledWidth();
        int sh = getScaledHeight();
        int maxX = Math.max(0, field_22789 - sw);
        int maxY = Math.max(0, field_22790 - sh);
        // The saved fraction is applied to the free space. For example, a 400-wide screen and a
        // 100-wide scaled box give maxX 300, and hudX 0.5 gives boxX 150.
        boxX = Math.round(maxX * config.hudX);
        boxY = Math.round(maxY * config.hudY);

        // Scale slider
        double sliderValue = class_3532.method_15350((currentScale - 0.5) / 1.5, 0.0, 1.0);
        method_37063(new ScaleSlider(field_22789 / 2 - 75, field_22790 - 55, 150, 20, sliderValue));

        method_37063(class_4185.method_46430(class_2561.method_43470("\u00a7aSave"), btn -> {
            // Save stores the config before closing, which returns to the parent screen.
            savePosition();
            method_25419();
        }).method_46434(field_22789 / 2 - 50, field_22790 - 30, 100, 20).method_46431());
    }

    // --- Scaled dimension helpers ---

    private int getScaledWidth() { return Math.round(baseBoxWidth * currentScale); }
    private int getScaledHeight() { return Math.round(baseBoxHeight * currentScale); }

    // --- Scale logic ---

    /** Save current relative position and scale to config. */
    private void savePosition() {
        QuestTrackerConfig config = QuestTrackerConfig.get();
        int sw = getScaledWidth();
        int sh = getScaledHeight();
        // The floor of 1 avoids division by zero when the box is as wide or tall as the screen;
        // then the box sits at 0 and the fraction is 0.
        int maxX = Math.max(1, field_22789 - sw);
        int maxY = Math.max(1, field_22790 - sh);
        config.hudX = class_3532.method_15363((float) boxX / maxX, 0f, 1f);
        config.hudY = class_3532.method_15363((float) boxY / maxY, 0f, 1f);
        config.hudScale = currentScale;
        QuestTrackerConfig.save();
    }

    /** Recenter the HUD when scale changes via the slider. */
    private void onScaleChanged(float newScale) {
        int oldSw = getScaledWidth();
        int oldSh = getScaledHeight();
        // Scaled sizes are taken before and after the change so the box grows or shrinks about its
        // centre. For example, a box at x 100 that is 100 wide has centre 150; at width 200 it
        // moves to x 50, clamped to stay on screen.
        currentScale = newScale;
        int newSw = getScaledWidth();
        int newSh = getScaledHeight();

        int centerX = boxX + oldSw / 2;
        int centerY = boxY + oldSh / 2;
        boxX = class_3532.method_15340(centerX - newSw / 2, 0, Math.max(0, field_22789 - newSw));
        boxY = class_3532.method_15340(centerY - newSh / 2, 0, Math.max(0, field_22790 - newSh));
    }

    @Environment(EnvType.CLIENT)
    private class ScaleSlider extends class_357 {
        public ScaleSlider(int x, int y, int w, int h, double value) {
            super(x, y, w, h, class_2561.method_43473(), value);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Slider value 0..1 maps linearly to scale 0.5..2.0, and the label shows one decimal
            // place, such as "Scale: 1.3x".
            float scale = 0.5f + (float) field_22753 * 1.5f;
            method_25355(class_2561.method_43470("Scale: " + String.format("%.1fx", scale)));
        }

        @Override
        protected void method_25344() {
            // Applying the value on each change resizes the box live.
            float scale = 0.5f + (float) field_22753 * 1.5f;
            onScaleChanged(scale);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // A translucent dark fill replaces the default background, so the game stays visible
        // behind the editor.
        context.method_25294(0, 0, field_22789, field_22790, 0x40000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_25300(field_22793, "\u00a7eDrag the box to reposition the Quest Tracker", field_22789 / 2, PADDING, 0xFFFF55);
        context.method_25300(field_22793, "\u00a77Press ESC to cancel", field_22789 / 2, PADDING * 3, 0xAAAAAA);

        // Outline (drawn at scaled size for accurate drag box)
        int sw = getScaledWidth();
        int sh = getScaledHeight();
        // The outline turns yellow while a drag is in progress.
        int borderColor = dragging ? 0xFFFFFF55 : 0xFFAAAAAA;
        // Four 1-pixel strips are drawn just outside the scaled box in screen space, so the
        // outline matches the area that accepts clicks.
        context.method_25294(boxX - 1, boxY - 1, boxX + sw + 1, boxY, borderColor);
        context.method_25294(boxX - 1, boxY + sh, boxX + sw + 1, boxY + sh + 1, borderColor);
        context.method_25294(boxX - 1, boxY, boxX, boxY + sh, borderColor);
        context.method_25294(boxX + sw, boxY, boxX + sw + 1, boxY + sh, borderColor);

        // Draw scaled interior
        context.method_51448().method_22903();
        context.method_51448().method_46416(boxX, boxY, 0.0F);
        context.method_51448().method_22905(currentScale, currentScale, 1.0f);

        // Background at base (unscaled) size — content will scale to fill it
        context.method_25294(0, 0, baseBoxWidth, baseBoxHeight, 0x80000000);

        // Text placement repeats the measuring loop in setup, so the lines end inside
        // baseBoxHeight.
        int textY = PADDING;
        for (int i = 0; i < previewEntries.size(); i++) {
            String[] pair = previewEntries.get(i);
            context.method_25303(field_22793, pair[0], PADDING, textY, 0xFFAA00);
            textY += LINE_HEIGHT;
            if (pair[1] != null) {
                context.method_25303(field_22793, pair[1], PADDING, textY, 0xAAAAAA);
                textY += LINE_HEIGHT;
            }
            if (i < previewEntries.size() - 1) textY += QUEST_GAP;
        }

        context.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets such as the slider and Save button get the click first, so a press on them never
        // starts a drag.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        int sw = getScaledWidth();
        int sh = getScaledHeight();
        // The hit area includes the 1-pixel outline; only the left button starts a drag.
        if (button == 0 && mouseX >= boxX - 1 && mouseX <= boxX + sw + 1
                && mouseY >= boxY - 1 && mouseY <= boxY + sh + 1) {
            dragging = true;
            dragOffsetX = (int) mouseX - boxX;
            dragOffsetY = (int) mouseY - boxY;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging) {
            int sw = getScaledWidth();
            int sh = getScaledHeight();
            // The new corner is clamped so the scaled box always stays fully on screen.
            boxX = class_3532.method_15340((int) mouseX - dragOffsetX, 0, Math.max(0, field_22789 - sw));
            boxY = class_3532.method_15340((int) mouseY - dragOffsetY, 0, Math.max(0, field_22790 - sh));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing the left button ends the drag; other buttons leave it running.
        if (button == 0) dragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Closing shows the parent screen without saving, which is how ESC cancels.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return false; }
}
