/*
 * Draws an owner dashboard from LeagueOwnerClientCache: one tab button per owned slot, a card with
 * the active slot's integrity bar, and up to seven queue rows. The screen keeps only the selected
 * tab index and reads slot data from the cache on every draw. rebuildTabs runs again when the slot
 * count no longer matches the tab count. The accept button only sends AcceptNextChallengerPayload
 * with the active slot id, and any result comes back through the cache.
 */
package com.torrovel.core.league;

import com.torrovel.core.gui.ScreenHelper;
import com.torrovel.core.league.payloads.AcceptNextChallengerPayload;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Owner-facing dashboard. One tab per league slot the player can
 * administer; selecting a tab flips the queue list. Per-tab the owner
 * may "Accept Next Challenger", which asks the server to accept the
 * head of that slot's queue.
 */
@Environment(EnvType.CLIENT)
public class LeagueDashboardScreen extends class_437 {

    private static final int PANEL_W = 380;
    private static final int ROW_H = 14;

    /**
     * Index into the cache's slot list; rebuildTabs and activeSlot reset it to 0 whenever the list
     * shrinks below it.
     */
    private int activeTab = 0;
    /**
     * Kept so rebuildTabs can remove the old buttons, and so its size can be compared with the
     * cache each frame.
     */
    private final List<class_4185> tabButtons = new ArrayList<>();
    private class_4185 acceptBtn;
    private class_4185 closeBtn;

