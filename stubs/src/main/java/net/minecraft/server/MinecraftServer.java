// Stand-in for Minecraft's server (MinecraftServer): only the members torrovel-core calls.
package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld = new class_3218(this);

    public class_3218 method_30002() {
        return overworld;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    // Runs the task right away; there is no separate server thread here.
    public void execute(Runnable task) {
        task.run();
    }
}
