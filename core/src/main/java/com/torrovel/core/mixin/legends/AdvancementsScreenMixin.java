package com.torrovel.core.mixin.legends;

import com.torrovel.core.legends.TorrovelAchievementScreen;
import com.torrovel.core.legends.LegendsClientCache;
import com.torrovel.core.legends.LegendsClientNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_457;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps Minecraft's advancement screen for the Torrovel catalog.
 *
 * <p>We intercept {@link class_457}'s init at HEAD and open our
 * {@link TorrovelAchievementScreen} instead. If the cache hasn't been populated
 * yet, we also ask the server for the current state.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_457.class)
public abstract class AdvancementsScreenMixin {

    /**
     * Cancelling at HEAD of init stops the vanilla advancement screen from building any of its
     * widgets.
     */
    @Inject(method = "method_25426", at = @At("HEAD"), cancellable = true)
    private void torrovelCore$redirectToLegends(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Before a client instance exists, init runs as vanilla.
        if (client == null) return;
        client.method_1507(new TorrovelAchievementScreen());
        // State is requested only while no definitions are cached. A populated cache is used as it
        // stands.
        if (LegendsClientCache.get().definitions().isEmpty()) {
            LegendsClientNetworking.sendRequestState();
        }
        ci.cancel();
    }
}
