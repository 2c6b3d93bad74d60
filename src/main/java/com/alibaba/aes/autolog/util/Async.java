/*
 * Runs work on or off the Android main thread through three shared static dispatchers: bgExecutor
 * and ioExecutor accept Callables or Runnables and return Futures, and mainHandler posts to the
 * main Looper. Both pools create threads through MThreadFactory.
 */
package com.alibaba.aes.autolog.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Async {
    private final static String tag = "Async";
    //线程空闲时间
    private final static int keepAliveSeconds = 60;
    //CPU核数
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Bound to the main Looper at class load, so posts from any thread run on the UI thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One core thread, at most cpuCount + 1 threads, idle extras kept for 60 seconds, with an
     * unbounded task queue.
     */
    private final static ExecutorService bgExecutor = new ThreadPoolExecutor(1,
            cpuCount + 1,
            keepAliveSeconds,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new MThreadFactory("main"));

    /**
     * Fixed pool of twice the core count, e.g. 16 threads on 8 cores.
     */
    private final static ExecutorService ioExecutor = Executors.newFixedThreadPool(cpuCount * 2,
            new MThreadFactory("io"));

    private Async() {

    }

    public static <T> Future<T> runOnBgThread(Callable<T> callable) {
        return bgExecutor.submit(callable);
    }

    public static Future<?> runOnBgThread(Runnable runnable) {
        return bgExecutor.submit(runnable);
    }

    public static <T> Future<T> runOnIoThread(Callable<T> callable) {
        return ioExecutor.submit(callable);
    }

    public static Future<?> runOnIoThread(Runnable runnable) {
        return ioExecutor.submit(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from other threads it is
        // queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean runDelayedOnUiThread(Runnable runnable, long delayMillis) {
        return mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeUiRunnable(Runnable runnable) {
        // Removes pending posts of this same runnable instance, whether immediate or delayed.
        mainHandler.removeCallbacks(runnable);
    }

    private static class MThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        MThreadFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-mmaster-" + poolName + "-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Threads inherit daemon status and priority from their creator, so both are reset;
            // names look like "pool-mmaster-io-1".
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
