// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
// The last segment of this package is the server version that ServerVersionUtil reads.
package org.bukkit.standin.v1_21_R3;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;

public final class StandInServer {
    static {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        }
    }

    private final PluginManager pluginManager = new PluginManager();
    private final Logger logger = Logger.getLogger("Server");
    private final List<Player> players = new CopyOnWriteArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copy, where Bukkit returns an unmodifiable view that follows players as they
        // join and leave.
        return List.copyOf(players);
    }

    /**
     * Stand-in only: a player with this name joins the server, and the join event is fired.
     */
    public Player join(String name) {
        Player player = new Player(OfflinePlayer.offlineId(name), name);
        players.add(player);
        System.out.println(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }
}
