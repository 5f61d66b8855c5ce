/*
 * Extends each class_490 screen, once initialized, with a column of eight command buttons to the
 * right of the inventory and a strip of four music buttons beneath it. The widgets are created at
 * placeholder positions in AFTER_INIT. A per-screen beforeRender hook then moves them every frame
 * to follow the inventory's current left edge and the offset from BelowInventoryStatBar, and sets
 * which media buttons show from radio, shuffle, battle and mute state. A per-screen afterRender
 * hook draws the current track name under the radio buttons. Each icon button sends its slash
 * command without the slash.
 */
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
import net.minecraft.class_7919;

/**
 * Adds a column of icon buttons to the right side of player inventory screens.
 */
@Environment(EnvType.CLIENT)
public class InventoryButtons {

    private static final int BUTTON_SIZE = 19;  // 1px larger than the 18x18 inventory slots
    private static final int BUTTON_SPACING = 1;
    private static final int INV_WIDTH = 176;   // Vanilla inventory width
    private static final int INV_HEIGHT = 166;  // Vanilla inventory height

    /**
     * One texture per sidebar button under the torrovel-core namespace, drawn at BUTTON_SIZE by
     * IconButtonWidget.
     */
    private static final class_2960 BACKPACK_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/backpack.png");
    private static final class_2960 BADGES_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/badges.png");
    private static final class_2960 RANKED_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/ranked.png");
    private static final class_2960 QUESTS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/quests.png");
    private static final class_2960 MISSIONS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/missions.png");
    private static final class_2960 FLY_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/fly.png");
    private static final class_2960 COSMETICS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/cosmetics.png");
    private static final class_2960 ACHIEVEMENTS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/achievements.png");

    public static void register() {
        // AFTER_INIT fires after a screen's init, so these widgets and hooks are created again on
        // every init of a class_490 screen.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_490 invScreen) {
                // Buttons to the right of the inventory
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                // invY centers the 166 px inventory vertically: with scaledHeight 240, invY is 37
                // and baseY 39, and each later button sits 20 px lower (19 size plus 1 spacing),
                // so the eighth spans 179 to 198.
                int baseY = invY + 2;
                List<class_4185> buttons = new ArrayList<>();
                // Every x is 0 because the real x depends on the inventory's left edge, which
                // beforeRender sets each frame; list order fixes the top-to-bottom order.
                buttons.add(createIconButton(0, baseY, BACKPACK_ICON, "Backpack", "/backpack"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING), FLY_ICON, "Fly", "/fly"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 2, BADGES_ICON, "Badges", "/badges"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 3, RANKED_ICON, "Ranked", "/ranked"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 4, QUESTS_ICON, "Quests", "/quests"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 5, MISSIONS_ICON, "Missions", "/missions"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 6, COSMETICS_ICON, "Cosmetics", "/cosmetics"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 7, ACHIEVEMENTS_ICON, "Achievements", "/achievements"));

                // Adding to Screens.getButtons puts the widgets into the screen's own button list
                // so they are drawn and clicked with the others.
                for (class_4185 btn : buttons) {
                    Screens.getButtons(screen).add(btn);
                }

                // Media controls strip below the inventory (radio + battle track)
                final int mediaBtnW = 16;
                final int mediaBtnH = 14;
                final int mediaGap = 2;
                // 3 px under the inventory's bottom edge; with invY 37 this is 206 before
                // mediaYOffset is added.
                final int baseMediaY = invY + INV_HEIGHT + 3;
                int mediaY = baseMediaY + BelowInventoryStatBar.mediaYOffset();

                // All four media buttons start at x 0 with field_22764 false; beforeRender gives
                // them real positions and visibility before each frame, so the placeholder spot is
                // never drawn.
                class_4185 prevBtn = class_4185.method_46430(class_2561.method_43470("<<"), b -> RadioPlayer.playPrevious())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
                prevBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Previous Track")));
                prevBtn.field_22764 = false;

                class_4185 pauseBtn = class_4185.method_46430(class_2561.method_43470("||"), b -> RadioPlayer.togglePause())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
                pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
                pauseBtn.field_22764 = false;

                class_4185 nextBtn = class_4185.method_46430(class_2561.method_43470(">>"), b -> RadioPlayer.skipNext())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
                nextBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Next Track")));
                nextBtn.field_22764 = false;

