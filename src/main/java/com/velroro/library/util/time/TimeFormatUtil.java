/*
 * Turns a non-negative millisecond duration into text in one of the time FormatType modes. The
 * public format method rejects bad input and then hands the duration to a private helper. Each
 * helper builds its hour, minute and second parts from TimeUtil conversions plus the arithmetic
 * here. No state is shared, so calls can be made in any order. Some modes reuse a helper: SUFFIXED
 * and COUNTDOWN build on formatCompact, LOG on toHMS, and AGO and SHORT_AGO on formatAgo.
 */
package com.velroro.library.util.time;

import lombok.experimental.UtilityClass;

/**
 * Utility class for formatting durations into many human-friendly or compact time formats.
 *
 * <pre>
 * TimeFormatUtil.format(12345, FormatType.FRIENDLY); // "in 12 seconds"
 * TimeFormatUtil.format(45000, FormatType.COMPACT);  // "45s"
 * TimeFormatUtil.format(3000, FormatType.TICKS);     // "0h 0m 3s 0t"
 * TimeFormatUtil.format(500, FormatType.READABLE);   // "0 seconds"
 * </pre>
 *
 * <p>This class depends on {@link TimeUtil} for base conversions.</p>
 */
@UtilityClass
public class TimeFormatUtil {

    /**
     * Format milliseconds using a chosen formatting mode.
     *
     * @param millis duration in milliseconds
     * @param type   formatting mode
     * @return formatted time string
     */
    public static String format(long millis, FormatType type) {
        // Both guards return "0s" whatever the mode, so a negative duration or a null mode never
        // reaches a helper.
        if (millis < 0 || type == null) return "0s";

        // A switch expression must cover every FormatType constant to compile, so adding a mode to
        // the enum needs a matching case here.
        return switch (type) {
            case SHORT -> shortSmart(millis);
            case COMPACT -> formatCompact(millis);
            // Removing the spaces from the compact form turns "1m 5s" into "1m5s".
            case SUFFIXED -> formatCompact(millis).replace(" ", "");
            case HMS -> toHMS(millis);
            case MIN_SEC -> formatMinSec(millis);
            case MS -> millis + "ms";
            case SECONDS_ONLY -> TimeUtil.millisToSeconds(millis) + "s";
            case MINUTES_ONLY -> TimeUtil.millisToMinutes(millis) + "m";
            case HOURS_ONLY -> TimeUtil.millisToHours(millis) + "h";
            case READABLE -> formatReadable(millis);
            case VERBOSE -> formatVerbose(millis);
            case TICKS -> formatTicks(millis);
            case FRIENDLY -> formatFriendly(millis);
            case COUNTDOWN -> "in " + formatCompact(millis);
            case AGO -> formatAgo(millis, false);
            case SHORT_AGO -> formatAgo(millis, true);
            case MINIMAL -> formatMinimal(millis);
            case LOG -> "[" + toHMS(millis) + "]";
            case AUTO -> autoFormat(millis);
            case CLOCK -> toClock(millis);
        };
    }

    private static String formatFriendly(long millis) {
        long sec = TimeUtil.millisToSeconds(millis);

        // Durations below five whole seconds become "just now". Above that, each unit is the
        // integer quotient of the one before, so 7,300 seconds gives 121 minutes and then "in 2
        // hours".
        if (sec < 5) return "just now";

        if (sec < 60) return "in " + sec + " seconds";
        long m = sec / 60;
        if (m < 60) return "in " + m + " minutes";
        long h = m / 60;
        if (h < 24) return "in " + h + " hours";

        long d = h / 24;
        return "in " + d + " days";
    }

    private static String formatAgo(long millis, boolean shortForm) {
        long sec = TimeUtil.millisToSeconds(millis);

        // shortForm picks a one-letter unit, so 150 seconds gives "2m ago" instead of "2 minutes
        // ago".
        if (sec < 60) return shortForm ? sec + "s ago" : sec + " seconds ago";
        long m = sec / 60;
        if (m < 60) return shortForm ? m + "m ago" : m + " minutes ago";
        long h = m / 60;
        if (h < 24) return shortForm ? h + "h ago" : h + " hours ago";

        long d = h / 24;
        return shortForm ? d + "d ago" : d + " days ago";
    }

