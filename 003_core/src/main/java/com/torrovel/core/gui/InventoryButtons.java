package com.torrovel.core.gui;

import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;
import com.torrovel.core.monopoly.BelowInventoryStatBar;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_490;
import net.minecraft.class_507;
import net.minecraft.class_7919;

/**
 * Adds icon buttons to the right side of the survival inventory, plus radio
 * controls and a battle-track mute button below the inventory panel.
 *
 * <p>Side buttons: Backpack, Fly, Badges, Ranked, Quests, Missions, Cosmetics — 20x20 px,
 * each sends its command to the server.
 *
 * <p>Media buttons: Prev ({@code <<}), Pause ({@code ||}), Next ({@code >>}) — 16x14 px each,
 * or a single mute button during a battle. They track the inventory position and are
 * shown/hidden automatically.
 *
 * <p>Buttons follow the vanilla recipe-book shift of the inventory panel.
 */
@Environment(EnvType.CLIENT)
public class InventoryButtons {

    /**
     * Side buttons are square; each one sits 22 px (size plus spacing) below the one above.
     */
    private static final int BUTTON_SIZE    = 20;
    private static final int BUTTON_SPACING = 2;
    /**
     * Panel size used to place every button and the label. The same width is passed to the recipe
     * book when it works out the panel's left edge.
     */
    private static final int INV_WIDTH      = 176;
    private static final int INV_HEIGHT     = 166;

    // ---------------------------------------------------------------
    // Button icons
    // ---------------------------------------------------------------
    private static final class_2960 BACKPACK_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/backpack.png");
    private static final class_2960 BADGES_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/badges.png");
    private static final class_2960 RANKED_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/ranked.png");
    private static final class_2960 QUESTS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/quests.png");
    private static final class_2960 MISSIONS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/missions.png");
    private static final class_2960 FLY_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/fly.png");
    private static final class_2960 COSMETICS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/cosmetics.png");
    // ---------------------------------------------------------------
    // Registration
    // ---------------------------------------------------------------

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Other screens get no buttons. The pattern variable is needed later to read this
            // screen's recipe book.
            if (!(screen instanceof class_490 invScreen)) return;

            // Vertical centre of the panel. For example, a scaled height of 240 gives (240 - 166)
            // / 2 = 37, so baseY is 41.
            int invY    = (scaledHeight - INV_HEIGHT) / 2;
            // Top-aligned with the inventory panel.
            int baseY   = invY + 4;

