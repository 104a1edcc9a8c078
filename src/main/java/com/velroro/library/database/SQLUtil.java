/*
 * Static helpers around JDBC for SQLite files: opening connections, running plain and
 * parameterized statements, reading rows through caller-supplied mappers, reflective row-to-object
 * mapping, transactions and asynchronous query wrappers. Parameterized calls go through prepare,
 * which checks a shared statement cache keyed by connection, thread and SQL before asking the
 * connection for a new statement. Each checked SQLException from the statement helpers is logged
 * by fail and rethrown unchecked. Binding and reading go through set, get and getValue, which turn
 * JDBC and cast errors into unchecked exceptions that name the index or column.
 */
package com.velroro.library.database;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.NonNull;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.Nullable;

/**
 * ============================================================
 * SQLUtil
 *
 * SQL (SQLite) Utility Layer
 *
 * Features:
 * - Connection management
 * - PreparedStatement caching
 * - Generic Object Mapper
 * - Batch operations
 * - Transaction wrapper
 * - Async execution
 *
 * ============================================================
 */
@Slf4j
@UtilityClass
public final class SQLUtil {

    /**
     * Shared by all callers through prepare; holds at most 256 statements, and an entry not
     * accessed for 30 minutes is dropped.
     */
    private static final Cache<String, PreparedStatement> STATEMENT_CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(256)
                    .expireAfterAccess(30, TimeUnit.MINUTES)
                    .build();

    /**
     * Maps a class to its declared fields by name for mapTo; built once per class on first mapping
     * and kept with no expiry, up to 256 classes.
     */
    private static final Cache<Class<?>, Map<String, Field>> FIELD_CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(256)
                    .build();

    public Connection connect(@NonNull String path) {
        try {
            // The path is appended to the jdbc:sqlite: prefix as given, so "data/app.db" becomes
            // jdbc:sqlite:data/app.db.
            return DriverManager.getConnection("jdbc:sqlite:" + path);
        } catch (SQLException e) {
            throw new RuntimeException("Failed to connect SQLite: " + path, e);
        }
    }

    public void close(@Nullable AutoCloseable c) {
        if (c == null) return;
        try {
            // Exceptions from close are swallowed, so this never throws and can be called from
            // finally blocks or on already-closed resources.
            c.close();
        } catch (Exception ignored) {
        }
    }

    public void execute(@NonNull Connection conn, @NonNull String sql) {
        try (Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            throw fail("Execute", sql, e);
        }
    }

    public void execute(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Consumer<PreparedStatement> setter) {

        try (PreparedStatement stmt = prepare(conn, sql)) {
            // The setter binds parameters before execution; an unchecked exception it throws
            // passes through without being wrapped by fail.
            setter.accept(stmt);
            stmt.execute();

        } catch (SQLException e) {
            throw fail("Execute prepared", sql, e);
        }
    }

    public int update(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Consumer<PreparedStatement> setter) {

        try (PreparedStatement stmt = prepare(conn, sql)) {
            setter.accept(stmt);
            return stmt.executeUpdate();

        } catch (SQLException e) {
            throw fail("Update", sql, e);
        }
    }

    public void batch(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull List<Consumer<PreparedStatement>> setters) {

        try (PreparedStatement stmt = prepare(conn, sql)) {

            // Each setter binds one row's parameters and addBatch records them, so three setters
            // queue three executions sent together by executeBatch; the per-row update counts are
            // not returned.
            for (Consumer<PreparedStatement> setter : setters) {
                setter.accept(stmt);
                stmt.addBatch();
            }

            stmt.executeBatch();

        } catch (SQLException e) {
            throw fail("Batch", sql, e);
        }
    }

    public <T> List<T> query(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Function<ResultSet, T> mapper) {

        try (Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            List<T> result = new ArrayList<>();

            // The mapper is called once per row with the cursor already on that row, so it should
            // read the current row and not move the cursor.
            while (rs.next()) {
                result.add(mapper.apply(rs));
            }

            return result;

        } catch (SQLException e) {
            throw fail("Query", sql, e);
        }
    }

    public <T> List<T> query(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Consumer<PreparedStatement> setter,
            @NonNull Function<ResultSet, T> mapper) {

        try (PreparedStatement stmt = prepare(conn, sql)) {
            setter.accept(stmt);

            try (ResultSet rs = stmt.executeQuery()) {
                List<T> result = new ArrayList<>();

                while (rs.next()) {
                    result.add(mapper.apply(rs));
                }

                return result;
            }

        } catch (SQLException e) {
            throw fail("Query prepared", sql, e);
        }
    }

