// Stand-in for Minecraft's path-aware mob (intermediary class_1314): only the members torrovel-core calls.
package net.minecraft;

public class class_1314 extends class_1309 {
    protected class_1314(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26828() {
        return new class_5132.class_5133();
    }
}
