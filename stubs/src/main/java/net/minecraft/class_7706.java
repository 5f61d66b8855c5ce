// Stand-in for Minecraft's item group constants (intermediary class_7706): only the groups torrovel-core names
// (building blocks, functional blocks), identified here by their ids.
package net.minecraft;

public class class_7706 {
    public static final class_2960 field_40195 = class_2960.method_60656("building_blocks");
    public static final class_2960 field_40197 = class_2960.method_60656("functional_blocks");

    private class_7706() {
    }
}
