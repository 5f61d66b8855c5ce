// Stand-in for Minecraft's music tracker (intermediary class_1142): only the members torrovel-core calls.
// There is no audio engine here, so stopping the music does nothing.
package net.minecraft;

public class class_1142 {
    public void method_4859() {
    }
}
