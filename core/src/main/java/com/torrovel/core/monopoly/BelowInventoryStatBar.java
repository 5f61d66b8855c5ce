/*
 * Adds a Curo balance pill below the vanilla inventory screen and keeps it current. An after-init
 * hook adds a display-only button to each new inventory screen and registers a before-render hook
 * on that screen. Each frame, that hook reads BalanceClientCache, hides the button when no balance
 * is available, and otherwise sets its text, width, position and tooltip. The label uses the
 * compact K/M/B form, and the tooltip shows the full grouped amount. mediaYOffset lets other
 * layout code reserve the matching vertical space.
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
 * Display-only Curo balance pill centered below the player inventory.
 *
 * <p>The pill refreshes its label, position and tooltip every frame from
 * {@link BalanceClientCache}, so balance changes propagate without re-init.
 * It is hidden while no balance is available.
 */
@Environment(EnvType.CLIENT)
public final class BelowInventoryStatBar {

    private BelowInventoryStatBar() {}

    /**
     * Vertical space taken below the inventory by the stat bar: 16 while the
     * Curo pill is shown, 0 when it is hidden.
     */
    public static int mediaYOffset() {
        // 16 equals PILL_HEIGHT (14) plus BAR_TO_MEDIA_GAP (2), so content placed below starts
        // just under the pill.
        return BalanceClientCache.isAvailable() ? 16 : 0;
    }

    public static final int BAR_GAP = 3;
    public static final int BAR_TO_MEDIA_GAP = 2;
    private static final int INV_WIDTH = 176;
    private static final int INV_HEIGHT = 166;
    public static final int PILL_HEIGHT = 14;
    private static final int PILL_PAD_X = 8;
    private static final int PILL_GAP = 2;

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_490 invScreen)) return;

            // The initial position, width and label do not matter because the before-render hook
            // overwrites them before the pill is drawn.
            class_4185 curoPill = new DisplayPill(0, 0, 60, PILL_HEIGHT,
                    class_2561.method_43470("0 C"));

            Screens.getButtons(screen).add(curoPill);

            // The hook is tied to this screen instance, so layout is recomputed every frame while
            // it is open and horizontal shifts of the inventory are followed.
            ScreenEvents.beforeRender(screen).register((s, ctx, mouseX, mouseY, delta) -> {
                class_310 mc = class_310.method_1551();
                class_507 rb = invScreen.method_2659();
                int invX = rb.method_2595(invScreen.field_22789, INV_WIDTH);
                // Centers the 166 px inventory vertically, e.g. scaledHeight 240 gives invY 37 and
                // barY 37 + 166 + 3 = 206.
                int invY = (scaledHeight - INV_HEIGHT) / 2;
                int invCenterX = invX + INV_WIDTH / 2;

                // Curo pill — sourced from BalanceClientCache, hidden when
                // no balance is available.
                boolean curoVisible = BalanceClientCache.isAvailable();
                curoPill.field_22764 = curoVisible;
                // Returning early skips computing the label and tooltip while the pill is hidden.
                if (!curoVisible) return;

                class_2561 label = curoLabel();
                // Text width plus 8 px padding on each side, e.g. 40 px text gives 56 px, and the
                // pill's left edge lands at invCenterX minus 28.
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

    /** Compact label rendered inside the Curo pill — e.g. `1.2M Curo`. */
    public static class_2561 curoLabel() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470(formatCompact(bal) + " ")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470("Curo").method_27692(class_124.field_1054));
    }

    public static class_2561 curoTooltip() {
        BigInteger bal = BalanceClientCache.get();
        return class_2561.method_43470("Curo Balance ")
                .method_27692(class_124.field_1080)
                .method_10852(class_2561.method_43470(formatThousands(bal))
                        .method_27695(class_124.field_1054, class_124.field_1067));
    }

    private static String formatCompact(BigInteger v) {
        // Examples: 950 gives "950", 5,000 gives "5K", 1,250,000 gives "1.2M", and -2,500 gives
        // "-2.5K".
        if (v.signum() == 0) return "0";
        BigInteger absV = v.abs();
        String sign = v.signum() < 0 ? "-" : "";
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

    private static String format1Decimal(BigInteger v, long divisor) {
        // Truncate to one decimal place — drop a zero decimal (e.g. "5.0K" → "5K").
        long whole = v.divide(BigInteger.valueOf(divisor)).longValue();
        long remainder = v.subtract(BigInteger.valueOf(whole).multiply(BigInteger.valueOf(divisor))).longValue();
        // Truncates rather than rounds, e.g. 1,999,999 with divisor 1,000,000 gives whole 1,
        // remainder 999,999 and firstDecimal 9, so "1.9". The remainder is below the divisor, so
        // remainder * 10 stays within long range.
        long firstDecimal = (remainder * 10) / divisor;
        if (firstDecimal == 0) return Long.toString(whole);
        return whole + "." + firstDecimal;
    }

    private static String formatThousands(BigInteger v) {
        // Below 60 bits the value fits in a long, so longValueExact cannot throw. Larger balances
        // are printed as plain digits without grouping.
        if (v.bitLength() < 60) {
            return NumberFormat.getNumberInstance(Locale.US).format(v.longValueExact());
        }
        return v.toString();
    }

    @Environment(EnvType.CLIENT)
    private static class DisplayPill extends class_4185 {
        DisplayPill(int x, int y, int w, int h, class_2561 label) {
            super(x, y, w, h, label, b -> {}, field_40754);
        }

        /**
         * The press action is empty, so a click over the pill does nothing beyond the hover test.
         */
        @Override
        public boolean method_25402(double mx, double my, int btn) {
            // Display-only — accept the hover for tooltip purposes but never act on a click.
            return method_25405(mx, my);
        }

        /**
         * Key events are ignored and focus is refused, so keyboard input never activates the pill.
         */
        @Override
        public boolean method_25404(int kc, int sc, int mods) { return false; }

        @Override
        public boolean method_25370() { return false; }

        @Override
        public void method_25365(boolean focused) {}
    }

}
