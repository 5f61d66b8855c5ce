/*
 * Builds a settings screen whose widgets write directly to the shared CoreConfig: chat toggles in
 * a left column, integer sliders in a right column, then full-width hub rows, a row of accent
 * color swatches, and buttons to open the chat move screen or finish. Each toggle press, slider
 * value change and swatch press applies its value, clamps and saves at once, so changes persist
 * without pressing Done. Closing clamps and saves once more, pushes the history size to the chat
 * store's capacity and returns to the parent screen. The accent label position is computed during
 * setup and the label is drawn during render.
 */
package com.torrovel.core.chat.ui;

import com.torrovel.core.chat.ChatModule;
import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.hub.HubConfig;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

@Environment(EnvType.CLIENT)
public final class ChatSettingsScreen extends class_437 {

    // Preset accent colors shown as swatches in the config screen.
    private static final int[] ACCENT_PRESETS = {
            0xFFFFAA00, // Orange
            0xFFFF5555, // Red
            0xFF55AAFF, // Blue
            0xFF55FF55, // Green
            0xFFAA55FF, // Purple
            0xFFFF55AA, // Pink
            0xFF55FFFF, // Cyan
            0xFFFFFF55  // Yellow
    };
    /**
     * Parallel to ACCENT_PRESETS: entry i names color i and supplies that swatch's label and
     * tooltip.
     */
    private static final String[] ACCENT_PRESET_NAMES = {
            "Orange", "Red", "Blue", "Green", "Purple", "Pink", "Cyan", "Yellow"
    };

    private final class_437 parent;

