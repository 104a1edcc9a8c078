// Stand-in for the server API (not the real one), written from the library's calls so that it can run here.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() {
        super("");
    }

    public abstract String saveToString();

    /**
     * Declares no InvalidConfigurationException, unlike Bukkit's loadFromString; bad text fails
     * with whatever unchecked exception the subclass throws.
     */
    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            Files.createDirectories(file.getParentFile().toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException {
        try (BufferedReader buffered = new BufferedReader(reader)) {
            loadFromString(buffered.lines().collect(Collectors.joining("\n")));
        }
    }
}
