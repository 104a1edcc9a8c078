/*
 * Exercises ExoConfig against files in the test plugin's data folder. It covers loading a bundled
 * default or creating an empty file, typed reads with fallbacks, writes that reach disk, and
 * migrating an outdated file through the builder or ConfigMigrator. clean() removes the files the
 * tests write, so each test starts from the same state.
 */
package com.velroro.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velroro.library.config.ExoConfig;
import com.velroro.library.config.migration.ConfigMigrator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigTest {

    private final Path folder = TestPlugin.PLUGIN.getDataFolder().toPath();

    @BeforeEach
    void clean() throws IOException {
        Files.createDirectories(folder);
        // Deleting the old backup as well means the backup assertions only pass if the current run
        // wrote it.
        Files.deleteIfExists(folder.resolve("settings.yml"));
        Files.deleteIfExists(folder.resolve("backups/settings.yml-1.yml"));
    }

    @Test
    void filesAreCopiedOrMadeAndValuesReadAndSet() throws Exception {
        // The data-folder copy was just deleted, so these values come from the bundled
        // settings.yml. A fallback argument is returned only for an absent key, as with "missing"
        // giving 7.
        ExoConfig bundled = new ExoConfig("settings.yml");
        assertEquals("bundled", bundled.getString("name"));
        assertEquals(10, bundled.getInt("limit"));
        assertEquals(7, bundled.getInt("missing", 7));
        assertEquals(10L, bundled.getLong("limit", 1L));
        assertEquals(10.0, bundled.getDouble("limit"));
        assertEquals("&aShop", bundled.getSection("gui").getString("title"));

        // A name with no bundled default still produces a file on disk, and null for every key.
        Files.deleteIfExists(folder.resolve("empty.yml"));
        ExoConfig empty = new ExoConfig("empty.yml");
        assertTrue(Files.exists(folder.resolve("empty.yml")));
        assertNull(empty.getString("anything"));

        assertEquals(3, empty.set("count", 3).getInt("count"));
        for (int k = 1; k <= 5; k++) {
            empty.set("k" + k, k);
        }
        // Saving happens off this thread, so the test polls for up to 100 × 20 ms = 2 s until the
        // last key shows up in the file, then waits 200 ms more before reload() re-reads it.
        for (int i = 0; i < 100 && !Files.readString(folder.resolve("empty.yml")).contains("k5"); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        empty.reload();
        assertEquals(3, empty.getInt("count"));
        for (int k = 1; k <= 5; k++) {
            assertEquals(k, empty.getInt("k" + k));
        }
    }

    @Test
    void builderMigratesAnOutdatedFileKeepingSharedValues() throws IOException {
        Files.writeString(folder.resolve("settings.yml"), """
                config-version: 1
                name: mine
                old-key: gone
                gui:
                  title: "&cMine"
                  old-nested: gone
                """);

        ExoConfig config = ExoConfig.builder().file("settings.yml").version("config-version")
                .backup(true).backupPath("backups").build();

        // The version key takes the bundled value 2 and missing bundled keys are added. Shared
        // keys keep the file's values, and keys only the old file had are dropped, nested ones
        // included.
        assertEquals(2, config.getInt("config-version"));
        assertEquals("mine", config.getString("name"));
        assertEquals(10, config.getInt("limit"));
        assertEquals("&cMine", config.getString("gui.title"));
        assertEquals(3, config.getInt("gui.rows"));
        assertFalse(config.contains("old-key"));
        assertFalse(config.contains("gui.old-nested"));
        // The backup name is the file name, "-", and the old version, placed under backupPath.
        assertTrue(Files.readString(folder.resolve("backups/settings.yml-1.yml")).contains("old-key"));

        // A file in a subfolder keeps that subfolder under the backup path, and the missing
        // directories are created.
        Files.createDirectories(folder.resolve("lang"));
        Files.writeString(folder.resolve("lang/en.yml"), "config-version: 1\ngreeting: Hi\n");
        Files.deleteIfExists(folder.resolve("backups/lang/en.yml-1.yml"));
        Files.deleteIfExists(folder.resolve("backups/lang"));
        ExoConfig.builder().file("lang/en.yml").version("config-version").backup(true).backupPath("backups").build();
        assertTrue(Files.readString(folder.resolve("backups/lang/en.yml-1.yml")).contains("Hi"));
    }

    @Test
    void upToDateFileIsLeftAlone() throws IOException {
        Files.writeString(folder.resolve("settings.yml"), "config-version: 2\nname: mine\n");

        // migrate() returns false when the version already matches, and then leaves the file
        // unchanged byte for byte and writes no backup.
        assertFalse(new ConfigMigrator("settings.yml", "config-version", "backups", true).migrate());

        assertEquals("config-version: 2\nname: mine\n", Files.readString(folder.resolve("settings.yml")));
        assertFalse(Files.exists(folder.resolve("backups/settings.yml-1.yml")));
    }
}
