// Stand-in for Minecraft's text handler (intermediary class_5225): measures, wraps and hit-tests text. The
// stand-in has no font: every visible character is ADVANCE pixels wide, and a '§' code (the '§' and the
// character after it) changes the style and takes no width.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5225 {
    static final int ADVANCE = 6;

    private record Glyph(int codePoint, class_2583 style) {
    }

    class_5225() {
    }

    // The style of the character under x in the text, or null when x is outside it.
    public class_2583 method_30876(class_5481 text, int x) {
        if (text == null || x < 0) return null;
        class_2583[] found = new class_2583[1];
        int[] right = {0};
        text.accept((index, style, codePoint) -> {
            right[0] += advance(codePoint);
            if (x < right[0]) {
                found[0] = style;
                return false;
            }
            return true;
        });
        return found[0];
    }

    static int advance(int codePoint) {
        return codePoint == '\n' ? 0 : ADVANCE;
    }

    int width(String s) {
        if (s == null) return 0;
        int w = 0;
        for (Glyph g : formatted(s, class_2583.field_24360, new ArrayList<>())) w += advance(g.codePoint);
        return w;
    }

    int width(class_2561 text) {
        if (text == null) return 0;
        int w = 0;
        for (Glyph g : glyphs(text)) w += advance(g.codePoint);
        return w;
    }

    int width(class_5481 text) {
        if (text == null) return 0;
        int[] w = {0};
        text.accept((index, style, codePoint) -> {
            w[0] += advance(codePoint);
            return true;
        });
        return w[0];
    }

    // Longest start of s no wider than maxWidth; '§' codes inside it are kept.
    String trimToWidth(String s, int maxWidth) {
        int w = 0;
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '\u00a7' && i + 1 < s.length()) {
                i += 2;
                continue;
            }
            int cp = s.codePointAt(i);
            if (w + advance(cp) > maxWidth) break;
            w += advance(cp);
            i += Character.charCount(cp);
        }
        return s.substring(0, i);
    }

    // Splits the text into lines no wider than maxWidth, breaking at spaces where possible and always at
    // '\n'. A single character wider than the limit still gets a line of its own.
    List<class_5481> wrap(class_2561 text, int maxWidth) {
        List<Glyph> all = text == null ? List.of() : glyphs(text);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = start;
            int w = 0;
            int lastSpace = -1;
            boolean newline = false;
            while (end < all.size()) {
                int cp = all.get(end).codePoint;
                if (cp == '\n') {
                    newline = true;
                    break;
                }
                if (end > start && w + advance(cp) > maxWidth) break;
                if (cp == ' ') lastSpace = end;
                w += advance(cp);
                end++;
            }
            if (newline || end >= all.size()) {
                lines.add(line(all.subList(start, end)));
                if (!newline) break;
                start = end + 1;
            } else if (lastSpace > start) {
                lines.add(line(all.subList(start, lastSpace)));
                start = lastSpace + 1;
            } else {
                lines.add(line(all.subList(start, end)));
                start = end;
            }
        }
        return lines;
    }

    private static class_5481 line(List<Glyph> glyphs) {
        List<Glyph> copy = List.copyOf(glyphs);
        return visitor -> {
            for (int i = 0; i < copy.size(); i++) {
                if (!visitor.accept(i, copy.get(i).style, copy.get(i).codePoint)) return false;
            }
            return true;
        };
    }

    private static List<Glyph> glyphs(class_2561 text) {
        List<Glyph> out = new ArrayList<>();
        visit(text, class_2583.field_24360, out);
        return out;
    }

    private static void visit(class_2561 text, class_2583 parent, List<Glyph> out) {
        class_2583 base = text.method_10866().inherit(parent);
        formatted(text.method_10851().plainString(), base, out);
        for (class_2561 sibling : text.method_10855()) visit(sibling, base, out);
    }

    private static List<Glyph> formatted(String s, class_2583 base, List<Glyph> out) {
        if (s == null) return out;
        class_2583 style = base;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) {
                class_124 f = class_124.method_544(s.charAt(i + 1));
                if (f == class_124.field_1070) style = base;
                else if (f != null && f.method_543()) style = style.withExclusiveColor(f);
                else if (f != null) style = style.method_27706(f);
                i += 2;
                continue;
            }
            int cp = s.codePointAt(i);
            out.add(new Glyph(cp, style));
            i += Character.charCount(cp);
        }
        return out;
    }
}
