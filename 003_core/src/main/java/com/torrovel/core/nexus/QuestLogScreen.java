/*
 * Shows a two-tab quest list (active or completed) built from a JSON snapshot, grouped under
 * category headers, with footer toggles for the tracker HUD, auto-tracking, optional Xaero
 * waypoints and a HUD-move screen. updateData parses the JSON and calls rebuildQuestButtons, which
 * sorts the current tab's entries and calls computeLayout to fill the visible row and header
 * positions. Rendering, right-click tracking and scrollbar hit tests all read those positions, so
 * they must be recomputed whenever scrollOffset, the tab or the data changes. renderScrollbar
 * records the scrollbar geometry that later mouse clicks and drags use.
 */
package com.torrovel.core.nexus;

import com.torrovel.core.gui.ScreenHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Screen showing active or completed quests.
 * Right-click quests to track/untrack them on the HUD.
 */
@Environment(EnvType.CLIENT)
public class QuestLogScreen extends class_437 {

    /**
     * One shared parser for every instance of this screen; it is only used to turn incoming JSON
     * into QuestLogData.
     */
    private static final Gson GSON = new Gson();

    /**
     * Stays null until updateData succeeds, in which case buildSortedEntries yields an empty list
     * and the empty-state message is drawn.
     */
    private QuestDataClasses.QuestLogData logData;
    /**
     * Only "completed" selects the completed list in buildSortedEntries; any other value falls
     * back to the active list.
     */
    private String activeTab = "active"; // "active" or "completed"
    private final List<class_4185> tabButtons = new ArrayList<>();

    /**
     * Index into sortedEntries of the first entry drawn, so scrolling moves by whole entries
     * rather than pixels.
     */
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 50;
    private static final int CATEGORY_HEADER_HEIGHT = 18;
    private static final int HEADER_HEIGHT = 60;
    private static final int FOOTER_HEIGHT = 40;
    /**
     * Recomputed in method_25426 from the space between header and footer; for example a height of
     * 240 gives (240 - 60 - 40) / 50 = 2.
     */
    private int maxVisibleQuests = 4;

    // Entries of the current tab, sorted by category
    private List<QuestDataClasses.QuestLogData.QuestEntry> sortedEntries = Collections.emptyList();

    // Positions computed by computeLayout, used for drawing and click targets
    private final List<Integer> visibleEntryY = new ArrayList<>();
    /**
     * visibleEntryY holds one Y per drawn entry, in order starting at scrollOffset, so index i
     * always refers to sortedEntries[scrollOffset + i].
     */
    private final List<CategoryHeaderInfo> visibleHeaders = new ArrayList<>();

    /** Info about a rendered category header row. */
    @Environment(EnvType.CLIENT)
    private record CategoryHeaderInfo(String displayName, int y) {}

    // Scrollbar drag state
    private boolean isDraggingScrollbar = false;
    /**
     * Written by renderScrollbar on each frame the bar is drawn, and read by the click and drag
     * handlers, so hit testing uses the last drawn geometry.
     */
    private int scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight, scrollbarTrackHeight;

    public QuestLogScreen() {
        super(class_2561.method_43470("Quest Log"));
    }

