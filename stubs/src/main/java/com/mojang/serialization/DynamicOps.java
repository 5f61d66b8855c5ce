// Stand-in for DataFixerUpper's DynamicOps: builds and reads values of one serialized format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createMap(Map<T, T> entries);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Map<T, T>> getMapValues(T input);
}
