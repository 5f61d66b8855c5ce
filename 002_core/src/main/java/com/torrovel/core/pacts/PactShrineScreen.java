/*
 * Edits a shrine's legendary id and spawn point in a small form prefilled from the
 * OpenShrineConfigPayload, then sends the result back as a SaveShrineConfigPayload tagged with the
 * same block position. method_25426 builds the text fields and buttons, and method_25394 draws the
 * title, section header and labels. Labels are placed by recomputing the layout rather than by
 * reading widget positions, so both methods must use the same starting y and step sizes. onSave
 * parses the fields, sends the payload if the channel is available and closes the screen.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SaveShrineConfigPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import java.util.Locale;

/**
 * Compact screen for configuring a Pact Shrine. Shows legendary ID
 * and spawn position fields with "Set to my position" button.
 */
@Environment(EnvType.CLIENT)
public class PactShrineScreen extends class_437 {

    /**
     * Shrine block position from the payload. It is never edited here, only echoed back in the
     * save payload.
     */
    private final class_2338 pos;

    private class_342 legendaryIdField;
    private class_342 spawnXField;
    private class_342 spawnYField;
    private class_342 spawnZField;
    private class_342 spawnWorldField;

    /**
     * Payload values used to prefill the fields, and also as fallbacks when a coordinate field
     * cannot be parsed on save.
     */
    private final String initialLegendaryId;
    private final double initialSpawnX, initialSpawnY, initialSpawnZ;
    private final String initialSpawnWorld;

