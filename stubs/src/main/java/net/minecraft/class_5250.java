// Stand-in for Minecraft's mutable text component (intermediary class_5250): content, a settable style and a
// list of appended siblings, with the builder methods torrovel-core calls.
package net.minecraft;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Builder methods change this text's style in place and return it; equals compares content by
 * plain string unless either side is translatable, where Minecraft compares the content objects.
 */
public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings;
    private class_2583 style;

    class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
        this.content = content;
        this.siblings = siblings;
        this.style = style;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10862(class_2583 newStyle) {
        this.style = newStyle;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.method_27706(formatting));
    }

    public class_5250 method_27695(class_124... formattings) {
        class_2583 s = style;
        for (class_124 f : formattings) s = s.method_27706(f);
        return method_10862(s);
    }

    public class_5250 method_54663(int rgb) {
        return method_10862(style.method_36139(rgb));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_5250 t) || !t.style.equals(style) || !t.siblings.equals(siblings)) return false;
        if (content instanceof class_2588 || t.content instanceof class_2588) return content.equals(t.content);
        return content.plainString().equals(t.content.plainString());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(content.plainString(), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
