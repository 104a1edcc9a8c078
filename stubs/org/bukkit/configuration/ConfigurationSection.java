// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * A tree of values under dotted paths: "a.b" is the key "b" of the section "a".
 */
public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final String path;

    protected ConfigurationSection(String path) {
        this.path = path;
    }

    public String getCurrentPath() {
        return path;
    }

    protected Map<String, Object> getMap() {
        return map;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * Gives null for a missing path, whereas Bukkit's get(path) falls back to the root's default
     * value.
     */
    public Object get(String path) {
        return get(path, null);
    }

    public Object get(String path, Object def) {
        // Here the separator is always '.' and an empty path is looked up as a key. Bukkit uses
        // the configured separator and returns the section itself for an empty path.
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.getOrDefault(path, def);
        }
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1), def) : def;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            ConfigurationSection section = getConfigurationSection(head);
            if (section == null) {
                if (value == null) {
                    return;
                }
                section = createSection(head);
            }
            section.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            ConfigurationSection parent = getConfigurationSection(path.substring(0, dot));
            return (parent != null ? parent : createSection(path.substring(0, dot))).createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(this.path.isEmpty() ? path : this.path + "." + path);
        map.put(path, section);
        return section;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (getList(path) != null) {
            getList(path).stream().filter(v -> v instanceof String || v instanceof Number || v instanceof Boolean)
                    .forEach(v -> result.add(v.toString()));
        }
        return result;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        if (getList(path) != null) {
            for (Object value : getList(path)) {
                if (value instanceof Number number) {
                    result.add(number.intValue());
                } else if (value instanceof String text && text.matches("-?\\d+")) {
                    result.add(Integer.valueOf(text));
                }
            }
        }
        return result;
    }

    public List<Boolean> getBooleanList(String path) {
        List<Boolean> result = new ArrayList<>();
        if (getList(path) != null) {
            for (Object value : getList(path)) {
                if (value instanceof Boolean bool) {
                    result.add(bool);
                } else if ("true".equals(value) || "false".equals(value)) {
                    result.add(Boolean.valueOf((String) value));
                }
            }
        }
        return result;
    }

    public Location getLocation(String path) {
        return get(path) instanceof Location location ? location : null;
    }

    public Vector getVector(String path) {
        return get(path) instanceof Vector vector ? vector : null;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    public OfflinePlayer getOfflinePlayer(String path) {
        return get(path) instanceof OfflinePlayer player ? player : null;
    }
}
