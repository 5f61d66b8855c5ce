/*
 * Keeps the latest quest log received as JSON and draws a translucent box on the HUD listing
 * tracked quest chains, each with a name line and an optional progress line. updateData parses the
 * JSON, may add newly seen chains to the tracked set in QuestTrackerConfig, stores the result in
 * cachedData and then syncs a map waypoint through XaeroWaypointHelper. render, registered by
 * registerHud, reads cachedData every frame. It measures the box in one pass and draws it in a
 * second pass, and both passes follow the same line rules.
 */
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

@Environment(EnvType.CLIENT)
public class QuestTrackerHud {

    private static final Gson GSON = new Gson();

    /**
     * Written by updateData and clear and read by render; volatile so a write from any thread is
     * seen by the next frame, and readers copy it to a local before use.
     */
    private static volatile QuestDataClasses.QuestLogData cachedData;

    /**
     * Caps how many tracked chains the box shows; any beyond the fifth in list order are cut off.
     */
    private static final int MAX_QUESTS = 5;
    /**
     * PADDING, LINE_HEIGHT and QUEST_GAP are in unscaled pixels; the whole box is later scaled by
     * hudScale.
     */
    private static final int PADDING = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int QUEST_GAP = 4;

    public static void registerHud() {
        HudRenderCallback.EVENT.register(QuestTrackerHud::render);
    }

