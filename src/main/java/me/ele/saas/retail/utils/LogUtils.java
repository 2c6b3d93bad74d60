/*
 * Debug-logs a String.format message, silently dropping any formatting error.
 */
package me.ele.saas.retail.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg, Object... args) {
        try {
            Log.d(tag, String.format(msg, args));
        } catch (Exception ignored) {
        }
    }

}
