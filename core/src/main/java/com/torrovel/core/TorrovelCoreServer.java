package com.torrovel.core;

import com.torrovel.core.base.BaseBlockRegistry;
import com.torrovel.core.bonds.payloads.BondLevelSyncPayload;
import com.torrovel.core.bonds.payloads.BondLevelUpdatePayload;
import com.torrovel.core.catchcap.TrainerLevelSyncManager;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelExtPayload;
import com.torrovel.core.catchcap.payloads.SyncTrainerLevelPayload;
import com.torrovel.core.egg.EggRegistry;
import com.torrovel.core.hub.TrainerHubServer;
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
import com.torrovel.core.pokedex.payloads.SpeciesDropsPatchPayload;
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

/**
 * Server entry point: registers blocks and payload types, then runs a two-phase version handshake.
 * A player who fails either phase, or sends no version within the timeout, is kicked.
 */
public class TorrovelCoreServer implements ModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("TORROVEL-CORE");
    /** Mod version of the server we're running on. */
    private static String serverVersion = "unknown";
    /**
     * Set in onInitialize before any handler that reads minSupportedVersion is registered.
     */
    private static TorrovelCoreConfig config;

    // ── Version check timeout ───────────────────────────────────────────
    /** How long a player has to send their VersionPayload after joining. */
    private static final long VERSION_CHECK_TIMEOUT_MS = 10_000L; // 10 seconds
    /** Players who joined but haven't sent VersionPayload yet: UUID → deadline (epoch ms). */
    private static final Map<UUID, Long> pendingVersionChecks = new ConcurrentHashMap<>();

    /** Numeric dotted version comparison; null or empty sorts lowest. */
    static int compareVersions(String a, String b) {
        // A null or empty side sorts below a non-empty one, and two null or empty values compare
        // equal.
        if (a != null && !a.isEmpty()) {
            if (b != null && !b.isEmpty()) {
                // Suffixes are cut before splitting, so "1.2.3-beta" equals "1.2.3". A leading
                // non-digit, as in "v1.2", leaves just "0".
                String[] sa = stripNonNumeric(a).split("\\.");
                String[] sb = stripNonNumeric(b).split("\\.");
                // Missing trailing parts count as 0, so "1.2" equals "1.2.0".
                int n = Math.max(sa.length, sb.length);
                for (int i = 0; i < n; i++) {
                    int va = i < sa.length ? parseInt(sa[i]) : 0;
                    int vb = i < sb.length ? parseInt(sb[i]) : 0;
                    if (va != vb) {
                        // Parts compare as numbers, not text: "1.10" against "1.9" compares 10
                        // with 9 and returns 1.
                        return Integer.compare(va, vb);
                    }
                }
                return 0;
            }
            return 1;
        }
        return b != null && !b.isEmpty() ? -1 : 0;
    }

    /** Keeps the leading run of digits and dots, e.g. "1.2.3-beta" → "1.2.3"; "0" if none. */
    private static String stripNonNumeric(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isDigit(c) && c != '.') {
                break;
            }
            sb.append(c);
        }
        // The "0" fallback keeps a version with no leading digit comparable, as the lowest value.
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /** Parses an int, treating malformed or empty parts as 0. */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Empty parts, as in "1..2", and parts too large for an int both land here and count
            // as 0.
            return 0;
        }
    }

    @Override
    public void onInitialize() {
        LOGGER.info("Registering server-side handshake...");

        // ─── Register custom blocks & items ─────────────────────────────
        EggRegistry.register();
        PactShrineRegistry.register();
        BaseBlockRegistry.register();

        // ─── Load config and detect our own version ─────────────────────
        FabricLoader.getInstance().getModContainer("torrovel-core")
                .ifPresent(mod -> serverVersion = mod.getMetadata().getVersion().getFriendlyString());
        // Loaded before the handshake receiver is registered, since the receiver and the log lines
        // read minSupportedVersion.
        config = TorrovelCoreConfig.load();
        LOGGER.info("Torrovel-Core server v{} — accepting clients >= v{}",
                serverVersion, config.minSupportedVersion);

        // Register S2C custom payloads (server → client)
        PayloadTypeRegistry.playS2C().register(TorrovelCoreCheckPayload.ID, TorrovelCoreCheckPayload.CODEC);

        // Register C2S custom payloads (client → server)
        PayloadTypeRegistry.playC2S().register(TorrovelCoreVersionPayload.ID, TorrovelCoreVersionPayload.CODEC);

        // ─── Pact/Shrine payload registration (Torrovel-side) ─────────────
        PayloadTypeRegistry.playS2C().register(OpenShrineConfigPayload.ID, OpenShrineConfigPayload.CODEC);
        // A C2S type must be registered here before a receiver for it is set up below.
        PayloadTypeRegistry.playC2S().register(SaveShrineConfigPayload.ID, SaveShrineConfigPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenPactConfirmPayload.ID, OpenPactConfirmPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmPactPayload.ID, ConfirmPactPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenLegendarySummonPayload.ID, OpenLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ConfirmLegendarySummonPayload.ID, ConfirmLegendarySummonPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPactStatusPayload.ID, SyncPactStatusPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPactExtendedPayload.ID, SyncPactExtendedPayload.CODEC);

        // ─── Bonds payload registration (Torrovel-side) ───────────────────
        PayloadTypeRegistry.playS2C().register(BondLevelSyncPayload.ID, BondLevelSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(BondLevelUpdatePayload.ID, BondLevelUpdatePayload.CODEC);

        // ─── CatchCap payload registration (Torrovel-side) ────────────────
        PayloadTypeRegistry.playS2C().register(SyncTrainerLevelPayload.ID, SyncTrainerLevelPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTrainerLevelExtPayload.ID, SyncTrainerLevelExtPayload.CODEC);
        TrainerLevelSyncManager.register();

        // ─── Wilds payload registration (Torrovel-side) ───────────────────
        PayloadTypeRegistry.playS2C().register(SyncResearchPayload.ID, SyncResearchPayload.CODEC);
        ResearchSyncManager.register();

        // ─── League payload registration (Torrovel-side) ────────────────
        PayloadTypeRegistry.playS2C().register(SyncLeagueOwnerPayload.ID, SyncLeagueOwnerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AcceptNextChallengerPayload.ID, AcceptNextChallengerPayload.CODEC);
        LeagueOwnerSyncManager.register();

        // ─── Pokédex payload registration (Torrovel-side) ───────────────
        PayloadTypeRegistry.playS2C().register(SpeciesDropsPatchPayload.ID, SpeciesDropsPatchPayload.CODEC);

        // ─── Trainer Hub registration ─────────────────────────────────────
        TrainerHubServer.register();

        // ─── Torrovel-Core version handshake ──────────────────────────────
        //   - Client version < minSupportedVersion → kick
        //   - Client version >= minSupportedVersion → allow, but chat-notify if outdated
        //     so players know they can update when convenient
        ServerPlayNetworking.registerGlobalReceiver(TorrovelCoreVersionPayload.ID,
                (payload, context) -> {
                    // The version is read from the payload before the rest of the work is queued
                    // on the server.
                    String clientVersion = payload.version();
                    UUID playerUuid = context.player().method_5667();
                    context.server().execute(() -> {
                        // Cancel the timeout for this player
                        pendingVersionChecks.remove(playerUuid);

                        // The timeout entry is already gone at this point, so a player kicked here
                        // is not kicked again by the tick handler.
                        class_3222 player = context.player();
                        // A null or empty reported version sorts below any non-empty floor, so it
                        // takes the kick branch.
                        int cmpToFloor = compareVersions(clientVersion, config.minSupportedVersion);

                        if (cmpToFloor < 0) {
                            // Below minimum supported version — kick.
                            player.field_13987.method_52396(class_2561.method_43470(
                                    "§cYour §eTorrovel-Core§c version (§f" + clientVersion + "§c) is below "
                                    + "the minimum supported version (§f" + config.minSupportedVersion + "§c).\n"
                                    + "§7Please update via the Torrovel modpack to keep playing."));
                            LOGGER.warn("Player {} kicked: client v{} < min supported v{}",
                                    player.method_5477().getString(), clientVersion, config.minSupportedVersion);
                            // Returning keeps a kicked player from getting the outdated notice or
                            // the connect log.
                            return;
                        }

                        // At or above floor — allow. If behind server, send an info message.
                        int cmpToServer = compareVersions(clientVersion, serverVersion);
                        // If the mod container was not found, serverVersion stays "unknown", which
                        // compares as 0. In that case no client counts as behind.
                        if (cmpToServer < 0) {
                            // Client is behind server but still supported — friendly notice.
                            player.method_7353(class_2561.method_43470(
                                    "§e[Torrovel]§r You're running §fTorrovel-Core v" + clientVersion
                                    + "§r — server is on §fv" + serverVersion
                                    + "§r. Some new features may not appear until you update."),
                                    false);
                            LOGGER.info("Player {} connected with outdated Torrovel-Core v{} (server v{})",
                                    player.method_5477().getString(), clientVersion, serverVersion);
                        } else {
                            LOGGER.info("Player {} connected with Torrovel-Core v{}",
                                    player.method_5477().getString(), clientVersion);
                        }
                    });
                }
        );

        // Detect when a player joins the server.
        // Phase 1 of handshake: check they have Torrovel-UI installed via the presence payload.
        // Phase 2 is triggered by the VersionPayload receiver above.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            // If the client cannot receive TorrovelCoreCheckPayload, the player is kicked and no
            // deadline is recorded.
            if (!ServerPlayNetworking.canSend(player, TorrovelCoreCheckPayload.ID)) {
                handler.method_52396(class_2561.method_43470(
                        "§cYou need the §eTorrovel-UI§c mod to play on this server!\n"
                        + "§7Ask the server admin for the download link."));
                LOGGER.warn("Player {} kicked: missing Torrovel-UI mod", player.method_5477().getString());
                // Returning keeps kicked players out of pendingVersionChecks. Everyone else gets a
                // deadline of join time plus 10,000 ms, so a join at 5,000 ms expires at 15,000
                // ms.
                return;
            }
            // Start version check timeout (client should respond within 10 seconds)
            pendingVersionChecks.put(player.method_5667(),
                    System.currentTimeMillis() + VERSION_CHECK_TIMEOUT_MS);
        });

        // Clean up pending version checks on disconnect
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Removing the entry on leave keeps deadlines from outliving the session.
            pendingVersionChecks.remove(handler.method_32311().method_5667());
        });

        // Check pending version checks every server tick, kick timeouts
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips the clock read and the map walk on ticks where nobody is pending.
            if (pendingVersionChecks.isEmpty()) return;
            // Read once per tick, so every entry is judged against the same instant.
            long now = System.currentTimeMillis();
            pendingVersionChecks.entrySet().removeIf(entry -> {
                // An entry expires on the first tick where now has reached its deadline.
                if (now < entry.getValue()) return false; // not timed out yet
                // Timed out — kick the player
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                // The entry is removed even when no matching player is found, so each deadline
                // fires at most once.
                if (player != null && !player.method_14239()) {
                    player.field_13987.method_52396(class_2561.method_43470(
                            "§cYour §eTorrovel-Core§c version could not be verified in time.\n"
                            + "§7Please reconnect with an up-to-date Torrovel-UI mod."));
                    LOGGER.warn("Player {} kicked: version check timeout (no VersionPayload within {} ms)",
                            player.method_5477().getString(), VERSION_CHECK_TIMEOUT_MS);
                }
                return true; // remove from map
            });
        });

        LOGGER.info("Server-side handshake registered. Server v{}, min supported v{}",
                serverVersion, config.minSupportedVersion);
    }
}
