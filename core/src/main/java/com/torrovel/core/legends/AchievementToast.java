package com.torrovel.core.legends;

import com.torrovel.core.legends.model.Achievement;
import com.torrovel.core.legends.model.AchievementTier;
import com.torrovel.core.legends.model.Stage;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.minecraft.class_9779;

/**
 * Animated in-game achievement toast popup (client-only). Mimics the classic
 * Minecraft advancement popup but with a tier-colored banner ribbon that expands
 * from the center over the parchment frame, an animated item icon, and a slide-out
 * at the end of the hold period.
 *
 * Phases:
 *   0–280ms:     toast slides down from above
 *   100–520ms:   tier-colored banner expands horizontally
 *   250–950ms:   icon frame appears, item settles in with an elastic wobble
 *   380ms+:      title and subtitle are drawn over the banner
 *   5000–5500ms: toast slides up and is removed
 *
 * Total: ~5.5s visible. A chime plays for every tier, with a tier-specific
 * sound and pitch.
 */
@Environment(EnvType.CLIENT)
public class AchievementToast {

    private static final class_2960 TEXTURE = class_2960.method_60655("torrovel-core", "textures/toast/achievement_toast.png");

    private static final int TEX_W = 256;
    private static final int TEX_H = 256;

    // Layout (non-scaled pixels).
    private static final int TOAST_W            = 162;
    private static final int TOAST_VISUAL_H     = 70;
    private static final int TOP_MARGIN         = 16;
    private static final int STACK_GAP          = 6;

    // Animation timing (ms).
    private static final long SLIDE_IN_MS       = 280;
    private static final long BANNER_DELAY      = 100;
    private static final long BANNER_DUR        = 420;
    private static final long ICON_DELAY        = 250;
    private static final long ICON_DUR          = 700;
    private static final long TEXT_DELAY        = 380;
    private static final long TEXT_DUR          = 360;
    private static final long HOLD_END_MS       = 5000;
    private static final long FADE_OUT_DUR      = 500;
    private static final long TOTAL_MS          = HOLD_END_MS + FADE_OUT_DUR;

    private static final List<AchievementToast> ACTIVE = new ArrayList<>();

    private final Achievement achievement;
    private final int stageIndex;
    private final AchievementTier tier;
    private final long spawnTime;

    private AchievementToast(Achievement achievement, int stageIndex) {
        this.achievement = achievement;
        this.stageIndex = stageIndex;
        // A null stage list, an out-of-range index or a stage without a tier all fall back to
        // COMMON.
        Stage s = (achievement.stages != null && stageIndex >= 0 && stageIndex < achievement.stages.size())
                ? achievement.stages.get(stageIndex) : null;
        this.tier = (s != null && s.tier != null) ? s.tier : AchievementTier.COMMON;
        this.spawnTime = class_156.method_658();
    }

    public static void registerHud() {
        HudRenderCallback.EVENT.register(AchievementToast::renderAll);
    }

    public static void show(class_310 client, Achievement achievement, int stageIndex) {
        // With a null client or achievement, no toast is added and no sound plays.
        if (client == null || achievement == null) return;
        AchievementToast toast = new AchievementToast(achievement, stageIndex);
        ACTIVE.add(toast);

        // Always play the chime, then a tier-specific sound at a tier-specific pitch.
        client.method_1483().method_4873(class_1109.method_4757(
                class_3417.field_14561, 1.0F, 0.9F));
        client.method_1483().method_4873(class_1109.method_4757(
                soundForTier(toast.tier), pitchForTier(toast.tier), 0.9F));
    }

    /**
     * The switch has no default, so a new tier must get a case here, in pitchForTier, bannerV and
     * frameU, or the build fails.
     */
    private static class_3414 soundForTier(AchievementTier tier) {
        return switch (tier) {
            case COMMON, UNCOMMON                -> class_3417.field_14627;
            case RARE, EPIC                       -> class_3417.field_14725.comp_349();
            case LEGENDARY, MYTHIC                -> class_3417.field_15195;
        };
    }

