/*
 * Server-side mod setup that registers blocks, network payload types and sync managers, then
 * enforces a client version handshake. When a player joins, a connection that cannot receive the
 * check payload is rejected with a kick; otherwise a deadline ten seconds ahead is stored in
 * pendingVersionChecks under the player's UUID. The version receiver clears that entry on the
 * server thread and compares the reported version with the configured floor and with the server's
 * own version. A tick handler kicks players whose deadline passes with no version received, and
 * disconnect drops their entry, so the map holds only players still awaiting a reply.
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
import com.torrovel.core.pacts.payloads.SyncPactExtendedPayload;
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
     * Stays "unknown" if no "torrovel-core" container is found; compareVersions then reduces it to
     * "0", so any client such as "0.1.0" compares above it and no outdated warning is shown.
     */
    private static String serverVersion = "unknown";
    /**
     * Assigned once in onInitialize before any handler is registered; the receiver reads
     * minSupportedVersion from it on every check.
     */
    private static TorrovelCoreConfig config;
    /**
     * Added to the join time to form each deadline, so a join at 1000 ms gets a deadline of 11000
     * ms.
     */
    private static final long VERSION_CHECK_TIMEOUT_MS = 10_000L;
    /**
     * Player UUID to absolute deadline in epoch milliseconds; a concurrent map lets the join,
     * disconnect, receiver and tick callbacks add, remove and sweep entries without extra locking.
     */
    private static final Map<UUID, Long> pendingVersionChecks = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {

        LOGGER.info("Registering server-side handshake...");

        // ── Torrovel-Egg ──────────────────────────────────────────────────────────
        EggRegistry.register();

        // ── Torrovel-Pacts: shrine block ──────────────
        PactShrineRegistry.register();

        // ── Torrovel-Base ─────────────────────────────────────────────────────────
        BaseBlockRegistry.register();

        // ── Resolve & log this mod's own version ──────────────────────────────
        FabricLoader.getInstance()
            .getModContainer("torrovel-core")
            .ifPresent(mod -> serverVersion = mod.getMetadata().getVersion().getFriendlyString());

        // ── Load config ───────────────────────────────────────────────────────
        config = TorrovelCoreConfig.load();

        LOGGER.info("Torrovel-Core server v{} — accepting clients >= v{}",
                serverVersion, config.minSupportedVersion);

        // ── Payload type registration ─────────────────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                TorrovelCoreCheckPayload.ID, TorrovelCoreCheckPayload.CODEC);

        // The only client-to-server payload in the handshake; the receiver registered further down
        // decodes it with this codec.
        PayloadTypeRegistry.playC2S().register(
                TorrovelCoreVersionPayload.ID, TorrovelCoreVersionPayload.CODEC);

        // ── Torrovel-Pacts payload registration ─────────────────────────
        PayloadTypeRegistry.playS2C().register(
                OpenShrineConfigPayload.ID, OpenShrineConfigPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(
                SaveShrineConfigPayload.ID, SaveShrineConfigPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(
                OpenPactConfirmPayload.ID, OpenPactConfirmPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(
                ConfirmPactPayload.ID, ConfirmPactPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(
                OpenLegendarySummonPayload.ID, OpenLegendarySummonPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(
                ConfirmLegendarySummonPayload.ID, ConfirmLegendarySummonPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(
                SyncPactStatusPayload.ID, SyncPactStatusPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(
                SyncPactExtendedPayload.ID, SyncPactExtendedPayload.CODEC);

        // ── Torrovel-Bonds payload registration ──────────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                BondLevelSyncPayload.ID, BondLevelSyncPayload.CODEC);

        PayloadTypeRegistry.playS2C().register(
                BondLevelUpdatePayload.ID, BondLevelUpdatePayload.CODEC);

        // ── Torrovel-CatchCap payload registration ──────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                SyncTrainerLevelPayload.ID, SyncTrainerLevelPayload.CODEC);

        // Called after its payload type is registered, so the manager can send
        // SyncTrainerLevelPayload; the Wilds and League managers follow the same order.
        TrainerLevelSyncManager.register();

        // ── Torrovel-Wilds payload registration ─────────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                SyncResearchPayload.ID, SyncResearchPayload.CODEC);

        ResearchSyncManager.register();

        // ── Torrovel-League payload registration ────────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                SyncLeagueOwnerPayload.ID, SyncLeagueOwnerPayload.CODEC);

        PayloadTypeRegistry.playC2S().register(
                AcceptNextChallengerPayload.ID, AcceptNextChallengerPayload.CODEC);

        LeagueOwnerSyncManager.register();

        // ── Incoming version payload from client ──────────────────────────────
        ServerPlayNetworking.registerGlobalReceiver(
                TorrovelCoreVersionPayload.ID,
                (payload, context) -> {
                    // Values are read in the networking callback, and the checks are deferred to
                    // the server thread through execute.
                    String clientVersion = payload.version();
                    UUID playerUuid = context.player().method_5667();
                    context.server().execute(() -> {
                        // Removed before any check, so even a client kicked for being too old is
                        // no longer swept by the timeout handler.
                        pendingVersionChecks.remove(playerUuid);

                        class_3222 player = context.player();

                        // Hard floor — kick if below minimum
                        int cmpToFloor = compareVersions(clientVersion, config.minSupportedVersion);
                        // Example: client "0.0.9" against floor "0.1.0" differs at the second
                        // part, 0 < 1, so the result is negative and the player is kicked; the
                        // return skips the soft check.
                        if (cmpToFloor < 0) {
                            player.field_13987.method_52396(
                                class_2561.method_43470(
                                    "§cYour §eTorrovel-Core§c version (§f" + clientVersion + "§c) " +
                                    "is below the minimum supported version (§f" + config.minSupportedVersion + "§c).\n" +
                                    "§7Please update via the Torrovel modpack to keep playing."
                                )
                            );
                            LOGGER.warn("Player {} kicked: client v{} < min supported v{}",
                                player.method_5477().getString(), clientVersion, config.minSupportedVersion);
                            return;
                        }

                        // Soft warning — server is ahead of client
                        int cmpToServer = compareVersions(clientVersion, serverVersion);
                        // A client equal to or newer than the server only gets a plain info log in
                        // the else branch.
                        if (cmpToServer < 0) {
                            player.method_7353(class_2561.method_43470(
                                "§e[Torrovel]§r You're running §fTorrovel-Core v" + clientVersion + "§r — " +
                                "server is on §fv" + serverVersion + "§r. " +
                                "Some new features may not appear until you update."
                            ), false);
                            LOGGER.info("Player {} connected with outdated Torrovel-Core v{} (server v{})",
                                player.method_5477().getString(), clientVersion, serverVersion);
                        } else {
                            LOGGER.info("Player {} connected with Torrovel-Core v{}",
                                player.method_5477().getString(), clientVersion);
                        }
                    });
                }
        );

        // ── On join: kick if the client can't receive the check payload, else start the version timeout ──
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();

            // A client without the mod has not announced this channel, so canSend is false and the
            // player is kicked before any deadline is stored.
            if (!ServerPlayNetworking.canSend(player, TorrovelCoreCheckPayload.ID)) {
                handler.method_52396(class_2561.method_43470(
                        "§cYou need the §eTorrovel-UI§c mod to play on this server!\n" +
                        "§7Ask the server admin for the download link."
                ));
                LOGGER.warn("Player {} kicked: missing Torrovel-UI mod", player.method_5477().getString());
                return;
            }

            // Only clients that pass the channel check enter the map and start the timeout.
            pendingVersionChecks.put(player.method_5667(), System.currentTimeMillis() + VERSION_CHECK_TIMEOUT_MS);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Dropping the entry here keeps the tick sweep from acting on a player who already
            // left.
            pendingVersionChecks.remove(handler.method_32311().method_5667());
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips reading the clock on every tick when nobody is waiting.
            if (pendingVersionChecks.isEmpty()) {
                return;
            }

            long now = System.currentTimeMillis();
            // Entries not yet due return false and stay; every expired entry returns true and is
            // removed whether or not a player was found, so each one is handled at most once.
            pendingVersionChecks.entrySet().removeIf(entry -> {
                if (now < entry.getValue()) {
                    return false;
                }

                class_3222 player =
                        server.method_3760().method_14602(entry.getKey());
                // The lookup returns null when the UUID is not in the player list; no kick is
                // attempted then, or when method_14239 returns true.
                if (player != null && !player.method_14239()) {
                    player.field_13987.method_52396(class_2561.method_43470(
                            "§cYour §eTorrovel-Core§c version could not be verified in time.\n" +
                            "§7Please reconnect with an up-to-date Torrovel-UI mod."
                    ));
                    LOGGER.warn("Player {} kicked: version check timeout (no VersionPayload within {} ms)",
                            player.method_5477().getString(), VERSION_CHECK_TIMEOUT_MS);
                }

                return true;
            });
        });

        LOGGER.info("Server-side handshake registered. Server v{}, min supported v{}", serverVersion, config.minSupportedVersion);
    }

    // ── Version comparison ────────────────────────────────────────────────────
    /**
     * Compares two dotted numeric version strings (MAJOR.MINOR.PATCH[+metadata]).
     * Everything from the first character that is neither a digit nor '.' is ignored.
     *
     * @return negative if a &lt; b, zero if equal, positive if a &gt; b
     */
    static int compareVersions(String a, String b) {
        // A null or empty version ranks below any non-empty one, and two empty versions are equal.
        if (a == null || a.isEmpty()) return (b == null || b.isEmpty()) ? 0 : -1;
        if (b == null || b.isEmpty()) return 1;

        String[] sa = stripNonNumeric(a).split("\\.");
        String[] sb = stripNonNumeric(b).split("\\.");

        // Missing parts count as zero, so "1.2" equals "1.2.0".
        int n = Math.max(sa.length, sb.length);
        for (int i = 0; i < n; i++) {
            // Empty parts, as in "1..2" split to ["1","","2"], and numbers too big for an int both
            // parse as 0 through parseInt.
            int va = i < sa.length ? parseInt(sa[i]) : 0;
            int vb = i < sb.length ? parseInt(sb[i]) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }

    /** Keep only the leading digits and dots, so "0.1.0+mc1.21.1" → "0.1.0". */
    private static String stripNonNumeric(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c == '.') sb.append(c);
            else break;
        }
        // A string with no leading digit, such as "v1.2", becomes "0", which keeps split from
        // returning an empty part list.
        return sb.length() == 0 ? "0" : sb.toString();
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s); }
        catch (NumberFormatException e) { return 0; }
    }
}
