/*
 * Reads league slot leadership and queues, and accepts challengers, by resolving the league
 * classes' methods once and storing them as static Method handles. Each public accessor goes
 * through isAvailable(), which runs the synchronized init() on first use; init sets available only
 * after every lookup succeeds. ownedSlots walks the six slot groups from SlotConfigManager,
 * queueFor turns QueueManager entries into QueueLine records, and acceptNextChallenger forwards to
 * QueueManager.
 */
package com.torrovel.core.league;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflection bridge to Torrovel-League (com.torrovel.league).
 *
 * Cross-mod coupling goes through reflection only:
 *   - Calls resolve only when Torrovel-League is present.
 *   - If absent, every accessor returns empty / null.
 *   - No compile-time dependency on com.torrovel.league.* is needed.
 *
 * Failure handling: a failed reflective call is logged and a safe default
 * is returned.
 */
public final class LeagueBridge {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * Both flags are written only inside synchronized init(), and isAvailable() enters init() on
     * every call, so readers see their final values.
     */
    private static boolean checked = false;
    private static boolean available = false;

    // SlotConfigManager
    private static Method scmGetInstance;
    private static Method scmGetGymSlots;
    private static Method scmGetEliteSlots;
    private static Method scmGetChampionSlot;
    private static Method scmGetTrioGymSlots;
    private static Method scmGetTrioEliteSlots;
    private static Method scmGetTrioChampSlot;
    private static Method scmGetDisplayName;

    // Slot configs
    private static Method gymGetId;
    private static Method gymGetLeaderUuid;
    private static Method gymGetIntegrity;
    private static Method eliteGetId;
    private static Method eliteGetLeaderUuid;
    private static Method eliteGetIntegrity;
    private static Method champGetLeaderUuid;
    private static Method champGetIntegrity;
    /**
     * The champion's slot id is this constant, not read from the config object; the trio champion
     * uses the literal "trio_champion" in ownedSlots.
     */
    private static String champSlotId = "champion";

    // QueueManager + QueueEntry
    private static Method qmGetInstance;
    private static Method qmGetQueue;
    private static Method qmAcceptNextChallenger;
    private static Method qeGetPlayerUuid;
    private static Method qeGetPlayerName;
    private static Method qeIsOnline;
    private static Method qeGetSharedTimeRemainingSeconds;
    private static Method qeGetFormattedRemainingTime;

    private LeagueBridge() {}

    private static synchronized void init() {
        if (checked) return;
        // Set before any lookup, so a failed lookup is not retried and available stays false for
        // the rest of the process.
        checked = true;
        try {
            // A missing class makes Class.forName throw ClassNotFoundException, which reaches the
            // first catch below.
            Class<?> scm = Class.forName("com.torrovel.league.config.SlotConfigManager");
            scmGetInstance       = scm.getMethod("getInstance");
            scmGetGymSlots       = scm.getMethod("getGymSlots");
            scmGetEliteSlots     = scm.getMethod("getEliteSlots");
            scmGetChampionSlot   = scm.getMethod("getChampionSlot");
            scmGetTrioGymSlots   = scm.getMethod("getTrioGymSlots");
            scmGetTrioEliteSlots = scm.getMethod("getTrioEliteSlots");
            scmGetTrioChampSlot  = scm.getMethod("getTrioChampSlot");
            scmGetDisplayName    = scm.getMethod("getDisplayName", String.class);

            Class<?> gymCfg = Class.forName("com.torrovel.league.config.GymSlotConfig");
            // These gym getters are also invoked on trio gym slots in ownedSlots, so those objects
            // must be GymSlotConfig instances or invoke throws.
            gymGetId         = findGetter(gymCfg, "getId", "id");
            gymGetLeaderUuid = findGetter(gymCfg, "getLeaderUuid", "leaderUuid");
            gymGetIntegrity  = findGetter(gymCfg, "getIntegrity", "integrity");

            Class<?> eliteCfg = Class.forName("com.torrovel.league.config.EliteSlotConfig");
            eliteGetId         = findGetter(eliteCfg, "getId", "id");
            eliteGetLeaderUuid = findGetter(eliteCfg, "getLeaderUuid", "leaderUuid");
            eliteGetIntegrity  = findGetter(eliteCfg, "getIntegrity", "integrity");

            Class<?> champCfg = Class.forName("com.torrovel.league.config.ChampionSlotConfig");
            champGetLeaderUuid = findGetter(champCfg, "getLeaderUuid", "leaderUuid");
            champGetIntegrity  = findGetter(champCfg, "getIntegrity", "integrity");

            Class<?> qm = Class.forName("com.torrovel.league.queue.QueueManager");
            qmGetInstance          = qm.getMethod("getInstance");
            qmGetQueue             = qm.getMethod("getQueue", String.class);
            qmAcceptNextChallenger = qm.getMethod("acceptNextChallenger", String.class);

            Class<?> qe = Class.forName("com.torrovel.league.queue.QueueEntry");
            qeGetPlayerUuid                 = qe.getMethod("getPlayerUuid");
            qeGetPlayerName                 = qe.getMethod("getPlayerName");
            qeIsOnline                      = qe.getMethod("isOnline");
            qeGetSharedTimeRemainingSeconds = qe.getMethod("getSharedTimeRemainingSeconds");
            qeGetFormattedRemainingTime     = qe.getMethod("getFormattedRemainingTime");

            // Reached only when every lookup above succeeds; after a partial failure some handles
            // are set, but available stays false, so accessors never invoke them.
            available = true;
            LOG.info("Torrovel-League integration loaded (queue pill + dashboard)");
        } catch (ClassNotFoundException e) {
            LOG.debug("Torrovel-League not installed — queue pill disabled");
        } catch (Exception e) {
            // Catches the NoSuchMethodException from findGetter, as well as any other failed
            // lookup.
            LOG.warn("Failed to initialize Torrovel-League integration: {}", e.getMessage());
        }
    }

