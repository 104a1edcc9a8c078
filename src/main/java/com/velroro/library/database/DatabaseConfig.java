/*
 * Reads a YAML settings file once into immutable fields, fills in defaults for missing keys, and
 * exposes the values through Lombok getters for the connection classes.
 */
package com.velroro.library.database;

import java.io.File;
import java.util.Locale;

import lombok.Getter;

import org.bukkit.configuration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;

/**
 * Database settings read from a YAML file:
 *
 * <pre>{@code
 * type: MYSQL        # MYSQL, SQLITE or H2
 * host: localhost    # the rest is read for MYSQL only
 * port: 3306
 * database: minecraft
 * username: root
 * password: secret
 * }</pre>
 */
@Getter
public final class DatabaseConfig {

    private final DatabaseType type;
    private final String host;
    private final int port;
    private final String database;
    private final String username;
    private final String password;

    private DatabaseConfig(YamlConfiguration yaml) {
        // A missing type falls back to SQLITE. Upper-casing with Locale.ROOT lets "mysql" match
        // MYSQL whatever the server locale, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        this.type = DatabaseType.valueOf(yaml.getString("type", "SQLITE").toUpperCase(Locale.ROOT));
        this.host = yaml.getString("host", "localhost");
        this.port = yaml.getInt("port", 3306);
        // database, username and password have no default, so each is null when its key is absent.
        this.database = yaml.getString("database");
        this.username = yaml.getString("username");
        this.password = yaml.getString("password");
    }

    /**
     * Reads the settings file.
     *
     * @param configPath path of the YAML file
     * @return the settings
     * @throws IllegalArgumentException if the type is not a {@link DatabaseType}
     */
    @NotNull
    public static DatabaseConfig load(@NotNull String configPath) {
        return new DatabaseConfig(YamlConfiguration.loadConfiguration(new File(configPath)));
    }
}
