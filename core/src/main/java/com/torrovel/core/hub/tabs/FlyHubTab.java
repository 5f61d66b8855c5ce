/*
 * Draws the fly-travel map tab of a client hub from the payload cached by FlyClientNetworking. It
 * shows one of four states: loading, locked with spawn-warp buttons, no regions, or the map. The
 * map state projects warp, base and player markers from world X/Z onto the active region's
 * texture. render and renderMapView store the map geometry, the click rectangles and the hovered
 * marker in fields on every frame, and the mouse handlers read those fields afterwards, so a click
 * acts on what the last frame drew. Zoom and pan are kept as fractions of the texture size and are
 * reset whenever the shown region changes.
 */
package com.torrovel.core.hub.tabs;

import com.torrovel.core.fly.FlyClientNetworking;
import com.torrovel.core.hub.HubColors;
import com.torrovel.core.hub.HubTabId;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_8685;

/**
 * Fly map tab — renders the active region's map with warp + base markers,
 * drag-to-pan and scroll-to-zoom, hover tooltips, region tab strip
 * (multi-region), locked-state with always-allowed warp buttons, the
 * player-presence toggle ("H" → hide self) and the player-visibility
 * toggle ("P" → hide other players).
 */
@Environment(EnvType.CLIENT)
public final class FlyHubTab extends AbstractHubTab {

    /**
     * Marker radii in pixels. The hover tests add 2 to each, so a warp reacts within 5 pixels of
     * its centre and a base within 6.
     */
    private static final int WARP_POINT_RADIUS = 3;
    private static final int BASE_POINT_RADIUS = 4;
    /**
     * Zoom scales the texture's side relative to the map width. Scrolling moves it in steps of
     * 0.3, clamped to 1x–5x, so from 1.0 it goes 1.3, 1.6 and so on until the clamp stops it at
     * 5.0.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 5.0f;
    private static final float ZOOM_STEP = 0.3f;

    /**
     * regionIdx indexes the payload's region list, and activeRegion is the id drawn last. render
     * compares the two to notice that the index now points at a different region and to reset the
     * view.
     */
    private int regionIdx = 0;
    private String activeRegion = "";

    /**
     * panX and panY are offsets measured in texture side lengths, not pixels. A pan of 0 centres
     * the texture, and 0.1 at a texture side of 568 shifts the drawing by 56 pixels.
     */
    private float zoomLevel = 1.0f;
    private float panX = 0;
    private float panY = 0;
    /**
     * Set only by a left press on empty map area, and cleared by a left release.
     */
    private boolean isDragging = false;

    /**
     * Rewritten on every map frame and read by mouseClicked and the tooltip code. When several are
     * set, both give precedence to the player, then the base, then the warp.
     */
    private FlyClientNetworking.WarpData hoveredWarp = null;
    private FlyClientNetworking.BaseData hoveredBase = null;
    private FlyClientNetworking.PlayerData hoveredMapPlayer = null;

    /**
     * Purely local view state, flipped by the "toggle:heads" button and never sent anywhere.
     */
    private boolean playerHeadsVisible = true;

    /**
     * The map rectangle is kept in tab-local coordinates for the click rectangles and mouse
     * events, and in absolute coordinates for drawing. Until render reaches the map state, the
     * width and height stay 0, so isOverMap rejects every point.
     */
    private int mapLocalX, mapLocalY, mapW, mapH;
    private int mapAbsX, mapAbsY;

    @Override public HubTabId id() { return HubTabId.FLY; }
    @Override public String label() { return "FLY"; }

    /**
     * Only asks for data. render keeps drawing "Loading map..." until a payload is cached.
     */
    @Override
    protected void fetchData() { FlyClientNetworking.requestFlyDataOnly(); }

