// Stand-in for Minecraft's player entity renderer (intermediary class_1007): players have a name label, drawn
// through the label method a torrovel-core mixin injects into.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context, boolean slim) {
        super(context, new class_591<>(context.method_32167(slim ? class_5602.field_27581 : class_5602.field_27577), slim),
                0.5f);
    }

    @Override
    public class_2960 method_3931(class_742 player) {
        return null;
    }

    // Players have a name label; the player renderer draws it through its own label method.
    @Override
    protected boolean method_3921(class_742 player) {
        return true;
    }

    @Override
    protected void method_3926(class_742 player, class_2561 text, class_4587 matrices, class_4597 vertexConsumers,
                               int light, float tickDelta) {
        method_4213(player, text, matrices, vertexConsumers, light, tickDelta);
    }

    protected void method_4213(class_742 player, class_2561 text, class_4587 matrices, class_4597 vertexConsumers,
                               int light, float tickDelta) {
        super.method_3926(player, text, matrices, vertexConsumers, light, tickDelta);
    }
}
