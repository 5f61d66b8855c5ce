// Stand-in for Xaero's Minimap's waypoint world (reached by reflection from torrovel-core's XaeroWaypointHelper):
// its current waypoint set.
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.waypoint.set.WaypointSet;

public class WaypointWorld {
    private final WaypointSet currentSet = new WaypointSet("gui.xaero_default");

    public WaypointSet getCurrentSet() {
        return currentSet;
    }
}