    @Override
    public void render(class_332 ctx, int oX, int oY, int vw, int vh, int mx, int my, float partialTick) {
        this.viewportW = vw;
        this.viewportH = vh;
        // Emptied every frame so that only controls drawn in this frame can be clicked. The locked
        // view and the map view add different rectangles.
        hits.clear();

        FlyClientNetworking.FlyDataPayload data = FlyClientNetworking.getCachedPayload();
        String right = data == null ? "" : (data.flyUnlocked ? "Unlocked" : "Locked");
        int after = drawHeader(ctx, oX, oY, "FLY MAP", right);
        if (data == null) {
            drawEmptyState(ctx, oX, oY, "Loading map...");
            return;
        }
        if (!data.flyUnlocked) {
            drawLockedState(ctx, oX, oY, after, data, mx, my);
            return;
        }

        // A missing region list is treated like an empty one.
        List<FlyClientNetworking.RegionData> regions = data.regions == null ? List.of() : data.regions;
        if (regions.isEmpty()) { drawEmptyState(ctx, oX, oY, "No regions available."); return; }
        // If a newer payload has fewer regions, an out-of-range index falls back to the first
        // region.
        if (regionIdx >= regions.size()) regionIdx = 0;
        // A change of region id, whether from a tab click or from a payload reorder, resets the
        // zoom and the pan.
        if (!regions.get(regionIdx).id.equals(activeRegion)) {
            activeRegion = regions.get(regionIdx).id;
            zoomLevel = 1.0f; panX = 0; panY = 0;
        }

        String[] regionLabels = new String[regions.size()];
        for (int i = 0; i < regions.size(); i++) regionLabels[i] = regions.get(i).displayName.toUpperCase();
        int afterTabs = drawSubTabs(ctx, oX, oY, after, regionLabels, regionIdx, mx, my, "region");

        // The map leaves an 8-pixel margin on each side and 4 pixels at the bottom, and is at
        // least 40 pixels in each direction. For example, vw 300 gives a width of 284, and vh 200
        // with afterTabs 50 gives a height of 146.
        mapW = Math.max(40, vw - 16);
        mapH = Math.max(40, vh - afterTabs - 4);
        mapLocalX = 8;
        mapLocalY = afterTabs;
        mapAbsX = oX + mapLocalX;
        mapAbsY = oY + mapLocalY;

        // The first rectangle reaches one pixel further on each side than the second, which leaves
        // a one-pixel black frame around the panel.
        ctx.method_25294(mapAbsX - 1, mapAbsY - 1, mapAbsX + mapW + 1, mapAbsY + mapH + 1, 0xFF000000);
        ctx.method_25294(mapAbsX, mapAbsY, mapAbsX + mapW, mapAbsY + mapH, HubColors.panelBgDeep());
        renderMapView(ctx, mx, my, data);
    }

