// Stand-in for Minecraft's entity data tracker (intermediary class_2945): typed values per tracked key, filled by a
// builder with the defaults, plus the per-class key allocation.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();

    private final class_1297 trackedEntity;
    private final Map<Integer, Object> values;

    private class_2945(class_1297 trackedEntity, Map<Integer, Object> values) {
        this.trackedEntity = trackedEntity;
        this.values = values;
    }

    // Ids continue after those taken by the superclasses, so a subclass never reuses a parent's id.
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        synchronized (NEXT_IDS) {
            int id = nextId(entityClass);
            NEXT_IDS.put(entityClass, id + 1);
            return new class_2940<>(id, handler);
        }
    }

    private static int nextId(Class<?> entityClass) {
        Integer own = NEXT_IDS.get(entityClass);
        if (own != null) return own;
        Class<?> parent = entityClass.getSuperclass();
        return parent == null || !class_1297.class.isAssignableFrom(parent) ? 0 : nextId(parent);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Tracked data " + key.id() + " not defined for " + trackedEntity);
        }
        return (T) values.get(key.id());
    }

    /** A value from the server's entity data update for this key. */
    public <T> void set(class_2940<T> key, T value) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Tracked data " + key.id() + " not defined for " + trackedEntity);
        }
        values.put(key.id(), value);
    }

    public static class class_9222 {
        private final class_1297 entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {
            this.entity = entity;
        }

        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (values.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate tracked data id " + key.id());
            }
            values.put(key.id(), value);
            return this;
        }

        public class_2945 method_56911() {
            return new class_2945(entity, values);
        }
    }
}
