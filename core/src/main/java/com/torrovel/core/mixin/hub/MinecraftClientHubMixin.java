package com.torrovel.core.mixin.hub;

import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.hub.HubConfig;
import com.torrovel.core.hub.HubTabId;
import com.torrovel.core.hub.TrainerHubScreen;
import com.torrovel.core.hub.payloads.OpenTrainerHubPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Client-side intercept for screen changes while the hub is enabled.
 *
 * <p>Opening the vanilla {@link class_490} from outside the hub asks the server
 * to open the TrainerHubScreen on the Inventory tab instead.
 *
 * <p>While the hub is already open, opening one of the known sidebar
 * sub-screens is cancelled and the server is asked to reopen the hub on the
 * currently active tab.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientHubMixin {

    /** Class-name prefixes of sidebar sub-screens. When one of these is passed
     *  to setScreen while the hub is already open, we route to the hub instead.
     *  Any other screen keeps vanilla behavior. */
    private static final String[] SIDEBAR_SCREEN_PREFIXES = {
        "com.torrovel.core.nexus.QuestLogScreen",
        "com.torrovel.core.missions.MissionsScreen",
        "com.torrovel.core.league.BadgesScreen",
        "com.torrovel.core.league.RankedScreen",
        "com.torrovel.core.fly.FlyMapScreen",
        "com.torrovel.core.aurafarm.CosmeticsScreen",
        "com.torrovel.core.legends.TorrovelAchievementScreen"
    };

    /**
     * Replaces the screen passed to setScreen. Returning {@code null} cancels
     * the client-side open and leaves the hub opening to the server's reply.
     */
    @ModifyVariable(method = "method_1507", at = @At("HEAD"), argsOnly = true)
    private class_437 torrovel$redirectInventoryToHub(class_437 original) {
        // With the hub disabled, every screen passes through unchanged.
        if (!HubConfig.isEnabled()) return original;

        class_310 self = (class_310) (Object) this;
        class_746 player = self.field_1724;
        // Without a player nothing is intercepted, so screens opened before joining keep vanilla
        // behavior.
        if (player == null) return original;

        // ---- Inventory → hub takeover ------------------------------------
        if (original instanceof class_490
                && !(self.field_1755 instanceof TrainerHubScreen)) {
            // Set before the request so the hub built from the server's reply starts on Inventory.
            // It is set even when the request cannot be sent.
            TrainerHubScreen.PENDING_INITIAL_TAB
                    .set(HubTabId.INVENTORY.ordinal());
            // If the server has no receiver for this payload, the vanilla inventory opens instead.
            if (ClientPlayNetworking.canSend(OpenTrainerHubPayload.ID)) {
                // A fresh open passes 1 in the slot where a re-open passes the handler's current
                // backpack tab.
                ClientPlayNetworking.send(new OpenTrainerHubPayload(
                        HubTabId.INVENTORY.ordinal(),
                        1,
                        shiftToBackpackPref()));
                // Returning null keeps the current screen until the server opens the hub.
                return null;
            }
            return original;
        }

        // ---- Sidebar sub-screen → hub tab-open (server path) --------------
        if (self.field_1755 instanceof TrainerHubScreen hub
                && original != null) {
            // Prefix match on the full class name, so nested classes such as "QuestLogScreen$Page"
            // and names that extend a prefix also match.
            String cls = original.getClass().getName();
            for (String prefix : SIDEBAR_SCREEN_PREFIXES) {
                if (cls.startsWith(prefix)) {
                    // Remember the tab the player was on so re-opening returns them.
                    HubTabId active = hub.getActiveTabId();
                    // With no active tab, the hub reopens on Inventory.
                    int activeOrdinal = active != null
                            ? active.ordinal()
                            : HubTabId.INVENTORY.ordinal();
                    TrainerHubScreen.PENDING_INITIAL_TAB.set(activeOrdinal);
                    // Ask the server to open the hub at the same tab, keeping the
                    // backpack tab currently selected in the hub's handler.
                    if (ClientPlayNetworking.canSend(OpenTrainerHubPayload.ID)) {
                        var hubHandler = hub.method_17577();
                        ClientPlayNetworking.send(new OpenTrainerHubPayload(
                                activeOrdinal,
                                hubHandler.getBackpackTab(),
                                shiftToBackpackPref()));
                    }
                    // Cancelled even when nothing could be sent, so the sub-screen never replaces
                    // the hub.
                    return null;
                }
            }
        }

        return original;
    }

    /** Read the hub shift-click preference (default true). Tolerant of a
     *  failing CoreConfig read. */
    private static boolean shiftToBackpackPref() {
        // Catches Throwable, so errors as well as exceptions fall back to the default.
        try {
            return CoreConfig.get().hubShiftClickToBackpack;
        } catch (Throwable t) {
            return true;
        }
    }

}
