// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerJoinEvent extends Event {
    private final Player player;

    /**
     * Stand-in only: fired by the server when a player joins.
     */
    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
