// Stand-in for Minecraft's chat HUD line (intermediary class_303): one added message, and its nested wrapped
// visible line (class_7590).
package net.minecraft;

public record class_303(int addedTime, class_2561 content, class_7469 signature, class_7591 indicator) {

    public record class_7590(int addedTime, class_5481 content, class_7591 indicator, boolean endOfEntry) {
    }
}
