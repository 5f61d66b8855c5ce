// Stand-in for Minecraft's player skin provider (intermediary class_8673): only the members torrovel-core calls.
// Nothing is downloaded here: a profile has textures only when the host set a skin for its player (as the session
// service would report it).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.concurrent.CompletableFuture;

public class class_8673 {
    public CompletableFuture<class_8685> method_52863(GameProfile profile) {
        return CompletableFuture.completedFuture(method_52862(profile));
    }

    private final java.util.Map<java.util.UUID, class_8685> skins = new java.util.concurrent.ConcurrentHashMap<>();

    public void putSkin(java.util.UUID player, String url) {
        skins.put(player, new class_8685(class_2960.method_60656("skins/" + Integer.toHexString(url.hashCode())), url));
    }

    public class_8685 method_52862(GameProfile profile) {
        return profile == null || profile.getId() == null ? null : skins.get(profile.getId());
    }
}
