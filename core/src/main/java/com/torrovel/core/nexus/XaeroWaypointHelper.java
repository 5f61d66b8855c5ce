/*
 * Drives a single temporary quest waypoint in Xaero's Minimap entirely through reflection, so the
 * class loads whether or not that mod is present. init resolves every needed class and method
 * once; if any lookup fails, available stays false and the public methods return without doing
 * anything. setQuestWaypoint creates a temporary waypoint and renames it, and removeQuestWaypoint
 * deletes every temporary waypoint in the current set; both reach the set by walking session,
 * manager and world the same way. When no Xaero world exists yet, the coordinates are parked as
 * pending, and tick retries them and asks QuestTrackerHud to refresh every 100 calls.
 */
package com.torrovel.core.nexus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reflection-based integration with Xaero's Minimap.
 * No direct imports of Xaero classes — everything is resolved at runtime via reflection.
 */
@Environment(EnvType.CLIENT)
public class XaeroWaypointHelper {

    private static final Logger LOG = LoggerFactory.getLogger("TORROVEL-CORE");

    /**
     * True only once every handle in init has resolved; nothing else sets it.
     */
    private static boolean available = false;
    /**
     * Set before the lookups run, so a failed init is never attempted again.
     */
    private static boolean checked = false;
    private static boolean enabled = true;
    /**
     * Coordinates of the waypoint last created, compared against new requests so that an unchanged
     * target is not recreated.
     */
    private static int lastX;
    private static int lastY;
    private static int lastZ;
    private static boolean hasActiveWaypoint = false;
    /**
     * Target parked when no Xaero world was available. Its name is not kept, so the retry in tick
     * always uses "Quest".
     */
    private static int pendingX;
    private static int pendingY;
    private static int pendingZ;
    private static boolean hasPending = false;

    // Cached reflection handles
    private static Method getCurrentSession;
    private static Method getWaypointsManager;
    private static Method wmGetCurrentWorld;
    private static Method wmGetAutoWorld;
    private static Method wmCreateTemporary;
    private static Method wpWorldGetCurrentSet;
    private static Method wpSetGetWaypoints;
    private static Method wpSetRemove;
    private static Method wpIsTemporary;
    private static Method wpSetName;
    private static Method wpSetInitials;

    private static void init() {
        if (checked) return;
        checked = true;

        try {
            // A ClassNotFoundException from any of the four classes, including the one in the
            // separate xaero.hud package, lands in the debug branch below. A missing method lands
            // in the warning branch instead.
            Class<?> sessionClass = Class.forName("xaero.common.XaeroMinimapSession");
            getCurrentSession = sessionClass.getMethod("getCurrentSession");
            getWaypointsManager = sessionClass.getMethod("getWaypointsManager");

            Class<?> wmClass = Class.forName("xaero.common.minimap.waypoints.WaypointsManager");
            Class<?> wpWorldClass = Class.forName("xaero.common.minimap.waypoints.WaypointWorld");
            wmGetCurrentWorld = wmClass.getMethod("getCurrentWorld");
            wmGetAutoWorld = wmClass.getMethod("getAutoWorld");
            wmCreateTemporary = wmClass.getMethod("createTemporaryWaypoints", wpWorldClass, int.class, int.class, int.class);
            wpWorldGetCurrentSet = wpWorldClass.getMethod("getCurrentSet");

            Class<?> wpSetClass = Class.forName("xaero.hud.minimap.waypoint.set.WaypointSet");
            wpSetGetWaypoints = wpSetClass.getMethod("getWaypoints");

            Class<?> wpClass = Class.forName("xaero.common.minimap.waypoints.Waypoint");
            // Takes the Waypoint class as its parameter type, so that class has to be loaded
            // first.
            wpSetRemove = wpSetClass.getMethod("remove", wpClass);
            wpIsTemporary = wpClass.getMethod("isTemporary");
            // Waypoint name setters
            wpSetName = wpClass.getMethod("setName", String.class);
            wpSetInitials = wpClass.getMethod("setInitials", String.class);

            // Reached only after every lookup above succeeds. A partial failure may leave some
            // handles assigned, but none of them is used while available is false.
            available = true;
            LOG.info("Xaero's Minimap integration loaded");

        } catch (ClassNotFoundException e) {
            LOG.debug("Xaero's Minimap not found — waypoint integration disabled");
        } catch (Exception e) {
            LOG.warn("Failed to initialize Xaero's Minimap integration: {}", e.getMessage());
        }
    }

    /**
     * Apart from setQuestWaypoint, this is the only entry point that runs init.
     */
    public static boolean isAvailable() {
        init();
        return available;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabling removes the waypoint at once; enabling relies on QuestTrackerHud to push the
     * current target back in.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
        if (!value) {
            removeQuestWaypoint();
        } else {
            // Re-set the waypoint if a quest is still tracked
            QuestTrackerHud.refreshXaeroWaypoint();
        }
    }

    private static int syncCounter = 0;
    private static final int SYNC_INTERVAL = 100; // ~5 seconds at 20 TPS

