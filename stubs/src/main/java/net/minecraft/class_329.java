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

    // The chat HUD, the HUD's own tick count (it counts only while the player is in a world) and the
    // action bar message.
    private class_338 chatHud;
    private int ticks;
    private class_2561 overlayMessage;

    public class_338 chatHud() {
        if (chatHud == null) chatHud = new class_338(field_2035);
        return chatHud;
    }

    public int ticks() {
        return ticks;
    }

    public void tick() {
        ticks++;
    }

    public class_2561 overlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(class_2561 message) {
        overlayMessage = message;
    }

    // Draws the chat as each frame does, focused while the chat screen is open.
    public void renderChat(class_332 context, int mouseX, int mouseY) {
        chatHud().method_1805(context, ticks, mouseX, mouseY, field_2035.field_1755 instanceof class_408);
    }

    // Draws one frame of the HUD: with a player in a world its status bars (food, experience bar, level) above the
    // hotbar, then the chat.
    public void method_1753(class_332 context, class_9779 tickCounter) {
        class_746 player = field_2035.field_1724;
        if (player != null) {
            method_58477(context, player, context.method_51443() - 39, context.method_51421() / 2 + 91);
            method_1754(context, context.method_51421() / 2 - 91);
            method_56136(context, tickCounter);
        }
        renderChat(context, 0, 0);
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