    private static float pitchForTier(AchievementTier tier) {
        return switch (tier) {
            case COMMON    -> 1.00F;
            case UNCOMMON  -> 1.10F;
            case RARE      -> 1.00F;
            case EPIC      -> 1.15F;
            case LEGENDARY -> 1.00F;
            case MYTHIC    -> 1.00F;
        };
    }

    // ===== Banner V row (source coords within the 256×256 texture) =====

    private static int bannerV(AchievementTier tier) {
        // Rows are 14px apart, matching the banner height drawn, and tiers share rows in pairs.
        return switch (tier) {
            case COMMON    -> 40;
            case UNCOMMON  -> 40;
            case RARE      -> 54;
            case EPIC      -> 54;
            case LEGENDARY -> 68;
            case MYTHIC    -> 68;
        };
    }

    /**
     * Columns are 26px apart, matching the 26×26 frame, and tiers share columns in pairs.
     */
    private static int frameU(AchievementTier tier) {
        return switch (tier) {
            case COMMON    -> 0;
            case UNCOMMON  -> 0;
            case RARE      -> 26;
            case EPIC      -> 26;
            case LEGENDARY -> 52;
            case MYTHIC    -> 52;
        };
    }

    // ===== Per-frame rendering =====

    private static void renderAll(class_332 context, class_9779 counter) {
        long now = class_156.method_658();
        // Expired toasts are dropped before the HUD check below, so they still expire while
        // nothing is drawn. This is the only place entries leave ACTIVE.
        ACTIVE.removeIf(toast -> now - toast.spawnTime >= TOTAL_MS);
        if (ACTIVE.isEmpty()) return;

        class_310 mc = class_310.method_1551();
        // While this option flag is set nothing is drawn, but the toasts' timers keep running.
        if (mc.field_1690.field_1842) return;

        int screenW = mc.method_22683().method_4486();
        int x = (screenW - TOAST_W) / 2;
        int y = TOP_MARGIN;
        for (AchievementToast t : ACTIVE) {
            t.draw(context, x, y, now);
            // Toasts stack downward in spawn order, 76px apart (70 + 6), with no limit on how many
            // stack.
            y += TOAST_VISUAL_H + STACK_GAP;
        }
    }

