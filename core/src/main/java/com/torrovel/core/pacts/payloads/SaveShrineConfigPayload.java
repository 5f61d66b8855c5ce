/*
 * Carries an edited shrine configuration: position, legendary id, spawn coordinates and world
 * name, matching the arguments of setLegendaryId and setSpawnPos on PactShrineBlockEntity. Its
 * wire layout is the same as OpenShrineConfigPayload's, and only the id
 * torrovel-pacts:save_shrine_config tells the two apart, so each must keep its own ID.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Saves the shrine configuration from the config screen. */
public record SaveShrineConfigPayload(
        class_2338 pos,
        String legendaryId,
        double spawnX, double spawnY, double spawnZ,
        String spawnWorld
) implements class_8710 {

    public static final class_8710.class_9154<SaveShrineConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "save_shrine_config"));

    public static final class_9139<class_9129, SaveShrineConfigPayload> CODEC =
            new class_9139<>() {
                @Override
                public SaveShrineConfigPayload decode(class_9129 buf) {
                    // Reads mirror encode: position, id string, X, Y, Z, then world string,
                    // relying on left-to-right argument evaluation.
                    return new SaveShrineConfigPayload(
                            buf.method_10811(),
                            buf.method_19772(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.method_19772()
                    );
                }

                @Override
                public void encode(class_9129 buf, SaveShrineConfigPayload p) {
                    // The order here defines the layout decode expects; the id string precedes the
                    // coordinates and the world string ends the payload.
                    buf.method_10807(p.pos());
                    buf.method_10814(p.legendaryId());
                    buf.method_52940(p.spawnX());
                    buf.method_52940(p.spawnY());
                    buf.method_52940(p.spawnZ());
                    buf.method_10814(p.spawnWorld());
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
