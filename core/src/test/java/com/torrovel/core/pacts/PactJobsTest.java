/*
 * Exercises the pact client screens and the shrine block through Host and the helpers imported
 * from LeagueJobsTest: an open payload shows a screen, labelled buttons are clicked, and the
 * newest outgoing payload of a given class is compared with an expected record. Confirm screens
 * need a second Yes or No step, and the ready-pact test checks the inventory crystal, its tooltip
 * and the reset on disconnect. The last test round-trips a shrine block entity through its saved
 * data, and the ready-pact test restores HubConfig and the screen in a finally block.
 */
package com.torrovel.core.pacts;

import static com.torrovel.core.league.LeagueJobsTest.click;
import static com.torrovel.core.league.LeagueJobsTest.last;
import static com.torrovel.core.league.LeagueJobsTest.serverTakes;
import static com.torrovel.core.league.LeagueJobsTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrovel.core.hub.HubConfig;
import com.torrovel.core.pacts.block.PactShrineBlockEntity;
import com.torrovel.core.pacts.payloads.ConfirmLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.ConfirmPactPayload;
import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;
import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SaveShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SyncPactExtendedPayload;
import com.torrovel.core.pacts.payloads.SyncPactStatusPayload;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_490;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Shrine config, pact confirm, legendary summon, pact status and ready indicator, shrine block. */
class PactJobsTest {
    /**
     * Shrine position used in every payload and as the block entity position.
     */
    static final class_2338 SHRINE = new class_2338(10, 64, -5);

    /**
     * Counts only class_342 children in screen order, so index 2 is the third text field; fails if
     * there are fewer fields.
     */
    static class_342 field(int index) {
        return (class_342) Host.screen().method_25396().stream().filter(c -> c instanceof class_342).skip(index).findFirst().orElseThrow();
    }

    @Test
    void shrineConfigScreenSavesEditedSettings() {
        serverTakes(SaveShrineConfigPayload.ID);
        Host.join("ShrineKeeper");
        Host.sendToClient(new OpenShrineConfigPayload(SHRINE, "mewtwo", 1.5, 70, -3, "minecraft:overworld"));
        assertInstanceOf(PactShrineScreen.class, Host.screen());
        // The numeric settings are shown as doubles, so 70 and -3 appear as "70.0" and "-3.0".
        assertTrue(texts().containsAll(List.of("mewtwo", "1.5", "70.0", "-3.0", "minecraft:overworld")), texts().toString());
        class_342 id = field(0);
        // Clicking two pixels inside the right edge places the cursor after the existing text.
        Host.click(id.method_46426() + id.method_25368() - 2, id.method_46427() + 2);   // cursor to the end
        Host.type(" ");
        assertEquals("mewtwo ", id.method_1882());         // trimmed on save
        class_342 y = field(2);
        Host.click(y.method_46426() + y.method_25368() - 2, y.method_46427() + 2);
        Host.type("x");
        assertEquals("70.0x", y.method_1882());            // no number: the sent value keeps 70
        click("Save");
        // The sent record equals the opening values because the id is trimmed back to "mewtwo" and
        // the unparsable y falls back to 70.
        assertEquals(new SaveShrineConfigPayload(SHRINE, "mewtwo", 1.5, 70, -3, "minecraft:overworld"), last(SaveShrineConfigPayload.class));
        assertNull(Host.screen());
    }

    @Test
    void setToMyPositionSavesWhereThePlayerStands() {
        serverTakes(SaveShrineConfigPayload.ID);
        // The player joins in the nether before the dimension switches back, and the saved world
        // is the nether, so the button uses the world the player joined in.
        Host.dimension = new class_5321<>(Host.id("dimension"), Host.id("the_nether"));
        Host.join("ShrineMover");
        Host.dimension = class_1937.field_25179;
        Host.client().field_1724.method_5814(12.5, 40, -7.25);
        Host.sendToClient(new OpenShrineConfigPayload(SHRINE, "mewtwo", 1.5, 70, -3, "minecraft:overworld"));
        click("Set to my position");
        click("Save");
        // 12.5 and 40 pass through unchanged, while -7.25 arrives as -7.3, kept to one decimal
        // place.
        assertEquals(new SaveShrineConfigPayload(SHRINE, "mewtwo", 12.5, 40, -7.3, "minecraft:the_nether"), last(SaveShrineConfigPayload.class));
    }

    @Test
    void pactConfirmTakesTwoStepsAndWarnsAboutTheActivePact() {
        serverTakes(ConfirmPactPayload.ID);
        Host.join("Pactmaker");
        Host.sendToClient(new OpenPactConfirmPayload(SHRINE, "MEWTWO", 70, false, false, ""));
        // "MEWTWO" is shown as "Mewtwo", first letter capitalised and the rest lower case.
        assertTrue(texts().contains("Begin a Pact with Mewtwo?"), texts().toString());
        click("Begin Pact");
        click("Yes");
        assertEquals(new ConfirmPactPayload(SHRINE, true), last(ConfirmPactPayload.class));

        // The active-pact flag with "lugia" switches the screen to the warning text and the
        // "Abandon & Start" button.
        Host.sendToClient(new OpenPactConfirmPayload(SHRINE, "mewtwo", 70, false, true, "lugia"));
        assertTrue(texts().containsAll(List.of("You already have an active pact with Lugia.", "All progress will be lost.")));
        click("Abandon & Start");
        assertTrue(texts().contains("Your pact with Lugia will be abandoned."), texts().toString());
        int sent = Host.SENT.size();
        // Answering No sends nothing and closes the screen.
        click("No");
        assertEquals(sent, Host.SENT.size());
        assertNull(Host.screen());
    }

