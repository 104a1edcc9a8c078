/*
 * Builds a jdbc:sqlite URL from the path exactly as given, with no credentials.
 */
package com.velroro.library.database.connection;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A SQLite database file.
 */
public final class SQLiteConnection extends DatabaseConnection {

    /**
     * @param path the database file
     */
    public SQLiteConnection(@NotNull String path) {
        super("jdbc:sqlite:" + path, null, null);
    }

    /**
     * @param params holds the database file under "path"
     */
    public SQLiteConnection(@NotNull Map<String, Object> params) {
        // An absent "path" becomes the text "null" as the file name.
        this(String.valueOf(params.get("path")));
    }
}
