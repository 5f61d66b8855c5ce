package com.torrovel.core.monopoly;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;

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
import net.minecraft.class_7919;

/**
 * Shows the player's Curo balance as a single centered pill below the
 * player inventory screen.
 *
 * <p>When the balance is known, the media overlay row is expected to shift
 * down by {@link #mediaYOffset()} so it sits below this bar. When no balance
 * has been received yet, the pill is hidden and the offset is 0.
 *
 * <p>The pill's position and size are recomputed every frame in
 * {@code ScreenEvents.beforeRender}, since a static capture on
 * {@code AfterInit} would be stale after a resize or a recipe-book toggle.
 */
@Environment(EnvType.CLIENT)
public final class BelowInventoryStatBar {

    /** Bar height (px). */
    public static final int PILL_HEIGHT = 14;
    /** Vertical gap between the inventory bottom edge and the top of the bar. */
    public static final int BAR_GAP = 3;
    /** Vertical gap (px) between the stat bar's bottom edge and the media
     * pill row when both are shown (see {@link #mediaYOffset()}). */
    public static final int BAR_TO_MEDIA_GAP = 2;
    /** Vanilla inventory background width — used to center the bar below the strip. */
    private static final int INV_WIDTH = 176;
    /** Vanilla inventory background height — used to find the strip's bottom edge. */
    private static final int INV_HEIGHT = 166;
    /** Horizontal padding inside the pill face, each side (px). */
    private static final int PILL_PAD_X = 8;
    /** Gap between pills (px). */
    private static final int PILL_GAP = 2;

    private BelowInventoryStatBar() {}

    /**
     * Downward pixel offset the media overlay row must add to its own
     * computed {@code y} so it sits BELOW the stat-bar row instead of on top of
     * it. {@code 0} when no balance has been received yet — the media row then
     * sits exactly where it always did, with no blank gap.
     */
    public static int mediaYOffset() {
        // 14 + 2 = 16 px when a balance is known, otherwise 0.
        return BalanceClientCache.isAvailable() ? PILL_HEIGHT + BAR_TO_MEDIA_GAP : 0;
    }

    /** Called once from the client entrypoint. */
    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only the player inventory screen gets the bar
            if (!(screen instanceof class_490 invScreen)) return;

            // Placeholder position and size; the real layout is set every frame below.
            class_4185 curoPill = new DisplayPill(0, 0, 60, PILL_HEIGHT,
                    class_2561.method_43470("0 C"));
            // Adding it to the screen's buttons lets the screen draw it, route clicks to it and
            // show its tooltip.
            Screens.getButtons(screen).add(curoPill);

