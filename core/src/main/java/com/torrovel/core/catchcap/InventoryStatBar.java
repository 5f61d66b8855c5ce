/*
 * Adds a strip of stat pills to class_490 screens and keeps them laid out and labelled on every
 * frame. register hooks screen initialization. For each matching screen it builds five PillSpec
 * entries and turns each into a button: a DisplayPill when the spec has no click handler, a built
 * button otherwise. It adds these buttons to the screen, keeping the widgets list index-aligned
 * with the specs. A per-screen beforeRender hook then checks visibility again, measures the
 * current labels, centres the visible pills above the panel and refreshes their labels and
 * tooltips, all read from the client caches of other subsystems on each call.
 */
package com.torrovel.core.catchcap;

import com.torrovel.core.buddy.BuddyClientReader;
import com.torrovel.core.league.LeagueDashboardScreen;
import com.torrovel.core.league.LeagueOwnerClientCache;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;
import com.torrovel.core.pacts.PactClientState;
import com.torrovel.core.wilds.ResearchClientCache;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_490;
import net.minecraft.class_507;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

/**
 * Unified inventory stat bar — five pills centered above the player
 * inventory panel. Each pill exposes a tooltip + (optionally) a click
 * handler:
 *
 *   LV 14       [Trainer Level]      tooltip shows tier breakdown
 *   Pikachu     [Buddy Pokémon]      tooltip shows bond stars + boosts
 *   T 3         [Trace counter]      current pact + traces done
 *   R 5         [Research Streak]    streak species + research charms
 *   Q 2         [League Queue]       click opens the League Dashboard
 *
 * Visibility rules:
 *   - Buddy pill: only renders when a buddy Pokémon is present.
 *   - Trace pill: only renders while a pact is active.
 *   - League pill: only renders for players who own at least one slot.
 *   - Trainer Level and Research pills always render.
 *
 * Pills auto-center as a strip; widths use Minecraft text width plus
 * padding so labels can grow.
 */
@Environment(EnvType.CLIENT)
public final class InventoryStatBar {

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private InventoryStatBar() {}

    /**
     * Fixed panel size used for centring: the horizontal origin comes from method_2595 with this
     * width, the vertical origin from centring this height in the scaled screen height.
     */
    private static final int INV_WIDTH = 176;
    private static final int INV_HEIGHT = 166;

    /**
     * Each pill is as tall as the bar; the bar sits this far plus BAR_GAP above the panel.
     */
    private static final int PILL_HEIGHT = 14;
    /**
     * Added on each side of the label text, so a label 20 wide gives a pill 36 wide.
     */
    private static final int PILL_PAD_X = 8;
    /**
     * Space between adjacent visible pills only; hidden pills leave no gap.
     */
    private static final int PILL_GAP = 2;
    /**
     * Vertical space between the bottom of the pill strip and the top of the panel.
     */
    private static final int BAR_GAP = 3;

    /**
     * Registers one AFTER_INIT listener; it runs for every screen initialized afterwards and acts
     * only on class_490 screens.
     */
    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Other screen types return untouched; the pattern binding supplies the typed screen
            // used for layout in the render hook.
            if (!(screen instanceof class_490 invScreen)) return;

            // The order of these adds fixes the left-to-right order of the pills; only the league
            // spec carries a click handler.
            List<PillSpec> pills = new ArrayList<>();
            pills.add(new PillSpec(InventoryStatBar::trainerLevelLabel, InventoryStatBar::trainerLevelTooltip, null,        () -> true));
            pills.add(new PillSpec(InventoryStatBar::buddyLabel,        InventoryStatBar::buddyTooltip,       null,        () -> BuddyClientReader.getBuddy() != null));
            pills.add(new PillSpec(InventoryStatBar::pactLabel,         InventoryStatBar::pactTooltip,        null,        PactClientState::hasActivePact));
            pills.add(new PillSpec(InventoryStatBar::researchLabel,     InventoryStatBar::researchTooltip,    null,        () -> true));
            // The click handler passes a new LeagueDashboardScreen to client.method_1507, and
            // visibility follows LeagueOwnerClientCache.ownsSlot.
            pills.add(new PillSpec(InventoryStatBar::leagueLabel,       InventoryStatBar::leagueTooltip,      () -> client.method_1507(new LeagueDashboardScreen()),
                                                                                                                          LeagueOwnerClientCache::ownsSlot));

