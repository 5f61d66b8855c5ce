package com.torrovel.core.nexus;

import com.google.gson.Gson;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** HUD that shows the player's active quests: names, icons, and per-objective progress. */
@Environment(EnvType.CLIENT)
public class QuestTrackerHud {

    private static final Gson GSON = new Gson();

    //cached data from the last quest log update (null until the first one arrives)
    private static volatile QuestDataClasses.QuestLogData cachedData = null;

    //Max quests shown at once (prevents covering the screen)
    private static final int MAX_QUESTS = 5;

    //text padding inside box
    private static final int PADDING = 6;

    private static final int LINE_HEIGHT = 10;
    private static final int QUEST_GAP = 4;

    /** Register the HUD render callback. Called once during client init. */
    public static void registerHud() {
        HudRenderCallback.EVENT.register(QuestTrackerHud::render);
    }

    public static void updateData(String json) {
        try {
            QuestDataClasses.QuestLogData newData = GSON.fromJson(json, QuestDataClasses.QuestLogData.class);
            QuestTrackerConfig config = QuestTrackerConfig.get();
            // When the cache is still null, as on the first update after start or clear(), every
            // untracked chain counts as new and gets tracked.
            if (config.autoTrackNew && newData != null && newData.activeEntries != null) {
                //Compare against the previously cached data
                QuestDataClasses.QuestLogData oldData = cachedData;
                boolean changed = false;
                for (QuestDataClasses.QuestLogData.QuestEntry entry : newData.activeEntries) {
                    if (entry.chainId == null) continue;
                    if (config.isTracked(entry.chainId)) continue;
                    //Check if this chain is new (not in old data)
                    boolean isNew = oldData == null || oldData.activeEntries == null ||
                            oldData.activeEntries.stream().noneMatch(e -> entry.chainId.equals(e.chainId));
                    if (isNew) {
                        config.trackedChainIds.add(entry.chainId);
                        changed = true;
                    }
                }
                // The file is written once per update, not once per added chain.
                if (changed) QuestTrackerConfig.save();
            }
            // The cache is updated even when auto-track is off, and before the waypoint sync that
            // reads the tracked set.
            cachedData = newData;
            
            // Use the displayed quest data for waypoint synchronization
            updateXaeroWaypoint(newData);
            
        } catch (Exception e) {
            LOG.error("Failed to apply quest log update", e);
        }
    }
    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Find the first tracked quest with turn-in coordinates and update the waypoint.
     */
    private static void updateXaeroWaypoint(QuestDataClasses.QuestLogData data) {
        LOG.info("[Xaero] updateXaeroWaypoint called. available={}, enabled={}",
                XaeroWaypointHelper.isAvailable(), XaeroWaypointHelper.isEnabled());

        //exit early if Xaero is unavailable or waypoints are disabled
        if (!XaeroWaypointHelper.isAvailable() || !XaeroWaypointHelper.isEnabled()) {
            return;
        }
        if (data == null || data.activeEntries == null) {
            XaeroWaypointHelper.removeQuestWaypoint();
            return;
        }
        QuestTrackerConfig config = QuestTrackerConfig.get();
        for (QuestDataClasses.QuestLogData.QuestEntry entry : data.activeEntries) {
            LOG.info("[Xaero] Entry: chain={}, tracked={}, coords={}/{}/{}",
                    entry.chainId, config.isTracked(entry.chainId),
                    entry.turnInNpcX, entry.turnInNpcY, entry.turnInNpcZ);

            // The first tracked entry with all three coordinates wins, so the order of
            // activeEntries decides which turn-in gets the waypoint.
            if (entry.chainId == null || !config.isTracked(entry.chainId)) continue;
            if (entry.turnInNpcX == null || entry.turnInNpcY == null || entry.turnInNpcZ == null) continue;

            // Without a turn-in NPC name, the quest's own name labels the waypoint.
            String label = entry.turnInNpcName != null ? entry.turnInNpcName : entry.name;
            XaeroWaypointHelper.setQuestWaypoint(entry.turnInNpcX.intValue(), entry.turnInNpcY.intValue(),
                    entry.turnInNpcZ.intValue(), label);
            return;
        }

        // No tracked entry with coordinates means any earlier quest waypoint is removed.
        XaeroWaypointHelper.removeQuestWaypoint();
    }

    /** Clear cached data. */
    public static void clear() {
        cachedData = null;
    }

    /**
     * Re-sync the waypoint with the current config state.
     */
    public static void refreshXaeroWaypoint() {
        // Call this after tracking changes, so the waypoint follows the new tracked set without
        // waiting for new server data.
        updateXaeroWaypoint(cachedData);
    }

    //Accessor for the cached data
    static QuestDataClasses.QuestLogData getCachedData() {
        return cachedData;
    }

