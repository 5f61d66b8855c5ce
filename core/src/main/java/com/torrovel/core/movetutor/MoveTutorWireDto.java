/*
 * Mirrors the JSON sent for the Move Tutor: a default price plus one entry per party slot, each
 * listing its tutor moves with their stats and prices. Gson maps each JSON key to a field through
 * the SerializedName annotations, so renaming a Java field is harmless but changing a key string
 * breaks parsing.
 */
package com.torrovel.core.movetutor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Pure data carrier serialised as JSON over
 * {@link com.torrovel.core.nexus.payloads.MoveTutorSyncPayload} and
 * deserialised client-side to drive the Move Tutor UI.
 */
@Environment(EnvType.CLIENT)
public class MoveTutorWireDto {
    @SerializedName("default_price") public long defaultPrice;
    /**
     * Gson builds these classes through their no-argument constructors, so a JSON missing party or
     * tutor_moves leaves an empty list here rather than null.
     */
    @SerializedName("party") public List<PartySlotDto> party = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public static class PartySlotDto {
        @SerializedName("slot") public int slot;
        @SerializedName("species_id") public String speciesId;
        @SerializedName("summary") public String summary;
        @SerializedName("level") public int level;
        @SerializedName("shiny") public boolean shiny;
        @SerializedName("tutor_moves") public List<TutorMoveDto> tutorMoves = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class TutorMoveDto {
        @SerializedName("name") public String name;          // move ID
        @SerializedName("display_name") public String displayName;
        @SerializedName("type") public String type;
        @SerializedName("category") public String category;
        @SerializedName("power") public double power;
        @SerializedName("accuracy") public double accuracy;
        @SerializedName("pp") public int pp;
        @SerializedName("price") public long price;
        @SerializedName("price_override") public boolean priceOverride;
    }
}
