// Stand-in for Minecraft's item constants (intermediary class_1802): only the items torrovel-core names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792(new class_1792.class_1793());
    public static final class_1792 field_8529 = new class_1792(new class_1792.class_1793());
}
