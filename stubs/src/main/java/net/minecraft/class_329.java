// Stand-in for Minecraft's in-game HUD (intermediary class_329): only the members torrovel-core's mixin names.
// The experience bar and food bar are drawn into the draw context; the level number is left out.
package net.minecraft;

public class class_329 {
    private static final class_2960 EXPERIENCE_BAR_BACKGROUND = class_2960.method_60656("hud/experience_bar_background");
    private static final class_2960 FOOD_FULL = class_2960.method_60656("hud/food_full");
    private final class_310 field_2035;

    public class_329(class_310 client) {
        this.field_2035 = client;
    }

    private void method_1754(class_332 context, int x) {
        context.method_52706(EXPERIENCE_BAR_BACKGROUND, x, context.method_51443() - 32 + 3, 182, 5);
    }

    private void method_56136(class_332 context, class_9779 tickCounter) {
    }

    private void method_58477(class_332 context, class_1657 player, int top, int right) {
        for (int i = 0; i < 10; i++) {
            context.method_52706(FOOD_FULL, right - i * 8 - 9, top, 9, 9);
        }
    }
}
