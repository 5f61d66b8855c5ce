// Stand-in for Minecraft's Util (intermediary class_156): only the members torrovel-core calls.
package net.minecraft;

public final class class_156 {
    private class_156() {
    }

    // Monotonic milliseconds.
    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }
}
