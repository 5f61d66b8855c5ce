/*
 * Sets up the mod on the server: it registers blocks, network payload types and the per-player
 * sync managers, then runs a version handshake with each joining client. On join, a client that
 * cannot receive TorrovelCoreCheckPayload is kicked at once. Any other client gets its UUID put
 * into pendingVersionChecks with a deadline. The TorrovelCoreVersionPayload receiver clears that
 * entry and compares the reported version against the configured floor and against the server's
 * own version, then kicks or warns. The end-of-tick watchdog kicks anyone whose deadline passes
 * first, and a disconnect removes the entry.
 */
package com.torrovel.core;

import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;
import com.torrovel.core.egg.EggRegistry;
import com.torrovel.core.pacts.block.PactShrineRegistry;
import com.torrovel.core.pacts.payloads.ConfirmLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.ConfirmPactPayload;
import com.torrovel.core.pacts.payloads.OpenLegendarySummonPayload;
import com.torrovel.core.pacts.payloads.OpenPactConfirmPayload;
import com.torrovel.core.pacts.payloads.OpenShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SaveShrineConfigPayload;
import com.torrovel.core.pacts.payloads.SyncPactExtendedPayload;
import com.torrovel.core.pacts.payloads.SyncPactStatusPayload;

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
     * Stays "unknown" if no mod container with id torrovel-core is found; compareVersions reduces
     * that to "0", so any non-empty client version then compares as not older than the server and
     * no outdated warning is sent.
     */
    private static String serverVersion = "unknown";

    /**
     * Assigned in onInitialize before the handlers are registered; the version receiver reads
     * minSupportedVersion from it on every payload.
     */
    private static TorrovelCoreConfig config;

    /**
     * Grace period from join until the client's version payload must arrive; 10 000 ms gives a
     * client ten seconds before the watchdog acts.
     */
    private static final long VERSION_CHECK_TIMEOUT_MS = 10_000L;

    /**
     * Maps a player UUID to the wall-clock millisecond deadline for its version payload; JOIN
     * writes entries, and the receiver, DISCONNECT and the watchdog remove them.
     */
    private static final Map<UUID, Long> pendingVersionChecks = new ConcurrentHashMap<>();

    /**
     * Returns negative, zero or positive like a comparator, with null or empty as the lowest
     * version and equal to another null or empty one. Each side is cut at its first character that
     * is neither a digit nor a dot, split on dots and compared part by part, with missing parts
     * counting as 0. For example, "1.2.3-beta" becomes 1,2,3, and against "1.2" the third part
     * gives 3 > 0, so the result is positive. "1.2" and "1.2.0" compare equal.
     */
    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) return (b == null || b.isEmpty()) ? 0 : -1;
        if (b == null || b.isEmpty()) return 1;

        String[] sa = stripNonNumeric(a).split("\\.");
        String[] sb = stripNonNumeric(b).split("\\.");

        int len = Math.max(sa.length, sb.length);
        for (int i = 0; i < len; i++) {
            int va = i < sa.length ? parseInt(sa[i]) : 0;
            int vb = i < sb.length ? parseInt(sb[i]) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }

    /**
     * Keeps only the leading run of digits and dots, so "1.4.0+build" yields "1.4.0" while "v1.4"
     * stops at the first character and falls back to "0".
     */
    private static String stripNonNumeric(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c == '.') sb.append(c);
            else break;
        }
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /**
     * Treats any part that is not a valid int as 0, such as the empty middle part of "1..2" or a
     * part too large for int like "99999999999".
     */
    private static int parseInt(String s) {
        try { return Integer.parseInt(s); }
        catch (NumberFormatException e) { return 0; }
    }

    // ── Initialisation ─────────────────────────────────────────────────────

    @Override
    public void onInitialize() {
        LOGGER.info("Registering server-side handshake...");

        EggRegistry.register();
        PactShrineRegistry.register();
        com.torrovel.core.base.BaseBlockRegistry.register();

        // Reads this server's own version from the loaded mod metadata; if the container is
        // absent, serverVersion keeps its default.
        FabricLoader.getInstance().getModContainer("torrovel-core").ifPresent(mod ->
                serverVersion = mod.getMetadata().getVersion().getFriendlyString());

        // Loaded before any receiver or join handler is registered, since both the log line below
        // and the version receiver dereference config.
        config = TorrovelCoreConfig.load();
        LOGGER.info("Torrovel-Core server v{} — accepting clients >= v{}",
                serverVersion, config.minSupportedVersion);

        // Payload type registration
        PayloadTypeRegistry.playS2C().register(TorrovelCoreCheckPayload.ID, TorrovelCoreCheckPayload.CODEC);
        // Payload types are registered before the receiver for TorrovelCoreVersionPayload is
        // registered below.
        PayloadTypeRegistry.playC2S().register(TorrovelCoreVersionPayload.ID, TorrovelCoreVersionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenShrineConfigPayload.ID, OpenShrineConfigPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(SaveShrineConfigPayload.ID, SaveShrineConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPactConfirmPayload.ID, OpenPactConfirmPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmPactPayload.ID, ConfirmPactPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenLegendarySummonPayload.ID, OpenLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmLegendarySummonPayload.ID, ConfirmLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPactStatusPayload.ID, SyncPactStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPactExtendedPayload.ID, SyncPactExtendedPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(BondLevelSyncPayload.ID, BondLevelSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BondLevelUpdatePayload.ID, BondLevelUpdatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTrainerLevelPayload.ID, SyncTrainerLevelPayload.CODEC);
        // Each sync manager's register call sits directly after the payload type registrations
        // listed just before it.
        com.torrovel.core.catchcap.TrainerLevelSyncManager.register();
        PayloadTypeRegistry.playS2C().register(com.torrovel.core.wilds.payloads.SyncResearchPayload.ID, com.torrovel.core.wilds.payloads.SyncResearchPayload.CODEC);
        com.torrovel.core.wilds.ResearchSyncManager.register();
        PayloadTypeRegistry.playS2C().register(com.torrovel.core.league.payloads.SyncLeagueOwnerPayload.ID, com.torrovel.core.league.payloads.SyncLeagueOwnerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(com.torrovel.core.league.payloads.AcceptNextChallengerPayload.ID, com.torrovel.core.league.payloads.AcceptNextChallengerPayload.CODEC);
        com.torrovel.core.league.LeagueOwnerSyncManager.register();

        PayloadTypeRegistry.playS2C().register(com.torrovel.core.pokedex.payloads.SpeciesDropsPatchPayload.ID,
                com.torrovel.core.pokedex.payloads.SpeciesDropsPatchPayload.CODEC);

        // Version handshake: when the client sends its version after joining,
        // clear its pending check and kick if below the floor.
        ServerPlayNetworking.registerGlobalReceiver(TorrovelCoreVersionPayload.ID, (payload, context) -> {
            // The payload value and UUID are read here, and the decisions run inside
            // server.execute, which queues them onto the server thread.
            String clientVersion = payload.version();
            UUID playerUuid = context.player().method_5667();
            context.server().execute(() -> {
                // Cleared before any decision, so a client kicked below for being too old is not
                // kicked again by the watchdog; if the deadline already passed, the entry is gone
                // and this does nothing.
                pendingVersionChecks.remove(playerUuid);
                class_3222 player = context.player();

                // Kick if below the floor
                if (compareVersions(clientVersion, config.minSupportedVersion) < 0) {
                    player.field_13987.method_52396(
                            class_2561.method_43470(
                                    "§cYour §eTorrovel-Core§c version (§f" + clientVersion +
                                    "§c) is below the minimum supported version (§f" + config.minSupportedVersion +
                                    "§c).\n§7Please update via the Torrovel modpack to keep playing."));
                    LOGGER.warn("Player {} kicked: client v{} < min supported v{}",
                            player.method_5477().getString(), clientVersion, config.minSupportedVersion);
                    // Returning here skips the outdated-version warning for a player who is
                    // already being kicked.
                    return;
                }

                // Warn (in chat) if behind the current server but still allowed
                if (compareVersions(clientVersion, serverVersion) < 0) {
                    player.method_7353(
                            class_2561.method_43470(
                                    "§e[Torrovel]§r You're running §fTorrovel-Core v" + clientVersion +
                                    "§r — server is on §fv" + serverVersion +
                                    "§r. Some new features may not appear until you update."),
                            false);
                    LOGGER.info("Player {} connected with outdated Torrovel-Core v{} (server v{})",
                            player.method_5477().getString(), clientVersion, serverVersion);
                } else {
                    LOGGER.info("Player {} connected with Torrovel-Core v{}",
                            player.method_5477().getString(), clientVersion);
                }
            });
        });

        // Check on join: does the player have Torrovel-UI? If not, kick.
        // The version itself is checked by the receiver above once the client
        // sends TorrovelCoreVersionPayload.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();

            // Clients that cannot receive TorrovelCoreCheckPayload are kicked at once and never get
            // a pending entry.
            if (!ServerPlayNetworking.canSend(player, TorrovelCoreCheckPayload.ID)) {
                handler.method_52396(
                        class_2561.method_43470(
                                "§cYou need the §eTorrovel-UI§c mod to play on this server!" +
                                "\n§7Ask the server admin for the download link."));
                LOGGER.warn("Player {} kicked: missing Torrovel-UI mod", player.method_5477().getString());
                return;
            }

            // Start tracking — the receiver above will clear this when VersionPayload arrives.
            pendingVersionChecks.put(player.method_5667(),
                    System.currentTimeMillis() + VERSION_CHECK_TIMEOUT_MS);
        });

        // Dropping the entry on disconnect keeps departed players' UUIDs out of the map, so the
        // watchdog never looks them up.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                pendingVersionChecks.remove(handler.method_32311().method_5667()));

        // Watchdog: kick players whose VersionPayload hasn't arrived within the timeout.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips the clock read and iteration on ticks where nothing is pending.
            if (pendingVersionChecks.isEmpty()) return;
            long now = System.currentTimeMillis();
            // Every entry whose deadline has passed is removed in this pass, whether or not a kick
            // happens, so each expired UUID is handled at most once; entries with future deadlines
            // stay.
            pendingVersionChecks.entrySet().removeIf(entry -> {
                if (now < entry.getValue()) return false;
                // The lookup by UUID can return null when the player is no longer listed; then, or
                // when method_14239 is true, the entry is only removed, with no kick.
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player != null && !player.method_14239()) {
                    player.field_13987.method_52396(
                            class_2561.method_43470(
                                    "§cYour §eTorrovel-Core§c version could not be verified in time." +
                                    "\n§7Please reconnect with an up-to-date Torrovel-UI mod."));
                    LOGGER.warn("Player {} kicked: version check timeout (no VersionPayload within {} ms)",
                            player.method_5477().getString(), VERSION_CHECK_TIMEOUT_MS);
                }
                return true;
            });
        });

        LOGGER.info("Server-side handshake registered. Server v{}, min supported v{}",
                serverVersion, config.minSupportedVersion);
    }
}
