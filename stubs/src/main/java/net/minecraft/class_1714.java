// Stand-in for Minecraft's crafting table screen handler (intermediary class_1714): only the static result update
// torrovel-core calls. There are no recipes here, so the result slot is left as it is.
package net.minecraft;

public class class_1714 {
    private class_1714() {
    }

    public static void method_17399(class_1703 handler, class_1937 world, class_1657 player, class_8566 craftingInventory,
                                    class_1731 resultInventory, class_8786<?> recipe) {
    }
}
