/*
 * Registers the hub's network payload types and the server receivers that act on them, and opens
 * the hub screen. Each client request is queued as a server task that checks that the player's
 * open screen handler is a TrainerHubScreenHandler. The task then changes the handler's backpack
 * state or the stored tab data through BackpackBridge and replies with a SyncHubBackpackTabPayload
 * built from the handler. Opening reads the tab count, rows, names and emojis from BackpackBridge
 * into one TrainerHubOpenData, and both the client screen and the server handler are built from
 * it. register must run before any of these payloads arrive.
 */
package com.torrovel.core.hub;

import com.torrovel.core.hub.payloads.OpenTrainerHubPayload;
import com.torrovel.core.hub.payloads.SetHubBackpackTabEmojiPayload;
import com.torrovel.core.hub.payloads.SetHubBackpackTabNamePayload;
import com.torrovel.core.hub.payloads.SetHubBackpackVisibilityPayload;
import com.torrovel.core.hub.payloads.SwitchHubBackpackTabPayload;
import com.torrovel.core.hub.payloads.SyncHubBackpackTabPayload;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side wiring for the trainer item hub: the open flow and backpack sub-tab handling.
 */
public final class TrainerHubServer {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE-HUB");

    private TrainerHubServer() {}

    public static void register() {
        // Register the hub's screen handler type first.
        TrainerHubScreens.register();

        // Payload types must be registered before receivers can decode them.
        PayloadTypeRegistry.playC2S().register(OpenTrainerHubPayload.ID, OpenTrainerHubPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SwitchHubBackpackTabPayload.ID, SwitchHubBackpackTabPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetHubBackpackTabNamePayload.ID, SetHubBackpackTabNamePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetHubBackpackTabEmojiPayload.ID, SetHubBackpackTabEmojiPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SetHubBackpackVisibilityPayload.ID, SetHubBackpackVisibilityPayload.CODEC);
        // The sync payload is the only server-to-client type, and notifyClientTabChanged is what
        // sends it.
        PayloadTypeRegistry.playS2C().register(SyncHubBackpackTabPayload.ID, SyncHubBackpackTabPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(OpenTrainerHubPayload.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            if (player == null) return;
            // Negative ordinals become 0 and backpack tabs below 1 become 1. The backpack tab's
            // upper bound is applied later, in openHub, against the live tab count.
            int trainerTabOrdinal = Math.max(0, payload.initialTabOrdinal());
            int backpackTab = Math.max(1, payload.backpackTab());
            boolean shiftClickToBackpack = payload.shiftClickToBackpack();
            // The values are copied out of the payload before the task is queued, and openHub runs
            // as that server task.
            ctx.server().execute(() -> openHub(player, trainerTabOrdinal, backpackTab, shiftClickToBackpack));
        });

        ServerPlayNetworking.registerGlobalReceiver(SwitchHubBackpackTabPayload.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            if (player == null) return;
            // Only the lower bound is applied here, so a tab above the count reaches
            // switchBackpackTab unchanged.
            int requestedTab = Math.max(1, payload.tab());
            ctx.server().execute(() -> {
                class_1703 screen = player.field_7512;
                // A request that arrives after the hub has been closed or replaced stops here and
                // gets no reply.
                if (!(screen instanceof TrainerHubScreenHandler hub)) return;
                class_1799 cursor = hub.method_34255();
                // Switching is refused while an item sits on the hub's cursor. In that case the
                // player gets a message and no sync is sent.
                if (!cursor.method_7960()) {
                    player.method_7353(class_2561.method_43470("§7Drop the item first to switch backpack tabs."), true);
                    return;
                }
                hub.switchBackpackTab(requestedTab);
                // The reply carries the handler's tab, rows, names and emojis, so the client
                // redraws from server state.
                notifyClientTabChanged(player, hub);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SetHubBackpackTabNamePayload.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            if (player == null) return;
            int tab = payload.tab();
            String name = payload.name();
            ctx.server().execute(() -> {
                class_1703 screen = player.field_7512;
                if (!(screen instanceof TrainerHubScreenHandler hub)) return;
                // The tab must lie between 1 and the player's current tab count. For example, with
                // 3 tabs a request for tab 0 or tab 4 is ignored.
                if (!isExistingTab(player.method_5667(), tab)) return;
                BackpackBridge.setTabName(player.method_5667(), tab, name);
                // The sync below reads names and emojis from the handler. The handler is therefore
                // switched to the tab it already shows after the stored name changes and before
                // the sync is sent.
                hub.switchBackpackTab(hub.getBackpackTab());
                notifyClientTabChanged(player, hub);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SetHubBackpackTabEmojiPayload.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            if (player == null) return;
            int tab = payload.tab();
            int emoji = payload.emojiIndex();
            ctx.server().execute(() -> {
                class_1703 screen = player.field_7512;
                if (!(screen instanceof TrainerHubScreenHandler hub)) return;
                // This is the same range check as in the rename handler, made before the emoji
                // index is stored. The index itself is passed on without a check here.
                if (!isExistingTab(player.method_5667(), tab)) return;
                BackpackBridge.setTabEmoji(player.method_5667(), tab, emoji);
                // The handler is re-switched to its current tab, as in the rename handler, so that
                // the sync reads its state after the stored emoji has changed.
                hub.switchBackpackTab(hub.getBackpackTab());
                notifyClientTabChanged(player, hub);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SetHubBackpackVisibilityPayload.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            if (player == null) return;
            boolean visible = payload.visible();
            ctx.server().execute(() -> {
                class_1703 screen = player.field_7512;
                if (!(screen instanceof TrainerHubScreenHandler hub)) return;
                class_1799 cursor = hub.method_34255();
                // This is the same cursor check as for tab switching, so visibility cannot change
                // while an item is on the cursor.
                if (!cursor.method_7960()) {
                    player.method_7353(class_2561.method_43470("§7Drop the item first to switch hub tabs."), true);
                    return;
                }
                // true attaches the backpack section and false detaches it, and in both cases the
                // client then gets a sync.
                if (visible) hub.attachBackpack(); else hub.detachBackpack();
                notifyClientTabChanged(player, hub);
            });
        });

        LOG.info("Trainer Hub server registered");
    }

    /**
     * The open data is built once here, so the client screen and the server handler start from the
     * same tab, rows, names, emojis and gimmick mask.
     */
    private static void openHub(class_3222 player, int initialTabOrdinal, int requestedBackpackTab, boolean shiftClickToBackpack) {
        // Refuse to open if holding something.
        class_1799 cursor = player.field_7512.method_34255();
        if (!cursor.method_7960()) {
            player.method_7353(class_2561.method_43470("§7Can't open the trainer hub while holding an item."), true);
            return;
        }

        UUID uuid = player.method_5667();

        // Server is source of truth: clamp the requested subtab against the live count.
        int totalTabs = BackpackBridge.tabCount(uuid);
        // Example: a request for tab 5 with 3 tabs opens tab 3. If tabCount returns 0, clamp
        // yields 1, because the lower bound is applied last.
        int backpackTab = clamp(requestedBackpackTab, 1, totalTabs);
        // Rows are looked up for the clamped tab, not for the requested one.
        int rows = BackpackBridge.rowsForTab(uuid, backpackTab);
        Map<Integer, String> tabNames = BackpackBridge.allTabNames(uuid);
        Map<Integer, Integer> tabEmojis = BackpackBridge.allTabEmojis(uuid);

        // Determine which gimmick slots this player has filled in the accessories
        // container, so the hub knows which buttons to present. No-op when the
        // accessories mod isn't loaded.
        int hasGimmickMask = 0;
        if (FabricLoader.getInstance().isModLoaded("accessories")) {
            try {
                boolean[] present = AccessoriesGimmickBinder.determineGimmickPresence(player);
                hasGimmickMask = TrainerHubOpenData.packMask(present);
            } catch (Throwable t) {
                LOG.warn("Failed to determine gimmick slot presence for {}", player.method_5477().getString(), t);
            }
        }

        // The open data is sent to the client through the extended factory.
        TrainerHubOpenData openData = new TrainerHubOpenData(
                uuid,
                player.method_5477().getString(),
                backpackTab,
                rows,
                totalTabs,
                tabNames,
                tabEmojis,
                hasGimmickMask,
                shiftClickToBackpack);

        class_2561 title = class_2561.method_43471("torrovel-core.hub.title");
        // The anonymous factory hands the same openData to the client through getScreenOpeningData
        // and to the server through createMenu.
        player.method_17355(new ExtendedScreenHandlerFactory<TrainerHubOpenData>() {
            public class_2561 method_5476() {
                return title;
            }

            @Override
            public TrainerHubOpenData getScreenOpeningData(class_3222 p) {
                return openData;
            }

            // The server handler is built from syncId, the inventory and the shared openData.
            public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                return new TrainerHubScreenHandler(syncId, inv, openData);
            }
        });
    }

    /**
     * Pins v into the range from min to max. When max is below min, the result is min.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Tabs are numbered from 1, and the count is read fresh from BackpackBridge on every call.
     */
    private static boolean isExistingTab(UUID uuid, int tab) {
        return tab >= 1 && tab <= BackpackBridge.tabCount(uuid);
    }

    /** Sends the hub's current backpack tab, rows, names and emojis back to the client. */
    private static void notifyClientTabChanged(class_3222 player, TrainerHubScreenHandler hub) {
        // If the client has not registered this payload type, nothing is sent and no error is
        // raised.
        if (!ServerPlayNetworking.canSend(player, SyncHubBackpackTabPayload.ID)) return;
        ServerPlayNetworking.send(player, new SyncHubBackpackTabPayload(
                hub.getBackpackTab(), hub.getBackpackRows(),
                hub.getTabNames(), hub.getTabEmojis()));
    }
}
