/*
 * Sends each joining player the config's "welcome" text, with <player> replaced by their name and
 * & codes turned into section-sign codes.
 */
package com.velroro.example;

import com.velroro.library.ExoPlugin;
import com.velroro.library.listener.ExoListener;
import com.velroro.library.listener.annotation.AutoRegister;
import com.velroro.library.text.ExoText;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Greets each player who joins with the configured welcome line.
 */
@AutoRegister
public class WelcomeListener extends ExoListener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // instance() is the plugin enabled last, which the cast requires to be ExamplePlugin;
        // "Welcome!" is used when no welcome line is set.
        String welcome = ((ExamplePlugin) ExoPlugin.instance()).config().getString("welcome", "Welcome!");
        // With "&aHi <player>" and player Steve the message is "§aHi Steve".
        event.getPlayer().sendMessage(ExoText.parseLegacy(welcome.replace("<player>", event.getPlayer().getName())));
    }
}
