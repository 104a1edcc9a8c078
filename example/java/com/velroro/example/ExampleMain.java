/*
 * Drives one run of the example from start to finish: both plugins are enabled, a player joins, a
 * placeholder line is printed, the shop opens and its next-page button is clicked, then both
 * plugins are disabled.
 */
package com.velroro.example;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Does the server's part on the stand-in server in stubs/: starts PlaceholderAPI and the example
 * plugin, lets a player join and shop, then stops both.
 */
public final class ExampleMain {

    public static void main(String[] args) {
        PluginManager plugins = Bukkit.getPluginManager();
        PlaceholderAPIPlugin placeholderApi = new PlaceholderAPIPlugin();
        ExamplePlugin plugin = new ExamplePlugin();
        // PlaceholderAPI is enabled first so it is already running when the example plugin's
        // onEnable hooks into it, and it is disabled after it below.
        plugins.enablePlugin(placeholderApi);
        plugins.enablePlugin(plugin);

        Player steve = Bukkit.getServer().join("Steve");
        // "%example_coins%" resolves through the "example" hook and its "coins" placeholder set up
        // in ExamplePlugin, so it prints the configured coins value.
        System.out.println("Scoreboard line: " + PlaceholderAPI.setPlaceholders(steve, "Coins: %example_coins%"));

        plugin.openShop(steve);
        System.out.println("Steve clicks the next-page button in slot 26");
        // Slot 26 is where openShop puts the next-page button.
        steve.click(26);

        plugins.disablePlugin(plugin);
        plugins.disablePlugin(placeholderApi);
    }
}
