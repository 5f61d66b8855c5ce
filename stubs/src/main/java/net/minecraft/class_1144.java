// Stand-in for Minecraft's sound manager (intermediary class_1144): only the members torrovel-core calls.
// There is no audio engine here, so playing a sound does nothing.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1113 sound) {
    }
}
