/*
 * Registers client handlers that turn five server payloads into opened screens or updates of
 * PactClientState, and clears that state when the connection closes. Each handler defers its work
 * through context.client().execute, so screens are opened and state is written on the client's own
 * thread rather than inside the network callback.
 */
package com.torrovel.core.pacts;

import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;
import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SyncPactExtendedPayload;
import com.torrovel.core.pacts.payloads.SyncPactStatusPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class PactShrineNetworkClient {

    public static void registerClient() {
        // Each open-screen handler builds its screen from the whole payload and hands it to
        // method_1507 on the client instance, replacing whatever screen was shown.
        ClientPlayNetworking.registerGlobalReceiver(
                OpenShrineConfigPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        class_310.method_1551().method_1507(new PactShrineScreen(payload))
                )
        );

        ClientPlayNetworking.registerGlobalReceiver(
                OpenPactConfirmPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        class_310.method_1551().method_1507(new PactConfirmScreen(payload))
                )
        );

        ClientPlayNetworking.registerGlobalReceiver(
                OpenLegendarySummonPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        class_310.method_1551().method_1507(new LegendarySummonScreen(payload))
                )
        );

        // Status sync writes only readiness and species; the legendary and trace fields come from
        // the extended payload below.
        ClientPlayNetworking.registerGlobalReceiver(
                SyncPactStatusPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        PactClientState.update(payload.pactReady(), payload.species())
                )
        );

        ClientPlayNetworking.registerGlobalReceiver(
                SyncPactExtendedPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        PactClientState.updateExtended(
                                payload.hasActivePact(),
                                payload.legendarySpecies(),
                                payload.legendaryTier(),
                                payload.tracesCompleted(),
                                payload.totalTraces()
                        )
                )
        );

        // Clearing on disconnect keeps one server's pact status from showing after joining
        // another.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> PactClientState.clear());
    }
}
