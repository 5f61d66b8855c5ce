// Stand-in for Minecraft's living entity (intermediary class_1309): only the members torrovel-core calls or overrides.
package net.minecraft;

public class class_1309 extends class_1297 {
    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    protected void method_6087(class_1297 entity) {
    }

    public void method_6116(class_1304 slot, class_1799 oldStack, class_1799 newStack) {
    }

    // The equipment slot the stack is worn in, or null when it is not worn (no item here is armor).
    public class_1304 method_32326(class_1799 stack) {
        return null;
    }
}
