// Stand-in for Minecraft's render layer (intermediary class_1921): a named layer bound to a texture.
// Only the members torrovel-core calls.
package net.minecraft;

import java.util.Objects;

public class class_1921 {
    private final String name;
    private final class_2960 texture;

    protected class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** The layer a living entity's model is drawn in, bound to the entity's texture. */
    static class_1921 entityCutoutNoCull(class_2960 texture) {
        return new class_1921("entity_cutout_no_cull", texture);
    }

    public static class_1921 method_23028(class_2960 texture) {
        return new class_1921("entity_translucent", texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1921 other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
