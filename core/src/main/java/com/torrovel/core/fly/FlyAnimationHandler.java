package com.torrovel.core.fly;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Handles the fly animation overlay.
 * Shows a fullscreen fading overlay for up to 30 seconds,
 * then auto-hides.
 */
@Environment(EnvType.CLIENT)
public class FlyAnimationHandler {

    /**
     * Only animating and the two fields it reads are volatile; the start time and hudWasHidden are
     * plain statics.
     */
    private static long animationStartTime = 0;
    private static volatile long animationDurationMs = 0;
    private static volatile String warpName = "";
    private static volatile boolean animating = false;
    private static boolean hudWasHidden = false;
    private static boolean registered = false;

    /** Register the HUD render callback once. */
    public static void registerHud() {
        // Without this guard a second call would add another HUD callback and disconnect listener,
        // drawing the overlay twice per frame.
        if (registered) return;
        registered = true;

        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            if (!animating) return;
            renderOverlay(drawContext);
        });

        // Clean up animation state when disconnecting from the world
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            if (animating) {
                // Copied before the restore is queued, so the queued task uses the value from this
                // disconnect even if a new animation overwrites hudWasHidden first.
                boolean wasHidden = hudWasHidden;
                animating = false;
                client.execute(() -> {
                    class_310 mc = class_310.method_1551();
                    if (!wasHidden) {
                        mc.field_1690.field_1842 = false;
                    }
                });
            }
        });
    }

    public static boolean isAnimating() {
        return animating;
    }

    /** Start the fly animation with given duration and warp name. */
    public static void startAnimation(String name, int durationTicks) {
        // Non-positive durations start nothing, which keeps animationDurationMs above zero for the
        // division in renderOverlay.
        if (durationTicks <= 0) return;
        durationTicks = Math.min(durationTicks, 600); // Hard ceiling: 30 seconds max

        warpName = name;
        // At 20 ticks per second, 600 ticks give 30000 ms and 10 ticks give 500 ms.
        animationDurationMs = (long) ((durationTicks / 20.0) * 1000);
        animationStartTime = System.currentTimeMillis();

        // Hide HUD during animation
        class_310 client = class_310.method_1551();
        // The prior field_1842 value is saved so it can be restored when the animation ends; a
        // running animation has hidden the HUD itself, so its saved value is kept.
        if (!animating) hudWasHidden = client.field_1690.field_1842;
        animating = true;
        client.field_1690.field_1842 = true;
    }

    private static void renderOverlay(class_332 context) {
        long elapsed = System.currentTimeMillis() - animationStartTime;
        // Example: 1500 ms elapsed of 3000 ms gives 0.5.
        float progress = (float) elapsed / animationDurationMs;

        // The animation ends on the first frame at or past the duration, restoring the saved
        // field_1842 value.
        if (progress >= 1.0f) {
            // Animation complete — auto-hide and restore HUD
            animating = false;
            class_310 client = class_310.method_1551();
            client.field_1690.field_1842 = hudWasHidden;
            return;
        }

        int width = context.method_51421();
        int height = context.method_51443();

        // Fade in over first 15%, full after, fade out over last 15%
        float alpha;
        if (progress < 0.15f) {
            // Progress 0.075 gives alpha 0.5 on the way in, and 0.925 gives 0.5 on the way out.
            alpha = progress / 0.15f;
        } else if (progress > 0.85f) {
            alpha = (1.0f - progress) / 0.15f;
        } else {
            alpha = 1.0f;
        }
        // The clamp keeps alphaInt within 0..255, so the shift below only sets the top byte.
        alpha = Math.max(0, Math.min(1, alpha));
        int alphaInt = (int) (alpha * 255);

        // Draw fullscreen black overlay using Minecraft's fill method
        int color = (alphaInt << 24) | 0x000000;
        context.method_25294(0, 0, width, height, color);

        // Draw "Flying to [name]..." text in center when mostly visible
        if (alpha > 0.8f) {
            int textAlpha = (int) (alpha * 255);
            int textColor = (textAlpha << 24) | 0xFFFFFF;
            String text = "Flying to " + warpName + "...";
            context.method_25300(
                    class_310.method_1551().field_1772,
                    text,
                    width / 2,
                    height / 2 - 5,
                    textColor
            );
        }
    }
}
