// Stand-in for Minecraft's GUI draw context (intermediary class_332): only the members torrovel-core calls.
// Nothing is rasterised; every fill, text, texture, item and tooltip is recorded, in draw order, as a simple
// record readable through drawn(). Positions are screen positions after the matrix stack is applied; draws
// entirely outside the active scissor rectangle are clipped away (not recorded).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.joml.Vector3f;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers;
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.vertexConsumers = vertexConsumers;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public int method_51421() {
        return client == null || client.method_22683() == null ? 0 : client.method_22683().method_4486();
    }

    public int method_51443() {
        return client == null || client.method_22683() == null ? 0 : client.method_22683().method_4502();
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public class_4597.class_4598 method_51450() {
        return vertexConsumers;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] r = rect(x1, y1, x2, y2);
        int[] top = scissors.peekLast();
        if (top != null) {
            r = new int[] {Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])};
        }
        scissors.addLast(r);
    }

    public void method_44380() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.removeLast();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int[] r = rect(x1, y1, x2, y2);
        if (visible(r)) {
            drawn.add(new Fill(r[0], r[1], r[2], r[3], color));
        }
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        int[] r = rect(x1, y1, x2, y2);
        if (visible(r)) {
            drawn.add(new Gradient(r[0], r[1], r[2], r[3], colorStart, colorEnd));
        }
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - width(textRenderer, text) / 2, y, color);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, string(text), centerX, y, color);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51433(textRenderer, string(text), x, y, color, true);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return method_51433(textRenderer, string(text), x, y, color, true);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, string(text), x, y, color, shadow);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int w = width(textRenderer, text);
        int[] r = rect(x, y, x + w, y + 9);
        if (visible(r)) {
            drawn.add(new Text(text, r[0], r[1], color, shadow));
        }
        return x + w + (shadow ? 1 : 0);
    }

    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        texture(texture, x, y, width, height, u, v, width, height, 256, 256);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        texture(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        texture(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    public void method_52706(class_2960 sprite, int x, int y, int width, int height) {
        // The game looks the sprite up in the GUI atlas and may stretch, tile or nine-slice it by
        // the sprite's scaling, while this stub records it as one region spanning the whole
        // texture.
        texture(sprite, x, y, width, height, 0, 0, width, height, width, height);
    }

    public void method_52708(class_2960 sprite, int textureWidth, int textureHeight, int u, int v, int x, int y,
                             int width, int height) {
        texture(sprite, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        item(stack, x, y, false);
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        item(stack, x, y, true);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        tooltip(List.of(string(text)), x, y);
    }

    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        List<String> strings = new ArrayList<>();
        for (class_2561 line : lines) {
            strings.add(string(line));
        }
        tooltip(strings, x, y);
    }

    public void method_51447(class_327 textRenderer, List<? extends class_5481> lines, int x, int y) {
        List<String> strings = new ArrayList<>();
        for (class_5481 line : lines) {
            strings.add(string(line));
        }
        tooltip(strings, x, y);
    }

    // The stack's tooltip as the game builds it: its name, then the lines its item adds.
    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        // The game's tooltip also holds lines from the stack's components, such as enchantments
        // and lore, and advanced details when those are on, while this stub builds only the name
        // and the item's own lines.
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        stack.method_7909().method_7851(stack, new class_1792.class_9635() {}, lines, new class_1836() {});
        method_51434(textRenderer, lines, x, y);
    }

    private void texture(class_2960 id, int x, int y, int width, int height, float u, float v,
                         int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        int[] r = rect(x, y, x + width, y + height);
        if (visible(r)) {
            drawn.add(new Texture(id, r[0], r[1], r[2] - r[0], r[3] - r[1], u, v, regionWidth, regionHeight,
                    textureWidth, textureHeight));
        }
    }

    private void item(class_1799 stack, int x, int y, boolean overlay) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        int[] r = rect(x, y, x + 16, y + 16);
        if (visible(r)) {
            drawn.add(new Item(stack, r[0], r[1], overlay));
        }
    }

    private void tooltip(List<String> lines, int x, int y) {
        if (!lines.isEmpty()) {
            // This stub records the point as given, while the game draws the tooltip offset from
            // it and shifts it to stay on screen.
            int[] r = rect(x, y, x, y);
            drawn.add(new Tooltip(List.copyOf(lines), r[0], r[1]));
        }
    }

    // Transforms both corners through the current matrix and returns {minX, minY, maxX, maxY}.
    private int[] rect(int x1, int y1, int x2, int y2) {
        Vector3f a = matrices.method_23760().method_23761().transformPosition(x1, y1, 0.0f, new Vector3f());
        Vector3f b = matrices.method_23760().method_23761().transformPosition(x2, y2, 0.0f, new Vector3f());
        return new int[] {
                Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)),
                Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y))};
    }

    /**
     * This stub records a draw that only partly overlaps the scissor rectangle whole, with its
     * unclipped bounds, while the game's scissor cuts the pixels off at the rectangle's edge.
     */
    private boolean visible(int[] r) {
        int[] s = scissors.peekLast();
        return s == null || r[0] < s[2] && r[2] > s[0] && r[1] < s[3] && r[3] > s[1];
    }

    private static int width(class_327 textRenderer, String text) {
        return textRenderer == null || text == null ? 0 : textRenderer.method_1727(text);
    }

    private static String string(class_2561 text) {
        return text == null ? "" : text.getString();
    }

    private static String string(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            text.accept((index, style, codePoint) -> {
                sb.appendCodePoint(codePoint);
                return true;
            });
        }
        return sb.toString();
    }

    public sealed interface Drawn permits Fill, Gradient, Text, Texture, Item, Tooltip {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Drawn {
    }

    public record Gradient(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) implements Drawn {
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {
    }

    public record Texture(class_2960 id, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) implements Drawn {
    }

    public record Item(class_1799 stack, int x, int y, boolean overlay) implements Drawn {
    }

    public record Tooltip(List<String> lines, int x, int y) implements Drawn {
    }
}
