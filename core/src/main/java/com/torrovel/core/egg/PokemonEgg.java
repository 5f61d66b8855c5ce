/*
 * The item class shared by every egg variant. Its name is always "Pokemon Egg", and its tooltip is
 * built from the stack's egg components. The tooltip splits EGG_NAME into form and species and
 * looks the species up in Cobblemon to show its translated name, a form line and colored type
 * names. If the species is unknown or the lookup throws, it shows the capitalized raw text
 * instead. It then adds the original trainer if one is set, followed by a flavor line chosen by
 * the hatch stage.
 */
package com.torrovel.core.egg;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_5251;

import org.slf4j.LoggerFactory;

public class PokemonEgg extends class_1792 {

    public PokemonEgg(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Every variant shows this same literal name, whatever its type or data.
        return class_2561.method_43470("Pokemon Egg");
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // Show species (and form if present)
        String name = stack.method_57824(EggRegistry.EGG_NAME);
        if (name != null) {
            // With one word, that word is the species; with two or more, the first is the form,
            // the second is the species and any later words are dropped. Example: "Alolan Vulpix"
            // gives form "Alolan" and species "Vulpix".
            String[] parts = name.split(" ");
            String speciesName = parts.length > 1 ? parts[1] : parts[0];
            String form = parts.length > 1 ? parts[0] : null;

            try {
                PokemonSpecies speciesRegistry = PokemonSpecies.INSTANCE;

                // Lowercased so a capitalized display name still matches the species lookup.
                Species speciesData = PokemonSpecies.getByName(speciesName.toLowerCase());
                if (speciesData != null) {
                    tooltip.add(speciesData.getTranslatedName());
                    // A form called Normal, in any letter case, is treated as having no form and
                    // is not shown.
                    if (form != null && !"Normal".equalsIgnoreCase(form)) {
                        tooltip.add(class_2561.method_43470(capitalize(form)).method_27692(class_124.field_1080));
                    }

                    // Show type(s) colored
                    FormData formData = speciesData.getStandardForm();
                    if (form != null) {
                        // The form is lowercased before lookup; an unmatched form keeps the
                        // standard form's types.
                        FormData resolved = speciesData.getFormByShowdownId(form.toLowerCase());
                        if (resolved != null) {
                            formData = resolved;
                        }
                    }

                    ElementalType type1 = formData.getPrimaryType();
                    ElementalType type2 = formData.getSecondaryType();

                    // Same single-type rule as EggAPI: a secondary type equal to the primary is
                    // shown once.
                    if (type2 != null && !type1.equals(type2)) {
                        // Joins the two colored type names with a " / " separator, e.g. "Fire /
                        // Flying".
                        tooltip.add(coloredType(type1.getShowdownId()).method_27661()
                            .method_10852(class_2561.method_43470(" / ").method_27692(class_124.field_1080))
                            .method_10852(coloredType(type2.getShowdownId())));
                    } else {
                        tooltip.add(coloredType(type1.getShowdownId()));
                    }
                } else {
                    // Fallback
                    tooltip.add(class_2561.method_43470(capitalize(speciesName)));
                    if (form != null && !"Normal".equalsIgnoreCase(form)) {
                        tooltip.add(class_2561.method_43470(capitalize(form)).method_27692(class_124.field_1080));
                    }
                }
            } catch (Throwable e) {
                // On any failure, falls back to the same output as the unknown-species branch, so
                // the tooltip still shows a name.
                LoggerFactory.getLogger("TORROVEL-CORE").debug("Egg tooltip species lookup failed for {}: {}", speciesName, e.getMessage());
                tooltip.add(class_2561.method_43470(capitalize(speciesName)));
                if (form != null && !"Normal".equalsIgnoreCase(form)) {
                    tooltip.add(class_2561.method_43470(capitalize(form)).method_27692(class_124.field_1080));
                }
            }
        }

        // Show original trainer if present
        String ot = stack.method_57824(EggRegistry.EGG_ORIGINAL_TRAINER);
        // An empty trainer string counts as absent.
        if (ot != null && !ot.isEmpty()) {
            tooltip.add(class_2561.method_43470("OT: " + ot).method_27692(class_124.field_1075));
        }

        // A missing stage reads as 1. Any value outside 1 to 10, including 0 or a negative number,
        // gets the stage 1 text through the default branch.
        int stage = stack.method_57825(EggRegistry.EGG_HATCH_STAGE, 1);
        String stageText = switch (stage) {
            case 1 -> "This Egg was just received. It feels cool to the touch.";
            case 2 -> "This Egg doesn't seem close to hatching.";
            case 3 -> "The shell feels slightly warm.";
            case 4 -> "There's a faint glow coming from inside.";
            case 5 -> "It moves a little when you hold it.";
            case 6 -> "You can feel something shifting inside.";
            case 7 -> "It's getting warmer. Something is definitely alive in there.";
            case 8 -> "It rocks back and forth occasionally.";
            case 9 -> "You can hear soft sounds from inside!";
            case 10 -> "It's shaking a lot! It's about to hatch!";
            default -> "This Egg was just received. It feels cool to the touch.";
        };

        tooltip.add(class_2561.method_43470(stageText).method_27695(class_124.field_1080, class_124.field_1056));
    }

    @Override
    public boolean allowComponentsUpdateAnimation(class_1657 player, class_1268 hand, class_1799 oldStack, class_1799 newStack) {
        return false;
    }

    /**
     * Keys are lowercase type ids matching EggRegistry.TYPES, and each value is passed to
     * method_27717 as the text color.
     */
    private static final Map<String, Integer> TYPE_COLORS = Map.ofEntries(
        Map.entry("normal", 0xA8A77A),
        Map.entry("fire", 0xEE8130),
        Map.entry("water", 0x6390F0),
        Map.entry("electric", 0xF7D02C),
        Map.entry("grass", 0x7AC74C),
        Map.entry("ice", 0x96D9D6),
        Map.entry("fighting", 0xC22E28),
        Map.entry("poison", 0xA33EA1),
        Map.entry("ground", 0xE2BF65),
        Map.entry("flying", 0xA98FF3),
        Map.entry("psychic", 0xF95587),
        Map.entry("bug", 0xA6B91A),
        Map.entry("rock", 0xB6A136),
        Map.entry("ghost", 0x735797),
        Map.entry("dragon", 0x6F35FC),
        Map.entry("dark", 0x705746),
        Map.entry("steel", 0xB7B7CE),
        Map.entry("fairy", 0xD685AD)
    );

    private class_2561 coloredType(String typeId) {
        // Lowercasing makes the lookup case-insensitive. An id not in the map gets 0xFFFFFF.
        int color = TYPE_COLORS.getOrDefault(typeId.toLowerCase(), 0xFFFFFF);
        return class_2561.method_43470(capitalize(typeId)).method_27694(s -> s.method_27703(class_5251.method_27717(color)));
    }

    /**
     * Uppercases only the first character and leaves the rest as it is, e.g. "alolan" becomes
     * "Alolan". Null and empty strings are returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
