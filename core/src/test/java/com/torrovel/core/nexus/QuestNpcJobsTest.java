/*
 * Checks client features reached through quest NPCs: the minimap waypoint for the first tracked
 * quest, the NPC entity's render layers with quest indicators and a spotted icon, skins pushed by
 * the server, the NPC editor, and the move tutor. Each test joins a player, feeds payloads through
 * Host.sendToClient, and reads results from render layers, the waypoint set, the texture manager,
 * the skin cache or Host.SENT. Quest-log helpers such as log, entry, press and widget come from
 * QuestScreensTest. QuestTrackerConfig is shared state, so the waypoint test adds and removes
 * tracked ids itself before syncing.
 */
package com.torrovel.core.nexus;

import static com.torrovel.core.nexus.QuestScreensTest.entry;
import static com.torrovel.core.nexus.QuestScreensTest.lastSent;
import static com.torrovel.core.nexus.QuestScreensTest.log;
import static com.torrovel.core.nexus.QuestScreensTest.press;
import static com.torrovel.core.nexus.QuestScreensTest.texts;
import static com.torrovel.core.nexus.QuestScreensTest.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrovel.core.TorrovelCore;
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.movetutor.MoveTutorScreen;
import com.torrovel.core.nexus.entity.QuestNPCEntityClient;
import com.torrovel.core.nexus.payloads.MoveTutorSyncPayload;
import com.torrovel.core.nexus.payloads.MoveTutorTeachPayload;
import com.torrovel.core.nexus.payloads.NPCUpdatePayload;
import com.torrovel.core.nexus.payloads.OpenDialogPayload;
import com.torrovel.core.nexus.payloads.OpenNPCEditPayload;
import com.torrovel.core.nexus.payloads.OpenQuestLogPayload;
import com.torrovel.core.nexus.payloads.QuestIndicatorsPayload;
import com.torrovel.core.nexus.payloads.QuestTrackerPayload;
import com.torrovel.core.nexus.payloads.SkinDataPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadRequestPayload;
import com.torrovel.core.nexus.payloads.SkinDownloadResultPayload;
import com.torrovel.core.nexus.payloads.TemplateActionPayload;
import com.torrovel.core.nexus.payloads.TrainerSpottedPayload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_1043;
import net.minecraft.class_2940;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

import standin.Host;
import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.waypoints.Waypoint;

/** Xaero waypoint, quest NPC entity and indicators, skins, NPC editor and templates, move tutor. */
class QuestNpcJobsTest {
    /**
     * UUID used as the NPC's id in dialog, skin and editor payloads.
     */
    static final String NPC = "22222222-2222-2222-2222-222222222222";

    /**
     * Copies the current waypoint set into a list so tests can count and index it.
     */
    static List<Waypoint> waypoints() {
        List<Waypoint> out = new ArrayList<>();
        XaeroMinimapSession.getCurrentSession().getWaypointsManager().getCurrentWorld().getCurrentSet().getWaypoints().forEach(out::add);
        return out;
    }

    /**
     * Turns each render batch into its layer's string form, such as entity_cutout_no_cull with its
     * texture in brackets.
     */
    static List<String> layers(List<class_4597.class_4598.Batch> batches) {
        return batches.stream().map(b -> b.layer().toString()).toList();
    }

