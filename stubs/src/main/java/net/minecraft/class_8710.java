// Stand-in for Minecraft's custom payload (intermediary class_8710): only the members torrovel-core calls.
package net.minecraft;

public interface class_8710 {
    class_8710.class_9154<? extends class_8710> method_56479();

    // The typed id a payload is sent and received under.
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