            // ----------------------------------------------------------
            // Side buttons — stacked vertically; X is set in beforeRender.
            // ----------------------------------------------------------
            List<class_4185> buttons = new ArrayList<>();
            // X is a placeholder 0 until the first beforeRender sets it.
            buttons.add(createIconButton(0, baseY, BACKPACK_ICON, "Backpack", "/backpack"));
            buttons.add(createIconButton(0, baseY + BUTTON_SIZE + BUTTON_SPACING, FLY_ICON, "Fly", "/fly"));
            buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 2, BADGES_ICON, "Badges", "/badges"));
            buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 3, RANKED_ICON, "Ranked", "/ranked"));
            buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 4, QUESTS_ICON, "Quests", "/quests"));
            buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 5, MISSIONS_ICON, "Missions", "/missions"));
            // The seventh button starts at baseY + 132 and ends at baseY + 152, which is invY +
            // 156. The column stays within the 166 px panel height; an eighth button would run
            // past it.
            buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 6, COSMETICS_ICON, "Cosmetics", "/cosmetics"));
            for (class_4185 btn : buttons) {
                // Adding to the screen's button list is what makes these draw and take clicks.
                Screens.getButtons(screen).add(btn);
            }

            // ----------------------------------------------------------
            // Media buttons — Prev / Pause / Next  (below inventory panel).
            // Shown/hidden in beforeRender depending on radio and battle state.
            // ----------------------------------------------------------
            int mediaBtnW     = 16;
            int mediaBtnH     = 14;
            int mediaGap      = 2;
            // baseMediaY is the resting position; the actual Y is pushed down by
            // any active BelowInventoryStatBar panels and tracked in beforeRender.
            int baseMediaY    = invY + INV_HEIGHT + 3;
            // beforeRender recomputes this Y every frame. This starting value only matches it.
            int mediaY        = baseMediaY + BelowInventoryStatBar.mediaYOffset();

            class_4185 prevBtn = class_4185.method_46430(
                    class_2561.method_43470("<<"),
                    b -> RadioPlayer.playPrevious()
            ).method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
            prevBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Previous Track")));
            // Starts hidden. beforeRender decides each frame whether it is shown.
            prevBtn.field_22764 = false;

            class_4185 pauseBtn = class_4185.method_46430(
                    class_2561.method_43470("||"),
                    b -> RadioPlayer.togglePause()
            ).method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
            pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
            pauseBtn.field_22764 = false;

            class_4185 nextBtn = class_4185.method_46430(
                    class_2561.method_43470(">>"),
                    b -> RadioPlayer.skipNext()
            ).method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
            nextBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Next Track")));
            nextBtn.field_22764 = false;

            // Mute button shown instead of prev/pause/next during battle.
            class_4185 muteBtn = class_4185.method_46430(
                    class_2561.method_43470("M"),
                    b -> BattleTrackPlayer.toggleMute()
            ).method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
            muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
            muteBtn.field_22764 = false;

            // All four are always added. Visibility alone decides which of them appear.
            Screens.getButtons(screen).add(prevBtn);
            Screens.getButtons(screen).add(pauseBtn);
            Screens.getButtons(screen).add(nextBtn);
            Screens.getButtons(screen).add(muteBtn);

            // ----------------------------------------------------------
            // Keep everything aligned with the inventory panel — follows the
            // horizontal shift when the recipe book moves the panel right,
            // and tracks the BelowInventoryStatBar Y offset.
            // ----------------------------------------------------------
            ScreenEvents.beforeRender(screen).register((s, ctx, mx, my, td) -> {
                class_507 recipeBook = invScreen.method_2659();
                // Read every frame, because the recipe book can open or close and move the panel
                // without the screen being rebuilt.
                int invX  = recipeBook.method_2595(invScreen.field_22789, INV_WIDTH);
                // Side column sits 4 px right of the panel. For example, invX 125 gives baseX 305.
                int baseX = invX + INV_WIDTH + 4;

                // Reposition side buttons for recipe-book shift.
                for (class_4185 btn : buttons) {
                    btn.method_46421(baseX);
                }

                // Dynamically update the media row Y so it sits just below
                // any BelowInventoryStatBar panels and the inventory background.
                int dynamicMediaY = baseMediaY + BelowInventoryStatBar.mediaYOffset();
                prevBtn.method_46419(dynamicMediaY);
                pauseBtn.method_46419(dynamicMediaY);
                nextBtn.method_46419(dynamicMediaY);
                muteBtn.method_46419(dynamicMediaY);

                // Position and show/hide based on current radio + battle state.
                int invCenterX  = invX + INV_WIDTH / 2;
                boolean radioActive = BattleTrackConfig.isRadioEnabled();
                boolean inBattle    = BattleTrackPlayer.isInBattle();

                // Battle takes precedence over the radio. When neither applies, no X is updated,
                // but every media button is hidden below anyway.
                if (radioActive && !inBattle) {
                    // Show Prev / Pause / Next centered under the panel.
                    int totalW = mediaBtnW * 3 + mediaGap * 2;
                    // totalW = 16 * 3 + 2 * 2 = 52, so the row starts 26 px left of centre. Prev
                    // is at centre - 26, Pause at centre - 8 and Next at centre + 10.
                    int startX = invCenterX - totalW / 2;
                    prevBtn.method_46421(startX);
                    pauseBtn.method_46421(startX + mediaBtnW + mediaGap);
                    nextBtn.method_46421(startX + (mediaBtnW + mediaGap) * 2);
                } else if (inBattle) {
                    // Show mute button centered under the panel.
                    muteBtn.method_46421(invCenterX - mediaBtnW / 2);
                }

                // Pause/Next stay enabled while the radio is active; Prev is disabled during shuffle.
                boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
                // The trio is visible only when the radio is on and no battle is running. Mute is
                // visible in any battle, even with the radio off.
                prevBtn.field_22764  = radioActive && !inBattle;
                // Enabled state is separate from visibility. Prev still shows while shuffle is on
                // but ignores clicks.
                prevBtn.field_22763  = !shuffleOn;
                pauseBtn.field_22764 = radioActive && !inBattle;
                nextBtn.field_22764  = radioActive && !inBattle;
                muteBtn.field_22764  = inBattle;

                // Tooltip for Prev explains why it's unavailable in shuffle.
                prevBtn.method_47400(shuffleOn
                        ? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on"))
                        : class_7919.method_47407(class_2561.method_43470("Previous Track")));

                // Always keep the pause label accurate even when hidden.
                if (RadioPlayer.isUserPaused()) {
                    // While paused, the button shows the play symbol, because a click resumes.
                    pauseBtn.method_25355(class_2561.method_43470(">"));
                    pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Play")));
                } else {
                    pauseBtn.method_25355(class_2561.method_43470("||"));
                    pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
                }

                if (BattleTrackConfig.isBattleTrackMuted()) {
                    // The label colour changes with the mute state, so the state can be read
                    // without hovering.
                    muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1061));
                    muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Unmute Battle Tracks")));
                } else {
                    muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1060));
                    muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
                }
            });

            // ----------------------------------------------------------
            // Track-name label — drawn in screen space after the panel renders.
            // ----------------------------------------------------------
            ScreenEvents.afterRender(screen).register((s, ctx, mx, my, td) -> {
                boolean radioActive = BattleTrackConfig.isRadioEnabled();
                boolean inBattle    = BattleTrackPlayer.isInBattle();

                // Same condition as for showing the trio, so the label appears only under the
                // Prev, Pause and Next row.
                if (!radioActive || inBattle) return;

                String trackName = RadioPlayer.getCurrentTrackName();
                // An empty name draws nothing. The name is assumed non-null.
                if (trackName.isEmpty()) return;

                class_507 recipeBook = invScreen.method_2659();
                int invX       = recipeBook.method_2595(invScreen.field_22789, INV_WIDTH);
                int invCenterX = invX + INV_WIDTH / 2;

                String label = RadioPlayer.isUserPaused()
                        ? "Paused: " + trackName
                        : trackName;

                class_310 mc = class_310.method_1551();
                int textWidth = mc.field_1772.method_1727(label);
                // Same formula as beforeRender, so the label follows the row when stat bars push
                // it down.
                int dynamicMediaY = baseMediaY + BelowInventoryStatBar.mediaYOffset();
                // Text starts 16 px below the top of the row (14 px button height plus 2). It is
                // centred on the panel by its measured width.
                ctx.method_27535(mc.field_1772,
                        class_2561.method_43470(label).method_27692(class_124.field_1054),
                        invCenterX - textWidth / 2,
                        dynamicMediaY + mediaBtnH + 2,
                        0xFFFFFF);
            });
        });
    }

    // ---------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------

    private static class_4185 createIconButton(int x, int y, class_2960 icon, String tooltip, String command) {
        return new IconButtonWidget(
                x, y, BUTTON_SIZE, BUTTON_SIZE,
                icon, tooltip,
                button -> {
                    // Sends the command to the server without the leading slash.
                    class_310 client = class_310.method_1551();
                    // No player exists outside a world; a click then does nothing.
                    if (client.field_1724 != null) {
                        // Each command must start with exactly one '/'. Otherwise its first real
                        // character is cut off. For example, "/backpack" is sent as "backpack".
                        client.field_1724.field_3944.method_45730(command.substring(1));
                    }
                }
        );
    }

    @Environment(EnvType.CLIENT)
    private static class IconButtonWidget extends class_4185 {

        private final class_2960 icon;

        public IconButtonWidget(int x, int y, int width, int height,
                                 class_2960 icon, String tooltip, class_4185.class_4241 onPress) {
            // Empty message, because the icon replaces any text label.
            super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
            this.icon = icon;
            method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            // The vanilla button background is drawn first, so the icon ends up on top of it.
            super.method_48579(context, mouseX, mouseY, delta);
            // 2 px inset on every side: a 20 px button gets a 16 px icon at (x + 2, y + 2).
            int iconSize = field_22758 - 4;
            int iconX    = method_46426() + 2;
            int iconY    = method_46427() + 2;
            // The texture size passed equals the drawn size, so the whole PNG is scaled into the
            // icon square.
            context.method_25290(icon, iconX, iconY, 0.0F, 0.0F,
                    iconSize, iconSize, iconSize, iconSize);
        }
    }
}
