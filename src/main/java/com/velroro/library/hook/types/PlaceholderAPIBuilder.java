package com.velroro.library.hook.types;

import com.velroro.library.hook.HookBuilder;
import com.velroro.library.logging.ExoLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Fluent builder for PlaceholderAPI expansions.
 *
 * <p>Register custom placeholders like {@code %myplugin_balance%} that can be
 * used in scoreboards, holograms, and other plugins that support PlaceholderAPI.</p>
 *
 * <pre>{@code
 * HookManager.of(this)
 *     .hook(Hook.PlaceholderAPI, "myplugin")
 *     .version("1.0")
 *     .placeholder("balance", p -> String.valueOf(getBalance(p)))
 *     .placeholder("rank", p -> getRank(p))
 *     .register();
 * }</pre>
 *
 * @see HookBuilder
 */
public final class PlaceholderAPIBuilder implements HookBuilder {

    private final String identifier;
    private final Map<String, Function<Player, String>> placeholders = new HashMap<>();
    private String author = "Sample Author";
    private String version = "1.0.0";

    /**
     * Creates a new builder with the given placeholder identifier.
     *
     * <p>The identifier is used as the namespace, e.g., identifier "myplugin"
     * makes placeholders accessible as {@code %myplugin_key%}.</p>
     *
     * @param identifier the expansion identifier (e.g., "myplugin")
     */
    public PlaceholderAPIBuilder(@NotNull String identifier) {
        // Lowercased with the JVM default locale, so "MyPlugin" serves %myplugin_key%.
        this.identifier = identifier.toLowerCase();
    }

    /**
     * Sets the expansion author name shown in PAPI metadata.
     *
     * @param author the author name
     * @return this builder for chaining
     */
    public PlaceholderAPIBuilder author(@NotNull String author) {
        this.author = author;
        return this;
    }

    /**
     * Sets the expansion version shown in PAPI metadata.
     *
     * @param version the version string
     * @return this builder for chaining
     */
    public PlaceholderAPIBuilder version(@NotNull String version) {
        this.version = version;
        return this;
    }

    /**
     * Registers a placeholder that provides a dynamic value for a player.
     *
     * <p>The key is case-insensitive and used as the placeholder suffix,
     * e.g., key "balance" provides {@code %identifier_balance%}.</p>
     *
     * @param key      the placeholder name (e.g., "balance", "rank")
     * @param resolver a function mapping a player to their value; may return {@code null}
     * @return this builder for chaining
     */
    public PlaceholderAPIBuilder placeholder(@NotNull String key, @NotNull Function<Player, String> resolver) {
        // Keys are stored lowercased to match the lowercased lookup in onPlaceholderRequest.
        // Re-adding a key in any case replaces the earlier resolver.
        placeholders.put(key.toLowerCase(), resolver);
        return this;
    }

    /**
     * Registers the PlaceholderAPI expansion.
     * <p>Gracefully skips if PlaceholderAPI is not installed.</p>
     */
    @Override
    public void register() {
        // Checked by plugin name only. When it is absent, nothing is registered and the builder's
        // state is left as is.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            ExoLogger.Log.error("PlaceholderAPI not found, skipping hook: " + identifier);
            return;
        }

        // The anonymous expansion reads this builder's fields when PlaceholderAPI calls it, so
        // placeholder() calls made after register() still resolve.
        new PlaceholderExpansion() {
            @Override
            public @NotNull String getIdentifier() {
                return identifier;
            }

            @Override
            public @NotNull String getAuthor() {
                return author;
            }

            @Override
            public @NotNull String getVersion() {
                return version;
            }

            @Override
            public boolean persist() {
                return true;
            }

            @Override
            public boolean canRegister() {
                return true;
            }

            @Override
            public String onPlaceholderRequest(Player player, @NotNull String params) {
                // params is the text after the identifier's underscore, e.g. %myplugin_Balance%
                // gives "Balance", looked up as "balance". An unknown key yields null.
                Function<Player, String> resolver = placeholders.get(params.toLowerCase());
                // player is handed to the resolver unchecked, so resolvers must cope with whatever
                // PlaceholderAPI passes, including null.
                return resolver != null ? resolver.apply(player) : null;
            }
        }.register();
    }
}
