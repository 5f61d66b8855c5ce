package com.torrovel.core.legends.model;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * CLIENT-SIDE data class for the progress of one achievement stage.
 * Pure Gson-friendly POJO. A timestamp of 0 means "not yet".
 */
@Environment(EnvType.CLIENT)
public class StageProgress {
    public long unlockedAt;
    public long claimedAt;

    /**
     * Only a positive timestamp counts. Both 0 and negative values read as not yet.
     */
    public boolean isUnlocked() { return unlockedAt > 0L; }
    public boolean isClaimed() { return claimedAt > 0L; }
    public boolean isClaimable() { return isUnlocked() && !isClaimed(); }
}
