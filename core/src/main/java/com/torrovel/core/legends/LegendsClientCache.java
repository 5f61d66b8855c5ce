/*
 * Keeps the client's copy of achievement definitions, category specs and per-achievement progress,
 * and derives the tab and section layout from them. A full sync goes through replace, which swaps
 * every collection and rebuilds the lookup maps and the ordered top-tab list together. Single
 * unlock or claim events then patch the progress entries in place. The read methods answer
 * lookups, label text and grouping by tab. Every method is synchronized on the one shared
 * instance, so a replace is never seen half-done by a reader.
 */
package com.torrovel.core.legends;

import com.torrovel.core.legends.model.Achievement;
import com.torrovel.core.legends.model.AchievementProgress;
import com.torrovel.core.legends.model.CategorySpec;
import com.torrovel.core.legends.model.StageProgress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side cache of the server-provided achievement definitions, category specs, and the
 * player's progress. Backs the {@link TorrovelAchievementScreen} UI and is populated by
 * {@link LegendsClientNetworking} from full-state sync and incremental updates.
 */
@Environment(EnvType.CLIENT)
public final class LegendsClientCache {

    private static final LegendsClientCache INSTANCE = new LegendsClientCache();

    public static LegendsClientCache get() {
        return INSTANCE;
    }

    private List<Achievement> definitions = new ArrayList<>();
    /**
     * Built from definitions in replace; starts as an empty immutable map, so get returns null for
     * every id before the first sync.
     */
    private Map<String, Achievement> definitionsById = Map.of();
    /**
     * Final and cleared, then refilled, on each replace; applyUnlock adds entries to it and
     * mutates existing ones in place.
     */
    private final Map<String, AchievementProgress> progress = new LinkedHashMap<>();
    private List<CategorySpec> categories = new ArrayList<>();
    private Map<String, CategorySpec> categoriesByKey = Map.of();
    /**
     * Holds only specs with a null or empty parent, sorted by order; rebuilt together with
     * categoriesByKey in replace.
     */
    private List<CategorySpec> topTabsOrdered = List.of();

    private LegendsClientCache() {
    }

    /**
     * Null arguments become empty collections. The lists passed in are stored as given, while both
     * key maps and the top-tab list are rebuilt from them. Any earlier progress is dropped, not
     * merged.
     */
    public synchronized void replace(List<Achievement> defs, Map<String, AchievementProgress> prog, List<CategorySpec> cats) {
        this.definitions = defs != null ? defs : new ArrayList<>();
        Map<String, Achievement> idx = new LinkedHashMap<>();
        for (Achievement a : this.definitions) {
            // Definitions that are null or have no id are left out of the index; if two share an
            // id, the later one wins.
            if (a != null && a.id != null) idx.put(a.id, a);
        }
        this.definitionsById = idx;

        this.progress.clear();
        if (prog != null) this.progress.putAll(prog);

        this.categories = cats != null ? cats : new ArrayList<>();
        Map<String, CategorySpec> byKey = new LinkedHashMap<>();
        List<CategorySpec> tops = new ArrayList<>();
        for (CategorySpec c : this.categories) {
            if (c == null || c.key == null) continue;
            byKey.put(c.key, c);
            // A spec with a null or empty parent counts as a top tab; a duplicated key keeps the
            // later spec in byKey, but both are added here.
            if (c.parent == null || c.parent.isEmpty()) tops.add(c);
        }
        // List.sort is stable, so top tabs with equal order keep the order in which they were
        // received.
        tops.sort(Comparator.comparingInt(c -> c.order));
        this.categoriesByKey = byKey;
        this.topTabsOrdered = tops;
    }

    public synchronized List<Achievement> definitions() {
        return new ArrayList<>(definitions);
    }

    public synchronized Achievement get(String id) {
        return definitionsById.get(id);
    }

    public synchronized AchievementProgress progressOf(String id) {
        return progress.get(id);
    }

    /**
     * Unlock events for ids with no known definition are ignored. Otherwise a progress entry is
     * created if needed and sized to the definition's stage count. An out-of-range stageIndex
     * changes nothing beyond that.
     */
    public synchronized void applyUnlock(String achievementId, int stageIndex, long unlockedAt) {
        Achievement a = definitionsById.get(achievementId);
        if (a == null) return;
        AchievementProgress p = progress.computeIfAbsent(achievementId, k -> new AchievementProgress());
        p.ensureStageCount(a.stages.size());
        if (stageIndex >= 0 && stageIndex < p.stages.size()) {
            StageProgress sp = p.stages.get(stageIndex);
            // Only the first unlock time is kept; a stage that already has a positive unlockedAt
            // is not overwritten.
            if (sp.unlockedAt <= 0L) sp.unlockedAt = unlockedAt;
            if (a.stages != null && stageIndex < a.stages.size()) {
                long needed = a.stages.get(stageIndex).threshold;
                // Progress is raised to the stage threshold and never lowered: with progress 40
                // and a threshold of 100 it becomes 100, while progress 150 stays 150.
                if (p.progress < needed) p.progress = needed;
            }
        }
    }

