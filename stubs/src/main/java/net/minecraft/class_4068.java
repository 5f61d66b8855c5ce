// Stand-in for Minecraft's drawable interface (intermediary class_4068): something a screen renders.
package net.minecraft;

@FunctionalInterface
public interface class_4068 {
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
