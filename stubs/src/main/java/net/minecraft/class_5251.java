// Stand-in for Minecraft's text colour (intermediary class_5251): an RGB value, named when it comes from a
// formatting colour.
package net.minecraft;

/**
 * Masks RGB to 24 bits and shows the formatting name when set; parse gives null on bad input,
 * where Minecraft returns an error result.
 */
public final class class_5251 {
    final int rgb;
    final String name;

    class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb, null);
    }

    static class_5251 fromFormatting(class_124 f) {
        return f.method_543() ? new class_5251(f.colorValue, f.name) : null;
    }

    // "#RRGGBB" or a formatting colour name.
    static class_5251 parse(String s) {
        if (s.startsWith("#")) {
            try {
                return method_27717(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        class_124 f = class_124.byName(s);
        return f == null ? null : fromFormatting(f);
    }

    String asString() {
        return name != null ? name : String.format("#%06X", rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 c && c.rgb == rgb && java.util.Objects.equals(c.name, name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(rgb, name);
    }

    @Override
    public String toString() {
        return asString();
    }
}
