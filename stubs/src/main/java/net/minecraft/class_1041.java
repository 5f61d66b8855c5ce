// Stand-in for Minecraft's window (intermediary class_1041): a framebuffer size and a GUI scale factor.
// No native window is opened, so its handle is 0.
package net.minecraft;

public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final double scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, double scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil(framebufferWidth / scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(framebufferHeight / scaleFactor);
    }

    public long method_4490() {
        return 0L;
    }
}
