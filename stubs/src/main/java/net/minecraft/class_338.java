// Stand-in for Minecraft's chat HUD (intermediary class_338): keeps added messages and their wrapped lines,
// newest first, stamped with the in-game HUD's tick, with a scroll offset; draws the visible lines, fading by age.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private static final int MAX_MESSAGES = 100;
    private static final int WIDTH = 320;
    private static final int FADE_TICKS = 200;

    private final class_310 client;
    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();
    private int field_2066;

    public class_338(class_310 client) {
        this.client = client;
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        int currentTick = client.inGameHud().ticks();
        field_2061.add(0, new class_303(currentTick, message, signature, indicator));
        while (field_2061.size() > MAX_MESSAGES) field_2061.remove(field_2061.size() - 1);
        List<class_5481> lines = class_327.of(client).method_1728(message, WIDTH);
        for (int i = 0; i < lines.size(); i++) {
            field_2064.add(0, new class_303.class_7590(currentTick, lines.get(i), indicator, i == lines.size() - 1));
        }
        while (field_2064.size() > MAX_MESSAGES) field_2064.remove(field_2064.size() - 1);
    }

    // Draws the visible lines bottom-up above the hotbar: 10 of them, 20 while focused (every line then fully
    // opaque); unfocused lines fade by their age in ticks.
    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        int lineHeight = method_44752();
        int y = context.method_51443() - 40;
        int max = focused ? 20 : 10;
        for (int i = field_2066; i < field_2064.size() && i < field_2066 + max; i++) {
            class_303.class_7590 line = field_2064.get(i);
            double opacity = focused ? 1.0 : method_19348(currentTick - line.addedTime());
            int alpha = (int) (255 * opacity);
            if (alpha <= 3) continue;
            context.method_25294(0, y - lineHeight, WIDTH + 4, y, (alpha / 2) << 24);
            context.method_35720(class_327.of(client), line.content(), 2, y - lineHeight + 1, (alpha << 24) | 0xFFFFFF);
            y -= lineHeight;
        }
    }

    public class_2583 method_1816(double x, double y) {
        return null;
    }

    public boolean method_27146(double mouseX, double mouseY) {
        return false;
    }

    public class_7591 method_44723(double mouseX, double mouseY) {
        return null;
    }

    public void method_1802(int amount) {
        field_2066 = Math.max(0, Math.min(field_2066 + amount, field_2064.size() - 1));
    }

    public void method_1820() {
        field_2066 = 0;
    }

    // Opacity of a line by age in ticks: full, then fading out over the last tenth of its time.
    private static double method_19348(int age) {
        double left = (FADE_TICKS - age) / (FADE_TICKS / 10.0);
        return Math.max(0.0, Math.min(1.0, left));
    }

    private int method_44752() {
        return 9;
    }
}
