// Stand-in for Xaero's Minimap's waypoints manager (reached by reflection from torrovel-core's XaeroWaypointHelper):
// the waypoint world of the current game world, made when the player's world is there.
package xaero.common.minimap.waypoints;

import net.minecraft.class_310;

public class WaypointsManager {
    private WaypointWorld currentWorld;

    /** The waypoint world of the game world the player is in; null while no world is loaded. */
    public WaypointWorld getCurrentWorld() {
        if (class_310.method_1551().field_1687 == null) return null;
        if (currentWorld == null) currentWorld = new WaypointWorld();
        return currentWorld;
    }

    /** The world picked automatically: the current one here (there is one world per session). */
    public WaypointWorld getAutoWorld() {
        return getCurrentWorld();
    }

    /** Adds a temporary waypoint at the position to the world's current set. */
    public void createTemporaryWaypoints(WaypointWorld world, int x, int y, int z) {
        world.getCurrentSet().add(new Waypoint(x, y, z, "X", "X", true));
    }
}
