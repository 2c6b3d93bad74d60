package me.ele.saas.retail.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    /**
     * The text, or "" for null, so it can be shown or joined as is.
     */
    public static String getSecurityContent(String content) {
        return content == null ? "" : content;
    }

    private static final String LOCAL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A local date-time ("yyyy-MM-dd HH:mm:ss") or epoch milliseconds, in the given pattern; the
     * text as it came when it is neither, "" when it is empty.
     */
    public static String formatLocalDataTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return "";
        String value = time.trim();
        try {
            Date date = value.matches("\\d+") ? new Date(Long.parseLong(value))
                    : new SimpleDateFormat(LOCAL_DATE_TIME, Locale.CHINA).parse(value);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            return value;
        }
    }
}
