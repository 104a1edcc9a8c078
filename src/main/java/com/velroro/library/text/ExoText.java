/*
 * Converts ampersand formatting codes in text to the section-sign form.
 */
package com.velroro.library.text;

import lombok.experimental.UtilityClass;

import org.jetbrains.annotations.NotNull;

/**
 * Text helpers.
 */
@UtilityClass
public class ExoText {

    /**
     * Turns {@code &} colour and format codes into {@code §} codes: "&aHi" becomes "§aHi". An
     * {@code &} before any other character stays.
     *
     * @param text the text
     * @return the text with section-sign codes
     */
    @NotNull
    public static String parseLegacy(@NotNull String text) {
        // The lookahead replaces only the &, so "&&a" gives "&§a". Uppercase letters match too, so
        // "R&D" becomes "R§D".
        return text.replaceAll("&(?=[0-9a-fk-orxA-FK-ORX])", "§");
    }
}
