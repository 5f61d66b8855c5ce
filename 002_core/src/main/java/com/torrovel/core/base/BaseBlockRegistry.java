/*
 * Registers eighteen stub entries under the torrovel-base namespace, but only when no mod with id
 * torrovel-base is loaded. register() builds each class_2248 from baseSettings() and passes it to
 * registerBlock. registerBlock stores the instance in class_7923.field_41175 and stores a
 * class_1747 wrapping it in class_7923.field_41178, both under one id. register() then subscribes
 * a listener that adds all eighteen to the class_7706.field_41063 entries. The instances exist
 * only as locals of register(), so the registries and that listener lambda are what keep them
 * reachable afterwards.
 */
package com.torrovel.core.base;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers placeholder blocks for Torrovel-Base when Torrovel-Base is not installed.
 *
 * <p>When Torrovel-Base is present, those blocks come from that mod. When it's absent,
 * Torrovel-Core registers unbreakable placeholder blocks (with block items) under the
 * Torrovel-Base namespace.
 */
public final class BaseBlockRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    private BaseBlockRegistry() {}

    public static void register() {
        // With Torrovel-Base loaded, its own blocks hold these ids. The stubs are skipped entirely,
        // including their items and creative-tab entries.
        if (FabricLoader.getInstance().isModLoaded("torrovel-base")) {
            // Logged at debug level, so this skip is only visible when debug logging is enabled
            // for the TORROVEL-CORE logger.
            LOGGER.debug("Torrovel-Base is present, skipping block stub registration");
            return;
        }

        // Each stub calls baseSettings() anew, so every instance gets its own settings chain; that
        // is what lets baseExit add method_9631 below without the change reaching the other
        // seventeen.
        class_2248 baseOak           = new class_2248(baseSettings());
        class_2248 baseSpruce        = new class_2248(baseSettings());
        class_2248 baseBirch         = new class_2248(baseSettings());
        class_2248 baseJungle        = new class_2248(baseSettings());
        class_2248 baseAcacia        = new class_2248(baseSettings());
        class_2248 baseDarkOak       = new class_2248(baseSettings());
        class_2248 baseMangrove      = new class_2248(baseSettings());
        class_2248 baseCherry        = new class_2248(baseSettings());
        class_2248 baseCrimson       = new class_2248(baseSettings());
        class_2248 baseWarped        = new class_2248(baseSettings());
        class_2248 baseCobblestone   = new class_2248(baseSettings());
        class_2248 baseSandstone     = new class_2248(baseSettings());
        class_2248 baseStoneBrick    = new class_2248(baseSettings());
        class_2248 baseBrick         = new class_2248(baseSettings());
        class_2248 baseDeepslateBrick = new class_2248(baseSettings());
        class_2248 baseStone         = new class_2248(baseSettings());
        class_2248 baseDeepslate     = new class_2248(baseSettings());
        // Exit block emits light level 10
        class_2248 baseExit          = new class_2248(baseSettings().method_9631(state -> 10));

        // The string becomes the path of the id, so "base_dark_oak" ends up as
        // torrovel-base:base_dark_oak in both registries; changing a string here changes the id
        // the stub is found under.
        registerBlock("base_oak",            baseOak);
        registerBlock("base_spruce",         baseSpruce);
        registerBlock("base_birch",          baseBirch);
        registerBlock("base_jungle",         baseJungle);
        registerBlock("base_acacia",         baseAcacia);
        registerBlock("base_dark_oak",       baseDarkOak);
        registerBlock("base_mangrove",       baseMangrove);
        registerBlock("base_cherry",         baseCherry);
        registerBlock("base_crimson",        baseCrimson);
        registerBlock("base_warped",         baseWarped);
        registerBlock("base_cobblestone",    baseCobblestone);
        registerBlock("base_sandstone",      baseSandstone);
        registerBlock("base_stone_brick",    baseStoneBrick);
        registerBlock("base_brick",          baseBrick);
        registerBlock("base_deepslate_brick", baseDeepslateBrick);
        registerBlock("base_stone",          baseStone);
        registerBlock("base_deepslate",      baseDeepslate);
        registerBlock("base_exit",           baseExit);

        // The lambda only captures the locals; it runs later, whenever the class_7706.field_41063
        // entries are collected, and adds the stubs in the order written.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41063).register(entries -> {
            entries.method_45421(baseOak);
            entries.method_45421(baseSpruce);
            entries.method_45421(baseBirch);
            entries.method_45421(baseJungle);
            entries.method_45421(baseAcacia);
            entries.method_45421(baseDarkOak);
            entries.method_45421(baseMangrove);
            entries.method_45421(baseCherry);
            entries.method_45421(baseCrimson);
            entries.method_45421(baseWarped);
            entries.method_45421(baseCobblestone);
            entries.method_45421(baseSandstone);
            entries.method_45421(baseStoneBrick);
            entries.method_45421(baseBrick);
            entries.method_45421(baseDeepslateBrick);
            entries.method_45421(baseStone);
            entries.method_45421(baseDeepslate);
            entries.method_45421(baseExit);
        });

        LOGGER.debug("Registered Torrovel-Base block stubs");
    }

    /**
     * Starts from a fresh method_9637() chain on every call, so the values passed to method_9629
     * and the two no-argument calls after it apply identically to every stub.
     */
    private static class_4970.class_2251 baseSettings() {
        return class_4970.class_2251.method_9637()
                .method_9629(-1.0f, 3600000.0f)
                .method_29292()
                .method_42327();
    }

    /**
     * Both registrations share one id, so each stub and its class_1747 wrapper are looked up by
     * the same name; each call also creates a new class_1792.class_1793 for the wrapper.
     */
    private static void registerBlock(String name, class_2248 block) {
        // The ids go in the torrovel-base namespace, not Core's, so they sit where Torrovel-Base's own
        // blocks would.
        class_2960 id = class_2960.method_60655("torrovel-base", name);
        class_2378.method_10230(class_7923.field_41175, id, block);
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
    }
}
