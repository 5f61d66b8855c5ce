/*
 * Carries a shrine position with its legendary id, spawn coordinates and spawn world name, the
 * same values PactShrineBlockEntity stores, under torrovel-pacts:open_shrine_config. The wire
 * layout is position, id string, three doubles for X, Y and Z, then the world string; encode and
 * decode follow it exactly, so adding a field means changing both methods in the same place.
 */
package com.torrovel.core.pacts.payloads;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Opens the shrine configuration screen. */
public record OpenShrineConfigPayload(
        class_2338 pos,
        String legendaryId,
        double spawnX, double spawnY, double spawnZ,
        String spawnWorld
) implements class_8710 {

    public static final class_8710.class_9154<OpenShrineConfigPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("torrovel-pacts", "open_shrine_config"));

    public static final class_9139<class_9129, OpenShrineConfigPayload> CODEC =
            new class_9139<>() {
                @Override
                public OpenShrineConfigPayload decode(class_9129 buf) {
                    // The three readDouble calls fill spawnX, spawnY and spawnZ in turn because
                    // arguments evaluate left to right.
                    return new OpenShrineConfigPayload(
                            buf.method_10811(),
                            buf.method_19772(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.method_19772()
                    );
                }

                @Override
                public void encode(class_9129 buf, OpenShrineConfigPayload p) {
                    buf.method_10807(p.pos());
                    buf.method_10814(p.legendaryId());
                    // Coordinates go out as X, Y, Z so the decoder's three consecutive reads land
                    // on the matching fields.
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
