// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.standin.v1_21_R3.StandInServer;

/**
 * A plugin named after its class, with its data folder at plugins/&lt;name&gt; under the working
 * directory and its resources on the classpath.
 */
public abstract class JavaPlugin implements Plugin {
    private final Logger logger = Logger.getLogger(getName());

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        // Bukkit keeps an enabled flag; here the flag is whether the manager lists this very
        // instance.
        return Bukkit.getPluginManager().getPlugin(getName()) == this;
    }

    public StandInServer getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return new File("plugins", getName());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void saveResource(String resourcePath, boolean replace) {
        String path = resourcePath.replace('\\', '/');
        File out = new File(getDataFolder(), path);
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
                return;
            }
            Files.createDirectories(out.getParentFile().toPath());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Bukkit logs this failure at SEVERE instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * Stand-in: every plugin shares one class loader here, so the providing plugin is the last
     * enabled one whose class came from the class's loader.
     */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        List<Plugin> plugins = List.of(Bukkit.getPluginManager().getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (plugins.get(i) instanceof JavaPlugin plugin && plugin.getClass().getClassLoader() == clazz.getClassLoader()) {
                return plugin;
            }
        }
        throw new IllegalArgumentException(clazz + " is not provided by a plugin");
    }
}