    @Test
    void legendarySummonConfirmsAfterSecondStep() {
        serverTakes(ConfirmLegendarySummonPayload.ID);
        Host.join("Summoner");
        Host.sendToClient(new OpenLegendarySummonPayload(SHRINE, "mewtwo", 70, true));
        assertInstanceOf(LegendarySummonScreen.class, Host.screen());
        assertTrue(texts().contains("You have proven yourself in the trials of Mewtwo."), texts().toString());
        click("Summon");
        click("Yes");
        assertEquals(new ConfirmLegendarySummonPayload(SHRINE, true), last(ConfirmLegendarySummonPayload.class));
        assertNull(Host.screen());
    }

    @Test
    void readyPactShowsCrystalOnInventoryWithTooltipUntilDisconnect() {
        Host.join("Ready");
        HubConfig.setEnabled(false);                       // the vanilla inventory instead of the Trainer Hub
        try {
            Host.sendToClient(new SyncPactStatusPayload(true, "MEWTWO"));
            Host.sendToClient(new SyncPactExtendedPayload(true, "mewtwo", 2, 3, 5));
            Host.openScreen(new class_490(Host.client().field_1724));
            // Finds where the crystal glyph was drawn so the hover can target it.
            class_332.Text crystal = Host.render(0, 0).drawn().stream()
                    .filter(d -> d instanceof class_332.Text t && t.text().equals("♦")).map(class_332.Text.class::cast).findFirst().orElseThrow();
            // Hovering two pixels inside the glyph yields the tooltip lines in draw order.
            List<String> hover = Host.render(crystal.x() + 2, crystal.y() + 2).drawn().stream()
                    .filter(d -> d instanceof class_332.Tooltip).flatMap(d -> ((class_332.Tooltip) d).lines().stream()).toList();
            assertEquals(List.of("Your Mewtwo awaits!", "Return to a Pact Shrine."), hover);
            assertTrue(texts().contains("T 3"), "trace pill from the extended sync: " + texts());

            // A status sync without an active pact removes the crystal at once.
            Host.sendToClient(new SyncPactStatusPayload(false, ""));
            assertFalse(texts().contains("♦"));
            Host.disconnect();
            // Disconnecting clears both the pact flag and the trace count taken from the extended
            // sync.
            assertFalse(PactClientState.hasActivePact());
            assertEquals(0, PactClientState.getTracesCompleted());
        } finally {
            // Restored in finally so a failed assertion leaves the hub enabled and no screen open
            // for later tests.
            HubConfig.setEnabled(true);
            Host.client().method_1507(null);
        }
    }

    @Test
    void shrineBlockItemAndEntityAreRegisteredAndKeepSettingsThroughNbt() {
        Host.boot();
        var id = Host.id("torrovel-pacts:pact_shrine");
        // The block, its item and its block entity type are all registered under the same id.
        class_2237 block = (class_2237) class_7923.field_41175.method_10223(id);
        assertSame(block.method_8389(), class_7923.field_41178.method_10223(id));
        PactShrineBlockEntity shrine = (PactShrineBlockEntity) block.method_10123(SHRINE, new class_2680());
        assertSame(class_7923.field_41181.method_10223(id), shrine.method_11017());
        // A fresh shrine is not configured until a legendary id and spawn position are set.
        assertFalse(shrine.isConfigured());
        shrine.setLegendaryId("mewtwo");
        shrine.setSpawnPos(1.5, 70, -3, "minecraft:the_nether");

        PactShrineBlockEntity loaded = (PactShrineBlockEntity) block.method_10123(SHRINE, new class_2680());
        // Output of method_38244 fed to method_58690 copies the id, coordinates and world into a
        // second entity.
        loaded.method_58690(shrine.method_38244(null), null);
        assertTrue(loaded.isConfigured());
        assertEquals(List.of("mewtwo", 1.5, 70.0, -3.0, "minecraft:the_nether"),
                List.of(loaded.getLegendaryId(), loaded.getSpawnX(), loaded.getSpawnY(), loaded.getSpawnZ(), loaded.getSpawnWorld()));

        // Loading an empty class_2487 resets every setting to its default, including the overworld
        // as spawn world.
        loaded.method_58690(new class_2487(), null);       // saved before any setting: defaults
        assertEquals(List.of("", 0.0, "minecraft:overworld"), List.of(loaded.getLegendaryId(), loaded.getSpawnX(), loaded.getSpawnWorld()));
    }
}
