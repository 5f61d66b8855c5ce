// Stand-in for Minecraft's living entity renderer (intermediary class_922): a model and its feature renderers. Only
// the members torrovel-core calls or overrides.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M> extends class_897<T> implements class_3883<T, M> {
    protected M field_4737;
    private final List<class_3887<T, M>> features = new ArrayList<>();
    private final float shadowRadius;

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.field_4737 = model;
        this.shadowRadius = shadowRadius;
    }

    protected final boolean method_4046(class_3887<T, M> feature) {
        return features.add(feature);
    }

    // Draws the model with the entity's texture. The stand-in model has no parts of its own, so it is drawn as one
    // quad the size of the entity's box.
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers,
                            int light) {
        class_4588 body = vertexConsumers.getBuffer(class_1921.entityCutoutNoCull(method_3931(entity)));
        org.joml.Matrix4f m = matrices.method_23760().method_23761();
        float h = entity.method_17682();
        float w = h / 3.0f;
        body.method_22918(m, -w, 0.0f, 0.0f).method_1336(255, 255, 255, 255).method_22913(0.0f, 1.0f).method_60803(light);
        body.method_22918(m, w, 0.0f, 0.0f).method_1336(255, 255, 255, 255).method_22913(1.0f, 1.0f).method_60803(light);
        body.method_22918(m, w, h, 0.0f).method_1336(255, 255, 255, 255).method_22913(1.0f, 0.0f).method_60803(light);
        body.method_22918(m, -w, h, 0.0f).method_1336(255, 255, 255, 255).method_22913(0.0f, 0.0f).method_60803(light);
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);  // then the label, as the game does
    }

    // A living entity's label rule: the renderer's own one.
    @Override
    protected boolean method_3921(T entity) {
        return method_4055(entity);
    }

    protected boolean method_4055(T entity) {
        return false;
    }
}
