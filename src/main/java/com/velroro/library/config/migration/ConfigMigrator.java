/*
 * Brings a data-folder YAML file up to the bundled resource of the same name when the integers at
 * the version path differ. migrate can back up the old file first. It collects the old file's
 * values for leaf keys the bundled file also has, overwrites the file with the bundled copy and
 * writes those values back. It returns true only when that whole sequence saves; a missing bundled
 * resource throws instead.
 */
package com.velroro.library.config.migration;

import com.velroro.library.ExoPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;

public final class ConfigMigrator {

    private final String VERSION_PATH;
    private final String BACKUP_PATH;
    private final boolean MAKE_BACKUP;
    private final String FILE_NAME;
    /**
     * The data-folder copy; FILE_NAME is also the resource name inside the jar, so both share one
     * relative path.
     */
    private final File FILE;

    public ConfigMigrator(@NotNull String fileName, @NotNull String versionPath, @NotNull String backupPath, boolean makeBackup){
        this.FILE_NAME = fileName;
        this.VERSION_PATH = versionPath;
        this.BACKUP_PATH = backupPath;
        this.MAKE_BACKUP = makeBackup;
        this.FILE = new File(ExoPlugin.instance().getDataFolder(), fileName);
    }

    public boolean migrate(){

        final var log = ExoPlugin.instance().getLogger();
        final YamlConfiguration latest = latestConfig();
        final YamlConfiguration current = load();

        // A missing key reads as 0, so a file without it is migrated once the bundled file carries
        // any other number.
        final int currentVer = current.getInt(VERSION_PATH, 0);
        final int latestVer = latest.getInt(VERSION_PATH, 0);

        // Only equality skips the update, so a current number above the bundled one also triggers
        // a rewrite to the bundled version.
        if(currentVer == latestVer){
            log.info("Config is up to date.");
            return false;
        }

        log.info("Config outdated " + currentVer + " -> " + latestVer + ". Updating...");

        if(MAKE_BACKUP){
            backup(currentVer);
        }

        final Map<String, Object> preserved = extract(current, latest);
        // restore runs only after override succeeds; if restore then fails, the file stays a plain
        // bundled copy without the preserved values.
        if(!override() || !restore(preserved)){
            return false;
        }

        log.info("Config updated successfully.");
        return true;
    }

    private void backup(int version){
        final File dir = new File(ExoPlugin.instance().getDataFolder(), BACKUP_PATH);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        final Path src = FILE.toPath();
        // For "config.yml" at version 2, the copy is "config.yml-2.yml" inside the backup folder.
        final Path dst = new File(dir, FILE_NAME + "-" + version + ".yml").toPath();

        try {
            // "lang/en.yml" backs up into a lang folder of its own under the backup folder.
            Files.createDirectories(dst.getParent());
            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ExoPlugin.instance().getLogger().warning("Backup failed: " + e.getMessage());
        }
    }

    private Map<String, Object> extract(
            YamlConfiguration current,
            YamlConfiguration latest
    ) {
        final Map<String, Object> result = new HashMap<>();

        // For example, bundled keys version, a, a.b and a.c with a current a.b=5 give {a.b=5}; a
        // is a section, and a.c keeps the bundled default.
        for (String key : latest.getKeys(true)) {
            // the version key must come from the latest config, not the outdated one; a section is
            // not copied whole, so its keys only in the current config stay dropped
            if (current.contains(key) && !key.equals(VERSION_PATH) && !current.isConfigurationSection(key)) {
                result.put(key, current.get(key));
            }
        }

        return result;
    }

    private boolean restore(Map<String, Object> values) {

        // Read after override, so the preserved values are laid over the freshly copied bundled
        // content.
        final YamlConfiguration yaml = YamlConfiguration.loadConfiguration(FILE);

        for (var entry : values.entrySet()) {
            yaml.set(entry.getKey(), entry.getValue());
        }

        try {
            yaml.save(FILE);
            return true;
        } catch (IOException e) {
            ExoPlugin.instance().getLogger().warning("Failed to save config: " + e.getMessage());
            return false;
        }
    }

    private boolean override(){

        try(InputStream in = latestStream()) {
            Files.copy(in, FILE.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            // Failures here and in restore are logged, not thrown, and migrate returns false.
            ExoPlugin.instance().getLogger().warning("Override failed: " + e.getMessage());
            return false;
        }
    }

    @NotNull
    private YamlConfiguration latestConfig() {

        // A missing resource throws IllegalStateException from latestStream; being unchecked, it
        // leaves migrate and the ExoConfig builder constructor before the file is touched.
        try (Reader reader = new InputStreamReader(latestStream(), StandardCharsets.UTF_8)) {
            return YamlConfiguration.loadConfiguration(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load latest config", e);
        }
    }

    @NotNull
    private InputStream latestStream() {

        final InputStream in = ExoPlugin.instance().getResource(FILE_NAME);

        if (in == null) {
            throw new IllegalStateException("Missing resource: " + FILE_NAME);
        }

        return in;
    }

    @NotNull
    private YamlConfiguration load() {

        // On first run the bundled file is copied in, so both version numbers match and migrate
        // returns false without rewriting.
        if (!FILE.exists()) {
            ExoPlugin.instance().saveResource(FILE_NAME, false);
        }

        return YamlConfiguration.loadConfiguration(FILE);
    }

}
