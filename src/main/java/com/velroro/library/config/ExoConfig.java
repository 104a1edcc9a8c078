/*
 * Keeps one YAML file in the plugin data folder parsed in memory and mirrored in a key cache.
 * Construction creates the file if it is missing, copying a bundled resource with the same
 * relative path when there is one; reload then parses the file and caches it. The builder
 * constructor runs ConfigMigrator first. The generic and scalar getters read the cache, the list,
 * section and object getters read the parsed configuration, and set updates both before a
 * background save.
 */
package com.velroro.library.config;

import com.velroro.library.ExoPlugin;
import com.velroro.library.cacheable.Cachable;
import com.velroro.library.config.migration.ConfigMigrator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lombok.Builder;
import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Getter
public class ExoConfig {
    /**
     * Resolved against the data folder, so a name like "lang/en.yml" points into a subfolder that
     * file() creates.
     */
    private final Path PATH;
    /**
     * Filled with every deep key by reload and updated by set; the generic and scalar getters read
     * through it.
     */
    private final Cachable<String, Object> CACHE = Cachable.of();
    private FileConfiguration CONFIG;

    @Builder
    public ExoConfig(@NotNull String file, @NotNull String version, boolean backup, @Nullable String backupPath) {
        // Migrates the data-folder copy to the bundled one first; without a backup path, backups go
        // to the data folder itself.
        new ConfigMigrator(file, version, Objects.requireNonNullElse(backupPath, ""), backup).migrate();
        // The path is set only after migration, and file() must run before reload so there is a
        // file to parse.
        this.PATH = ExoPlugin.instance().getDataFolder().toPath().resolve(file);
        file();
        reload();
    }

    public ExoConfig(@NotNull String file) {
        this.PATH = ExoPlugin.instance().getDataFolder().toPath().resolve(file);
        file();
        reload();
    }

    /**
     * Reads only the cache, never CONFIG. The cast is unchecked, so a wrong T fails where the
     * caller assigns the result.
     */
    @Nullable
    public <T> T get(@NotNull String key){
        return (T) CACHE.val(key);
    }


    @NotNull
    public <T> T get(@NotNull String key, @NotNull T defaultValue){
        // If the cache needs a value, the loader takes it from CONFIG and falls back to
        // defaultValue when CONFIG has none; for example, get("limit", 5) with no limit key gives
        // 5.
        return (T) CACHE.ensure(key, k -> Objects.requireNonNullElse(CONFIG.get(key), defaultValue));
    }

    /**
     * Holding the lock here keeps the background save, which locks the same object, from writing
     * CONFIG halfway through an update.
     */
    public synchronized ExoConfig set(@NotNull String key, @NotNull Object value){
        CACHE.cache(key, value);
        CONFIG.set(key, value);
        save();
        return this;
    }

    /**
     * Clearing first drops keys that were removed from the file. getKeys(true) also lists section
     * paths, so for "a: {b: 1}" both "a" (the section) and "a.b" (1) are cached.
     */
    public void reload(){
        this.CONFIG = YamlConfiguration.loadConfiguration(PATH.toFile());
        CACHE.clear();
        CONFIG.getKeys(true).forEach(k -> CACHE.cache(k, CONFIG.get(k)));
    }

    public void save(){
        // Returns before the write finishes; a failure is logged, not thrown here. Writes of one
        // config take its lock in turn, so the last one holds every value set before it.
        CompletableFuture.runAsync(() -> {
            try{
                synchronized (this) {
                    CONFIG.save(PATH.toFile());
                }
            } catch (IOException e) {
                ExoPlugin.instance().getLogger().warning("Failed to save config " + PATH.getFileName() + ": " + e.getMessage());
            }
        });
    }

    private void file(){
        try {
            Files.createDirectories(PATH.getParent());
            if(!Files.exists(PATH)){
                // Jar resources use '/' names relative to the jar root, so the data-folder prefix
                // is cut and Windows separators become '/'; "<data>/lang/en.yml" becomes
                // "lang/en.yml".
                String resourcePath = PATH.toString()
                        .replace(ExoPlugin.instance().getDataFolder().getPath() + File.separator, "")
                        .replace("\\", "/");

                if(ExoPlugin.instance().getResource(resourcePath) != null){
                    ExoPlugin.instance().saveResource(resourcePath, false);
                } else {
                    Files.createFile(PATH);
                }
            }
        } catch (IOException e) {
            // Wrapped unchecked, so a creation failure aborts the constructor.
            throw new RuntimeException("Failed to create config: " + PATH, e);
        }
    }

    @Nullable
    public String getString(@NotNull String key) {
        return get(key);
    }

    @NotNull
    public String getString(@NotNull String key, @NotNull String def) {
        return get(key, def); // ya es String
    }

    public int getInt(@NotNull String key) {
        return get(key, 0);
    }

    public int getInt(@NotNull String key, int def) {
        return get(key, def);
    }

    public boolean getBoolean(@NotNull String key) {
        return get(key, false);
    }

    public boolean getBoolean(@NotNull String key, boolean def) {
        return get(key, def);
    }

    public double getDouble(@NotNull String key) {
        return this.<Number>get(key, 0.0).doubleValue();
    }

    public double getDouble(@NotNull String key, double def) {
        return this.<Number>get(key, def).doubleValue();
    }

    public long getLong(@NotNull String key) {
        // Converts whatever number is stored; the int and boolean getters cast without converting.
        return this.<Number>get(key, 0L).longValue();
    }

    public long getLong(@NotNull String key, long def) {
        return this.<Number>get(key, def).longValue();
    }

    @Nullable
    public List<?> getList(@NotNull String key) {
        return get(key);
    }

    @NotNull
    public List<?> getList(@NotNull String key, @NotNull List<?> def) {
        return get(key, def);
    }

    // Especializadas
    @NotNull
    public List<String> getStringList(@NotNull String key) {
        // Reads CONFIG, which set also updates, so the result matches values set since the last
        // reload.
        return CONFIG.getStringList(key); // no necesita cache
    }

    @NotNull
    public List<Integer> getIntegerList(@NotNull String key) {
        return CONFIG.getIntegerList(key);
    }

    @NotNull
    public List<Boolean> getBooleanList(@NotNull String key) {
        return CONFIG.getBooleanList(key);
    }

    @Nullable
    public ConfigurationSection getSection(@NotNull String key) {
        return CONFIG.getConfigurationSection(key);
    }

    @Nullable
    public Map<String, Object> getMap(@NotNull String key) {
        // Only a Map value, such as one passed to set, passes the check; a section cached by
        // reload is a ConfigurationSection and gives null.
        Object raw = get(key);
        return (raw instanceof Map<?, ?>) ? (Map<String, Object>) raw : null;
    }

    @Nullable
    public Location getLocation(@NotNull String key) {
        return CONFIG.getLocation(key);
    }

    @Nullable
    public Vector getVector(@NotNull String key) {
        return CONFIG.getVector(key);
    }

    @Nullable
    public ItemStack getItemStack(@NotNull String key) {
        return CONFIG.getItemStack(key);
    }

    @Nullable
    public OfflinePlayer getOfflinePlayer(@NotNull String key) {
        return CONFIG.getOfflinePlayer(key);
    }

    public boolean contains(@NotNull String key) {
        // Checks CONFIG, not the cache, as do getRaw and getKeys below.
        return CONFIG.contains(key);
    }

    @Nullable
    public Object getRaw(@NotNull String key) {
        return CONFIG.get(key);
    }

    @Nullable
    public Set<String> getKeys(boolean deep) {
        return CONFIG.getKeys(deep);
    }
}
