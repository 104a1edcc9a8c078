/*
 * Turns host, port, database and credentials into a jdbc:mysql URL, taken either from
 * DatabaseConfig or from a map; both routes end in the private constructor.
 */
package com.velroro.library.database.connection;

import com.velroro.library.database.DatabaseConfig;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A MySQL (or MariaDB) database on a server.
 */
public final class MySQLConnection extends DatabaseConnection {

    /**
     * @param config the settings with host, port, database, username and password
     */
    public MySQLConnection(@NotNull DatabaseConfig config) {
        this(config.getHost(), config.getPort(), config.getDatabase(), config.getUsername(), config.getPassword());
    }

    /**
     * @param params holds "host", "port", "database", "username" and "password"
     */
    public MySQLConnection(@NotNull Map<String, Object> params) {
        // port stays an Object, so an Integer or a String from the map is simply concatenated. Any
        // absent key appears as "null" in the URL or the credentials.
        this(String.valueOf(params.get("host")), params.get("port"), String.valueOf(params.get("database")),
                String.valueOf(params.get("username")), String.valueOf(params.get("password")));
    }

    private MySQLConnection(String host, Object port, String database, String username, String password) {
        super("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
    }
}
