/*
 * Draws a clickable server entry on the server-list screen. It stretches a background texture over
 * its bounds and outlines it with a two-pixel border that brightens on hover. A darkened strip
 * along the bottom holds up to two MOTD lines and one status line. The status is picked again on
 * every frame from the server info and the time since construction. A click parses the address
 * stored in that info and passes it, with the parent screen, to the connect call.
 */
package com.torrovel.core.serverbanner;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_412;
import net.minecraft.class_500;
import net.minecraft.class_5481;
import net.minecraft.class_6382;
import net.minecraft.class_639;
import net.minecraft.class_642;

@Environment(EnvType.CLIENT)
public class TorrovelServerBanner extends class_339 {

    private static final class_2960 BG_TEXTURE =
            class_2960.method_60655("torrovel-core", "textures/gui/torrovel_banner_bg.png");

    // Texture dimensions
    private static final int TEX_W = 640;
    private static final int TEX_H = 341;

    /**
     * Measured from construction, not from when a ping was sent, so a banner that is rebuilt
     * restarts the "Pinging" window.
     */
    private static final long PING_TIMEOUT_MS = 10_000L;
    private static final int TEXT_STRIP_HEIGHT = 36;
    private static final int BORDER_COLOR = 0xFF2A8A9A;
    private static final int BORDER_HOVER = 0xFF3ABACA;
    private static final int TEXT_BG = 0xBB0C0C1A;

    private final class_500 parentScreen;
    private final class_642 serverInfo;
    private final long createdAt;

    public TorrovelServerBanner(int x, int y, int width, int height,
                               class_500 parentScreen, class_642 serverInfo) {
        super(x, y, width, height, class_2561.method_43470("Torrovel Server Banner"));
        this.parentScreen = parentScreen;
        this.serverInfo = serverInfo;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * Returns the height for a given width, preserving the texture aspect ratio (640x341).
     */
    public static int calculateHeight(int bannerWidth) {
        // 341 / 640 = 0.5328125, and the cast truncates: a width of 300 gives 159.84, so the
        // height is 159.
        return (int) (bannerWidth * 0.5328125F);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = this.method_46426();
        int y = this.method_46427();
        int w = this.method_25368();
        int h = this.method_25364();
        boolean hover = this.method_49606();

        // Scales the full 640x341 texture region to the widget size, so the image keeps its
        // proportions only when the height came from calculateHeight.
        context.method_25293(BG_TEXTURE,
                x, y, w, h,
                0.0F, 0.0F, TEX_W, TEX_H,
                TEX_W, TEX_H);

        if (hover) {
            context.method_25294(x, y, x + w, y + h, 0x30FFFFFF);
        }

        // Border
        int bc = hover ? BORDER_HOVER : BORDER_COLOR;
        // The side bars run from y + bt to y + h - bt, so they fill only the space between the top
        // and bottom bars and no corner is drawn twice.
        int bt = 2;
        context.method_25294(x, y, x + w, y + bt, bc);
        context.method_25294(x, y + h - bt, x + w, y + h, bc);
        context.method_25294(x, y + bt, x + bt, y + h - bt, bc);
        context.method_25294(x + w - bt, y + bt, x + w, y + h - bt, bc);

        // Semi-transparent strip along the bottom, behind the MOTD and status text
        int stripY = y + h - TEXT_STRIP_HEIGHT - bt;
        context.method_25294(x + bt, stripY, x + w - bt, y + h - bt, TEXT_BG);

        renderMotd(context, x, w, stripY + 2);
        renderStatus(context, x, y, w, h, hover);
    }

    private void renderMotd(class_332 context, int x, int w, int motdStartY) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn before the font renderer exists or when the server has sent no MOTD.
        if (client.field_1772 == null || this.serverInfo.field_3757 == null) return;

        // Leaves a 10 px margin on each side of the wrapped text.
        int maxTextWidth = w - 20;
        List<class_5481> lines = client.field_1772.method_1728(this.serverInfo.field_3757, maxTextWidth);

        int lineY = motdStartY;
        // Wrapped lines past the second are dropped, and each line steps down 11 px.
        int maxLines = Math.min(lines.size(), 2);

        for (int i = 0; i < maxLines; i++) {
            class_5481 line = lines.get(i);
            int lineW = client.field_1772.method_30880(line);
            // Centres the line: w = 300 and lineW = 120 put it at x + 90.
            int lineX = x + (w - lineW) / 2;
            context.method_35720(client.field_1772, line, lineX, lineY, 0xFFFFFFFF);
            lineY += 11;
        }
    }

