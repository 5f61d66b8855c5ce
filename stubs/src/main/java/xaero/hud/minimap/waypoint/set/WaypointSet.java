// Stand-in for Xaero's Minimap's waypoint set (reached by reflection from torrovel-core's XaeroWaypointHelper): the
// waypoints of a set, in the order added.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
    private final String name;
    private final List<Waypoint> waypoints = new ArrayList<>();

    public WaypointSet(String name) {
        this.name = name;
    }

    public Iterable<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void add(Waypoint waypoint) {
        waypoints.add(waypoint);
    }

    public void remove(Waypoint waypoint) {
        waypoints.remove(waypoint);
    }
}
