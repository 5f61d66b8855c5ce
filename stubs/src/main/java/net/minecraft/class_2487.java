// Stand-in for Minecraft's NBT compound (intermediary class_2487): keyed values; only the members torrovel-core calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String s ? s : "";
    }

    public void method_10549(String key, double value) {
        entries.put(key, value);
    }

    public double method_10574(String key) {
        return entries.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
