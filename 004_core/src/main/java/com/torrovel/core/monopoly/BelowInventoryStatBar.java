/*
 * Adds a display-only pill under the player inventory screen that shows the cached balance in
 * compact form, with the exact figure in its tooltip. register hooks screen initialisation, and
 * for each matching inventory screen it adds one DisplayPill widget plus a before-render callback.
 * On every frame that callback recomputes where the inventory sits and hides the pill when
 * BalanceClientCache has no balance; otherwise it relabels, resizes and centres the pill just
 * below the inventory. mediaYOffset makes the same availability check, so other layout code
 * reserves space only while the pill can show.
 */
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
 * Persistent pill below the inventory screen that shows the player's Torrovel
 * (Curo) balance. Mirrors the inventory's horizontal center and sits just under
 * its bottom edge.
 *
 * <p>Visibility is gated by {@link BalanceClientCache#isAvailable()}. When no
 * balance is available, the pill is hidden entirely.
 */
@Environment(EnvType.CLIENT)
public final class BelowInventoryStatBar {

    /**
     * Height of the pill in pixels; it also makes up most of the space that mediaYOffset reports.
     */
    public static final int PILL_HEIGHT = 14;
    /** Vertical gap between the inventory's bottom edge and this bar. */
    public static final int BAR_GAP = 3;

    /**
     * Must match the inventory's drawn height, because the inventory top is derived as
     * (scaledHeight - 166) / 2. For example, a scaled height of 300 gives invY 67 and barY 67 +
     * 166 + 3 = 236.
     */
    private static final int INV_HEIGHT = 166;

    /**
     * Added to PILL_HEIGHT in mediaYOffset, so a visible pill reserves 14 + 2 = 16 pixels.
     */
    public static final int BAR_TO_MEDIA_GAP = 2;

    /**
     * Passed to the recipe book to find the inventory's left edge, and halved (88) to find its
     * horizontal centre.
     */
    private static final int INV_WIDTH = 176;
    /**
     * Horizontal padding on each side of the label; the pill width is the text width plus 16.
     */
    private static final int PILL_PAD_X = 8;
    private static final int PILL_GAP = 2;

    private BelowInventoryStatBar() {}

    /**
     * Vertical pixels the Torrovel pill adds when visible.
     */
    public static int mediaYOffset() {
        return BalanceClientCache.isAvailable() ? (PILL_HEIGHT + BAR_TO_MEDIA_GAP) : 0;
    }

    public static void register() {
        // Fires after every screen initialisation; any screen that is not the inventory type
        // returns immediately.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_490 invScreen)) return;

            // The position, the width of 60 and the "0 C" label are all overwritten by the
            // before-render callback before the pill is drawn.
            DisplayPill curoPill = new DisplayPill(0, 0, 60, PILL_HEIGHT, class_2561.method_43470("0 C"));
            Screens.getButtons(screen).add(curoPill);

            // Layout is redone each frame because the left edge moves when the recipe book opens
            // or closes, and the balance can change while the screen is open.
            ScreenEvents.beforeRender(screen).register((s, ctx, mouseX, mouseY, delta) -> {
                class_310 mc = class_310.method_1551();
                class_507 recipeBook = invScreen.method_2659();
                // The left edge comes from the recipe book, given the screen width and the
                // inventory width, so the pill follows the inventory when it shifts sideways.
                int invX = recipeBook.method_2595(invScreen.field_22789, INV_WIDTH);
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                int invCenterX = invX + (INV_WIDTH / 2);

                boolean visible = BalanceClientCache.isAvailable();
                // Visibility is written before the early return, so a pill that was showing hides
                // as soon as the balance becomes unavailable.
                curoPill.field_22764 = visible;
                if (!visible) return;

                class_2561 label = curoLabel();
                // Example: with label text 40 px wide, the width is 40 + 16 = 56, and the pill's x
                // is invCenterX - 28.
                int labelW = mc.field_1772.method_27525(label) + PILL_PAD_X * 2;
                int barY = invY + INV_HEIGHT + BAR_GAP;
                curoPill.method_25355(label);
                curoPill.method_46421(invCenterX - labelW / 2);
                curoPill.method_46419(barY);
                curoPill.method_25358(labelW);
                curoPill.method_47400(class_7919.method_47407(curoTooltip()));
            });
        });
    }

    /**
     * Builds the compact amount, a space, and the currency glyph, with both parts given the same
     * formatting.
     */
    private static class_2561 curoLabel() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470(formatCompact(bal) + " ")
                .method_27692(class_124.field_1054)
                .method_10852(CuroSymbol.glyph().method_27692(class_124.field_1054));
    }

    /**
     * Builds the exact amount, grouped by thousands, behind a prefix that is styled differently
     * from the number.
     */
    private static class_2561 curoTooltip() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470("Curo Balance ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(formatThousands(bal))
                        .method_27695(class_124.field_1054, class_124.field_1067));
    }

    // ---------------------------------------------------------------------
    // Number formatting (BigInteger-safe)
    // ---------------------------------------------------------------------

    private static String formatCompact(BigInteger v) {
        // Picks the largest of B, M and K whose threshold the absolute value reaches, formats that
        // value to at most one truncated decimal, and then re-applies the sign. Example: 1,250,000
        // gives "1.2M", -1,500 gives "-1.5K", and 999 gives "999".
        if (v.signum() == 0) return "0";
        BigInteger absV = v.abs();
        String sign = v.signum() < 0 ? "-" : "";
        // Nothing larger than B exists, so 5,000,000,000,000 becomes "5000B".
        if (absV.compareTo(BigInteger.valueOf(1_000_000_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000_000_000L) + "B";
        }
        if (absV.compareTo(BigInteger.valueOf(1_000_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000_000L) + "M";
        }
        if (absV.compareTo(BigInteger.valueOf(1_000L)) >= 0) {
            return sign + format1Decimal(absV, 1_000L) + "K";
        }
        return sign + absV.toString();
    }

    /**
     * Truncates rather than rounds. Example: 1,999,999 with divisor 1,000,000 gives whole 1,
     * remainder 999,999, and first decimal 9,999,990 / 1,000,000 = 9, so the result is "1.9". A
     * zero first decimal drops the ".0", so 2,050,000 gives "2".
     */
    private static String format1Decimal(BigInteger v, long divisor) {
        long whole = v.divide(BigInteger.valueOf(divisor)).longValue();
        long remainder = v.subtract(BigInteger.valueOf(whole).multiply(BigInteger.valueOf(divisor))).longValue();
        // The remainder is below the divisor, which is at most 10^9, so remainder * 10 fits in a
        // long.
        long firstDecimal = (remainder * 10L) / divisor;
        if (firstDecimal == 0L) return Long.toString(whole);
        return whole + "." + firstDecimal;
    }

    private static String formatThousands(BigInteger v) {
        // Below 60 bits, longValueExact cannot throw, and the US locale groups with commas, so
        // 1234567 gives "1,234,567". Larger values are printed without grouping.
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    // ---------------------------------------------------------------------
    // UI primitives — display-only pills
    // ---------------------------------------------------------------------

    @Environment(EnvType.CLIENT)
    private static class DisplayPill extends class_4185 {
        /**
         * The press action is empty, so activating the pill does nothing.
         */
        DisplayPill(int x, int y, int w, int h, class_2561 label) {
            super(x, y, w, h, label, b -> {}, field_40754);
        }

        // Swallows clicks over the pill without triggering any action.
        @Override
        public boolean method_25402(double mx, double my, int btn) {
            // Returns true whenever the pointer is inside the pill's bounds, which consumes the
            // click without running any action.
            return method_25405(mx, my);
        }

        @Override
        public boolean method_25404(int kc, int sc, int mods) {
            // Key presses are never handled by the pill.
            return false;
        }

        /**
         * Together with the empty override below, which discards the flag it is given, the pill
         * always answers false here and keeps no focus state.
         */
        @Override
        public boolean method_25370() {
            return false;
        }

        @Override
        public void method_25365(boolean focused) {
        }
    }
}
