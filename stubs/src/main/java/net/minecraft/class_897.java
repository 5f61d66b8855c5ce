// Stand-in for Minecraft's entity renderer (intermediary class_897): only the members torrovel-core calls or
// overrides.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676;
    private final class_327 textRenderer;

    protected class_897(class_5617.class_5618 context) {
        this.field_4676 = context.renderDispatcher();
        this.textRenderer = context.textRenderer();
    }

    // As the game's entity renderer: an entity that has a name label gets it drawn.
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
        if (method_3921(entity)) method_3926(entity, entity.method_5477(), matrices, vertexConsumers, light, tickDelta);
    }

    // The name label: the text centred above the entity, drawn by the text renderer.
    protected void method_3926(T entity, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light,
                               float tickDelta) {
        textRenderer.method_27521(text.getString(), -textRenderer.method_27525(text) / 2.0f, 0.0f, 0x20FFFFFF, false,
                matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33994, 0, light);
    }

    protected boolean method_3921(T entity) {
        return false;
    }

    public abstract class_2960 method_3931(T entity);

    public class_327 method_3932() {
        return textRenderer;
    }
}
