/*
 * Enables PlaceholderAPI and then the test plugin once, in a static block that runs when the class
 * is first used. Every test that touches PLUGIN or join therefore shares one enabled plugin on one
 * server. Also adds numbered players and captures what a logger records while an action runs.
 */
package com.velroro.library;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The plugin the tests run as, enabled once on the stand-in server with PlaceholderAPI beside it.
 */
public final class TestPlugin extends ExoPlugin {

    static final PlaceholderAPIPlugin PAPI = new PlaceholderAPIPlugin();
    static final TestPlugin PLUGIN = new TestPlugin();

    static {
        // PlaceholderAPI goes first so it is already enabled when the plugin's own enable runs.
        Bukkit.getPluginManager().enablePlugin(PAPI);
        Bukkit.getPluginManager().enablePlugin(PLUGIN);
    }

    private static int players;

    /**
     * Synchronized so concurrent callers get distinct names: Tester1, Tester2 and so on.
     */
    static synchronized Player join() {
        return Bukkit.getServer().join("Tester" + ++players);
    }

    /**
     * Runs the action and returns what it logged to the logger.
     */
    static List<LogRecord> logged(Logger logger, Runnable action) {
        List<LogRecord> records = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            action.run();
        } finally {
            // Removed in finally, so a throwing action or failed assertion leaves no handler on
            // the logger.
            logger.removeHandler(handler);
        }
        return records;
    }
}
