package com.valravel.ebai.scan.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread for decoding work off the main thread, open while a capture page is.
 */
public class ScanExecutor {
    private static ExecutorService executor;
    private static int openCount;

    /**
     * Each open needs one matching close. The single worker is made on the first open and shared
     * by every later one.
     */
    public static synchronized void open() {
        openCount++;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void close() {
        if (openCount > 0) {
            openCount--;
        }
        // Only the close that brings the count to zero shuts the worker down. Tasks already queued
        // still run; later tasks get a new executor.
        if (openCount == 0 && executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public static synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }
}
