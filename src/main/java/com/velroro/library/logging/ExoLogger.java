/*
 * Sends library errors to the server's global logger at SEVERE level, through a nested static
 * class called as ExoLogger.Log.error.
 */
package com.velroro.library.logging;

import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;
import org.jetbrains.annotations.NotNull;

/**
 * The library's log, written to the server's logger.
 */
@UtilityClass
public class ExoLogger {

    /**
     * Logging calls: {@code ExoLogger.Log.error("...")}.
     */
    @UtilityClass
    public static class Log {

        /**
         * Logs an error.
         *
         * @param message the message
         */
        public static void error(@NotNull String message) {
            // This is the server's logger rather than a plugin's, so messages carry no plugin name
            // prefix.
            Bukkit.getLogger().severe(message);
        }
    }
}
