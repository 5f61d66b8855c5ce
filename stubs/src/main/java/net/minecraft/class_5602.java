// Stand-in for Minecraft's entity model layer constants (intermediary class_5602): only the wide and slim player
// layers torrovel-core names.
package net.minecraft;

public class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
    public static final class_5601 field_27581 = new class_5601(class_2960.method_60656("player_slim"), "main");

    private class_5602() {
    }
}
