/*
 * Checks the hub's stat display in three ways. With the hub off, the standard inventory shows a
 * level pill, a queue pill that opens the league dashboard and a shortened balance. An XP gain
 * syncs the trainer level, fires the level-changed event and redraws the HUD bar. Research streaks
 * are sent on join only to players who have some. Payloads reach the client through the host and
 * are read back with TrainerHubTest.last.
 */
package com.torrovel.core.hub;

import static org.junit.jupiter.api.Assertions.*;

import com.torrovel.catchcap.TorrovelCatchCap;
import com.torrovel.core.api.events.CatchCapEvents;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelExtPayload;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;
import com.torrovel.core.league.LeagueDashboardScreen;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;
import com.torrovel.core.monopoly.BalanceClientCache;
import com.torrovel.core.monopoly.payloads.SyncBalancePayload;
import com.torrovel.core.wilds.ResearchClientCache;
import com.torrovel.core.wilds.payloads.SyncResearchPayload;
import com.torrovel.wilds.TorrovelWilds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_332;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Stat pills, trainer level and XP bar, research. */
class HubStatsTest {

    /**
     * Builds the same name-based UUID that offline-mode players get, so research can be recorded
     * under a name before that player joins.
     */
    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    @Test
    void vanillaInventoryShowsPillsAboveAndBalanceBelowAndLeaguePillOpensDashboard() {
        HubConfig.setEnabled(false);
        try {
            Host.join("PillPlayer");
            // The balance 1234567 is drawn shortened as 1.2M, and the slot's queue count of 3
            // becomes the Q 3 pill.
            Host.sendToClient(new SyncBalancePayload("1234567"));
            Host.sendToClient(new SyncLeagueOwnerPayload(List.of(new SyncLeagueOwnerPayload.OwnedSlot("gym1", "Gym 1", 90, 3, List.of()))));
            Host.openScreen(null);
            Host.openScreen(new class_490(Host.client().field_1724));
            List<String> texts = Host.texts(Host.render(0, 0));
            assertTrue(texts.containsAll(List.of("LV 1", "Q 3")), texts.toString());
            assertTrue(String.join("|", texts).contains("1.2M"), texts.toString());
            TrainerHubTest.clickText("Q 3", 0);
            assertInstanceOf(LeagueDashboardScreen.class, Host.screen());
        } finally {
            HubConfig.setEnabled(true);
        }
        // Disconnecting clears the cached balance.
        Host.disconnect();
        assertFalse(BalanceClientCache.isAvailable());
    }

    @Test
    void trainerLevelSyncsOnJoinAndLevelUpAndReplacesTheXpBar() {
        List<int[]> changes = new ArrayList<>();
        // Each level change is recorded as an old/new pair so the last one can be checked after
        // the XP gain.
        CatchCapEvents.TRAINER_LEVEL_CHANGED.register((player, oldLevel, newLevel) -> changes.add(new int[] {oldLevel, newLevel}));
        Host.join("Leveler");
        assertEquals(1, TrainerHubTest.last(Host.RECEIVED, SyncTrainerLevelPayload.class).level());
        // 150 XP takes a level-1 trainer to level 2, with 50 of that level's 200 XP. The bar is
        // therefore 50 / 200 = 0.25 of 183 pixels, and (int) 45.75 = 45.
        TorrovelCatchCap.addXp(Host.serverPlayer.method_5667(), 150);
        SyncTrainerLevelPayload sync = TrainerHubTest.last(Host.RECEIVED, SyncTrainerLevelPayload.class);
        assertEquals(2, sync.level());
        assertEquals(150, sync.totalXp());
        assertEquals(new SyncTrainerLevelExtPayload(50, 200), TrainerHubTest.last(Host.RECEIVED, SyncTrainerLevelExtPayload.class));
        assertArrayEquals(new int[] {1, 2}, changes.get(changes.size() - 1));
        class_332 hud = Host.renderHud();
        // The level number is drawn in 0x55FFFF, and no food icons are drawn.
        assertTrue(hud.drawn().stream().anyMatch(d -> d instanceof class_332.Text t && t.text().equals("2") && t.color() == 0x55FFFF));
        assertTrue(hud.drawn().stream().anyMatch(d -> d instanceof class_332.Texture t       // 50 of 200 XP into level 2
                && t.id().method_12832().equals("hud/experience_bar_progress") && t.width() == (int) (0.25f * 183)));
        assertTrue(hud.drawn().stream().noneMatch(d -> d instanceof class_332.Texture t && t.id().method_12832().startsWith("hud/food")));
    }

    @Test
    void researchStreakIsSentOnJoinOnlyWhenThePlayerHasResearch() {
        // Two catches of the same species give a streak of 2.
        TorrovelWilds.getResearchManager().recordCatch(uuidOf("Researcher"), "pikachu");
        TorrovelWilds.getResearchManager().recordCatch(uuidOf("Researcher"), "pikachu");
        Host.join("Researcher");
        assertEquals(2, TrainerHubTest.last(Host.RECEIVED, SyncResearchPayload.class).streakCount());
        assertEquals("pikachu", ResearchClientCache.getStreakSpecies());
        // Only payloads received after this index belong to the second join, which has no research
        // and so gets no research payload.
        int before = Host.RECEIVED.size();
        Host.join("NoResearch");
        assertTrue(Host.RECEIVED.subList(before, Host.RECEIVED.size()).stream().noneMatch(p -> p instanceof SyncResearchPayload));
    }
}
