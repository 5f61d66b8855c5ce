// Stand-in for Minecraft's text content (intermediary class_7417): what one text component holds besides its
// style and siblings. A literal is a lambda returning its string; translatable content is class_2588.
package net.minecraft;

public interface class_7417 {
    // The content's own string, without siblings.
    String plainString();

    static class_7417 literal(String text) {
        return () -> text;
    }
}
