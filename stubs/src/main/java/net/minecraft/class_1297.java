// Stand-in for Minecraft's entity (intermediary class_1297): type, world, id, uuid, position, custom name state and the data
// tracker built from method_5693. Only the members torrovel-core calls or overrides.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final class_1937 world;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private class_2561 customName;
    private boolean customNameVisible;
    protected final class_2945 field_6011;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        method_5693(builder);
        this.field_6011 = builder.method_56911();
    }

    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** The entity's type. */
    public class_1299<?> type() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    // Moves the entity to that position.
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // The custom name when one is set, otherwise the translated name of the entity type.
    public class_2561 method_5477() {
        if (customName != null) return customName;
        class_2960 id = type == null ? null : class_7923.field_41177.method_10221(type);
        return class_2561.method_43471(id == null ? "entity" : "entity." + id.method_12836() + "." + id.method_12832());
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    public float method_17682() {
        return type == null ? 0.0f : type.height();
    }

    public boolean method_5807() {
        return customName != null;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean method_5810() {
        return false;
    }
}
