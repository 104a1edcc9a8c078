package com.velroro.library.util.time;

/**
 * All supported time formatting modes.
 *
 * <p>Examples:
 * <ul>
 *     <li>AUTO → "5s"</li>
 *     <li>FRIENDLY → "in 5 minutes"</li>
 *     <li>CLOCK → "5:21"</li>
 * </ul>
 */
public enum FormatType {
    /** Ago-style: "5 minutes ago" */
    AGO,

    /** Automatically select best representation (ms/s/m/h) */
    AUTO,

    /** Clock format: "0:32" or "1:05:30" */
    CLOCK,

    /** Compact format like "2m 45s" or "1h 5m" */
    COMPACT,

    /** Countdown style: "in 2m 45s" */
    COUNTDOWN,

    /** Human-friendly: "just now", "in 2 minutes" */
    FRIENDLY,

    /** Classic HH:MM:SS format */
    HMS,

    /** Whole hours only (e.g., "2h") */
    HOURS_ONLY,

    /** Logging-style [HH:MM:SS] */
    LOG,

    /** Minimal-units format without spaces (e.g., "1h2m3s") */
    MINIMAL,

    /** Whole minutes only (e.g., "7m") */
    MINUTES_ONLY,

    /** M:SS format */
    MIN_SEC,

    /** Full milliseconds (e.g., 2345ms) */
    MS,

    /** Human readable units: "1 minute, 2 seconds" */
    READABLE,

    /** Whole seconds only (e.g., "45s") */
    SECONDS_ONLY,

    /** Shorter ago-style: "2d ago" */
    SHORT_AGO,

    /** Shortest readable: "45s", "7m", "2h" */
    SHORT,

    /** Suffixed format like "2m45s" or "1h5m" */
    SUFFIXED,

    /** Hours, minutes, seconds and leftover game ticks like "0h 0m 2s 10t" */
    TICKS,

    /** Verbose format listing each unit ("1 hour 2 minutes 3 seconds") */
    VERBOSE
}
