package com.torrovel.core.league.payloads;

public enum SlotType {
    GYM,
    ELITE,
    CHAMP,
    DUO_GYM,
    DUO_ELITE,
    DUO_CHAMP,
    /**
     * Trio slots are synced with the single-leader SlotSyncData, not a three-leader record.
     */
    TRI_GYM,    // trio leader slots
    TRI_ELITE,
    TRI_CHAMP,
    NPC_GYM,
    LEGEND,
    VILLAIN;

    /** True for duo gym / elite / champion slots. */
    public boolean isDuo() {
        return this == DUO_GYM || this == DUO_ELITE || this == DUO_CHAMP;
    }

    /** True for trio gym / elite / champion slots. */
    public boolean isTrio() {
        return this == TRI_GYM || this == TRI_ELITE || this == TRI_CHAMP;
    }

    /** True for NPC gym, legend and villain slots. */
    public boolean isUnbound() {
        return this == NPC_GYM || this == LEGEND || this == VILLAIN;
    }

    public String getDisplayName() {
        // This switch has no default, so adding a constant without a case here stops compilation.
        return switch (this) {
            case GYM -> "Gym";
            case ELITE -> "Elite";
            case CHAMP -> "Champion";
            case DUO_GYM -> "Duo Gym";
            case DUO_ELITE -> "Duo Elite";
            case DUO_CHAMP -> "Duo Champion";
            case TRI_GYM -> "Trio Gym";
            case TRI_ELITE -> "Trio Elite";
            case TRI_CHAMP -> "Trio Champion";
            case NPC_GYM -> "NPC Gym";
            case LEGEND -> "Legend";
            case VILLAIN -> "Villain";
        };
    }
}
