package com.velroro.library.util;

import java.util.Arrays;

import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;

/**
 * Utility class to retrieve and compare the server version.
 *
 * <p>Provides methods to get the current Minecraft server version and
 * check if it meets a minimum required version.
 */
@UtilityClass
public class ServerVersionUtil {

    /**
     * Cached server version extracted from the package name.
     */
    private final String VERSION = getServerVersion();

    /**
     * Extracts the version from the server package name.
     *
     * @return A string representing the version
     */
    private static String getServerVersion() {
        // Only the last dot-separated segment of the server class's package is kept. A name
        // without a dot is returned whole. This runs once, when the class is first used.
        String packageName = Bukkit.getServer().getClass().getPackageName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /**
     * Gets the server version.
     *
     * @return the server version
     */
    public String getVersion() {
        return VERSION;
    }

    /**
     * Checks whether the current server version is at least the given version.
     *
     * @param requiredVersion The minimum required version in string format
     * @return {@code true} if the server version is equal to or greater than {@code requiredVersion}, {@code false} otherwise
     */
    public boolean isVersionAtLeast(String requiredVersion) {
        // The numbers are compared in order, so v1_21_R3 is at least v1_8_R3; requiredVersion
        // must use the same format as the package segment. A null argument throws.
        return Arrays.compare(numbers(VERSION), numbers(requiredVersion)) >= 0;
    }

    /**
     * Reads the numbers of a version in order, for example 1, 21 and 3 from "v1_21_R3"; a segment
     * without numbers, such as "craftbukkit" on servers whose package has no version, gives none.
     */
    private int[] numbers(String version) {
        return Arrays.stream(version.replaceAll("[^0-9_]", "").split("_")).filter(part -> !part.isEmpty())
                .mapToInt(Integer::parseInt).toArray();
    }
}
