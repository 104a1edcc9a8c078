/*
 * Builds an H2 JDBC URL from a file path, which is made absolute first, and passes no username or
 * password.
 */
package com.velroro.library.database.connection;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An H2 database file.
 */
public final class H2Connection extends DatabaseConnection {

    /**
     * @param path the database file, without H2's ".mv.db" ending
     */
    public H2Connection(@NotNull String path) {
        // H2 takes a relative path only when it starts with "./", so the path is made absolute.
        super("jdbc:h2:" + new File(path).getAbsolutePath(), null, null);
    }

    /**
     * @param params holds the database file under "path"
     */
    public H2Connection(@NotNull Map<String, Object> params) {
        // An absent "path" becomes the text "null", which names a file called null in the working
        // directory.
        this(String.valueOf(params.get("path")));
    }
}
