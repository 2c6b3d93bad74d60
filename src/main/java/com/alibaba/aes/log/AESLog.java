package com.alibaba.aes.log;

import android.util.Log;

import com.alibaba.aes.AES;

/**
 * The tracking library's log: debug lines only while AES.DEBUG is on.
 */
public class AESLog {
    private static final String PREFIX = "AES.";

    public static void d(String tag, String msg) {
        // Only debug lines depend on AES.DEBUG. Info, warn and error lines are always written.
        if (AES.DEBUG) {
            // String.valueOf turns a null message into "null", since android.util.Log rejects a
            // null message.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(PREFIX + tag, String.valueOf(msg), tr);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
