/*
 * Two-step prompt for starting a pact at a shrine, opened from OpenPactConfirmPayload.
 * hasActivePact selects the wording on both steps and the first button's label, while confirmStep
 * selects which buttons buildUI creates and which lines method_25394 draws. Either first-step
 * button leads to the same confirmation, where Yes sends a ConfirmPactPayload with the shrine
 * position. Cancel and No only close the screen.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.ConfirmPactPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Two-step confirmation screen for accepting a pact with a legendary.
 * Shows an abandonment warning if the player already has an active pact.
 */
@Environment(EnvType.CLIENT)
public class PactConfirmScreen extends class_437 {

    private final class_2338 pos;
    private final String species;
    private final int level;
    private final boolean shiny;
    private final boolean hasActivePact;
    /**
     * Species of the pact already held, read only when hasActivePact is true.
     */
    private final String activePactSpecies;
    private boolean confirmStep = false;

    public PactConfirmScreen(OpenPactConfirmPayload payload) {
        super(class_2561.method_43470("Pact Shrine"));
        this.pos = payload.pos();
        this.species = payload.species();
        this.level = payload.level();
        this.shiny = payload.shiny();
        this.hasActivePact = payload.hasActivePact();
        this.activePactSpecies = payload.activePactSpecies();
    }

    @Override
    protected void method_25426() {
        buildUI();
    }

    private void buildUI() {
        // Runs at init and again after the first-step button is pressed. method_37067 is called
        // before the new step's buttons are added.
        method_37067();

        int centerX = this.field_22789 / 2;
        int y = this.field_22790 / 2 + 20;
        int buttonWidth = 100;
        int gap = 10;

        if (!confirmStep) {
            // The label differs ("Abandon & Start" versus "Begin Pact"), but both buttons call
            // showConfirmStep from the same slot, 100 px wide with its left edge at centerX - 105.
            if (hasActivePact) {
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("Abandon & Start"),
                        btn -> showConfirmStep())
                        .method_46434(centerX - buttonWidth - gap / 2, y, buttonWidth, 20)
                        .method_46431());
            } else {
                method_37063(class_4185.method_46430(
                        class_2561.method_43470("Begin Pact"),
                        btn -> showConfirmStep())
                        .method_46434(centerX - buttonWidth - gap / 2, y, buttonWidth, 20)
                        .method_46431());
            }

            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Cancel"),
                    btn -> method_25419())
                    .method_46434(centerX + gap / 2, y, buttonWidth, 20)
                    .method_46431());
        } else {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470("Yes"),
                    btn -> {
                        // The pact confirmation is sent only if the server accepts
                        // ConfirmPactPayload, and the screen closes in both cases.
                        if (ClientPlayNetworking.canSend(ConfirmPactPayload.ID)) {
                            ClientPlayNetworking.send(new ConfirmPactPayload(pos, true));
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
        // Flipped once and never reset, after which the buttons are rebuilt for the confirmation
        // step.
        confirmStep = true;
        buildUI();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        if (!confirmStep) {
            int y = this.field_22790 / 2 - 50;
            context.method_27534(field_22793,
                    class_2561.method_43470("═══ Pact Shrine ═══"), centerX, y, 0xFFD700);

            // With an active pact, the first step shows three lines spaced 16 px, the last in red.
            // Without one, it shows a question and a two-line note spaced 20 and 12 px. Both start
            // 20 px below the title, which sits 50 px above center, so the lowest line (2 px below
            // center) stays above the buttons at 20 px below center.
            if (hasActivePact) {
                y += 20;
                context.method_27534(field_22793,
                        class_2561.method_43470("You already have an active pact with " +
                                capitalize(activePactSpecies) + "."),
                        centerX, y, 0xFFFFFF);

                y += 16;
                context.method_27534(field_22793,
                        class_2561.method_43470("Abandon it and begin a new pact with " +
                                capitalize(species) + "?"),
                        centerX, y, 0xFFFFFF);

                y += 16;
                context.method_27534(field_22793,
                        class_2561.method_43470("All progress will be lost."),
                        centerX, y, 0xFF5555);
            } else {
                y += 20;
                context.method_27534(field_22793,
                        class_2561.method_43470("Begin a Pact with " + capitalize(species) + "?"),
                        centerX, y, 0xFFFFFF);

                y += 20;
                context.method_27534(field_22793,
                        class_2561.method_43470("Defeat Guardians across the world"),
                        centerX, y, 0xAAAAAA);

                y += 12;
                context.method_27534(field_22793,
                        class_2561.method_43470("to prove your worth."),
                        centerX, y, 0xAAAAAA);
            }
        } else {
            int y = this.field_22790 / 2 - 30;
            context.method_27534(field_22793,
                    class_2561.method_43470("═══ Are you sure? ═══"), centerX, y, 0xFFD700);

            y += 20;
            // The abandonment line and its extra 12 px appear only with an active pact. They push
            // the "Begin pact with" question from 10 px above center to 2 px below it.
            if (hasActivePact) {
                context.method_27534(field_22793,
                        class_2561.method_43470("Your pact with " + capitalize(activePactSpecies) +
                                " will be abandoned."),
                        centerX, y, 0xAAAAAA);
                y += 12;
            }
            context.method_27534(field_22793,
                    class_2561.method_43470("Begin pact with " + capitalize(species) + "?"),
                    centerX, y, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Uppercases the first character and lowercases the rest. Null comes back as null, which the
     * string concatenations in this screen print as "null".
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
