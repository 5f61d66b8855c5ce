// Stand-in for Minecraft's component changes (intermediary class_9326): per component type, a set value or a
// removal (empty Optional), with a codec keyed by the component ids ("!id" marks a removal).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Unlike the game's class, this stub has no builder: it is made straight from a map, which is
 * copied into an unmodifiable map that keeps the caller's insertion order.
 */
public final class class_9326 {
    private final Map<class_9331<?>, Optional<?>> changes;

    public class_9326(Map<class_9331<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    public Map<class_9331<?>, Optional<?>> changes() {
        return changes;
    }

    public boolean method_57848() {
        return changes.isEmpty();
    }

    public static final Codec<class_9326> field_49589 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9326 input) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<class_9331<?>, Optional<?>> e : input.changes.entrySet()) {
                class_2960 id = class_7923.field_49658.method_10221(e.getKey());
                if (id == null) return DataResult.error("Unregistered component " + e.getKey());
                if (e.getValue().isEmpty()) {
                    out.put(ops.createString("!" + id), ops.createMap(Map.of()));
                    continue;
                }
                DataResult<T> value = encodeValue(ops, e.getKey(), e.getValue().get());
                if (value.error().isPresent()) return value;
                out.put(ops.createString(id.toString()), value.result().orElseThrow());
            }
            return DataResult.success(ops.createMap(out));
        }

        @Override
        public <T> DataResult<class_9326> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<T, T>> entries = ops.getMapValues(input);
            if (entries.error().isPresent()) return DataResult.error(entries.error().get());
            Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
            for (Map.Entry<T, T> e : entries.result().orElseThrow().entrySet()) {
                DataResult<String> key = ops.getStringValue(e.getKey());
                if (key.error().isPresent()) return DataResult.error(key.error().get());
                String name = key.result().orElseThrow();
                boolean removal = name.startsWith("!");
                class_2960 id = class_2960.method_12829(removal ? name.substring(1) : name);
                class_9331<?> type = id == null ? null : class_7923.field_49658.method_10223(id);
                if (type == null) return DataResult.error("Unknown component " + name);
                if (removal) {
                    changes.put(type, Optional.empty());
                    continue;
                }
                if (type.codec() == null) return DataResult.error("Component " + name + " is not persisted");
                DataResult<?> value = type.codec().parse(ops, e.getValue());
                if (value.error().isPresent()) return DataResult.error(value.error().get());
                changes.put(type, Optional.of(value.result().orElseThrow()));
            }
            return DataResult.success(new class_9326(changes));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeValue(DynamicOps<T> ops, class_9331<V> type, Object value) {
            if (type.codec() == null) return DataResult.error("Component " + type + " is not persisted");
            return type.codec().encodeStart(ops, (V) value);
        }
    };
}
