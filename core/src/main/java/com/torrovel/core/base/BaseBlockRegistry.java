/*
 * Registers placeholder blocks and block items under the torrovel-base namespace, but only when
 * that mod is not loaded. Every stub takes its properties from baseSettings. registerBlock puts
 * each block, plus a class_1747 wrapping it, into two registries under one ID. Two item group
 * listeners then add the stubs to creative tabs, seventeen to one group and base_exit to another.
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
 * Registers minimal block stubs when Torrovel-Base is absent.
 *
 * <p>If {@code torrovel-base} is loaded, this class is a no-op.</p>
 */
public final class BaseBlockRegistry {

    /**
     * Uses the same logger name as TorrovelCoreServer.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");

    private BaseBlockRegistry() {}

    /**
     * TorrovelCoreServer calls this from onInitialize, after the egg and shrine registries.
     */
    public static void register() {
        // With torrovel-base loaded, nothing is registered here, so the two never claim the same
        // IDs.
        if (FabricLoader.getInstance().isModLoaded("torrovel-base")) {
            LOGGER.debug("Torrovel-Base is present, skipping block stub registration");
            return;
        }

        // Wood variant stubs
        class_2248 baseOak       = new class_2248(baseSettings());
        class_2248 baseSpruce    = new class_2248(baseSettings());
        class_2248 baseBirch     = new class_2248(baseSettings());
        class_2248 baseJungle    = new class_2248(baseSettings());
        class_2248 baseAcacia    = new class_2248(baseSettings());
        class_2248 baseDarkOak   = new class_2248(baseSettings());
        class_2248 baseMangrove  = new class_2248(baseSettings());
        class_2248 baseCherry    = new class_2248(baseSettings());
        class_2248 baseCrimson   = new class_2248(baseSettings());
        class_2248 baseWarped    = new class_2248(baseSettings());

        // Stone and brick variant stubs
        class_2248 baseCobblestone    = new class_2248(baseSettings());
        class_2248 baseSandstone      = new class_2248(baseSettings());
        class_2248 baseStoneBrick     = new class_2248(baseSettings());
        class_2248 baseBrick          = new class_2248(baseSettings());
        class_2248 baseDeepslateBrick = new class_2248(baseSettings());
        class_2248 baseStone          = new class_2248(baseSettings());
        class_2248 baseDeepslate      = new class_2248(baseSettings());
        // Exit block emits light level 10
        class_2248 baseExit = new class_2248(baseSettings().method_9631(state -> 10));

        // IDs use the torrovel-base namespace, so blocks saved under that mod's IDs still resolve to
        // these stubs when it is absent.
        registerBlock("base_oak",             baseOak);
        registerBlock("base_spruce",          baseSpruce);
        registerBlock("base_birch",           baseBirch);
        registerBlock("base_jungle",          baseJungle);
        registerBlock("base_acacia",          baseAcacia);
        registerBlock("base_dark_oak",        baseDarkOak);
        registerBlock("base_mangrove",        baseMangrove);
        registerBlock("base_cherry",          baseCherry);
        registerBlock("base_crimson",         baseCrimson);
        registerBlock("base_warped",          baseWarped);

        // These name strings form the saved block IDs, so renaming one leaves blocks already
        // placed under the old ID without a match.
        registerBlock("base_cobblestone",    baseCobblestone);
        registerBlock("base_sandstone",      baseSandstone);
        registerBlock("base_stone_brick",    baseStoneBrick);
        registerBlock("base_brick",          baseBrick);
        registerBlock("base_deepslate_brick",baseDeepslateBrick);
        registerBlock("base_stone",          baseStone);
        registerBlock("base_deepslate",      baseDeepslate);
        registerBlock("base_exit",           baseExit);

        // The callback runs when this group's entries are assembled and adds the ten wood and
        // seven stone stubs in this order.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40195).register(entries -> {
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
        });

        // base_exit is the only stub added to this second group.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
            entries.method_45421(baseExit);
        });

        LOGGER.debug("Registered Torrovel-Base block stubs");
    }

    /**
     * method_9637 starts a new builder on each call, so changes made to one block's settings never
     * carry over to another.
     */
    private static class_4970.class_2251 baseSettings() {
        // -1.0f hardness makes these unbreakable outside creative.
        // Blast resistance is 3.6 million.
        return class_4970.class_2251.method_9637()
                .method_9629(-1.0f, 3_600_000.0f)
                .method_29292()
                .method_42327();
    }

    /**
     * Forms the ID torrovel-base:<name>, for example torrovel-base:base_oak, and registers the
     * block and a class_1747 built with default class_1792.class_1793 settings under that same ID.
     */
    private static void registerBlock(String name, class_2248 block) {
        class_2960 id = class_2960.method_60655("torrovel-base", name);
        class_2378.method_10230(class_7923.field_41175, id, block);
        class_2378.method_10230(class_7923.field_41178, id,
                new class_1747(block, new class_1792.class_1793()));
    }
}
