/*
 * Exercises the Trainer Hub that the inventory key opens, and the standalone backpack screen, from
 * client clicks through to server state. The tests cover backpack tab switching, renaming and
 * hiding, gimmick accessory slots, party cards that send Cobblemon swap, move and bench packets,
 * tab data requests and actions, and closing that hands items back. The static helpers are shared
 * with HubStatsTest. openHub presses E with no screen open, at and click turn a handler slot index
 * into screen pixels, clickText and pressWidget find a target by its label, and last returns the
 * newest payload of a type from the host's sent or received log. Server state is read through the
 * server player's open handler.
 */
package com.torrovel.core.hub;

import static org.junit.jupiter.api.Assertions.*;

import com.torrovel.backpack.BackpackPlayerSettings;
import com.torrovel.backpack.BackpackStore;
import com.torrovel.core.backpack.BackpackEmojis;
import com.torrovel.core.backpack.BackpackScreen;
import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.hub.payloads.SetHubBackpackVisibilityPayload;
import com.torrovel.core.hub.payloads.SwitchHubBackpackTabPayload;
import com.torrovel.core.hub.payloads.SyncHubBackpackTabPayload;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.net.messages.server.BenchMovePacket;
import com.cobblemon.mod.common.net.messages.server.RequestMoveSwapPacket;
import com.cobblemon.mod.common.net.messages.server.storage.party.MovePartyPokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.party.SwapPartyPokemonPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.AccessoriesContainer;
import io.wispforest.accessories.api.slot.SlotType;
import io.wispforest.accessories.data.SlotTypeLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import com.torrovel.core.fly.payloads.FlyToWarpPayload;
import com.torrovel.core.fly.payloads.RequestFlyDataOnlyPayload;
import com.torrovel.core.fly.payloads.SyncFlyDataOnlyPayload;
import com.torrovel.core.hub.payloads.OpenTrainerHubPayload;
import com.torrovel.core.legends.payloads.RequestStateC2S;
import com.torrovel.core.missions.payloads.ClaimMissionPayload;
import com.torrovel.core.missions.payloads.MissionsDataPayload;
import com.torrovel.core.missions.payloads.RequestDataPayload;
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.nexus.payloads.OpenQuestLogPayload;
import com.torrovel.core.nexus.payloads.RequestQuestLogDataOnlyPayload;
import com.torrovel.core.league.LeagueDashboardScreen;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_332;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The Trainer Hub, its backpack, gimmick slots, party and tabs; the standalone backpack. */
class TrainerHubTest {

    /** With no screen open the player presses the inventory key (E). */
    static void pressInventoryKey() {
        // Any open screen is closed first so E acts as the inventory key, and the tick lets the
        // hub open before the caller checks the screen.
        Host.openScreen(null);
        Host.press(GLFW.GLFW_KEY_E, 0);
        Host.tick(1);
    }

    static TrainerHubScreen openHub() {
        pressInventoryKey();
        return assertInstanceOf(TrainerHubScreen.class, Host.screen());
    }

    static int[] at(TrainerHubScreen hub, int slot) {
        class_1735 s = hub.method_17577().field_7761.get(slot);
        // The hub panel is 560 by 332 and centred. A slot's point is the panel corner plus the
        // slot's offset plus 8, which lands inside the slot rather than on its edge.
        return new int[] {(hub.field_22789 - 560) / 2 + s.field_7873 + 8, (hub.field_22790 - 332) / 2 + s.field_7872 + 8};
    }

    static void click(TrainerHubScreen hub, int slot, boolean shift) {
        int[] p = at(hub, slot);
        if (shift) Host.shiftClick(p[0], p[1]); else Host.click(p[0], p[1]);
    }

    /** Clicks the first drawn text equal to label (with the given mouse button). */
    static void clickText(String label, int button) {
        for (class_332.Drawn d : Host.render(0, 0).drawn()) {
            if (d instanceof class_332.Text t && t.text().equals(label)) {
                // Adding 2 lands just inside the text's top-left corner.
                Host.click(t.x() + 2, t.y() + 2, button);
                return;
            }
        }
        fail("no text " + label + " in " + Host.texts(Host.render(0, 0)));
    }

    /** Moves the mouse there (a frame is drawn) and clicks. */
    static void clickAt(int x, int y, int button) {
        // Rendering first moves the mouse, so hover state is current before the click.
        Host.render(x, y);
        Host.click(x, y, button);
    }

