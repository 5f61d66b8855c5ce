// Stand-in for Minecraft's item stack (intermediary class_1799): an item, a count and the data components set on
// the stack. Only the members torrovel-core calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * An item, a count and the components set on the stack, without the item's default components the
 * game merges in.
 */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        if (this != field_8037) this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /**
     * This comes from the item's settings only; the game reads the stack's max-stack-size
     * component.
     */
    public int method_7914() {
        return method_7960() ? 64 : item.maxCount();
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        if (taken <= 0) return field_8037;
        class_1799 part = method_7972();
        part.count = taken;
        method_7934(taken);
        return part;
    }

    public class_2561 method_7964() {
        return method_7909().method_7864(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (this == field_8037) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /**
     * Every component set here counts as a change, as there are no item defaults to compare with.
     */
    public class_9326 method_57380() {
        Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
        components.forEach((type, value) -> changes.put(type, Optional.of(value)));
        return new class_9326(changes);
    }

    public void method_59692(class_9326 changes) {
        if (this == field_8037) return;
        changes.changes().forEach((type, value) -> {
            if (value.isPresent()) components.put(type, value.get());
            else components.remove(type);
        });
    }

    // Same item and the same components, count ignored.
    boolean canStackWith(class_1799 other) {
        return method_7909() == other.method_7909() && components.equals(other.components);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
