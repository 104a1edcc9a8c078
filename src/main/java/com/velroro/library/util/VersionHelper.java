/*
 * Sets feature flags once, at class load, by comparing the running server's release number part by
 * part with a wanted minimum.
 */
package com.velroro.library.util;

import lombok.experimental.UtilityClass;

import org.bukkit.Bukkit;

/**
 * Features of the running server, read from its version.
 */
@UtilityClass
public class VersionHelper {

    /**
     * Whether the server has item data components (1.20.5 and later).
     */
    public static final boolean HAS_DATA_COMPONENTS = isAtLeast(1, 20, 5);

    // Compares the "1.21.4" part of a version such as "1.21.4-R0.1-SNAPSHOT", part by part
    private static boolean isAtLeast(int... wanted) {
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        for (int i = 0; i < wanted.length; i++) {
            // A missing part counts as 0, so "1.20" against 1.20.5 gives false, while "1.21.1"
            // returns true at the second part because 21 > 20.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            if (part != wanted[i]) {
                return part > wanted[i];
            }
        }
        return true;
    }
}