    public static void updateData(String json) {
        try {
            // A parse failure throws into the catch below, leaving cachedData and the waypoint at
            // their previous values; newData may also be null, which every later step checks.
            QuestDataClasses.QuestLogData newData = GSON.fromJson(json, QuestDataClasses.QuestLogData.class);
            QuestTrackerConfig config = QuestTrackerConfig.get();

            // Auto-track new quests if enabled
            if (config.autoTrackNew && newData != null && newData.activeEntries != null) {
                QuestDataClasses.QuestLogData oldData = cachedData;
                boolean changed = false;
                for (QuestDataClasses.QuestLogData.QuestEntry entry : newData.activeEntries) {
                    if (entry.chainId == null || config.isTracked(entry.chainId)) continue;
                    // A chain counts as new only if the previous snapshot lacked it, so a chain
                    // the user untracked stays untracked while it remains in the list; with no
                    // previous data, as after clear, every untracked chain is added.
                    boolean isNew = oldData == null || oldData.activeEntries == null ||
                            oldData.activeEntries.stream().noneMatch(e -> entry.chainId.equals(e.chainId));
                    if (isNew) {
                        config.trackedChainIds.add(entry.chainId);
                        changed = true;
                    }
                }
                // Saving only when something was added avoids a config write on every update.
                if (changed) QuestTrackerConfig.save();
            }

            // Published after the tracked set changes, so the next frame already filters with the
            // added chains.
            cachedData = newData;

            updateXaeroWaypoint(newData);

        } catch (Exception e) {
            LOG.error("Failed to update quest tracker data", e);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Points the waypoint at the turn-in spot of the first tracked entry, in list order, that has
     * all three coordinates, and removes it when the data is missing or no entry qualifies; it
     * does nothing at all while the helper is unavailable or disabled.
     */
    private static void updateXaeroWaypoint(QuestDataClasses.QuestLogData data) {
        LOG.info("[Xaero] updateXaeroWaypoint called. available={}, enabled={}", 
            XaeroWaypointHelper.isAvailable(), XaeroWaypointHelper.isEnabled());

        if (!XaeroWaypointHelper.isAvailable() || !XaeroWaypointHelper.isEnabled()) return;

        if (data == null || data.activeEntries == null) {
            XaeroWaypointHelper.removeQuestWaypoint();
            return;
        }

        QuestTrackerConfig config = QuestTrackerConfig.get();
        for (QuestDataClasses.QuestLogData.QuestEntry entry : data.activeEntries) {
            LOG.info("[Xaero] Entry: chain={}, tracked={}, coords={}/{}/{}",
                entry.chainId, config.isTracked(entry.chainId),
                entry.turnInNpcX, entry.turnInNpcY, entry.turnInNpcZ);
            if (entry.chainId == null || !config.isTracked(entry.chainId)) continue;
            if (entry.turnInNpcX == null || entry.turnInNpcY == null || entry.turnInNpcZ == null) continue;

            // Labels the waypoint with the NPC name when known, otherwise with the quest name.
            String label = entry.turnInNpcName != null ? entry.turnInNpcName : entry.name;
            XaeroWaypointHelper.setQuestWaypoint(entry.turnInNpcX, entry.turnInNpcY, entry.turnInNpcZ, label);
            // Only one waypoint is kept, so the first match wins and the removal below is skipped.
            return;
        }

        // No valid target
        XaeroWaypointHelper.removeQuestWaypoint();
    }

    /**
     * Makes render draw nothing; the waypoint stays until updateData or refreshXaeroWaypoint runs,
     * and the next updateData treats every chain as new for auto-tracking.
     */
    public static void clear() {
        cachedData = null;
    }

    /**
     * Reapplies the waypoint from the stored snapshot without parsing new data.
     */
    public static void refreshXaeroWaypoint() {
        updateXaeroWaypoint(cachedData);
    }

    static QuestDataClasses.QuestLogData getCachedData() {
        return cachedData;
    }

    /**
     * Builds the second line of a quest: the ready message when every objective has current at or
     * above target or the entry has readyToComplete set, else the description with progress and
     * turn-in X/Z, else the first unfinished objective alone, else null. Objectives are checked
     * first, so a quest whose objectives are all met shows as ready even when readyToComplete is
     * false.
     */
    static String getInfoLine(QuestDataClasses.QuestLogData.QuestEntry entry) {
        QuestDataClasses.QuestLogData.ObjectiveProgress firstIncomplete = null;
        int totalObjectives = 0;
        if (entry.objectives != null && !entry.objectives.isEmpty()) {
            totalObjectives = entry.objectives.size();
            for (QuestDataClasses.QuestLogData.ObjectiveProgress obj : entry.objectives) {
                if (obj.current < obj.target) {
                    firstIncomplete = obj;
                    break;
                }
            }
            // Reached only when objectives exist and none is below its target.
            if (firstIncomplete == null) {
                return "§a✓ Ready to turn in";
            }
        }

        if (entry.readyToComplete) {
            return "§a✓ Ready to turn in";
        }

        // Description + objective progress
        if (entry.description != null && !entry.description.isEmpty()) {
            StringBuilder line = new StringBuilder("§7○ §7").append(entry.description);
            if (entry.objectives != null && !entry.objectives.isEmpty()) {
                line.append(" §e");
                // A single objective must be unfinished here, since a finished one returned above,
                // so firstIncomplete is not null.
                if (totalObjectives == 1) {
                    line.append(firstIncomplete.current).append("/").append(firstIncomplete.target);
                } else {
                    // Several objectives list every count, done or not; for 3/5 and 2/2 the
                    // progress part reads 3/5, 2/2.
                    boolean first = true;
                    for (QuestDataClasses.QuestLogData.ObjectiveProgress obj : entry.objectives) {
                        if (!first) line.append("§7, §e");
                        line.append(obj.current).append("/").append(obj.target);
                        first = false;
                    }
                }
            }
            // Y is left out and both values are truncated to ints, so 120.7 shows as 120.
            if (entry.turnInNpcX != null && entry.turnInNpcZ != null) {
                line.append(" §8(§f").append(entry.turnInNpcX.intValue()).append("§8, §f").append(entry.turnInNpcZ.intValue()).append("§8)");
            }
            return line.toString();
        }

        // Bare objective progress line
        if (firstIncomplete != null) {
            // Without a description, only the first unfinished objective's count is shown, such as
            // 3/5.
            return "§7○ §e" + firstIncomplete.current + "/" + firstIncomplete.target;
        }

        return null;
    }

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Drawing is skipped when there is no client or field_1724, when field_1755 is set, or
        // when field_1690.field_1842 is true.
        if (client == null || client.field_1724 == null) return;

        if (client.field_1755 != null) return;

        if (client.field_1690.field_1842) return;

        QuestTrackerConfig config = QuestTrackerConfig.get();
        if (!config.enabled) return;

        // Copied once so an updateData during this frame cannot swap the data between measuring
        // and drawing.
        QuestDataClasses.QuestLogData data = cachedData;
        if (data == null || data.activeEntries == null || data.activeEntries.isEmpty()) return;

        class_327 textRenderer = client.field_1772;

        // Only show tracked quest chains
        List<QuestDataClasses.QuestLogData.QuestEntry> entries = data.activeEntries.stream()
                .filter(e -> config.isTracked(e.chainId))
                .toList();
        if (entries.isEmpty()) return;
        if (entries.size() > MAX_QUESTS) entries = entries.subList(0, MAX_QUESTS);

        float s = config.hudScale;

        // Calculate box dimensions in unscaled space, then scale
        int iconOffset = 18;
        // Measuring pass in unscaled units: each width adds 4 plus iconOffset for the icon column,
        // and height is 2*PADDING plus LINE_HEIGHT per drawn line plus QUEST_GAP between quests;
        // two quests with info lines give 12+20+4+20 = 56.
        int maxWidth = 0;
        int totalHeight = PADDING * 2;
        for (int i = 0; i < entries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);
            String chainName = entry.chainName != null ? entry.chainName : entry.chainId;
            maxWidth = Math.max(maxWidth, textRenderer.method_1727(chainName) + 4 + iconOffset);
            totalHeight += LINE_HEIGHT;

            // The draw loop below calls getInfoLine again and must add the same lines and gaps, or
            // text spills out of the background.
            String infoLine = getInfoLine(entry);
            if (infoLine != null) {
                maxWidth = Math.max(maxWidth, textRenderer.method_1727(infoLine) + 4 + iconOffset);
                totalHeight += LINE_HEIGHT;
            }

            if (i < entries.size() - 1) {
                totalHeight += QUEST_GAP;
            }
        }

        int boxWidth = maxWidth + PADDING * 2;
        int boxHeight = totalHeight;

        // Position using scaled dimensions so the box stays on screen
        int actualWidth = Math.round(boxWidth * s);
        int actualHeight = Math.round(boxHeight * s);
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        int maxX = Math.max(0, screenWidth - actualWidth);
        int maxY = Math.max(0, screenHeight - actualHeight);
        int x = class_3532.method_15340(Math.round(maxX * config.hudX), 0, maxX);
        int y = class_3532.method_15340(Math.round(maxY * config.hudY), 0, maxY);

        // The transform pushed here is translated to x,y and scaled by s, and must be popped at
        // the end so it does not shift later HUD drawing; coordinates from here on are unscaled
        // offsets from the box corner.
        context.method_51448().method_22903();
        context.method_51448().method_46416((float) x, (float) y, 0.0F);
        context.method_51448().method_22905(s, s, 1.0F);

        // Background in unscaled coordinates
        context.method_25294(0, 0, boxWidth, boxHeight, 0x80000000);

        // Render quest lines at unscaled offsets
        int textX = PADDING;
        int textY = PADDING;
        for (int i = 0; i < entries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(i);

            // The icon sits in the iconOffset column, raised 3 pixels to line up with the name
            // text.
            QuestIconHelper.drawQuestIcon(context, entry.icon, textX, textY - 3);

            String chainName = "§6" + (entry.chainName != null ? entry.chainName : entry.chainId);
            context.method_25303(textRenderer, chainName, textX + iconOffset, textY, 0xFFAA00);
            textY += LINE_HEIGHT;

            String infoLine = getInfoLine(entry);
            if (infoLine != null) {
                context.method_25303(textRenderer, infoLine, textX + iconOffset, textY, 0xAAAAAA);
                textY += LINE_HEIGHT;
            }

            if (i < entries.size() - 1) {
                textY += QUEST_GAP;
            }
        }

        context.method_51448().method_22909();
    }
}
