/*
 * Checks that eggs built through the egg API take their item variant, stored data and tooltip from
 * the species registered here, and that base building blocks land in the right creative tabs. It
 * also checks that a drops patch sent to a modded client replaces species and form drops and
 * reaches the Pokedex drops tab, and that the companion entity registers, spawns and renders. The
 * static types and species are registered when the class loads, so every test sees Fletchinder and
 * Ponyta with its Galarian form. The helpers turn a drawn frame into tooltip lines and build
 * one-entry drop tables.
 */
package com.torrovel.core.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.DropsScrollingWidget;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;
import com.torrovel.core.TorrovelCore;
import com.torrovel.core.companions.CompanionPokemonEntityClient;
import com.torrovel.core.egg.EggAPI;
import com.torrovel.core.egg.EggRegistry;
import com.torrovel.core.hub.HubConfig;
import com.torrovel.core.pokedex.PokedexSyncApi;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.minecraft.class_490;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Eggs, base block stand-ins, Pokedex drops patch, companion Pokemon. */
class ItemsAndRegistriesTest {
    /**
     * These are declared before the species below because static initializers run in text order,
     * and species() needs the types already built.
     */
    private static final ElementalType FIRE = type("fire");
    private static final ElementalType FLYING = type("flying");
    private static final ElementalType PSYCHIC = type("psychic");
    private static final Species FLETCHINDER = species("fletchinder", "Fletchinder", 662, FIRE, FLYING);
    private static final Species PONYTA = species("ponyta", "Ponyta", 77, FIRE, null);
    private static final FormData GALARIAN = new FormData(PONYTA, "Galarian", "galarian");

    static {
        // Galarian Ponyta is typed Psychic alone, so an egg of that form picks the psychic variant
        // rather than the species' fire one. Adding the form to the species' form list is what
        // lets a lookup by form name find it.
        GALARIAN.setTypes(PSYCHIC, null);
        PONYTA.getForms().add(GALARIAN);
    }

    private static ElementalType type(String id) {
        return new ElementalType(id, id, class_2561.method_43470(id), 0);
    }

    /**
     * Registers the species globally so the egg API and the drops patch can find it by id. The
     * secondary type may be null for a single-typed species.
     */
    private static Species species(String id, String name, int dex, ElementalType primary, ElementalType secondary) {
        Species species = new Species(Host.id("cobblemon:" + id), name, dex);
        species.setTypes(primary, secondary);
        PokemonSpecies.register(species);
        return species;
    }

    @Test
    void eggCarriesItsDataAndShowsItsTooltipInTheInventory() {
        // This egg needs 2560 steps, and a new egg starts at hatch stage 1 with 0 steps walked.
        // The item variant comes from Fletchinder's two types, joined as fire_flying.
        class_1799 egg = EggAPI.createEgg("fletchinder", "", "Fletchinder", "fletchinder shiny", 2560);
        assertEquals(Host.id("torrovel-core:fire_flying_pokemon_egg"), class_7923.field_41178.method_10221(egg.method_7909()));
        assertEquals("fletchinder shiny", egg.method_57824(EggRegistry.EGG_PROPERTIES));
        assertEquals(List.of(2560, 1, 0), List.of(egg.method_57824(EggRegistry.EGG_STEPS_REQUIRED),
                egg.method_57824(EggRegistry.EGG_HATCH_STAGE), egg.method_57824(EggRegistry.EGG_STEPS_WALKED)));
        assertNotNull(egg.method_57824(EggRegistry.EGG_UUID));

        Host.join("EggHolder");
        boolean hub = HubConfig.isEnabled();
        // The hub is switched off so the inventory screen opened below is the standard one. The
        // finally block restores the old setting so later tests see it unchanged.
        HubConfig.setEnabled(false);
        try {
            Host.client().field_1724.method_31548().method_5447(0, egg);
            // The point (141, 187) comes from the 176x166 inventory centred at left (427 - 176) /
            // 2 = 125 and top (240 - 166) / 2 = 37. The first hotbar slot sits 8 and 142 pixels in
            // from that corner, and 8 more reaches its middle.
            Host.openScreen(new class_490(Host.client().field_1724));
            // hotbar slot 0 of the inventory centred on the 427x240 screen
            assertEquals(List.of("Pokemon Egg", "Fletchinder", "Fire / Flying",
                    "This Egg was just received. It feels cool to the touch."), tooltip(Host.render(141, 187)));
        } finally {
            HubConfig.setEnabled(hub);
            Host.openScreen(null);
        }
    }

