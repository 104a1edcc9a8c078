package com.velroro.library.database;

/**
 * Supported database types for the connection.
 */
public enum DatabaseType {
    /**
     * Each constant needs a matching case in both DatabaseUtil switches, or initialization throws.
     */
    MYSQL,      // MySQL database
    SQLITE,     // SQLite embedded database
    H2          // H2 embedded database
}
