/*
 * Names the ten league progression slot kinds in four groups: three solo, three duo, three trio
 * and one NPC gym. The predicates test group membership, and getDisplayName gives each constant
 * its label.
 */
package com.torrovel.core.league.payloads;

/** Identifies which of the UI's progression slots a record refers to. */
public enum SlotType {
    GYM,
    ELITE,
    CHAMP,

    DUO_GYM,
    DUO_ELITE,
    DUO_CHAMP,

    TRI_GYM,
    TRI_ELITE,
    TRI_CHAMP,

    NPC_GYM;

    /**
     * The solo kinds GYM, ELITE and CHAMP return false from isDuo, isTrio and isUnbound alike.
     */
    public boolean isDuo() {
        return this == DUO_GYM || this == DUO_ELITE || this == DUO_CHAMP;
    }

    public boolean isTrio() {
        return this == TRI_GYM || this == TRI_ELITE || this == TRI_CHAMP;
    }

    public boolean isUnbound() {
        return this == NPC_GYM;
    }

    public String getDisplayName() {
        // The switch has no default, so a new constant needs a case here or the enum will not
        // compile.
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
        };
    }
}
