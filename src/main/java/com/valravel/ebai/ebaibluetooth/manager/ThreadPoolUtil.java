package com.valravel.ebai.ebaibluetooth.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread that talks to the printer, so connects and writes run in order.
 */
public class ThreadPoolUtil {
    private static ExecutorService singleThreadExecutor;

    public static synchronized ExecutorService getSingleThreadExecutor() {
        // A shut-down executor is replaced, so callers always get one that accepts tasks.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }
}
