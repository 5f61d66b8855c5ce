// Stand-in for the Torrovel-CatchCap server mod's config (read by core's CatchCapBridge by reflection): the catch
// level thresholds.
package com.torrovel.catchcap;

public final class CatchCapConfig {
    public int normalThreshold = 5;
    public int impossibleThreshold = 10;
}