    /**
     * Encodes a blank transparent image of the given size as base64 PNG, the form skin payloads
     * carry.
     */
    static String png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    void xaeroWaypointFollowsTheFirstTrackedQuest() {
        Host.join("WaypointPlayer");
        // Only wp is tracked, so the entry without an id and the untracked chain before it are
        // both passed over.
        QuestTrackerConfig.get().trackedChainIds.add("wp");
        QuestTrackerConfig.get().trackedChainIds.remove("untracked");
        Host.sendToClient(new QuestTrackerPayload(log("{\"chainName\":\"No Id\"}," + entry("untracked", "Other") + ","
                + entry("wp", "Waypoint Chain"), "")));
        Waypoint wp = waypoints().get(0);
        // The waypoint takes its position, name and initials from the wp entry.
        assertEquals(List.of(10, 64, -21, "Bob", "Q"), List.of(wp.getX(), wp.getY(), wp.getZ(), wp.getName(), wp.getInitials()));

        Host.sendToClient(new OpenQuestLogPayload(log(entry("wp", "Waypoint Chain"), "")));
        press("Waypoints: ON");                             // switched off: the waypoint goes
        assertTrue(waypoints().isEmpty());
        press("Waypoints: OFF");
        assertEquals(1, waypoints().size());
        Host.click(213, 60 + 18 + 10, 1);                   // untracked from the log
        assertTrue(waypoints().isEmpty());

        class_638 world = Host.client().field_1687;
        Host.client().field_1687 = null;                    // connected, world not loaded yet: kept for later
        QuestTrackerConfig.get().trackedChainIds.add("wp");
        Host.sendToClient(new QuestTrackerPayload(log(entry("wp", "Waypoint Chain"), "")));
        Host.client().field_1687 = world;
        assertTrue(waypoints().isEmpty());
        // One tick places the waypoint that was kept while no world was loaded.
        Host.tick(1);
        assertEquals("Quest", waypoints().get(0).getName());
    }

    @Test
    void questNpcRendersSkinIndicatorAndSpottedIcon() throws Exception {
        Host.join("NpcPlayer");
        QuestNPCEntityClient npc = Host.spawnEntity(TorrovelCore.QUEST_NPC_ENTITY);
        // Before any skin or indicator, the NPC renders with the default wide model texture alone.
        assertEquals(List.of("entity_cutout_no_cull[minecraft:textures/entity/player/wide/steve.png]"), layers(Host.renderEntity(npc)));

        // Indicators map entity ids to states: 1 draws the available icon, and id 999 matches no
        // entity and is skipped.
        Host.sendToClient(new QuestIndicatorsPayload("{\"" + npc.method_5628() + "\":1,\"999\":7}"));
        assertTrue(layers(Host.renderEntity(npc)).contains("entity_translucent[torrovel-nexus:textures/questicons/available.png]"));
        // State 3 switches the icon to ready to complete.
        Host.sendToClient(new QuestIndicatorsPayload("{\"" + npc.method_5628() + "\":3}"));
        assertTrue(layers(Host.renderEntity(npc)).contains("entity_translucent[torrovel-nexus:textures/questicons/ready_to_complete.png]"));
        Host.sendToClient(new OpenDialogPayload(NPC, "Bob", npc.method_5628(), "{\"greeting\":\"Hi\"}"));
        class_332 dialog = Host.render(0, 0);
        dialog.method_51450().method_22993();
        assertEquals(List.of("entity_cutout_no_cull[minecraft:textures/entity/player/wide/steve.png]"),
                layers(dialog.method_51450().drawnBatches()));     // the dialog shows the NPC without its marker
        Host.openScreen(null);

        // Counts sounds already played so only the spotted sound is measured.
        int sounds = Host.client().method_1483().played.size();
        Host.sendToClient(new TrainerSpottedPayload(npc.method_5628()));
        Host.sendToClient(new TrainerSpottedPayload(npc.method_5628()));   // still spotted: no second sound
        assertEquals(sounds + 1, Host.client().method_1483().played.size());
        assertTrue(Host.client().method_1483().played.get(sounds).toString().contains("torrovel-nexus:trainer_spotted"));
        List<String> spotted = layers(Host.renderEntity(npc));
        assertTrue(spotted.contains("entity_translucent[torrovel-nexus:textures/spotted.png]"), spotted.toString());
        assertFalse(spotted.toString().contains("questicons"));           // spotted wins over the indicator
        // After a little over a second the spotted icon is gone and the quest indicator returns.
        Thread.sleep(1100);
        assertTrue(layers(Host.renderEntity(npc)).toString().contains("questicons/ready_to_complete"));

        Host.sendToClient(new SkinDataPayload(NPC, "npcskin.png", png(64, 64)));
        // Sets the entity data as a server update would: skin file and slim model.
        tracked(npc, "SKIN_FILE", "npcskin.png");
        tracked(npc, "SLIM_MODEL", true);
        // The pushed skin replaces the default texture as the first layer.
        assertEquals("entity_cutout_no_cull[torrovel-nexus:skin/npcskin.png]", layers(Host.renderEntity(npc)).get(0));
        Host.disconnect();                                  // indicators and spots are per connection
        Host.join("NpcPlayer");
        // After reconnecting only the model batch is drawn, with no indicator or spotted icon.
        assertEquals(1, Host.renderEntity(npc).size());
    }

