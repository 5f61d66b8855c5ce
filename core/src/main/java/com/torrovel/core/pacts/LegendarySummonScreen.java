/*
 * Two-step prompt opened from OpenLegendarySummonPayload. The first step names the species and
 * offers Summon or Not Yet, and the second asks for confirmation; only Yes sends a
 * ConfirmLegendarySummonPayload carrying the shrine position. The confirmStep flag drives both
 * which buttons buildUI creates and which text method_25394 draws, so the two switch together.
 * Every other button just closes the screen without sending anything.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.ConfirmLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Two-step confirmation screen for the legendary summon event.
 */
@Environment(EnvType.CLIENT)
public class LegendarySummonScreen extends class_437 {

    private final class_2338 pos;
    private final String species;
    private final int level;
    private final boolean shiny;
    /**
     * Starts false and is only ever set to true, so the first step cannot come back without
     * reopening the screen.
     */
    private boolean confirmStep = false;

    public LegendarySummonScreen(OpenLegendarySummonPayload payload) {
        super(class_2561.method_43470("Legendary Summon"));
        this.pos = payload.pos();
        this.species = payload.species();
        this.level = payload.level();
        this.shiny = payload.shiny();
    }

    @Override
    protected void method_25426() {
        buildUI();
    }

    /**
     * Called from method_25426 and again from showConfirmStep. On each run, method_37067 is called
     * before the buttons for the current step are added.
     */
    private void buildUI() {
        method_37067();

        int centerX = this.field_22789 / 2;
        int y = this.field_22790 / 2 + 20;
        // Both steps use the same two slots, each 100 px wide with a 10 px gap. The left button
        // spans centerX - 105 to centerX - 5 and the right one starts at centerX + 5.
        int buttonWidth = 100;
        int gap = 10;

        if (!confirmStep) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Summon"),
                    btn -> showConfirmStep())
                    .method_46434(centerX - buttonWidth - gap / 2, y, buttonWidth, 20)
                    .method_46431());

            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Not Yet"),
                    btn -> method_25419())
                    .method_46434(centerX + gap / 2, y, buttonWidth, 20)
                    .method_46431());
        } else {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Yes"),
                    btn -> {
                        // Nothing is sent when the server cannot receive the payload, yet the
                        // screen still closes, so the summon is simply not requested.
                        if (ClientPlayNetworking.canSend(ConfirmLegendarySummonPayload.ID)) {
                            ClientPlayNetworking.send(new ConfirmLegendarySummonPayload(pos, true));
                        }
                        method_25419();
                    })
                    .method_46434(centerX - buttonWidth - gap / 2, y, buttonWidth, 20)
                    .method_46431());

            method_37063(class_4185.method_46430(
                    class_2561.method_43470("No"),
                    btn -> method_25419())
                    .method_46434(centerX + gap / 2, y, buttonWidth, 20)
                    .method_46431());
        }
    }

    private void showConfirmStep() {
        confirmStep = true;
        buildUI();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        if (!confirmStep) {
            // First-step text starts 50 px above the vertical center and steps 20 px per line. The
            // buttons sit 20 px below center, which leaves room for three lines.
            int y = this.field_22790 / 2 - 50;
            context.method_27534(field_22793,
                    class_2561.method_43470("═══ You Are Worthy ═══"), centerX, y, 0xFFD700);

            y += 20;
            context.method_27534(field_22793,
                    class_2561.method_43470("You have proven yourself in the trials of ")
                            .method_10852(class_2561.method_43470(capitalize(species))
                                    .method_27694(s -> s.method_36139(0xAA00AA)))
                            .method_10852(class_2561.method_43470(".")),
                    centerX, y, 0xFFFFFF);

            y += 20;
            String before = "Summon ";
            String speciesName = capitalize(species);
            String after = " to the shrine?";
            // Centers a three-colored line by hand. With part widths of, say, 42, 40 and 66 px the
            // total is 148, so drawing starts at centerX - 74 and each later part is offset by the
            // widths of the parts before it.
            int totalWidth = field_22793.method_1727(before) +
                    field_22793.method_1727(speciesName) +
                    field_22793.method_1727(after);
            int startX = centerX - totalWidth / 2;

            context.method_27535(field_22793, class_2561.method_43470(before), startX, y, 0xFFFFFF);
            context.method_27535(field_22793, class_2561.method_43470(speciesName),
                    startX + field_22793.method_1727(before), y, 0xAA00AA);
            context.method_27535(field_22793, class_2561.method_43470(after),
                    startX + field_22793.method_1727(before) + field_22793.method_1727(speciesName),
                    y, 0xFFFFFF);
        } else {
            int y = this.field_22790 / 2 - 30;
            context.method_27534(field_22793,
                    class_2561.method_43470("═══ Are you sure? ═══"), centerX, y, 0xFFD700);

            y += 20;
            context.method_27534(field_22793,
                    class_2561.method_43470("This will complete your pact."), centerX, y, 0xAAAAAA);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Uppercases the first character and lowercases the rest, so "DRAGON" or "dragon" both become
     * "Dragon". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
