// Stand-in for Minecraft's server-side player (intermediary class_3222): only the members torrovel-core calls.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;

    public boolean method_14239() {
        return field_13987 != null && field_13987.isDisconnected();
    }
}
