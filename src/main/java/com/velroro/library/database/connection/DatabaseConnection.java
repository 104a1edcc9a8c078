/*
 * Keeps one real JDBC connection and a proxy in front of it that swallows close(). Both are opened
 * lazily, and opened again after the real one is found closed. Both methods synchronize on the
 * instance, so each instance holds at most one connection at a time.
 */
package com.velroro.library.database.connection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One open JDBC connection to a database, shared by every caller. The connection handed out
 * ignores close(), so callers may close it after each use and a transaction spans their calls;
 * {@link #close()} closes it for real.
 */
@Slf4j
public abstract class DatabaseConnection {

    private final String URL;
    private final String USERNAME;
    private final String PASSWORD;
    /**
     * The real connection; getConnection reopens it when it is null or closed.
     */
    private Connection connection;
    /**
     * The proxy handed to callers, wrapping connection.
     */
    private Connection shared;

    protected DatabaseConnection(@NotNull String url, @Nullable String username, @Nullable String password) {
        this.URL = url;
        this.USERNAME = username;
        this.PASSWORD = password;
    }

    /**
     * Gets the shared connection, opening it first if it is not open.
     *
     * @return the connection; its close() does nothing
     * @throws SQLException if the database cannot be reached
     */
    public synchronized Connection getConnection() throws SQLException {
        // isClosed also catches a connection that was closed from outside; such a connection is
        // replaced along with its proxy.
        if (connection == null || connection.isClosed()) {
            Connection real = DriverManager.getConnection(URL, USERNAME, PASSWORD);
            connection = real;
            // The proxy captures the local variable real, not the field, so a proxy handed out
            // earlier keeps using its own connection even after a reopen or close().
            shared = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class},
                    (proxy, method, args) -> {
                        // Only the no-argument close is swallowed, so with try-with-resources the
                        // connection stays open for the next caller and any open transaction
                        // carries on.
                        if (method.getName().equals("close") && method.getParameterCount() == 0) {
                            return null;
                        }
                        try {
                            return method.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            // Rethrows the cause so callers see the driver's SQLException itself.
                            // Throwing the checked InvocationTargetException would reach them
                            // wrapped in an UndeclaredThrowableException.
                            throw e.getCause();
                        }
                    });
        }
        return shared;
    }

    /**
     * Closes the connection.
     */
    public synchronized void close() {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (SQLException e) {
            log.warn("Closing {} failed", URL, e);
        }
        // Cleared even when closing failed, so the next getConnection opens a new connection.
        connection = null;
        shared = null;
    }
}
