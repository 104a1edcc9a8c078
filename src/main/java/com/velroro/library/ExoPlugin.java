/*
 * Ties the library's static parts to a plugin's life cycle. Enabling stores the plugin where
 * static helpers such as ExoScheduler read it and registers listeners; disabling stops the
 * scheduler's pools.
 */
package com.velroro.library;

import com.velroro.library.listener.ExoListener;
import com.velroro.library.menu.MenuListener;
import com.velroro.library.task.ExoFutureTask;
import com.velroro.library.task.ExoScheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Base class of a plugin that uses the library. Enabling it starts the library; a subclass that
 * overrides {@link #onEnable()} or {@link #onDisable()} calls the super method.
 *
 * <pre>{@code
 * public final class MyPlugin extends ExoPlugin {
 *     @Override
 *     public void onEnable() {
 *         super.onEnable();
 *         ExoConfig config = new ExoConfig("config.yml");
 *     }
 * }
 * }</pre>
 */
public abstract class ExoPlugin extends JavaPlugin {

    /**
     * Static, so each enable overwrites it; with several ExoPlugins it holds only the last one.
     */
    private static ExoPlugin instance;

    /**
     * Gets the running plugin.
     *
     * @return the plugin enabled last, or {@code null} before any is enabled
     */
    public static ExoPlugin instance() {
        return instance;
    }

    /**
     * Starts the library: the scheduler, the async-task logger, the menu click listener and the
     * plugin's {@link com.velroro.library.listener.annotation.AutoRegister} listeners.
     */
    @Override
    public void onEnable() {
        instance = this;
        // Set before any pool is made, because ExoScheduler.pool hands PLUGIN to each new worker
        // when it creates it; a pool created before this line would hold null.
        ExoScheduler.PLUGIN = this;
        ExoFutureTask.ExoFutureTask(this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);
        ExoListener.of(this);
    }

    /**
     * Stops the scheduler's pools.
     */
    @Override
    public void onDisable() {
        // POOLS is static, so this stops every pool in the process, not only the ones this plugin
        // asked for.
        ExoScheduler.shutdown();
    }
}
