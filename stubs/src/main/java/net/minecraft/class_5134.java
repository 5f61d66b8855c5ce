// Stand-in for Minecraft's entity attribute constants (intermediary class_5134): only the attributes torrovel-core
// names (max health, knockback resistance, movement speed, attack damage).
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23716 = new class_1320("attribute.name.generic.max_health");
    public static final class_1320 field_23718 = new class_1320("attribute.name.generic.knockback_resistance");
    public static final class_1320 field_23719 = new class_1320("attribute.name.generic.movement_speed");
    public static final class_1320 field_23721 = new class_1320("attribute.name.generic.attack_damage");

    private class_5134() {
    }
}