    @Test
    void eggVariantAndTooltipFollowSpeciesForm() {
        // A form with its own types wins, so Galarian gives Psychic. An unknown form name falls
        // back to the species' Fire type, and an unregistered species gets the plain egg. Manaphy
        // gets its own egg even though no Manaphy species is registered here.
        assertEquals("torrovel-core:psychic_pokemon_egg", eggId(EggAPI.createEgg("ponyta", "galarian", "Galarian Ponyta", "", 1)));
        assertEquals("torrovel-core:fire_pokemon_egg", eggId(EggAPI.createEgg("ponyta", "paldean", "Ponyta", "", 1)));
        assertEquals("torrovel-core:pokemon_egg", eggId(EggAPI.createEgg("missingno", "", "Missingno", "", 1)));
        assertEquals("torrovel-core:manaphy_egg", eggId(EggAPI.createEgg("manaphy", "", "Manaphy", "", 1)));

        class_1799 galarian = EggAPI.createEgg("ponyta", "galarian", "Galarian Ponyta", "", 1);
        // Stage 10 selects the about-to-hatch flavour line, and setting an original trainer adds
        // an OT line after the type.
        galarian.method_57379(EggRegistry.EGG_HATCH_STAGE, 10);
        galarian.method_57379(EggRegistry.EGG_ORIGINAL_TRAINER, "Misty");
        assertEquals(List.of("Pokemon Egg", "Ponyta", "Galarian", "Psychic", "OT: Misty",
                "It's shaking a lot! It's about to hatch!"), itemTooltip(galarian));
        // Without a form, the tooltip goes straight from the species name to the type line.
        assertEquals(List.of("Pokemon Egg", "Ponyta", "Fire"), itemTooltip(EggAPI.createEgg("ponyta", "", "Normal Ponyta", "", 1)).subList(0, 3));
        // An unknown species still shows a capitalised name even when the display name given was
        // lowercase.
        assertEquals(List.of("Pokemon Egg", "Missingno"), itemTooltip(EggAPI.createEgg("missingno", "", "missingno", "", 1)).subList(0, 2));
    }

    private static String eggId(class_1799 egg) {
        return class_7923.field_41178.method_10221(egg.method_7909()).toString();
    }

    /** The tooltip the game draws for the stack. */
    private static List<String> itemTooltip(class_1799 stack) {
        // A fresh draw context over a new buffer source records only what this call draws, so the
        // only tooltip in it is this stack's.
        class_332 context = new class_332(Host.client(), new class_4597.class_4598());
        context.method_51446(Host.client().field_1772, stack, 0, 0);
        return tooltip(context);
    }

    private static List<String> tooltip(class_332 context) {
        // Only the first tooltip drawn counts, and a frame with none fails the test instead of
        // returning an empty list.
        return context.drawn().stream().filter(d -> d instanceof class_332.Tooltip).map(d -> ((class_332.Tooltip) d).lines())
                .findFirst().orElseThrow(() -> new AssertionError("no tooltip drawn"));
    }

    @Test
    void baseBlockStandInsAreRegisteredAndListedInTheCreativeTabs() {
        // Booting the host runs registration, which these blocks and tabs need before they can be
        // queried.
        Host.boot();
        assertTrue(class_7923.field_41175.method_10250(Host.id("torrovel-base:base_deepslate_brick")));
        // Only items named with the Base prefix are kept, so vanilla entries in the tab cannot
        // change the count of 17.
        List<String> building = Host.creativeTab("minecraft:building_blocks").stream()
                .map(s -> s.method_7964().getString()).filter(n -> n.startsWith("Base ")).toList();
        assertEquals(17, building.size(), building::toString);
        assertEquals("Base Oak", building.get(0));
        // Base Exit is listed under functional blocks rather than with the other base blocks.
        assertFalse(building.contains("Base Exit"));
        assertTrue(Host.creativeTab("minecraft:functional_blocks").stream().anyMatch(s -> s.method_7964().getString().equals("Base Exit")));
    }

