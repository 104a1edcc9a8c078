// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit;

public class Location implements Cloneable {
    private final double x;
    private final double y;
    private final double z;

    /**
     * Stand-in: a position with no world.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
