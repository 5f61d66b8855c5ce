/*
 * Draws a client-side fly map for one selected region at a time and turns clicks on its points
 * into fly requests sent through FlyClientNetworking. Data arrives as a FlyDataPayload through
 * updateData or, when none was given, from the cached payload fetched in method_25426. That method
 * also lays out the square map area and builds either region tabs or, when fly is locked, one
 * button per always-allowed warp. The draw pass, method_25394 into renderMapView, maps world X/Z
 * coordinates into the zoomed, panned square and records which warp, base or player lies under the
 * cursor; the mouse press handler then acts on those hover fields, so clicks depend on the last
 * drawn frame. Zoom and pan are shared by the scroll, drag and draw code and are kept in range by
 * clampPan.
 */
package com.torrovel.core.fly;

import com.torrovel.core.gui.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_8685;

/**
 * Fly Map Screen.
 * Data comes from server sync packets, falling back to the cached payload.
 */
@Environment(EnvType.CLIENT)
public class FlyMapScreen extends class_437 {

    /**
     * Null until updateData runs or the cached payload is fetched; each handler checks it before
     * reading regions, warps, bases or players.
     */
    private FlyClientNetworking.FlyDataPayload payload;
    /**
     * Id of the region being shown; the empty string means none is chosen yet, and updateData and
     * method_25426 then pick the first region. getActiveRegion returns null when this id matches
     * no region.
     */
    private String activeRegion = "";

    /**
     * Filled in the same order as payload.regions, so index i of this list is the tab for region
     * i; the draw pass relies on that pairing to underline the active tab.
     */
    private final List<class_4185> tabButtons = new ArrayList<>();

    // Layout
    private static final int MAP_MARGIN_TOP = 50;
    /**
     * The margins are subtracted from the screen size to find the square map area; the top margin
     * leaves room for the title and for the tab row drawn at y 25.
     */
    private static final int MAP_MARGIN_SIDE = 30;
    private static final int MAP_MARGIN_BOTTOM = 20;
    /**
     * Radii are in pixels; each point gets a white ring one pixel wider and counts as hovered
     * within radius plus 2.
     */
    private static final int WARP_POINT_RADIUS = 3;
    private static final int BASE_POINT_RADIUS = 4; // Slightly larger than warps

    // Zoom state (multiplier on top of fit-to-screen)
    private float zoomLevel = 1.0f;
    /**
     * Zoom is a multiplier of the fit-to-screen size: 1 shows the whole map and 5 shows a fifth of
     * each axis. Each scroll notch moves it by ZOOM_STEP, so going from 1 to 5 takes 14 notches,
     * the last one clamped from 5.2.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 5.0f;
    private static final float ZOOM_STEP = 0.3f;

    // Zoom pan offset (0..1 range, how much we've scrolled in each axis)
    private float panX = 0.0f;
    /**
     * Pan is the fraction of the zoomed map's width or height scrolled off the left or top edge;
     * clampPan keeps it between 0 and 1 - 1/zoomLevel, so at zoom 2 it reaches at most 0.5.
     */
    private float panY = 0.0f;

    // Drag state for panning
    private boolean isDragging = false;
    /**
     * isDragging is set while a left-button drag that started on the map is panning it; it is
     * cleared on button release and whenever method_25426 runs.
     */
    private double dragLastX, dragLastY;

    // Hover state
    private FlyClientNetworking.WarpData hoveredWarp = null;
    /**
     * The hover fields are rewritten during each draw and read by the next mouse press, so a click
     * acts on whatever was under the cursor when the map was last drawn.
     */
    private FlyClientNetworking.BaseData hoveredBase = null;
    private FlyClientNetworking.PlayerData hoveredMapPlayer = null;

    // Player heads layer toggle on the map
    private boolean playerHeadsVisible = true;

    // Map position (computed in init)
    private int mapX, mapY, mapSize;

    // Locked-mode warp buttons
    private final List<class_4185> lockedWarpButtons = new ArrayList<>();

    /**
     * No payload is loaded here; method_25426 fetches the cached one if updateData was not called
     * first.
     */
    public FlyMapScreen() {
        super(class_2561.method_43470("Fly Map"));
    }

    /**
     * Replaces the payload without rebuilding any buttons; tabs or locked-mode buttons made by
     * method_25426 stay as they were until it runs again. The first region is selected only if
     * none is selected yet, so a refresh keeps the current tab.
     */
    public void updateData(FlyClientNetworking.FlyDataPayload payload) {
        this.payload = payload;
        if (payload != null && !payload.regions.isEmpty() && activeRegion.isEmpty()) {
            activeRegion = payload.regions.get(0).id;
        }
    }

