// Stand-in for Minecraft's client world (intermediary class_638): only the members torrovel-core calls.
// No entities are loaded here, so entity look-ups find nothing.
package net.minecraft;

import java.util.UUID;

public class class_638 extends class_1937 {
    private final class_5455 registryManager;

    public class_638(class_5455 registryManager) {
        super(true);
        this.registryManager = registryManager;
    }

    public class_5455 method_30349() {
        return registryManager;
    }

    public class_1297 method_8469(int id) {
        return null;
    }

    public class_1657 method_18470(UUID uuid) {
        return null;
    }
}
