// Stand-in for Minecraft's recipe book widget (intermediary class_507): only the members torrovel-core calls.
// The recipe book is never opened here, so the inventory stays centred.
package net.minecraft;

public class class_507 {
    public int method_2595(int width, int backgroundWidth) {
        return (width - backgroundWidth) / 2;
    }
}