    private void renderStatus(class_332 context, int x, int y, int w, int h, boolean hover) {
        class_310 client = class_310.method_1551();
        if (client.field_1772 == null) return;

        int textY = y + h - 13;

        boolean online = this.serverInfo.field_3753 != null;
        boolean pinging = !online && this.serverInfo.field_3758 != -1L
                && (System.currentTimeMillis() - this.createdAt) < PING_TIMEOUT_MS;

        // Hovering replaces every status with the join prompt, whatever the ping state.
        if (hover) {
            String joinText = "\u25B6 Click to join";
            int joinW = client.field_1772.method_1727(joinText);
            context.method_25303(client.field_1772, joinText,
                    x + (w - joinW) / 2, textY, 0xFFFFFF55);
            return;
        }

        if (pinging) {
            // Based on wall-clock time, not per banner, so the dot count cycles 0, 1, 2, 3 every
            // 1.6 s and all banners stay in step.
            int dotCount = (int) ((System.currentTimeMillis() / 400) % 4);
            String text = "Pinging" + ".".repeat(dotCount);
            int tw = client.field_1772.method_1727(text);
            context.method_25303(client.field_1772, text,
                    x + (w - tw) / 2, textY, 0xFF888888);
        } else if (online) {
            String players = this.serverInfo.field_3753.getString();
            String tagline = "Your Adventure Awaits";

            int dotSize = 6;
            int onlineW = client.field_1772.method_1727("Online");
            int playersW = client.field_1772.method_1727(players);
            int sepW = client.field_1772.method_1727(" \u2014 ");
            int tagW = client.field_1772.method_1727(tagline);
            // The width is the dot, a 3 px gap, "Online", a 6 px gap, the player text, the
            // separator and the tagline. This lets the whole row be centred as one block.
            int totalW = dotSize + 3 + onlineW + 6 + playersW + sepW + tagW;

            int cx = x + (w - totalW) / 2;
            // The dot is a 4x4 square (dotSize - 2 wide, rows textY + 1 to textY + 5), but the
            // cursor moves past the full dotSize plus its gap.
            context.method_25294(cx, textY + 1, cx + dotSize - 2, textY + dotSize - 1, 0xFF55FF55);
            cx += dotSize + 3;
            context.method_25303(client.field_1772, "Online", cx, textY, 0xFF55FF55);
            cx += onlineW + 6;
            context.method_25303(client.field_1772, players, cx, textY, 0xFFAAAAAA);
            cx += playersW;
            context.method_25303(client.field_1772, " \u2014 ", cx, textY, 0xFF555555);
            cx += sepW;
            context.method_25303(client.field_1772, tagline, cx, textY, 0xFF6A9AAA);
        } else {
            // Reached when no player count has arrived and either the long field is -1 or ten
            // seconds have passed since construction.
            String text = "Server Offline";
            int tw = client.field_1772.method_1727(text);
            context.method_25303(client.field_1772, text,
                    x + (w - tw) / 2, textY, 0xFFFF5555);
        }
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        // A click joins the server the banner shows (the address held in serverInfo).
        class_639 address = class_639.method_2950(this.serverInfo.field_3761);
        class_412.method_36877(this.parentScreen, client, address, this.serverInfo, false, null);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
