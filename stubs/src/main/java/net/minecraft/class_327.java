// Stand-in for Minecraft's text renderer (intermediary class_327): widths, wrapping and trimming by the plain
// width rule of its text handler (class_5225: a fixed advance per character). Nothing is drawn.
package net.minecraft;

import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    public final int field_2000 = 9;

    private final class_5225 handler = new class_5225();

    // The client's text renderer, or a new one when there is no client yet.
    static class_327 of(class_310 client) {
        return client != null && client.field_1772 != null ? client.field_1772 : new class_327();
    }

    public int method_1727(String text) {
        return handler.width(text);
    }

    public int method_27525(class_2561 text) {
        return handler.width(text);
    }

    public int method_30880(class_5481 text) {
        return handler.width(text);
    }

    public String method_27523(String text, int maxWidth) {
        return handler.trimToWidth(text, maxWidth);
    }

    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        return handler.wrap(text, maxWidth);
    }

    public class_5225 method_27527() {
        return handler;
    }

    // Draws nothing; returns the x just past the string, as a draw call does.
    public int method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return (int) x + method_1727(text);
    }

    public void method_37296(class_5481 text, float x, float y, int color, int outlineColor, Matrix4f matrix,
                             class_4597 vertexConsumers, int light) {
    }

    public enum class_6415 {
        field_33993,
        field_33994
    }
}