    /**
     * Replaces the whole log with the parsed snapshot and rebuilds the list; if parsing throws,
     * the previous logData is kept and the stack trace is printed.
     */
    public void updateData(String json) {
        try {
            this.logData = GSON.fromJson(json, QuestDataClasses.QuestLogData.class);
            rebuildQuestButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void method_25426() {
        // Cleared first because this method runs again on every re-init, and stale references
        // would otherwise pile up.
        tabButtons.clear();

        // Calculate how many quests can fit
        int availableHeight = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        maxVisibleQuests = Math.max(1, availableHeight / ROW_HEIGHT);

        int centerX = this.field_22789 / 2;
        int tabY = 25;
        int tabWidth = 100;

        // Each tab button resets the scroll to the top before rebuilding, since the old offset
        // refers to the other tab's list.
        class_4185 activeTab = class_4185.method_46430(class_2561.method_43470("Active"), btn -> {
            this.activeTab = "active";
            this.scrollOffset = 0;
            rebuildQuestButtons();
        }).method_46434(centerX - tabWidth - 2, tabY, tabWidth, 20).method_46431();
        tabButtons.add(activeTab);
        method_37063(activeTab);

        class_4185 completedTab = class_4185.method_46430(class_2561.method_43470("Completed"), btn -> {
            this.activeTab = "completed";
            this.scrollOffset = 0;
            rebuildQuestButtons();
        }).method_46434(centerX + 2, tabY, tabWidth, 20).method_46431();
        tabButtons.add(completedTab);
        method_37063(completedTab);

        method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // Footer buttons
        int footerY = this.field_22790 - 35;
        int btnW = 66;
        int gap = 3;
        boolean hasXaero = XaeroWaypointHelper.isAvailable();
        int btnCount = hasXaero ? 4 : 3;
        // With Xaero present, totalW = 66 * 4 + 3 * 3 = 273, so startX = centerX - 136; without
        // it, totalW = 204 and startX = centerX - 102.
        int totalW = btnW * btnCount + gap * (btnCount - 1);
        int startX = centerX - totalW / 2;

        method_37063(class_4185.method_46430(
                class_2561.method_43470(QuestTrackerConfig.get().enabled ? "§aTracker: ON" : "§cTracker: OFF"),
                btn -> {
                    QuestTrackerConfig config = QuestTrackerConfig.get();
                    // The flag is flipped and saved at once, and the label is redrawn from the
                    // saved value so the button text matches the config.
                    config.enabled = !config.enabled;
                    QuestTrackerConfig.save();
                    btn.method_25355(class_2561.method_43470(config.enabled ? "§aTracker: ON" : "§cTracker: OFF"));
                }
        ).method_46434(startX, footerY, btnW, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Toggle the quest tracker HUD overlay")))
                .method_46431());

        method_37063(class_4185.method_46430(
                class_2561.method_43470(QuestTrackerConfig.get().autoTrackNew ? "§aAuto-Track: ON" : "§cAuto-Track: OFF"),
                btn -> {
                    QuestTrackerConfig config = QuestTrackerConfig.get();
                    config.autoTrackNew = !config.autoTrackNew;
                    QuestTrackerConfig.save();
                    btn.method_25355(class_2561.method_43470(config.autoTrackNew ? "§aAuto-Track: ON" : "§cAuto-Track: OFF"));
                }
        ).method_46434(startX + btnW + gap, footerY, btnW, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470("Automatically track new quests on the HUD")))
                .method_46431());

        if (hasXaero) {
            method_37063(class_4185.method_46430(
                    class_2561.method_43470(XaeroWaypointHelper.isEnabled() ? "§aWaypoints: ON" : "§cWaypoints: OFF"),
                    btn -> {
                        XaeroWaypointHelper.setEnabled(!XaeroWaypointHelper.isEnabled());
                        btn.method_25355(class_2561.method_43470(XaeroWaypointHelper.isEnabled() ? "§aWaypoints: ON" : "§cWaypoints: OFF"));
                    }
            ).method_46434(startX + (btnW + gap) * 2, footerY, btnW, 20)
                    .method_46436(class_7919.method_47407(class_2561.method_43470("Show quest waypoints on Xaero's Minimap")))
                    .method_46431());
        }

        // Placed at slot btnCount - 1, so "Move HUD" is always the last button whether or not the
        // waypoint button was added.
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Move HUD"),
                btn -> class_310.method_1551().method_1507(new QuestTrackerPositionScreen(this))
        ).method_46434(startX + (btnW + gap) * (btnCount - 1), footerY, btnW, 20)
                .method_46431());

        rebuildQuestButtons();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Lets the inventory key close this screen, and consumes the key so it is not handled
        // again by the parent.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ===== SORTING & LAYOUT =====

    /** Returns the priority order for a category (lower = higher priority). */
    private static int getCategoryPriority(String category) {
        // A null category counts as "main"; for example "Side" gives 1 and "event" gives 2.
        String cat = category != null ? category.toLowerCase() : "main";
        return switch (cat) {
            case "main" -> 0;
            case "side" -> 1;
            default     -> 2;
        };
    }

    /** Returns a human-friendly display name for a category. */
    private static String getCategoryDisplayName(String category) {
        if (category == null || category.isEmpty()) return "Main";
        // Capitalises only the first letter, so "sIDE" becomes "Side"; null or empty gives "Main".
        return category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
    }

    /** Counts unique categories in the given list. */
    private static int countCategories(List<QuestDataClasses.QuestLogData.QuestEntry> entries) {
        if (entries == null || entries.isEmpty()) return 0;
        Set<String> seen = new HashSet<>();
        for (QuestDataClasses.QuestLogData.QuestEntry e : entries) {
            // Keys are lowercased with null mapped to "main", matching the grouping used in
            // computeLayout, so "Side" and "side" count once.
            seen.add(e.category != null ? e.category.toLowerCase() : "main");
        }
        return seen.size();
    }

    /** Builds the sorted entry list for the current tab. */
    private List<QuestDataClasses.QuestLogData.QuestEntry> buildSortedEntries() {
        if (logData == null) return Collections.emptyList();

        List<QuestDataClasses.QuestLogData.QuestEntry> entries = switch (activeTab) {
            // Copies the source list so sorting never reorders logData itself.
            case "completed" -> logData.completedEntries != null ? new ArrayList<>(logData.completedEntries) : new ArrayList<>();
            default -> logData.activeEntries != null ? new ArrayList<>(logData.activeEntries) : new ArrayList<>();
        };

        // Sorts by priority, then by lowercased name among the other categories; List.sort is
        // stable, so entries in one category keep their incoming order.
        entries.sort(Comparator.<QuestDataClasses.QuestLogData.QuestEntry>comparingInt(
                e -> getCategoryPriority(e.category))
                .thenComparing(e -> e.category != null ? e.category.toLowerCase() : ""));

        return entries;
    }

    /** Computes which entries are visible at the current scroll and their Y positions. */
    private void computeLayout() {
        visibleEntryY.clear();
        visibleHeaders.clear();

        if (sortedEntries.isEmpty()) return;

        // Determine what category was active before the first visible entry
        String lastCategory = null;
        // Seeds lastCategory from the entry just above the scroll position, so a list scrolled
        // into the middle of a category does not repeat that category's header.
        if (scrollOffset > 0 && scrollOffset <= sortedEntries.size()) {
            String prevCat = sortedEntries.get(scrollOffset - 1).category;
            lastCategory = prevCat != null ? prevCat.toLowerCase() : "main";
        }

        int currentY = HEADER_HEIGHT;
        int maxY = this.field_22790 - FOOTER_HEIGHT;

        // Adds one Y per entry in order with no skipping and stops at the first that does not fit,
        // which keeps the scrollOffset + i mapping valid. For height 240 (maxY 200) with main,
        // main, side: a header at 60 and rows at 78 and 128 fit, then the side header needs 178 +
        // 18 + 50 = 246 > 200 and the loop stops.
        for (int i = scrollOffset; i < sortedEntries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(i);
            String cat = entry.category != null ? entry.category.toLowerCase() : "main";

            // If category changed, check if we can fit both header + at least one quest row
            if (!cat.equals(lastCategory)) {
                // A header is drawn only if a row can follow it, so no category label is left
                // without an entry below it.
                if (currentY + CATEGORY_HEADER_HEIGHT + ROW_HEIGHT > maxY) break;
                visibleHeaders.add(new CategoryHeaderInfo(getCategoryDisplayName(entry.category), currentY));
                currentY += CATEGORY_HEADER_HEIGHT;
                lastCategory = cat;
            }

            if (currentY + ROW_HEIGHT > maxY) break;

            visibleEntryY.add(currentY);
            currentY += ROW_HEIGHT;
        }
    }

    /** Returns the maximum scroll offset. Scrolling goes up to the last entry so it can reach the top. */
    private int getMaxScroll() {
        if (sortedEntries.isEmpty()) return 0;
        // Letting the offset reach the last index allows any entry, even the final one, to be
        // scrolled to the top; 5 entries give a maximum of 4.
        return Math.max(0, sortedEntries.size() - 1);
    }

    private boolean needsScrollbar() {
        // Compares against the full list, so the bar stays shown while scrolled down even when all
        // remaining entries fit.
        return sortedEntries.size() > visibleEntryY.size();
    }

    // ===== REBUILD =====

    private void rebuildQuestButtons() {
        sortedEntries = buildSortedEntries();

        if (sortedEntries.isEmpty()) return;

        // Clamps first because the list may have shrunk since the offset was set, for example
        // after new data or a tab change.
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
        computeLayout();

        // If current scroll layout shows nothing, reset
        if (visibleEntryY.isEmpty() && scrollOffset > 0) {
            scrollOffset = 0;
            computeLayout();
        }
    }

    // ===== RENDERING =====

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before super so that the buttons drawn by super appear on top,
        // and the text below is drawn after both.
        method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        // Title
        context.method_25300(field_22793, "§l§6Quest Log", centerX, 8, 0xFFFFFF);

        // Hint for active tab
        if ("active".equals(activeTab)) {
            context.method_25300(field_22793, "§8Right-click to track quests on HUD", centerX, HEADER_HEIGHT - 10, 0x555555);
        }

        // Empty state
        if (sortedEntries.isEmpty()) {
            String message = switch (activeTab) {
                case "completed" -> "No completed quests";
                default -> "No active quests";
            };
            context.method_25300(field_22793, "§7" + message, centerX, HEADER_HEIGHT + 30, 0x888888);
            return;
        }

        // Draw category headers
        for (CategoryHeaderInfo header : visibleHeaders) {
            context.method_25303(field_22793, "§e§l▸ " + header.displayName, centerX - 148, header.y + 4, 0xFFFF55);
        }

        // Draw quest entries
        for (int i = 0; i < visibleEntryY.size(); i++) {
            // Entry i on screen maps to sortedEntries[scrollOffset + i], the same mapping
            // computeLayout used to fill visibleEntryY.
            int entryIndex = i + scrollOffset;
            if (entryIndex >= sortedEntries.size()) break;

            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(entryIndex);
            int y = visibleEntryY.get(i);

            // Entry background
            context.method_25294(centerX - 150, y, centerX + 150, y + ROW_HEIGHT - 4, 0x40000000);

            // Icon
            QuestIconHelper.drawQuestIcon(context, entry.icon, centerX - 147, y + 1);

            int textStartX = centerX - 127;

            // Chain name (with track indicator if applicable)
            if (entry.chainName != null && !entry.chainName.isEmpty()) {
                String trackPrefix = "";
                // The marker is keyed by chainId, so tracking applies to the whole chain rather
                // than to one step.
                if ("active".equals(activeTab) && QuestTrackerConfig.get().isTracked(entry.chainId)) {
                    trackPrefix = "§b⊙ ";
                }
                context.method_25303(field_22793, trackPrefix + "§6[" + entry.chainName + "]",
                        textStartX, y + 2, 0xFFAA00);
            }

            int nameColor = switch (activeTab) {
                case "completed" -> 0x55FF55;
                default -> 0xFFFFFF;
            };
            // Falls back to chainId when a step has no name.
            String stepName = entry.name != null ? entry.name : entry.chainId;
            context.method_25303(field_22793, stepName, textStartX, y + 12, nameColor);

            // Detail lines
            int infoY = y + 24;
            if ("active".equals(activeTab) && entry.objectives != null && !entry.objectives.isEmpty()) {
                if (entry.description != null && !entry.description.isEmpty()) {
                    context.method_25303(field_22793, "§7" + truncate(entry.description, 45),
                            textStartX, infoY, 0xAAAAAA);
                    infoY += 10;
                }

                // Shows one objective when there is one and at most two otherwise, and the rest
                // are summarised as "+N more".
                int maxObjectives = entry.objectives.size() == 1 ? 1 : 2;
                int objCount = Math.min(entry.objectives.size(), maxObjectives);
                boolean multi = entry.objectives.size() > 1;

                // Each line is checked against the row background; if the line height is 9, a
                // description at y+24 leaves room for one objective at y+34, and a second at y+44
                // would end at y+53, past y+46, so it is skipped.
                for (int oi = 0; oi < objCount && fitsRow(infoY, y); oi++) {
                    QuestDataClasses.QuestLogData.ObjectiveProgress obj = entry.objectives.get(oi);
                    String objStatus = obj.current >= obj.target ? "§a✓" : "§7○";
                    String label = multi && obj.name != null ? " §8" + truncate(obj.name, 20) : "";
                    String objText = objStatus + label + " §e" + obj.current + "/" + obj.target;
                    context.method_25303(field_22793, objText, textStartX, infoY, 0xAAAAAA);
                    infoY += 10;
                }
                if (entry.objectives.size() > maxObjectives && fitsRow(infoY, y)) {
                    context.method_25303(field_22793, "§8+" + (entry.objectives.size() - maxObjectives) + " more",
                            textStartX, infoY, 0x888888);
                    infoY += 10;
                }
            } else if (entry.description != null) {
                context.method_25303(field_22793, "§7" + truncate(entry.description, 45),
                        textStartX, infoY, 0xAAAAAA);
                infoY += 10;
            }

            // Turn-in location for active quests
            if ("active".equals(activeTab) && entry.turnInNpcName != null && !entry.turnInNpcName.isEmpty()
                    && fitsRow(infoY, y)) {
                String npcInfo = "§b→ " + entry.turnInNpcName;
                if (entry.turnInNpcX != null && entry.turnInNpcY != null && entry.turnInNpcZ != null) {
                    // Coordinates are shown only when all three are present and are cut to whole
                    // numbers by intValue.
                    npcInfo += " §7(§f" + entry.turnInNpcX.intValue() + "§7, §f" + entry.turnInNpcY.intValue()
                            + "§7, §f" + entry.turnInNpcZ.intValue() + "§7)";
                }
                context.method_25303(field_22793, npcInfo, textStartX, infoY, 0x55FFFF);
            }

            // Completion time for completed quests
            if ("completed".equals(activeTab) && entry.completedAt > 0) {
                String timeAgo = formatTimeAgo(entry.completedAt);
                // Drawn at a fixed spot on the right of the row, so it is not checked with
                // fitsRow.
                context.method_25303(field_22793, "§7" + timeAgo, centerX + 60, y + 18, 0x888888);
            }
        }

        if (needsScrollbar()) {
            renderScrollbar(context, sortedEntries.size());
        }
    }

