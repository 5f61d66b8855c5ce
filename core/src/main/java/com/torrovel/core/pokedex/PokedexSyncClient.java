package com.torrovel.core.pokedex;

import com.torrovel.core.pokedex.payloads.SpeciesDropsPatchPayload;
import com.cobblemon.mod.common.api.drop.DropTable;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side receiver for {@link SpeciesDropsPatchPayload}.
 *
 * <p>When a patch arrives, we mutate the {@code drops} field on the
 * matching {@code Species} instance via reflection.
 *
 * <p>We also null out the {@code FormData._drops} field of every form
 * of the same species so that the species-level drops are used.
 */
@Environment(EnvType.CLIENT)
public final class PokedexSyncClient {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /** Backing field on {@link Species} that stores its drops. */
    private static Field speciesDropsField;

    /** Backing field on {@link FormData} that stores per-form drops. */
    private static Field formDropsField;

    private PokedexSyncClient() {}

    /**
     * Each field is looked up once. If a lookup fails, the field stays null: apply then does
     * nothing at all, or skips clearing the forms.
     */
    public static void registerClient() {
        try {
            speciesDropsField = Species.class.getDeclaredField("drops");
            speciesDropsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LOG.error("Species.drops field not found — client-side drops patch disabled (Cobblemon API changed?)", e);
        }
        try {
            formDropsField = FormData.class.getDeclaredField("_drops");
            formDropsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            LOG.error("FormData._drops field not found — form drops won't fall through to species (Cobblemon API changed?)", e);
        }

        // The species id and table are taken from the payload here, and only they are captured by
        // the task passed to client.execute.
        ClientPlayNetworking.registerGlobalReceiver(SpeciesDropsPatchPayload.ID, (payload, ctx) -> {
            class_2960 id = payload.speciesId();
            DropTable table = payload.drops();
            class_310 client = ctx.client();
            client.execute(() -> apply(id, table));
        });
    }

    /**
     * A species id unknown at apply time is logged and dropped, not retried.
     */
    private static void apply(class_2960 speciesId, DropTable drops) {
        if (speciesDropsField == null) return;

        PokemonSpecies spec = PokemonSpecies.INSTANCE;
        Species species = PokemonSpecies.getByIdentifier(speciesId);
        if (species == null) {
            LOG.warn("Drops patch received for unknown species {}", speciesId);
            return;
        }

        try {
            // The received table is stored directly. Each new patch for the same species replaces
            // the previous one, so the last patch wins.
            speciesDropsField.set(species, drops);
        } catch (IllegalAccessException e) {
            LOG.warn("Failed to set Species.drops for {}: {}", speciesId, e.getMessage());
            return;
        }

        // Null every form's drops so the species-level value is used.
        if (formDropsField != null) {
            // The forms are cleared only after the species drops were set. A failure on one form
            // is ignored and the loop continues. Form drops are never restored here, even if a
            // later patch arrives.
            for (FormData form : species.getForms()) {
                try { formDropsField.set(form, null); }
                catch (IllegalAccessException ignored) {}
            }
        }
    }
}
