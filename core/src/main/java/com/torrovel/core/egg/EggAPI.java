/*
 * Builds an egg item stack for a species and form. selectEggKey turns the form's types into a key
 * in EggRegistry.EGG_ITEMS, and createEgg fetches that item and stamps the egg data components on
 * the new stack. EggRegistry.register must already have run, since it fills both the item map and
 * the component fields. Both methods catch any Throwable: createEgg then returns null, and
 * selectEggKey falls back to "pokemon_egg".
 */
package com.torrovel.core.egg;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EggAPI {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Returns null if neither the chosen item nor the generic egg exists, or if anything throws.
     * Otherwise the stack starts at hatch stage 1 with 0 steps walked.
     */
    public static class_1799 createEgg(String species, String form, String displayName,
                                       String propertiesString, int stepsRequired) {
        try {
            String eggKey = selectEggKey(species, form);

            // Any key that was never registered falls back to the generic pokemon_egg item.
            class_1792 item = EggRegistry.EGG_ITEMS.getOrDefault(eggKey, EggRegistry.EGG_ITEMS.get("pokemon_egg"));
            if (item == null) {
                LOGGER.error("No egg item found for key: {}", eggKey);
                return null;
            }

            class_1799 stack = new class_1799(item);
            stack.method_57379(EggRegistry.EGG_NAME, displayName);
            stack.method_57379(EggRegistry.EGG_PROPERTIES, propertiesString);
            stack.method_57379(EggRegistry.EGG_STEPS_REQUIRED, stepsRequired);
            stack.method_57379(EggRegistry.EGG_HATCH_STAGE, 1);
            stack.method_57379(EggRegistry.EGG_STEPS_WALKED, 0);
            // A new random UUID on every call keeps two eggs with otherwise equal data distinct.
            stack.method_57379(EggRegistry.EGG_UUID, UUID.randomUUID().toString());

            return stack;
        } catch (Throwable e) {
            LOGGER.error("Failed to create egg", e);
            return null;
        }
    }

    /**
     * Example: a form with type ids fire then flying gives "fire_flying_pokemon_egg", and a form
     * that is only water gives "water_pokemon_egg".
     */
    private static String selectEggKey(String species, String form) {
        try {
            // Manaphy gets its own egg item whatever its types.
            if ("manaphy".equals(species)) {
                return "manaphy_egg";
            }

            PokemonSpecies speciesRegistry = PokemonSpecies.INSTANCE;

            Species speciesObj = PokemonSpecies.getByName(species);
            // An unknown species name gets the generic egg.
            if (speciesObj == null) {
                return "pokemon_egg";
            }

            FormData formData = speciesObj.getStandardForm();
            // A null, empty or unmatched form id keeps the standard form's types.
            if (form != null && !form.isEmpty()) {
                FormData resolved = speciesObj.getFormByShowdownId(form);
                if (resolved != null) {
                    formData = resolved;
                }
            }

            ElementalType type1 = formData.getPrimaryType();
            ElementalType type2 = formData.getSecondaryType();

            // A secondary type equal to the primary counts as single-typed. The primary type
            // always comes first, which works because EggRegistry registers both orders of every
            // pair.
            if (type2 != null && !type1.equals(type2)) {
                return type1.getShowdownId() + "_" + type2.getShowdownId() + "_pokemon_egg";
            } else {
                return type1.getShowdownId() + "_pokemon_egg";
            }
        } catch (Throwable e) {
            // Logged only at debug level, so a failed lookup quietly yields the generic egg.
            LOGGER.debug("Egg type lookup failed for species '{}': {}", species, e.getMessage());
            return "pokemon_egg";
        }
    }
}
