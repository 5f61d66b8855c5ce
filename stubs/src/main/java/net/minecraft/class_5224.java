// Stand-in for Minecraft's character visitor (intermediary class_5224): receives each character of an ordered
// text with its index and style; returning false stops the visit.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
