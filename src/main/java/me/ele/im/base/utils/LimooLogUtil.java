/*
 * Logs the argument as message text at error or info level, always under the fixed tag below.
 */
package me.ele.im.base.utils;

import android.util.Log;

public class LimooLogUtil {
    private static String TAG = "[limoo-sdk]";

    public static void LogE(String tag) {
        Log.e(TAG, tag);
    }

    public static void LogI(String tag) {
        Log.i(TAG, tag);
    }

}
