// Stand-in for Minecraft's crafting result inventory (intermediary class_1731): a single-slot inventory.
package net.minecraft;

public class class_1731 extends class_1277 {
    public class_1731() {
        super(1);
    }
}
