// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * An object stream that writes each ConfigurationSerializable that Java can't serialize, such as an
 * item, as its map with its alias under "==".
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (obj instanceof ConfigurationSerializable serializable && !(obj instanceof Serializable)) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
            map.putAll(serializable.serialize());
            return new Wrapper(map);
        }
        return obj;
    }

    /**
     * The map written in place of an object, told apart from the maps it may hold.
     */
    record Wrapper(Map<String, Object> map) implements Serializable {
    }
}
