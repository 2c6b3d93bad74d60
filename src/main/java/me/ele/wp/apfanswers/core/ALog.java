/*
 * Writes to logcat only while ApmConfig reports debug mode on, so every method does nothing
 * otherwise; the tag is fixed unless the two-argument debug call passes its own.
 */
package me.ele.wp.apfanswers.core;

import android.util.Log;

public class ALog {
    private static final String TAG = "APFAnswers";

    public static void debug(String message) {
        if (ApmConfig.getDebug()) {
            Log.d(TAG, message);
        }

    }

    public static void debug(String TAG, String message) {
        if (ApmConfig.getDebug()) {
            Log.d(TAG, message);
        }

    }

    public static void error(String errorMessage) {
        if (ApmConfig.getDebug()) {
            Log.e(TAG, errorMessage);
        }

    }

    /**
     * A null throwable is dropped without any log line.
     */
    public static void error(Throwable error) {
        if (ApmConfig.getDebug()) {
            if (null != error) {
                Log.e(TAG, error.toString());
            }

        }
    }
}
