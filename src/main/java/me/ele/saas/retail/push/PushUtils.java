/*
 * Formats a message and writes it to the Android debug log, swallowing any exception from
 * formatting or logging.
 */
package me.ele.saas.retail.push;

import android.util.Log;

public class PushUtils {

    public static void d(String logTag, String logContent, Object... args) {
        try {
            Log.d(logTag, String.format(logContent, args));
        } catch (Exception e) {
            // 任何异常情况都不打印日志
        }
    }

}
