// Stand-in for Xaero's Minimap's waypoint (reached by reflection from torrovel-core's XaeroWaypointHelper): position,
// name, initials and whether it is temporary.
package xaero.common.minimap.waypoints;

/**
 * Holds a waypoint's fixed position and temporary flag; only its name and initials change after
 * construction.
 */
public class Waypoint {
    private final int x;
    private final int y;
    private final int z;
    private String name;
    private String initials;
    private final boolean temporary;

    public Waypoint(int x, int y, int z, String name, String initials, boolean temporary) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.initials = initials;
        this.temporary = temporary;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getName() {
        return name;
    }

    public String getInitials() {
        return initials;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