    private void renderScrollbar(class_332 context, int totalEntries) {
        int centerX = this.field_22789 / 2;
        int visibleAreaH = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;

        scrollbarX = centerX + 155;
        scrollbarY = HEADER_HEIGHT;
        scrollbarWidth = 6;
        scrollbarTrackHeight = visibleAreaH;

        context.method_25294(scrollbarX, scrollbarY, scrollbarX + scrollbarWidth, scrollbarY + scrollbarTrackHeight,
                0x44FFFFFF);

        // Treats at least one entry as visible so the handle never shrinks to zero from the ratio
        // alone.
        int visibleCount = Math.max(1, visibleEntryY.size());
        float visibleRatio = totalEntries > 0 ? (float) visibleCount / totalEntries : 1.0f;
        // Handle height is proportional to the visible share but at least 20 px; a 140 px track
        // with 2 of 10 entries visible gives 28 px.
        scrollbarHeight = Math.max(20, (int)(scrollbarTrackHeight * visibleRatio));

        int maxScroll = getMaxScroll();
        float scrollRatio = maxScroll > 0 ? (float) scrollOffset / maxScroll : 0;
        // The handle's top moves over track minus handle height, so at maxScroll its bottom meets
        // the bottom of the track.
        int handleY = scrollbarY + (int)((scrollbarTrackHeight - scrollbarHeight) * scrollRatio);

        int handleColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY, scrollbarX + scrollbarWidth, handleY + scrollbarHeight,
                handleColor);
    }

    // ===== INPUT =====

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (sortedEntries.isEmpty()) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            // Each wheel step moves one whole entry; the amount is cast to int, so 1.0 scrolls up
            // by one and a fraction below 1 moves nothing.
            scrollOffset = class_3532.method_15340(scrollOffset - (int) verticalAmount, 0, maxScroll);
            rebuildQuestButtons();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Right-click to track/untrack quest
        if (button == 1 && "active".equals(activeTab) && !sortedEntries.isEmpty()) {
            int centerX = this.field_22789 / 2;
            for (int i = 0; i < visibleEntryY.size(); i++) {
                int y = visibleEntryY.get(i);
                // The hit box is the same rectangle as the drawn entry background, so the 4 px gap
                // between rows does not count.
                if (mouseX >= centerX - 150 && mouseX <= centerX + 150
                        && mouseY >= y && mouseY <= y + ROW_HEIGHT - 4) {
                    int entryIndex = i + scrollOffset;
                    if (entryIndex < sortedEntries.size()) {
                        QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(entryIndex);
                        // Toggles by chainId, then refreshes the HUD's Xaero waypoint so it
                        // follows the new tracking state.
                        QuestTrackerConfig.get().toggleTracking(entry.chainId);
                        QuestTrackerHud.refreshXaeroWaypoint();
                        return true;
                    }
                }
            }
        }

        // A click anywhere on the track, not only on the handle, starts a drag and jumps the
        // handle to the cursor.
        if (needsScrollbar() && mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth
                && mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
            isDraggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Clears the drag on any button release, so a drag never continues past a release.
        isDraggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    private void updateScrollFromMouse(double mouseY) {
        if (sortedEntries.isEmpty()) return;

        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return;

        // Subtracts half the handle so the cursor lands at the handle's centre; for a 140 px track
        // and 28 px handle, a cursor 70 px down gives 56 / 112 = 0.5, and with maxScroll 9 that
        // rounds to offset 5.
        float relativeY = (float)(mouseY - scrollbarY - scrollbarHeight / 2.0);
        float scrollableTrack = scrollbarTrackHeight - scrollbarHeight;
        float scrollRatio = class_3532.method_15363(relativeY / scrollableTrack, 0.0f, 1.0f);
        int newOffset = Math.round(scrollRatio * maxScroll);

        // Rebuilds only when the offset changes, so small mouse moves within one step do no work.
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            rebuildQuestButtons();
        }
    }

    // ===== HELPERS =====

    /** Whether a text line at lineY stays inside the background of the row starting at rowY. */
    private boolean fitsRow(int lineY, int rowY) {
        // The row background ends 4 px above the row's full height, so lines are kept inside that
        // shorter box.
        return lineY + field_22793.field_2000 <= rowY + ROW_HEIGHT - 4;
    }

    private String truncate(String text, int maxLength) {
        if (text == null) return "";
        if (text.length() <= maxLength) return text;
        // The result is exactly maxLength characters; 45 keeps 42 characters plus "...". maxLength
        // must be at least 3.
        return text.substring(0, maxLength - 3) + "...";
    }

    private String formatTimeAgo(long timestamp) {
        // The timestamp is compared to System.currentTimeMillis, so it is read as epoch
        // milliseconds.
        long diff = System.currentTimeMillis() - timestamp;
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        // Reports only the largest whole unit, cut down by integer division; 90 minutes gives "1h
        // ago", and a future timestamp gives "Just now".
        if (days > 0) return days + "d ago";
        if (hours > 0) return hours + "h ago";
        if (minutes > 0) return minutes + "m ago";
        return "Just now";
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