    public PactShrineScreen(OpenShrineConfigPayload payload) {
        super(class_2561.method_43470("Pact Shrine Config"));
        this.pos = payload.pos();
        this.initialLegendaryId = payload.legendaryId();
        this.initialSpawnX = payload.spawnX();
        this.initialSpawnY = payload.spawnY();
        this.initialSpawnZ = payload.spawnZ();
        this.initialSpawnWorld = payload.spawnWorld();
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // The panel is 260 px wide and centered. Single-row fields start 84 px right of its left
        // edge (80 label width plus 4 gap), which leaves them 176 px.
        int panelWidth = 260;
        int left = centerX - panelWidth / 2;
        int y = this.field_22790 / 2 - 80;
        int labelWidth = 80;
        int fieldX = left + labelWidth + 4;
        int fieldWidth = panelWidth - labelWidth - 4;

        // Legendary ID
        legendaryIdField = new class_342(this.field_22793,
                fieldX, y, fieldWidth, 16, class_2561.method_43470(""));
        legendaryIdField.method_1880(64);
        legendaryIdField.method_1852(initialLegendaryId);
        method_37063(legendaryIdField);
        // This 30 px step and the 14 px header gap below must match the y increments in
        // method_25394, which draws the "Legendary:" label and the spawn header at these same
        // offsets.
        y += 30;

        // Spawn position
        y += 14; // header space

        // (260 - 30) / 3 = 76 by integer division, so each coordinate field is 72 wide at left+14,
        // left+100 and left+186, and the Z field ends at left+258 inside the panel. Their X:, Y:,
        // Z: labels are drawn 14 px left of each field.
        int thirdWidth = (panelWidth - 30) / 3;
        int spawnFieldLeft = left;

        spawnXField = new class_342(this.field_22793,
                spawnFieldLeft + 14, y, thirdWidth - 4, 16, class_2561.method_43470(""));
        spawnXField.method_1880(12);
        // Locale.ROOT keeps a dot as the decimal separator, so onSave's Double.parseDouble can
        // read the text back. One decimal place also means an untouched value such as 12.34 is
        // saved as 12.3.
        spawnXField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnX));
        method_37063(spawnXField);

        spawnYField = new class_342(this.field_22793,
                spawnFieldLeft + 14 + thirdWidth + 10, y, thirdWidth - 4, 16, class_2561.method_43470(""));
        spawnYField.method_1880(12);
        spawnYField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnY));
        method_37063(spawnYField);

        spawnZField = new class_342(this.field_22793,
                spawnFieldLeft + 14 + (thirdWidth + 10) * 2, y, thirdWidth - 4, 16, class_2561.method_43470(""));
        spawnZField.method_1880(12);
        spawnZField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnZ));
        method_37063(spawnZField);

        y += 22;

        // World
        spawnWorldField = new class_342(this.field_22793,
                fieldX, y, fieldWidth, 16, class_2561.method_43470(""));
        spawnWorldField.method_1880(64);
        spawnWorldField.method_1852(initialSpawnWorld);
        method_37063(spawnWorldField);
        y += 22;

        // "Set to my position" button
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Set to my position"),
                btn -> {
                    // Fills the fields only when both field_22787 and its field_1724 are non-null,
                    // and otherwise the click does nothing. Coordinates use the same one-decimal
                    // format as the initial values, and the world field gets the toString of the
                    // identifier read through field_1724.
                    if (field_22787 != null && field_22787.field_1724 != null) {
                        spawnXField.method_1852(String.format(Locale.ROOT, "%.1f", field_22787.field_1724.method_23317()));
                        spawnYField.method_1852(String.format(Locale.ROOT, "%.1f", field_22787.field_1724.method_23318()));
                        spawnZField.method_1852(String.format(Locale.ROOT, "%.1f", field_22787.field_1724.method_23321()));
                        spawnWorldField.method_1852(field_22787.field_1724.method_37908()
                                .method_27983().method_29177().toString());
                    }
                })
                .method_46434(left, y, panelWidth, 20)
                .method_46431());
        y += 28;

        // Save + Cancel
        int buttonWidth = 80;
        int gap = 10;
        // Centers the Save/Cancel pair, which is 80 + 10 + 80 = 170 px wide, so Save starts at
        // centerX - 85 and Cancel at centerX + 5.
        int buttonsLeft = centerX - buttonWidth - gap / 2;

        method_37063(class_4185.method_46430(
                class_2561.method_43470("Save"),
                btn -> onSave())
                .method_46434(buttonsLeft, y, buttonWidth, 20)
                .method_46431());

        method_37063(class_4185.method_46430(
                class_2561.method_43470("Cancel"),
                btn -> method_25419())
                .method_46434(buttonsLeft + buttonWidth + gap, y, buttonWidth, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int panelWidth = 260;
        int left = centerX - panelWidth / 2;
        int y = this.field_22790 / 2 - 80;

        context.method_27534(field_22793,
                class_2561.method_43470("═══ Pact Shrine Config ═══"), centerX, y - 16, 0xFFD700);

        context.method_27535(field_22793, class_2561.method_43470("Legendary:"),
                left, y + 4, 0xAAAAAA);

        y += 30;

        // Spawn section header
        context.method_27534(field_22793,
                class_2561.method_43470("═══ Legendary Spawn ═══"), centerX, y, 0xFFD700);
        y += 14;

        int thirdWidth = (panelWidth - 30) / 3;
        context.method_27535(field_22793, class_2561.method_43470("X:"),
                left, y + 4, 0xAAAAAA);
        context.method_27535(field_22793, class_2561.method_43470("Y:"),
                left + thirdWidth + 10, y + 4, 0xAAAAAA);
        context.method_27535(field_22793, class_2561.method_43470("Z:"),
                left + (thirdWidth + 10) * 2, y + 4, 0xAAAAAA);
        y += 22;

        context.method_27535(field_22793, class_2561.method_43470("World:"),
                left, y + 4, 0xAAAAAA);
    }

    private void onSave() {
        double sx, sy, sz;
        // A coordinate that does not parse, such as an empty field or "abc", falls back to the
        // payload's original value rather than zero. The legendary id and world text are only
        // trimmed, so empty strings can be sent.
        try { sx = Double.parseDouble(spawnXField.method_1882().trim()); } catch (NumberFormatException e) { sx = initialSpawnX; }
        try { sy = Double.parseDouble(spawnYField.method_1882().trim()); } catch (NumberFormatException e) { sy = initialSpawnY; }
        try { sz = Double.parseDouble(spawnZField.method_1882().trim()); } catch (NumberFormatException e) { sz = initialSpawnZ; }

        SaveShrineConfigPayload payload = new SaveShrineConfigPayload(
                pos,
                legendaryIdField.method_1882().trim(),
                sx, sy, sz,
                spawnWorldField.method_1882().trim()
        );
        // If the server has not registered the save channel nothing is sent, but the screen still
        // closes, so the edits are dropped without notice.
        if (ClientPlayNetworking.canSend(SaveShrineConfigPayload.ID)) {
            ClientPlayNetworking.send(payload);
        }
        method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
