// Stand-in for Minecraft's equipment slot enum (intermediary class_1304): the four armor slots torrovel-core names
// (head, chest, legs, feet) and their slot type.
package net.minecraft;

public enum class_1304 {
    field_6169,
    field_6174,
    field_6172,
    field_6166;

    public class_1305 method_5925() {
        return class_1305.field_6178;
    }

    public enum class_1305 {
        field_6178
    }
}
