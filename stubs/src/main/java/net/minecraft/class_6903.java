// Stand-in for Minecraft's registry-aware DynamicOps (intermediary class_6903): forwards to another DynamicOps.
package net.minecraft;

import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/**
 * Passes each implemented call straight to the wrapped ops; the registries argument is ignored,
 * whereas Minecraft's class keeps it for registry lookups.
 */
public class class_6903<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        this.delegate = delegate;
    }

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>(delegate, registries);
    }

    @Override
    public T createString(String value) {
        return delegate.createString(value);
    }

    @Override
    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    @Override
    public T createMap(Map<T, T> entries) {
        return delegate.createMap(entries);
    }

    @Override
    public DataResult<String> getStringValue(T input) {
        return delegate.getStringValue(input);
    }

    @Override
    public DataResult<Number> getNumberValue(T input) {
        return delegate.getNumberValue(input);
    }

    @Override
    public DataResult<Map<T, T>> getMapValues(T input) {
        return delegate.getMapValues(input);
    }
}
