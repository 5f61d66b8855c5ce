/*
 * Serializes one duo slot with the same field order in encode and decode. Each optional leader
 * name is sent as a presence flag and then, only when set, the name, so null survives the round
 * trip. The two helpers derive vacancy and a joined label from those names.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced state for a duo league slot. Same shape as {@link SlotSyncData} but
 * carries two leader names and per-leader online flags.
 */
public record DuoSlotSyncData(
        String id,
        String displayName,
        String badgeKey,
        SlotType slotType,
        String battleType,             // defaults to "Doubles" on the wire
        String leader1Name,            // null = no holder
        String leader2Name,
        boolean leader1Online,
        boolean leader2Online,
        int integrity,
        boolean hasBadge,
        boolean hasCooldown,
        long cooldownSecondsRemaining
) {

    public void encode(class_9129 buf) {
        buf.method_10814(id);
        buf.method_10814(displayName);
        // A null badgeKey is sent as "", so it decodes as an empty string rather than null.
        buf.method_10814(badgeKey != null ? badgeKey : "");
        // SlotType is sent as its enum ordinal, so both sides need the same constant order in
        // SlotType.
        buf.method_10817(slotType);
        // A null battleType is replaced with "Doubles", so a decoded value is never null.
        buf.method_10814(battleType != null ? battleType : "Doubles");
        // The flag comes first; decode reads it to decide whether a name string follows.
        buf.method_52964(leader1Name != null);
        if (leader1Name != null) buf.method_10814(leader1Name);
        buf.method_52964(leader2Name != null);
        if (leader2Name != null) buf.method_10814(leader2Name);
        buf.method_52964(leader1Online);
        buf.method_52964(leader2Online);
        buf.method_10804(integrity);
        buf.method_52964(hasBadge);
        buf.method_52964(hasCooldown);
        // Sent as a variable-length long and read back by the matching long reader in decode.
        buf.method_10791(cooldownSecondsRemaining);
    }

    public static DuoSlotSyncData decode(class_9129 buf) {
        String id = buf.method_19772();
        String displayName = buf.method_19772();
        String badgeKey = buf.method_19772();
        SlotType slotType = buf.method_10818(SlotType.class);
        String battleType = buf.method_19772();
        String leader1Name = buf.readBoolean() ? buf.method_19772() : null;
        String leader2Name = buf.readBoolean() ? buf.method_19772() : null;
        boolean leader1Online = buf.readBoolean();
        boolean leader2Online = buf.readBoolean();
        int integrity = buf.method_10816();
        boolean hasBadge = buf.readBoolean();
        boolean hasCooldown = buf.readBoolean();
        long cooldownSeconds = buf.method_10792();
        return new DuoSlotSyncData(id, displayName, badgeKey, slotType, battleType,
                leader1Name, leader2Name, leader1Online, leader2Online,
                integrity, hasBadge, hasCooldown, cooldownSeconds);
    }

    /** True only if neither leader is set. */
    public boolean isVacant() {
        return leader1Name == null && leader2Name == null;
    }

    /** Combined display: both names joined with " & ", or whichever is set if one is null. */
    public String getLeadersDisplay() {
        if (leader1Name == null && leader2Name == null) return null;
        // Example: "X" and "Y" give "X & Y", "X" and null give "X", and both null give null, which
        // matches isVacant.
        if (leader1Name != null && leader2Name != null) return leader1Name + " & " + leader2Name;
        return leader1Name != null ? leader1Name : leader2Name;
    }
}
