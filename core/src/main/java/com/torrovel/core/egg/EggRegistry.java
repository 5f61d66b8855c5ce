/*
 * Registers the egg data components and every egg item variant under the torrovel-core namespace,
 * and keeps each item in a map keyed by its path. register() must run once before anything reads
 * the component fields or EGG_ITEMS, because they stay null or empty until then. It registers one
 * generic egg, one manaphy egg, one egg for each of the 18 types and one for each ordered pair of
 * distinct types, 326 items in all.
 */
package com.torrovel.core.egg;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EggRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Type ids that make up the item paths. The order here does not matter, because every ordered
     * pair is registered below.
     */
    public static final String[] TYPES = {
        "bug", "dark", "dragon", "electric", "fairy", "fighting", "fire", "flying",
        "ghost", "grass", "ground", "ice", "normal", "poison", "psychic", "rock", "steel", "water"
    };

    /**
     * Component handles, assigned only inside register(), each with a Mojang Codec for its value
     * type.
     */
    public static class_9331<String> EGG_NAME;
    public static class_9331<String> EGG_PROPERTIES;
    public static class_9331<Integer> EGG_STEPS_REQUIRED;

    /**
     * Stage 1 to 10 picks the tooltip flavor line in PokemonEgg; EggAPI starts new eggs at 1.
     */
    public static class_9331<Integer> EGG_HATCH_STAGE;

    public static class_9331<Integer> EGG_STEPS_WALKED;


    /**
     * The UUID is held as its string form.
     */
    public static class_9331<String> EGG_UUID;

    public static class_9331<String> EGG_ORIGINAL_TRAINER;

    /**
     * Maps a registry path such as "fire_pokemon_egg" to its item. registerEgg fills it and EggAPI
     * reads it to choose an egg.
     */
    public static final Map<String, class_1792> EGG_ITEMS = new HashMap<>();

    public static void register() {
        LOGGER.info("Registering egg data components...");

        EGG_NAME = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_name"),
            class_9331.<String>method_57873()
                .method_57881(Codec.STRING)
                .method_57880()
        );

        EGG_PROPERTIES = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_properties"),
            class_9331.<String>method_57873()
                .method_57881(Codec.STRING)
                .method_57880()
        );

        EGG_STEPS_REQUIRED = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_steps_required"),
            class_9331.<Integer>method_57873()
                .method_57881(Codec.INT)
                .method_57880()
        );


        EGG_HATCH_STAGE = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_hatch_stage"),
            class_9331.<Integer>method_57873()
                .method_57881(Codec.INT)
                .method_57880()
        );

        EGG_STEPS_WALKED = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_steps_walked"),
            class_9331.<Integer>method_57873()
                .method_57881(Codec.INT)
                .method_57880()
        );


        EGG_UUID = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_uuid"),
            class_9331.<String>method_57873()
                .method_57881(Codec.STRING)
                .method_57880()
        );

        EGG_ORIGINAL_TRAINER = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("torrovel-core", "egg_original_trainer"),
            class_9331.<String>method_57873()
                .method_57881(Codec.STRING)
                .method_57880()
        );

        LOGGER.info("Registering egg items...");

        registerEgg("pokemon_egg");
        registerEgg("manaphy_egg");

        // One single-type egg for each type, e.g. "water_pokemon_egg".
        for (String type : TYPES) {
            registerEgg(type + "_pokemon_egg");
        }

        // The nested loops skip equal pairs, so 18 types give 18 × 17 = 306 dual-type eggs in both
        // orders. Both "fire_flying" and "flying_fire" exist, so EggAPI can join primary and
        // secondary without sorting.
        for (String type1 : TYPES) {
            for (String type2 : TYPES) {
                if (!type1.equals(type2)) {
                    registerEgg(type1 + "_" + type2 + "_pokemon_egg");
                }
            }
        }

        // Expected count is 2 + 18 + 306 = 326.
        LOGGER.info("Registered {} egg items", EGG_ITEMS.size());
    }

    /**
     * Each variant is a separate PokemonEgg instance with the same settings, registered as
     * torrovel-core:id and recorded in EGG_ITEMS under the bare id.
     */
    private static void registerEgg(String id) {
        class_1792 egg = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("torrovel-core", id),
            new PokemonEgg(new class_1792.class_1793().method_7889(1))
        );
        EGG_ITEMS.put(id, egg);
    }
}
