package me.ele.wp.watercube.httpdns.internal;

import java.util.concurrent.TimeUnit;

/**
 * Unit conversions for timings and TTLs.
 */
public class TimeUtil {

    public static long nanosecondToMills(long nanos) {
        // Truncates: 1_999_999 ns is 1 ms.
        return TimeUnit.NANOSECONDS.toMillis(nanos);
    }

    /**
     * Saturates at Long.MAX_VALUE instead of overflowing.
     */
    public static long secondToMillis(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static long minuteToMillis(long minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }
}