    @Override
    protected void method_25426() {
        // Tabs are rebuilt from scratch each time this runs, so the old list is dropped first;
        // drag state is reset so a drag cannot carry over into a new layout.
        tabButtons.clear();
        isDragging = false;

        if (payload == null) {
            // Falls back to the cached payload only when updateData supplied none; if the cache is
            // null too, the draw pass keeps showing "Loading...".
            payload = FlyClientNetworking.getCachedPayload();
        }

        // Close button
        this.method_37063(ScreenHelper.createCloseButton(this, this.field_22789));

        // Compute map area
        int availableWidth = this.field_22789 - MAP_MARGIN_SIDE * 2;
        int availableHeight = this.field_22790 - MAP_MARGIN_TOP - MAP_MARGIN_BOTTOM;
        // The map is square, sized by the smaller free dimension and centred in the other.
        // Example: a 400x300 screen gives availableWidth 340 and availableHeight 230, so mapSize
        // 230, mapX 85 and mapY 50.
        mapSize = Math.min(availableWidth, availableHeight);
        mapX = (this.field_22789 - mapSize) / 2;
        mapY = MAP_MARGIN_TOP + (availableHeight - mapSize) / 2;

        // Layout is computed before this return so the map rectangle exists even while no payload
        // is loaded; only the data-driven buttons are skipped.
        if (payload == null) return;

        lockedWarpButtons.clear();

        // With fly locked, only the always-allowed warps are offered, as a centred column of
        // 150-pixel buttons starting 10 pixels below the screen's middle and 24 pixels apart; no
        // tabs are set up.
        if (!payload.flyUnlocked && !payload.alwaysAllowedWarps.isEmpty()) {
            int btnWidth = 150;
            int btnY = this.field_22790 / 2 + 10;
            for (FlyClientNetworking.AlwaysAllowedWarp warp : payload.alwaysAllowedWarps) {
                boolean onCooldown = warp.cooldownRemaining > 0;
                String label;
                if (onCooldown) {
                    // cooldownRemaining is in milliseconds and truncated to whole seconds: 125000
                    // gives "2m 5s", 45000 gives "45s" with no minute part, and anything under
                    // 1000 shows "0s" while still counting as on cooldown.
                    long sec = warp.cooldownRemaining / 1000;
                    long min = sec / 60;
                    sec = sec % 60;
                    label = warp.displayName + " (" + (min > 0 ? min + "m " : "") + sec + "s)";
                } else {
                    label = warp.displayName + " (Spawn)";
                }
                // Copied to a final local so each button's lambda sends its own warp's id.
                final String warpId = warp.id;
                class_4185 btn = class_4185.method_46430(class_2561.method_43470(label), button -> {
                    FlyClientNetworking.sendFlyToWarp(warpId);
                    this.method_25419();
                }).method_46434((this.field_22789 - btnWidth) / 2, btnY, btnWidth, 20).method_46431();
                // Buttons on cooldown are still shown with their remaining time but cannot be
                // pressed; the label is fixed when built and does not count down until
                // method_25426 runs again.
                btn.field_22763 = !onCooldown;
                lockedWarpButtons.add(btn);
                this.method_37063(btn);
                btnY += 24;
            }
            // Returning here skips the region tabs, so locked mode never shows them.
            return;
        }

        // Locked with no always-allowed warps leaves only the close button; the draw pass shows
        // the locked message.
        if (!payload.flyUnlocked) return;

        // Region tabs
        if (activeRegion.isEmpty() && !payload.regions.isEmpty()) {
            activeRegion = payload.regions.get(0).id;
        }

        int tabWidth = 100;
        int tabSpacing = 4;
        int tabCount = payload.regions.size();
        // Tabs are 100 wide with 4-pixel gaps, centred as one row: three regions need 3*100 + 2*4
        // = 308 pixels, starting at (400 - 308) / 2 = 46 on a 400-wide screen. With no regions the
        // loop below adds nothing.
        int totalTabWidth = tabCount * tabWidth + (tabCount - 1) * tabSpacing;
        int tabStartX = (this.field_22789 - totalTabWidth) / 2;
        int tabY = 25;

        for (int i = 0; i < payload.regions.size(); i++) {
            FlyClientNetworking.RegionData region = payload.regions.get(i);
            int x = tabStartX + i * (tabWidth + tabSpacing);
            // Each tab's lambda captures its own region record; choosing a tab also resets zoom
            // and pan, since a pan fraction from one region's view has no meaning on another.
            class_4185 tab = class_4185.method_46430(class_2561.method_43470(region.displayName), button -> {
                activeRegion = region.id;
                // Reset zoom/pan when switching regions
                zoomLevel = 1.0f;
                panX = 0.0f;
                panY = 0.0f;
            }).method_46434(x, tabY, tabWidth, 20).method_46431();
            tabButtons.add(tab);
            this.method_37063(tab);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // ScreenHelper decides which key counts; when it matches, the screen calls method_25419
        // and consumes the key instead of passing it to the superclass.
        if (ScreenHelper.handleInventoryKey(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        FlyClientNetworking.RegionData scrollRegion = getActiveRegion();
        // Zoom works only for an unlocked region with fly unlocked; otherwise scrolling goes to
        // the superclass unchanged.
        if (payload == null || !payload.flyUnlocked || scrollRegion == null
                || !scrollRegion.unlocked) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // Check if mouse is over the map
        if (mouseX >= mapX && mouseX <= mapX + mapSize && mouseY >= mapY && mouseY <= mapY + mapSize) {
            float oldZoom = zoomLevel;
            // verticalAmount is applied as a multiple of ZOOM_STEP, so one positive notch from 1.0
            // gives 1.3, and fractional scroll amounts zoom by fractions of a step.
            zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel + (float) verticalAmount * ZOOM_STEP));

            // Adjust pan to keep zoom centered on mouse position
            if (zoomLevel != oldZoom) {
                // Cursor position as a 0..1 fraction of the visible map square; edges are
                // inclusive, matching the drag-start test.
                float mouseRelX = (float) (mouseX - mapX) / mapSize;
                float mouseRelY = (float) (mouseY - mapY) / mapSize;

                // Adjust pan so the point under the mouse stays in place
                float visibleOld = 1.0f / oldZoom;
                float visibleNew = 1.0f / zoomLevel;
                // The visible share of the map shrinks from 1/oldZoom to 1/zoomLevel; moving pan
                // by that loss times the cursor fraction keeps the point under the cursor fixed.
                // Example: zooming from 1.0 to 1.3 with the cursor at the centre shrinks the
                // visible share from 1 to about 0.769, so pan grows by 0.231 * 0.5 ≈ 0.115, inside
                // the new limit 1 - 1/1.3 ≈ 0.231.
                panX += (visibleOld - visibleNew) * mouseRelX;
                panY += (visibleOld - visibleNew) * mouseRelY;

                // Clamping after a zoom-out pulls pan back into the smaller range, and at zoom 1
                // resets it to 0.
                clampPan();
            }
            // Consumed even when zoom was already at a limit, so scrolling over the map never
            // reaches the superclass.
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Check hide self from map button click
        if (button == 0 && payload != null && payload.showPlayerHeadsOnMap && payload.flyUnlocked
                && (getActiveRegion() == null || getActiveRegion().unlocked)) {
            // Same 12x12 rectangle that renderMapView draws, 28 pixels in from the map's right
            // edge; the two must change together. Unlike the heads toggle, it does not require any
            // players in the payload. The checks below run in fixed priority: this button, the
            // heads toggle, then player, base and warp points, then drag start.
            int hideX = mapX + mapSize - 28;
            int hideY = mapY + mapSize - 14;
            if (mouseX >= hideX && mouseX <= hideX + 12
                    && mouseY >= hideY && mouseY <= hideY + 12) {
                // Only sends the request; the drawn hidden state comes from payload.hiddenFromMap
                // in a later payload, not from a local flip.
                FlyClientNetworking.sendToggleMapVisibility();
                return true;
            }
        }

        // Check player heads layer toggle button click
        if (button == 0 && payload != null && payload.showPlayerHeadsOnMap && !payload.players.isEmpty() && payload.flyUnlocked
                && (getActiveRegion() == null || getActiveRegion().unlocked)) {
            // This button sits 14 pixels in, leaving a 2-pixel gap after the hide button's
            // 12-pixel square.
            int toggleX = mapX + mapSize - 14;
            int toggleY = mapY + mapSize - 14;
            if (mouseX >= toggleX && mouseX <= toggleX + 12
                    && mouseY >= toggleY && mouseY <= toggleY + 12) {
                // Purely local: hides head drawing for this screen instance and is not sent
                // anywhere.
                playerHeadsVisible = !playerHeadsVisible;
                return true;
            }
        }

        // Check map point clicks (player, base, warp)
        if (button == 0 && payload != null && payload.flyUnlocked) {
            // Players take priority over bases and warps when they overlap, matching the tooltip
            // order. A hovered player under the shared cooldown, a base on cooldown, or a locked
            // or cooling warp falls through to the next check instead of consuming the click.
            if (hoveredMapPlayer != null && payload.playerTpCooldownRemaining <= 0) {
                FlyClientNetworking.sendFlyToPlayer(hoveredMapPlayer.name);
                this.method_25419();
                return true;
            }
            if (hoveredBase != null && hoveredBase.cooldownRemaining <= 0) {
                FlyClientNetworking.sendFlyToBase(hoveredBase.id);
                this.method_25419();
                return true;
            }
            if (hoveredWarp != null && hoveredWarp.unlocked && hoveredWarp.cooldownRemaining <= 0) {
                FlyClientNetworking.sendFlyToWarp(hoveredWarp.id);
                this.method_25419();
                return true;
            }
        }

        // Start drag-to-pan when zoomed in (lowest priority - only if nothing hovered)
        if (button == 0 && zoomLevel > 1.0f
                && mouseX >= mapX && mouseX <= mapX + mapSize
                && mouseY >= mapY && mouseY <= mapY + mapSize
                && hoveredWarp == null && hoveredBase == null && hoveredMapPlayer == null) {
            // A drag starts only when zoomed in, on the map, with nothing hovered; the press is
            // still passed to the superclass so its widgets also see it.
            isDragging = true;
            dragLastX = mouseX;
            dragLastY = mouseY;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left-button release ends a drag, even off the map.
            isDragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // The zoom check stops panning if zoom returned to 1 during the drag.
        if (isDragging && button == 0 && zoomLevel > 1.0f) {
            // Pan the map based on drag delta
            float zoomedSize = mapSize * zoomLevel;
            // Drag deltas are in screen pixels; dividing by the zoomed map size turns them into
            // pan fractions, and subtracting makes the map follow the cursor. Example: mapSize 230
            // at zoom 2 gives 460, so dragging 46 pixels right lowers panX by 0.1.
            panX -= (float) (deltaX / zoomedSize);
            panY -= (float) (deltaY / zoomedSize);
            clampPan();
            dragLastX = mouseX;
            dragLastY = mouseY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Clamp pan values so we can't scroll beyond map edges.
     */
    private void clampPan() {
        // Example: zoom 2 allows pan up to 0.5, so at most the right or bottom half is shown; at
        // zoom 1 the limit is 0 and the map cannot move.
        float maxPan = 1.0f - 1.0f / zoomLevel;
        panX = Math.max(0.0f, Math.min(maxPan, panX));
        panY = Math.max(0.0f, Math.min(maxPan, panY));
        if (zoomLevel <= 1.0f) {
            panX = 0.0f;
            panY = 0.0f;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The superclass draw runs first so the text and map drawn below appear over it.
        super.method_25394(context, mouseX, mouseY, delta);

        if (payload == null) {
            context.method_25300(this.field_22793, "Loading...",
                    this.field_22789 / 2, this.field_22790 / 2, 0xAAAAAA);
            return;
        }

        context.method_25300(this.field_22793, "§l§6Fly Map",
                this.field_22789 / 2, 10, 0xFFFFFF);

        if (!payload.flyUnlocked) {
            renderLockedMode(context);
            return;
        }

        // Highlight active tab
        for (int i = 0; i < tabButtons.size(); i++) {
            class_4185 tab = tabButtons.get(i);
            // The i < size guard covers a payload replaced by updateData with fewer regions before
            // tabs are rebuilt; a 2-pixel bar goes under the tab whose region id is active.
            if (i < payload.regions.size() && payload.regions.get(i).id.equals(activeRegion)) {
                context.method_25294(tab.method_46426(), tab.method_46427() + tab.method_25364(),
                        tab.method_46426() + tab.method_25368(), tab.method_46427() + tab.method_25364() + 2, 0xFFFFD700);
            }
        }

        // Map background border
        context.method_25294(mapX, mapY, mapX + mapSize, mapY + mapSize, 0xFF1A1A2E);
        // Four one-pixel strips form a frame just outside the filled map square.
        context.method_25294(mapX - 1, mapY - 1, mapX + mapSize + 1, mapY, 0xFF444466);
        context.method_25294(mapX - 1, mapY + mapSize, mapX + mapSize + 1, mapY + mapSize + 1, 0xFF444466);
        context.method_25294(mapX - 1, mapY, mapX, mapY + mapSize, 0xFF444466);
        context.method_25294(mapX + mapSize, mapY, mapX + mapSize + 1, mapY + mapSize, 0xFF444466);

        // Besides drawing, renderMapView refreshes the hover fields that the mouse press handler
        // reads.
        renderMapView(context, mouseX, mouseY);
    }

    private void renderMapView(class_332 context, int mouseX, int mouseY) {
        // Scissor the map area so nothing draws outside
        context.method_44379(mapX, mapY, mapX + mapSize, mapY + mapSize);

        // The map image is drawn at zoomedSize and shifted left and up by the pan fraction, so the
        // square shows only part of it. Example: mapSize 230, zoom 2 and panX 0.5 give zoomedSize
        // 460 and drawX = mapX - 230, showing the right half.
        int zoomedSize = (int) (mapSize * zoomLevel);
        int drawX = mapX - (int) (panX * zoomedSize);
        int drawY = mapY - (int) (panY * zoomedSize);

        FlyClientNetworking.RegionData activeRegionData = getActiveRegion();
        if (activeRegionData != null) {
            // The texture path is built from the region's mapTexture name under the torrovel-core
            // namespace; if drawing throws, the region's display name is shown in the map's centre
            // instead.
            class_2960 mapTexture = class_2960.method_60655("torrovel-core",
                    "textures/gui/fly/" + activeRegionData.mapTexture + ".png");
            try {
                context.method_25290(mapTexture, drawX, drawY,
                        0.0f, 0.0f, zoomedSize, zoomedSize, zoomedSize, zoomedSize);
            } catch (Exception e) {
                context.method_25300(this.field_22793,
                        "§7[Map: " + activeRegionData.displayName + "]",
                        mapX + mapSize / 2, mapY + mapSize / 2, 0x666666);
            }
        }

        // Dim locked regions
        if (activeRegionData != null && !activeRegionData.unlocked) {
            // Dims the whole zoomed image; the clip trims it to the visible square.
            context.method_25294(drawX, drawY, drawX + zoomedSize, drawY + zoomedSize, 0x99000000);
            context.method_25300(this.field_22793, "You have not unlocked Fly in this region yet.",
                    mapX + mapSize / 2, mapY + mapSize / 2 - 5, 0xFFFF5555);
            // Still need to disable scissor before returning
            context.method_44380();
            return; // Skip warp/base rendering for locked regions
        }

        hoveredWarp = null;
        hoveredBase = null;

        // Render warp points of the active region
        for (FlyClientNetworking.WarpData warp : payload.warps) {
            // Only warps of the active region are drawn, and none when no region matches
            // activeRegion.
            if (!warp.region.equals(activeRegion) || activeRegionData == null) continue;

            double regionWidth = activeRegionData.worldMaxX - activeRegionData.worldMinX;
            double regionHeight = activeRegionData.worldMaxZ - activeRegionData.worldMinZ;
            // Zero or inverted region bounds give no usable scale, so those points are skipped
            // instead of being divided by zero.
            if (regionWidth <= 0 || regionHeight <= 0) continue;

            // Warps are placed at their teleport point plus a map offset, as a 0..1 fraction of
            // the region bounds, and clamped so points outside sit on the map's edge. Example:
            // bounds -1000..1000 with teleportX 0 and no offset give 0.5, the middle of the zoomed
            // map.
            float normalizedX = (float) ((warp.teleportX + warp.mapOffsetX - activeRegionData.worldMinX) / regionWidth);
            float normalizedY = (float) ((warp.teleportZ + warp.mapOffsetZ - activeRegionData.worldMinZ) / regionHeight);
            normalizedX = Math.max(0, Math.min(1, normalizedX));
            normalizedY = Math.max(0, Math.min(1, normalizedY));

            // Points are placed on the zoomed, panned image and may fall outside the visible
            // square, where the clip hides them.
            int pointX = drawX + (int) (normalizedX * zoomedSize);
            int pointY = drawY + (int) (normalizedY * zoomedSize);

            // Color based on discovery state and cooldown
            int color;
            if (!warp.unlocked) {
                // Undiscovered - dark gray
                color = 0xFF555555;
            } else if (warp.cooldownRemaining > 0) {
                // On cooldown - orange
                color = 0xFFCC6600;
            } else {
                // Available - green
                color = 0xFF00CC00;
            }

            int radius = WARP_POINT_RADIUS;
            // The white disc one pixel larger is drawn first, so it shows as an outline around the
            // coloured point.
            drawCircle(context, pointX, pointY, radius + 1, 0xFFFFFFFF);
            drawCircle(context, pointX, pointY, radius, color);

            double dx = mouseX - pointX;
            double dy = mouseY - pointY;
            // The hover area is a circle 2 pixels wider than the point: for warp radius 3 the
            // cursor must be within 5 pixels, a squared distance of at most 25. Where points
            // overlap, the last one drawn wins.
            if (dx * dx + dy * dy <= (radius + 2) * (radius + 2)) {
                hoveredWarp = warp;
            }
        }

        // Render base home points
        for (FlyClientNetworking.BaseData base : payload.bases) {
            if (!base.region.equals(activeRegion) || activeRegionData == null) continue;

            double regionWidth = activeRegionData.worldMaxX - activeRegionData.worldMinX;
            double regionHeight = activeRegionData.worldMaxZ - activeRegionData.worldMinZ;
            if (regionWidth <= 0 || regionHeight <= 0) continue;

            // Bases use their teleport point without a map offset and otherwise follow the same
            // clamping and placement as warps.
            float normalizedX = (float) ((base.teleportX - activeRegionData.worldMinX) / regionWidth);
            float normalizedY = (float) ((base.teleportZ - activeRegionData.worldMinZ) / regionHeight);
            normalizedX = Math.max(0, Math.min(1, normalizedX));
            normalizedY = Math.max(0, Math.min(1, normalizedY));

            int pointX = drawX + (int) (normalizedX * zoomedSize);
            int pointY = drawY + (int) (normalizedY * zoomedSize);

            // Color based on cooldown
            int color;
            if (base.cooldownRemaining > 0) {
                color = 0xFFCC6600; // orange on cooldown
            } else {
                color = 0xFF3399FF; // blue - available
            }

            int radius = BASE_POINT_RADIUS;
            drawCircle(context, pointX, pointY, radius + 1, 0xFFFFFFFF);
            drawCircle(context, pointX, pointY, radius, color);

            double dx = mouseX - pointX;
            double dy = mouseY - pointY;
            if (dx * dx + dy * dy <= (radius + 2) * (radius + 2)) {
                hoveredBase = base;
            }
        }

        // Render player heads on the map
        hoveredMapPlayer = null;
        // Heads need both the payload's showPlayerHeadsOnMap flag and the local toggle.
        if (payload.showPlayerHeadsOnMap && playerHeadsVisible && activeRegionData != null) {
            for (FlyClientNetworking.PlayerData player : payload.players) {
                if (!activeRegion.equals(player.region)) continue;

                // Map player world coords to map pixel coordinates
                double normalizedX = (player.x - activeRegionData.worldMinX)
                        / (activeRegionData.worldMaxX - activeRegionData.worldMinX);
                double normalizedZ = (player.z - activeRegionData.worldMinZ)
                        / (activeRegionData.worldMaxZ - activeRegionData.worldMinZ);

                // Unlike warps and bases, players outside the region bounds are skipped, not
                // pinned to the edge.
                if (normalizedX < 0 || normalizedX > 1 || normalizedZ < 0 || normalizedZ > 1) continue;

                int pointX = drawX + (int) (normalizedX * zoomedSize);
                int pointY = drawY + (int) (normalizedZ * zoomedSize);

                // Draw a small square representing the player
                int headHalf = 3;
                int hx = pointX - headHalf;
                int hy = pointY - headHalf;

                // Draw a tiny 6x6 "head" - try to get real skin face
                boolean rendered = false;
                // The skin comes from the entry that method_2871 returns for the player's UUID; a
                // null from method_1562, a blank or malformed UUID, a null entry or skin, or any
                // exception leaves rendered false and falls back to a cyan disc.
                if (field_22787.method_1562() != null && !player.uuid.isEmpty()) {
                    try {
                        UUID uuid = UUID.fromString(player.uuid);
                        class_640 entry = field_22787.method_1562().method_2871(uuid);
                        if (entry != null) {
                            class_8685 skinTextures = entry.method_52810();
                            if (skinTextures != null) {
                                class_2960 skinId = skinTextures.comp_1626();
                                // Draws two 8x8 regions of the 64x64 skin texture scaled into the
                                // 6x6 square, the second over the first at the same spot.
                                context.method_25293(skinId, hx, hy, headHalf * 2, headHalf * 2, 8.0f, 8.0f, 8, 8, 64, 64);
                                context.method_25293(skinId, hx, hy, headHalf * 2, headHalf * 2, 40.0f, 8.0f, 8, 8, 64, 64);
                                rendered = true;
                            }
                        }
                    } catch (Exception e) {
                        // Fallback to colored circle
                    }
                }

                if (!rendered) {
                    // Fallback: use a different color to avoid confusion with warps/bases
                    int color = 0xFF55FFFF; // bright cyan for players
                    // The fallback disc has radius 4, 9 pixels across, so it reaches past the 6x6
                    // frame drawn next.
                    drawCircle(context, pointX, pointY, BASE_POINT_RADIUS, color);
                }

                // Draw border for visibility
                context.method_25294(hx - 1, hy - 1, hx + headHalf * 2 + 1, hy, 0xFFFFFFFF);
                context.method_25294(hx - 1, hy + headHalf * 2, hx + headHalf * 2 + 1, hy + headHalf * 2 + 1, 0xFFFFFFFF);
                context.method_25294(hx - 1, hy, hx, hy + headHalf * 2, 0xFFFFFFFF);
                context.method_25294(hx + headHalf * 2, hy, hx + headHalf * 2 + 1, hy + headHalf * 2, 0xFFFFFFFF);

                // Check hover
                double dx = mouseX - pointX;
                double dy = mouseY - pointY;
                // The hover reach is 5 pixels from the head's centre, the same as a warp point.
                if (dx * dx + dy * dy <= (headHalf + 2) * (headHalf + 2)) {
                    hoveredMapPlayer = player;
                }
            }
        }

        // Ends the clip so the zoom label, corner buttons and tooltips can draw outside the map
        // square; the locked-region path above ends it itself before its early return, and any new
        // early return must do the same.
        context.method_44380();

        // Zoom indicator
        if (zoomLevel > 1.0f) {
            // Shown only once zoomed in, with one decimal place, such as "1.3x".
            String zoomText = String.format("%.1fx", zoomLevel);
            context.method_25303(this.field_22793, zoomText, mapX + 4, mapY + 4, 0xAAAAAA);
        }

        // Render "Hide from Map" button in bottom-right of map
        boolean hideSelfHovered = false;
        // Drawn whenever the payload enables heads on the map, even with no players listed; its
        // label colour and background follow payload.hiddenFromMap and darken or lighten on hover.
        if (payload.showPlayerHeadsOnMap) {
            boolean hidden = payload.hiddenFromMap;
            String hideLabel = hidden ? "§cH" : "§bH";
            int hideX = mapX + mapSize - 28;
            int hideY = mapY + mapSize - 14;
            hideSelfHovered = mouseX >= hideX && mouseX <= hideX + 12 && mouseY >= hideY && mouseY <= hideY + 12;
            int hideBg = hidden ? 0xCC4A2A2A : 0xCC2A4A6A;
            if (hideSelfHovered) hideBg = hidden ? 0xCC5E3A3A : 0xCC3A6A8A;
            context.method_25294(hideX, hideY, hideX + 12, hideY + 12, hideBg);
            context.method_25294(hideX, hideY, hideX + 12, hideY + 1, 0xFF3A5A7A);
            context.method_25294(hideX, hideY + 11, hideX + 12, hideY + 12, 0xFF3A5A7A);
            context.method_25294(hideX, hideY, hideX + 1, hideY + 12, 0xFF3A5A7A);
            context.method_25294(hideX + 11, hideY, hideX + 12, hideY + 12, 0xFF3A5A7A);
            context.method_25300(this.field_22793, hideLabel, hideX + 6, hideY + 2, 0xFFFFFF);
        }

        // Render player heads toggle button in bottom-right corner of map
        boolean toggleHovered = false;
        // This button appears only when there are players to hide, matching the press handler's
        // check.
        if (payload.showPlayerHeadsOnMap && !payload.players.isEmpty()) {
            String toggleLabel = playerHeadsVisible ? "§bP" : "§8P";
            int toggleX = mapX + mapSize - 14;
            int toggleY = mapY + mapSize - 14;

            toggleHovered = mouseX >= toggleX && mouseX <= toggleX + 12
                    && mouseY >= toggleY && mouseY <= toggleY + 12;

            int toggleBg = playerHeadsVisible ? 0xCC2A4A6A : 0xCC2A2A3E;
            if (toggleHovered) toggleBg = playerHeadsVisible ? 0xCC3A6A8A : 0xCC3A3A5E;

            context.method_25294(toggleX, toggleY, toggleX + 12, toggleY + 12, toggleBg);
            context.method_25294(toggleX, toggleY, toggleX + 12, toggleY + 1, 0xFF3A5A7A);
            context.method_25294(toggleX, toggleY + 11, toggleX + 12, toggleY + 12, 0xFF3A5A7A);
            context.method_25294(toggleX, toggleY, toggleX + 1, toggleY + 12, 0xFF3A5A7A);
            context.method_25294(toggleX + 11, toggleY, toggleX + 12, toggleY + 12, 0xFF3A5A7A);

            context.method_25300(this.field_22793, toggleLabel, toggleX + 6, toggleY + 2, 0xFFFFFF);

            if (toggleHovered) {
                String tooltip = playerHeadsVisible ? "Hide players on map" : "Show players on map";
                context.method_51434(this.field_22793, List.of(class_2561.method_43470(tooltip)), mouseX, mouseY);
            }
        }

        // "Hide from Map" tooltip
        if (hideSelfHovered) {
            // The tooltip names the action a click will request, so it is the opposite of the
            // current hidden state.
            String tooltip = payload.hiddenFromMap ? "Show yourself on map" : "Hide yourself from map";
            context.method_51434(this.field_22793, List.of(class_2561.method_43470(tooltip)), mouseX, mouseY);
        }

        // Map player hover tooltip (takes priority over warp/base tooltips)
        if (hoveredMapPlayer != null) {
            // At most one point tooltip is drawn, in the order player, base, warp, the same
            // priority the press handler uses.
            renderPlayerMapTooltip(context, mouseX, mouseY, hoveredMapPlayer);
        } else if (hoveredBase != null) {
            renderBaseTooltip(context, mouseX, mouseY, hoveredBase);
        } else if (hoveredWarp != null) {
            renderWarpTooltip(context, mouseX, mouseY, hoveredWarp);
        }
    }

    private void renderPlayerMapTooltip(class_332 context, int mouseX, int mouseY, FlyClientNetworking.PlayerData player) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("§b§l" + player.name));

        // Uses the payload-wide playerTpCooldownRemaining, so every head shows the same cooldown.
        if (payload.playerTpCooldownRemaining > 0) {
            long seconds = payload.playerTpCooldownRemaining / 1000;
            long min = seconds / 60;
            long sec = seconds % 60;
            lines.add(class_2561.method_43470("§6Cooldown: " + (min > 0 ? min + "m " : "") + sec + "s"));
        } else {
            lines.add(class_2561.method_43470("§aClick to request fly!"));
        }

        context.method_51434(this.field_22793, lines, mouseX, mouseY);
    }

    private void drawCircle(class_332 context, int centerX, int centerY, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            // Each row y gets a run of floor(sqrt(r² - y²)) pixels on each side of the centre. For
            // radius 3 the middle row is 7 pixels wide and the top and bottom rows are single
            // pixels.
            int halfWidth = (int) Math.sqrt(radius * radius - y * y);
            context.method_25294(centerX - halfWidth, centerY + y, centerX + halfWidth + 1, centerY + y + 1, color);
        }
    }

    private void renderLockedMode(class_332 context) {
        int centerY = this.field_22790 / 2 - 30;
        context.method_25300(this.field_22793, "§c§lYou don't have Fly unlocked yet!",
                this.field_22789 / 2, centerY, 0xFFFFFF);
        // The optional message is drawn only when non-empty; the always-allowed warp buttons from
        // method_25426 sit below this text.
        if (payload.flyLockedMessage != null && !payload.flyLockedMessage.isEmpty()) {
            context.method_25300(this.field_22793, "§7" + payload.flyLockedMessage,
                    this.field_22789 / 2, centerY + 16, 0xAAAAAA);
        }
    }

    private void renderWarpTooltip(class_332 context, int mouseX, int mouseY, FlyClientNetworking.WarpData warp) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470("§e§l" + warp.displayName));
        if (!warp.unlocked) {
            lines.add(class_2561.method_43470("§8Undiscovered"));
        } else if (warp.cooldownRemaining > 0) {
            long seconds = warp.cooldownRemaining / 1000;
            long min = seconds / 60;
            long sec = seconds % 60;
            // Same truncated-seconds format as the locked-mode labels: 61000 ms shows "1m 1s".
            String timeStr = min > 0 ? min + "m " + sec + "s" : sec + "s";
            lines.add(class_2561.method_43470("§6Cooldown: " + timeStr));
        } else {
            lines.add(class_2561.method_43470("§aClick to fly here!"));
        }
        context.method_51434(this.field_22793, lines, mouseX, mouseY);
    }

    private void renderBaseTooltip(class_332 context, int mouseX, int mouseY, FlyClientNetworking.BaseData base) {
        List<class_2561> lines = new ArrayList<>();
        // The base id serves as the tooltip title and is also the value sent with the fly request.
        lines.add(class_2561.method_43470("§b§l" + base.id));
        if (base.cooldownRemaining > 0) {
            long seconds = base.cooldownRemaining / 1000;
            long min = seconds / 60;
            long sec = seconds % 60;
            String timeStr = min > 0 ? min + "m " + sec + "s" : sec + "s";
            lines.add(class_2561.method_43470("§6Cooldown: " + timeStr));
        } else {
            lines.add(class_2561.method_43470("§aClick to fly home!"));
        }
        context.method_51434(this.field_22793, lines, mouseX, mouseY);
    }

    /**
     * Linear search by id; returns null when there is no payload or no region has the active id,
     * and callers treat null as no region to draw or zoom.
     */
    private FlyClientNetworking.RegionData getActiveRegion() {
        if (payload == null) return null;
        for (FlyClientNetworking.RegionData r : payload.regions) {
            if (r.id.equals(activeRegion)) return r;
        }
        return null;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
