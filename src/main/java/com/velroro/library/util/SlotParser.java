/*
 * Expands slot lists written as single numbers and inclusive ranges into a list of integers.
 */
package com.velroro.library.util;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import org.jetbrains.annotations.NotNull;

/**
 * Reads inventory slot lists from config text.
 */
@UtilityClass
public class SlotParser {

    /**
     * Parses comma-separated slots and ranges: "0-2,45" gives 0, 1, 2 and 45.
     *
     * @param text the slot text; empty text gives no slots
     * @return the slots in the order written
     * @throws NumberFormatException if a part is not a number or range
     */
    @NotNull
    public static List<Integer> parse(@NotNull String text) {
        List<Integer> slots = new ArrayList<>();
        // Blank parts are skipped, so "1,,2" and a trailing comma are accepted; duplicate slots
        // are kept.
        for (String part : text.split(",")) {
            String slot = part.trim();
            if (slot.isEmpty()) {
                continue;
            }
            // A minus sign is read as the range dash, so "-1" splits into an empty start and
            // throws NumberFormatException.
            int dash = slot.indexOf('-');
            if (dash < 0) {
                slots.add(Integer.parseInt(slot));
                continue;
            }
            int to = Integer.parseInt(slot.substring(dash + 1).trim());
            // Both ends are included; a reversed range such as "5-3" adds nothing.
            for (int i = Integer.parseInt(slot.substring(0, dash).trim()); i <= to; i++) {
                slots.add(i);
            }
        }
        return slots;
    }
}