    /** Looks up a public getter; a missing getter is an error, even if the field exists. */
    private static Method findGetter(Class<?> cls, String getter, String field) throws Exception {
        try {
            return cls.getMethod(getter);
        } catch (NoSuchMethodException ignore) {
            // The field is looked up but not used as a fallback.
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            throw new NoSuchMethodException("Slot config missing " + getter + " (no fallback)");
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    // ── Record types ──────────────────────────────────────────────────────────

    /** A slot the given player currently holds leadership of. */
    public record OwnedSlotInfo(String slotId, String displayName, int integrity) {}

    /** A single queue line for a slot. */
    public record QueueLine(UUID playerUuid, String playerName, boolean online,
                            int sharedTimeRemainingSeconds, String formattedRemainingTime) {}

    /**
     * Checks gym, elite, champion, trio gym, trio elite and trio champion slots in that order,
     * adding one entry per slot whose leader equals playerUuid, so a player leading three slots
     * gets three entries.
     */
    public static List<OwnedSlotInfo> ownedSlots(UUID playerUuid) {
        List<OwnedSlotInfo> out = new ArrayList<>();
        if (!isAvailable()) return out;
        try {
            // The singleton is fetched once and reused for all six slot groups.
            Object scm = scmGetInstance.invoke(null);
            List<?> gyms = (List<?>) scmGetGymSlots.invoke(scm);
            for (Object slot : gyms) {
                if (matchesUuid(gymGetLeaderUuid.invoke(slot), playerUuid)) {
                    String id = (String) gymGetId.invoke(slot);
                    // Cast then unbox: a null or non-Integer integrity throws, which the catch
                    // below turns into an early return.
                    int integrity = (Integer) gymGetIntegrity.invoke(slot);
                    out.add(new OwnedSlotInfo(id, displayName(id), integrity));
                }
            }
            List<?> elites = (List<?>) scmGetEliteSlots.invoke(scm);
            for (Object slot : elites) {
                if (matchesUuid(eliteGetLeaderUuid.invoke(slot), playerUuid)) {
                    String id = (String) eliteGetId.invoke(slot);
                    int integrity = (Integer) eliteGetIntegrity.invoke(slot);
                    out.add(new OwnedSlotInfo(id, displayName(id), integrity));
                }
            }
            // The champion is a single object, not a list; null means there is no such slot, and
            // it is skipped without error.
            Object champ = scmGetChampionSlot.invoke(scm);
            if (champ != null && matchesUuid(champGetLeaderUuid.invoke(champ), playerUuid)) {
                int integrity = (Integer) champGetIntegrity.invoke(champ);
                out.add(new OwnedSlotInfo(champSlotId, displayName(champSlotId), integrity));
            }
            List<?> trioGyms = (List<?>) scmGetTrioGymSlots.invoke(scm);
            for (Object slot : trioGyms) {
                if (matchesUuid(gymGetLeaderUuid.invoke(slot), playerUuid)) {
                    String id = (String) gymGetId.invoke(slot);
                    int integrity = (Integer) gymGetIntegrity.invoke(slot);
                    out.add(new OwnedSlotInfo(id, displayName(id), integrity));
                }
            }
            List<?> trioElites = (List<?>) scmGetTrioEliteSlots.invoke(scm);
            for (Object slot : trioElites) {
                if (matchesUuid(eliteGetLeaderUuid.invoke(slot), playerUuid)) {
                    String id = (String) eliteGetId.invoke(slot);
                    int integrity = (Integer) eliteGetIntegrity.invoke(slot);
                    out.add(new OwnedSlotInfo(id, displayName(id), integrity));
                }
            }
            Object trioChamp = scmGetTrioChampSlot.invoke(scm);
            if (trioChamp != null && matchesUuid(champGetLeaderUuid.invoke(trioChamp), playerUuid)) {
                int integrity = (Integer) champGetIntegrity.invoke(trioChamp);
                out.add(new OwnedSlotInfo("trio_champion", displayName("trio_champion"), integrity));
            }
        } catch (Exception e) {
            // An exception midway keeps the entries already added, so the caller can receive a
            // partial list.
            LOG.debug("ownedSlots failed for {}: {}", playerUuid, e.getMessage());
        }
        return out;
    }

    /** Returns the player's first owned slot or null if none. */
    public static OwnedSlotInfo ownedSlotInfo(UUID playerUuid) {
        // The first entry follows the search order, so any gym slot comes before elite or champion
        // slots.
        List<OwnedSlotInfo> list = ownedSlots(playerUuid);
        return list.isEmpty() ? null : list.get(0);
    }

    private static boolean matchesUuid(Object leaderUuidObj, UUID expected) {
        // A null or non-UUID leader value never matches.
        return leaderUuidObj instanceof UUID u && u.equals(expected);
    }

    /**
     * Falls back to the slot id when the league returns null or the call throws, so every
     * OwnedSlotInfo gets a non-null display name.
     */
    private static String displayName(String slotId) {
        try {
            Object scm = scmGetInstance.invoke(null);
            Object name = scmGetDisplayName.invoke(scm, slotId);
            return name != null ? name.toString() : slotId;
        } catch (Exception ignored) {
            return slotId;
        }
    }

    public static List<QueueLine> queueFor(String slotId) {
        List<QueueLine> out = new ArrayList<>();
        // A null slotId returns before any reflective call.
        if (!isAvailable() || slotId == null) return out;
        try {
            Object qm = qmGetInstance.invoke(null);
            List<?> entries = (List<?>) qmGetQueue.invoke(qm, slotId);
            // A null queue gives an empty list, just as an empty queue does.
            if (entries == null) return out;
            for (Object e : entries) {
                UUID   uuid      = (UUID)   qeGetPlayerUuid.invoke(e);
                String name      = (String) qeGetPlayerName.invoke(e);
                // A null online or shared-time value fails the unboxing cast and ends the loop
                // through the catch, keeping the lines read so far.
                boolean online   = (Boolean) qeIsOnline.invoke(e);
                int shared       = (Integer) qeGetSharedTimeRemainingSeconds.invoke(e);
                String formatted = (String) qeGetFormattedRemainingTime.invoke(e);
                out.add(new QueueLine(uuid, name, online, shared, formatted));
            }
        } catch (Exception e) {
            LOG.debug("queueFor({}) failed: {}", slotId, e.getMessage());
        }
        return out;
    }

    /**
     * Accepts the next challenger in the slot's queue through QueueManager.
     *
     * @param slotId the slot to accept a challenger for.
     * @return name of the accepted challenger, or null on failure /
     *         empty queue.
     */
    public static String acceptNextChallenger(String slotId) {
        if (!isAvailable() || slotId == null) return null;
        try {
            Object qm = qmGetInstance.invoke(null);
            // QueueManager performs the acceptance here; a null result means no challenger was
            // accepted.
            Object accepted = qmAcceptNextChallenger.invoke(qm, slotId);
            if (accepted == null) return null;
            // The name is read after the acceptance, so an exception at this step returns null
            // even though a challenger was already accepted.
            return (String) qeGetPlayerName.invoke(accepted);
        } catch (Exception e) {
            LOG.warn("acceptNextChallenger({}) failed: {}", slotId, e.getMessage());
            return null;
        }
    }

}
