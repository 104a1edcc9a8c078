package com.velroro.library.hook;

import com.velroro.library.hook.types.PlaceholderAPIBuilder;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Factory for external plugin hook builders.
 *
 * <pre>{@code
 * HookManager.of(this)
 *     .hook(Hook.PlaceholderAPI, "myplugin")
 *     .placeholder("balance", p -> economy.getBalance(p))
 *     .placeholder("rank", p -> getRankName(p))
 *     .register();
 * }</pre>
 */
public final class HookManager {

    private final JavaPlugin plugin;

    private HookManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates a new hook manager for the given plugin.
     *
     * @param plugin the plugin instance
     * @return a new {@link HookManager}
     */
    public static HookManager of(JavaPlugin plugin) {
        // Each call returns a new manager holding only the plugin reference, which hook() does not
        // pass on to the builder.
        return new HookManager(plugin);
    }

    /**
     * Starts building a hook of the given type.
     *
     * @param type       the hook type (currently only {@link Hook#PlaceholderAPI})
     * @param identifier the placeholder expansion identifier (e.g., "myplugin")
     * @return a type-specific builder instance
     */
    public PlaceholderAPIBuilder hook(Hook type, String identifier) {
        // Switch expressions over an enum must cover every constant, so adding a Hook value fails
        // to compile until a case is added here.
        return switch (type) {
            case PlaceholderAPI -> new PlaceholderAPIBuilder(identifier);
        };
    }
}
