// Stand-in for the Torrovel-Wilds server mod's entry class (reached by core's WildsBridge by reflection): holds the
// research manager.
package com.torrovel.wilds;

import com.torrovel.wilds.research.ResearchManager;

public final class TorrovelWilds {
    private static final ResearchManager RESEARCH = new ResearchManager();

    private TorrovelWilds() {}

    public static ResearchManager getResearchManager() {
        return RESEARCH;
    }
}
