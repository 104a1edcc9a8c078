// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The alias of a class is its name; a map's "==" entry names the class it came from.
 */
public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) {
        return clazz.getName();
    }

    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        if (alias == null) {
            throw new IllegalArgumentException("Args doesn't contain type key ('" + SERIALIZED_TYPE_KEY + "')");
        }
        try {
            Class<? extends ConfigurationSerializable> clazz = Class.forName(alias.toString(), true,
                    ConfigurationSerialization.class.getClassLoader()).asSubclass(ConfigurationSerializable.class);
            for (String name : new String[]{"deserialize", "valueOf"}) {
                try {
                    Method method = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(method.getModifiers())) {
                        method.setAccessible(true);
                        return clazz.cast(method.invoke(null, args));
                    }
                } catch (NoSuchMethodException ignored) {
                    // try the next way
                }
            }
            var constructor = clazz.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Could not deserialize " + alias, e);
        }
    }
}