    static <T> T last(List<?> payloads, Class<T> type) {
        // The search runs backwards so the newest payload of the type wins; finding none fails the
        // test.
        for (int i = payloads.size() - 1; i >= 0; i--) if (type.isInstance(payloads.get(i))) return type.cast(payloads.get(i));
        return fail("no " + type.getSimpleName());
    }

    @Test
    void backpackTabsSwitchRenameAndHideOnTheServer() {
        Host.join("HubPacker");
        UUID id = Host.serverPlayer.method_5667();
        BackpackPlayerSettings.setTabs(id, 3, 2);
        TrainerHubScreen hub = openHub();
        TrainerHubScreenHandler server = (TrainerHubScreenHandler) Host.serverPlayer.field_7512;
        // Clicking #2 sends a switch request. The server replies with that tab's row count, which
        // the client handler takes on.
        clickText("#2", 0);
        assertEquals(new SwitchHubBackpackTabPayload(2), last(Host.SENT, SwitchHubBackpackTabPayload.class));
        assertEquals(2, last(Host.RECEIVED, SyncHubBackpackTabPayload.class).rows());
        assertEquals(2, hub.method_17577().getBackpackRows());

        // A right click on #1 starts renaming it, and the typed draft survives the resize. The
        // emoji click picks an icon, and Enter commits both while the active tab stays 2.
        clickText("#1", 1);
        Host.type("Berries");
        hub.method_25423(Host.client(), 900, 500);             // a resize keeps the draft
        clickText(BackpackEmojis.get(2), 0);
        Host.key(GLFW.GLFW_KEY_ENTER);
        assertEquals(Map.of(1, "Berries"), BackpackPlayerSettings.allTabNames(id));
        assertEquals(Map.of(1, 2), hub.method_17577().getTabEmojis());
        assertEquals(2, hub.method_17577().getBackpackTab());
        assertTrue(Host.texts(Host.render(0, 0)).containsAll(List.of(BackpackEmojis.get(2), "Berries")));

        // Opening QUESTS hides the backpack, which the server records as tab 0; returning to
        // INVENTORY restores tab 2.
        clickText("QUESTS", 0);
        assertEquals(new SetHubBackpackVisibilityPayload(false), last(Host.SENT, SetHubBackpackVisibilityPayload.class));
        assertEquals(0, server.getBackpackTab());
        clickText("INVENTORY", 0);
        assertEquals(2, server.getBackpackTab());

        // With an item on the cursor the server keeps the tab.
        server.method_34254(new class_1799(class_1802.field_8529, 1));
        // The tick syncs the cursor item. The tab click is then refused with a message to drop the
        // item.
        Host.tick(1);
        clickText("Berries", 0);
        assertEquals(2, server.getBackpackTab());
        assertTrue(Host.serverPlayer.receivedMessages.get(Host.serverPlayer.receivedMessages.size() - 1).getString().contains("Drop the item"));
    }

    @Test
    void gimmickSlotTakesShiftClickBeforeTheBackpack() {
        Host.join("HubMega");
        // A mega slot type is registered and a container attached to both the server and the
        // client player, so both handlers build the same gimmick slot.
        SlotType mega = new SlotType("mega_showdown:mega_slot", 1);
        SlotTypeLoader.register(mega);
        for (class_1657 p : List.of(Host.serverPlayer, Host.client().field_1724)) {
            AccessoriesCapability cap = new AccessoriesCapability();
            cap.addContainer(new AccessoriesContainer(mega));
            AccessoriesCapability.attach(p, cap);
        }
        // Inventory index 9, the first main slot, appears as hub slot 10.
        Host.serverPlayer.method_31548().method_5447(9, new class_1799(class_1802.field_8529, 1));
        TrainerHubScreen hub = openHub();
        assertEquals(1, hub.method_17577().getGimmickSlotCount());
        assertEquals(0, hub.method_17577().gimmickKindAt(0));
        // The shift-click fills the gimmick slot, and slot 46, where such shift-clicks otherwise
        // land, stays empty.
        click(hub, 10, true);
        assertEquals(class_1802.field_8529, HubAccessories.getEquipped(0).method_7909());
        assertTrue(hub.method_17577().field_7761.get(46).method_7677().method_7960());
    }

