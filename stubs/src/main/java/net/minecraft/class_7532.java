// Stand-in for Minecraft's player skin head drawer (intermediary class_7532): draws the face and hat layer of a
// 64x64 skin texture as a square of the given size.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.method_25293(skin.comp_1626(), x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
        context.method_25293(skin.comp_1626(), x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
    }
}
