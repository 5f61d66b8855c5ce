// Stand-in for Minecraft's built-in sound events (intermediary class_3417): only the constants torrovel-core reads.
// The ids of the real sounds are not reproduced here, so these events carry none.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_15015 = new class_6880.class_6881<>(class_3414.method_47908(null));
    public static final class_6880<class_3414> field_14725 = new class_6880.class_6881<>(class_3414.method_47908(null));
    public static final class_3414 field_14561 = class_3414.method_47908(null);
    public static final class_3414 field_14627 = class_3414.method_47908(null);
    public static final class_3414 field_15195 = class_3414.method_47908(null);

    private class_3417() {
    }
}
