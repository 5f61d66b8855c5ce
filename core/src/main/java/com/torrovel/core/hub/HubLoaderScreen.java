package com.torrovel.core.hub;

import com.torrovel.core.config.CoreConfig;
import com.torrovel.core.hub.payloads.OpenTrainerHubPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Brief translucent loading interstitial shown when the trainer hub is opened. On its
 * first tick it asks the server to open the hub via {@link OpenTrainerHubPayload} and
 * then closes itself.
 */
@Environment(EnvType.CLIENT)
public final class HubLoaderScreen extends class_437 {

    private final int initialHubTabOrdinal;
    private final int backpackTab;
    private boolean dispatched = false;

    public HubLoaderScreen(HubTabId initialHubTab, int backpackTab) {
        super(class_2561.method_43473());
        // A null tab falls back to ordinal 0, which is INVENTORY.
        this.initialHubTabOrdinal = initialHubTab == null ? 0 : initialHubTab.ordinal();
        // Backpack tab numbers here start at 1. Anything below 1 is clamped to 1.
        this.backpackTab = Math.max(1, backpackTab);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Ticks can repeat before the close takes effect. The flag ensures only one open request
        // is ever sent.
        if (dispatched) return;
        dispatched = true;
        class_310 mc = class_310.method_1551();
        // With no player or no usable channel, nothing is sent, but the loader still closes below.
        if (mc != null && mc.field_1724 != null && ClientPlayNetworking.canSend(OpenTrainerHubPayload.ID)) {
            // Pre-seed the static ordinal so the spawned TrainerHubScreen activates the
            // requested tab, then ask the server to open the hub.
            TrainerHubScreen.PENDING_INITIAL_TAB.set(initialHubTabOrdinal);
            ClientPlayNetworking.send(new OpenTrainerHubPayload(
                initialHubTabOrdinal, backpackTab, shiftToBackpackPref()));
        }
        // Close this loader in every case.
        if (mc != null) mc.method_1507(null);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Plain translucent black fill over the whole screen.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0000000);
    }

    private static boolean shiftToBackpackPref() {
        try {
            return CoreConfig.get().hubShiftClickToBackpack;
        } catch (Throwable t) {
            // A config failure defaults to shift-click going into the backpack.
            return true;
        }
    }

    @Override
    public boolean method_25421() { return false; }
}