    /**
     * Needs an existing progress entry, which applyUnlock or replace creates; the claim time
     * overwrites any earlier one.
     */
    public synchronized void applyClaim(String achievementId, int stageIndex, long claimedAt) {
        AchievementProgress p = progress.get(achievementId);
        if (p == null) return;
        if (stageIndex >= 0 && stageIndex < p.stages.size()) {
            p.stages.get(stageIndex).claimedAt = claimedAt;
        }
    }

    /** {@code [claimed, total]} summed across all definitions. */
    public synchronized int[] totals() {
        // Definitions with null stages add nothing to either count. For 3 defined stages where
        // progress holds 2 entries and only the first is claimed, the result is {1, 3}.
        int total = 0, claimed = 0;
        for (Achievement a : definitions) {
            if (a.stages == null) continue;
            total += a.stages.size();
            AchievementProgress p = progress.get(a.id);
            if (p == null) continue;
            // Bounded by both lists, so progress entries beyond the defined stages are not
            // counted.
            for (int i = 0; i < Math.min(p.stages.size(), a.stages.size()); i++) {
                if (p.stages.get(i).isClaimed()) claimed++;
            }
        }
        return new int[]{ claimed, total };
    }

    public synchronized List<CategorySpec> topTabs() {
        return new ArrayList<>(topTabsOrdered);
    }

    public synchronized String displayNameFor(String categoryKey) {
        if (categoryKey == null) return "";
        CategorySpec c = categoriesByKey.get(categoryKey);
        // An unknown key, or a spec without a display name, falls back to the raw key; null gives
        // an empty string.
        return c != null && c.displayName != null ? c.displayName : categoryKey;
    }

    /** Left-rail label for a top-tab spec — sidebarLabel → displayName → key. */
    public synchronized String sidebarLabelFor(CategorySpec topTab) {
        if (topTab == null) return "";
        if (topTab.sidebarLabel != null && !topTab.sidebarLabel.isEmpty()) return topTab.sidebarLabel;
        if (topTab.displayName != null && !topTab.displayName.isEmpty()) return topTab.displayName;
        return topTab.key;
    }

    public synchronized String topTabKeyFor(String categoryKey) {
        if (categoryKey == null) return "";
        CategorySpec c = categoriesByKey.get(categoryKey);
        // Resolves only one level: a spec's parent is returned as is, without looking up that
        // parent's own parent.
        if (c != null) return c.parent != null && !c.parent.isEmpty() ? c.parent : c.key;
        // Fallback for categories without a spec: assume the prefix segment.
        int dot = categoryKey.indexOf('.');
        // For example, "combat.boss" yields "combat", and a key with no dot is its own top tab.
        return dot < 0 ? categoryKey : categoryKey.substring(0, dot);
    }

    /**
     * Sections (sub-categories) beneath a top tab. Each entry's value is the list of definitions
     * in that sub-category. Order is by {@link CategorySpec#order}. Categories with no
     * definitions are omitted.
     */
    public synchronized Map<String, List<Achievement>> sectionsForTab(String topKey) {
        if (topKey == null) return Map.of();
        Map<String, List<Achievement>> out = new LinkedHashMap<>();
        // Pre-populate from specs so sections follow the category order.
        List<CategorySpec> ordered = new ArrayList<>();
        for (CategorySpec c : categories) {
            if (c == null || c.key == null) continue;
            // A top-level spec whose key equals topKey is included, so the tab's own category can
            // be a section.
            String resolvedTop = c.parent != null && !c.parent.isEmpty() ? c.parent : c.key;
            if (resolvedTop.equals(topKey)) ordered.add(c);
        }
        ordered.sort(Comparator.comparingInt(c -> c.order));
        for (CategorySpec c : ordered) out.put(c.key, new ArrayList<>());

        for (Achievement a : definitions) {
            if (a == null || a.category == null) continue;
            if (!topKey.equals(topTabKeyFor(a.category))) continue;
            // Categories with no spec resolve through the dot-prefix rule and are appended after
            // the spec-ordered sections, in definition order.
            out.computeIfAbsent(a.category, k -> new ArrayList<>()).add(a);
        }
        // Drop empty buckets so we don't render a label with zero achievements.
        out.entrySet().removeIf(e -> e.getValue().isEmpty());
        return out;
    }
}
