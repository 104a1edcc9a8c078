package com.velroro.library.database;

import com.velroro.library.database.connection.DatabaseConnection;
import com.velroro.library.database.connection.H2Connection;
import com.velroro.library.database.connection.MySQLConnection;
import com.velroro.library.database.connection.SQLiteConnection;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.NonNull;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.Nullable;

/**
 * Database abstraction
 * <p>
 * Features:
 * - Fluent & functional API
 * - Statement caching
 * - Safe mapping
 * - Batch execution
 * - Transaction safety
 * - Async support
 */
@Slf4j
@UtilityClass
public final class DatabaseUtil {

    /**
     * Prepared statements keyed by connection identity, calling thread and SQL text, so no two
     * threads share a statement on the shared connection. Holds at most 256 entries,
     * each dropped after 30 minutes without access.
     */
    private static final Cache<String, PreparedStatement> STATEMENT_CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(256)
                    .expireAfterAccess(30, TimeUnit.MINUTES)
                    .build();

    /**
     * Reflected field lookup per mapped class, built once on first use. Limited to 256 classes,
     * with no time-based expiry.
     */
    private static final Cache<Class<?>, Map<String, Field>> FIELD_CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(256)
                    .build();

    /**
     * Shared connection source for every operation. It is null until initialize or
     * initializeManual runs, and null again after close.
     */
    private static DatabaseConnection dbConnection;

    /**
     * Initialize database connection from configuration file.
     *
     * @param configPath Path to the database configuration file
     * @param storagePath Path to storage folder (for SQLite/H2)
     * @throws IllegalStateException if database type is unsupported
     */
    public static void initialize(@NonNull String configPath, @Nullable String storagePath) {
        DatabaseConfig config = DatabaseConfig.load(configPath);
        initializeFromConfig(config, storagePath);
    }

    /**
     * Initialize database connection manually.
     *
     * @param type Database type (MYSQL, SQLITE, H2)
     * @param params Connection parameters map
     * @throws IllegalArgumentException if required parameters missing
     */
    public static void initializeManual(@NonNull DatabaseType type, @NonNull Map<String, Object> params) {
        // Only MYSQL has its keys checked. SQLite and H2 receive the map as given.
        switch (type) {
            case MYSQL:
                // Validation runs before construction, so a missing key fails with
                // IllegalArgumentException before any connection object exists.
                validateMySQLParams(params);
                dbConnection = new MySQLConnection(params);
                break;
            case SQLITE:
                dbConnection = new SQLiteConnection(params);
                break;
            case H2:
                dbConnection = new H2Connection(params);
                break;
            default:
                // Reached only if a DatabaseType constant has no case above.
                throw new IllegalStateException("Unsupported database type: " + type);
        }
        log.info("Database initialized manually with type: {}", type);
    }

    /**
     * Initialize database connection from config file.
     *
     * @param config DatabaseConfig
     * @param storagePath Path to storage folder (for SQLite/H2)
     * @throws IllegalStateException if database type is unsupported
     */
    private static void initializeFromConfig(DatabaseConfig config, @Nullable String storagePath) {
        switch (config.getType()) {
            case MYSQL:
                dbConnection = new MySQLConnection(config);
                break;
            case SQLITE:
                // Without a storage path, SQLite uses "database.db" and H2 uses "./h2db", both
                // relative to the working directory.
                dbConnection = new SQLiteConnection(storagePath != null ? storagePath : "database.db");
                break;
            case H2:
                dbConnection = new H2Connection(storagePath != null ? storagePath : "./h2db");
                break;
            default:
                throw new IllegalStateException("Unsupported database type: " + config.getType());
        }
        log.info("Database initialized with type: {}", config.getType());
    }

    /**
     * Validate required MySQL parameters.
     *
     * @param params Connection parameters map
     * @throws IllegalArgumentException if required parameters missing
     */
    private static void validateMySQLParams(Map<String, Object> params) {
        // Only key presence is tested. A key mapped to null passes.
        if (!params.containsKey("host") || !params.containsKey("port") ||
            !params.containsKey("database") || !params.containsKey("username") ||
            !params.containsKey("password")) {
            throw new IllegalArgumentException("MySQL requires host, port, database, username, and password parameters");
        }
    }

