// Stand-in for Minecraft's held item feature renderer (intermediary class_989): draws held items through the held
// item renderer.
package net.minecraft;

public class class_989<T extends class_1309, M> extends class_3887<T, M> {
    private final class_759 heldItemRenderer;

    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
        super(context);
        this.heldItemRenderer = heldItemRenderer;
    }
}
