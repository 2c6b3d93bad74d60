package me.ele.saas.retail.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers for text that comes from the server.
 */
public class StringUtil {

    /**
     * Server text made safe to show: null becomes an empty string, surrounding blanks are dropped.
     */
    public static String getSecurityContent(String content) {
        return content == null ? "" : content.trim();
    }

    /**
     * Formats a time given as epoch milliseconds or seconds (as text) with the pattern; text that
     * is no number is returned as it is.
     */
    public static String formatLocalDataTime(String time, String pattern) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        try {
            long value = Long.parseLong(time.trim());
            // A value below 100,000,000,000 is read as seconds. For example, 1700000000 becomes
            // 1700000000000 ms, while 1700000000000 is taken as ms already. Negative values are
            // also treated as seconds.
            if (value < 100000000000L) {
                value *= 1000;
            }
            // Formatted in the device's time zone with Chinese locale conventions. An invalid
            // pattern throws IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(value));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
