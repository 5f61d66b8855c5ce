/*
 * Replaces the drops tab of the Pokédex screen for forms the player has encountered but not
 * caught. It runs before updateTabInfoElement, and when tab index 4 is open it loads the selected
 * form's drop table into the tab widget and cancels the original call. Caught forms,
 * never-encountered forms, missing selections and unknown species all return early, which leaves
 * the original method to run.
 */
package com.torrovel.core.mixin;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.pokedex.PokedexGUI;
import com.cobblemon.mod.common.client.gui.pokedex.widgets.DropsScrollingWidget;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Pseudo
@Mixin(value = PokedexGUI.class, remap = false)
public abstract class PokedexDropsOnEncounterMixin {

    @Shadow
    private PokedexEntry selectedEntry;

    @Shadow
    private PokedexForm selectedForm;

    @Inject(method = "updateTabInfoElement", at = @At("HEAD"), cancellable = true, remap = false)
    private void torrovel_core$dropsOnEncounter(CallbackInfo ci) {
        // Casting through Object is needed because the mixin class is not statically a PokedexGUI.
        PokedexGUI self = (PokedexGUI) (Object) this;
        if (self.getTabInfoIndex() != 4) return;

        PokedexEntry entry = this.selectedEntry;
        PokedexForm form = this.selectedForm;
        if (entry == null || form == null) return;

        ClientPokedexManager dex = CobblemonClient.INSTANCE.getClientPokedexData();
        if (dex.getCaughtForms(entry).contains(form)) return; // caught = vanilla path
        if (!dex.getEncounteredForms(entry).contains(form)) return; // unknown form = vanilla path

        Species foundSpecies = PokemonSpecies.getByIdentifier(entry.getSpeciesId());
        if (foundSpecies == null) return;

        // Matches the form by name ignoring case, so display form "alolan" picks a form named
        // "Alolan"; with no match, the standard form's drops are used.
        FormData formData = foundSpecies.getForms().stream()
                .filter(f -> f.getName().equalsIgnoreCase(form.getDisplayForm()))
                .findFirst()
                .orElse(foundSpecies.getStandardForm());

        Object element = self.getTabInfoElement();
        if (element instanceof DropsScrollingWidget widget) {
            widget.setDropTable(formData.getDrops());
            widget.setEntries();
        }
        // Cancel sits outside the instanceof check, so the original method is skipped even when
        // the element is some other widget.
        ci.cancel();
    }
}
