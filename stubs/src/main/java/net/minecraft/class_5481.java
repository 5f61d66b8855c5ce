// Stand-in for Minecraft's ordered text (intermediary class_5481): a sequence of styled characters handed to a
// visitor one by one.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    // Visits every character in order; false when the visitor stopped early.
    boolean accept(class_5224 visitor);

    // The string's characters (code points), all in one style.
    static class_5481 method_30747(String text, class_2583 style) {
        return visitor -> {
            int i = 0;
            while (i < text.length()) {
                int cp = text.codePointAt(i);
                if (!visitor.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
