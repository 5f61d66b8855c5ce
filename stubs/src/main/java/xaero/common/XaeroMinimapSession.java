// Stand-in for Xaero's Minimap's client session (reached by torrovel-core's XaeroWaypointHelper by reflection): one
// session while the player is connected, holding its waypoints manager in memory.
package xaero.common;

import net.minecraft.class_310;
import xaero.common.minimap.waypoints.WaypointsManager;

public class XaeroMinimapSession {
    private static XaeroMinimapSession current;

    private final WaypointsManager waypointsManager = new WaypointsManager();

    /** The session while the player is connected to a server; null otherwise. A new connection gets a new session. */
    public static synchronized XaeroMinimapSession getCurrentSession() {
        if (class_310.method_1551().method_1562() == null) {
            current = null;
        } else if (current == null) {
            current = new XaeroMinimapSession();
        }
        return current;
    }

    public WaypointsManager getWaypointsManager() {
        return waypointsManager;
    }
}
