/*
 * Runs one shared scenario, exercise(), against SQLite, H2 and, when configured, MySQL through the
 * static DatabaseUtil facade. It also covers the same operations through SQLUtil on a single
 * explicit Connection. DatabaseUtil holds one global database, so every test initializes it itself
 * and close() resets it afterwards. That reset is what lets
 * errorsBeforeInitializeAndWithoutMysqlKeys see the uninitialized state regardless of test order.
 * Results are checked by content, including rollback and concurrent async reads.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.velroro.library.database.DatabaseType;
import com.velroro.library.database.DatabaseUtil;
import com.velroro.library.database.SQLUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseTest {

    @TempDir
    Path dir;

    /**
     * Target of the mapped queries: queryMapped fills these private fields from the columns of the
     * same name, with no setters involved, as alex.coins == 6 shows.
     */
    public static class Account {
        private String name;
        private Integer coins;
    }

    @AfterEach
    void close() {
        // Without this, the next test would inherit the previous database, and its "before
        // initialize" checks would not hold.
        DatabaseUtil.close();
    }

    /**
     * The operations every database type offers, on a table "accounts".
     */
    private static void exercise() {
        // Dropping first lets the scenario rerun on a database that outlives the test, such as
        // MySQL.
        DatabaseUtil.dropTable("accounts");
        DatabaseUtil.createTable("CREATE TABLE accounts (name VARCHAR(32) PRIMARY KEY, coins INT)");
        DatabaseUtil.execute("INSERT INTO accounts VALUES (?, ?)", stmt -> {
            DatabaseUtil.set(stmt, 1, "alex");
            DatabaseUtil.set(stmt, 2, 5);
        });
        DatabaseUtil.batch("INSERT INTO accounts VALUES (?, ?)", List.<Consumer<PreparedStatement>>of(
                stmt -> { DatabaseUtil.set(stmt, 1, "bea"); DatabaseUtil.set(stmt, 2, 7); },
                stmt -> { DatabaseUtil.set(stmt, 1, "cy"); DatabaseUtil.set(stmt, 2, 9); }));
        // update returns the affected row count, which is 1 here because name is the primary key.
        assertEquals(1, DatabaseUtil.update("UPDATE accounts SET coins = ? WHERE name = ?", stmt -> {
            DatabaseUtil.set(stmt, 1, 6);
            DatabaseUtil.set(stmt, 2, "alex");
        }));

        assertEquals(List.of("alex", "bea", "cy"),
                DatabaseUtil.query("SELECT name FROM accounts ORDER BY name", rs -> DatabaseUtil.get(rs, "name", String.class)));
        assertEquals(List.of(9), DatabaseUtil.query("SELECT coins FROM accounts WHERE name = ?",
                stmt -> DatabaseUtil.set(stmt, 1, "cy"), rs -> DatabaseUtil.getValue(rs, 1, Integer.class)));
        // queryOne keeps only the first mapped row, wrapped in an Optional.
        assertEquals(Optional.of(7), DatabaseUtil.queryOne("SELECT coins FROM accounts WHERE name = ?",
                stmt -> DatabaseUtil.set(stmt, 1, "bea"), rs -> DatabaseUtil.getValue(rs, 1, Integer.class)));
        // querySingle reads the first column of the first row as the given type. MAX(name) over
        // alex, bea, cy gives "cy".
        assertEquals(Optional.of("cy"), DatabaseUtil.querySingle("SELECT MAX(name) FROM accounts", String.class));

        Account alex = DatabaseUtil.queryMappedOne("SELECT name, coins FROM accounts WHERE name = 'alex'", Account.class).orElseThrow();
        assertEquals(6, alex.coins);
        assertEquals(3, DatabaseUtil.queryMapped("SELECT name, coins FROM accounts", Account.class).size());
        assertEquals("bea", DatabaseUtil.queryMappedOneAsync("SELECT name, coins FROM accounts WHERE coins = 7", Account.class)
                .join().orElseThrow().name);
        assertEquals(3, DatabaseUtil.queryAsync("SELECT name FROM accounts", rs -> 1).join().size());

        // concurrent calls each get their own result
        List<String> names = List.of("alex", "bea", "cy");
        // Sixty async queries run at once with different bound names. Each future must carry its
        // own row: i = 4 binds names.get(1) = "bea" and expects List.of(6, 7, 9).get(1) = 7.
        List<CompletableFuture<Optional<Integer>>> coins = IntStream.range(0, 60).mapToObj(i -> DatabaseUtil.queryOneAsync(
                "SELECT coins FROM accounts WHERE name = ?", stmt -> DatabaseUtil.set(stmt, 1, names.get(i % 3)),
                rs -> DatabaseUtil.getValue(rs, 1, Integer.class))).toList();
        for (int i = 0; i < coins.size(); i++) {
            assertEquals(Optional.of(List.of(6, 7, 9).get(i % 3)), coins.get(i).join());
        }

        // The exception thrown inside the transaction reaches the caller as a RuntimeException,
        // and the "dee" insert is rolled back, since the list checked below has no "dee".
        assertThrows(RuntimeException.class, () -> DatabaseUtil.transaction(() -> {
            DatabaseUtil.update("INSERT INTO accounts VALUES (?, ?)", stmt -> {
                DatabaseUtil.set(stmt, 1, "dee");
                DatabaseUtil.set(stmt, 2, 1);
            });
            throw new IllegalStateException("undo");
        }));
        // A transaction that finishes normally commits, so "eve" is visible afterwards.
        DatabaseUtil.transaction(() -> DatabaseUtil.execute("INSERT INTO accounts VALUES ('eve', 2)"));
        assertEquals(List.of("alex", "bea", "cy", "eve"),
                DatabaseUtil.query("SELECT name FROM accounts ORDER BY name", rs -> DatabaseUtil.get(rs, "name", String.class)));

        DatabaseUtil.truncate("accounts");
        // After truncate the table has no rows, so querySingle gives Optional.empty() rather than
        // null.
        assertEquals(Optional.empty(), DatabaseUtil.querySingle("SELECT name FROM accounts", String.class));
        DatabaseUtil.dropTable("accounts");
    }

    @Test
    void sqliteFromASettingsFile() throws Exception {
        // The settings file only names the type, and the second argument gives the SQLite file
        // path.
        Path settings = Files.writeString(dir.resolve("database.yml"), "type: sqlite\n");
        DatabaseUtil.initialize(settings.toString(), dir.resolve("data.db").toString());
        exercise();

        DatabaseUtil.createTable("CREATE TABLE kept (id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT)");
        DatabaseUtil.execute("INSERT INTO kept (note) VALUES ('x')");
        assertTrue(DatabaseUtil.tableExists("kept"));
        assertTrue(DatabaseUtil.hasColumn("kept", "note"));
        assertFalse(DatabaseUtil.hasColumn("kept", "missing"));
        // clearDatabase deletes every row but keeps the tables, as COUNT(*) = 0 and tableExists
        // both show.
        DatabaseUtil.clearDatabase();
        assertEquals(Optional.of(0), DatabaseUtil.querySingle("SELECT COUNT(*) FROM kept", Integer.class));
        assertTrue(DatabaseUtil.tableExists("kept"));

        DatabaseUtil.close();
        // After close, calls fail with IllegalStateException instead of reconnecting.
        assertThrows(IllegalStateException.class, () -> DatabaseUtil.execute("SELECT 1"));
    }

    @Test
    void h2QuotesNamesTheWayItStoresThem() {
        DatabaseUtil.initializeManual(DatabaseType.H2, Map.of("path", dir.resolve("h2db").toString()));
        exercise();

        // H2 stores unquoted names upper-cased, and embedded quotes are doubled
        DatabaseUtil.execute("CREATE TABLE \"ODD\"\"NAME\" (id INT)");
        DatabaseUtil.execute("INSERT INTO \"ODD\"\"NAME\" VALUES (1)");
        // truncate receives the name as written in lower case with one quote, and must resolve it
        // to the stored ODD"NAME table. The zero count proves it emptied that table.
        DatabaseUtil.truncate("odd\"name");
        assertEquals(Optional.of(0L), DatabaseUtil.querySingle("SELECT COUNT(*) FROM \"ODD\"\"NAME\"", Long.class));
    }

    @Test
    void mysql() {
        String host = System.getenv("EXO_MYSQL_HOST");
        // Without EXO_MYSQL_HOST the test is skipped rather than failed.
        assumeTrue(host != null, "EXO_MYSQL_HOST is not set");
        // Map.of rejects null values, so the other four variables must also be set once the host
        // is, or building the map throws.
        Map<String, Object> params = Map.of("host", host, "port", System.getenv("EXO_MYSQL_PORT"),
                "database", System.getenv("EXO_MYSQL_DATABASE"), "username", System.getenv("EXO_MYSQL_USER"),
                "password", System.getenv("EXO_MYSQL_PASSWORD"));
        DatabaseUtil.initializeManual(DatabaseType.MYSQL, params);
        exercise();
    }

    @Test
    void errorsBeforeInitializeAndWithoutMysqlKeys() {
        assertThrows(IllegalStateException.class, () -> DatabaseUtil.query("SELECT 1", rs -> 1));
        // The MySQL settings lack a "password" entry, and initializeManual rejects them with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DatabaseUtil.initializeManual(DatabaseType.MYSQL,
                Map.of("host", "localhost", "port", 3306, "database", "db", "username", "user")));
        // transaction also checks for initialization, even with an empty body.
        assertThrows(IllegalStateException.class, () -> DatabaseUtil.transaction(() -> { }));
    }

    @Test
    void sqlUtilOnAConnection() throws Exception {
        Connection conn = SQLUtil.connect(dir.resolve("plain.db").toString());
        try {
            SQLUtil.createTable(conn, "CREATE TABLE items (id INTEGER PRIMARY KEY, label TEXT)");
            SQLUtil.batch(conn, "INSERT INTO items VALUES (?, ?)", List.<Consumer<PreparedStatement>>of(
                    stmt -> { SQLUtil.set(stmt, 1, 1); SQLUtil.set(stmt, 2, "one"); },
                    stmt -> { SQLUtil.set(stmt, 1, 2); SQLUtil.set(stmt, 2, "two"); }));
            assertEquals(1, SQLUtil.update(conn, "UPDATE items SET label = ? WHERE id = ?", stmt -> {
                SQLUtil.set(stmt, 1, "uno");
                SQLUtil.set(stmt, 2, 1);
            }));
            assertEquals(List.of("uno", "two"), SQLUtil.query(conn, "SELECT label FROM items ORDER BY id",
                    rs -> SQLUtil.get(rs, "label", String.class)));
            assertEquals(Optional.of("two"), SQLUtil.queryOne(conn, "SELECT label FROM items WHERE id = ?",
                    stmt -> SQLUtil.set(stmt, 1, 2), rs -> SQLUtil.getValue(rs, 1, String.class)));
            // concurrent calls on the one connection each get their own result
            List<CompletableFuture<Optional<String>>> labels = IntStream.range(0, 60).mapToObj(i -> SQLUtil.queryOneAsync(conn,
                    "SELECT label FROM items WHERE id = ?", stmt -> SQLUtil.set(stmt, 1, i % 2 + 1),
                    rs -> SQLUtil.getValue(rs, 1, String.class))).toList();
            for (int i = 0; i < labels.size(); i++) {
                assertEquals(Optional.of(List.of("uno", "two").get(i % 2)), labels.get(i).join());
            }
            // The rollback restores the deleted rows, so COUNT(*) is still 2 afterwards.
            assertThrows(RuntimeException.class, () -> SQLUtil.transaction(conn, () -> {
                SQLUtil.execute(conn, "DELETE FROM items");
                throw new IllegalStateException("undo");
            }));
            assertEquals(Optional.of(2), SQLUtil.querySingle(conn, "SELECT COUNT(*) FROM items", Integer.class));
            assertTrue(SQLUtil.tableExists(conn, "items"));
            assertTrue(SQLUtil.hasColumn(conn, "items", "label"));
            SQLUtil.clearDatabase(conn);
            assertEquals(Optional.of(0), SQLUtil.querySingle(conn, "SELECT COUNT(*) FROM items", Integer.class));
        } finally {
            SQLUtil.close(conn);
        }
        // The connection is closed in the finally block, so this check holds even if an assertion
        // above failed.
        assertTrue(conn.isClosed());
    }
}
