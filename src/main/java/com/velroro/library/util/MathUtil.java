/*
 * A single integer clamp helper.
 */
package com.velroro.library.util;

import lombok.experimental.UtilityClass;

/**
 * Number helpers.
 */
@UtilityClass
public class MathUtil {

    /**
     * Limits a value to a range.
     *
     * @param value the value
     * @param min   the lowest result
     * @param max   the highest result
     * @return min when value is below it, max when above it, else value
     */
    public static int clamp(int value, int min, int max) {
        // clamp(12, 0, 8) gives 8 and clamp(-3, 0, 8) gives 0; if min exceeds max, the result is
        // always min.
        return Math.max(min, Math.min(max, value));
    }
}
