/*
 * Registers the mod's block registries, network payload types and sync managers, then runs a
 * client version handshake. On join, a player whose connection cannot receive
 * TorrovelCoreCheckPayload is kicked at once; any other player gets a reply deadline in
 * pendingVersionChecks. A VersionPayload reply clears that deadline and is compared with the
 * configured floor (below it: kick) and with the server's own version (below it: warning). A
 * per-tick handler kicks players whose deadline passes without a reply, and the disconnect handler
 * drops their entry, so the map only holds connected players still owing a reply.
 */
package com.torrovel.core;

import com.torrovel.core.base.BaseBlockRegistry;
import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.catchcap.TrainerLevelSyncManager;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;
import com.torrovel.core.egg.EggRegistry;
import com.torrovel.core.league.LeagueOwnerSyncManager;
import com.torrovel.core.league.payloads.AcceptNextChallengerPayload;
import com.torrovel.core.league.payloads.SyncLeagueOwnerPayload;
import com.torrovel.core.pacts.block.PactShrineRegistry;
import com.torrovel.core.pacts.payloads.ConfirmLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.ConfirmPactPayload;
import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;
import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SaveShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SyncPactStatusPayload;
import com.torrovel.core.wilds.ResearchSyncManager;
import com.torrovel.core.wilds.payloads.SyncResearchPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TorrovelCoreServer implements ModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");
    /**
     * Stays "unknown" if no mod container with id "torrovel-core" is found; stripNonNumeric turns
     * that into "0", so every non-empty client version compares at or above it.
     */
    private static String serverVersion = "unknown";
    /**
     * Assigned in onInitialize before any handler that reads it is registered, so the version
     * receiver and the log lines always see a loaded config.
     */
    private static TorrovelCoreConfig config;

    /** How many milliseconds to wait after join for a Torrovel-UI VersionPayload before kicking. */
    private static final long VERSION_CHECK_TIMEOUT_MS = 10_000L;

    /**
     * Players who joined with Torrovel-UI but have not yet replied with a
     * VersionPayload. Maps player UUID → deadline (System.currentTimeMillis() deadline).
     */
    private static final Map<UUID, Long> pendingVersionChecks =
            new ConcurrentHashMap<>();

    // =========================================================================
    // VERSION HELPERS
    // =========================================================================

    /**
     * Compares two dot-separated version strings numerically, segment by segment.
     *
     * @return negative if {@code a < b}, zero if equal, positive if {@code a > b}
     */
    static int compareVersions(String a, String b) {
        // A null or empty version sorts below any non-empty one, and two missing versions are
        // equal. A client that sends an empty string is therefore below any non-empty floor.
        if (a == null || a.isEmpty()) return (b == null || b.isEmpty()) ? 0 : -1;
        if (b == null || b.isEmpty()) return 1;

        // Split drops trailing empty segments, so "1.2." becomes [1, 2], while "1..2" yields an
        // empty middle segment that parseInt reads as 0.
        String[] sa = stripNonNumeric(a).split("\\.");
        String[] sb = stripNonNumeric(b).split("\\.");
        // Missing segments count as 0, so "1.2" equals "1.2.0". For "1.2" against "1.2.1", i = 2
        // gives 0 against 1 and the result is negative. Segments compare as numbers, so "1.10" is
        // above "1.9".
        int len = Math.max(sa.length, sb.length);
        for (int i = 0; i < len; i++) {
            int va = i < sa.length ? parseInt(sa[i]) : 0;
            int vb = i < sb.length ? parseInt(sb[i]) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }

    /** Keeps only leading digits and dots. E.g. "1.2.3-beta" → "1.2.3" */
    private static String stripNonNumeric(String v) {
        // Stops at the first character that is neither digit nor dot, so a leading letter discards
        // everything: "v1.2" yields nothing and returns "0".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (Character.isDigit(c) || c == '.') sb.append(c);
            else break;
        }
        return sb.length() == 0 ? "0" : sb.toString();
    }

    private static int parseInt(String s) {
        // Any unparsable segment counts as 0, including an empty one and one too large for an int,
        // such as "99999999999".
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Registering server-side handshake...");

        // ---- Block registries ----
        EggRegistry.register();
        PactShrineRegistry.register();
        BaseBlockRegistry.register();

        // ---- Resolve server version from mod metadata ----
        FabricLoader.getInstance()
                .getModContainer("torrovel-core")
                .ifPresent(mod -> serverVersion = mod.getMetadata().getVersion().getFriendlyString());

        // ---- Load config ----
        config = TorrovelCoreConfig.load();
        // Reads config.minSupportedVersion, so TorrovelCoreConfig.load() must have run first.
        LOGGER.info("Torrovel-Core server v{} — accepting clients >= v{}", serverVersion, config.minSupportedVersion);

        // ---- Register payload types ----
        PayloadTypeRegistry.playS2C().register(TorrovelCoreCheckPayload.ID, TorrovelCoreCheckPayload.CODEC);
        // This type registration must come before the receiver for TorrovelCoreVersionPayload is
        // registered below.
        PayloadTypeRegistry.playC2S().register(TorrovelCoreVersionPayload.ID, TorrovelCoreVersionPayload.CODEC);

        // ---- Shrine block payloads ----
        PayloadTypeRegistry.playS2C().register(OpenShrineConfigPayload.ID, OpenShrineConfigPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveShrineConfigPayload.ID, SaveShrineConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPactConfirmPayload.ID, OpenPactConfirmPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmPactPayload.ID, ConfirmPactPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenLegendarySummonPayload.ID, OpenLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmLegendarySummonPayload.ID, ConfirmLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPactStatusPayload.ID, SyncPactStatusPayload.CODEC);

        // ---- Bond level payloads ----
        PayloadTypeRegistry.playS2C().register(BondLevelSyncPayload.ID, BondLevelSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BondLevelUpdatePayload.ID, BondLevelUpdatePayload.CODEC);

        // ---- Trainer level payloads + sync manager ----
        PayloadTypeRegistry.playS2C().register(SyncTrainerLevelPayload.ID, SyncTrainerLevelPayload.CODEC);
        TrainerLevelSyncManager.register();

        // ---- Research payloads + sync manager ----
        PayloadTypeRegistry.playS2C().register(SyncResearchPayload.ID, SyncResearchPayload.CODEC);
        ResearchSyncManager.register();

        // ---- League owner payloads + sync manager ----
        PayloadTypeRegistry.playS2C().register(SyncLeagueOwnerPayload.ID, SyncLeagueOwnerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AcceptNextChallengerPayload.ID, AcceptNextChallengerPayload.CODEC);
        LeagueOwnerSyncManager.register();

        // ---- Handle client version replies ----
        ServerPlayNetworking.registerGlobalReceiver(TorrovelCoreVersionPayload.ID, (payload, context) -> {
            // Version and UUID are taken from the context here, and the comparison and any kick
            // run in the task handed to context.server().execute.
            String clientVersion = payload.version();
            UUID playerUuid = context.player().method_5667();
            context.server().execute(() -> {
                // Player has responded — cancel the timeout
                pendingVersionChecks.remove(playerUuid);

                class_3222 player = context.player();
                // The floor is checked first, so a client below it is kicked and never warned.
                // With floor 1.2 and server 1.5: client 1.1 is kicked, 1.3 is warned, and 1.5 or
                // 1.6 is only logged.
                int cmpToFloor = compareVersions(clientVersion, config.minSupportedVersion);
                if (cmpToFloor < 0) {
                    // Client is below the minimum supported floor — kick
                    player.field_13987.method_52396(class_2561.method_43470(
                            "§cYour §eTorrovel-Core§c version (§f" + clientVersion
                            + "§c) is below the minimum supported version (§f"
                            + config.minSupportedVersion + "§c).\n"
                            + "§7Please update via the Torrovel modpack to keep playing."));
                    // Removing the pending entry first means the tick handler cannot also act on a
                    // player this reply has already kicked or accepted.
                    LOGGER.warn("Player {} kicked: client v{} < min supported v{}",
                            player.method_5477().getString(), clientVersion, config.minSupportedVersion);
                } else if (compareVersions(clientVersion, serverVersion) < 0) {
                    // Allowed but client is older than server — warn only
                    player.method_7353(class_2561.method_43470(
                            "§e[Torrovel]§r You're running §fTorrovel-Core v" + clientVersion
                            + "§r — server is on §fv" + serverVersion
                            + "§r. Some new features may not appear until you update."), false);
                    LOGGER.info("Player {} connected with outdated Torrovel-Core v{} (server v{})",
                            player.method_5477().getString(), clientVersion, serverVersion);
                } else {
                    LOGGER.info("Player {} connected with Torrovel-Core v{}",
                            player.method_5477().getString(), clientVersion);
                }
            });
        });

        // ---- Check-payload handshake on player join ----
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Runs on each player join, before the client has sent any version reply.
            class_3222 player = handler.method_32311();
            // false means the client did not announce the check channel, which the message treats
            // as Torrovel-UI being absent.
            if (!ServerPlayNetworking.canSend(player, TorrovelCoreCheckPayload.ID)) {
                // The player is kicked with this message and the check payload itself is never
                // sent.
                handler.method_52396(class_2561.method_43470(
                        "§cYou need the §eTorrovel-UI§c mod to play on this server!\n"
                        + "§7Ask the server admin for the download link."));
                LOGGER.warn("Player {} kicked: missing Torrovel-UI mod",
                        player.method_5477().getString());
                // Returning here keeps a kicked player out of pendingVersionChecks. A player who
                // passes gets a deadline of join time plus 10,000 ms: a join at t = 0 must reply
                // before t = 10,000.
                return;
            }
            // Player has the mod — register a version-reply deadline
            pendingVersionChecks.put(player.method_5667(),
                    System.currentTimeMillis() + VERSION_CHECK_TIMEOUT_MS);
        });

        // ---- Clean up if player disconnects while still pending ----
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                pendingVersionChecks.remove(handler.method_32311().method_5667()));

        // ---- Timeout checker — kick players who omitted their VersionPayload ----
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips the clock read and the map scan on ticks with nothing pending.
            if (pendingVersionChecks.isEmpty()) return;
            long now = System.currentTimeMillis();
            // Expired entries are removed in one pass with removeIf. The map is a
            // ConcurrentHashMap, so iterating it does not fail if the receiver or a join removes
            // or adds entries meanwhile.
            pendingVersionChecks.entrySet().removeIf(entry -> {
                // With a deadline of 10,000 and now = 9,999 the entry is kept. From now = 10,000
                // on, it expires.
                if (now < entry.getValue()) return false; // not yet timed out
                class_3222 player =
                        server.method_3760().method_14602(entry.getKey());
                // The player is looked up by UUID, and the kick is skipped when the lookup returns
                // null or method_14239() is true.
                if (player != null && !player.method_14239()) {
                    player.field_13987.method_52396(class_2561.method_43470(
                            "§cYour §eTorrovel-Core§c version could not be verified in time.\n"
                            + "§7Please reconnect with an up-to-date Torrovel-UI mod."));
                    LOGGER.warn("Player {} kicked: version check timeout (no VersionPayload within {} ms)",
                            player.method_5477().getString(), VERSION_CHECK_TIMEOUT_MS);
                }
                // An expired entry leaves the map whether or not a kick happened, so each deadline
                // acts at most once.
                return true; // remove regardless
            });
        });

        LOGGER.info("Server-side handshake registered. Server v{}, min supported v{}",
                serverVersion, config.minSupportedVersion);
    }
}
