// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JSON tree.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> entries) {
        JsonObject obj = new JsonObject();
        for (Map.Entry<JsonElement, JsonElement> e : entries.entrySet()) {
            obj.add(e.getKey().getAsString(), e.getValue());
        }
        return obj;
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
            return DataResult.success(input.getAsString());
        }
        return DataResult.error("Not a string: " + input);
    }

    /**
     * A JSON boolean is an error here, while DataFixerUpper's JsonOps reads it as 1 or 0.
     */
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber()) {
            return DataResult.success(input.getAsNumber());
        }
        return DataResult.error("Not a number: " + input);
    }

    @Override
    public DataResult<Map<JsonElement, JsonElement>> getMapValues(JsonElement input) {
        if (input == null || !input.isJsonObject()) return DataResult.error("Not a JSON object: " + input);
        Map<JsonElement, JsonElement> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : input.getAsJsonObject().entrySet()) {
            out.put(new JsonPrimitive(e.getKey()), e.getValue());
        }
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
