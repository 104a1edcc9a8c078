// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Vector implements ConfigurationSerializable {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        return map;
    }

    public static Vector deserialize(Map<String, Object> map) {
        // A missing key fails here; Bukkit leaves that coordinate at zero.
        return new Vector(((Number) map.get("x")).doubleValue(), ((Number) map.get("y")).doubleValue(),
                ((Number) map.get("z")).doubleValue());
    }

    @Override
    public boolean equals(Object o) {
        // Exact equality, where Bukkit allows a small epsilon.
        return o instanceof Vector v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}
