/*
 * Scales one stat toward a total of 660 as bondLevel approaches 10000. It returns
 * originalStatValue unchanged when baseBST is already at or above 660, when bondLevel is not
 * positive, or when statIndex is out of range.
 */
package com.torrovel.core.bonds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BondCurveClient {

    private static final int MAX_BOND_LEVEL = 10000;
    private static final int BST_CAP = 660;

    private BondCurveClient() {}

    public static int calculateBuffedStat(int[] baseStats, int statIndex,
                                           int baseBST, int originalStatValue,
                                           int bondLevel) {
        if (baseBST >= BST_CAP) return originalStatValue;

        if (bondLevel <= 0) return originalStatValue;

        // Validate statIndex before accessing baseStats
        if (baseStats == null || statIndex < 0 || statIndex >= baseStats.length) {
            return originalStatValue;
        }

        double bondProgress = Math.min(1.0, (double) bondLevel / MAX_BOND_LEVEL);
        if (bondProgress <= 0) return originalStatValue;

        double bstDelta = (double) (BST_CAP - baseBST) * bondProgress;
        if (bstDelta <= 0) return originalStatValue;

        double weight = (double) baseStats[statIndex] / baseBST;
        double baseStatGain = bstDelta * weight;
        // Gain divided by the base stat equals bstDelta / baseBST, so every stat gets the same
        // ratio. For example, baseBST 500 and bondLevel 5000 give bstDelta 80 and a ratio of 1.16,
        // so 200 becomes 232.
        double baseStatRatio = 1.0 + baseStatGain / baseStats[statIndex];

        return (int) Math.round(originalStatValue * baseStatRatio);
    }
}
