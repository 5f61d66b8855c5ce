/*
 * Sets up the ranked client hooks. OpenRankedUIPayload leads to a new RankedScreen, and
 * SyncRankedDataPayload stores the ranked snapshot in LeagueDataCache. Both payload handlers pass
 * their work through context.client().execute. A disconnect listener clears cached client state.
 */
package com.torrovel.core.league;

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
        ClientPlayNetworking.registerGlobalReceiver(
                OpenRankedUIPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> openRankedScreen());
                });

        ClientPlayNetworking.registerGlobalReceiver(
                SyncRankedDataPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> LeagueDataCache.setRankedData(payload));
                });

        // This runs directly in the listener, not through execute. It clears both the league and
        // the ranked entries of LeagueDataCache, so readers see null after reconnecting until the
        // server syncs again.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            RankedScreen.clearSkinCache();
            LeagueDataCache.clear();
        });
    }

    private static void openRankedScreen() {
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1507(new RankedScreen());
        }
    }
}
