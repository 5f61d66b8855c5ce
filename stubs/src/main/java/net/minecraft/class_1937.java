// Stand-in for Minecraft's world (intermediary class_1937): the client/server flag and the world's registry key.
package net.minecraft;

public abstract class class_1937 implements class_1924 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60656("dimension"), class_2960.method_60656("overworld"));

    public final boolean field_9236;
    private final class_5321<class_1937> registryKey;

    protected class_1937(boolean isClient) {
        this(isClient, null);
    }

    protected class_1937(boolean isClient, class_5321<class_1937> registryKey) {
        this.field_9236 = isClient;
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }
}
