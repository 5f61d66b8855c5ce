/*
 * Registers client receivers for two league payloads and defers their handling to the client
 * thread via execute, so screen changes and cache writes do not run on the network thread. The
 * open-badges payload's contents are not used here. The sync payload is stored whole in
 * LeagueDataCache.
 */
package com.torrovel.core.league;

import com.torrovel.core.hub.TrainerHubScreen;
import com.torrovel.core.league.payloads.OpenBadgesUIPayload;
import com.torrovel.core.league.payloads.SyncLeagueDataPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class NetworkHandlerClient {

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenBadgesUIPayload.ID, (payload, context) -> {
            context.client().execute(() -> openBadgesScreen());
        });

        ClientPlayNetworking.registerGlobalReceiver(SyncLeagueDataPayload.ID, (payload, context) -> {
            context.client().execute(() -> LeagueDataCache.setLeagueData(payload));
        });
    }

    private static void openBadgesScreen() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return; // Client not ready yet

        // Check if already on a related screen
        if (mc.field_1755 instanceof TrainerHubScreen) {
            return; // Already on trainer hub
        }

        // Reached only when the current screen is not a TrainerHubScreen. Any other screen, or
        // none, is replaced by the badges screen.
        mc.method_1507(new BadgesScreen());
    }
}
