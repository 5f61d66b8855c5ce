/*
 * Registers client receivers for four server payloads. Three of them open a screen built from the
 * received payload, and the fourth copies the pact-ready flag and species into PactClientState,
 * which PactReadyIndicator reads every frame. A disconnect hook resets that state so a ready flag
 * from one server is not shown on the next. registerClient needs to run during client setup,
 * before the server can send these payloads.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;
import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SyncPactStatusPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class PactShrineNetworkClient {

    public static void registerClient() {

        ClientPlayNetworking.registerGlobalReceiver(OpenShrineConfigPayload.ID,
                (payload, context) -> {
                    // Screen changes go through the client's execute rather than running directly
                    // in the receiver, and the state update below follows the same pattern.
                    context.client().execute(() -> {
                        class_310.method_1551()
                                .method_1507(new PactShrineScreen(payload));
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(OpenPactConfirmPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> {
                        class_310.method_1551()
                                .method_1507(new PactConfirmScreen(payload));
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(OpenLegendarySummonPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> {
                        class_310.method_1551()
                                .method_1507(new LegendarySummonScreen(payload));
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(SyncPactStatusPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // PactClientState.update stores an empty string when the payload's species
                        // is null.
                        PactClientState.update(payload.pactReady(), payload.species());
                    });
                });

        // Clear state on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            PactClientState.clear();
        });
    }
}
