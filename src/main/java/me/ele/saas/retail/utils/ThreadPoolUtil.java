/*
 * Lazily creates one shared executor with five core threads and runs submitted tasks on it.
 * getInstance takes the lock on every call, so the first caller creates the instance.
 */
package me.ele.saas.retail.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadPoolUtil {

    private static final Object lock = new Object();

    private static ThreadPoolUtil instance;

    private final ExecutorService executor;

    private ThreadPoolUtil() {
        executor = new ScheduledThreadPoolExecutor(5);
    }

    public static ThreadPoolUtil getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ThreadPoolUtil();
            }
            return instance;
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
