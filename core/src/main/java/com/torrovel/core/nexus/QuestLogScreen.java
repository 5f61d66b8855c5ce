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
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * Quest logbook GUI with three tabs:
 *  - Active: chains in progress, with objective progress. Right-click to pin to the HUD.
 *  - New: chains available to be started, with suggested NPC turn-in locations.
 *  - Completed: finished chains, with the time since completion.
 *
 * Layout:
 *  - Header: title + tab buttons
 *  - Body: scrollable list of entries grouped by category
 *  - Footer: Auto-Track, Waypoints (when Xaero's Minimap is present), Tracker and Edit Tracker buttons
 */
@Environment(EnvType.CLIENT)
public class QuestLogScreen extends class_437 {

    private static final Gson GSON = new Gson();

    private QuestDataClasses.QuestLogData logData;
    private String activeTab = "active"; // "active", "new" or "completed"
    private final List<class_4185> tabButtons = new ArrayList<>();

    /** Log button dimensions in the Active and Completed tabs */
    private static final int LOG_BUTTON_WIDTH = 32;
    private static final int LOG_BUTTON_HEIGHT = 14;

    // Scroll + virtualization state. scrollOffset is an INDEX into sortedEntries
    // (not a pixel count) — positions of the visible entries are computed from the
    // fixed row and category header heights.
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 50;
    private static final int CATEGORY_HEADER_HEIGHT = 18;
    private static final int HEADER_HEIGHT = 60;
    private static final int FOOTER_HEIGHT = 40;
    private int maxVisibleQuests = 4;

    /** Cached sorted entries — rebuilt on data push & tab switch, not every frame */
    private List<QuestDataClasses.QuestLogData.QuestEntry> sortedEntries = Collections.emptyList();

    /** Y offset of each entry that's visible this frame, parallel to sortedEntries[scrollOffset..]. */
    private final List<Integer> visibleEntryY = new ArrayList<>();

    /** Category headers that appear above visible entries this frame. */
    private final List<CategoryHeaderInfo> visibleHeaders = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    private record CategoryHeaderInfo(String displayName, int y) {}

    // Scrollbar dragging
    private boolean isDraggingScrollbar = false;
    private int scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight;
    private int scrollbarTrackHeight;

    public QuestLogScreen() {
        super(class_2561.method_43470("Quest Log"));
    }

    public void updateData(String json) {
        try {
            // If parsing throws, logData and the cached entries keep their previous contents.
            this.logData = GSON.fromJson(json, QuestDataClasses.QuestLogData.class);
            rebuildQuestButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void method_25426() {
        // Cleared first so that repeated calls do not keep the previous buttons in the list.
        tabButtons.clear();

        // Calculate how many quests fit in the available space
        int availableHeight = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        // At least 1 even when the space left after HEADER_HEIGHT and FOOTER_HEIGHT is under one
        // row.
        maxVisibleQuests = Math.max(1, availableHeight / ROW_HEIGHT);

        int centerX = this.field_22789 / 2;
        int tabY = 25;
        int tabWidth = 90;
        int tabGap = 2;
        // Tabs: Active | New | Completed
        int totalTabsWidth = tabWidth * 3 + tabGap * 2;
        // Three 90px tabs with 2px gaps span 274px, so the tabs start at centerX - 137, -45 and
        // +47.
        int firstTabX = centerX - totalTabsWidth / 2;

        // Active tab button
        class_4185 activeBtn = class_4185.method_46430(class_2561.method_43470("Active"), button -> {
            this.activeTab = "active";
            this.scrollOffset = 0;
            rebuildQuestButtons();
        }).method_46434(firstTabX, tabY, tabWidth, 20).method_46431();
        tabButtons.add(activeBtn);
        method_37063(activeBtn);

        // New tab button
        class_4185 newBtn = class_4185.method_46430(class_2561.method_43470("New"), button -> {
            this.activeTab = "new";
            this.scrollOffset = 0;
            rebuildQuestButtons();
            if (logData != null) FeaturedQuestNotifier.get().markAsSeen(logData.featuredEntries);
        }).method_46434(firstTabX + tabWidth + tabGap, tabY, tabWidth, 20).method_46431();
        tabButtons.add(newBtn);
        method_37063(newBtn);

        // Completed tab button
        class_4185 completedBtn = class_4185.method_46430(class_2561.method_43470("Completed"), button -> {
            this.activeTab = "completed";
            this.scrollOffset = 0;
            rebuildQuestButtons();
        }).method_46434(firstTabX + (tabWidth + tabGap) * 2, tabY, tabWidth, 20).method_46431();
        tabButtons.add(completedBtn);
        method_37063(completedBtn);

        // Close button (top right)
        method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // ── Footer button row ──
        // Auto-Track NEW · Waypoints · Tracker · Edit Tracker.
        // All sized to fit on one row with 3px gaps. Kept literal labels brief so
        // the group reads clean without wrapping.
        int footerY = this.field_22790 - 35;
        int btnW = 66;
        int gap = 3;
        boolean hasXaero = XaeroWaypointHelper.isAvailable();
        int btnCount = hasXaero ? 4 : 3;
        // With Xaero the row is 4 × 66 + 3 × 3 = 273px starting at centerX - 136; without it,
        // 204px at centerX - 102. slot advances only when a button is placed, so the row closes up
        // when Waypoints is absent.
        int totalW = btnW * btnCount + gap * (btnCount - 1);
        int startX = centerX - totalW / 2;
        int slot = 0;

        // Auto-Track NEW: toggles whether new quests are tracked on the HUD automatically.
        class_4185 autoTrackBtn = class_4185.method_46430(
                class_2561.method_43470(QuestTrackerConfig.get().autoTrackNew ? "§aAuto-Track: ON" : "§cAuto-Track: OFF"),
                button -> {
                    QuestTrackerConfig config = QuestTrackerConfig.get();
                    config.autoTrackNew = !config.autoTrackNew;
                    QuestTrackerConfig.save();
                    // The label is rebuilt from the flipped value on each click. The initial label
                    // is read only once, when the button is created.
                    button.method_25355(class_2561.method_43470(config.autoTrackNew ? "§aAuto-Track: ON" : "§cAuto-Track: OFF"));
                }
        ).method_46434(startX + (btnW + gap) * slot, footerY, btnW, 20)
         .method_46436(class_7919.method_47407(
                 class_2561.method_43470("Automatically track new quests on the HUD")))
         .method_46431();
        method_37063(autoTrackBtn);
        slot++;

        if (hasXaero) {
            class_4185 wpBtn = class_4185.method_46430(
                    class_2561.method_43470(XaeroWaypointHelper.isEnabled() ? "§aWaypoints: ON" : "§cWaypoints: OFF"),
                    button -> {
                        XaeroWaypointHelper.setEnabled(!XaeroWaypointHelper.isEnabled());
                        button.method_25355(class_2561.method_43470(XaeroWaypointHelper.isEnabled() ? "§aWaypoints: ON" : "§cWaypoints: OFF"));
                    }
            ).method_46434(startX + (btnW + gap) * slot, footerY, btnW, 20)
             .method_46436(class_7919.method_47407(
                     class_2561.method_43470("Show quest waypoints on Xaero's Minimap")))
             .method_46431();
            method_37063(wpBtn);
            slot++;
        }

        class_4185 trkBtn = class_4185.method_46430(
                class_2561.method_43470(QuestTrackerConfig.get().enabled ? "§aTracker: ON" : "§cTracker: OFF"),
                button -> {
                    QuestTrackerConfig config = QuestTrackerConfig.get();
                    config.enabled = !config.enabled;
                    QuestTrackerConfig.save();
                    button.method_25355(class_2561.method_43470(config.enabled ? "§aTracker: ON" : "§cTracker: OFF"));
                }
        ).method_46434(startX + (btnW + gap) * slot, footerY, btnW, 20)
         .method_46436(class_7919.method_47407(
                 class_2561.method_43470("Toggle the quest tracker HUD overlay")))
         .method_46431();
        method_37063(trkBtn);
        slot++;

        class_4185 editBtn = class_4185.method_46430(
                class_2561.method_43470("Edit Tracker"),
                button -> class_310.method_1551().method_1507(
                        new QuestTrackerPositionScreen(this))
        ).method_46434(startX + (btnW + gap) * slot, footerY, btnW, 20)
         .method_46436(class_7919.method_47407(
                 class_2561.method_43470("Reposition + resize the tracker HUD, adjust opacity, toggle scroll")))
         .method_46431();
        method_37063(editBtn);

        // Runs last so the scroll clamp and layout use the current field_22790 after a resize.
        rebuildQuestButtons();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The inventory key closes the log and is consumed, so it never reaches super.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── Category sorting ──

    private static int getCategoryPriority(String category) {
        // Null ranks as "main", and matching is case-insensitive, so "Side" and "SIDE" share
        // priority 1.
        String cat = category != null ? category.toLowerCase() : "main";
        return switch (cat) {
            case "main" -> 0;
            case "side" -> 1;
            default -> 2;
        };
    }

    private static String getCategoryDisplayName(String category) {
        if (category == null || category.isEmpty()) return "Main";
        // Capitalize first letter
        return category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
    }

    /**
     * Counts distinct categories case-insensitively, with null counted as "main". Returns 0 for
     * null or empty input.
     */
    private static int countCategories(List<QuestDataClasses.QuestLogData.QuestEntry> entries) {
        if (entries == null || entries.isEmpty()) return 0;
        Set<String> seen = new HashSet<>();
        for (QuestDataClasses.QuestLogData.QuestEntry e : entries) {
            seen.add(e.category != null ? e.category.toLowerCase() : "main");
        }
        return seen.size();
    }

    /** Build the cached, category-sorted list when the active tab changes or data arrives. */
    private List<QuestDataClasses.QuestLogData.QuestEntry> buildSortedEntries() {
        if (logData == null) return Collections.emptyList();
        List<QuestDataClasses.QuestLogData.QuestEntry> entries;
        // Any tab value other than "completed" or "new" falls back to the active entries.
        switch (activeTab) {
            case "completed":
                // Copied so that sorting never reorders the lists held in logData.
                entries = logData.completedEntries != null
                    ? new ArrayList<>(logData.completedEntries) : new ArrayList<>();
                break;
            case "new":
                // Reuse featured data but present as selectable QuestEntry rows
                entries = buildFeaturedAsQuestEntries();
                break;
            default: // "active"
                entries = logData.activeEntries != null
                    ? new ArrayList<>(logData.activeEntries) : new ArrayList<>();
                break;
        }
        // List.sort is stable, so entries keep their incoming order within a category. Null
        // categories share priority 0 with "main" and sort just ahead of it, so both form one
        // contiguous group that layout labels once as "main". Other categories are ordered
        // case-insensitively, which keeps each one contiguous, as the header-on-change logic
        // requires.
        entries.sort(
            Comparator.<QuestDataClasses.QuestLogData.QuestEntry, Integer>comparing(
                e -> getCategoryPriority(e.category))
            .thenComparing(e -> e.category != null ? e.category.toLowerCase() : "")
        );
        return entries;
    }

    /** Convert FeaturedEntry list to QuestEntry list so the New tab renders with the
     *  same row layout, including the turn-in NPC suggestion. */
    private List<QuestDataClasses.QuestLogData.QuestEntry> buildFeaturedAsQuestEntries() {
        List<QuestDataClasses.QuestLogData.QuestEntry> result = new ArrayList<>();
        if (logData.featuredEntries == null) return result;
        for (QuestDataClasses.QuestLogData.FeaturedEntry fe : logData.featuredEntries) {
            QuestDataClasses.QuestLogData.QuestEntry qe = new QuestDataClasses.QuestLogData.QuestEntry();
            qe.chainId = fe.chainId;
            qe.chainName = fe.chainName;
            qe.icon = fe.icon;
            qe.category = fe.category;
            // name repeats chainName, so New rows show the chain name on both the first and second
            // lines.
            qe.name = fe.chainName;
            qe.description = fe.description;
            qe.turnInNpcName = fe.npcName;
            qe.turnInNpcX = fe.npcX;
            qe.turnInNpcY = fe.npcY;
            qe.turnInNpcZ = fe.npcZ;
            result.add(qe);
        }
        return result;
    }

    // ── Scroll layout ──

    /**
     * Walk through sortedEntries starting at scrollOffset and stack rows top-down
     * until we run out of vertical room. Fills visibleEntryY + visibleHeaders with
     * the y-coords and category labels to draw this frame. CATEGORY_HEADER_HEIGHT
     * of padding per section is absorbed into the row positions so the render loop
     * doesn't need its own y tracker.
     */
    private void computeLayout() {
        visibleEntryY.clear();
        visibleHeaders.clear();
        if (sortedEntries.isEmpty()) return;

        // Seed the last-category marker from the entry immediately above scrollOffset so
        // that a scrolled-mid-list view doesn't show a stray header for the current
        // category — headers only show when the category changes below us.
        String lastCategory = null;
        if (scrollOffset > 0 && scrollOffset <= sortedEntries.size()) {
            String prevCat = sortedEntries.get(scrollOffset - 1).category;
            lastCategory = prevCat != null ? prevCat.toLowerCase() : "main";
        }

        int currentY = HEADER_HEIGHT;
        int maxY = this.field_22790 - FOOTER_HEIGHT;

        for (int i = scrollOffset; i < sortedEntries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(i);
            String cat = entry.category != null ? entry.category.toLowerCase() : "main";
            boolean needHeader = !cat.equals(lastCategory);

            // "won't fit" check: header + row for this entry need to fit together so
            // we never orphan a header at the bottom of the list.
            int needed = (needHeader ? CATEGORY_HEADER_HEIGHT : 0) + ROW_HEIGHT;
            // Stops at the first entry that does not fit rather than skipping it, so visibleEntryY
            // is always a contiguous run starting at scrollOffset. The render and click loops rely
            // on that. The room here (maxY minus HEADER_HEIGHT) is the same visibleAreaH that
            // getMaxScroll() measures against.
            if (currentY + needed > maxY) break;

            if (needHeader) {
                visibleHeaders.add(new CategoryHeaderInfo(getCategoryDisplayName(entry.category), currentY));
                currentY += CATEGORY_HEADER_HEIGHT;
                lastCategory = cat;
            }
            visibleEntryY.add(currentY);
            currentY += ROW_HEIGHT;
        }
    }

    /**
     * Total pixel height of the full scrollable content (every entry + every header),
     * independent of scroll position. Used to compute scrollbar handle size ratio.
     */
    private int computeTotalContentHeight() {
        if (sortedEntries.isEmpty()) return 0;
        int height = 0;
        String lastCat = null;
        for (QuestDataClasses.QuestLogData.QuestEntry entry : sortedEntries) {
            String cat = entry.category != null ? entry.category.toLowerCase() : "main";
            if (!cat.equals(lastCat)) {
                height += CATEGORY_HEADER_HEIGHT;
                lastCat = cat;
            }
            height += ROW_HEIGHT;
        }
        return height;
    }

    /**
     * Pixel height required to render everything from {@code testOffset} to the end
     * of sortedEntries. The first header is skipped when the entry continues the
     * category of the entry above it. Used by {@link #getMaxScroll()} to find the
     * smallest offset from which the remaining content fits the viewport.
     */
    private int contentHeightFromOffset(int testOffset) {
        if (sortedEntries.isEmpty() || testOffset >= sortedEntries.size()) return 0;
        int height = 0;
        String lastCat = null;
        // The header rule here must match computeLayout(): both seed the previous category from
        // the entry above the offset. If they differed, getMaxScroll() would count an 18px header
        // that is never drawn and stop one entry short or long.
        if (testOffset > 0) {
            QuestDataClasses.QuestLogData.QuestEntry prev = sortedEntries.get(testOffset - 1);
            lastCat = prev.category != null ? prev.category.toLowerCase() : "main";
        }
        for (int i = testOffset; i < sortedEntries.size(); i++) {
            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(i);
            String cat = entry.category != null ? entry.category.toLowerCase() : "main";
            if (!cat.equals(lastCat)) {
                height += CATEGORY_HEADER_HEIGHT;
                lastCat = cat;
            }
            height += ROW_HEIGHT;
        }
        return height;
    }

    /** Maximum scroll offset (an entry index). 0 if everything fits. */
    private int getMaxScroll() {
        if (sortedEntries.isEmpty()) return 0;
        int visibleAreaH = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        int lastIdx = sortedEntries.size() - 1;
        // Walks upward from the last entry until the tail no longer fits. The entry after that is
        // the smallest offset whose remaining content fits. Example: a 300px viewport and ten rows
        // of one category. From offset 4 the six rows need 300px and fit; from offset 3 they need
        // 350px, so 4 is returned.
        for (int offset = lastIdx; offset >= 0; offset--) {
            if (contentHeightFromOffset(offset) > visibleAreaH) {
                // Capped at lastIdx so at least one entry stays reachable even when a single row
                // plus its header is taller than the viewport.
                return Math.min(lastIdx, offset + 1);
            }
        }
        return 0;
    }

    /** Whether the scrollbar should render. True when entries overflow the viewport. */
    private boolean needsScrollbar() {
        int visibleAreaH = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        return computeTotalContentHeight() > visibleAreaH;
    }

    /** Entry point called when tab data or screen size changes. Rebuilds caches and clamps scroll. */
    private void rebuildQuestButtons() {
        sortedEntries = buildSortedEntries();
        // Returns before computeLayout() when the tab is empty, so visibleEntryY and
        // visibleHeaders still hold the previous layout. Render and both click paths check
        // sortedEntries.isEmpty() before reading them.
        if (sortedEntries.isEmpty()) return;
        // Clamped after every data, tab or size change so a shorter list never leaves scrollOffset
        // past getMaxScroll().
        scrollOffset = class_3532.method_15340(scrollOffset, 0, getMaxScroll());
        computeLayout();
        // If nothing could be laid out from the current offset (visibleEntryY empty),
        // snap back to the top.
        if (visibleEntryY.isEmpty() && scrollOffset > 0) {
            scrollOffset = 0;
            computeLayout();
        }
    }

    // ── Render ──

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;

        // Title
        context.method_25300(this.field_22793, "§l§6Quest Log", centerX, 8, 0xFFFFFF);

        // Tab-specific hint text under the title (before content scrolling area)
        String hint = switch (activeTab) {
            case "active" -> "§8Right-click to track quests on HUD · Click \"Log\" to view past dialogs";
            case "completed" -> "§8Click \"Log\" to revisit a chain's dialog history";
            case "new" -> "§8Story chains you can pick up — talk to the listed NPC";
            default -> "";
        };
        if (!hint.isEmpty()) {
            context.method_25300(this.field_22793, hint, centerX, 50, 0x555555);
        }

        // Empty-state messaging
        if (sortedEntries.isEmpty()) {
            String message = switch (activeTab) {
                case "completed" -> "No completed quests";
                case "new" -> "No new chains available right now";
                default -> "No active quests";
            };
            context.method_25300(this.field_22793, "§7" + message, centerX, 90, 0x888888);
            return;
        }

        // Category headers (drawn from the pre-computed layout)
        for (CategoryHeaderInfo header : visibleHeaders) {
            context.method_25303(this.field_22793,
                "§e§l▸ " + header.displayName, centerX - 148, header.y + 4, 0xFFFF55);
        }

        // Render visible entries at the y-coords computed by computeLayout()
        boolean hasLogButton = "active".equals(activeTab) || "completed".equals(activeTab);
        for (int i = 0; i < visibleEntryY.size(); i++) {
            // visibleEntryY runs parallel to sortedEntries from scrollOffset, so row i shows entry
            // scrollOffset + i.
            int entryIndex = i + scrollOffset;
            if (entryIndex >= sortedEntries.size()) break;
            QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(entryIndex);
            int y = visibleEntryY.get(i);

            // Row background, kept light so the text doesn't fight whatever happens
            // to be behind the modal.
            int stripeColor = 0x40000000;
            context.method_25294(centerX - 150, y, centerX + 150, y + ROW_HEIGHT - 4, stripeColor);

            // Icon
            QuestIconHelper.drawQuestIcon(context, entry.icon, centerX - 147, y + 1);

            // Text column widths — text gets clipped at the Log button (Active/Completed) or at 145px (New),
            // and long names/descriptions marquee-scroll so they're fully readable.
            int textStartX = centerX - 127;
            // The 2px subtracted keeps marquee text clear of the Log button at centerX + 115.
            int textRightX = hasLogButton ? (centerX + 115 - 2) : (centerX + 145);
            int textWidth = Math.max(40, textRightX - textStartX);

            // Chain name with pin indicator (Active tab only)
            if (entry.chainName != null && !entry.chainName.isEmpty()) {
                String trackPrefix = "";
                if ("active".equals(activeTab)
                        && QuestTrackerConfig.get().isTracked(entry.chainId)) {
                    trackPrefix = "§b⊙ "; // Tracked indicator
                }
                MarqueeText.draw(context, this.field_22793,
                    trackPrefix + "§6[" + entry.chainName + "]", textStartX, y + 2, textWidth, 0xFFAA00, true);
            }

            // Entry name (bold-ish via color) — bright variant for Completed so finished
            // names stand out in green; white for active; yellow for new.
            int nameColor = switch (activeTab) {
                case "completed" -> 0x55FF55;
                case "new" -> 0xFFFF55;
                default -> 0xFFFFFF;
            };
            String stepName = entry.name != null ? entry.name : entry.chainId;
            MarqueeText.draw(context, this.field_22793, stepName, textStartX, y + 12, textWidth, nameColor, true);

            // Line 3: objectives or description. Kept to ONE marquee row each so the
            // fixed ROW_HEIGHT doesn't need to expand per row — a row with a long
            // objective line will still scroll horizontally rather than wrap.
            int infoY = y + 24;
            if ("active".equals(activeTab) && entry.objectives != null && !entry.objectives.isEmpty()) {
                if (entry.description != null && !entry.description.isEmpty()) {
                    MarqueeText.draw(context, this.field_22793, "§7" + entry.description, textStartX, infoY, textWidth, 0xAAAAAA, true);
                    // Each drawn line moves infoY down 10px, so the NPC line lands below whatever
                    // was drawn above it.
                    infoY += 10;
                }
                StringBuilder objLine = new StringBuilder();
                for (int oi = 0; oi < entry.objectives.size(); oi++) {
                    QuestDataClasses.QuestLogData.ObjectiveProgress obj = entry.objectives.get(oi);
                    if (oi > 0) objLine.append("  ");
                    // A target of zero or less counts as done. Example for objectives 3/3 and 1/5:
                    // "✓ 3/3  ○ 1/5", colour codes aside.
                    String objStatus = obj.current >= obj.target ? "§a✓" : "§7○";
                    objLine.append(objStatus).append(" §e").append(obj.current).append("/").append(obj.target);
                }
                MarqueeText.draw(context, this.field_22793, objLine.toString(), textStartX, infoY, textWidth, 0xAAAAAA, true);
                infoY += 10;
            } else if (entry.description != null && !entry.description.isEmpty()) {
                MarqueeText.draw(context, this.field_22793, "§7" + entry.description, textStartX, infoY, textWidth, 0xAAAAAA, true);
                infoY += 10;
            }

            // Turn-in NPC suggestion (Active / New tabs)
            boolean showNpc = ("active".equals(activeTab) || "new".equals(activeTab))
                && entry.turnInNpcName != null && !entry.turnInNpcName.isEmpty();
            if (showNpc) {
                String npcInfo = "§b→ " + entry.turnInNpcName;
                // Coordinates appear only when all three are present; intValue() drops any
                // fractional part.
                if (entry.turnInNpcX != null && entry.turnInNpcY != null && entry.turnInNpcZ != null) {
                    npcInfo += " §7(§f" + entry.turnInNpcX.intValue() + "§7, §f" + entry.turnInNpcY.intValue()
                        + "§7, §f" + entry.turnInNpcZ.intValue() + "§7)";
                }
                MarqueeText.draw(context, this.field_22793, npcInfo, textStartX, infoY, textWidth, 0x55FFFF, true);
            }

            // Completed timestamp ("2d ago", "5h ago", etc.) sits left of the Log
            // button so narrative age + dialog history share one tidy column.
            if ("completed".equals(activeTab) && entry.completedAt > 0) {
                String timeAgo = formatTimeAgo(entry.completedAt);
                context.method_25303(this.field_22793, "§7" + timeAgo, centerX + 60, y + 18, 0x888888);
            }

            // Log buttons (completed / active — lets the player re-read dialog history)
            if (hasLogButton) {
                // The box spans centerX+115..+147 and y+16..+30, inside the 300px-wide, 46px-tall
                // row background. method_25402 repeats this formula for its hit test, so both must
                // change together.
                int btnX = centerX + 115;
                int btnY = y + 23 - 7;
                // Inclusive on both edges, like the click test, so the live area is one pixel
                // wider and taller than the drawn box.
                boolean hovered = mouseX >= btnX && mouseX <= btnX + LOG_BUTTON_WIDTH
                    && mouseY >= btnY && mouseY <= btnY + LOG_BUTTON_HEIGHT;

                // 1px border + fill. Hover brightens both so the click target reads as active.
                int btnFill = hovered ? 0x80FFFFFF : 0x60000000;
                int btnBorder = hovered ? 0xFFFFFFFF : 0xA0AAAAAA;

                context.method_25294(btnX, btnY, btnX + LOG_BUTTON_WIDTH, btnY + 1, btnBorder);
                context.method_25294(btnX, btnY + LOG_BUTTON_HEIGHT - 1, btnX + LOG_BUTTON_WIDTH, btnY + LOG_BUTTON_HEIGHT, btnBorder);
                context.method_25294(btnX, btnY, btnX + 1, btnY + LOG_BUTTON_HEIGHT, btnBorder);
                context.method_25294(btnX + LOG_BUTTON_WIDTH - 1, btnY, btnX + LOG_BUTTON_WIDTH, btnY + LOG_BUTTON_HEIGHT, btnBorder);
                context.method_25294(btnX + 1, btnY + 1, btnX + LOG_BUTTON_WIDTH - 1, btnY + LOG_BUTTON_HEIGHT - 1, btnFill);

                String label = "Log";
                int labelX = btnX + (LOG_BUTTON_WIDTH - this.field_22793.method_1727(label)) / 2;
                context.method_51433(this.field_22793, label, labelX, btnY + 3,
                    hovered ? 0xFFFFFF : 0xCCCCCC, false);
            }
        }

        // Scrollbar (only when content overflows the viewport)
        if (needsScrollbar()) {
            renderScrollbar(context, sortedEntries.size());
        }
    }

    private void renderScrollbar(class_332 context, int totalEntries) {
        int centerX = this.field_22789 / 2;
        int visibleAreaH = this.field_22790 - HEADER_HEIGHT - FOOTER_HEIGHT;
        // These fields are recorded each frame and read by method_25402 and updateScrollFromMouse,
        // so hit-testing uses the geometry of the last drawn frame. Before the first draw they are
        // all 0.
        scrollbarX = centerX + 155;
        scrollbarY = HEADER_HEIGHT;
        scrollbarWidth = 6;
        scrollbarTrackHeight = visibleAreaH;

        // Track
        context.method_25294(scrollbarX, scrollbarY, scrollbarX + scrollbarWidth,
            scrollbarY + scrollbarTrackHeight, 0x44FFFFFF);

        // Handle — height scales by viewport/content ratio, position scrolls the full range.
        int totalContentH = computeTotalContentHeight();
        float visibleRatio = totalContentH > 0
            ? Math.min(1.0f, (float) visibleAreaH / totalContentH)
            : 1.0f;
        // The handle never shrinks below 20px. Example: a 300px track and 600px of content give
        // ratio 0.5 and a 150px handle. With maxScroll 4 and scrollOffset 2 the handle top sits
        // 75px down the track.
        scrollbarHeight = Math.max(20, (int) (scrollbarTrackHeight * visibleRatio));
        int maxScroll = getMaxScroll();
        float scrollRatio = maxScroll > 0 ? (float) scrollOffset / maxScroll : 0f;
        int handleY = scrollbarY + (int) ((scrollbarTrackHeight - scrollbarHeight) * scrollRatio);

        int handleColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
        context.method_25294(scrollbarX, handleY, scrollbarX + scrollbarWidth,
            handleY + scrollbarHeight, handleColor);
    }

    // ── Input ──

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (sortedEntries.isEmpty()) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            // The cast truncates, so each whole wheel unit moves one entry and amounts below 1
            // move nothing. A positive amount scrolls toward the top.
            scrollOffset = class_3532.method_15340(scrollOffset - (int) verticalAmount, 0, maxScroll);
            rebuildQuestButtons();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int centerX = this.field_22789 / 2;
        boolean hasLogButton = "active".equals(activeTab) || "completed".equals(activeTab);

        // Check log button clicks (Active/Completed tabs)
        if (button == 0 && hasLogButton && !sortedEntries.isEmpty()) {
            // Checked before the right-click and scrollbar branches. A left click on a row outside
            // its Log button falls through to the scrollbar test and then to super.
            for (int i = 0; i < visibleEntryY.size(); i++) {
                int y = visibleEntryY.get(i);
                int btnX = centerX + 115;
                int btnY = y + 23 - 7; // vertically centered in the row
                if (mouseX >= btnX && mouseX <= btnX + LOG_BUTTON_WIDTH
                    && mouseY >= btnY && mouseY <= btnY + LOG_BUTTON_HEIGHT) {
                    int entryIndex = i + scrollOffset;
                    if (entryIndex < sortedEntries.size()) {
                        QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(entryIndex);
                        if (entry.chainId == null) return true; // no chain, no history to open
                        // The click sound is skipped when field_1724 is null, but the history
                        // screen still opens.
                        if (class_310.method_1551().field_1724 != null) {
                            class_310.method_1551().field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                        }
                        class_310.method_1551().method_1507(
                            new QuestHistoryScreen(this, entry.chainId,
                                entry.chainName != null ? entry.chainName : entry.chainId));
                        return true;
                    }
                }
            }
        }

        // Right-click on Active tab: toggle HUD tracking
        if (button == 1 && "active".equals(activeTab) && !sortedEntries.isEmpty()) {
            for (int i = 0; i < visibleEntryY.size(); i++) {
                int y = visibleEntryY.get(i);
                // The hit area matches the drawn row background, so the 4px gap between rows does
                // not toggle tracking.
                if (mouseX >= centerX - 150 && mouseX <= centerX + 150
                    && mouseY >= y && mouseY <= y + ROW_HEIGHT - 4) {
                    int entryIndex = i + scrollOffset;
                    if (entryIndex < sortedEntries.size()) {
                        QuestDataClasses.QuestLogData.QuestEntry entry = sortedEntries.get(entryIndex);
                        QuestTrackerConfig.get().toggleTracking(entry.chainId);
                        QuestTrackerHud.refreshXaeroWaypoint();
                        return true;
                    }
                }
            }
        }

        // Scrollbar drag
        if (needsScrollbar()) {
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth
                && mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarTrackHeight) {
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on release of any button, so a drag can never stay latched.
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

    /**
     * Set scrollOffset proportionally to the Y coordinate under the cursor along the
     * scrollbar track. The valid range is 0..getMaxScroll(), so the scrollbar hits
     * both extremes naturally.
     */
    private void updateScrollFromMouse(double mouseY) {
        if (sortedEntries.isEmpty()) return;
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) return;
        // Subtracting half the handle height centres the handle on the cursor. Example: a 300px
        // track at y 60 with a 100px handle. The cursor at 110 maps to offset 0 and at 310 to
        // maxScroll, with rounding in between.
        float relativeY = (float) (mouseY - scrollbarY - scrollbarHeight / 2.0);
        float scrollableTrack = (float) (scrollbarTrackHeight - scrollbarHeight);
        float scrollRatio = class_3532.method_15363(relativeY / scrollableTrack, 0f, 1f);
        int newOffset = Math.round(scrollRatio * maxScroll);
        if (newOffset != scrollOffset) {
            scrollOffset = newOffset;
            rebuildQuestButtons();
        }
    }

    /** Format completedAt timestamp as relative time string */
    private String formatTimeAgo(long timestamp) {
        // The timestamp must be epoch milliseconds to match System.currentTimeMillis(). Integer
        // division truncates at each unit: 90 minutes gives "1h ago" and 59 seconds gives "Just
        // now". A future timestamp gives a negative diff and also "Just now".
        long diff = System.currentTimeMillis() - timestamp;
        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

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
