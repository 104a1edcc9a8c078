package com.velroro.library.commandutil.contexts;

import org.bukkit.entity.Player;

/**
 * An online player wraps a type {@link Player}.
 * <p>
 * This is useful when you want to restrict a command to only online players, and not have to take
 * other entities into account. For example, the /msg command should only worry about online
 * players, and not anything else. Using OnlinePlayer also provides the benefit of a more specific
 * throwable exception.
 */
@Deprecated
public class OnlinePlayer extends com.velroro.library.commandutil.bukkit.contexts.OnlinePlayer {
    /**
     * Deprecated alias that only passes the player to the bukkit.contexts OnlinePlayer superclass.
     */
    public OnlinePlayer(final Player player) {
        super(player);
    }
}