    /**
     * Build the info line shown below a quest's chain name, or null if there is nothing to show.
     * Priority: next unfinished objective -> "Ready to turn in" -> quest description (with turn-in coords).
     */
    static String getInfoLine(QuestDataClasses.QuestLogData.QuestEntry entry) {
        //show objective progress from the most relevant stage
        if (entry.objectives != null && !entry.objectives.isEmpty()) {
            for (QuestDataClasses.QuestLogData.ObjectiveProgress obj : entry.objectives) {
                // Only the first unmet objective is shown. For objectives 3/3 then 1/5, the line
                // reads "1/5".
                if (obj.current < obj.target) {
                    return "§7○ §7" + obj.name + " §e" + obj.current + "/" + obj.target;
                }
            }
            // When objectives exist and all are met, this wins over the readyToComplete flag,
            // which is only read when the list is empty.
            return "§a✓ Ready to turn in";
        }
        //global ready-to-turn-in flag (fallback when objectives are empty)
        if (entry.readyToComplete) {
            return "§a✓ Ready to turn in";
        }
        //show quest description (short summary of what player needs to do)
        if (entry.description != null && !entry.description.isEmpty()) {
            String line = "§7" + entry.description;
            //append turn-in NPC coordinates so players know where to go
            if (entry.turnInNpcX != null && entry.turnInNpcZ != null) {
                line += " §8(§f" + entry.turnInNpcX.intValue() + "§8, §f" + entry.turnInNpcZ.intValue() + "§8)";
            }
            return line;
        }
        return null;
    }

    /* -------- Rendering (Dynamic nameplate-style box) -------- */

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        //don't render if the player isn't in a world
        if (client == null || client.field_1724 == null) return;
        //don't render while a screen is open
        if (client.field_1755 != null) return;
        //don't render when F1 hides the HUD
        if (client.field_1690.field_1842) return;

        QuestTrackerConfig config = QuestTrackerConfig.get();
        if (!config.enabled) return;

        QuestDataClasses.QuestLogData data = cachedData;
        //hide entirely when there is no tracked data or no active quests
        if (data == null || data.activeEntries == null || data.activeEntries.isEmpty()) return;

        class_327 textRenderer = client.field_1772;

        List<QuestDataClasses.QuestLogData.QuestEntry> entries =
                data.activeEntries.stream()
                        .filter(e -> config.isTracked(e.chainId))
                        .toList();
        // Untracked quests are filtered out before the MAX_QUESTS cut, so up to five tracked
        // quests are shown.
        if (entries.isEmpty()) return; // nothing to show

        //limit displayed quests so the HUD never covers the screen
        if (entries.size() > MAX_QUESTS) entries = entries.subList(0, MAX_QUESTS);

        float scale = config.hudScale;

        //first pass: calculate total HUD height
        //each quest: chain name line + optional info line + gap between quests
        int iconSize = 18; //horizontal space reserved for the quest icon
        int maxWidth = 0;
        int totalHeight = PADDING * 2; //Top and bottom padding

        for (int i = 0; i < entries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);
            String chainName = entry.chainName != null ? entry.chainName : entry.chainId;
            // Each line's width is text width plus 4 plus the 18-pixel icon column, matching where
            // the second pass draws text.
            maxWidth = Math.max(maxWidth, textRenderer.method_1727(chainName) + 4 + iconSize);
            totalHeight += LINE_HEIGHT; //Chain name line

            String infoLine = getInfoLine(entry);
            if (infoLine != null) {
                maxWidth = Math.max(maxWidth, textRenderer.method_1727(infoLine) + 4 + iconSize);
                totalHeight += LINE_HEIGHT; // Info line
            }
            //gap between this quest (and its description) and the next quest
            if (i < entries.size() - 1) {
                // Example: two quests, each with an info line, give 12 + 20 + 4 + 20 = 56 units of
                // height.
                totalHeight += QUEST_GAP;
            }
        }

        int boxWidth = maxWidth + PADDING * 2;
        int boxHeight = totalHeight;

        // Only the screen placement uses the scaled size. Drawing happens in unscaled units under
        // the matrix scale below.
        int scaledBoxWidth = Math.round(boxWidth * scale);
        int scaledBoxHeight = Math.round(boxHeight * scale);

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // Math.max keeps the range non-negative when the box is wider than the screen, pinning it
        // to 0. Example: 427 wide minus a 120-wide box gives maxX 307, so hudX 1.0 puts the box
        // flush with the right edge.
        int maxX = Math.max(0, screenWidth - scaledBoxWidth);
        int maxY = Math.max(0, screenHeight - scaledBoxHeight);

        //convert percentage to pixel position
        int x = class_3532.method_15340(Math.round(maxX * config.hudX), 0, maxX);
        int y = class_3532.method_15340(Math.round(maxY * config.hudY), 0, maxY);

        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0f);
        context.method_51448().method_22905(scale, scale, 1f);
        // The background uses unscaled width and height because the scale is already applied to
        // the matrix.
        context.method_25294(0, 0, boxWidth, boxHeight, 0x80000000);

        //second pass: draw each quest
        int textX = PADDING; //text X position inside the box
        int textY = PADDING; //text Y position tracker

        // This loop must add exactly what the first pass counted (same info line, same gap rule),
        // or text will spill outside the background.
        for (int i = 0; i < entries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);

            //draw quest icon
            QuestIconHelper.drawQuestIcon(context, entry.icon, textX, textY - 3);

            //draw chain name (text starts after the icon)
            String chainName = "§6" + (entry.chainName != null ? entry.chainName : entry.chainId);
            context.method_25303(textRenderer, chainName, textX + iconSize, textY, 0xFFAA00);
            textY += LINE_HEIGHT;

            //draw objective/status line below the chain name
            String infoLine = getInfoLine(entry);
            if (infoLine != null) {
                context.method_25303(textRenderer, infoLine, textX + iconSize, textY, 0xAAAAAA);
                textY += LINE_HEIGHT;
            }

            //add gap between quests (but not after the last one)
            if (i < entries.size() - 1) {
                textY += QUEST_GAP;
            }
        }

        // Pops the push above, so the translate and scale do not leak into the rest of the HUD.
        context.method_51448().method_22909();
    }
}