    /**
     * Close the database connection.
     */
    public static synchronized void close() {
        // A second call does nothing. After close, every operation throws IllegalStateException
        // until the class is initialized again.
        if (dbConnection != null) {
            dbConnection.close();
            dbConnection = null;
            log.info("Database connection closed");
        }
    }

    /**
     * Get a connection from the active database connection.
     *
     * @return java.sql.Connection
     * @throws SQLException if connection cannot be obtained
     * @throws IllegalStateException if database is not initialized
     */
    private static synchronized Connection getConnection() throws SQLException {
        // Checked first so callers get IllegalStateException rather than a NullPointerException.
        // close() takes the same lock, so the field cannot turn null between the check and its use.
        if(dbConnection == null)
            throw new IllegalStateException("Database not initialized");
        return dbConnection.getConnection();
    }

    /**
     * Execute a static SQL statement.
     *
     * @param sql SQL statement to execute
     * @throws RuntimeException if execution fails
     */
    public static void execute(@NonNull String sql) {
        // No parameters are bound here; sql is sent as written.
        try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
        } catch (SQLException e) {
            throw fail("Execute", sql, e);
        }
    }

    /**
     * Execute a prepared statement with parameter setter.
     *
     * @param sql SQL statement to execute
     * @param setter Consumer to set statement parameters
     * @throws RuntimeException if execution fails
     */
    public static void execute(@NonNull String sql, @NonNull Consumer<PreparedStatement> setter) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql)) {

            // The setter runs after preparation and before execution. Only SQLException goes
            // through fail; an unchecked exception from the setter propagates unchanged.
            setter.accept(stmt);
            stmt.execute();

        } catch (SQLException e) {
            throw fail("Execute prepared", sql, e);
        }
    }

    /**
     * Execute an UPDATE statement with parameter setter.
     *
     * @param sql SQL UPDATE statement to execute
     * @param setter Consumer to set statement parameters
     * @return Number of affected rows
     * @throws RuntimeException if execution fails
     */
    public static int update(@NonNull String sql, @NonNull Consumer<PreparedStatement> setter) {
        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql)) {

            setter.accept(stmt);
            return stmt.executeUpdate();

        } catch (SQLException e) {
            throw fail("Update", sql, e);
        }
    }

    /**
     * Execute multiple statements in a batch.
     *
     * @param sql SQL statement to execute in batch
     * @param setters List of parameter setters for each batch item
     * @throws RuntimeException if batch execution fails
     */
    public static void batch(@NonNull String sql, @NonNull List<Consumer<PreparedStatement>> setters) {

        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql)) {

            // Each setter binds one row and then addBatch records it. An empty list still calls
            // executeBatch with nothing queued.
            for (Consumer<PreparedStatement> setter : setters) {
                setter.accept(stmt);
                stmt.addBatch();
            }

            // Runs in the connection's current auto-commit mode, and the update counts are
            // discarded.
            stmt.executeBatch();

        } catch (SQLException e) {
            throw fail("Batch", sql, e);
        }
    }

    /**
     * Execute a query and map results to objects.
     *
     * @param sql SQL query to execute
     * @param mapper Function to map ResultSet rows to objects
     * @return List of mapped objects
     * @throws RuntimeException if query execution fails
     */
    public static <T> List<T> query(
            @NonNull String sql,
            @NonNull Function<ResultSet, T> mapper) {

        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            List<T> result = new ArrayList<>();

            while (rs.next()) {
                // The mapper must read only the current row. Calling next inside it would skip
                // rows.
                result.add(mapper.apply(rs));
            }

            return result;

        } catch (SQLException e) {
            throw fail("Query", sql, e);
        }
    }

    /**
     * Execute a prepared query with parameter setter and map results.
     *
     * @param sql SQL query to execute
     * @param setter Consumer to set statement parameters
     * @param mapper Function to map ResultSet rows to objects
     * @return List of mapped objects
     * @throws RuntimeException if query execution fails
     */
    public static <T> List<T> query(
            @NonNull String sql, @NonNull Consumer<PreparedStatement> setter, @NonNull Function<ResultSet, T> mapper) {

        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql)) {

            setter.accept(stmt);

            // The ResultSet is closed before the statement and the connection.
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

    /**
     * Execute a query and return single result.
     *
     * @param sql SQL query to execute
     * @param setter Consumer to set statement parameters
     * @param mapper Function to map ResultSet row to object
     * @return Optional containing the first result, or empty if no results
     * @throws RuntimeException if query execution fails
     */
    public static <T> Optional<T> queryOne(@NonNull String sql, @NonNull Consumer<PreparedStatement> setter, @NonNull Function<ResultSet, T> mapper) {

        try (Connection conn = getConnection();
             PreparedStatement stmt = prepare(conn, sql)) {

            setter.accept(stmt);

            try (ResultSet rs = stmt.executeQuery()) {
                // Only the first row is read and any further rows are ignored. A mapper returning
                // null gives an empty Optional, the same as no row.
                return rs.next() ? Optional.ofNullable(mapper.apply(rs)) : Optional.empty();
            }

        } catch (SQLException e) {
            throw fail("QueryOne", sql, e);
        }
    }

    /**
     * Execute a query and return single scalar value.
     *
     * @param sql SQL query to execute
     * @return Optional containing the first result, or empty if no results
     * @throws RuntimeException if query execution fails
     */
    public static <T> Optional<T> querySingle(@NonNull String sql, @NonNull Class<T> type) {
        // The setter is empty, so sql must have no placeholders. Column 1 is cast with no
        // conversion, so type must be the exact Java class the driver returns; SQL NULL gives an
        // empty Optional.
        return queryOne(sql, stmt -> {}, rs -> getValue(rs, 1, type));
    }

    /**
     * Create a table from a DDL statement.
     *
     * @param ddl CREATE TABLE statement
     * @throws RuntimeException if table creation fails
     */
    public static void createTable(@NonNull String ddl) {
        execute(ddl);
    }

    /**
     * Check if a table exists (SQLite specific).
     *
     * @param name Table name to check
     * @return true if table exists, false otherwise
     * @throws RuntimeException if the query fails
     */
    public static boolean tableExists(@NonNull String name) {
        // Reads the SQLite catalog table sqlite_master. The name is bound as a parameter and
        // compared exactly.
        return queryOne(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                stmt -> set(stmt, 1, name),
                rs -> get(rs, "name", String.class)
        ).isPresent();
    }

    /**
     * Check if a column exists in a table (SQLite specific).
     *
     * @param table Table name
     * @param column Column name
     * @return true if column exists, false otherwise
     * @throws RuntimeException if the query fails
     */
    public static boolean hasColumn(@NonNull String table, @NonNull String column) {

        List<String> cols = query(
                "PRAGMA table_info(" + quoteIdentifier(table) + ")",
                rs -> get(rs, "name", String.class)
        );

        return cols.contains(column);
    }

    /**
     * Drop a table if it exists.
     *
     * @param table Table name to drop
     * @throws RuntimeException if table deletion fails
     */
    public static void dropTable(@NonNull String table) {
        // Identifiers cannot be bound as parameters, so the name is quoted instead.
        execute("DROP TABLE IF EXISTS " + quoteIdentifier(table));
    }

    /**
     * Truncate a table (delete all rows).
     *
     * @param table Table name to truncate
     * @throws RuntimeException if table truncation fails
     */
    public static void truncate(@NonNull String table) {
        // DELETE with no WHERE removes every row but keeps the table definition.
        execute("DELETE FROM " + quoteIdentifier(table));
    }

    // Quotes a table name as an identifier, using the case the database applies to unquoted names
    private static String quoteIdentifier(String name) {
        // Opens its own connection just to read metadata.
        try (Connection conn = getConnection()) {
            DatabaseMetaData meta = conn.getMetaData();
            String quote = meta.getIdentifierQuoteString();
            // Drivers report a single space when quoting is unsupported. After trim that counts as
            // empty, and a double quote is used.
            if (quote == null || quote.trim().isEmpty()) quote = "\"";
            String id = name;
            // Folds case the way the database stores unquoted names, so a table created unquoted
            // still matches once quoted. For example, users becomes USERS on an upper-casing
            // database. Locale.ROOT keeps the folding independent of the default locale.
            if (meta.storesUpperCaseIdentifiers()) id = name.toUpperCase(Locale.ROOT);
            else if (meta.storesLowerCaseIdentifiers()) id = name.toLowerCase(Locale.ROOT);
            // Embedded quote characters are doubled, so a"b becomes "a""b".
            return quote + id.replace(quote, quote + quote) + quote;
        } catch (SQLException e) {
            throw new RuntimeException("Identifier quoting failed: " + name, e);
        }
    }

    /**
     * Clear all data from all tables.
     * Skips internal tables like "sqlite_sequence".
     *
     * @throws RuntimeException if clearing database fails
     */
    public static void clearDatabase() {
        try (Connection conn = getConnection()) {

            // Depends on sqlite_master, so the table list comes from the SQLite catalog. Each
            // truncate call gets its connections separately.
            List<String> tables = query(
                    "SELECT name FROM sqlite_master WHERE type='table'",
                    rs -> get(rs, "name", String.class)
            );

            tables.stream()
                    .filter(t -> !t.equalsIgnoreCase("sqlite_sequence"))
                    .forEach(DatabaseUtil::truncate);

        } catch (SQLException e) {
            throw new RuntimeException("Clear database failed", e);
        }
    }

    /**
     * Execute a transaction block.
     * Automatically commits on success, rolls back on exception.
     *
     * @param block ThrowingRunnable containing the transactional code
     * @throws RuntimeException if the transaction fails
     */
    public static void transaction(@NonNull ThrowingRunnable block) {

        try (Connection conn = getConnection()) {

            // Auto-commit stays off until the finally block, so commit or rollback decides the
            // fate of work done on this connection.
            conn.setAutoCommit(false);

            try {
                block.run();
                conn.commit();

            } catch (Exception e) {
                // A failing rollback is ignored so that the block's exception is the one reported.
                rollback(conn);
                throw new RuntimeException("Transaction failed", e);

            } finally {
                // Runs after both commit and rollback, returning the connection to auto-commit
                // mode before it is closed.
                resetAutoCommit(conn);
            }

        } catch (SQLException e) {
            throw new RuntimeException("Transaction setup failed", e);
        }
    }

    private static void rollback(Connection conn) {
        try { conn.rollback(); } catch (SQLException ignored) {}
    }

    private static void resetAutoCommit(Connection conn) {
        try { conn.setAutoCommit(true); } catch (SQLException ignored) {}
    }

    /**
     * Map a ResultSet row to a Java object using field names.
     *
     * @param rs ResultSet to map
     * @param clazz Class of the object to create
     * @return Mapped object instance
     * @throws RuntimeException if mapping fails
     */
    public static <T> T mapTo(ResultSet rs, Class<T> clazz) {

        try {
            // Requires a no-argument constructor that is accessible from this class.
            T instance = clazz.getDeclaredConstructor().newInstance();
            ResultSetMetaData meta = rs.getMetaData();

            // The field map is built once per class and reused on later rows.
            Map<String, Field> fields = FIELD_CACHE.get(clazz, () -> buildFieldMap(clazz));

            for (int i = 1; i <= meta.getColumnCount(); i++) {

                // The column label (an alias, else the name) matches a field name ignoring case.
                // Columns with no matching field are skipped, and fields with no column keep their
                // constructed values.
                String col = meta.getColumnLabel(i);
                Object val = rs.getObject(i);

                Field field = fields.get(col);

                if (field != null) {
                    // Field.set does no conversion beyond unboxing and widening. A mismatched
                    // type, or SQL NULL into a primitive field, throws and is wrapped below.
                    field.set(instance, val);
                }
            }

            return instance;

        } catch (Exception e) {
            throw new RuntimeException("Map failed: " + clazz.getSimpleName(), e);
        }
    }

    /**
     * Build a map of field names to Field objects for a class.
     *
     * @param clazz Class to analyze
     * @return Map of field names to Field objects
     */
    private static Map<String, Field> buildFieldMap(Class<?> clazz) {

        Map<String, Field> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // Covers only fields declared on clazz itself, not inherited ones. Static and final fields
        // are included.
        for (Field f : clazz.getDeclaredFields()) {
            // Needed so private fields can be written in mapTo.
            f.setAccessible(true);
            map.put(f.getName(), f);
        }

        return map;
    }

    /**
     * Execute a query and map results to objects using field names.
     *
     * @param sql SQL query to execute
     * @param clazz Class of the objects to create
     * @return List of mapped objects
     */
    public static <T> List<T> queryMapped(String sql, Class<T> clazz) {
        return query(sql, rs -> mapTo(rs, clazz));
    }

    /**
     * Execute a query and return single result mapped to object.
     *
     * @param sql SQL query to execute
     * @param clazz Class of the object to create
     * @return Optional containing the mapped object, or empty if no results
     */
    public static <T> Optional<T> queryMappedOne(String sql, Class<T> clazz) {
        return queryOne(sql, stmt -> {}, rs -> mapTo(rs, clazz));
    }

    /**
     * Execute a query asynchronously.
     *
     * @param sql SQL query to execute
     * @param mapper Function to map ResultSet rows to objects
     * @return CompletableFuture containing list of mapped objects
     */
    public static <T> CompletableFuture<List<T>> queryAsync(
            String sql,
            Function<ResultSet, T> mapper) {

        // With no executor, this runs on the common ForkJoinPool. A failure completes the future
        // exceptionally instead of throwing here.
        return CompletableFuture.supplyAsync(() -> query(sql, mapper));
    }

    /**
     * Execute a query asynchronously and return single result.
     *
     * @param sql SQL query to execute
     * @param setter Consumer to set statement parameters
     * @param mapper Function to map ResultSet row to object
     * @return CompletableFuture containing Optional of mapped object
     */
    public static <T> CompletableFuture<Optional<T>> queryOneAsync(String sql, Consumer<PreparedStatement> setter, Function<ResultSet, T> mapper) {
        return CompletableFuture.supplyAsync(() -> queryOne(sql, setter, mapper));
    }

    /**
     * Execute a query asynchronously and return single result mapped to object.
     *
     * @param sql SQL query to execute
     * @param clazz Class of the object to create
     * @return CompletableFuture containing Optional of mapped object
     */
    public static <T> CompletableFuture<Optional<T>> queryMappedOneAsync(String sql, Class<T> clazz) {
        return CompletableFuture.supplyAsync(() -> queryMappedOne(sql, clazz));
    }

    /**
     * Set a parameter in a PreparedStatement safely.
     *
     * @param stmt PreparedStatement to set parameter on
     * @param index Parameter index (1-based)
     * @param value Value to set
     * @throws RuntimeException if parameter setting fails
     */
    public static void set(PreparedStatement stmt, int index, Object value) {
        try {
            // The Java-to-SQL type mapping is left to the driver.
            stmt.setObject(index, value);
        } catch (SQLException e) {
            throw new RuntimeException("Bind failed @ " + index, e);
        }
    }

    /**
     * Get a value from ResultSet by column name.
     *
     * @param rs ResultSet to read from
     * @param column Column name
     * @param type Expected type class
     * @return Cast value
     * @throws RuntimeException if reading fails
     */
    public static <T> T get(ResultSet rs, String column, Class<T> type) {
        // The cast does no conversion and throws if the driver's class differs. SQL NULL returns
        // null.
        try { return type.cast(rs.getObject(column)); }
        catch (Exception e) { throw new RuntimeException("Read failed: " + column, e); }
    }

    /**
     * Get a value from ResultSet by column index.
     *
     * @param rs ResultSet to read from
     * @param index Column index (1-based)
     * @param type Expected type class
     * @return Cast value
     * @throws RuntimeException if reading fails
     */
    public static <T> T getValue(ResultSet rs, int index, Class<T> type) {
        try { return type.cast(rs.getObject(index)); }
        catch (Exception e) { throw new RuntimeException("Read failed @ " + index, e); }
    }

    // Reuses a cached statement for the same connection, thread and SQL while it is still open
    private static PreparedStatement prepare(Connection conn, String sql) throws SQLException {

        // For example, "1234567#42#SELECT 1". The identity hash ties the entry to one connection
        // object, and the thread id to one caller at a time.
        String key = System.identityHashCode(conn) + "#" + Thread.currentThread().getId() + "#" + sql;

        PreparedStatement cached = STATEMENT_CACHE.getIfPresent(key);

        // Closed entries are not reused; they are replaced by a fresh statement on this
        // connection.
        if (cached != null && !cached.isClosed()) return cached;

        PreparedStatement stmt = conn.prepareStatement(sql);
        // Overwrites any previous entry under the same key.
        STATEMENT_CACHE.put(key, stmt);

        return stmt;
    }

    private static RuntimeException fail(String op, String sql, Exception e) {
        // Only the SQL text is logged. Values bound by a setter do not appear.
        log.error("{} failed -> {}", op, sql, e);
        return new RuntimeException(op + " failed: " + sql, e);
    }

    /**
     * Lets transaction blocks throw checked exceptions. Any exception from run causes a rollback.
     */
    @FunctionalInterface
    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
