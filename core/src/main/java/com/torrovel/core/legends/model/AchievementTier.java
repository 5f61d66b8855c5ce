/*
 * Fixed set of six achievement tiers, each carrying a display name, an opaque ARGB frame color and
 * an animated flag; Gson maps the lowercase JSON names to the constants through the
 * serialized-name annotations.
 */
package com.torrovel.core.legends.model;

import com.google.gson.annotations.SerializedName;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE ONLY. Achievement tiers with display names and frame colors.
 */
@Environment(EnvType.CLIENT)
public enum AchievementTier {
    /**
     * Declared from common to mythic; only epic, legendary and mythic set animated to true.
     */
    @SerializedName("common")    COMMON   ("Common",    0xFFCD7F32, false),
    @SerializedName("uncommon")  UNCOMMON ("Uncommon",  0xFFC0C0C0, false),
    @SerializedName("rare")      RARE     ("Rare",      0xFFFFD700, false),
    @SerializedName("epic")      EPIC     ("Epic",      0xFFA335EE, true),
    @SerializedName("legendary") LEGENDARY("Legendary", 0xFFFF8000, true),
    @SerializedName("mythic")    MYTHIC   ("Mythic",    0xFFE268A8, true);

    private final String displayName;
    /**
     * The top byte 0xFF gives full opacity, and the low three bytes hold the RGB frame color.
     */
    private final int frameColorArgb;
    private final boolean animated;

    AchievementTier(String displayName, int frameColorArgb, boolean animated) {
        this.displayName = displayName;
        this.frameColorArgb = frameColorArgb;
        this.animated = animated;
    }

    public String displayName() { return displayName; }
    public int frameColorArgb() { return frameColorArgb; }
    public boolean animated() { return animated; }
}
