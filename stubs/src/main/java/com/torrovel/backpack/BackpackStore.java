// Stand-in for the Torrovel-Backpack server mod's item store (reached by core's BackpackBridge and the hub's screen
// handler by reflection): each player's tab inventories, held in memory.
package com.torrovel.backpack;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9135;

public final class BackpackStore {
    /** A tab holds at most six rows. */
    static final int TAB_SIZE = 54;

    private static final Map<UUID, Map<Integer, class_1277>> TABS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> SAVES = new ConcurrentHashMap<>();

    private BackpackStore() {}

    /** The stored inventory of one tab; the caller shows its first exposedSize slots. */
    public static class_1263 getTabVisibleInventory(UUID owner, int tab, int exposedSize) {
        return TABS.computeIfAbsent(owner, o -> new ConcurrentHashMap<>()).computeIfAbsent(tab, t -> new class_1277(TAB_SIZE));
    }

    /** Writes the owner's tabs out; here the saves are only counted. */
    public static void saveOwnerNow(UUID owner) {
        SAVES.merge(owner, 1, Integer::sum);
    }

    /**
     * Opens the player's own backpack on a tab (what "/backpack N" does): the backpack view type, with the opening
     * data in its wire format (owner, name, tab, rows, tab count, admin view, tab names, tab emojis).
     */
    public static void open(class_3222 player, int tab) {
        UUID owner = player.method_5667();
        int tabs = BackpackPlayerSettings.tabCount(owner);
        int shown = Math.max(1, Math.min(tabs, tab));
        int rows = BackpackPlayerSettings.rowsForTab(owner, shown);
        ExtendedScreenHandlerType<?, ?> type = (ExtendedScreenHandlerType<?, ?>) class_7923.field_41187.method_10223(
                class_2960.method_60655("torrovel-backpack", "backpack"));
        class_9129 buf = new class_9129();
        class_4844.field_48453.encode(buf, owner);
        class_9135.field_48554.encode(buf, player.method_5477().getString());
        class_9135.field_48550.encode(buf, shown);
        class_9135.field_48550.encode(buf, rows);
        class_9135.field_48550.encode(buf, tabs);
        class_9135.field_48547.encode(buf, false);
        Map<Integer, String> names = BackpackPlayerSettings.allTabNames(owner);
        class_9135.field_48550.encode(buf, names.size());
        names.forEach((k, v) -> { class_9135.field_48550.encode(buf, k); class_9135.field_48554.encode(buf, v); });
        Map<Integer, Integer> emojis = BackpackPlayerSettings.allTabEmojis(owner);
        class_9135.field_48550.encode(buf, emojis.size());
        emojis.forEach((k, v) -> { class_9135.field_48550.encode(buf, k); class_9135.field_48550.encode(buf, v); });
        Object data = type.decodeData(new class_9129(buf.toByteArray()));
        class_1263 inventory = getTabVisibleInventory(owner, shown, rows * 9);
        player.method_17355(new ExtendedScreenHandlerFactory<Object>() {
            @Override public Object getScreenOpeningData(class_3222 p) { return data; }
            @Override public class_2561 method_5476() { return class_2561.method_43470("Backpack"); }
            @Override public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                return new BackpackMenu(type, syncId, inv, inventory, rows);
            }
        });
    }

    public static int saves(UUID owner) {
        return SAVES.getOrDefault(owner, 0);
    }
}
