package com.torrovel.core.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Identifier for the 8 trainer-hub tab positions, ordered by ordinal.
 *
 * The tab implementations live behind {@link HubTab}.
 */
@Environment(EnvType.CLIENT)
public enum HubTabId {
    /**
     * Declaration order is the ordinal sent in the open payload. Reordering these values changes
     * which tab a request opens.
     */
    INVENTORY,
    QUESTS,
    MISSIONS,
    BADGES,
    RANKED,
    FLY,
    COSMETICS,
    ACHIEVEMENTS
}
