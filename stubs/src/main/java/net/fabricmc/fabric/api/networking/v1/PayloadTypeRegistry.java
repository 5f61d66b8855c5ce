// Stand-in for Fabric API's payload type registry: maps each payload id to the codec that carries it, one registry
// per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    public record Entry<B, T extends class_8710>(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
    }

    private final Map<class_2960, Entry<B, ?>> types = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public synchronized <T extends class_8710> Entry<B, T> register(class_8710.class_9154<T> id,
                                                                    class_9139<? super B, T> codec) {
        if (types.containsKey(id.id())) {
            throw new IllegalArgumentException("Payload type " + id.id() + " is already registered");
        }
        Entry<B, T> entry = new Entry<>(id, codec);
        types.put(id.id(), entry);
        return entry;
    }

    public synchronized Entry<B, ?> get(class_2960 id) {
        return types.get(id);
    }

    public synchronized Map<class_2960, Entry<B, ?>> entries() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(types));
    }
}
