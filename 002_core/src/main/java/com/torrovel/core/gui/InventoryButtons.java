/*
 * Adds a column of seven icon buttons beside a class_490 screen and a row of media controls
 * beneath it, each time such a screen is initialised, once register() has installed the hook. Icon
 * buttons send chat commands, and media buttons call RadioPlayer and BattleTrackPlayer. Every
 * button is created at x 0 and placed by a per-screen before-render hook, because the panel's left
 * edge depends on the recipe book offset; that hook also reads BattleTrackConfig and battle state
 * to decide which media buttons are on. An after-render hook then draws the current track name
 * under the media row.
 */
package com.torrovel.core.gui;

import com.torrovel.core.aurafarm.BattleTrackConfig;
import com.torrovel.core.aurafarm.BattleTrackPlayer;
import com.torrovel.core.aurafarm.RadioPlayer;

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
 * Holds only static constants; buttons and render hooks are built fresh on each screen init, so
 * nothing carries over between openings.
 */
@Environment(EnvType.CLIENT)
public class InventoryButtons {

    /**
     * Consecutive icon buttons are BUTTON_SIZE + BUTTON_SPACING = 22 px apart vertically.
     */
    private static final int BUTTON_SIZE = 20;
    private static final int BUTTON_SPACING = 2;
    /**
     * Fixed panel size, used to centre the panel vertically and to find its right edge and
     * horizontal centre.
     */
    private static final int INV_WIDTH = 176;
    private static final int INV_HEIGHT = 166;

    /**
     * Texture ids in the torrovel-core namespace; IconButtonWidget draws the whole image scaled
     * into its button.
     */
    private static final class_2960 BACKPACK_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/backpack.png");
    private static final class_2960 BADGES_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/badges.png");
    private static final class_2960 RANKED_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/ranked.png");
    private static final class_2960 QUESTS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/quests.png");
    private static final class_2960 MISSIONS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/missions.png");
    private static final class_2960 FLY_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/fly.png");
    private static final class_2960 COSMETICS_ICON = class_2960.method_60655("torrovel-core", "textures/gui/buttons/cosmetics.png");

    /**
     * Installs one after-init hook, and every init of a matching screen re-runs it to build a new
     * set of buttons with their own render hooks.
     */
    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // The pattern variable is captured by both render hooks below to read the recipe-book
            // offset each frame.
            if (screen instanceof class_490 invScreen) {
                // With scaledHeight 240, invY = (240 - 166) / 2 = 37, so the first button sits at
                // y 41 and the seventh at 41 + 6 * 22 = 173.
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                int baseY = invY + 4;

                // Kept in a list so the before-render hook can move them all to one x each frame;
                // list order is top-to-bottom order.
                List<class_4185> buttons = new ArrayList<>();
                buttons.add(createIconButton(0, baseY, BACKPACK_ICON, "Backpack", "/backpack"));
                buttons.add(createIconButton(0, baseY + BUTTON_SIZE + BUTTON_SPACING, FLY_ICON, "Fly", "/fly"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 2, BADGES_ICON, "Badges", "/badges"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 3, RANKED_ICON, "Ranked", "/ranked"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 4, QUESTS_ICON, "Quests", "/quests"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 5, MISSIONS_ICON, "Missions", "/missions"));
                buttons.add(createIconButton(0, baseY + (BUTTON_SIZE + BUTTON_SPACING) * 6, COSMETICS_ICON, "Cosmetics", "/cosmetics"));

                // Added to the screen's widget list so they are drawn and receive clicks along
                // with the screen's own widgets.
                for (class_4185 btn : buttons) {
                    Screens.getButtons(screen).add(btn);
                }

                // Media player buttons (placed below inventory)
                int mediaBtnW = 16;
                int mediaBtnH = 14;
                int mediaGap = 2;
                // With invY 37 this gives mediaY = 37 + 166 + 3 = 206, and the track label below
                // is drawn at 206 + 14 + 2 = 222.
                int mediaY = invY + INV_HEIGHT + 3;

                // All four media buttons share one y and start at x 0; which ones are on, and
                // where, is decided each frame.
                class_4185 prevBtn = class_4185.method_46430(class_2561.method_43470("<<"),
                        b -> RadioPlayer.playPrevious())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH)
                        .method_46431();
                prevBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Previous Track")));
                // Starts with field_22764 false, so the button stays off until the first
                // before-render pass sets it from radio and battle state.
                prevBtn.field_22764 = false;

