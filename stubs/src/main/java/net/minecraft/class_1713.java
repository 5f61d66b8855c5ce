// Stand-in for Minecraft's slot action type (intermediary class_1713): what a click on a screen handler slot does.
package net.minecraft;

public enum class_1713 {
    field_7790, // pick up / put down
    field_7794  // quick move (shift-click)
}
