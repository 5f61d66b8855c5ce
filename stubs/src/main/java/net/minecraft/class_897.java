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

    public void method_3936(class_1297 entity, float yaw, float tickDelta, class_4587 matrices,
                            class_4597 vertexConsumers, int light) {
    }

    protected boolean method_3921(T entity) {
        return false;
    }

    public abstract class_2960 method_3931(T entity);

    public class_327 method_3932() {
        return textRenderer;
    }
}
