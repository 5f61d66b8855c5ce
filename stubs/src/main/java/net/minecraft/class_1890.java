// Stand-in for Minecraft's enchantment helper (intermediary class_1890). Stacks here carry no enchantments, so no
// stack has an enchantment with the given effect.
package net.minecraft;

public class class_1890 {
    private class_1890() {
    }

    public static boolean method_60142(class_1799 stack, class_9331<?> effectType) {
        return false;
    }
}