    public <T> Optional<T> queryOne(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Consumer<PreparedStatement> setter,
            @NonNull Function<ResultSet, T> mapper) {

        try (PreparedStatement stmt = prepare(conn, sql)) {
            setter.accept(stmt);

            try (ResultSet rs = stmt.executeQuery()) {
                // Only the first row is read even when more match; a mapper returning null also
                // gives an empty Optional, so no row and a null result look the same.
                return rs.next()
                        ? Optional.ofNullable(mapper.apply(rs))
                        : Optional.empty();
            }

        } catch (SQLException e) {
            throw fail("QueryOne", sql, e);
        }
    }

    public <T> Optional<T> querySingle(
            @NonNull Connection conn,
            @NonNull String sql,
            @NonNull Class<T> type) {

        // No parameters are bound; the first column of the first row is cast to type, and a value
        // of another class fails with an unchecked read exception.
        return queryOne(conn, sql,
                stmt -> {
                },
                rs -> getValue(rs, 1, type));
    }

    public void createTable(@NonNull Connection conn, @NonNull String ddl) {
        execute(conn, ddl);
    }

    public boolean tableExists(@NonNull Connection conn, @NonNull String name) {
        // The table name is bound as a parameter; any matching row in sqlite_master means the
        // table exists.
        return queryOne(conn,
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                stmt -> set(stmt, 1, name),
                rs -> get(rs, "name", String.class)
        ).isPresent();
    }

    public boolean hasColumn(
            @NonNull Connection conn,
            @NonNull String table,
            @NonNull String column) {

        return query(conn,
                "PRAGMA table_info(" + table + ")",
                rs -> get(rs, "name", String.class)
        ).contains(column);
    }

    public void dropTable(@NonNull Connection conn, @NonNull String table) {
        execute(conn, "DROP TABLE IF EXISTS " + table);
    }

    public void truncate(@NonNull Connection conn, @NonNull String table) {
        execute(conn, "DELETE FROM " + table);
    }

    public void clearDatabase(@NonNull Connection conn) {
        // sqlite_sequence is skipped as SQLite's internal table; every other table is emptied with
        // DELETE, keeping its schema, so tables users, items and sqlite_sequence give two DELETE
        // statements.
        query(conn,
                "SELECT name FROM sqlite_master WHERE type='table'",
                rs -> get(rs, "name", String.class)
        ).stream()
                .filter(t -> !t.equalsIgnoreCase("sqlite_sequence"))
                .forEach(t -> truncate(conn, t));
    }

    public void transaction(@NonNull Connection conn, @NonNull ThrowingRunnable block) {
        try {
            // Auto-commit is switched off so the statements the block runs on conn join one
            // transaction, committed only if the block returns normally.
            conn.setAutoCommit(false);
            block.run();
            conn.commit();
        } catch (Exception e) {
            // Any exception, checked or not, from the block or the commit triggers a rollback and
            // is rethrown wrapped; a failing rollback is ignored so the original cause is kept.
            rollback(conn);
            throw new RuntimeException("Transaction failed", e);
        } finally {
            // Auto-commit is always set back to true afterwards, even if it was off before the
            // call.
            resetAutoCommit(conn);
        }
    }

    private void rollback(Connection conn) {
        try {
            conn.rollback();
        } catch (SQLException ignored) {
        }
    }