    /**
     * Draws the texture, markers, corner buttons and tooltips for the active region, and records
     * the hovered target for the next click. Marker positions use the same drawX, drawY and
     * texSize as the texture, so they stay attached to it under zoom and pan.
     */
    private void renderMapView(class_332 ctx, int mouseX, int mouseY,
                               FlyClientNetworking.FlyDataPayload data) {
        // Confines the drawing to the map rectangle until the matching call further down. Both
        // return paths must reach that call.
        ctx.method_44379(mapAbsX, mapAbsY, mapAbsX + mapW, mapAbsY + mapH);

        // The texture is square and sized from the width alone. With a width of 284, a height of
        // 146 and 1x zoom, drawY becomes mapAbsY − 69, so the texture is centred and the top and
        // bottom are cropped by the clip.
        int texSize = (int) (mapW * zoomLevel);
        int defaultDrawX = mapAbsX + (mapW - texSize) / 2;
        int defaultDrawY = mapAbsY + (mapH - texSize) / 2;
        int drawX = defaultDrawX - (int) (panX * texSize);
        int drawY = defaultDrawY - (int) (panY * texSize);

        FlyClientNetworking.RegionData activeRegionData = getActiveRegion(data);
        if (activeRegionData != null) {
            // The texture path is built from the region's mapTexture name inside the torrovel-core
            // namespace.
            class_2960 mapTexture = class_2960.method_60655(
                    "torrovel-core", "textures/gui/fly/" + activeRegionData.mapTexture + ".png");
            // If the texture draw throws, the region name is shown as placeholder text in the
            // middle of the map.
            try {
                ctx.method_25290(mapTexture, drawX, drawY, 0.0f, 0.0f, texSize, texSize, texSize, texSize);
            } catch (Exception e) {
                ctx.method_25300(client.field_1772, "[Map: " + activeRegionData.displayName + "]",
                        mapAbsX + mapW / 2, mapAbsY + mapH / 2 - 4, 0xFF888888);
            }
        }
        // A locked region is darkened and labelled, and has no clickable markers. Hover targets
        // are cleared, and the clip is closed before the early return.
        if (activeRegionData != null && !activeRegionData.unlocked) {
            ctx.method_25294(drawX, drawY, drawX + texSize, drawY + texSize, 0x99000000);
            ctx.method_25300(client.field_1772, "Fly is not unlocked in this region.",
                    mapAbsX + mapW / 2, mapAbsY + mapH / 2 - 4, 0xFFCC4444);
            hoveredWarp = null; hoveredBase = null; hoveredMapPlayer = null;
            ctx.method_44380();
            return;
        }

        // Cleared before the marker loops so that a target hovered in an earlier frame cannot
        // survive into this frame's click.
        hoveredWarp = null; hoveredBase = null; hoveredMapPlayer = null;

        for (FlyClientNetworking.WarpData warp : data.warps) {
            if (!warp.region.equals(activeRegion) || activeRegionData == null) continue;
            // Regions with a zero or negative span are skipped, because the projection below
            // divides by the span.
            double regionWidth = activeRegionData.worldMaxX - activeRegionData.worldMinX;
            double regionHeight = activeRegionData.worldMaxZ - activeRegionData.worldMinZ;
            if (regionWidth <= 0 || regionHeight <= 0) continue;
            // Normalises the warp's position plus its map offset. With world X from −500 to 500,
            // teleportX 0 and an offset of 20, nx = 520/1000 = 0.52, which at texSize 284 lands
            // 147 pixels right of drawX. Clamping pins out-of-range warps to the texture edge.
            float nx = (float) ((warp.teleportX + warp.mapOffsetX - activeRegionData.worldMinX) / regionWidth);
            float nz = (float) ((warp.teleportZ + warp.mapOffsetZ - activeRegionData.worldMinZ) / regionHeight);
            nx = Math.max(0, Math.min(1, nx));
            nz = Math.max(0, Math.min(1, nz));
            int px = drawX + (int) (nx * texSize);
            int py = drawY + (int) (nz * texSize);
            int color;
            // Grey marks a locked warp, orange a warp on cooldown, and green one that is ready.
            // The tooltip wording follows the same split.
            if (!warp.unlocked) color = 0xFF555555;
            else if (warp.cooldownRemaining > 0) color = 0xFFCC6600;
            else color = 0xFF00CC00;
            int radius = WARP_POINT_RADIUS;
            // The white disc is one pixel wider and is drawn first, so it shows as an outline
            // around the coloured disc.
            drawCircle(ctx, px, py, radius + 1, 0xFFFFFFFF);
            drawCircle(ctx, px, py, radius, color);
            double dx = mouseX - px, dy = mouseY - py;
            // Later warps overwrite earlier ones, so where markers overlap, the last one in the
            // list becomes the target.
            if (dx * dx + dy * dy <= (radius + 2) * (radius + 2)) hoveredWarp = warp;
        }

        // Bases use the same projection as warps, but without a map offset and without a locked
        // state. They are blue when ready and orange on cooldown.
        for (FlyClientNetworking.BaseData base : data.bases) {
            if (!base.region.equals(activeRegion) || activeRegionData == null) continue;
            double regionWidth = activeRegionData.worldMaxX - activeRegionData.worldMinX;
            double regionHeight = activeRegionData.worldMaxZ - activeRegionData.worldMinZ;
            if (regionWidth <= 0 || regionHeight <= 0) continue;
            float nx = (float) ((base.teleportX - activeRegionData.worldMinX) / regionWidth);
            float nz = (float) ((base.teleportZ - activeRegionData.worldMinZ) / regionHeight);
            nx = Math.max(0, Math.min(1, nx));
            nz = Math.max(0, Math.min(1, nz));
            int px = drawX + (int) (nx * texSize);
            int py = drawY + (int) (nz * texSize);
            int color = base.cooldownRemaining > 0 ? 0xFFCC6600 : 0xFF3399FF;
            int radius = BASE_POINT_RADIUS;
            drawCircle(ctx, px, py, radius + 1, 0xFFFFFFFF);
            drawCircle(ctx, px, py, radius, color);
            double dx = mouseX - px, dy = mouseY - py;
            if (dx * dx + dy * dy <= (radius + 2) * (radius + 2)) hoveredBase = base;
        }

        // Heads are drawn only when the payload allows them and the local "P" toggle is on.
        if (data.showPlayerHeadsOnMap && playerHeadsVisible && activeRegionData != null) {
            double regionWidth = activeRegionData.worldMaxX - activeRegionData.worldMinX;
            double regionHeight = activeRegionData.worldMaxZ - activeRegionData.worldMinZ;
            for (FlyClientNetworking.PlayerData player : data.players) {
                if (!activeRegion.equals(player.region)) continue;
                if (regionWidth <= 0 || regionHeight <= 0) continue;
                double nx = (player.x - activeRegionData.worldMinX) / regionWidth;
                double nz = (player.z - activeRegionData.worldMinZ) / regionHeight;
                // Unlike warps and bases, players outside the region bounds are skipped, not
                // clamped to the edge.
                if (nx < 0 || nx > 1 || nz < 0 || nz > 1) continue;
                int px = drawX + (int) (nx * texSize);
                int py = drawY + (int) (nz * texSize);
                int headSize = 6;
                int hx = px - headSize / 2;
                int hy = py - headSize / 2;
                boolean rendered = false;
                // The skin comes from the client's player list, looked up by UUID. A malformed
                // UUID string throws inside the try, so that player gets the cyan fallback disc.
                if (client.method_1562() != null && !player.uuid.isEmpty()) {
                    try {
                        UUID uuid = UUID.fromString(player.uuid);
                        class_640 entry = client.method_1562().method_2871(uuid);
                        if (entry != null) {
                            class_8685 skinTex = entry.method_52810();
                            if (skinTex != null) {
                                class_2960 skinId = skinTex.comp_1626();
                                // Face layer, then the hat overlay
                                ctx.method_25293(skinId, hx, hy, headSize, headSize, 8f, 8f, 8, 8, 64, 64);
                                ctx.method_25293(skinId, hx, hy, headSize, headSize, 40f, 8f, 8, 8, 64, 64);
                                rendered = true;
                            }
                        }
                    } catch (Exception ignored) {}
                }
                if (!rendered) drawCircle(ctx, px, py, 4, 0xFF55FFFF);
                // A one-pixel white frame around the 6-by-6 head square, drawn for both the skin
                // face and the fallback disc.
                ctx.method_25294(hx - 1, hy - 1, hx + headSize + 1, hy, 0xFFFFFFFF);
                ctx.method_25294(hx - 1, hy + headSize, hx + headSize + 1, hy + headSize + 1, 0xFFFFFFFF);
                ctx.method_25294(hx - 1, hy, hx, hy + headSize, 0xFFFFFFFF);
                ctx.method_25294(hx + headSize, hy, hx + headSize + 1, hy + headSize, 0xFFFFFFFF);
                double dx = mouseX - px, dy = mouseY - py;
                // The hover radius is 6/2 + 2 = 5 pixels around the head's centre.
                if (dx * dx + dy * dy <= (headSize / 2 + 2) * (headSize / 2 + 2)) hoveredMapPlayer = player;
            }
        }

        // Closes the clip, so the zoom label, buttons and tooltips below may extend past the map's
        // edges.
        ctx.method_44380();

        // The label shows one decimal, for example "1.6x", and is hidden at the minimum zoom.
        if (zoomLevel > 1.0f) {
            String zoomText = String.format("%.1fx", zoomLevel);
            ctx.method_25303(client.field_1772, zoomText, mapAbsX + 4, mapAbsY + 4, 0xFFCCCCCC);
        }

        boolean hideHovered = false;
        if (data.showPlayerHeadsOnMap) {
            // The "H" button sits 28 pixels from the map's right edge and the "P" button 14 pixels
            // from it. Both are 12 pixels square, leaving a 2-pixel gap between them. Hover is
            // tested in absolute coordinates, while the hit rectangle is stored in local ones.
            int hideLocalX = mapLocalX + mapW - 28, hideLocalY = mapLocalY + mapH - 14;
            int hideAbsX = mapAbsX + mapW - 28, hideAbsY = mapAbsY + mapH - 14;
            hideHovered = mouseX >= hideAbsX && mouseX < hideAbsX + 12
                    && mouseY >= hideAbsY && mouseY < hideAbsY + 12;
            // The red or cyan "H" reflects the server's hiddenFromMap value in the cached payload,
            // so it changes only when a new payload arrives.
            boolean hidden = data.hiddenFromMap;
            int bg = hideHovered ? HubColors.buttonBgHover() : HubColors.buttonBg();
            ctx.method_25294(hideAbsX, hideAbsY, hideAbsX + 12, hideAbsY + 12, bg);
            ctx.method_49601(hideAbsX, hideAbsY, 12, 12, 0xFF000000);
            ctx.method_25300(client.field_1772, "H", hideAbsX + 6, hideAbsY + 2,
                    hidden ? 0xFFCC4444 : 0xFF55FFFF);
            hits.add(new HitRect(hideLocalX, hideLocalY, 12, 12, "toggle:hide"));
        }

        boolean pHovered = false;
        // "P" is offered only when the payload lists at least one player.
        if (data.showPlayerHeadsOnMap && !data.players.isEmpty()) {
            int pLocalX = mapLocalX + mapW - 14, pLocalY = mapLocalY + mapH - 14;
            int pAbsX = mapAbsX + mapW - 14, pAbsY = mapAbsY + mapH - 14;
            pHovered = mouseX >= pAbsX && mouseX < pAbsX + 12
                    && mouseY >= pAbsY && mouseY < pAbsY + 12;
            int bg = pHovered ? HubColors.buttonBgHover() : HubColors.buttonBg();
            ctx.method_25294(pAbsX, pAbsY, pAbsX + 12, pAbsY + 12, bg);
            ctx.method_49601(pAbsX, pAbsY, 12, 12, 0xFF000000);
            ctx.method_25300(client.field_1772, "P", pAbsX + 6, pAbsY + 2,
                    playerHeadsVisible ? 0xFF55FFFF : 0xFF888888);
            hits.add(new HitRect(pLocalX, pLocalY, 12, 12, "toggle:heads"));
        }

        if (pHovered) ctx.method_51434(client.field_1772,
                java.util.List.of(class_2561.method_43470(playerHeadsVisible ? "Hide players on map" : "Show players on map")),
                mouseX, mouseY);
        if (hideHovered) ctx.method_51434(client.field_1772,
                java.util.List.of(class_2561.method_43470(data.hiddenFromMap ? "Show yourself on map"
                        : "Hide yourself from map")), mouseX, mouseY);
        // Only one marker tooltip is shown, in the order player, base, warp, which matches the
        // order mouseClicked acts in.
        if (hoveredMapPlayer != null) renderPlayerTooltip(ctx, mouseX, mouseY, hoveredMapPlayer, data);
        else if (hoveredBase != null) renderBaseTooltip(ctx, mouseX, mouseY, hoveredBase);
        else if (hoveredWarp != null) renderWarpTooltip(ctx, mouseX, mouseY, hoveredWarp);
    }

