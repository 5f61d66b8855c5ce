/*
 * Client-side helpers that find the buddy Pokemon in the local party and read its display data.
 * getBuddy matches the UUID held by BondClientCache against each party slot. The other methods
 * take the Pokemon it returns and read either the Pokemon's own fields or bond entries that
 * BondClientCache keys by the Pokemon's UUID. colorForType maps the lower-cased primary type name
 * to a formatting constant and falls back to a default for unknown or empty names.
 */
package com.torrovel.core.buddy;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.torrovel.core.bonds.BondClientCache;

import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the client's buddy Pokemon: the party member whose UUID the server
 * sent as the active buddy (chosen by bond), with its bond data from
 * BondClientCache.
 */
@Environment(EnvType.CLIENT)
public final class BuddyClientReader {

    /**
     * Number of party slots getBuddy scans, indices 0 through 5.
     */
    private static final int PARTY_SIZE = 6;

    private BuddyClientReader() {}

    /** The active buddy from the client party, or null when none meets the bond threshold. */
    @Nullable
    public static Pokemon getBuddy() {
        // With no buddy UUID cached, this returns null before client storage is touched.
        UUID buddy = BondClientCache.getActiveBuddyUuid();
        if (buddy == null) return null;
        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        // A null party gives null rather than a NullPointerException in the loop below.
        if (party == null) return null;
        // Empty slots are skipped and the first UUID match wins; a UUID that matches no slot falls
        // through to null.
        for (int i = 0; i < PARTY_SIZE; i++) {
            Pokemon p = party.get(i);
            if (p != null && buddy.equals(p.getUuid())) return p;
        }
        return null;
    }

    public static String displayName(Pokemon p) {
        return p.getDisplayName().getString();
    }

    public static boolean isShiny(Pokemon p) {
        return p.getShiny();
    }

    public static int getLevel(Pokemon p) {
        return p.getLevel();
    }

    /**
     * The stage is read from the cache by UUID, not from the Pokemon object itself.
     */
    public static int getBondStage(Pokemon p) {
        return BondClientCache.getBondStage(p.getUuid());
    }

    /**
     * True only when the cache holds boosted base stats for this UUID; the stats themselves are
     * not read here.
     */
    public static boolean hasStatBoost(Pokemon p) {
        return BondClientCache.getBoostedBaseStats(p.getUuid()) != null;
    }

    @Nullable
    public static String getAbilityOverride(Pokemon p) {
        return BondClientCache.getAbilityOverride(p.getUuid());
    }

    /** Lower-case name of the primary type, or "" when it is unknown. */
    public static String primaryTypeName(Pokemon p) {
        if (p.getPrimaryType() == null) return "";
        // Locale.ROOT keeps the lower-casing the same under any user locale, so "FIRE" becomes
        // "fire" and matches its case below.
        return p.getPrimaryType().getName().toLowerCase(Locale.ROOT);
    }

    public static class_124 colorForType(Pokemon p) {
        // Several type names share one constant, and "" from a null type falls to default along
        // with any unlisted name.
        return switch (primaryTypeName(p)) {
            case "fire" -> class_124.field_1061;
            case "water" -> class_124.field_1078;
            case "grass" -> class_124.field_1060;
            case "electric" -> class_124.field_1054;
            case "ice" -> class_124.field_1075;
            case "fighting" -> class_124.field_1079;
            case "poison", "ghost" -> class_124.field_1064;
            case "ground", "rock" -> class_124.field_1065;
            case "psychic", "fairy" -> class_124.field_1076;
            case "bug" -> class_124.field_1077;
            case "dragon" -> class_124.field_1058;
            case "dark" -> class_124.field_1063;
            case "steel", "flying" -> class_124.field_1080;
            default -> class_124.field_1068;
        };
    }
}
