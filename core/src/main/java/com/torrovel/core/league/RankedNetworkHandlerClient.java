/*
 * Does for ranked data what the league client handler does: one payload opens RankedScreen and
 * another stores ranked data in LeagueDataCache, both deferred to the client thread. It also hooks
 * disconnect, so the cached skins and all league data from one session are dropped before the next
 * connection.
 */
package com.torrovel.core.league;

import com.torrovel.core.hub.TrainerHubScreen;
import com.torrovel.core.league.payloads.OpenRankedUIPayload;
import com.torrovel.core.league.payloads.SyncRankedDataPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class RankedNetworkHandlerClient {

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenRankedUIPayload.ID, (payload, context) -> {
            context.client().execute(RankedNetworkHandlerClient::openRankedScreen);
        });
        ClientPlayNetworking.registerGlobalReceiver(SyncRankedDataPayload.ID, (payload, context) -> {
            context.client().execute(() -> LeagueDataCache.setRankedData(payload));
        });
        // Clearing here keeps ranked or league data from a previous server from showing after
        // joining another one.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            RankedScreen.clearSkinCache();
            LeagueDataCache.clear();
        });
    }

    private static void openRankedScreen() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        // Same guard as the badges screen: a TrainerHubScreen that is showing is left in place.
        if (mc.field_1755 instanceof TrainerHubScreen) return;
        mc.method_1507(new RankedScreen());
    }
}