    private static String autoFormat(long millis) {
        // These thresholds compare raw milliseconds and pick exactly one unit: 59,999 still prints
        // seconds, while 60,000 switches to minutes.
        if (millis < 1000) return millis + "ms";
        if (millis < 60_000) return TimeUtil.millisToSeconds(millis) + "s";
        if (millis < 3_600_000) return TimeUtil.millisToMinutes(millis) + "m";
        return TimeUtil.millisToHours(millis) + "h";
    }

    private static String formatMinimal(long millis) {
        long h = TimeUtil.millisToHours(millis);
        // The % 60 keeps only what is left after the larger unit, and any part that is zero is
        // left out of the output.
        long m = TimeUtil.millisToMinutes(millis) % 60;
        long s = TimeUtil.millisToSeconds(millis) % 60;

        return (h > 0 ? h + "h" : "")
                + (m > 0 ? m + "m" : "")
                + (s > 0 ? s + "s" : "");
    }

    private static String toHMS(long millis) {
        long h = TimeUtil.millisToHours(millis);
        long m = TimeUtil.millisToMinutes(millis) % 60;
        long s = TimeUtil.millisToSeconds(millis) % 60;

        // %02d pads each part to at least two digits; hours of 100 or more just print wider.
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    private static String formatMinSec(long millis) {
        long m = TimeUtil.millisToMinutes(millis);
        long s = TimeUtil.millisToSeconds(millis) % 60;

        return String.format("%d:%02d", m, s);
    }

    private static String formatTicks(long millis) {
        // Ticks taken modulo 20 leave only the remainder below 20, which is printed after the
        // seconds.
        long t = TimeUtil.millisToTicks(millis) % 20;
        long s = TimeUtil.millisToSeconds(millis) % 60;
        long m = TimeUtil.millisToMinutes(millis) % 60;
        long h = TimeUtil.millisToHours(millis);

        return String.format("%dh %dm %ds %dt", h, m, s, t);
    }

    private static String shortSmart(long millis) {
        long s = TimeUtil.millisToSeconds(millis);

        if (s < 60) return s + "s";
        long m = s / 60;
        if (m < 60) return m + "m";
        long h = m / 60;
        if (h < 24) return h + "h";
        return (h / 24) + "d";
    }

    private static String formatReadable(long millis) {
        long h = TimeUtil.millisToHours(millis);
        long m = TimeUtil.millisToMinutes(millis) % 60;
        long s = TimeUtil.millisToSeconds(millis) % 60;

        StringBuilder sb = new StringBuilder();

        if (h > 0) sb.append(h).append(h == 1 ? " hour" : " hours");
        if (m > 0) sb.append(sb.length() > 0 ? ", " : "").append(m).append(m == 1 ? " minute" : " minutes");
        // The sb.isEmpty() check adds a seconds part when hours and minutes are both zero, which
        // is how "0 seconds" is produced.
        if (s > 0 || sb.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(s).append(s == 1 ? " second" : " seconds");

        return sb.toString();
    }

    private static String formatVerbose(long millis) {
        long h = TimeUtil.millisToHours(millis);
        long m = TimeUtil.millisToMinutes(millis) % 60;
        long s = TimeUtil.millisToSeconds(millis) % 60;

        // Unlike the readable form, every unit is printed even when it is zero, and the singular
        // is used only for exactly 1.
        return h + " hour" + (h != 1 ? "s " : " ")
                + m + " minute" + (m != 1 ? "s " : " ")
                + s + " second" + (s != 1 ? "s" : "");
    }

    private static String toClock(long millis) {
        // All parts come from one total-seconds value, and hours appear only when non-zero: 125
        // seconds gives "2:05" and 3,725 seconds gives "1:02:05".
        long totalSeconds = TimeUtil.millisToSeconds(millis);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }

    private static String formatCompact(long millis) {
        long seconds = TimeUtil.millisToSeconds(millis);

        // Once hours are reached, the leftover seconds are dropped. For example, 3,725 seconds
        // becomes 62 minutes and 5 seconds, then 1 hour and 2 minutes, printed "1h 2m".
        if (seconds < 60) return seconds + "s";
        long minutes = seconds / 60;
        seconds %= 60;
        if (minutes < 60) return minutes + "m" + (seconds > 0 ? " " + seconds + "s" : "");
        long hours = minutes / 60;
        minutes %= 60;

        return hours + "h" + (minutes > 0 ? " " + minutes + "m" : "");
    }
}
