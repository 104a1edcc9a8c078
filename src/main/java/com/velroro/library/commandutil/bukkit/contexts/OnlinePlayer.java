/*
 * Wraps a Player so a command argument can be declared as requiring an online player; Lombok's
 * @Getter generates getPlayer().
 */
package com.velroro.library.commandutil.bukkit.contexts;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * A command argument that must be an online player.
 */
@Getter
public class OnlinePlayer {

    private final Player player;

    /**
     * @param player the online player
     */
    public OnlinePlayer(@NotNull Player player) {
        this.player = player;
    }
}
