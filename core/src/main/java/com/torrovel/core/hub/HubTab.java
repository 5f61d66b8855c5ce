package com.torrovel.core.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Contract every trainer hub tab implements. Tabs paint into a pane and receive
 * click / scroll events with coordinates translated to local pane space.
 *
 * Tabs manage their own animation state across render() calls. The hub owns the tab
 * lifecycle: onActivate fires when the user selects the tab; onDeactivate when it is
 * no longer the active one.
 */
@Environment(EnvType.CLIENT)
public interface HubTab {

    /**
     * Identifies which strip position and HubTabId this implementation fills.
     */
    HubTabId id();

    /** Display label rendered on the tab strip button. */
    String label();

    /** Called when this tab becomes active. */
    void onActivate(class_310 client, int paneWidth, int paneHeight);

    /** Called when this tab is no longer the active one. */
    void onDeactivate();

    /** Render the tab content. */
    void render(class_332 ctx, int paneX, int paneY, int paneW, int paneH,
                int mouseX, int mouseY, float partialTick);

    /** Per-frame logic hook (animations, scroll integration). */
    default void tick() {}

    // ── Input handlers (default no-op). Coordinates are local to pane. Return true if consumed. ──

    default boolean mouseClicked(double localMx, double localMy, int button) { return false; }
    default boolean mouseReleased(double localMx, double localMy, int button) { return false; }
    default boolean mouseDragged(double localMx, double localMy, int button, double dx, double dy) { return false; }
    /**
     * Horizontal and vertical scroll amounts arrive separately. Return true only if this tab used
     * the scroll.
     */
    default boolean mouseScrolled(double localMx, double localMy, double hAmount, double vAmount) { return false; }
    /**
     * Key and char handlers carry no coordinates but follow the same true-means-consumed rule.
     */
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean keyReleased(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean charTyped(char chr, int modifiers) { return false; }
}
