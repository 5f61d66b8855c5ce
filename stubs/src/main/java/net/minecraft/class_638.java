// Stand-in for Minecraft's client world (intermediary class_638): only the members torrovel-core calls.
// The world's dimension key is given when it is made. Holds the entities the server spawned for the client (by network id).
package net.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class class_638 extends class_1937 {
    private final class_5455 registryManager;

    public class_638(class_5455 registryManager, class_5321<class_1937> registryKey) {
        super(true, registryKey);
        this.registryManager = registryManager;
    }

    public class_5455 method_30349() {
        return registryManager;
    }

    private final Map<Integer, class_1297> entities = new ConcurrentHashMap<>();

    /** An entity the server spawned (its spawn packet): looked up by its network id from now on. */
    public void addEntity(class_1297 entity) {
        entities.put(entity.method_5628(), entity);
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public class_1657 method_18470(UUID uuid) {
        return null;
    }
}
