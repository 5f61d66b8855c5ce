/*
 * Client editor for one shrine's settings. It is built from an open-config payload, lays out text
 * fields prefilled from it, and on Save sends a save payload with the block position and edited
 * values, then closes. The fields are placed in method_25426 while their labels and headings are
 * drawn separately in method_25394. Both recompute the same panel geometry, so any offset change
 * must be made in both places.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SaveShrineConfigPayload;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Client-side config screen for the Pact Shrine. Shows a Legendary ID
 * text field and the legendary's spawn position and world.
 */
@Environment(EnvType.CLIENT)
public class PactShrineScreen extends class_437 {

    /**
     * Taken from the opening payload and sent back unchanged on save; nothing on this screen edits
     * it.
     */
    private final class_2338 pos;
    private class_342 legendaryIdField;
    private class_342 spawnXField;
    private class_342 spawnYField;
    private class_342 spawnZField;
    private class_342 spawnWorldField;

    /**
     * The opening values are kept so onSave can fall back to them when a coordinate field does not
     * parse.
     */
    private final String initialLegendaryId;
    private final double initialSpawnX;
    private final double initialSpawnY;
    private final double initialSpawnZ;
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
        // The panel is 260 px wide and centred horizontally, and its first row sits 80 px above
        // the vertical centre. For example, a 400 px wide screen gives cx 200 and left 70.
        int cx = this.field_22789 / 2;
        int panelW = 260;
        int left = cx - panelW / 2;
        int y = this.field_22790 / 2 - 80;

        // Legendary ID field
        int labelW = 80;
        // An 80 px label column and a 4 px gap put the field at left+84, leaving 260-80-4 = 176 px
        // of width.
        int fieldX = left + labelW + 4;
        int fieldW = panelW - labelW - 4;
        legendaryIdField = new class_342(
                this.field_22793, fieldX, y, fieldW, 16, class_2561.method_43470("")
        );
        legendaryIdField.method_1880(64);
        legendaryIdField.method_1852(initialLegendaryId);
        this.method_37063(legendaryIdField);
        // This 30 px step and the 14 px header step below must equal the steps in method_25394,
        // which draws the spawn heading inside that gap.
        y += 30;

        // Spawn section header
        y += 14;

