package com.torrovel.core.legends.model;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for a stage within an achievement.
 * Nested inside Achievement.
 */
@Environment(EnvType.CLIENT)
public class Stage {
    public AchievementTier tier;
    public int threshold;
    /**
     * Starts empty, so a stage without rewards yields an empty list, not null.
     */
    public List<Reward> rewards = new ArrayList<>();
}
