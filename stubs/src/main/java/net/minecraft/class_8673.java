// Stand-in for Minecraft's player skin provider (intermediary class_8673): only the members torrovel-core calls.
// No skins can be downloaded here, so no profile has known textures.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.CompletableFuture;

public class class_8673 {
    public CompletableFuture<class_8685> method_52863(GameProfile profile) {
        return CompletableFuture.completedFuture(method_52862(profile));
    }

    public class_8685 method_52862(GameProfile profile) {
        return null;
    }
}