    public ChatSettingsScreen(class_437 parent) {
        super(class_2561.method_43471("torrovel-core.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        CoreConfig cfg = CoreConfig.get();
        int colW = 220;
        // Two 220-wide columns with a 20 gap are centered: on an 854-wide screen x is 197 and x2
        // is 437.
        int x = (field_22789 - colW * 2 - 20) / 2;
        int x2 = x + colW + 20;
        int y0 = 50;
        int rowH = 22;

        int y = y0;
        addToggle(x, y + 0 * rowH, colW, "torrovel-core.chat.settings.timestamps", cfg.showTimestamps, v -> cfg.showTimestamps = v);
        addToggle(x, y + 1 * rowH, colW, "torrovel-core.chat.settings.player_heads", cfg.showPlayerHeads, v -> cfg.showPlayerHeads = v);
        addToggle(x, y + 2 * rowH, colW, "torrovel-core.chat.settings.mention_highlight", cfg.mentionHighlight, v -> cfg.mentionHighlight = v);
        addToggle(x, y + 3 * rowH, colW, "torrovel-core.chat.settings.mention_sound", cfg.mentionSound, v -> cfg.mentionSound = v);
        addToggle(x, y + 4 * rowH, colW, "torrovel-core.chat.settings.autocomplete", cfg.autocomplete, v -> cfg.autocomplete = v);
        addToggle(x, y + 5 * rowH, colW, "torrovel-core.chat.settings.click_to_whisper", cfg.clickToWhisper, v -> cfg.clickToWhisper = v);

        addSlider(x2, y + 0 * rowH, colW, "torrovel-core.chat.settings.history_size", cfg.historySize, 100, 20000, v -> cfg.historySize = v);
        addSlider(x2, y + 1 * rowH, colW, "torrovel-core.chat.settings.bg_opacity", cfg.backgroundOpacityPercent, 0, 100, v -> cfg.backgroundOpacityPercent = v);
        addSlider(x2, y + 2 * rowH, colW, "torrovel-core.chat.settings.chat_width", cfg.chatWidth, 200, 600, v -> cfg.chatWidth = v);
        addSlider(x2, y + 3 * rowH, colW, "torrovel-core.chat.settings.chat_height", cfg.visibleLines, 6, 40, v -> cfg.visibleLines = v);
        addSlider(x2, y + 4 * rowH, colW, "torrovel-core.chat.settings.fadeout", cfg.unfocusedFadeoutTicks, 40, 6000, v -> cfg.unfocusedFadeoutTicks = v);

        // Trainer hub inventory toggle; also updates HubConfig.
        int interfaceY = y + 7 * rowH + 4;
        // The left column uses rows 0 to 5 and the right rows 0 to 4, leaving row 6 as a gap; with
        // y0 50 and rowH 22 this full-width row sits at 208.
        addToggle(x, interfaceY, colW * 2 + 20, "torrovel-core.settings.use_trainer_hub",
                cfg.useTrainerHubInventory, v -> {
                    cfg.useTrainerHubInventory = v;
                    HubConfig.setEnabled(v);
                });

        // Hub Accent color swatches — one button per preset.
        int colorY = interfaceY + rowH;
        int labelColW = 80;
        int swatchH = 18;
        int swatchGap = 4;
        // The swatches share the full width minus the label column and a 4-pixel gap: 460 - 80 - 4
        // = 376.
        int swatchAreaW = colW * 2 + 20 - labelColW - 4;
        // With 8 presets and 4-pixel gaps each swatch is (376 - 28) / 8 = 43 after integer
        // division, leaving 4 pixels spare at the right.
        int swatchW = (swatchAreaW - (ACCENT_PRESETS.length - 1) * swatchGap) / ACCENT_PRESETS.length;
        int swatchStartX = x + labelColW + 4;

        // Label is drawn in render() instead of here — store position.
        this.accentLabelX = x;
        // The 5-pixel offset places the label text within the 18-pixel swatch height.
        this.accentLabelY = colorY + 5;

        for (int i = 0; i < ACCENT_PRESETS.length; i++) {
            // Per-iteration final copies let each lambda capture its own color and name.
            final int color = ACCENT_PRESETS[i];
            final String name = ACCENT_PRESET_NAMES[i];
            final int sx = swatchStartX + i * (swatchW + swatchGap);
            method_37063(new ColorSwatch(sx, colorY, swatchW, swatchH, color, name,
                    () -> cfg.hubAccentColor == color,
                    () -> {
                        // The active border is recomputed from cfg on every frame, so the
                        // highlight moves to this swatch once the assignment runs.
                        cfg.hubAccentColor = color;
                        cfg.clamp();
                        cfg.save();
                    }));
        }

        int hubRowY = colorY + rowH;
        int fullW = colW * 2 + 20;
        addToggle(x, hubRowY, fullW,
                "torrovel-core.settings.hub_backpack_on_top",
                cfg.hubBackpackOnTop,
                v -> cfg.hubBackpackOnTop = v);
        addSlider(x, hubRowY + rowH, fullW,
                "torrovel-core.settings.hub_darkness",
                cfg.hubDarkness, 0, 100,
                v -> cfg.hubDarkness = v);
        addToggle(x, hubRowY + 2 * rowH, fullW,
                "torrovel-core.settings.hub_shift_click_to_backpack",
                cfg.hubShiftClickToBackpack,
                v -> cfg.hubShiftClickToBackpack = v);

        method_37063(class_4185.method_46430(class_2561.method_43470("Move Chat..."), b -> {
                    // Opens the move screen with this screen as its parent, so closing it comes
                    // back here.
                    if (field_22787 != null) field_22787.method_1507(new ChatMoveScreen(this));
                })
                .method_46434(field_22789 / 2 - 80, field_22790 - 54, 160, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(field_22789 / 2 - 75, field_22790 - 30, 150, 20)
                .method_46431());
    }

    private void addToggle(int x, int y, int w, String key, boolean val, Consumer<Boolean> setter) {
        // A one-element array holds the current value because the lambda cannot reassign a
        // captured local; it starts from the value read when the screen was built.
        boolean[] state = { val };
        class_4185 btn = class_4185.method_46430(label(key, state[0]), b -> {
            state[0] = !state[0];
            setter.accept(state[0]);
            // Relabels the button with the flipped value.
            b.method_25355(label(key, state[0]));
            // Clamp then save after every toggle, the same sequence the sliders and swatches
            // follow.
            CoreConfig.get().clamp();
            CoreConfig.get().save();
        }).method_46434(x, y, w, 18).method_46431();
        method_37063(btn);
    }

    private class_2561 label(String key, boolean val) {
        // Translated key text followed by ": ON" or ": OFF".
        return class_2561.method_43471(key).method_27661()
                .method_10852(class_2561.method_43470(": "))
                .method_10852(class_2561.method_43470(val ? "ON" : "OFF"));
    }

    private void addSlider(int x, int y, int w, String key, int initial, int min, int max, IntConsumer setter) {
        method_37063(new IntSlider(x, y, w, 18, key, initial, min, max, setter));
    }

    // ── Accent label position ──
    private int accentLabelX, accentLabelY;

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The superclass draws the background, then widgets; the text labels go on top.
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, this.field_22785, field_22789 / 2, 20, 0xFFFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43470("Torrovel Core • F9 Settings"), field_22789 / 2, 32, 0xFFA0A0A0);
        ctx.method_27535(field_22793, class_2561.method_43470("Hub Accent:"), accentLabelX, accentLabelY, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        CoreConfig.get().clamp();
        CoreConfig.get().save();
        // Within this screen the store's capacity is only updated here, so a history size saved by
        // the slider takes effect on the store when the screen closes.
        ChatModule.get().store().setCapacity(CoreConfig.get().historySize);
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    // ── inner helpers ──

    @Environment(EnvType.CLIENT)
    private static final class IntSlider extends class_357 {
        private final String key;
        private final int min, max;
        private final IntConsumer setter;

        IntSlider(int x, int y, int w, int h, String key, int initial, int min, int max, IntConsumer setter) {
            // The starting position is the value's fraction of its range: history size 1000 in
            // 100..20000 gives 900 / 19900, about 0.045.
            super(x, y, w, h, class_2561.method_43470(""), (double) (initial - min) / (max - min));
            this.key = key;
            this.min = min;
            this.max = max;
            this.setter = setter;
            // Sets the label at once so the value shows before the slider is first moved.
            method_25346();
        }

        @Override
        protected void method_25346() {
            // Maps the fraction back to an integer by rounding, so an untouched slider shows its
            // initial value again, e.g. 1000.
            int v = (int) Math.round(min + field_22753 * (max - min));
            // The key is used as a translatable format with the value as its argument.
            method_25355(class_2561.method_43469(key, v));
        }

        @Override
        protected void method_25344() {
            // Same rounding as the label, so the value saved matches the value shown.
            int v = (int) Math.round(min + field_22753 * (max - min));
            setter.accept(v);
            CoreConfig.get().clamp();
            CoreConfig.get().save();
        }
    }

    /**
     * A small clickable color-swatch button with a tooltip showing its name.
     */
    @Environment(EnvType.CLIENT)
    private static final class ColorSwatch extends class_4185 {
        private final int color;
        private final BooleanSupplier isActive;

        ColorSwatch(int x, int y, int w, int h, int color, String name,
                    BooleanSupplier isActive, Runnable onClick) {
            // The button text is the preset name, and pressing runs the supplied click action.
            super(x, y, w, h, class_2561.method_43470(name), b -> onClick.run(), field_40754);
            this.color = color;
            this.isActive = isActive;
            // The tooltip shows the preset name.
            this.method_47400(class_7919.method_47407(class_2561.method_43470(name)));
        }

        @Override
        protected void method_48579(class_332 ctx, int mouseX, int mouseY, float a) {
            // Fill with the color.
            int x = this.method_46426(), y = this.method_46427(), w = this.method_25368(), h = this.method_25364();
            ctx.method_25294(x, y, x + w, y + h, this.color);
            // Border — white if active, gray if hovered, black if idle.
            boolean active = isActive.getAsBoolean();
            int border = active ? 0xFFFFFFFF : (this.method_49606() ? 0xFFAAAAAA : 0xFF000000);
            // The outline call is given width and height, unlike the fill, which takes corner
            // coordinates.
            ctx.method_49601(x, y, w, h, border);
            if (active) {
                // A second inset outline makes the active border two pixels thick.
                ctx.method_49601(x + 1, y + 1, w - 2, h - 2, 0xFFFFFFFF);
            }
        }
    }
}
