// Stand-in for Minecraft's game options (intermediary class_315): only the options torrovel-core reads.
package net.minecraft;

public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory", class_3675.class_307.field_1668, 69, "key.categories.inventory");
    public boolean field_1842;
    private final class_7172<Double> chatScale = new class_7172<>(1.0);

    public class_7172<Double> method_42554() {
        return chatScale;
    }

    // Every sound category plays at full volume.
    public float method_1630(class_3419 category) {
        return 1.0f;
    }
}
