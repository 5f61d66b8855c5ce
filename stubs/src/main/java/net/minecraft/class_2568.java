// Stand-in for Minecraft's hover event (intermediary class_2568): an action with its value; only the
// entity action and the members torrovel-core calls.
package net.minecraft;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public final class class_2568 {
    private final class_5247<?> action;
    private final Object value;

    public <T> class_2568(class_5247<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public class_5247<?> method_10892() {
        return action;
    }

    // The value when this event has the given action, else null.
    @SuppressWarnings("unchecked")
    public <T> T method_10891(class_5247<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2568 e && e.action == action && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    // Hover action; T is the type of its value.
    public static final class class_5247<T> {
        public static final class_5247<class_5248> field_24344 = new class_5247<>("show_entity");

        private final String name;

        private class_5247(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // Value of the entity action: the entity's type, id and optional name.
    public static final class class_5248 {
        public final class_1299<?> field_24351;
        public final UUID field_24352;
        public final Optional<class_2561> field_24353;

        public class_5248(class_1299<?> entityType, UUID uuid, class_2561 name) {
            this.field_24351 = entityType;
            this.field_24352 = uuid;
            this.field_24353 = Optional.ofNullable(name);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_5248 c && c.field_24351 == field_24351
                    && Objects.equals(c.field_24352, field_24352) && Objects.equals(c.field_24353, field_24353);
        }

        @Override
        public int hashCode() {
            return Objects.hash(field_24351, field_24352, field_24353);
        }
    }
}
