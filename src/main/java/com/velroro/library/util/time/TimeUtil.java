/*
 * Stateless conversions of a millisecond count into coarser units by integer division, with the
 * remainder dropped.
 */
package com.velroro.library.util.time;

import lombok.experimental.UtilityClass;

/**
 * Converts milliseconds to whole time units, rounding down.
 */
@UtilityClass
public class TimeUtil {

    /**
     * @param millis milliseconds
     * @return whole seconds
     */
    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * @param millis milliseconds
     * @return whole minutes
     */
    public static long millisToMinutes(long millis) {
        return millis / 60_000;
    }

    /**
     * @param millis milliseconds
     * @return whole hours
     */
    public static long millisToHours(long millis) {
        // 3,599,999 ms is still 0 hours, because the remainder is discarded rather than rounded.
        return millis / 3_600_000;
    }

    /**
     * @param millis milliseconds
     * @return whole game ticks, 20 a second
     */
    public static long millisToTicks(long millis) {
        // One tick is 50 ms, so 1,234 ms gives 24 ticks, and anything under 50 ms gives 0.
        return millis / 50;
    }
}