    @Test
    void partyCardsSelectSwapAndMoveThroughCobblemon() {
        Host.join("HubParty");
        List<NetworkPacket> toServer = new ArrayList<>();
        // Packets bound for the server are collected here in order, so each action can be checked
        // by index.
        CobblemonNetwork.INSTANCE.setServerSender(toServer::add);
        ClientParty party = new ClientParty();
        for (int i = 0; i < 2; i++) {
            Pokemon p = new Pokemon();
            p.setSpecies(new Species(Host.id("cobblemon:mon" + i), i == 0 ? "Pikachu" : "Eevee", 25 + i));
            p.setLevel(10 + i);
            party.set(i, p);
        }
        CobblemonClient.INSTANCE.getStorage().setParty(party);
        TrainerHubScreen hub = openHub();
        // The first card's point is the panel corner plus (310, 68), and cards are 42 pixels
        // apart. So x + 42 is Eevee's card and x + 3 * 42 is the empty fourth position.
        int x = (hub.field_22789 - 560) / 2 + 300 + 10, y = (hub.field_22790 - 332) / 2 + 58 + 10;
        clickAt(x + 42, y, 0);
        assertTrue(Host.texts(Host.render(0, 0)).contains("EEVEE"));
        // Right-clicking one card and then another sends a swap. Right-click then left-click on an
        // empty position sends a move.
        clickAt(x, y, 1);
        clickAt(x + 42, y, 1);
        assertEquals(new SwapPartyPokemonPacket(party.get(1).getUuid(), new PartyPosition(1), party.get(0).getUuid(), new PartyPosition(0)),
                toServer.get(0));
        clickAt(x, y, 1);
        clickAt(x + 3 * 42, y, 0);
        assertEquals(new MovePartyPokemonPacket(party.get(0).getUuid(), new PartyPosition(0), new PartyPosition(3)), toServer.get(1));

        // Summary of Eevee: move order and a benched move.
        MoveTemplate[] t = new MoveTemplate[3];
        // Three moves are built: two go into Eevee's set and the third is benched.
        for (int i = 0; i < 3; i++) {
            t[i] = new MoveTemplate("m" + i, class_2561.method_43470("Move" + i), class_2561.method_43470(""),
                    new ElementalType("normal", "normal", class_2561.method_43470("Normal"), 0xAAAAAA), new DamageCategory("physical"), 40, 35);
        }
        party.get(1).getMoveSet().setMove(0, new Move(t[0], 35, 35));
        party.get(1).getMoveSet().setMove(1, new Move(t[1], 35, 35));
        party.get(1).getBenchedMoves().add(new BenchedMove(t[2]));
        clickText("Moves", 0);
        // Moves opens the selected Eevee's move list, and ▼ on the first move requests a swap with
        // the next.
        clickText("▼", 0);
        assertEquals(new RequestMoveSwapPacket(0, 1, 1), toServer.get(2));   // move 0 down, for party slot 1
        // Right-clicking a known move and then clicking a benched one sends a bench swap of Move0
        // for Move2.
        clickText("Move0", 1);
        clickText("Move2", 0);
        assertEquals(new BenchMovePacket(true, party.get(1).getUuid(), t[0], t[2]), toServer.get(3));
    }

    @Test
    void queuePillOpensDashboardAndResizeKeepsTheActiveTab() {
        Host.join("HubResize");
        // The owned slot's queue of 2 shows as the Q 2 pill.
        Host.sendToClient(new SyncLeagueOwnerPayload(List.of(new SyncLeagueOwnerPayload.OwnedSlot("gym1", "Gym 1", 90, 2, List.of()))));
        openHub();
        clickText("Q 2", 0);
        assertInstanceOf(LeagueDashboardScreen.class, Host.screen());

        TrainerHubScreen hub = openHub();
        // BADGES shows a loading line while its data is pending, which the check after the resize
        // relies on.
        clickText("BADGES", 0);
        hub.method_25423(Host.client(), 900, 500);
        assertEquals(HubTabId.BADGES, hub.getActiveTabId());
        assertTrue(Host.texts(Host.render(0, 0)).contains("Loading badges..."));   // the tab stays active across the re-init
    }

    @Test
    void hubTabsFetchTheirDataDrawItAndAct() {
        Host.join("HubTabs");
        // A no-op server receiver is registered for each of these six client-to-server payloads
        // that the tabs send.
        for (class_8710.class_9154<? extends class_8710> type : List.<class_8710.class_9154<? extends class_8710>>of(RequestQuestLogDataOnlyPayload.ID, RequestDataPayload.ID, ClaimMissionPayload.ID,
                RequestFlyDataOnlyPayload.ID, FlyToWarpPayload.ID, RequestStateC2S.ID)) {
            ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> {});   // the game server's
        }
        openHub();
        clickText("QUESTS", 0);
        assertInstanceOf(RequestQuestLogDataOnlyPayload.class, Host.SENT.get(Host.SENT.size() - 2));   // then the backpack is hidden
        clickText("BADGES", 0);
        clickText("RANKED", 0);
        // BADGES and RANKED are served by commands rather than payloads, so the last two commands
        // are checked.
        assertEquals(List.of("badges", "ranked"), Host.commands().subList(Host.commands().size() - 2, Host.commands().size()));
        clickText("ACHIEVEMENTS", 0);
        assertInstanceOf(RequestStateC2S.class, Host.SENT.get(Host.SENT.size() - 1));
        clickText("COSMETICS", 0);
        assertTrue(Host.texts(Host.render(0, 0)).contains("FRAMES"));

