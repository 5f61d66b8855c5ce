// Stand-in for Fabric API's client command internals: at game join a fresh dispatcher is built and handed to
// the registration callbacks; a chat command the player sends runs here when the dispatcher knows it, and
// goes on to the server otherwise.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {
    }

    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return activeDispatcher;
    }

    public static void onGameJoin() {
        activeDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, new net.minecraft.class_7157() {});
    }

    /** Runs the command (without its slash) on the client; false when no client command has that name. */
    public static boolean executeCommand(String command) {
        if (activeDispatcher == null || !activeDispatcher.knows(command)) return false;
        class_310 client = class_310.method_1551();
        FabricClientCommandSource source = message -> {
            if (client.field_1724 != null) client.field_1724.method_7353(message, false);
        };
        try {
            activeDispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFeedback(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }
}
