// Stand-in for Minecraft's text style (intermediary class_2583): an immutable set of colour, bold/italic/
// underline/strikethrough/obfuscated flags, hover event and font. Unset values are null and are taken from
// the parent when styles are inherited.
package net.minecraft;

import java.util.Objects;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null);

    final class_5251 color;
    final Boolean bold;
    final Boolean italic;
    final Boolean underlined;
    final Boolean strikethrough;
    final Boolean obfuscated;
    final class_2568 hoverEvent;
    final class_2960 font;

    class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
               Boolean obfuscated, class_2568 hoverEvent, class_2960 font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    public class_2568 method_10969() {
        return hoverEvent;
    }

    // The same style with this hover event (as the game's chat gives a sender's name).
    public class_2583 withHoverEvent(class_2568 event) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, event, font);
    }

    public class_2583 method_27703(class_5251 newColor) {
        return new class_2583(newColor, bold, italic, underlined, strikethrough, obfuscated, hoverEvent, font);
    }

    // Colour from a formatting; a non-colour formatting clears the colour.
    public class_2583 method_10977(class_124 f) {
        return method_27703(class_5251.fromFormatting(f));
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    public class_2583 method_27704(class_2960 newFont) {
        return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent, newFont);
    }

    // Adds one formatting: a colour sets the colour, a modifier sets its flag, reset gives the empty style.
    public class_2583 method_27706(class_124 f) {
        if (f.method_543()) return method_27703(class_5251.fromFormatting(f));
        switch (f) {
            case field_1067:
                return new class_2583(color, true, italic, underlined, strikethrough, obfuscated, hoverEvent, font);
            case field_1056:
                return new class_2583(color, bold, true, underlined, strikethrough, obfuscated, hoverEvent, font);
            case field_1073:
                return new class_2583(color, bold, italic, true, strikethrough, obfuscated, hoverEvent, font);
            case field_1055:
                return new class_2583(color, bold, italic, underlined, true, obfuscated, hoverEvent, font);
            case field_1051:
                return new class_2583(color, bold, italic, underlined, strikethrough, true, hoverEvent, font);
            default:
                return field_24360;
        }
    }

    // Legacy '§' colour code: sets the colour and clears the flags, as colour codes do in strings.
    class_2583 withExclusiveColor(class_124 f) {
        return new class_2583(class_5251.fromFormatting(f), null, null, null, null, null, hoverEvent, font);
    }

    // This style with its unset values taken from the parent.
    class_2583 inherit(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return new class_2583(
                color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                hoverEvent != null ? hoverEvent : parent.hoverEvent,
                font != null ? font : parent.font);
    }

    boolean isEmpty() {
        return this.equals(field_24360);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_2583 s)) return false;
        return Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough)
                && Objects.equals(obfuscated, s.obfuscated) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, hoverEvent, font);
    }
}
