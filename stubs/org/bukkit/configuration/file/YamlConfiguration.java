// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * YAML through SnakeYAML. Maps load as sections, and maps holding "==" as the objects they name;
 * serializable objects are saved as such maps.
 */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception e) {
            // A missing file is logged here as SEVERE too; Bukkit silently ignores
            // FileNotFoundException and returns the empty configuration.
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        Map<?, ?> values = (Map<?, ?>) plain(this);
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    @Override
    public void loadFromString(String contents) {
        getMap().clear();
        // Text whose top level is not a map, such as a bare scalar, leaves the configuration empty
        // here, where Bukkit throws InvalidConfigurationException; a syntax error escapes as
        // SnakeYAML's own exception rather than wrapped in that one.
        if (new Yaml().load(contents) instanceof Map<?, ?> values) {
            fill(this, values);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> map && !map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                fill(section.createSection(String.valueOf(key)), map);
            } else {
                section.set(String.valueOf(key), revive(value));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object revive(Object value) {
        if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::revive).toList();
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> revived = new LinkedHashMap<>();
            map.forEach((k, v) -> revived.put(String.valueOf(k), revive(v)));
            return revived.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
                    ? ConfigurationSerialization.deserializeObject(revived) : revived;
        }
        return value;
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            section.getKeys(false).forEach(key -> map.put(key, plain(section.get(key))));
            return map;
        }
        if (value instanceof ConfigurationSerializable serializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
            serializable.serialize().forEach((key, v) -> map.put(key, plain(v)));
            return map;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            map.forEach((key, v) -> copy.put(String.valueOf(key), plain(v)));
            return copy;
        }
        if (value instanceof List<?> list) {
            return list.stream().map(YamlConfiguration::plain).toList();
        }
        return value;
    }
}
