// Stand-in for Minecraft's enchantment effect component types (intermediary class_9701): only the one torrovel-core
// names.
package net.minecraft;

public class class_9701 {
    public static final class_9331<Object> field_51656 = class_9331.<Object>method_57873().method_57880();

    private class_9701() {
    }
}
