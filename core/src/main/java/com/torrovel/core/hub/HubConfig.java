/*
 * Process-wide on/off flag for the trainer-hub inventory, enabled by default; it is volatile so
 * that a write from one thread is seen by reads on another.
 */
package com.torrovel.core.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Runtime switch for the trainer-hub inventory takeover, mirroring
 * CoreConfig.useTrainerHubInventory.
 */
@Environment(EnvType.CLIENT)
public final class HubConfig {
    private static volatile boolean enabled = true;

    private HubConfig() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
