package com.torrovel.core.legends.model;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for the progress of one achievement.
 * Pure Gson-friendly POJO.
 */
@Environment(EnvType.CLIENT)
public class AchievementProgress {
    public long progress;                    // raw count
    public List<StageProgress> stages = new ArrayList<>();

    /**
     * Pads with fresh not-yet entries up to count. It never removes any, so a list already longer
     * than count is left as is.
     */
    public void ensureStageCount(int count) {
        while (stages.size() < count) {
            stages.add(new StageProgress());
        }
    }
}