    public LeagueDashboardScreen() {
        super(class_2561.method_43470("League Dashboard"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        rebuildTabs();

        int centerX = this.field_22789 / 2;
        int btnY = this.field_22790 / 2 + 80;

        acceptBtn = class_4185.method_46430(
                class_2561.method_43470("§a✓ Accept Next Challenger"),
                b -> {
                    // The slot is read at click time, so the id sent matches the tab selected
                    // then; with no slots nothing is sent.
                    SyncLeagueOwnerPayload.OwnedSlot slot = activeSlot();
                    if (slot != null) {
                        ClientPlayNetworking.send(new AcceptNextChallengerPayload(slot.slotId()));
                    }
                }
        ).method_46434(centerX - 100, btnY, 200, 20).method_46431();
        method_37063(acceptBtn);

        closeBtn = class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                .method_46434(centerX - 50, btnY + 24, 100, 20).method_46431();
        method_37063(closeBtn);

        method_37063(ScreenHelper.createCloseButton(this, field_22789));
    }

    private void rebuildTabs() {
        // Removing the old buttons first keeps repeated rebuilds, such as one per tab click, from
        // stacking duplicate widgets.
        for (class_4185 b : tabButtons) method_37066(b);
        tabButtons.clear();

        List<SyncLeagueOwnerPayload.OwnedSlot> slots = LeagueOwnerClientCache.getSlots();
        // With no slots no tabs are added, and activeSlot later returns null.
        if (slots.isEmpty()) return;

        if (activeTab >= slots.size()) activeTab = 0;

        int tabH = 18;
        int tabGap = 4;
        // The panel width minus the gaps is split evenly and capped at 140. With 3 slots, (380 -
        // 8) / 3 = 124, for a total of 380. With 2 slots, 376 / 2 = 188 is capped to 140, for a
        // total of 284.
        int tabW = Math.min(140, (PANEL_W - tabGap * (slots.size() - 1)) / Math.max(1, slots.size()));
        int totalW = tabW * slots.size() + tabGap * (slots.size() - 1);
        int x = this.field_22789 / 2 - totalW / 2;
        int y = this.field_22790 / 2 - 130 + 18;

        for (int i = 0; i < slots.size(); i++) {
            final int idx = i;
            String label = (i == activeTab ? "§e§l▸ " : "§7") + slots.get(i).slotDisplayName();
            class_4185 btn = class_4185.method_46430(
                    class_2561.method_43470(label),
                    b -> {
                        activeTab = idx;
                        // Rebuilding redraws every label so the marker prefix moves to the clicked
                        // tab.
                        rebuildTabs();
                    }
            ).method_46434(x, y, tabW, tabH).method_46431();
            tabButtons.add(btn);
            method_37063(btn);
            x += tabW + tabGap;
        }
    }

    /**
     * This also clamps the index, so a cache that shrank still yields a valid slot; it returns
     * null only for an empty list.
     */
    private SyncLeagueOwnerPayload.OwnedSlot activeSlot() {
        List<SyncLeagueOwnerPayload.OwnedSlot> slots = LeagueOwnerClientCache.getSlots();
        if (slots.isEmpty()) return null;
        if (activeTab >= slots.size()) activeTab = 0;
        return slots.get(activeTab);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // When ScreenHelper.handleInventoryKey accepts the key, the screen closes and the key
        // counts as handled.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Only a change in count triggers this; same-count changes to slot names leave tab labels
        // stale until a click rebuilds them.
        if (tabButtons.size() != LeagueOwnerClientCache.getSlots().size()) {
            // Cache may have updated since last frame; rebuild now to stay honest.
            rebuildTabs();
        }

        SyncLeagueOwnerPayload.OwnedSlot slot = activeSlot();
        // This is set every frame, so the accept button's flag is false whenever the cache holds
        // no slot.
        acceptBtn.field_22764 = slot != null;

        super.method_25394(ctx, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        int top = this.field_22790 / 2 - 140;
        int panelX = centerX - PANEL_W / 2;

        // Title
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§l§eLeague Dashboard"), centerX, top, 0xFFFFFF);

        // Returning here skips the card and queue; the text is drawn after super, over the
        // widgets.
        if (slot == null) {
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470("§7You don't currently own a league slot.")
                            .method_27692(class_124.field_1056),
                    centerX, top + 50, 0xAAAAAA);
            return;
        }

        // Stat block
        int cardY = top + 50;
        int cardH = 40;
        ctx.method_25294(panelX, cardY, panelX + PANEL_W, cardY + cardH, 0xC0000000);

        ctx.method_27535(this.field_22793, class_2561.method_43470("§7Slot:"), panelX + 10, cardY + 6, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§f" + slot.slotDisplayName()),
                panelX + 50, cardY + 6, 0xFFFFFF);

        int integrity = slot.integrity();
        // There are three colour bands: 70 and above, 40 to 69, and below 40.
        int integrityColor = integrity >= 70 ? 0xFF00C851
                : (integrity >= 40 ? 0xFFFFAA00 : 0xFFFF4D5E);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§7Integrity:"),
                panelX + 10, cardY + 22, 0xFFFFFF);
        // Bar
        int barX = panelX + 70;
        int barY = cardY + 23;
        int barW = 220;
        ctx.method_25294(barX, barY, barX + barW, barY + 6, 0x80000000);
        // The 220-pixel track is scaled by integrity out of 100: integrity 55 gives (int)(220 * 55
        // / 100f) = 121 pixels, and 0 gives no fill.
        ctx.method_25294(barX, barY, barX + (int) (barW * integrity / 100f), barY + 6, integrityColor);
        ctx.method_27535(this.field_22793, class_2561.method_43470(integrity + "/100"),
                barX + barW + 8, cardY + 22, integrityColor);

        // Queue
        int queueY = cardY + cardH + 16;
        int qSize = slot.queueSize();
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("§7Queue: §f" + qSize + " challenger" + (qSize == 1 ? "" : "s")),
                panelX + 10, queueY, 0xFFFFFF);

        List<SyncLeagueOwnerPayload.QueueEntryLine> queue = slot.queue();
        int listY = queueY + 14;
        int maxRows = 7;
        if (queue.isEmpty()) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("§7§o(no challengers)"),
                    panelX + 16, listY + 4, 0xAAAAAA);
        } else {
            // At most seven rows are drawn, ROW_H apart; with 10 entries rows 1 to 7 appear and
            // the footer reads "+ 3 more".
            for (int i = 0; i < Math.min(queue.size(), maxRows); i++) {
                SyncLeagueOwnerPayload.QueueEntryLine line = queue.get(i);
                int rowY = listY + i * ROW_H;
                // Highlight the head challenger
                int rowBg = (i == 0) ? 0xA08C6E00 : 0x80000000;
                ctx.method_25294(panelX + 6, rowY, panelX + PANEL_W - 6, rowY + ROW_H - 1, rowBg);

                String dot = line.online() ? "§a●" : "§7○";
                ctx.method_27535(this.field_22793,
                        class_2561.method_43470((i + 1) + ". §f" + line.playerName() + " " + dot),
                        panelX + 14, rowY + 3, 0xFFFFFF);

                // Right-aligned time remaining
                String t = line.formattedRemainingTime();
                if (t != null && !t.isEmpty()) {
                    // The width is measured on the same string that is drawn, so the text ends 14
                    // pixels inside the panel's right edge.
                    int tw = this.field_22793.method_1727("§7" + t);
                    ctx.method_27535(this.field_22793, class_2561.method_43470("§7" + t),
                            panelX + PANEL_W - 14 - tw, rowY + 3, 0xFFFFFF);
                }
            }
            if (queue.size() > maxRows) {
                ctx.method_27535(this.field_22793,
                        class_2561.method_43470("§7§o+ " + (queue.size() - maxRows) + " more …"),
                        panelX + 14, listY + maxRows * ROW_H + 2, 0xAAAAAA);
            }
        }
    }

    @Override public boolean method_25421() { return false; }
}