                class_4185 pauseBtn = class_4185.method_46430(class_2561.method_43470("||"),
                        b -> RadioPlayer.togglePause())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH)
                        .method_46431();
                pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
                pauseBtn.field_22764 = false;

                class_4185 nextBtn = class_4185.method_46430(class_2561.method_43470(">>"),
                        b -> RadioPlayer.skipNext())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH)
                        .method_46431();
                nextBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Next Track")));
                nextBtn.field_22764 = false;

                // The mute button is centred on the same axis as the trio; the two groups are
                // never on together, because showMedia requires not being in battle.
                class_4185 muteBtn = class_4185.method_46430(class_2561.method_43470("M"),
                        b -> BattleTrackPlayer.toggleMute())
                        .method_46434(0, mediaY, mediaBtnW, mediaBtnH)
                        .method_46431();
                muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
                muteBtn.field_22764 = false;

                Screens.getButtons(screen).add(prevBtn);
                Screens.getButtons(screen).add(pauseBtn);
                Screens.getButtons(screen).add(nextBtn);
                Screens.getButtons(screen).add(muteBtn);

                // Registered on this screen instance only, and it uses the button objects captured
                // above rather than looking them up again.
                ScreenEvents.beforeRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                    class_507 recipeBook = invScreen.method_2659();
                    // Left edge of the inventory, shifted when the recipe book is open
                    int invX = recipeBook.method_2595(invScreen.field_22789, INV_WIDTH);
                    // Buttons sit 4 px right of the panel, so invX 100 gives baseX = 100 + 176 + 4
                    // = 280.
                    int baseX = invX + INV_WIDTH + 4;

                    for (class_4185 btn : buttons) {
                        btn.method_46421(baseX);
                    }

                    // Position and toggle media buttons
                    int invCenterX = invX + INV_WIDTH / 2;
                    // Read every frame, so a change to radio settings or battle state shows while
                    // the screen stays open.
                    boolean radioActive = BattleTrackConfig.isRadioEnabled();
                    boolean inBattle = BattleTrackPlayer.isInBattle();
                    // The trio is on only with the radio enabled and no battle, in battle only
                    // mute is on, and with neither all four are off.
                    boolean showMedia = radioActive && !inBattle;
                    if (showMedia) {
                        // Center the prev/pause/next trio under the inventory
                        int totalW = mediaBtnW * 3 + mediaGap * 2;
                        // The trio is 16 * 3 + 2 * 2 = 52 wide, so with invX 100 (centre 188) the
                        // buttons land at x 162, 180 and 198.
                        int startX = invCenterX - totalW / 2;
                        prevBtn.method_46421(startX);
                        pauseBtn.method_46421(startX + mediaBtnW + mediaGap);
                        nextBtn.method_46421(startX + (mediaBtnW + mediaGap) * 2);
                    } else if (inBattle) {
                        // The mute button alone gets centre 188 - 8 = 180; outside battle its x is
                        // left as it was, since it is off then.
                        muteBtn.method_46421(invCenterX - mediaBtnW / 2);
                    }
                    boolean shuffleOn = BattleTrackConfig.isRadioShuffle();

                    // The on/off flags are written every frame from the values read above, after
                    // positioning.
                    prevBtn.field_22764 = showMedia;
                    prevBtn.field_22763 = !shuffleOn; // grayed out when shuffle is on
                    pauseBtn.field_22764 = showMedia;
                    nextBtn.field_22764 = showMedia;
                    muteBtn.field_22764 = inBattle;

                    // Update tooltip when shuffle is on
                    prevBtn.method_47400(shuffleOn
                            ? class_7919.method_47407(class_2561.method_43470("Disabled when Shuffle is on"))
                            : class_7919.method_47407(class_2561.method_43470("Previous Track")));

                    // Update pause button appearance
                    if (RadioPlayer.isUserPaused()) {
                        // Label and tooltip follow RadioPlayer.isUserPaused(), so togglePause()
                        // needs no handle on this button.
                        pauseBtn.method_25355(class_2561.method_43470(">"));
                        pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Play")));
                    } else {
                        pauseBtn.method_25355(class_2561.method_43470("||"));
                        pauseBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Pause")));
                    }

                    // Update mute button state
                    if (BattleTrackConfig.isBattleTrackMuted()) {
                        // The letter is the same in both states; only the formatting constant and
                        // the tooltip show whether battle tracks are muted.
                        muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1061));
                        muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Unmute Battle Tracks")));
                    } else {
                        muteBtn.method_25355(class_2561.method_43470("M").method_27692(class_124.field_1060));
                        muteBtn.method_47400(class_7919.method_47407(class_2561.method_43470("Mute Battle Tracks")));
                    }
                });

                // Repeats the radio and battle check because this hook runs every frame whether or
                // not the trio is on.
                ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                    boolean radioActive = BattleTrackConfig.isRadioEnabled();
                    boolean inBattle = BattleTrackPlayer.isInBattle();
                    // Same condition as showMedia, so the label appears only together with the
                    // trio.
                    if (!radioActive || inBattle) return;

                    String trackName = RadioPlayer.getCurrentTrackName();
                    // An empty track name means nothing is drawn.
                    if (trackName.isEmpty()) return;

                    class_507 book = invScreen.method_2659();
                    int inventoryX = book.method_2595(invScreen.field_22789, INV_WIDTH);
                    // Recomputed here because this hook is a separate lambda from the
                    // before-render one; it gives the same centre as the trio.
                    int centerX = inventoryX + (INV_WIDTH / 2);

                    // For a paused track named Intro, the text drawn is "Paused: Intro".
                    String label = RadioPlayer.isUserPaused() ? "Paused: " + trackName : trackName;
                    class_310 mc = class_310.method_1551();
                    // The font width is halved to centre the text under the panel.
                    int textWidth = mc.field_1772.method_1727(label);

                    context.method_27535(mc.field_1772, class_2561.method_43470(label)
                                    .method_27692(class_124.field_1054),
                            centerX - textWidth / 2,
                            mediaY + mediaBtnH + 2,
                            0xFFFFFF);
                });
            }
        });
    }

    /**
     * Every caller passes x 0; the before-render hook supplies the real x each frame.
     */
    private static class_4185 createIconButton(int x, int y, class_2960 icon, String tooltip, String command) {
        return new IconButtonWidget(x, y, BUTTON_SIZE, BUTTON_SIZE, icon, tooltip, button -> {
            class_310 client = class_310.method_1551();
            // Nothing is sent while field_1724 is null.
            if (client.field_1724 != null) {
                // The leading slash is stripped, so "/backpack" is passed as "backpack" to
                // method_45730.
                client.field_1724.field_3944.method_45730(command.substring(1));
            }
        });
    }

    /**
     * Square button with an empty label, drawn as the standard button face with a texture on top.
     */
    @Environment(EnvType.CLIENT)
    private static class IconButtonWidget extends class_4185 {
        private final class_2960 icon;

        public IconButtonWidget(int x, int y, int width, int height, class_2960 icon, String tooltip, class_4185.class_4241 onPress) {
            // The tooltip is set once here; only the icon drawn in method_48579 distinguishes one
            // such button from another.
            super(x, y, width, height, class_2561.method_43473(), onPress, field_40754);
            this.icon = icon;
            method_47400(class_7919.method_47407(class_2561.method_43470(tooltip)));
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            // The background is drawn first, so the icon lands over it.
            super.method_48579(context, mouseX, mouseY, delta);

            // A 2 px inset on each side gives a 20 px button a 16 px icon at (x + 2, y + 2).
            int iconSize = this.field_22758 - 4;
            int iconX = this.method_46426() + 2;
            int iconY = this.method_46427() + 2;

            // Draw the whole texture scaled into the icon area
            context.method_25290(icon,
                    iconX, iconY,
                    0.0F, 0.0F,
                    iconSize, iconSize,
                    iconSize, iconSize);
        }
    }
}
