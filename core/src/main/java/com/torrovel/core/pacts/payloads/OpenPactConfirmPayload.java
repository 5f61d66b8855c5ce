package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Opens the legendary-pact confirmation screen.
 *
 * @param pos               shrine block position
 * @param species           legendary species name
 * @param level             legendary pact level
 * @param shiny             whether the pact is shiny
 * @param hasActivePact     whether the player already has an active pact
 * @param activePactSpecies species of the currently active pact
 */
public record OpenPactConfirmPayload(
        class_2338 pos,
        String species,
        int level,
        boolean shiny,
        boolean hasActivePact,
        String activePactSpecies
) implements class_8710 {

    /**
     * Channel id for opening the pact confirmation screen.
     */
    public static final class_8710.class_9154<OpenPactConfirmPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "open_pact_confirm"));

    public static final class_9139<class_9129, OpenPactConfirmPayload> CODEC =
            new class_9139<>() {
                @Override
                public OpenPactConfirmPayload decode(class_9129 buf) {
                    // Two booleans sit side by side, shiny then hasActivePact. Swapping them in
                    // only one method would mix them up without any error.
                    return new OpenPactConfirmPayload(
                            buf.method_10811(),
                            buf.method_19772(),
                            buf.readInt(),
                            buf.readBoolean(),
                            buf.readBoolean(),
                            buf.method_19772()
                    );
                }

                @Override
                public void encode(class_9129 buf, OpenPactConfirmPayload p) {
                    buf.method_10807(p.pos());
                    buf.method_10814(p.species());
                    buf.method_53002(p.level());
                    buf.method_52964(p.shiny());
                    // activePactSpecies is always written, even when hasActivePact is false, so a
                    // string is needed every time.
                    buf.method_52964(p.hasActivePact());
                    buf.method_10814(p.activePactSpecies());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
