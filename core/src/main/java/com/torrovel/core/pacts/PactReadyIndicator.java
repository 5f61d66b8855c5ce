/*
 * Draws a ♦ marker on screens of type class_490 while PactClientState reports a pact ready, and
 * shows a tooltip naming the species when the marker is hovered. A render hook is attached to each
 * such screen after it initializes. Readiness is checked on every frame, so a sync arriving while
 * the screen is open shows or hides the marker without reopening it. register needs to run during
 * client setup, before any such screen opens.
 */
package com.torrovel.core.pacts;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_490;

/**
 * Shows a small ♦ icon on the player's inventory screen when they have
 * a legendary summon ready. Hovering shows a tooltip explaining it.
 */
@Environment(EnvType.CLIENT)
public class PactReadyIndicator {

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_490)) return;

            ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                if (!PactClientState.isPactReady()) return;

                // Inventory screen GUI region
                int guiX = (scaledWidth - 176) / 2;
                // Assumes a 176 x 166 panel centered in the scaled window size captured at init
                // time. At 480 x 270 this gives 152, 52, and the marker is drawn at 215, 117.
                int guiY = (scaledHeight - 166) / 2;

                int x = guiX + 63;
                int y = guiY + 65;

                // Draw crystal icon
                class_310 mc = class_310.method_1551();
                context.method_27535(mc.field_1772, class_2561.method_43470("♦"), x, y, 0xDD55DD);

                // Tooltip on hover
                if (mouseX >= x - 2 && mouseX <= x + 8 && mouseY >= y - 2 && mouseY <= y + 10) {
                    String species = PactClientState.getSpecies();
                    String speciesName = capitalize(species);

                    context.method_51434(mc.field_1772, List.of(
                            class_2561.method_43470("Your " + speciesName + " awaits!")
                                    .method_27694(s2 -> s2.method_36139(0xAA00AA)),
                            class_2561.method_43470("Return to a Pact Shrine.")
                                    .method_27694(s2 -> s2.method_36139(0xAAAAAA))
                    ), mouseX, mouseY);
                }
            });
        });
    }

    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