    private void resetAutoCommit(Connection conn) {
        try {
            conn.setAutoCommit(true);
        } catch (SQLException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T mapTo(ResultSet rs, Class<T> clazz) {

        try {
            // The target class needs an accessible no-argument constructor; without one the call
            // ends in the wrapped "Map failed" exception.
            T instance = clazz.getDeclaredConstructor().newInstance();
            ResultSetMetaData meta = rs.getMetaData();

            Map<String, Field> fields =
                    FIELD_CACHE.get(clazz, () -> buildFieldMap(clazz));

            for (int i = 1; i <= meta.getColumnCount(); i++) {

                String col = meta.getColumnName(i);
                Object val = rs.getObject(i);

                // Columns are matched to fields by exact, case-sensitive name; columns with no
                // field are skipped, and fields with no column keep the values the constructor
                // gave them.
                Field field = fields.get(col);

                if (field != null) {
                    // The raw JDBC value is assigned without conversion, so a value whose class
                    // does not fit the field type raises IllegalArgumentException, wrapped below.
                    field.set(instance, val);
                }
            }

            return instance;

        } catch (Exception e) {
            throw new RuntimeException("Map failed: " + clazz.getSimpleName(), e);
        }
    }

    private Map<String, Field> buildFieldMap(Class<?> clazz) {

        Map<String, Field> map = new HashMap<>();

        // getDeclaredFields covers only fields declared on this class itself, private ones
        // included, not inherited ones; setAccessible lets mapTo write the private ones.
        for (Field f : clazz.getDeclaredFields()) {
            f.setAccessible(true);
            map.put(f.getName(), f);
        }

        return map;
    }

    public <T> List<T> queryMapped(Connection conn, String sql, Class<T> clazz) {
        return query(conn, sql, rs -> mapTo(rs, clazz));
    }

    public <T> Optional<T> queryMappedOne(Connection conn, String sql, Class<T> clazz) {
        return queryOne(conn, sql, stmt -> {
        }, rs -> mapTo(rs, clazz));
    }

    public <T> CompletableFuture<List<T>> queryAsync(
            Connection conn,
            String sql,
            Function<ResultSet, T> mapper) {

        // supplyAsync with no executor runs the query on the common ForkJoinPool, so conn is used
        // from a pool thread and a failure completes the future exceptionally instead of throwing
        // here.
        return CompletableFuture.supplyAsync(() -> query(conn, sql, mapper));
    }

    public <T> CompletableFuture<Optional<T>> queryOneAsync(
            Connection conn,
            String sql,
            Consumer<PreparedStatement> setter,
            Function<ResultSet, T> mapper) {

        // Runs prepare on a pool thread, so its cached statement is keyed by that thread's id,
        // separate from any entry for the same SQL on the calling thread.
        return CompletableFuture.supplyAsync(() -> queryOne(conn, sql, setter, mapper));
    }

    public <T> CompletableFuture<Optional<T>> queryMappedOneAsync(
            Connection conn,
            String sql,
            Class<T> clazz) {

        return CompletableFuture.supplyAsync(() -> queryMappedOne(conn, sql, clazz));
    }

    public void set(PreparedStatement stmt, int index, Object value) {
        try {
            // JDBC parameter indexes start at 1; setObject leaves the choice of SQL type to the
            // driver.
            stmt.setObject(index, value);
        } catch (SQLException e) {
            throw new RuntimeException("Bind failed @ " + index, e);
        }
    }

    public <T> T get(ResultSet rs, String column, Class<T> type) {
        try {
            // type.cast accepts null, so SQL NULL returns null; a value of another class throws
            // ClassCastException, reported as a read failure naming the column.
            return type.cast(rs.getObject(column));
        } catch (Exception e) {
            throw new RuntimeException("Read failed: " + column, e);
        }
    }

    public <T> T getValue(ResultSet rs, int index, Class<T> type) {
        try {
            return type.cast(rs.getObject(index));
        } catch (Exception e) {
            throw new RuntimeException("Read failed @ " + index, e);
        }
    }

    private PreparedStatement prepare(Connection conn, String sql) throws SQLException {

        // The key joins the connection's identity hash, the calling thread and the SQL text, so
        // the same SQL on two connections, or on two threads, gets separate statements.
        String key = System.identityHashCode(conn) + "#" + Thread.currentThread().getId() + "#" + sql;

        PreparedStatement cached = STATEMENT_CACHE.getIfPresent(key);

        // A cached statement is reused only while it is still open; a closed one is replaced by a
        // fresh statement stored under the same key.
        if (cached != null && !cached.isClosed()) {
            return cached;
        }

        PreparedStatement stmt = conn.prepareStatement(sql);
        STATEMENT_CACHE.put(key, stmt);

        return stmt;
    }

    private RuntimeException fail(String op, String sql, Exception e) {
        // Logs the operation and SQL with the stack trace, then returns the exception so call
        // sites write throw fail(...) and the compiler sees the branch end.
        log.error("{} failed -> {}", op, sql, e);
        return new RuntimeException(op + " failed: " + sql, e);
    }

    /**
     * Lets transaction blocks throw checked exceptions, which transaction catches, rolls back on
     * and wraps.
     */
    @FunctionalInterface
    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
