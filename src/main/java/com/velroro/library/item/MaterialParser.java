/*
 * Maps free-form config text to a Material and falls back to the caller's default instead of
 * throwing.
 */
package com.velroro.library.item;

import java.util.Locale;

import lombok.experimental.UtilityClass;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads materials from config text.
 */
@UtilityClass
public class MaterialParser {

    /**
     * Gets the material named, in any case: "diamond_sword" gives DIAMOND_SWORD.
     *
     * @param name the material name
     * @param def  the result for a null, blank or unknown name
     * @return the material
     */
    @NotNull
    public static Material parseOrDefault(@Nullable String name, @NotNull Material def) {
        if (name == null || name.isBlank()) {
            return def;
        }
        try {
            // Trimming and upper-casing with Locale.ROOT turn " diamond_sword " into
            // DIAMOND_SWORD; valueOf still needs the exact constant name.
            return Material.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // An unknown name, such as "diamond sword" written with a space, gives the default.
            return def;
        }
    }
}