    /**
     * The locked view shows a title and either the server's message or a default text. Below
     * these, each always-allowed warp gets a 200-by-20 button, with buttons stacked 24 pixels
     * apart starting 58 pixels below the header.
     */
    private void drawLockedState(class_332 ctx, int oX, int oY, int yL, FlyClientNetworking.FlyDataPayload data,
                                 int mx, int my) {
        ctx.method_25300(client.field_1772, "Fly is locked",
                oX + viewportW / 2, oY + yL + 18, 0xFFCC4444);
        String msg = (data.flyLockedMessage != null && !data.flyLockedMessage.isEmpty())
                ? data.flyLockedMessage : "You don't have Fly unlocked yet.";
        ctx.method_25300(client.field_1772, msg,
                oX + viewportW / 2, oY + yL + 32, 0xFFCCCCCC);

        if (data.alwaysAllowedWarps == null || data.alwaysAllowedWarps.isEmpty()) return;
        int btnW = 200, btnH = 20, gap = 4;
        int rowY = yL + 58;
        for (FlyClientNetworking.AlwaysAllowedWarp w : data.alwaysAllowedWarps) {
            int btnLocalX = (viewportW - btnW) / 2;
            int btnAbsX = oX + btnLocalX;
            int btnAbsY = oY + rowY;
            boolean disabled = w.cooldownRemaining > 0;
            boolean hovered = mx >= btnAbsX && mx < btnAbsX + btnW
                    && my >= btnAbsY && my < btnAbsY + btnH;
            int bg = disabled ? 0xFF222222 : (hovered ? HubColors.buttonBgHover() : HubColors.buttonBg());
            ctx.method_25294(btnAbsX, btnAbsY, btnAbsX + btnW, btnAbsY + btnH, bg);
            ctx.method_49601(btnAbsX, btnAbsY, btnW, btnH, 0xFF000000);
            String label;
            if (disabled) {
                // Converts the cooldown from milliseconds. 125000 gives "Name (2m 5s)" and 45000
                // gives "Name (45s)".
                long s = w.cooldownRemaining / 1000;
                long min = s / 60, sec = s % 60;
                label = w.displayName + " (" + (min > 0 ? min + "m " : "") + sec + "s)";
            } else {
                label = w.displayName + " (Spawn)";
            }
            ctx.method_25300(client.field_1772, label, btnAbsX + btnW / 2, btnAbsY + 6,
                    disabled ? 0xFF888888 : 0xFFFFFFFF);
            // A button on cooldown is drawn but gets no hit rectangle, so clicking it does
            // nothing.
            if (!disabled) hits.add(new HitRect(btnLocalX, rowY, btnW, btnH, "warp:" + w.id));
            rowY += btnH + gap;
        }
    }

