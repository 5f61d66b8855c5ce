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

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers,
                            int light) {
    }

    protected boolean method_4055(T entity) {
        return false;
    }
}