    /** Called from client tick to manage deferred world retries and periodic sync. */
    public static void tick() {
        // tick never calls init, so it stays idle until isAvailable or setQuestWaypoint has run.
        if (!available) return;

        // Retry pending waypoint when world is ready
        if (enabled && hasPending && !hasActiveWaypoint) {
            // Cleared before the retry. If the world is still missing, setQuestWaypoint queues the
            // same target again, so the retry repeats on every tick until it succeeds.
            hasPending = false;
            setQuestWaypoint(pendingX, pendingY, pendingZ, "Quest");
        }

        // Periodic sync to prevent stale waypoints
        syncCounter++;
        // Example: the counter reaches 100 on the hundredth call, resets to 0 and triggers one
        // refresh.
        if (syncCounter >= SYNC_INTERVAL) {
            syncCounter = 0;
            // If this leads back to setQuestWaypoint with unchanged coordinates, the same-position
            // check there returns before touching Xaero.
            QuestTrackerHud.refreshXaeroWaypoint();
        }
    }

    /** Set a temporary quest waypoint in Xaero's minimap. */
    public static void setQuestWaypoint(int x, int y, int z, String name) {
        init();
        if (!available || !enabled) return;

        // Skip if the waypoint is already at the same position
        if (hasActiveWaypoint && lastX == x && lastY == y && lastZ == z) return;

        // Remove existing quest waypoint first
        if (hasActiveWaypoint) {
            // Removal deletes every temporary waypoint in the current set, not only one created by
            // this class.
            removeQuestWaypoint();
        }

        try {
            // Get current session and waypoints manager
            Object session = getCurrentSession.invoke(null);
            // A null session or manager returns without queuing a retry; only a missing world is
            // parked as pending.
            if (session == null) return;

            Object manager = getWaypointsManager.invoke(session);
            if (manager == null) return;

            // Get current world
            Object world = wmGetCurrentWorld.invoke(manager);
            if (world == null) {
                world = wmGetAutoWorld.invoke(manager);
            }
            if (world == null) {
                // World not ready yet — defer to next tick
                pendingX = x;
                pendingY = y;
                pendingZ = z;
                hasPending = true;
                LOG.debug("[Xaero] World not ready, queued for retry");
                return;
            }

            // Create temporary waypoint
            wmCreateTemporary.invoke(manager, world, x, y, z);

            // Try to set name and initials on the newly created waypoint for identification
            try {
                Object wpSet = wpWorldGetCurrentSet.invoke(world);
                if (wpSet != null) {
                    @SuppressWarnings("unchecked")
                    Iterable<Object> waypoints = (Iterable<Object>) wpSetGetWaypoints.invoke(wpSet);
                    for (Object wp : waypoints) {
                        // invoke returns a boxed Boolean, which the cast unboxes. The first
                        // temporary waypoint in iteration order is renamed, and the loop stops
                        // there.
                        if ((boolean) wpIsTemporary.invoke(wp)) {
                            wpSetName.invoke(wp, name);
                            wpSetInitials.invoke(wp, "Q");
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Name setting is best-effort — waypoint still works without it
            }

            // State is recorded only after creation succeeds. If creation throws, the outer catch
            // logs it and hasActiveWaypoint stays false, so the next call tries again.
            lastX = x;
            lastY = y;
            lastZ = z;
            hasActiveWaypoint = true;
            // Drops any target parked by an earlier call.
            hasPending = false;

            LOG.info("Quest waypoint set: {} at {}, {}, {}", name, x, y, z);

        } catch (Exception e) {
            LOG.error("Failed to set quest waypoint: {}", e.toString(), e);
        }
    }

    /** Remove all temporary waypoints (quest waypoints). */
    public static void removeQuestWaypoint() {
        // Flags are cleared before any reflection. If the lookup below fails or finds no world,
        // neither this method nor a later setQuestWaypoint will attempt the removal again.
        if (!available || !hasActiveWaypoint) return;
        hasActiveWaypoint = false;
        hasPending = false;

        try {
            Object session = getCurrentSession.invoke(null);
            if (session == null) return;

            Object manager = getWaypointsManager.invoke(session);
            if (manager == null) return;

            Object world = wmGetCurrentWorld.invoke(manager);
            if (world == null) {
                world = wmGetAutoWorld.invoke(manager);
            }
            if (world == null) return;

            // Get current waypoint set and remove temporary waypoints
            Object wpSet = wpWorldGetCurrentSet.invoke(world);
            if (wpSet == null) return;

            @SuppressWarnings("unchecked")
            Iterable<Object> waypoints = (Iterable<Object>) wpSetGetWaypoints.invoke(wpSet);

            // Collect temporary waypoints to remove (avoid concurrent modification)
            List<Object> toRemove = new ArrayList<>();
            for (Object wp : waypoints) {
                if ((boolean) wpIsTemporary.invoke(wp)) {
                    toRemove.add(wp);
                }
            }
            for (Object wp : toRemove) {
                wpSetRemove.invoke(wpSet, wp);
            }

        } catch (Exception e) {
            // Logged only at debug level, whereas creation failures are logged as errors.
            LOG.debug("Failed to remove quest waypoint: {}", e.getMessage());
        }
    }
}
