// Stand-in for Minecraft's static registries (intermediary class_7923): the ones torrovel-core names.
package net.minecraft;

public final class class_7923 {
    private class_7923() {
    }

    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_2960.method_60656("air"));
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60656("air"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>();
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>();
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>();

    // The game registers its own sounds; here only the one torrovel-core names by id (its default mention sound).
    static {
        class_2960 bell = class_2960.method_60655("minecraft", "block.note_block.bell");
        class_2378.method_10230(field_41172, bell, class_3414.method_47908(bell));
    }
}
