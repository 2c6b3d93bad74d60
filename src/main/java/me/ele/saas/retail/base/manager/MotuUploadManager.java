package me.ele.saas.retail.base.manager;

import android.content.Context;
import android.util.Log;

/**
 * Hands an exception caught by the app (not a crash) to the crash log, with the thread it
 * happened on.
 */
public class MotuUploadManager {

    private static final String TAG = "MotuUploadManager";

    public static void sendExceptionToMotu(Context context, Thread thread, Throwable throwable) {
        // A null throwable is ignored.
        if (throwable == null) {
            return;
        }
        // A null thread is logged with an empty name.
        String threadName = thread != null ? thread.getName() : "";
        Log.e(TAG, "exception on thread " + threadName, throwable);
    }
}
