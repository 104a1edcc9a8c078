// Stand-in for the PlaceholderAPI plugin (not the real one), written from the library's calls so that it can run here.
package me.clip.placeholderapi.expansion;

import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player instanceof Player online ? online : null, params);
    }

    /**
     * Registers with the running PlaceholderAPI; false when it is not running, the expansion
     * cannot register, or its identifier is taken.
     */
    public boolean register() {
        PlaceholderAPIPlugin plugin = PlaceholderAPIPlugin.getInstance();
        return plugin != null && canRegister()
                && plugin.getExpansions().putIfAbsent(getIdentifier().toLowerCase(Locale.ROOT), this) == null;
    }
}