            ScreenEvents.beforeRender(screen).register((s, ctx, mouseX, mouseY, tickDelta) -> {
                class_310 mc = class_310.method_1551();
                class_507 rb = invScreen.method_2659();
                // The recipe book shifts the inventory panel; ask it for the
                // panel's current left edge.
                int invX = rb.method_2595(invScreen.field_22789, INV_WIDTH);
                // topPos is private with no accessor; recompute the centered
                // top from the known scaled height.
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                // The centre is the panel's left edge plus 88, the half of the 176 px width.
                int invCenterX = invX + INV_WIDTH / 2;

                boolean curoAvailable = BalanceClientCache.isAvailable();
                // With no balance the pill is hidden and the layout below is skipped. It keeps its
                // last position but is not drawn.
                curoPill.field_22764 = curoAvailable;
                if (!curoAvailable) return;
                class_2561 label = curoLabel();
                // Width is the text width plus 8 px padding on each side. A 40 px label gives 56.
                int labelW = mc.field_1772.method_27525(label) + PILL_PAD_X * 2;
                // For a scaled height of 240, invY = (240 - 166) / 2 = 37, so pillY = 37 + 166 + 3
                // = 206.
                int pillY = invY + INV_HEIGHT + BAR_GAP;

                curoPill.method_25355(label);
                // Integer halving puts odd widths half a pixel left of centre.
                curoPill.method_46421(invCenterX - labelW / 2);
                curoPill.method_46419(pillY);
                curoPill.method_25358(labelW);
                // The tooltip is rebuilt each frame so the full figure tracks the cached balance.
                curoPill.method_47400(class_7919.method_47407(curoTooltip()));
            });
        });
    }

    private static class_2561 curoLabel() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470(formatCompact(bal) + " C").method_27692(class_124.field_1054);
    }

    private static class_2561 curoTooltip() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470("Curo Balance ").method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(formatThousands(bal))
                        .method_27695(class_124.field_1054, class_124.field_1067))
                .method_10852(class_2561.method_43470("\nUse ").method_27692(class_124.field_1063))
                .method_10852(class_2561.method_43470("/balance").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470(" or ").method_27692(class_124.field_1063))
                .method_10852(class_2561.method_43470("/eco history").method_27692(class_124.field_1075))
                .method_10852(class_2561.method_43470(" for details.").method_27692(class_124.field_1063));
    }

    /** Compact display format: 1234 -> "1.2K", 1234567 -> "1.2M", 999 -> "999". */
    private static String formatCompact(BigInteger v) {
        // Zero gets no suffix and no sign.
        if (v.signum() == 0) return "0";
        BigInteger absV = v.abs();
        String sign = v.signum() < 0 ? "-" : "";
        // Thresholds are checked largest first, and B is the top unit: 2,000,000,000,000 shows as
        // "2000B".
        if (absV.compareTo(BigInteger.valueOf(1_000_000_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000_000_000L) + "B";
        } else if (absV.compareTo(BigInteger.valueOf(1_000_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000_000L) + "M";
        } else if (absV.compareTo(BigInteger.valueOf(1_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000L) + "K";
        } else {
            return sign + absV.toString();
        }
    }

    private static String format1Decimal(BigInteger v, long divisor) {
        // The decimal is truncated, not rounded: 1999 gives "1.9K", and 1050 gives "1K" because a
        // zero decimal is dropped.
        long whole = v.divide(BigInteger.valueOf(divisor)).longValue();
        long remainder = v.subtract(BigInteger.valueOf(whole).multiply(BigInteger.valueOf(divisor))).longValue();
        // The remainder is below the divisor (at most 1e9), so remainder * 10 fits in a long.
        long firstDecimal = (remainder * 10) / divisor;
        if (firstDecimal == 0) {
            return Long.toString(whole);
        }
        return whole + "." + firstDecimal;
    }

    /** Full thousands-separated count for the hover tooltip. */
    private static String formatThousands(BigInteger v) {
        // Fast path for numbers that fit in a long
        if (v.bitLength() < 60) {
            // Under 60 bits longValueExact cannot throw. Locale.US fixes comma grouping whatever
            // the player's locale, e.g. 1234567 becomes "1,234,567". Negative values format too,
            // since bitLength ignores the sign.
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        // Fallback for huge numbers: plain digits without separators
        return v.toString();
    }

    /**
     * Minimal display-only pill button. Renders the label and tooltip, swallows
     * clicks over it without acting on them, and never takes keyboard focus.
     */
    @Environment(EnvType.CLIENT)
    private static class DisplayPill extends class_4185 {
        DisplayPill(int x, int y, int w, int h, class_2561 txt) {
            // The press action is empty, so activating the pill never does anything.
            super(x, y, w, h, txt, b -> {}, field_40754);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Return TRUE if we are over the button so the click is swallowed!
            return this.method_25405(mouseX, mouseY);
        }

        @Override
        public boolean method_25404(int keyCode, int scanCode, int modifiers) {
            // Keys are ignored, so a key press can never activate the pill.
            return false;
        }

        @Override
        public boolean method_25370() {
            // It never reports focus, and the override below discards focus changes.
            return false;
        }

        @Override
        public void method_25365(boolean focused) {}
    }
}
