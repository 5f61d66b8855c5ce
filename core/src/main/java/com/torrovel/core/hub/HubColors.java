package com.torrovel.core.hub;

import com.torrovel.core.config.CoreConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Palette for hub UI. {@link #accent()} and the active darkness level are read from
 * {@link CoreConfig} at call time so theme changes propagate immediately.
 *
 * <p>Darkness levels:
 * <ul>
 *   <li>0-49 - lighter (RGB scaled up to 3x at 0)</li>
 *   <li>50 - default (colours unchanged)</li>
 *   <li>51-100 - darker (RGB scaled down to 0.3x at 100)</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class HubColors {
    /**
     * Static-only holder; never instantiated.
     */
    private HubColors() {}

    // === Live (theme-driven) ============================================================
    public static int accent() {
        try {
            int c = CoreConfig.get().hubAccentColor;
            // A configured 0 means unset and gets the opaque fallback. This also means fully
            // transparent black can never be chosen as the accent.
            return c == 0 ? 0xFFFFAA00 : c;
        } catch (Throwable t) { return 0xFFFFAA00; }
    }

    private static int darkness() {
        // Any config failure falls back to 50, the pass-through level.
        try { return CoreConfig.get().hubDarkness; } catch (Throwable t) { return 50; }
    }

    /** Scales the RGB channels of {@code baseArgb} per the active darkness setting.
     *  Alpha is preserved. At level 50 the input passes through unchanged. */
    private static int scaleArgb(int baseArgb) {
        // The level is not clamped to 0..100 here; the channel clamp below bounds the result.
        // Example: 150 gives a multiplier of -0.4, so every channel becomes 0.
        int d = darkness();
        if (d == 50) return baseArgb;
        float mult;
        if (d <= 50) {
            // 0 -> 3.0x brightness, 49 -> ~1.04x
            mult = 1.0f + (50 - d) / 50.0f * 2.0f;
        } else {
            // 51 -> ~0.986x, 100 -> 0.3x
            mult = 1.0f - (d - 50) / 50.0f * 0.7f;
        }
        // Unsigned shift plus mask isolates alpha, which is reused as-is.
        int a = (baseArgb >>> 24) & 0xFF;
        // Example at level 0 (3x): channel 0x1F (31) becomes 93. Channel 0x80 (128) becomes 384
        // and is clamped to 255. At level 100 (0.3x), 0x35 (53) becomes 16.
        int r = clampByte(Math.round(((baseArgb >>> 16) & 0xFF) * mult));
        int g = clampByte(Math.round(((baseArgb >>> 8) & 0xFF) * mult));
        int b = clampByte(Math.round((baseArgb & 0xFF) * mult));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int clampByte(int v) { return Math.max(0, Math.min(255, v)); }

    // === Backdrop =======================================================================
    public static final int BG_BACKDROP     = 0xC0080808;
    /** Backdrop colour. Alpha preserved; RGB darkness-scaled. */
    public static int bgBackdrop() { return scaleArgb(0xC0080808); }

    // === Slots and panels =============================================================
    public static final int SLOT_BG         = 0xFF1F1F1F;
    /**
     * These constants are the unscaled base colours. The methods repeat the literals instead of
     * reading the constants, so editing a constant does not change what its method returns. Change
     * both together.
     */
    public static final int PANEL_BG        = 0xFF1F1F1F;
    public static final int PANEL_BG_DEEP   = 0xFF111111;
    public static int slotBg()        { return scaleArgb(0xFF1F1F1F); }
    public static final int SLOT_BORDER     = 0xFF000000;
    public static int panelBg()       { return scaleArgb(0xFF1F1F1F); }
    public static int panelBgDeep()   { return scaleArgb(0xFF111111); }
    public static final int PANEL_BORDER    = 0xFF505050;

    // === Buttons / pills ===============================================================
    public static final int PILL_BG         = 0xFF353535;
    public static final int BUTTON_BG       = 0xFF353535;
    public static final int BUTTON_BG_HOVER = 0xFF454545;
    public static int pillBg()        { return scaleArgb(0xFF353535); }
    public static int buttonBg()      { return scaleArgb(0xFF353535); }
    public static int buttonBgHover() { return scaleArgb(0xFF454545); }

    // === Fixed detail colours (theme/darkness-invariant) ===============================
    public static final int BORDER          = 0xFF000000;
    /**
     * Never darkness-scaled, so detail colours stay identical at every level.
     */
    public static final int BORDER_BRIGHT   = 0xFF505050;
    public static final int DIVIDER         = 0xFF000000;

    // === Text ==========================================================================
    public static final int TEXT_PRIMARY    = 0xFFFFFFFF;
    public static final int TEXT_SECONDARY  = 0xFFCCCCCC;
    public static final int TEXT_MUTED      = 0xFF888888;
    public static final int TEXT_HEADER     = 0xFFDDDDDD;

    // === Status pills (colored) ========================================================
    public static final int PILL_BORDER     = 0xFF505050;
    public static final int PILL_LV         = 0xFF55FFFF;
    public static final int PILL_BUDDY_DEFAULT = 0xFFFFD700;
    public static final int PILL_BUDDY_SHINY   = 0xFFFFD700;
    public static final int PILL_T          = 0xFFFF55FF;
    public static final int PILL_Q          = 0xFFFF55FF;
    public static final int PILL_CURO       = 0xFFFFFF55;

    // === Bond glow ====================================================================
    public static final int BOND_GOLD       = 0xFFFFD700;
    public static final int BOND_SILVER     = 0xFFC0C0C0;

    // === HP bar =======================================================================
    public static final int HP_GREEN        = 0xFF44CC44;
    public static final int HP_YELLOW       = 0xFFCCCC44;
    public static final int HP_RED          = 0xFFCC4444;
}
