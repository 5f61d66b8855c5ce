// Stand-in for Minecraft's registry wrapper (intermediary class_7225) and its lookup (class_7874).
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
