// Stand-in for Minecraft's crafting grid inventory (intermediary class_1715): a width x height inventory owned by a
// screen handler, which is told when the grid changes.
package net.minecraft;

public class class_1715 extends class_1277 implements class_8566 {
    private final class_1703 handler;

    public class_1715(class_1703 handler, int width, int height) {
        super(width * height);
        this.handler = handler;
    }

    @Override
    public void method_5431() {
        handler.method_7609(this);
    }
}
