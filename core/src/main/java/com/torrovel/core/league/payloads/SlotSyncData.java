/*
 * Serializes one single-leader slot. Encode and decode walk the fields in the same order, and the
 * optional leader name goes out as a presence flag, with the name only when it is set.
 */
package com.torrovel.core.league.payloads;

import net.minecraft.class_9129;

/**
 * Synced state for a league slot.
 */
public record SlotSyncData(
        String id,
        String displayName,
        String badgeKey,
        SlotType slotType,
        String battleType,             // defaults to "Singles" on the wire
        String leaderName,             // null when no current holder
        boolean leaderOnline,
        int integrity,
        boolean hasBadge,
        boolean hasCooldown,
        long cooldownSecondsRemaining
) {
    public void encode(class_9129 buf) {
        buf.method_10814(id);
        buf.method_10814(displayName);
        // Unlike DuoSlotSyncData, this writes badgeKey with no "" substitution.
        buf.method_10814(badgeKey);
        buf.method_10817(slotType);
        // A null battleType goes out as "Singles", so the receiver never sees null here.
        buf.method_10814(battleType != null ? battleType : "Singles");
        buf.method_52964(leaderName != null);
        if (leaderName != null) {
            buf.method_10814(leaderName);
        }
        buf.method_52964(leaderOnline);
        buf.method_10804(integrity);
        buf.method_52964(hasBadge);
        buf.method_52964(hasCooldown);
        buf.method_10791(cooldownSecondsRemaining);
    }

    public static SlotSyncData decode(class_9129 buf) {
        String id = buf.method_19772();
        String displayName = buf.method_19772();
        String badgeKey = buf.method_19772();
        // Read as an ordinal into SlotType, so the sender and the receiver need identical constant
        // order.
        SlotType slotType = buf.method_10818(SlotType.class);
        String battleType = buf.method_19772();
        // A false flag means no holder: no name string is read, and leaderName stays null.
        String leaderName = buf.readBoolean() ? buf.method_19772() : null;
        boolean leaderOnline = buf.readBoolean();
        int integrity = buf.method_10816();
        boolean hasBadge = buf.readBoolean();
        boolean hasCooldown = buf.readBoolean();
        long cooldownSeconds = buf.method_10792();
        return new SlotSyncData(id, displayName, badgeKey, slotType, battleType, leaderName, leaderOnline, integrity, hasBadge, hasCooldown, cooldownSeconds);
    }
}
