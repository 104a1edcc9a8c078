// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object that turns into a map and back, through a static deserialize(Map) or valueOf(Map)
 * method or a constructor taking the map.
 */
public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
