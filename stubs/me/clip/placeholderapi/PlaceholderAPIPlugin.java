// Stand-in for the PlaceholderAPI plugin (not the real one), written from the library's calls so that it can run here.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.Plugin;

/**
 * The plugin named "PlaceholderAPI"; a run enables it through the plugin manager. Disabling it
 * drops every registered expansion.
 */
public class PlaceholderAPIPlugin implements Plugin {
    private static volatile PlaceholderAPIPlugin instance;
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();
    private final Logger logger = Logger.getLogger("PlaceholderAPI");

    public static PlaceholderAPIPlugin getInstance() {
        return instance;
    }

    /**
     * Stand-in only: the registered expansions by lower-case identifier.
     */
    public Map<String, PlaceholderExpansion> getExpansions() {
        return expansions;
    }

    @Override
    public String getName() {
        return "PlaceholderAPI";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return instance == this;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        expansions.clear();
        instance = null;
    }
}