    /**
     * Looks up the static data key named key on QuestNPCEntityClient and the entity's field_6011
     * by reflection, then sets value through it; key must name a static field holding a key for
     * values of type T.
     */
    @SuppressWarnings("unchecked")
    static <T> void tracked(QuestNPCEntityClient npc, String key, T value) throws Exception {
        var field = QuestNPCEntityClient.class.getDeclaredField(key);   // the server's entity data update
        field.setAccessible(true);
        var tracker = net.minecraft.class_1297.class.getDeclaredField("field_6011");
        tracker.setAccessible(true);
        ((net.minecraft.class_2945) tracker.get(npc)).set((class_2940<T>) field.get(null), value);
    }

    @Test
    void pushedSkinsAreSavedAndRegisteredAndUnsafeNamesRejected() throws Exception {
        Host.join("SkinPlayer");
        // A 64 by 32 image is accepted, saved to the cache directory and registered as a texture.
        Host.sendToClient(new SkinDataPayload(NPC, "legacy.png", png(64, 32)));
        assertTrue(Files.exists(SkinManager.getSkinCacheDir().resolve("legacy.png")));
        assertInstanceOf(class_1043.class, Host.client().method_1531().method_4619(Host.id("torrovel-nexus:skin/legacy.png")));
        assertEquals(Host.id("torrovel-nexus:skin/legacy.png"), SkinManager.getSkin("legacy.png", false));

        // A name containing .. writes nothing outside the cache, and lookup falls back to the slim
        // default skin because slim is true.
        Host.sendToClient(new SkinDataPayload(NPC, "../escape.png", png(64, 64)));
        assertFalse(Files.exists(SkinManager.getSkinCacheDir().resolve("../escape.png")));
        assertEquals(Host.id("minecraft:textures/entity/player/slim/alex.png"), SkinManager.getSkin("../escape.png", true));
        // Bytes that are not a PNG register no texture.
        Host.sendToClient(new SkinDataPayload(NPC, "broken.png", Base64.getEncoder().encodeToString("not a png".getBytes())));
        assertEquals(null, Host.client().method_1531().method_4619(Host.id("torrovel-nexus:skin/broken.png")));

        // Spaces and capitals are normalised, so My Skin.png is stored as my_skin.png.
        Host.sendToClient(new SkinDataPayload(NPC, "My Skin.png", png(64, 64)));
        assertEquals(Host.id("torrovel-nexus:skin/my_skin.png"), SkinManager.getSkin("My Skin.png", false));
        SkinManager.clearAllCaches();
        // The name still resolves after clearing caches, since the file was saved to the cache
        // directory.
        assertEquals(Host.id("torrovel-nexus:skin/my_skin.png"), SkinManager.getSkin("My Skin.png", false));
    }

