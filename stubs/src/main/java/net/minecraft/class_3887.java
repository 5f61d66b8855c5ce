// Stand-in for Minecraft's feature renderer (intermediary class_3887): an extra layer drawn by a living entity
// renderer, bound to that renderer.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M> {
    private final class_3883<T, M> context;

    protected class_3887(class_3883<T, M> context) {
        this.context = context;
    }
}
