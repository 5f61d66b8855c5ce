/*
 * Hooks a "leaguedashboard" literal with no arguments into Fabric's client command registration
 * event, so typing it on the client opens the dashboard screen and prints a confirmation.
 */
package com.torrovel.core.league;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Client command /leaguedashboard that opens the league dashboard screen.
 */
@Environment(EnvType.CLIENT)
public final class LeagueDashboardCommand {

    private LeagueDashboardCommand() {}

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("leaguedashboard")
                        .executes(ctx -> {
                            // method_1507 on the client instance shows a newly built
                            // LeagueDashboardScreen on each run of the command.
                            class_310.method_1551().method_1507(new LeagueDashboardScreen());
                            ctx.getSource().sendFeedback(
                                    class_2561.method_43470("§b[Torrovel] League Dashboard opened."));
                            // Returning 1 reports one successful execution to the Brigadier
                            // dispatcher.
                            return 1;
                        })));
    }
}