    private void draw(class_332 context, int baseX, int baseY, long nowMs) {
        long elapsed = nowMs - spawnTime;
        if (elapsed < 0) elapsed = 0;
        if (elapsed > TOTAL_MS) return;

        // ===== Phase timing =====
        float slideIn   = phase(elapsed, 0, SLIDE_IN_MS);
        float bannerProg = phase(elapsed, BANNER_DELAY, BANNER_DUR);
        float iconProg  = phase(elapsed, ICON_DELAY, ICON_DUR);
        float textProg  = phase(elapsed, TEXT_DELAY, TEXT_DUR);
        float fadeOut   = phase(elapsed, HOLD_END_MS, FADE_OUT_DUR);   // 0 = normal, 1 = done

        // ===== Slide anim =====
        // Toast slides DOWN from above with ease-out, then sits there.
        int yOffset = 0;
        if (slideIn < 1.0F) {
            float t = easeOutCubic(slideIn);
            // Starts 36px above the slot. Example: slideIn 0.5 eases to 0.875, giving (int)(0.125
            // × -36) = -4.
            yOffset = (int) ((1.0F - t) * -36.0F);
        }
        if (fadeOut > 0) {
            // Slide up while leaving.
            float t = easeInCubic(fadeOut);
            // Adds up to 28px of upward travel. Example: at 5250ms fadeOut is 0.5, cubed to 0.125,
            // giving -3.
            yOffset += (int) (t * -28.0F);
        }
        int x = baseX;
        int y = baseY + yOffset;

        // ===== Draw parchment (always) =====
        // Source: u=0, v=0, w=162, h=40; drawn 20px below the toast top.
        context.method_25290(TEXTURE, x, y + 20, 0.0F, 0.0F, TOAST_W, 40, TEX_W, TEX_H);

        // ===== Banner ribbon (expanding) =====
        // Draws a centered slice of the banner whose width grows with the eased progress.
        if (bannerProg > 0) {
            float scale = easeOutCubic(bannerProg);
            // 81 is half of TOAST_W. Source U and screen X both start 81 - halfW, so the slice is
            // cut from the texture's center. Example: bannerProg 0.5 gives scale 0.875, halfW 70,
            // a 140px-wide slice at u=11.
            int bannerHalfW = (int) (81.0F * scale);
            if (bannerHalfW > 0) {
                int bX = x + 81 - bannerHalfW;
                int bU = 81 - bannerHalfW;
                context.method_25290(TEXTURE, bX, y + 5, bU, bannerV(tier), bannerHalfW * 2, 14, TEX_W, TEX_H);
            }
        }

        // ===== Item icon (pop-in with elastic) =====
        if (iconProg > 0) {
            // Frame always visible at full alpha.
            context.method_25290(TEXTURE, x + 68, y, frameU(tier), 82.0F, 26, 26, TEX_W, TEX_H);

            // Item appears once the icon phase is 40% through, with a small vertical wobble.
            if (iconProg > 0.4F && achievement.icon != null) {
                // Any exception from parsing the id or looking up the item, or a null result,
                // skips only the item. The frame is still drawn.
                try {
                    class_2960 itemId = class_2960.method_12829(achievement.icon);
                    if (itemId != null) {
                        class_1792 item = class_7923.field_41178.method_10223(itemId);
                        if (item != null) {
                            // elasticOut barely overshoots by this point: at 0.4 it is about 1.03,
                            // so yOff truncates to 0.
                            float wobble = 1.0F - elasticOut(iconProg);
                            int yOff = (int) (wobble * -3.0F);
                            int drawY = y + 5 + yOff;
                            context.method_51427(new class_1799(item), x + 73, drawY);
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // ===== Seal (always visible) =====
        context.method_25290(TEXTURE, x + 144, y + 56, 0.0F, 108.0F, 9, 14, TEX_W, TEX_H);

        // ===== Text over the banner =====
        if (textProg > 0) {
            class_327 tr = class_310.method_1551().field_1772;

            String title = achievement.title != null ? achievement.title : achievement.id;
            // Hidden achievements show "???" only for stage 0. Later stages show the real title.
            if (achievement.hidden && stageIndex == 0) {
                title = "???";
            }
            // The title is limited to 150px of the 162px toast width.
            title = trimTo(tr, title, 150);

            // Width is measured with the same bold prefix that is drawn, so centering matches the
            // rendered text.
            int titleW = tr.method_1727("§l" + title);
            context.method_51439(tr, class_2561.method_43470("§l" + title),
                    x + (TOAST_W - titleW) / 2, y + 24, 0xFFFFFFFF, false);

            String subtitle = "Achievement Unlocked · " + tier.displayName();
            int subW = tr.method_1727(subtitle);
            context.method_51439(tr, class_2561.method_43470(subtitle),
                    x + (TOAST_W - subW) / 2, y + 38, 0xFFCCCCCC, false);
        }
    }

    // ===== Animation helpers =====

    private static float phase(long elapsed, long start, long dur) {
        if (elapsed < start) return 0;
        // The end check comes before the division, so a zero duration returns 1 instead of
        // dividing by zero.
        if (elapsed >= start + dur) return 1;
        return (float) (elapsed - start) / dur;
    }

    private static float easeOutCubic(float t) {
        float ti = 1 - t;
        return 1 - ti * ti * ti;
    }

    private static float easeInCubic(float t) {
        return t * t * t;
    }

    /** Elastic ease — overshoots 1.0 then settles. */
    private static float elasticOut(float t) {
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        double p = 0.3;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - p / 4) * (2 * Math.PI / p)) + 1);
    }

    private static String trimTo(class_327 tr, String s, int maxWidth) {
        // Null or empty input gives an empty string, with no ellipsis.
        if (s == null || s.isEmpty()) return "";
        if (tr.method_1727(s) <= maxWidth) return s;
        StringBuilder sb = new StringBuilder(s);
        // At least one character is always kept, so a very narrow maxWidth can still return text
        // wider than it.
        while (sb.length() > 1 && tr.method_1727(sb.toString() + "…") > maxWidth) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString() + "…";
    }
}
