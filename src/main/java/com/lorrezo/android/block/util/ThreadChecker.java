package com.lorrezo.android.block.util;

import android.os.Looper;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.util.KbdLog;

/**
 * Warns when work meant for a worker thread runs on the main thread.
 */
public class ThreadChecker {

    public static void checkWorkerThread() {
        // Only warns, and only when debug is on; isDebug is false before init, so nothing is
        // logged then.
        if (Looper.myLooper() == Looper.getMainLooper() && MistCore.getInstance().isDebug()) {
            KbdLog.w("this work should run in a worker thread");
        }
    }
}
