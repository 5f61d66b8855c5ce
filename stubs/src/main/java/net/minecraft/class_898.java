// Stand-in for Minecraft's entity render dispatcher (intermediary class_898): the camera rotation and the squared
// distance from the camera, as renderers read them. Entities carry no position here, so the distance is 0.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    private final Quaternionf rotation = new Quaternionf();

    public Quaternionf method_24197() {
        return rotation;
    }

    public double method_23168(class_1297 entity) {
        return 0.0;
    }

    /**
     * Draws an entity with the renderer registered for its type (built with every model layer of the game) into the
     * buffers; a player with the player renderer. False when no renderer is registered for the type (the game's other
     * renderers are not modelled here).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean render(class_1297 entity, class_4587 matrices, class_4597 buffers, int light) {
        class_5617 factory = entity instanceof class_742 ? ctx -> new class_1007(ctx, false)  // players: the game's player renderer
                : net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.get((class_1299) entity.type());
        if (factory == null) return false;
        java.util.Map<class_5601, class_630> models = new java.util.HashMap<>() {
            @Override public class_630 get(Object layer) {
                return computeIfAbsent((class_5601) layer, l -> new class_630());
            }
        };
        class_897 renderer = factory.create(new class_5617.class_5618(this, new class_759(), class_310.method_1551().field_1772, models));
        if (renderer instanceof class_922 living) living.method_4054((class_1309) entity, 0.0f, 0.0f, matrices, buffers, light);
        else renderer.method_3936(entity, 0.0f, 0.0f, matrices, buffers, light);
        return true;
    }
}
