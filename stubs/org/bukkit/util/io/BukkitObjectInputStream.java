// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Reads what {@link BukkitObjectOutputStream} writes, turning each written map back into its object.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof BukkitObjectOutputStream.Wrapper wrapper) {
            try {
                return ConfigurationSerialization.deserializeObject(wrapper.map());
            } catch (IllegalArgumentException e) {
                throw new IOException("Could not read " + wrapper.map().get(ConfigurationSerialization.SERIALIZED_TYPE_KEY), e);
            }
        }
        return obj;
    }
}
