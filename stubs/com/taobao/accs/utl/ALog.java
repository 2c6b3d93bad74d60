// Stands in for the ACCS SDK's logger: tag, message and key/value pairs go to android.util.Log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void setUseTlog(boolean useTlog) {
    }

    public static void i(String tag, String msg, Object... kv) {
        Log.i(tag, msg + " " + Arrays.toString(kv));
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(tag, msg + " " + Arrays.toString(kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(tag, msg + " " + Arrays.toString(kv));
    }
}