    /**
     * The tooltip lines follow the marker colours: locked shows "Undiscovered", cooldown shows the
     * remaining time, and ready shows the click hint.
     */
    private void renderWarpTooltip(class_332 ctx, int mx, int my, FlyClientNetworking.WarpData warp) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(warp.displayName).method_27661()
                .method_27695(new class_124[]{class_124.field_1054, class_124.field_1067}));
        if (!warp.unlocked) {
            lines.add(class_2561.method_43470("Undiscovered").method_27692(class_124.field_1063));
        } else if (warp.cooldownRemaining > 0) {
            lines.add(class_2561.method_43470("Cooldown: " + formatDuration(warp.cooldownRemaining))
                    .method_27692(class_124.field_1065));
        } else {
            lines.add(class_2561.method_43470("Click to fly here!").method_27692(class_124.field_1060));
        }
        ctx.method_51434(client.field_1772, lines, mx, my);
    }

    /**
     * The tooltip title is the base's id, since the shown base data carries no separate name here.
     */
    private void renderBaseTooltip(class_332 ctx, int mx, int my, FlyClientNetworking.BaseData base) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(base.id).method_27661()
                .method_27695(new class_124[]{class_124.field_1075, class_124.field_1067}));
        if (base.cooldownRemaining > 0) {
            lines.add(class_2561.method_43470("Cooldown: " + formatDuration(base.cooldownRemaining))
                    .method_27692(class_124.field_1065));
        } else {
            lines.add(class_2561.method_43470("Click to fly home!").method_27692(class_124.field_1060));
        }
        ctx.method_51434(client.field_1772, lines, mx, my);
    }

    /**
     * The cooldown comes from the payload as a whole, not from the player, so every player shows
     * the same remaining time.
     */
    private void renderPlayerTooltip(class_332 ctx, int mx, int my,
                                     FlyClientNetworking.PlayerData player,
                                     FlyClientNetworking.FlyDataPayload data) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43470(player.name).method_27661()
                .method_27695(new class_124[]{class_124.field_1075, class_124.field_1067}));
        if (data.playerTpCooldownRemaining > 0) {
            lines.add(class_2561.method_43470("Cooldown: " + formatDuration(data.playerTpCooldownRemaining))
                    .method_27692(class_124.field_1065));
        } else {
            lines.add(class_2561.method_43470("Click to request fly!").method_27692(class_124.field_1060));
        }
        ctx.method_51434(client.field_1772, lines, mx, my);
    }

    /**
     * Truncates to whole seconds and has no hour unit. 59999 ms gives "59s" and 3600000 ms gives
     * "60m 0s".
     */
    private static String formatDuration(long ms) {
        long s = ms / 1000, min = s / 60, sec = s % 60;
        return (min > 0 ? min + "m " : "") + sec + "s";
    }

    /**
     * Fills one row per y offset with half-width sqrt(r² − y²), truncated. For radius 3, the rows
     * have half-widths 0, 2, 2, 3, 2, 2, 0, and each row spans 2·hw + 1 pixels.
     */
    private void drawCircle(class_332 ctx, int cx, int cy, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            int hw = (int) Math.sqrt(radius * radius - y * y);
            ctx.method_25294(cx - hw, cy + y, cx + hw + 1, cy + y + 1, color);
        }
    }

    /**
     * Looks up the region by id with a linear search, and returns null when no region has the
     * current id.
     */
    private FlyClientNetworking.RegionData getActiveRegion(FlyClientNetworking.FlyDataPayload data) {
        if (data == null) return null;
        for (FlyClientNetworking.RegionData r : data.regions) {
            if (r.id.equals(activeRegion)) return r;
        }
        return null;
    }

    /**
     * Limits the pan so the texture can slide only as far as its edge meeting the map's edge, and
     * only along axes where it overflows. Width 284 at 2x gives texSize 568, an excess of 284 and
     * a maxPanX of 0.25, which is a 142-pixel shift. At 1x the horizontal excess is 0, so panX is
     * forced to 0.
     */
    private void clampPan() {
        float texSize = mapW * zoomLevel;
        if (texSize <= 0) { panX = 0; panY = 0; return; }
        float horizontalExcess = Math.max(0, texSize - mapW);
        float verticalExcess = Math.max(0, texSize - mapH);
        float maxPanX = horizontalExcess / (2 * texSize);
        float maxPanY = verticalExcess / (2 * texSize);
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
    }

    /**
     * Half-open test against the local map rectangle. Points on the right and bottom edges are
     * outside.
     */
    private boolean isOverMap(double localX, double localY) {
        return localX >= mapLocalX && localX < mapLocalX + mapW
                && localY >= mapLocalY && localY < mapLocalY + mapH;
    }

    /**
     * A left click first acts on the target hovered in the last frame, if it is ready. It sends
     * the fly request and closes the screen. Otherwise the click goes to the hit rectangles. Only
     * a left press on empty map area starts a drag.
     */
    @Override
    public boolean mouseClicked(double localX, double localY, int button) {
        if (button == 0) {
            FlyClientNetworking.FlyDataPayload data = FlyClientNetworking.getCachedPayload();
            if (data != null && data.flyUnlocked) {
                if (hoveredMapPlayer != null && data.playerTpCooldownRemaining <= 0) {
                    FlyClientNetworking.sendFlyToPlayer(hoveredMapPlayer.name);
                    // Closing the handled screen closes the hub (and its handler on the server) once
                    // the fly request has been sent.
                    if (client != null) client.field_1724.method_7346();
                    return true;
                } else if (hoveredBase != null && hoveredBase.cooldownRemaining <= 0) {
                    FlyClientNetworking.sendFlyToBase(hoveredBase.id);
                    if (client != null) client.field_1724.method_7346();
                    return true;
                } else if (hoveredWarp != null && hoveredWarp.unlocked && hoveredWarp.cooldownRemaining <= 0) {
                    FlyClientNetworking.sendFlyToWarp(hoveredWarp.id);
                    if (client != null) client.field_1724.method_7346();
                    return true;
                }
            }
        }
        for (HitRect rect : hits) {
            if (rect.contains(localX, localY) && handleClick(rect.id(), button)) return true;
        }
        if (button == 0 && isOverMap(localX, localY)
                && hoveredWarp == null && hoveredBase == null && hoveredMapPlayer == null) {
            isDragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double localX, double localY, int button) {
        // Returns false, so the release is never reported as consumed.
        if (button == 0) isDragging = false;
        return false;
    }

    /**
     * Converts pixel movement into texture fractions and subtracts them. Dragging 10 pixels right
     * at texSize 568 lowers panX by about 0.0176, which moves drawX 10 pixels right, so the
     * texture follows the cursor.
     */
    @Override
    public boolean mouseDragged(double localX, double localY, int button, double dx, double dy) {
        if (isDragging && button == 0) {
            float texSize = mapW * zoomLevel;
            if (texSize <= 0) return false;
            panX -= (float) (dx / texSize);
            panY -= (float) (dy / texSize);
            clampPan();
            return true;
        }
        return false;
    }

    /**
     * Positive v zooms in. Any scroll over the map is consumed, even at a zoom limit.
     */
    @Override
    public boolean mouseScrolled(double localX, double localY, double h, double v) {
        if (isOverMap(localX, localY)) {
            float oldZoom = zoomLevel;
            zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel + (float) v * ZOOM_STEP));
            if (zoomLevel != oldZoom) {
                // Shift the pan so the zoom is centred on the cursor
                float mouseRelX = (float) (localX - mapLocalX) / mapW;
                float mouseRelY = (float) (localY - mapLocalY) / mapH;
                // Keeps the point under the cursor roughly fixed. At the right edge, going from
                // 1.0 to 1.3 gives 0.5 × (1 − 1/1.3) ≈ 0.115, which is also the clamp limit at
                // that zoom. The vertical term is scaled by height/width because the pan is
                // measured in widths.
                float deltaZoomInv = (1.0f / oldZoom - 1.0f / zoomLevel);
                panX += (mouseRelX - 0.5f) * deltaZoomInv;
                panY += (mouseRelY - 0.5f) * deltaZoomInv * ((float) mapH / mapW);
                clampPan();
            }
            return true;
        }
        return super.mouseScrolled(localX, localY, h, v);
    }

    @Override
    protected boolean handleClick(String id, int button) {
        // Picking the same region again keeps the current zoom and pan. Picking a different one
        // resets them before the next frame's id check would.
        if (id.startsWith("region:")) {
            int idx = Integer.parseInt(id.substring("region:".length()));
            if (idx != regionIdx) {
                regionIdx = idx;
                zoomLevel = 1.0f; panX = 0; panY = 0;
            }
            return true;
        }
        if (id.equals("toggle:hide")) {
            // Only sends the request. The "H" colour and tooltip update when the payload's
            // hiddenFromMap value changes.
            FlyClientNetworking.sendToggleMapVisibility();
            return true;
        }
        if (id.equals("toggle:heads")) {
            playerHeadsVisible = !playerHeadsVisible;
            return true;
        }
        // These ids come from the locked-view buttons. No cooldown check is needed here, because
        // buttons on cooldown never get a rectangle.
        if (id.startsWith("warp:")) {
            FlyClientNetworking.sendFlyToWarp(id.substring("warp:".length()));
            if (client != null) client.field_1724.method_7346();
            return true;
        }
        return false;
    }
}
