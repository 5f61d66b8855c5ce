/*
 * Gathers the texture identifiers and size constants the hub screen draws with, built once at
 * class load as static fields. Each identifier is a namespace plus path; most point into
 * torrovel-core, while the gimmick sprites use mega_showdown and the dialog frame uses
 * torrovel-nexus, so those files must be present in those namespaces' assets. The width and height
 * pairs give the source image sizes, grouped by sprite family, and the panel constants give the
 * layout box.
 */
package com.torrovel.core.hub;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

/**
 * Sprite locations + dimensions used by the hub screen, kept in one place.
 */
@Environment(EnvType.CLIENT)
public final class HubAssets {

    /**
     * Holds constants only and is never instantiated.
     */
    private HubAssets() {}

    // === Dock buttons ===
    public static final class_2960 DOCK_FLY          = class_2960.method_60655("torrovel-core", "textures/gui/buttons/fly.png");
    public static final class_2960 DOCK_BADGES       = class_2960.method_60655("torrovel-core", "textures/gui/buttons/badges.png");
    public static final class_2960 DOCK_RANKED       = class_2960.method_60655("torrovel-core", "textures/gui/buttons/ranked.png");
    public static final class_2960 DOCK_QUESTS       = class_2960.method_60655("torrovel-core", "textures/gui/buttons/quests.png");
    public static final class_2960 DOCK_MISSIONS     = class_2960.method_60655("torrovel-core", "textures/gui/buttons/missions.png");
    public static final class_2960 DOCK_COSMETICS    = class_2960.method_60655("torrovel-core", "textures/gui/buttons/cosmetics.png");
    public static final class_2960 DOCK_ACHIEVEMENTS = class_2960.method_60655("torrovel-core", "textures/gui/buttons/achievements.png");

    // === Mega Showdown gimmick slot sprites ===
    public static final class_2960 GIMMICK_MEGA     = class_2960.method_60655("mega_showdown", "textures/gui/slot/mega_slot.png");
    /**
     * Gimmick sprites come from the mega_showdown namespace, not torrovel-core, so they are supplied
     * by that mod's assets.
     */
    public static final class_2960 GIMMICK_Z        = class_2960.method_60655("mega_showdown", "textures/gui/slot/z_slot.png");
    /**
     * Same mega_showdown path pattern as the other gimmick sprites, with the slot id as the file
     * name.
     */
    public static final class_2960 GIMMICK_DYNAMAX  = class_2960.method_60655("mega_showdown", "textures/gui/slot/dynamax_slot.png");
    public static final class_2960 GIMMICK_TERA     = class_2960.method_60655("mega_showdown", "textures/gui/slot/tera_slot.png");

    // === Curo glyph ===
    public static final class_2960 GLYPH_CURO = class_2960.method_60655("torrovel-core", "textures/font/curo.png");

    // === Dialog frame ===
    public static final class_2960 GUI_DIALOG_BG = class_2960.method_60655("torrovel-nexus", "textures/gui/dialog_background.png");

    // === Source texture dimensions ===
    public static final int DOCK_TEX_W = 512, DOCK_TEX_H = 512;
    /**
     * Gimmick sprites are 16 by 16 in the source image.
     */
    public static final int GIMMICK_TEX_W = 16, GIMMICK_TEX_H = 16;
    /**
     * Width and height differ, so the glyph keeps its shape only if each axis is scaled from its
     * own source size.
     */
    public static final int CURO_TEX_W = 56, CURO_TEX_H = 70;
    public static final int DIALOG_TEX_W = 256, DIALOG_TEX_H = 256;

    // === Panel layout ===
    public static final int PANEL_W = 256;
    /**
     * Equal to PANEL_W, making the panel square.
     */
    public static final int PANEL_H = 256;
    public static final int PANEL_CORNER = 8;
}
