// Stand-in for Minecraft's player entity model (intermediary class_591): built from a root part, wide or slim armed.
package net.minecraft;

public class class_591<T extends class_1309> {
    private final class_630 root;
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        this.root = root;
        this.thinArms = thinArms;
    }
}