        clickText("MISSIONS", 0);
        assertInstanceOf(RequestDataPayload.class, Host.SENT.get(Host.SENT.size() - 1));
        // Mission data arrives as JSON. A claimable mission at 3 of 3 gets a CLAIM button whose
        // click sends the mission's id.
        Host.sendToClient(new MissionsDataPayload("{\"daily\":{\"missions\":[{\"id\":\"m1\",\"name\":\"Catch Three\","
                + "\"description\":\"Catch 3\",\"progress\":3,\"target\":3,\"claimable\":true}]}}"));
        assertTrue(Host.texts(Host.render(0, 0)).contains("Catch Three §7(3/3)"));
        clickText("§l§0CLAIM", 0);
        assertEquals(new ClaimMissionPayload("m1"), Host.SENT.get(Host.SENT.size() - 1));

        clickText("FLY", 0);
        assertInstanceOf(RequestFlyDataOnlyPayload.class, Host.SENT.get(Host.SENT.size() - 1));
        // Fly is locked, yet always-allowed warps stay listed and clickable. Choosing one sends
        // the warp, closes the screen and puts the server back on the player's own inventory
        // handler.
        Host.sendToClient(new SyncFlyDataOnlyPayload("{\"flyUnlocked\":false,\"alwaysAllowedWarps\":[{\"id\":\"spawn\",\"displayName\":\"Spawn\"}]}"));
        clickText("Spawn (Spawn)", 0);
        assertEquals(new FlyToWarpPayload("spawn"), Host.SENT.get(Host.SENT.size() - 1));
        assertNull(Host.screen());
        assertSame(Host.serverPlayer.field_7498, Host.serverPlayer.field_7512);   // the hub's handler closed on the server too
    }

    /** Clicks the middle of the screen's widget whose label is label. */
    static void pressWidget(String label) {
        for (class_364 e : Host.screen().method_25396()) {
            if (e instanceof class_339 w && w.method_25369().getString().equals(label)) {
                // The click lands at the widget's centre: its left plus half its width, and its
                // top plus half its height.
                Host.click(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0);
                return;
            }
        }
        fail("no widget " + label);
    }

    @Test
    void standaloneBackpackOpensFromServerMovesItemsAndSwitchesTabsByCommand() {
        Host.join("BackpackUser");
        UUID id = Host.serverPlayer.method_5667();
        // As the assertions below show, tab 1 then has 2 rows and tab 2 has 4.
        BackpackPlayerSettings.setTabs(id, 2, 4);
        Host.serverPlayer.method_31548().method_5447(0, new class_1799(class_1802.field_8529, 7));
        Host.openScreen(null);
        BackpackStore.open(Host.serverPlayer, 1);          // the server mod answering "/backpack 1"
        Host.tick(1);
        BackpackScreen screen = assertInstanceOf(BackpackScreen.class, Host.screen());
        assertEquals(2, screen.method_17577().getRows());
        int hotbar0 = 18 + 27;                              // 18 backpack slots, then 27 main slots
        assertEquals(7, screen.method_17577().field_7761.get(hotbar0).method_7677().method_7947());
        class_1735 s = screen.method_17577().field_7761.get(hotbar0);
        Host.render(0, 0);
        // This screen uses the standard centred 176 by 166 layout instead of the hub's 560 by 332.
        // The shift-click moves all 7 into tab 1's first slot.
        Host.shiftClick((screen.field_22789 - 176) / 2 + s.field_7873 + 8, (screen.field_22790 - 166) / 2 + s.field_7872 + 8);
        assertEquals(7, BackpackStore.getTabVisibleInventory(id, 1, 18).method_5438(0).method_7947());

        // Pressing 2 only runs the backpack command; the screen changes once the server opens tab
        // 2.
        pressWidget("2");
        assertEquals("backpack 2", Host.commands().get(Host.commands().size() - 1));
        BackpackStore.open(Host.serverPlayer, 2);
        Host.tick(1);
        assertEquals(4, ((BackpackScreen) Host.screen()).method_17577().getRows());
        // X closes the screen, and the two views opened give two saves.
        pressWidget("X");
        assertEquals(2, BackpackStore.saves(id));           // both views closed on the server
        assertInstanceOf(TrainerHubScreen.class, Host.screen());   // X returns to the inventory, which is the hub
    }

    @Test
    void sidebarScreenOverTheHubReopensItOnItsTabAndAHeldItemRefusesTheHub() {
        Host.join("HubSidebar");
        TrainerHubScreen first = openHub();
        clickText("QUESTS", 0);
        // The quest log answer arrives while the hub is on QUESTS. The client then reopens a new
        // hub on that tab and names the tab in the open request.
        Host.sendToClient(new OpenQuestLogPayload("{\"activeEntries\":[],\"completedEntries\":[],\"featuredEntries\":[]}"));
        assertEquals(HubTabId.QUESTS.ordinal(), last(Host.SENT, OpenTrainerHubPayload.class).initialTabOrdinal());
        TrainerHubScreen again = assertInstanceOf(TrainerHubScreen.class, Host.screen());
        assertNotSame(first, again);
        assertEquals(HubTabId.QUESTS, again.getActiveTabId());

        // An item on the server handler's cursor makes the inventory key refuse the hub with a
        // message.
        Host.serverPlayer.field_7512.method_34254(new class_1799(class_1802.field_8529, 1));
        pressInventoryKey();
        assertNull(Host.screen());
        assertTrue(Host.serverPlayer.receivedMessages.get(Host.serverPlayer.receivedMessages.size() - 1).getString().contains("holding an item"));
    }

    @Test
    void withShiftToBackpackOffAnInventoryItemGoesToTheHotbar() {
        Host.join("HubHotbar");
        // The setting is restored in finally because later tests share the config.
        CoreConfig.get().hubShiftClickToBackpack = false;
        try {
            Host.serverPlayer.method_31548().method_5447(9, new class_1799(class_1802.field_8529, 3));
            TrainerHubScreen hub = openHub();
            // The setting travels in the open request, and shift-clicking hub slot 10 then sends
            // the stack to hotbar slot 0 instead of the backpack.
            assertFalse(last(Host.SENT, OpenTrainerHubPayload.class).shiftClickToBackpack());
            click(hub, 10, true);
            assertEquals(3, Host.serverPlayer.method_31548().method_5438(0).method_7947());
        } finally {
            CoreConfig.get().hubShiftClickToBackpack = true;
        }
    }

    @Test
    void inventoryKeyOpensHubWhoseSlotsActOnTheServerAndCloseReturnsItems() {
        Host.join("HubOpener");
        Host.serverPlayer.method_31548().method_5447(9, new class_1799(class_1802.field_8529, 5));
        // The balance 1234 is drawn as 1,234 Curo.
        Host.sendToClient(new SyncBalancePayload("1234"));
        TrainerHubScreen hub = openHub();
        // The last field, true, is shift-click-to-backpack at its default.
        assertEquals(new OpenTrainerHubPayload(0, 1, true), Host.SENT.get(Host.SENT.size() - 1));
        TrainerHubScreenHandler server = (TrainerHubScreenHandler) Host.serverPlayer.field_7512;
        assertTrue(Host.texts(Host.render(0, 0)).containsAll(List.of("LV 1", "1,234 Curo")));
        assertEquals(5, hub.method_17577().field_7761.get(10).method_7677().method_7947());
        // Shift-click moves all 5 into slot 46, and a plain click on 46 picks them up onto the
        // cursor.
        click(hub, 10, true);
        assertEquals(5, server.field_7761.get(46).method_7677().method_7947());
        click(hub, 46, false);
        int[] grid = at(hub, 1);
        Host.click(grid[0], grid[1], 1);                    // one into the crafting grid, four stay on the cursor
        assertEquals(1, server.field_7761.get(1).method_7677().method_7947());
        assertEquals(4, hub.method_17577().method_34255().method_7947());
        // Escape closes on both sides. The 4 on the cursor and the 1 in the grid return to the
        // inventory as 5 in slot 0, and the backpack saves once.
        Host.key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Host.screen());
        assertSame(Host.serverPlayer.field_7498, Host.serverPlayer.field_7512);
        assertEquals(5, Host.serverPlayer.method_31548().method_5438(0).method_7947());
        assertEquals(1, BackpackStore.saves(Host.serverPlayer.method_5667()));
    }
}
