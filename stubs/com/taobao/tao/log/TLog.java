// Stand-in for com.taobao.tao.log.TLog (the maker's log SDK, not served): writes to Android's log.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    public static void logd(String module, String tag, String msg) {
        Log.d(module + "." + tag, msg);
    }

    public static void logi(String module, String tag, String msg) {
        Log.i(module + "." + tag, msg);
    }

    public static void logw(String module, String tag, String msg) {
        Log.w(module + "." + tag, msg);
    }

    public static void loge(String module, String tag, String msg) {
        Log.e(module + "." + tag, msg);
    }

    public static void logv(String module, String tag, String msg) {
        Log.v(module + "." + tag, msg);
    }

    public static void logv(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