        // Spawn X / Y / Z fields, one third of the panel each
        int thirdW = (panelW - 30) / 3;
        // (260-30)/3 truncates to 76, so each field is 72 wide and starts at left+14, left+100 and
        // left+186, ending at left+258 inside the panel. Each field sits 14 px right of its label.
        spawnXField = new class_342(
                this.field_22793, left + 14, y, thirdW - 4, 16, class_2561.method_43470("")
        );
        spawnXField.method_1880(12);
        // Locale.ROOT keeps the decimal separator a dot, which Double.parseDouble in onSave
        // accepts. One decimal place also rounds the value, so 12.345 shows as 12.3, and saving
        // without edits sends 12.3.
        spawnXField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnX));
        this.method_37063(spawnXField);

        spawnYField = new class_342(
                this.field_22793, left + 14 + thirdW + 10, y, thirdW - 4, 16, class_2561.method_43470("")
        );
        spawnYField.method_1880(12);
        spawnYField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnY));
        this.method_37063(spawnYField);

        spawnZField = new class_342(
                this.field_22793, left + 14 + (thirdW + 10) * 2, y, thirdW - 4, 16, class_2561.method_43470("")
        );
        spawnZField.method_1880(12);
        spawnZField.method_1852(String.format(Locale.ROOT, "%.1f", initialSpawnZ));
        this.method_37063(spawnZField);
        // This 22 px row step matches the one after the X/Y/Z labels in method_25394, which keeps
        // the World label level with its field.
        y += 22;

        // Spawn world field
        spawnWorldField = new class_342(
                this.field_22793, fieldX, y, fieldW, 16, class_2561.method_43470("")
        );
        spawnWorldField.method_1880(64);
        spawnWorldField.method_1852(initialSpawnWorld);
        this.method_37063(spawnWorldField);
        y += 22;

        // Fill the spawn fields from the player's current position and world
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Set to my position"), btn -> {
            // If either reference is null the button does nothing and the fields keep their text.
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                // The same one-decimal, dot-separated format as the prefill, so the value
                // round-trips through parseDouble on save.
                spawnXField.method_1852(String.format(Locale.ROOT, "%.1f", this.field_22787.field_1724.method_23317()));
                spawnYField.method_1852(String.format(Locale.ROOT, "%.1f", this.field_22787.field_1724.method_23318()));
                spawnZField.method_1852(String.format(Locale.ROOT, "%.1f", this.field_22787.field_1724.method_23321()));
                spawnWorldField.method_1852(this.field_22787.field_1724.method_37908().method_27983().method_29177().toString());
            }
        }).method_46434(left, y, panelW, 20).method_46431());
        y += 28;

        // Save button
        int btnW = 80;
        int gap = 10;
        // With an 80 px width and a 10 px gap, Save spans cx-85 to cx-5 and Cancel spans cx+5 to
        // cx+85, so the pair is centred.
        int bLeft = cx - btnW - gap / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), btn -> onSave())
                .method_46434(bLeft, y, btnW, 20).method_46431());

        // Cancel button
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> this.method_25419())
                .method_46434(bLeft + btnW + gap, y, btnW, 20).method_46431());
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The labels are drawn after the superclass pass, so they appear on top of whatever it
        // draws.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // This geometry is recomputed rather than stored, so it must stay equal to the values in
        // method_25426 or the labels drift away from their fields.
        int cx = this.field_22789 / 2;
        int panelW = 260;
        int left = cx - panelW / 2;
        int y = this.field_22790 / 2 - 80;

        // Title
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("\u2550\u2550\u2550 Pact Shrine Config \u2550\u2550\u2550"),
                cx, y - 16, 0xFFD700);

        // Labels
        ctx.method_27535(this.field_22793, class_2561.method_43470("Legendary:"), left, y + 4, 0xAAAAAA);
        y += 30;

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("\u2550\u2550\u2550 Legendary Spawn \u2550\u2550\u2550"),
                cx, y, 0xFFD700);
        y += 14;

        int thirdW = (panelW - 30) / 3;
        // The labels sit at left, left+86 and left+172, each 14 px before its field.
        ctx.method_27535(this.field_22793, class_2561.method_43470("X:"), left, y + 4, 0xAAAAAA);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Y:"), left + thirdW + 10, y + 4, 0xAAAAAA);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Z:"), left + (thirdW + 10) * 2, y + 4, 0xAAAAAA);
        y += 22;

        ctx.method_27535(this.field_22793, class_2561.method_43470("World:"), left, y + 4, 0xAAAAAA);
    }

    /**
     * Each coordinate is trimmed and parsed on its own. For example, " 12.5 " gives 12.5, while
     * "abc" or empty text gives the opening value for that axis only.
     */
    private void onSave() {
        // Unparseable coordinates fall back to the values the screen was opened with
        double sx;
        try {
            sx = Double.parseDouble(spawnXField.method_1882().trim());
        } catch (NumberFormatException e) {
            sx = initialSpawnX;
        }
        double sy;
        try {
            sy = Double.parseDouble(spawnYField.method_1882().trim());
        } catch (NumberFormatException e) {
            sy = initialSpawnY;
        }
        double sz;
        try {
            sz = Double.parseDouble(spawnZField.method_1882().trim());
        } catch (NumberFormatException e) {
            sz = initialSpawnZ;
        }

        // The legendary id and world text are trimmed but otherwise passed as typed, so an empty
        // field is sent as an empty string.
        SaveShrineConfigPayload payload = new SaveShrineConfigPayload(
                pos,
                legendaryIdField.method_1882().trim(),
                sx,
                sy,
                sz,
                spawnWorldField.method_1882().trim()
        );
        // If the server cannot receive this channel, nothing is sent, but the screen still closes
        // below and the edits are lost.
        if (ClientPlayNetworking.canSend(SaveShrineConfigPayload.ID)) {
            ClientPlayNetworking.send(payload);
        }
        this.method_25419();
    }
}