    @Test
    void npcEditorSavesDownloadsSkinsAndUsesTemplates() {
        Host.join("EditorAdmin");
        // The editor opens with the NPC's current data as JSON.
        Host.sendToClient(new OpenNPCEditPayload(NPC, 7, "{\"name\":\"Bob\",\"identifier\":\"bob\"}"));
        assertInstanceOf(NPCEditScreen.class, Host.screen());
        press("Name");
        Host.type("Sir ");                                  // the cursor lands at the start
        press("Template");
        Host.type("guard");
        press("Save");                                      // the template's Save asks first
        assertEquals("§cConfirm Save?", widget("Confirm Save?").method_25369().getString());
        int sent = Host.SENT.size();
        press("Confirm Save?");
        // Confirming sends two payloads: the NPC update first, then the template action.
        assertEquals(sent + 2, Host.SENT.size());
        NPCUpdatePayload update = (NPCUpdatePayload) Host.SENT.get(sent);
        assertEquals(NPC, update.npcUuid());
        assertTrue(update.npcDataJson().contains("\"name\":\"Sir Bob\""), update.npcDataJson());
        assertTrue(update.npcDataJson().contains("\"identifier\":\"bob\""));    // untouched fields go back as they came
        assertEquals(new TemplateActionPayload(NPC, "SAVE", "guard"), lastSent());
        press("Load");
        press("Confirm Load?");
        assertEquals(new TemplateActionPayload(NPC, "LOAD", "guard"), lastSent());

        press("♦");                                         // Skin tab
        press("Player");
        Host.type("Notch");
        press("Download");
        // The request carries the source player, the typed name, and a lower-cased file name.
        assertEquals(new SkinDownloadRequestPayload(NPC, "player", "Notch", "notch.png"), lastSent());
        assertTrue(texts().toString().contains("Downloading..."));
        // A failed download shows the server's message; a later success shows the file name and
        // fills the File field.
        Host.sendToClient(new SkinDownloadResultPayload(NPC, "notch.png", false, "No such player"));
        assertTrue(texts().contains("No such player"), texts().toString());
        Host.sendToClient(new SkinDownloadResultPayload(NPC, "notch.png", true, ""));
        assertTrue(texts().contains("Downloaded: notch.png"));
        assertEquals("notch.png", ((net.minecraft.class_342) widget("File")).method_1882());

        sent = Host.SENT.size();
        press("Cancel");
        assertEquals(sent, Host.SENT.size());               // cancel sends nothing
        // Data of null opens no editor.
        Host.sendToClient(new OpenNPCEditPayload(NPC, 7, "null"));
        assertEquals(null, Host.screen());                  // no data, no editor
    }

    @Test
    void moveTutorTeachesTheChosenMoveWhenAffordable() {
        Host.join("TutorPlayer");
        Host.openMenu("torrovel-nexus:move_tutor", 5, "Move Tutor");
        assertInstanceOf(MoveTutorScreen.class, Host.screen());
        // Party slot 2 holds a Pikachu whose one tutor move, Thunderbolt, costs 500.
        Host.sendToClient(new MoveTutorSyncPayload(5, "{\"default_price\":100,\"party\":[{\"slot\":2,\"species_id\":\"cobblemon:pikachu\","
                + "\"summary\":\"Pikachu\",\"level\":12,\"tutor_moves\":[{\"name\":\"thunderbolt\",\"display_name\":\"Thunderbolt\","
                + "\"type\":\"electric\",\"category\":\"SPECIAL\",\"power\":90,\"accuracy\":100,\"pp\":15,\"price\":500}]}]}"));
        // A balance of 499 is one short of the 500 price.
        Host.sendToClient(new SyncBalancePayload("499"));
        Host.click(80, 21);                                 // first party box
        assertTrue(texts().contains("Thunderbolt"), texts().toString());
        int sent = Host.SENT.size();
        Host.click(292, 112);                               // Teach on the first move row: cannot afford
        assertEquals(sent, Host.SENT.size());
        Host.sendToClient(new SyncBalancePayload("500"));
        Host.click(292, 112);
        // The teach payload names the sync id, party slot 2 and the move's name, not its display
        // name.
        assertEquals(new MoveTutorTeachPayload(5, 2, "thunderbolt"), lastSent());
        Host.click(292, 112);                               // a double click sends once
        assertEquals(sent + 1, Host.SENT.size());
        // The tutor screen stays open after teaching.
        assertNotNull(Host.screen());
    }
}