    @Test
    void dropsPatchReplacesSpeciesDropsAndShowsForEncounteredForms() {
        Host.join("Dexter");
        // The form gets drops of its own first, so the check below shows that the patch overrides
        // them, not just fills an empty table.
        GALARIAN.setDrops(drops("minecraft:apple"));
        DropTable patch = drops("minecraft:blaze_powder");
        // True means the patch was sent; on this modded client it replaces the species drop table.
        assertTrue(PokedexSyncApi.sendDropsPatch(Host.serverPlayer, PONYTA.getResourceIdentifier(), patch));
        assertEquals(patch.getEntries(), PONYTA.getDrops().getEntries());
        assertEquals(patch.getEntries(), GALARIAN.getDrops().getEntries(), "form drops fall through to the species");

        PokedexEntry entry = new PokedexEntry(PONYTA.getResourceIdentifier());
        PokedexForm galarian = new PokedexForm("Galarian");
        // Marking Galarian as encountered is what lets the Pokedex show that form's drops; the
        // next test shows that an unseen form gets an empty list.
        ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
        dex.getEncounteredForms(entry).add(galarian);
        PokedexGUI pokedex = new PokedexGUI();
        Host.openScreen(pokedex);
        // Tab 4 is the one whose info element is the drops widget, as the cast below requires. It
        // is set before the selection so that selecting fills it.
        pokedex.setTabInfoIndex(4);
        pokedex.setSelection(entry, galarian);
        assertEquals(patch.getEntries(), ((DropsScrollingWidget) pokedex.getTabInfoElement()).getEntries());
        Host.openScreen(null);
    }

    @Test
    void dropsPatchReachesOnlyModdedClientsAndPokedexHidesUnseenForms() {
        // Joining without the mod makes canSendPatches false, and a send then reports false.
        Host.joinSilently("NoMod", false);
        assertFalse(PokedexSyncApi.canSendPatches(Host.serverPlayer));
        assertFalse(PokedexSyncApi.sendDropsPatch(Host.serverPlayer, PONYTA.getResourceIdentifier(), drops("minecraft:stick")));
        Host.join("Modded");
        // On a modded client a null table is refused, while an unregistered species id still
        // counts as sent.
        assertFalse(PokedexSyncApi.sendDropsPatch(Host.serverPlayer, PONYTA.getResourceIdentifier(), null));
        assertTrue(PokedexSyncApi.sendDropsPatch(Host.serverPlayer, Host.id("cobblemon:unknown"), drops("minecraft:stick")));

        PokedexEntry entry = new PokedexEntry(FLETCHINDER.getResourceIdentifier());
        FLETCHINDER.setDrops(drops("minecraft:feather"));
        PokedexForm unseen = new PokedexForm("Normal");
        PokedexForm odd = new PokedexForm("Odd");
        CobblemonClient.INSTANCE.getClientPokedexData().getEncounteredForms(entry).add(odd);
        PokedexGUI pokedex = new PokedexGUI();
        pokedex.setTabInfoIndex(4);
        // Normal was never marked encountered, so its list stays empty even though the species has
        // feather drops.
        pokedex.setSelection(entry, unseen);
        assertTrue(((DropsScrollingWidget) pokedex.getTabInfoElement()).getEntries().isEmpty());
        pokedex.setSelection(entry, odd);   // a form the species lacks shows the standard form's drops
        assertEquals(FLETCHINDER.getDrops().getEntries(), ((DropsScrollingWidget) pokedex.getTabInfoElement()).getEntries());
    }

    private static DropTable drops(String item) {
        DropTable table = new DropTable();
        table.getEntries().add(new DropTable.Entry(Host.id(item), 50.0, 1));
        return table;
    }

    @Test
    void companionPokemonSpawnsAndRenders() {
        Host.join("Companion");
        // The type is looked up in the registry by object, which checks both that it is registered
        // and under which id.
        assertEquals(Host.id("torrovel-companions:companion_pokemon"), class_7923.field_41177.method_10221(TorrovelCore.COMPANION_POKEMON));
        CompanionPokemonEntityClient companion = Host.spawnEntity(TorrovelCore.COMPANION_POKEMON);
        assertNotNull(companion.getPokemon());
        // The expected name uses the accented é, so a plain-e spelling would not match.
        assertEquals("Companion Pok\u00e9mon", companion.method_5477().getString());
        assertNotNull(Host.renderEntity(companion));
    }
}
