/*
 * Reads a string list from an ExoConfig and dispatches each line by its bracketed tag: send a
 * message, run a command as the player, play a sound, or close the inventory.
 */
package com.velroro.library.util;

import com.velroro.library.config.ExoConfig;
import com.velroro.library.text.ExoText;

import lombok.experimental.UtilityClass;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Runs click actions listed in a config.
 *
 * <pre>{@code
 * actions:
 *   - "[message] &aBought!"
 *   - "[command] spawn"
 *   - "[sound] ENTITY_PLAYER_LEVELUP"
 *   - "[close]"
 * }</pre>
 */
@UtilityClass
public class ActionUtil {

    /**
     * Runs, in order, each action line listed at the path for the player. A line that is no known
     * action is logged as a warning through the plugin.
     *
     * @param plugin the plugin whose logger takes the warnings
     * @param player the player the actions are for
     * @param path   the path of the action list
     * @param config the config holding it
     */
    public static void action(@NotNull Plugin plugin, @NotNull Player player, @NotNull String path, @NotNull ExoConfig config) {
        for (String line : config.getStringList(path)) {
            // The text is everything after the first ], trimmed: "[message] &aBought!" gives
            // "&aBought!". A line with no ] keeps its whole text.
            String text = line.substring(line.indexOf(']') + 1).trim();
            // Tags are matched case-sensitively at the very start of the line, so " [message] hi"
            // and "[Message] hi" both count as unknown.
            if (line.startsWith("[message]")) {
                player.sendMessage(ExoText.parseLegacy(text));
            } else if (line.startsWith("[command]")) {
                // performCommand runs with the player's own permissions and takes the command
                // without a leading slash.
                player.performCommand(text);
            } else if (line.startsWith("[sound]")) {
                SoundUtil.play(player).sound(text).play();
            } else if (line.startsWith("[close]")) {
                // Any text after the [close] tag is ignored.
                player.closeInventory();
            } else {
                plugin.getLogger().warning("Unknown action at " + path + ": " + line);
            }
        }
    }
}
