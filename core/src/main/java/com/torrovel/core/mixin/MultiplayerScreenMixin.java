package com.torrovel.core.mixin;

import com.torrovel.core.serverbanner.TorrovelServerBanner;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_4267;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_641;
import net.minecraft.class_642;
import net.minecraft.class_644;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin extends class_437 {

    @Unique private static final Logger TORROVEL_LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");
    @Shadow protected class_4267 field_3043; // serverList widget
    @Shadow private class_641 field_3040; // savedServers (bookmark list)

    @Unique private class_644 torrovel_pinger;
    @Unique private class_642 torrovel_serverInfo;
    @Unique private boolean torrovel_needsPing;

    private static final int BANNER_MAX_WIDTH = 250;
    private static final String TORROVEL_SERVER_IP = "play.server.example";

    protected MultiplayerScreenMixin(class_2561 title) {
        super(title);
    }

    /** Adds the banner widget and squeezes the list below it. */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void torrovel_addServerBanner(CallbackInfo ci) {
        // The null guard makes repeated calls reuse the existing pinger and server entry and keeps
        // them from re-arming the ping.
        if (torrovel_pinger == null) {
            torrovel_pinger = new class_644();
            torrovel_serverInfo = new class_642("Torrovel", TORROVEL_SERVER_IP, class_642.class_8678.field_45611);
            torrovel_needsPing = true;
        }

        // Hide the banner's server from the bookmark list (banner already shows it)
        torrovel_hideBookmarkEntry();

        // The banner is at most 250 wide, with a 10-pixel margin on each side when narrower. E.g.
        // width 200 gives 180 wide at x=10.
        int bannerW = Math.min(BANNER_MAX_WIDTH, this.field_22789 - 20);
        int bannerH = TorrovelServerBanner.calculateHeight(bannerW);
        int bannerX = (this.field_22789 - bannerW) / 2;
        // The list starts 4 below the banner, which is drawn at y=32, and its height leaves 64 at
        // the bottom. E.g. banner height 60 gives listTop 96.
        int listTop = 32 + bannerH + 4;

        // Squeeze server list below banner
        field_3043.method_55444(this.field_22789, this.field_22790 - 64 - listTop, 0, listTop);

        // Add banner as a tracked widget
        this.method_37063(new TorrovelServerBanner(bannerX, 32, bannerW, bannerH,
                (class_500) (Object) this,
                torrovel_serverInfo));
    }

    /** Ticks the pinger and triggers initial ping. */
    @Inject(method = "method_25393", at = @At("TAIL"))
    private void torrovel_tickBanner(CallbackInfo ci) {
        // Does nothing once cleanup has nulled the pinger.
        if (torrovel_pinger != null) {
            if (torrovel_needsPing) {
                // Cleared before the thread starts, so later ticks never launch a second ping.
                torrovel_needsPing = false;
                TORROVEL_LOGGER.info("Banner pinging {}...", TORROVEL_SERVER_IP);
                // Run the ping on a separate thread
                var pinger = torrovel_pinger;
                var info = torrovel_serverInfo;
                new Thread(() -> {
                    try {
                        pinger.method_3003(info, () -> {}, () -> {
                            TORROVEL_LOGGER.info("Banner ping success: {}ms, players: {}",
                                    info.field_3758, info.field_3753);
                        });
                    } catch (Exception e) {
                        TORROVEL_LOGGER.warn("Banner ping failed: {}", e.getMessage());
                        // A failed ping marks the entry with -1.
                        info.field_3758 = -1;
                    }
                }, "Torrovel-Banner-Ping").start();
            }
            // Ticked on every screen tick while the pinger exists, whether or not a ping is
            // pending.
            torrovel_pinger.method_3000();
        }
    }

    /** Cleanup pinger on close. */
    @Inject(method = "method_25432", at = @At("TAIL"))
    private void torrovel_cleanupBanner(CallbackInfo ci) {
        // Calls the pinger's cleanup and drops both fields, so a later init builds a fresh pinger
        // and pings again.
        if (torrovel_pinger != null) {
            torrovel_pinger.method_3004();
            torrovel_pinger = null;
            torrovel_serverInfo = null;
        }
    }

    /** Hide the banner's server from the list widget; savedServers keeps it, so saves still write it. */
    @Unique
    private void torrovel_hideBookmarkEntry() {
        // The widget gets a copy of savedServers without the first entry whose address matches
        // case-insensitively. The loop breaks right after removal because indices shift.
        if (field_3040 == null) return;
        class_641 shown = new class_641(this.field_22787);
        for (int i = 0; i < field_3040.method_2984(); i++) shown.method_2988(field_3040.method_2982(i), false);
        for (int i = 0; i < shown.method_2984(); i++) {
            if (TORROVEL_SERVER_IP.equalsIgnoreCase(shown.method_2982(i).field_3761)) {
                shown.method_2983(shown.method_2982(i));
                field_3043.method_20125(shown);
                break;
            }
        }
    }
}
