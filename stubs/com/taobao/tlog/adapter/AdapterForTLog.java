// Stand-in for the TLog remote-log SDK's adapter (logging service, not fetched here): writes to
// logcat.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {
    public static void logv(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void logd(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logi(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logw(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logw(String tag, String message, Throwable tr) {
        Log.w(tag, String.valueOf(message), tr);
    }

    public static void loge(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void loge(String tag, String message, Throwable tr) {
        Log.e(tag, String.valueOf(message), tr);
    }
}