                // The mute button shares the row with the radio buttons, but the conditions below
                // show it only in battle, when those are hidden, so the two groups never appear
                // together.
                class_4185 muteBtn = class_4185.method_46430(class_2561.method_43470("M"), b -> BattleTrackPlayer.toggleMute())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH).method_46431();
                muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
                muteBtn.field_22764 = false;

                Screens.getButtons(screen).add(prevBtn);
                Screens.getButtons(screen).add(pauseBtn);
                Screens.getButtons(screen).add(nextBtn);
                Screens.getButtons(screen).add(muteBtn);

                // Before render: left-align sidebar buttons + consolidate media row
                ScreenEvents.beforeRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                    // The left edge is recomputed every frame with method_2595 from the current
                    // screen width, so the column follows the inventory whenever that edge moves
                    // after init; baseX leaves a 4 px gap past its right side.
                    var recipeBook = invScreen.method_2659();
                    int invX = recipeBook.method_2595(invScreen.field_22789, INV_WIDTH);
                    int baseX = invX + INV_WIDTH + 4;
                    for (class_4185 btn : buttons) {
                        btn.method_46421(baseX);
                    }

                    // Reposition media buttons dynamically as the StatBar visibility changes
                    int dynamicMediaY = baseMediaY + BelowInventoryStatBar.mediaYOffset();
                    prevBtn.method_46419(dynamicMediaY);
                    pauseBtn.method_46419(dynamicMediaY);
                    nextBtn.method_46419(dynamicMediaY);
                    muteBtn.method_46419(dynamicMediaY);

                    int invCenterX = invX + INV_WIDTH / 2;
                    boolean radioActive = BattleTrackConfig.isRadioEnabled();
                    boolean inBattle = BattleTrackPlayer.isInBattle();

                    // Radio row width is 16*3 + 2*2 = 52, so with invX 100 the center is 188,
                    // startX 162, and the buttons land at 162, 180 and 198; in battle the mute
                    // button alone is centered at 188 - 8 = 180. With neither active, no x is set
                    // and all four stay hidden.
                    if (radioActive && !inBattle) {
                        // Center the radio buttons
                        int totalW = mediaBtnW * 3 + mediaGap * 2;
                        int startX = invCenterX - totalW / 2;
                        prevBtn.method_46421(startX);
                        pauseBtn.method_46421(startX + mediaBtnW + mediaGap);
                        nextBtn.method_46421(startX + (mediaBtnW + mediaGap) * 2);
                    } else if (inBattle) {
                        // Center the mute button
                        muteBtn.method_46421(invCenterX - mediaBtnW / 2);
                    }

                    boolean shuffleOn = BattleTrackConfig.isRadioShuffle();
                    // Radio buttons show only with radio on and no battle, and mute only in
                    // battle; prev also has field_22763 set to false under shuffle, so it stays
                    // visible but disabled.
                    prevBtn.field_22764 = radioActive && !inBattle;
                    prevBtn.field_22763 = !shuffleOn;
                    pauseBtn.field_22764 = radioActive && !inBattle;
                    nextBtn.field_22764 = radioActive && !inBattle;
                    muteBtn.field_22764 = inBattle;

                    // Explain why prev is disabled when shuffle is on
                    prevBtn.method_47400(shuffleOn
                            ? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on"))
                            : class_7919.method_47407(class_2561.method_43470("Previous Track")));

                    // Update pause button icon
                    if (RadioPlayer.isUserPaused()) {
                        // The glyph and tooltip show the action a click will take, while
                        // togglePause handles both states.
                        pauseBtn.method_25355(class_2561.method_43470(">"));
                        pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Play")));
                    } else {
                        pauseBtn.method_25355(class_2561.method_43470("||"));
                        pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
                    }

                    // Update mute button color + icon
                    if (BattleTrackConfig.isBattleTrackMuted()) {
                        // Muted shows the M in field_1061 and unmuted in field_1060, with the
                        // tooltip naming what a click will do.
                        muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1061));
                        muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Unmute Battle Tracks")));
                    } else {
                        muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1060));
                        muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
                    }
                });

                // After render: draw the current track name centered under the radio buttons.
                ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                    // Same test as the radio buttons' visibility, so the name appears only
                    // alongside them, and an empty name draws nothing.
                    boolean radioActive = BattleTrackConfig.isRadioEnabled();
                    boolean inBattle = BattleTrackPlayer.isInBattle();
                    if (!radioActive || inBattle) return;
                    String trackName = RadioPlayer.getCurrentTrackName();
                    if (trackName.isEmpty()) return;

                    // The center is derived again from the current screen width, the same way
                    // beforeRender does it, so text and buttons stay aligned.
                    var rb = invScreen.method_2659();
                    int ix = rb.method_2595(invScreen.field_22789, INV_WIDTH);
                    int invCenterX = ix + INV_WIDTH / 2;
                    String label = RadioPlayer.isUserPaused() ? "Paused: " + trackName : trackName;
                    class_310 mc = class_310.method_1551();
                    // Centering uses the label's pixel width: a 60 px label at center 188 starts
                    // at x 158, and y sits 2 px under the 14 px buttons.
                    int textWidth = mc.field_1772.method_1727(label);
                    int dynamicMediaY = baseMediaY + BelowInventoryStatBar.mediaYOffset();
                    context.method_27535(mc.field_1772,
                            class_2561.method_43470(label).method_27692(class_124.field_1054),
                            invCenterX - textWidth / 2, dynamicMediaY + mediaBtnH + 2, 0xFFFFFF);
                });
            }
        });
    }

    /**
     * x is always 0 from register, since beforeRender places the column. command must start with a
     * '/' and be non-empty, because substring(1) drops its first character; nothing is sent while
     * field_1724 is null.
     */
    private static class_4185 createIconButton(int x, int y, class_2960 icon, String tooltip, String command) {
        return new IconButtonWidget(x, y, BUTTON_SIZE, BUTTON_SIZE, icon, tooltip, button -> {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                client.field_1724.field_3944.method_45730(command.substring(1));
            }
        });
    }

    /**
     * Button that draws only its icon texture: it is built with empty text from method_43473, and
     * the tooltip string is wrapped at construction.
     */
    @Environment(EnvType.CLIENT)
    private static class IconButtonWidget extends class_4185 {
        private final class_2960 icon;

        public IconButtonWidget(int x, int y, int width, int height, class_2960 icon, String tooltip, class_4185.class_4241 onPress) {
            super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
            this.icon = icon;
            method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            // The icon is drawn at the widget's position from u,v 0,0, with field_22758 and
            // field_22759 passed as both the drawn size and the texture size, so one whole image
            // fills the 19x19 square.
            context.method_25290(icon, method_46426(), method_46427(), 0.0F, 0.0F, field_22758, field_22759, field_22758, field_22759);

            // While method_49606 holds, a 0x33FFFFFF fill (white at alpha 51 of 255, about 20%) is
            // laid over the same square.
            if (method_49606()) {
                context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0x33FFFFFF);
            }
        }
    }
}