            // widgets.get(i) always belongs to pills.get(i), and the render hook depends on that
            // pairing by index.
            List<class_4185> widgets = new ArrayList<>();
            for (PillSpec spec : pills) {
                class_4185 btn;
                if (spec.onClick == null) {
                    // Position (0,0) and width 30 are only initial; the render hook sets the real
                    // coordinates, width and label before each frame.
                    btn = new DisplayPill(0, 0, 30, PILL_HEIGHT, spec.labelSupplier.get());
                } else {
                    // Clickable pills use the builder form, so pressing the button runs the spec's
                    // onClick.
                    btn = class_4185.method_46430(spec.labelSupplier.get(), b -> spec.onClick.run())
                            .method_46434(0, 0, 30, PILL_HEIGHT)
                            .method_46431();
                }
                widgets.add(btn);
                Screens.getButtons(screen).add(btn);
            }

            // Layout is recomputed before every frame, so visibility, label text and tooltips
            // follow cache changes while the screen stays open.
            ScreenEvents.beforeRender(screen).register((s, ctx, mouseX, mouseY, delta) -> {
                class_310 mc = class_310.method_1551();
                class_507 rb = invScreen.method_2659();
                // invX comes from method_2595 given the screen's field_22789 and the panel width,
                // so the strip follows wherever that call places the panel.
                int invX = rb.method_2595(invScreen.field_22789, INV_WIDTH);
                // scaledHeight is the value captured by the AFTER_INIT callback, not one re-read
                // each frame.
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                int invCenterX = invX + INV_WIDTH / 2;
                // Example: a scaled height of 240 gives invY = (240 - 166) / 2 = 37 and barY = 37
                // - 14 - 3 = 20.
                int barY = invY - PILL_HEIGHT - BAR_GAP;

                int totalW = 0;
                int[] widths = new int[pills.size()];
                boolean[] visible = new boolean[pills.size()];
                int visibleCount = 0;
                // First pass: evaluates each visibility condition once per frame and measures only
                // visible pills as font text width plus padding; hidden pills get width 0 and add
                // nothing to the total.
                for (int i = 0; i < pills.size(); i++) {
                    PillSpec spec = pills.get(i);
                    visible[i] = spec.visibilityCondition.getAsBoolean();
                    if (!visible[i]) { widths[i] = 0; continue; }
                    class_2561 label = spec.labelSupplier.get();
                    int w = mc.field_1772.method_27525(label) + PILL_PAD_X * 2;
                    widths[i] = w;
                    totalW += w;
                    visibleCount++;
                }
                // Gaps sit only between visible pills: three visible pills of widths 36, 40 and 30
                // total 106 + 2 × 2 = 110.
                if (visibleCount > 1) totalW += (visibleCount - 1) * PILL_GAP;

                // Centres the strip on the panel: with invCenterX 188 and totalW 110, the first
                // pill starts at 133 and the next at 133 + 36 + 2 = 171.
                int x = invCenterX - totalW / 2;
                for (int i = 0; i < pills.size(); i++) {
                    class_4185 btn = widgets.get(i);
                    PillSpec spec = pills.get(i);
                    // The visibility result is written to field_22764 for every pill before hidden
                    // ones are skipped, so hidden pills keep their previous position and width.
                    btn.field_22764 = visible[i];
                    if (!visible[i]) continue;
                    // The label supplier is called again here rather than reusing the label
                    // measured above, and the tooltip is rebuilt on every frame too.
                    btn.method_25355(spec.labelSupplier.get());
                    btn.method_46421(x);
                    btn.method_46419(barY);
                    btn.method_25358(widths[i]);
                    btn.method_47400(class_7919.method_47407(spec.tooltipSupplier.get()));
                    x += widths[i] + PILL_GAP;
                }
            });
        });
    }

    /* ========== Pill spec ========== */

    @Environment(EnvType.CLIENT)
    private record PillSpec(
            Supplier<class_2561> labelSupplier,
            Supplier<class_2561> tooltipSupplier,
            Runnable onClick,
            BooleanSupplier visibilityCondition
    ) {}

    /** Display-only pill: hover-tooltip still fires, but no click response. */
    @Environment(EnvType.CLIENT)
    private static class DisplayPill extends class_4185 {
        /**
         * Passes a press action that does nothing, with class_4185.field_40754 as the last
         * constructor argument.
         */
        DisplayPill(int x, int y, int w, int h, class_2561 label) {
            super(x, y, w, h, label, b -> {}, class_4185.field_40754);
        }
        /**
         * Returns the result of method_25405 for the click point, so only presses inside the pill
         * count as handled.
         */
        @Override public boolean method_25402(double mouseX, double mouseY, int button) {
            // Consume clicks so they don't fall through to the inventory panel.
            return this.method_25405(mouseX, mouseY);
        }
        /**
         * Every key event returns false, so the pill never handles key input.
         */
        @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
        /**
         * method_25370 always returns false and method_25365 discards its focused argument, so the
         * pill holds no focus state of its own.
         */
        @Override public boolean method_25370() { return false; }
        @Override public void method_25365(boolean focused) {}
    }

    /* ========== Trainer Level pill (always visible) ========== */

    public static class_2561 trainerLevelLabel() {
        // Until the cache is available the label reads LV -- in field_1080; after that it shows
        // the cached level in field_1075.
        if (!TrainerLevelClientCache.isAvailable()) {
            return class_2561.method_43470("LV --").method_27692(class_124.field_1080);
        }
        return class_2561.method_43470("LV " + TrainerLevelClientCache.getLevel())
                .method_27692(class_124.field_1075);
    }

    public static class_2561 trainerLevelTooltip() {
        // Shown until the first trainer-level payload arrives; none of the tier values are read in
        // that case.
        if (!TrainerLevelClientCache.isAvailable()) {
            return class_2561.method_43470("Trainer Level —\n").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("Awaiting CatchCap data from server.")
                            .method_27695(class_124.field_1063, class_124.field_1056));
        }
        int level = TrainerLevelClientCache.getLevel();
        long totalXp = TrainerLevelClientCache.getTotalXp();
        long xpToNext = TrainerLevelClientCache.getXpToNext();
        int normalMax = TrainerLevelClientCache.normalCatchMax();
        // reducedMax is level plus impossibleThreshold, one below impossibleCatchMin. Example:
        // level 14 with thresholds 5 and 10 gives Normal up to Lv 19, Reduced Lv 20–24 and
        // Impossible Lv 25+.
        int reducedMax = level + TrainerLevelClientCache.getImpossibleThreshold();
        int impossibleMin = TrainerLevelClientCache.impossibleCatchMin();

        class_5250 t = class_2561.method_43470("Trainer Level ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(String.valueOf(level))
                        .method_27695(class_124.field_1075, class_124.field_1067));
        t.method_10852(class_2561.method_43470("\n" + totalXp + " XP  •  " + xpToNext + " to next")
                .method_27692(class_124.field_1063));
        t.method_10852(class_2561.method_43470("\n\nCatch difficulty by wild Pokémon level:")
                .method_27695(class_124.field_1080, class_124.field_1056));
        t.method_10852(class_2561.method_43470("\n  Normal: ").method_27692(class_124.field_1080))
         .method_10852(class_2561.method_43470("up to Lv " + normalMax).method_27692(class_124.field_1060));
        // The Reduced line appears only when impossibleThreshold exceeds normalThreshold; with
        // equal thresholds, Normal runs straight into Impossible.
        if (reducedMax > normalMax) {
            t.method_10852(class_2561.method_43470("\n  Reduced: ").method_27692(class_124.field_1080))
             .method_10852(class_2561.method_43470("Lv " + (normalMax + 1) + "–" + reducedMax).method_27692(class_124.field_1054));
        }
        t.method_10852(class_2561.method_43470("\n  Impossible: ").method_27692(class_124.field_1080))
         .method_10852(class_2561.method_43470("Lv " + impossibleMin + "+").method_27692(class_124.field_1061))
         .method_10852(class_2561.method_43470(" (Master Ball only)")
                 .method_27695(class_124.field_1063, class_124.field_1056));
        t.method_10852(class_2561.method_43470("\n\nSpecials (legendary, mythical, paradox, ultra-beast, shiny) bypass these tiers.")
                .method_27695(class_124.field_1063, class_124.field_1056));
        return t;
    }

    /* ========== Research Streak pill (always visible) ========== */

    public static class_2561 researchLabel() {
        // A streak count of zero or less is shown the same way as missing data.
        if (!ResearchClientCache.isAvailable() || ResearchClientCache.getStreakCount() <= 0) {
            return class_2561.method_43470("R --").method_27692(class_124.field_1080);
        }
        return class_2561.method_43470("R " + ResearchClientCache.getStreakCount())
                .method_27692(class_124.field_1065);
    }

    public static class_2561 researchTooltip() {
        boolean haveData = ResearchClientCache.isAvailable();
        // The && short-circuit means the streak count is read only once data is available.
        boolean hasStreak = haveData && ResearchClientCache.getStreakCount() > 0;

        if (!haveData) {
            return class_2561.method_43470("Research —\n").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("Awaiting Wilds data from server.")
                            .method_27695(class_124.field_1063, class_124.field_1056));
        }

        // Starts from an empty component and appends to it, because the header differs by streak
        // state.
        class_5250 t = class_2561.method_43473();
        if (hasStreak) {
            // capitalize turns a null or empty species into —.
            String species = capitalize(ResearchClientCache.getStreakSpecies());
            int count = ResearchClientCache.getStreakCount();
            t.method_10852(class_2561.method_43470("Research Streak ").method_27692(class_124.field_1080))
             .method_10852(class_2561.method_43470(count + " × " + species)
                     .method_27695(class_124.field_1065, class_124.field_1067));
        } else {
            t.method_10852(class_2561.method_43470("Research Streak ").method_27692(class_124.field_1080))
             .method_10852(class_2561.method_43470("none active")
                     .method_27695(class_124.field_1063, class_124.field_1056))
             .method_10852(class_2561.method_43470("\nCatch or defeat a wild Pokémon to start a streak.")
                     .method_27695(class_124.field_1063, class_124.field_1056));
        }

        // Each Research Charm is shown as an owned/unowned line.
        t.method_10852(class_2561.method_43470("\n\nResearch Charms")
                .method_27695(class_124.field_1080, class_124.field_1056));
        t.method_10852(charmLine("Shiny Charm", ResearchClientCache.hasShinyCharm()));
        t.method_10852(charmLine("IV Charm", ResearchClientCache.hasIvCharm()));
        t.method_10852(charmLine("HA Charm", ResearchClientCache.hasHiddenAbilityCharm()));
        return t;
    }

    /**
     * Owned charms get a ✓ in field_1060 and their name in field_1068; unowned charms use ✗ and
     * field_1063 for both parts.
     */
    private static class_2561 charmLine(String name, boolean owned) {
        return class_2561.method_43470("\n  " + (owned ? "✓ " : "✗ "))
                .method_27692(owned ? class_124.field_1060 : class_124.field_1063)
                .method_10852(class_2561.method_43470(name)
                        .method_27692(owned ? class_124.field_1068 : class_124.field_1063));
    }

    /* ========== League pill (only when player owns a slot) ========== */

    public static class_2561 leagueLabel() {
        // Shown as Q -- when no slot is owned; the visibility condition hides the pill in that
        // case.
        if (!LeagueOwnerClientCache.ownsSlot()) {
            return class_2561.method_43470("Q --").method_27692(class_124.field_1080);
        }
        // A total of 0 uses field_1080, the same format as the no-slot label, while any queued
        // challenger switches the colour to field_1076.
        int total = LeagueOwnerClientCache.totalQueueSize();
        return class_2561.method_43470("Q " + total)
                .method_27692(total > 0 ? class_124.field_1076 : class_124.field_1080);
    }

    public static class_2561 leagueTooltip() {
        if (!LeagueOwnerClientCache.ownsSlot()) {
            return class_2561.method_43470("League Queue —\n").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("You don't own a league slot.")
                            .method_27695(class_124.field_1063, class_124.field_1056))
                    .method_10852(class_2561.method_43470("\nClick anyway to view the dashboard.")
                            .method_27695(class_124.field_1075, class_124.field_1056));
        }
        // One section is added per owned slot, in the order getSlots returns them.
        java.util.List<SyncLeagueOwnerPayload.OwnedSlot> slots = LeagueOwnerClientCache.getSlots();
        class_5250 t = class_2561.method_43470("League Queue")
                .method_27695(class_124.field_1065, class_124.field_1067);
        // Pluralizes by count: 1 gives "slot", while 0 or 2 gives "slots".
        t.method_10852(class_2561.method_43470("  •  " + slots.size() + " slot" + (slots.size() == 1 ? "" : "s") + " owned")
                .method_27692(class_124.field_1063));
        for (SyncLeagueOwnerPayload.OwnedSlot slot : slots) {
            t.method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1070));
            t.method_10852(class_2561.method_43470(slot.slotDisplayName()).method_27692(class_124.field_1065));
            int integrity = slot.integrity();
            // Integrity bands: 70 and above use field_1060, 40–69 use field_1054 and below 40 use
            // field_1061; for example, 55 gets field_1054.
            class_124 integrityColor = integrity >= 70 ? class_124.field_1060
                    : (integrity >= 40 ? class_124.field_1054 : class_124.field_1061);
            t.method_10852(class_2561.method_43470("  ").method_27692(class_124.field_1070))
             .method_10852(class_2561.method_43470(integrity + "/100").method_27692(integrityColor));
            // The challenger count comes from queueSize(), while the names below come from the
            // queue() list.
            int qSize = slot.queueSize();
            t.method_10852(class_2561.method_43470("\n  Queue: ").method_27692(class_124.field_1080))
             .method_10852(class_2561.method_43470(qSize + " challenger" + (qSize == 1 ? "" : "s"))
                     .method_27692(qSize > 0 ? class_124.field_1076 : class_124.field_1063));
            // At most three entries are listed; a queue list of 5 shows three names followed by "+
            // 2 more …".
            int show = Math.min(slot.queue().size(), 3);
            for (int i = 0; i < show; i++) {
                SyncLeagueOwnerPayload.QueueEntryLine line = slot.queue().get(i);
                // A filled circle marks online entries and a hollow circle marks offline ones.
                t.method_10852(class_2561.method_43470("\n    ").method_27692(class_124.field_1070))
                 .method_10852(class_2561.method_43470(line.online() ? "● " : "○ ")
                         .method_27692(line.online() ? class_124.field_1060 : class_124.field_1080))
                 .method_10852(class_2561.method_43470(line.playerName()).method_27692(class_124.field_1068));
            }
            if (slot.queue().size() > show) {
                t.method_10852(class_2561.method_43470("\n    + " + (slot.queue().size() - show) + " more …")
                        .method_27695(class_124.field_1063, class_124.field_1056));
            }
        }
        t.method_10852(class_2561.method_43470("\n\nClick to open the League Dashboard.")
                .method_27695(class_124.field_1075, class_124.field_1056));
        return t;
    }

    /* ========== Buddy pill ========== */

    public static class_2561 buddyLabel() {
        Pokemon buddy = BuddyClientReader.getBuddy();
        // With no buddy the label is a dash placeholder; the visibility condition also hides the
        // pill in that case.
        if (buddy == null) return class_2561.method_43470("——").method_27692(class_124.field_1080);
        return class_2561.method_43470(BuddyClientReader.displayName(buddy))
                .method_27692(BuddyClientReader.colorForType(buddy));
    }

    public static class_2561 buddyTooltip() {
        Pokemon buddy = BuddyClientReader.getBuddy();
        if (buddy == null) {
            return class_2561.method_43470("Buddy Pokémon —\n").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("No Pokémon meets the bond threshold yet.")
                            .method_27695(class_124.field_1063, class_124.field_1056));
        }

        String name = BuddyClientReader.displayName(buddy);
        int level = BuddyClientReader.getLevel(buddy);
        boolean shiny = BuddyClientReader.isShiny(buddy);
        String primaryType = BuddyClientReader.primaryTypeName(buddy);
        int stage = BuddyClientReader.getBondStage(buddy);
        boolean statBoost = BuddyClientReader.hasStatBoost(buddy);
        String abilityOverride = BuddyClientReader.getAbilityOverride(buddy);

        class_5250 t = class_2561.method_43470("Buddy Pokémon ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(name)
                        .method_27695(class_124.field_1068, class_124.field_1067));
        if (shiny) {
            t.method_10852(class_2561.method_43470(" ★").method_27692(class_124.field_1065));
        }
        t.method_10852(class_2561.method_43470("\nLv " + level).method_27692(class_124.field_1075));
        // The type segment is left out when the primary type name is empty.
        if (!primaryType.isEmpty()) {
            t.method_10852(class_2561.method_43470("  •  ").method_27692(class_124.field_1063))
             .method_10852(class_2561.method_43470(capitalize(primaryType))
                     .method_27692(BuddyClientReader.colorForType(buddy)));
        }

        t.method_10852(class_2561.method_43470("\n\n").method_27692(class_124.field_1070));
        // Draws five star slots, filling the first stage of them: stage 3 gives ★★★☆☆, a stage
        // above 5 still shows five filled stars, and 0 or less shows none.
        for (int i = 0; i < 5; i++) {
            if (i < stage) t.method_10852(class_2561.method_43470("★").method_27692(class_124.field_1065));
            else           t.method_10852(class_2561.method_43470("☆").method_27692(class_124.field_1063));
        }
        t.method_10852(class_2561.method_43470("\n\nChosen by bond.")
                .method_27695(class_124.field_1063, class_124.field_1056));
        if (statBoost) {
            t.method_10852(class_2561.method_43470("\nThis Pokémon gains stat boosts.")
                    .method_27695(class_124.field_1063, class_124.field_1056));
        }
        // A null or empty override leaves out the ability sentence.
        if (abilityOverride != null && !abilityOverride.isEmpty()) {
            t.method_10852(class_2561.method_43470("\nThis Pokémon gains the ability ")
                    .method_27695(class_124.field_1063, class_124.field_1056))
             .method_10852(class_2561.method_43470(capitalize(abilityOverride))
                     .method_27695(class_124.field_1076, class_124.field_1056))
             .method_10852(class_2561.method_43470(".")
                     .method_27695(class_124.field_1063, class_124.field_1056));
        }
        return t;
    }

    /* ========== Pact pill ========== */

    public static class_2561 pactLabel() {
        // The label shows only the completed trace count; the total appears in the tooltip.
        int done = PactClientState.getTracesCompleted();
        return class_2561.method_43470("T " + done).method_27692(class_124.field_1076);
    }

    public static class_2561 pactTooltip() {
        if (!PactClientState.hasActivePact()) {
            return class_2561.method_43470("Pact —\n").method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470("No active pact.")
                            .method_27695(class_124.field_1063, class_124.field_1056));
        }
        String species = capitalize(PactClientState.getLegendarySpecies());
        int tier = PactClientState.getLegendaryTier();
        int done = PactClientState.getTracesCompleted();
        int total = PactClientState.getTotalTraces();
        // ready needs a positive total, so 0/0 is not ready, while 4/4 or 5/4 is.
        boolean ready = total > 0 && done >= total;
        class_5250 t = class_2561.method_43470("Pact ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(species)
                        .method_27695(class_124.field_1076, class_124.field_1067));
        // A tier of 0 or less leaves out the Tier line.
        if (tier > 0) {
            t.method_10852(class_2561.method_43470("\nTier " + tier)
                    .method_27692(class_124.field_1076));
        }
        // Traces use field_1065 when ready, field_1076 when some are done and field_1080 when none
        // are.
        class_124 tracesColor = ready ? class_124.field_1065
                : done > 0 ? class_124.field_1076 : class_124.field_1080;
        t.method_10852(class_2561.method_43470("\n\nTraces ").method_27692(class_124.field_1080))
         .method_10852(class_2561.method_43470(done + "/" + total)
                 .method_27695(tracesColor, class_124.field_1067));
        if (ready) {
            t.method_10852(class_2561.method_43470("\n\n⭐ Return to the shrine to claim your reward!")
                    .method_27695(class_124.field_1065, class_124.field_1056));
        }
        return t;
    }

    /**
     * Uppercases the first character and lowercases the rest, so PIKACHU becomes Pikachu and
     * mr_mime becomes Mr_mime; null or empty input gives —.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return "—";
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }
}
