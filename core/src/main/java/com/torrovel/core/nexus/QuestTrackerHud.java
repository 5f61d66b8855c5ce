package com.torrovel.core.nexus;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

/**
 * Renders a HUD overlay showing tracked active quests.
 * <p>
 * Each quest shows: chain name header + info line (description/objectives/turn-in).
 * <p>
 * Position, size, scale, opacity and marquee scrolling come from {@link QuestTrackerConfig}.
 */
@Environment(EnvType.CLIENT)
public class QuestTrackerHud {
    private static final Gson GSON = new Gson();

    /** Latest quest data received from the server. */
    private static volatile QuestDataClasses.QuestLogData cachedData;

    /** Set to true on login so the first sync doesn't auto-track everything. */
    private static volatile boolean firstSyncSinceLogin = true;

    private static final int MAX_QUESTS = 5;
    private static final int PADDING = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int QUEST_GAP = 4;
    private static final int ACCENT_STRIPE_WIDTH = 2;
    private static final int STRIPE_TEXT_GAP = 3;

    // ── Registration ────────────────────────────────────────────────────────

    public static void registerHud() {
        HudRenderCallback.EVENT.register(QuestTrackerHud::render);
    }

    /**
     * Parse JSON from the server and update the cached quest data.
     * Also detects newly-started quests and auto-tracks them (if enabled).
     */
    public static void updateData(String json) {
        try {
            QuestDataClasses.QuestLogData newData = GSON.fromJson(json, QuestDataClasses.QuestLogData.class);

            // ── Auto-track new quests ────────────────────────────────────────
            QuestTrackerConfig config = QuestTrackerConfig.get();
            Set<String> currentActive = new HashSet<>();
            // Null data or a null entry list counts as no active quests. That also empties the
            // known list further down.
            if (newData != null && newData.activeEntries != null) {
                for (QuestDataClasses.QuestLogData.QuestEntry e : newData.activeEntries) {
                    if (e.chainId != null) currentActive.add(e.chainId);
                }
            }

            boolean configChanged = false;

            // On first sync after login, seed knownActiveChainIds without auto-tracking.
            boolean firstSync = firstSyncSinceLogin;
            // The flag is cleared before the config work below, so if anything after this line
            // throws, the next sync is no longer treated as the first and will auto-track. If
            // parsing itself throws, this line is never reached and the flag stays set.
            firstSyncSinceLogin = false;

            if (config.autoTrackNew && !firstSync) {
                for (String chainId : currentActive) {
                    // A chain is auto-tracked only in the sync where it first turns active. If the
                    // player untracks it later, it stays untracked because it is already in the
                    // known set.
                    if (!config.isTracked(chainId) && !config.knownActiveChainIds.contains(chainId)) {
                        config.trackedChainIds.add(chainId);
                        configChanged = true;
                    }
                }
            }
            // Always update known list
            if (!config.knownActiveChainIds.equals(currentActive)) {
                // The known set is replaced rather than merged. A chain that leaves the active
                // list and later comes back is treated as new again.
                config.knownActiveChainIds.clear();
                config.knownActiveChainIds.addAll(currentActive);
                configChanged = true;
            }
            if (configChanged) QuestTrackerConfig.save();

            // Cached data is replaced only after the config step finishes. An exception anywhere
            // above leaves the previous snapshot on screen.
            cachedData = newData;

            // Auto-set/update Xaero waypoint for first tracked quest
            updateXaeroWaypoint(newData);
        } catch (Exception e) {
            // Malformed data or a failed config/waypoint step -- log it and keep the previous snapshot
            LOG.warn("Failed to apply quest tracker sync data", e);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Set or update the Xaero's Minimap waypoint for the first tracked quest.
     */
    private static void updateXaeroWaypoint(QuestDataClasses.QuestLogData data) {
        LOG.info("[Xaero] updateXaeroWaypoint called. available={}, enabled={}",
            XaeroWaypointHelper.isAvailable(),
            XaeroWaypointHelper.isEnabled());
        // When the helper is unavailable or disabled, any existing waypoint is left as it is
        // rather than removed.
        if (!XaeroWaypointHelper.isAvailable()
                || !XaeroWaypointHelper.isEnabled()) return;
        if (data == null || data.activeEntries == null) {
            XaeroWaypointHelper.removeQuestWaypoint();
            return;
        }

        QuestTrackerConfig config = QuestTrackerConfig.get();
        for (QuestDataClasses.QuestLogData.QuestEntry entry : data.activeEntries) {
            LOG.info("[Xaero] Entry: chain={}, tracked={}, coords={}/{}/{}",
                entry.chainId, config.isTracked(entry.chainId),
                entry.turnInNpcX, entry.turnInNpcY, entry.turnInNpcZ);
            // The first tracked entry in server order that has all three coordinates wins. Entries
            // without coordinates are skipped, and the search goes on.
            if (entry.chainId == null || !config.isTracked(entry.chainId)) continue;
            if (entry.turnInNpcX == null || entry.turnInNpcY == null || entry.turnInNpcZ == null) continue;

            String label = (entry.turnInNpcName != null) ? entry.turnInNpcName : entry.name;
            XaeroWaypointHelper.setQuestWaypoint(
                    (int) Math.floor(entry.turnInNpcX), (int) Math.floor(entry.turnInNpcY),
                    (int) Math.floor(entry.turnInNpcZ), label);
            return;
        }

        // No tracked quest with coordinates -- remove waypoint
        XaeroWaypointHelper.removeQuestWaypoint();
    }

    /** Clear cached data and reset the first-sync flag. */
    public static void clear() { cachedData = null; firstSyncSinceLogin = true; }

    /** Refresh Xaero waypoint with current data. */
    public static void refreshXaeroWaypoint() {
        // Re-applies tracking to the last snapshot, so the waypoint can follow tracking changes
        // without a new sync.
        updateXaeroWaypoint(cachedData);
    }

    // ── Getters for other classes ───────────────────────────────────────────

    static QuestDataClasses.QuestLogData getCachedData() { return cachedData; }

    /**
     * Build the info line for a quest entry -- the second line showing the
     * most relevant live info (objective progress, description, or Turn-in NPC).
     * Returns {@code null} if no useful info is available.
     */
    static String getInfoLine(QuestDataClasses.QuestLogData.QuestEntry entry) {
        // Check objectives first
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
            // If every objective has current >= target, the quest reads as ready even when
            // readyToComplete is false.
            if (firstIncomplete == null) {
                return "\u00A7a\u2713 Ready to turn in";
            }
        }

        // Server-side readiness flag overrides any remaining objective progress
        if (entry.readyToComplete) {
            return "\u00A7a\u2713 Ready to turn in";
        }

        // Description line: "○ <Description> §e<Obj>/<Obj> (x, z)"
        if (entry.description != null && !entry.description.isEmpty()) {
            StringBuilder line = new StringBuilder("\u00A77\u25CB \u00A77").append(entry.description);

            if (entry.objectives != null && !entry.objectives.isEmpty()) {
                line.append(" \u00A7e");
                // When objectives exist and none is incomplete, the method has already returned
                // above. So firstIncomplete is non-null here.
                if (totalObjectives == 1) {
                    line.append(firstIncomplete.current).append("/").append(firstIncomplete.target);
                } else {
                    // Every objective is listed in order, e.g. "3/5, 0/2", including ones already
                    // complete.
                    boolean first = true;
                    for (QuestDataClasses.QuestLogData.ObjectiveProgress obj : entry.objectives) {
                        if (!first) {
                            line.append("\u00A77, \u00A7e");
                        }
                        line.append(obj.current).append("/").append(obj.target);
                        first = false;
                    }
                }
            }

            if (entry.turnInNpcX != null && entry.turnInNpcZ != null) {
                line.append(" \u00A78(\u00A7f").append(entry.turnInNpcX).append("\u00A78, \u00A7f").append(entry.turnInNpcZ).append("\u00A78)");
            }

            return line.toString();
        }

        // Fallback to first incomplete objective
        if (firstIncomplete != null) {
            // Only reached when there is no description; shows just the first unfinished
            // objective.
            return "\u00A77\u25CB \u00A7e" + firstIncomplete.current + "/" + firstIncomplete.target;
        }

        // Fallback to Turn-in NPC name
        if (entry.turnInNpcName != null && !entry.turnInNpcName.isEmpty()) {
            StringBuilder line = new StringBuilder("\u00A7b\u2192 \u00A7b").append(entry.turnInNpcName);
            if (entry.turnInNpcX != null && entry.turnInNpcZ != null) {
                line.append(" \u00A78(\u00A7f").append(entry.turnInNpcX).append("\u00A78, \u00A7f").append(entry.turnInNpcZ).append("\u00A78)");
            }
            return line.toString();
        }

        return null;
    }

    // ── Rendering ───────────────────────────────────────────────────────────

    private static void render(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;
        if (client.field_1755 != null) return; // Hide over any chat/inventory GUI
        if (client.field_1690.field_1842) return; // Hide when F1 is pressed
        QuestTrackerConfig config = QuestTrackerConfig.get();
        if (!config.enabled) return;

        // The volatile field is read once, so one frame draws from one snapshot even if updateData
        // replaces it meanwhile.
        QuestDataClasses.QuestLogData data = cachedData;
        if (data == null) return;
        if (data.activeEntries == null || data.activeEntries.isEmpty()) return;

        class_327 textRenderer = client.field_1772;

        // ── Filter to tracked quests ───────────────────────────────────────
        List<QuestDataClasses.QuestLogData.QuestEntry> entries = data.activeEntries.stream()
                .filter(e -> config.isTracked(e.chainId))
                .toList();

        if (entries.isEmpty()) return;

        // Cap to max displayable quests
        if (entries.size() > MAX_QUESTS) {
            // Keeps the first five tracked entries in server order.
            entries = entries.subList(0, MAX_QUESTS);
        }

        // ── Layout (unscaled units; scaling is applied via the matrix) ─────
        float scale = config.hudScale;

        // Text area width: configured hudWidth, at least 60
        int contentWidth = Math.max(60, config.hudWidth);

        int stripeX = PADDING;
        int iconX = stripeX + ACCENT_STRIPE_WIDTH + STRIPE_TEXT_GAP;
        // Text starts to the right of the quest icon
        int textOffset = iconX + 18;
        // With the defaults: iconX = 6 + 2 + 3 = 11, textOffset = 29. A 60-wide content area then
        // gives a box 29 + 60 + 6 = 95 wide.
        int boxWidth = textOffset + contentWidth + PADDING;

        // Measure required content height so the background never has empty bottom padding
        int boxHeight = PADDING * 2;
        // This must mirror the draw loop below, or the background and the text drift apart.
        // Example with two entries, only the first having an info line: 12 + 10 + 10 + 4 + 10 =
        // 46.
        for (int q = 0; q < entries.size(); q++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(q);
            boxHeight += LINE_HEIGHT; // header
            if (getInfoLine(entry) != null) boxHeight += LINE_HEIGHT; // infoline
            if (q < entries.size() - 1) boxHeight += QUEST_GAP; // divider gap
        }

        // ── Position on screen ──────────────────────────────────────────────
        int actualWidth = Math.round(boxWidth * scale);
        int actualHeight = Math.round(boxHeight * scale);
        int screenW = client.method_22683().method_4486();
        int screenH = client.method_22683().method_4502();
        // Clamped at 0 so the clamp range stays valid when the scaled box is larger than the
        // screen. The box is then pinned to the top-left.
        int maxX = Math.max(0, screenW - actualWidth);
        int maxY = Math.max(0, screenH - actualHeight);
        // hudX/hudY are fractions of the free screen space
        int hudX = class_3532.method_15340(Math.round(maxX * config.hudX), 0, maxX);
        int hudY = class_3532.method_15340(Math.round(maxY * config.hudY), 0, maxY);

        // ── Background ──────────────────────────────────────────────────────
        float opacity = config.hudOpacity;
        boolean marqueeEnabled = config.marqueeEnabled;

        // Pushed here and popped at the end of the method, with no return in between, so the stack
        // stays balanced.
        context.method_51448().method_22903();
        // The translation comes before the scale, so hudX/hudY stay in screen pixels. Everything
        // drawn after this uses unscaled box units.
        context.method_51448().method_46416(hudX, hudY, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);

        // Outer fill, border, etc. are drawn in scaled coordinates
        // Background fill
        context.method_25294(0, 0, boxWidth, boxHeight, withOpacity(0xC0000000, opacity));
        // Border
        int borderA = withOpacity(0x60FFFFFF, opacity);
        context.method_25294(0, 0, boxWidth, 1, borderA);
        context.method_25294(0, boxHeight - 1, boxWidth, boxHeight, borderA);
        context.method_25294(0, 0, 1, boxHeight, borderA);
        context.method_25294(boxWidth - 1, 0, boxWidth, boxHeight, borderA);

        int y = PADDING;

        for (int q = 0; q < entries.size(); q++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = entries.get(q);
            // Called again per entry. The result must match the measuring pass above for the
            // heights to agree.
            String infoLine = getInfoLine(entry);
            int entryLines = (infoLine != null) ? 2 : 1;
            int entryHeight = entryLines * LINE_HEIGHT;

            // Category accent stripe (left edge, full entry height)
            int stripeColor = categoryAccentColor(entry.category);
            // Tint stripe green when quest is ready to turn in
            if (entry.readyToComplete
                    || (infoLine != null && infoLine.startsWith("\u00A7a"))) {
                stripeColor = 0xFF55FF55;
            }
            // Starts one unit above the text baseline and spans one or two lines, depending on
            // whether an info line exists.
            context.method_25294(stripeX, y - 1,
                    stripeX + ACCENT_STRIPE_WIDTH, y - 1 + entryHeight,
                    withOpacity(stripeColor, opacity));

            // Line 1: [icon] ChainName
            QuestIconHelper.drawQuestIcon(context, entry.icon, iconX, y - 3);
            String chainName = "\u00A76" + (entry.chainName != null ? entry.chainName : entry.chainId);
            MarqueeText.draw(context, textRenderer, chainName,
                    textOffset, y,
                    contentWidth, withOpacity(0xFFFFAA00, opacity), true, marqueeEnabled);
            y += LINE_HEIGHT;

            // Line 2: Info line (description/objectives/turn-in NPC)
            if (infoLine != null) {
                MarqueeText.draw(context, textRenderer, infoLine,
                        textOffset, y,
                        contentWidth, withOpacity(0xFFAAAAAA, opacity), true, marqueeEnabled);
                y += LINE_HEIGHT;
            }

            // Divider between entries (except last)
            if (q < entries.size() - 1) {
                // Drawn 2 units into the 4-unit gap before the next header.
                int divY = y + 2;
                int dividerColor = withOpacity(0x30FFFFFF, opacity);
                context.method_25294(PADDING, divY, boxWidth - PADDING, divY + 1, dividerColor);
                y += QUEST_GAP;
            }
        }

        context.method_51448().method_22909();
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    /** Apply opacity multiplier to an ARGB colour, keeping RGB unchanged. */
    private static int withOpacity(int argb, float opacity) {
        int a = (argb >>> 24) & 0xFF;
        // Colours given without an alpha byte are treated as opaque, so a fully transparent input
        // colour cannot be expressed.
        if (a == 0) a = 0xFF; // fully opaque if no alpha set
        // Example: 0xC0000000 at opacity 0.5 gives 192 * 0.5 = 96, i.e. 0x60000000.
        int newA = Math.round(a * opacity);
        // Clamps results from opacity values outside 0..1.
        if (newA < 0) newA = 0;
        if (newA > 255) newA = 255;
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    /** Map quest category to an accent colour for the left stripe. */
    private static int categoryAccentColor(String category) {
        if (category == null) return 0xFFAAAAAA;
        // Matching ignores case, so "Main" and "MAIN" also map to gold.
        switch (category.toLowerCase()) {
            case "main":  return 0xFFFFAA00;   // orange/gold
            case "side":  return 0xFF55FFFF;   // aqua
            default:      return 0xFFAAAAAA;   // grey
        }
    }
}
