// Stand-in for the TLog remote-log SDK (logging service, not fetched here): writes to logcat.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    public static void logi(String module, String tag, String message) {
        Log.i(module + "." + tag, String.valueOf(message));
    }

    public static void loge(String module, String tag, String message) {
        Log.e(module + "." + tag, String.valueOf(message));
    }
    public static void loge(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
