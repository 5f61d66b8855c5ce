/*
 * Static helpers for screens: one builds an "X" button in the top-right corner that closes a given
 * screen, and one tests a key press against a key binding from the game options.
 */
package com.torrovel.core.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ScreenHelper {

    private static final int CLOSE_BUTTON_SIZE = 20;
    private static final int CLOSE_BUTTON_MARGIN = 4;

    public static class_4185 createCloseButton(class_437 screen, int screenWidth) {
        // Right-aligned with a 4 px margin: with screenWidth 320 the button spans x 296 to 316 at
        // y 4.
        int x = screenWidth - CLOSE_BUTTON_SIZE - CLOSE_BUTTON_MARGIN;
        int y = CLOSE_BUTTON_MARGIN;

        return class_4185.method_46430(class_2561.method_43470("X"), (button) -> {
                    // Pressing calls method_25419 on the screen passed in, so each button is tied
                    // to the screen it was built for.
                    screen.method_25419();
                })
                .method_46434(x, y, CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE)
                .method_46431();
    }

    public static boolean handleInventoryKey(int keyCode, int scanCode) {
        class_315 gameOptions = class_310.method_1551().field_1690;
        // True only when method_1417 on the field_1822 binding of the game options matches both
        // keyCode and scanCode.
        if (gameOptions.field_1822.method_1417(keyCode, scanCode)) {
            return true;
        }
        return false;
    }
}
