/*
 * Reacts to two server payloads on the client. OpenBadgesUIPayload leads to a new BadgesScreen,
 * and SyncLeagueDataPayload replaces the league snapshot in LeagueDataCache. Each receiver passes
 * its work to context.client().execute rather than acting inside the callback. registerClient has
 * to run before either payload arrives.
 */
package com.torrovel.core.league;

import com.torrovel.core.league.payloads.OpenBadgesUIPayload;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class NetworkHandlerClient {

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(
            OpenBadgesUIPayload.ID,
            (payload, context) -> {
                context.client().execute(() -> openBadgesScreen());
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            SyncLeagueDataPayload.ID,
            (payload, context) -> {
                context.client().execute(() -> LeagueDataCache.setLeagueData(payload));
            }
        );
    }

    private static void openBadgesScreen() {
        // A fresh BadgesScreen is built on every payload, so nothing carries over between
        // openings; a null instance means nothing happens.
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1507(new BadgesScreen());
        }
    }
}
