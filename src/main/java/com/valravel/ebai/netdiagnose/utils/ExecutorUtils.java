/*
 * Creates thread pools sized from the processor count and shuts them down, either at once or with
 * a bounded wait.
 */
package com.valravel.ebai.netdiagnose.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {
    public static ExecutorService getAsyncExecutor(int threadNum) {
        // e.g. 8 processors and threadNum 4 give core size 4 and maximum 4, while 2 processors
        // give core 2 and maximum 4; a non-positive processor count falls back to 1 or 2 before
        // the cap.
        int runtime = Runtime.getRuntime().availableProcessors();
        if (runtime <= 0) {
            if (threadNum == 1) {
                runtime = 1;
            } else {
                runtime = 2;
            }
        }
        if (runtime >= threadNum) {
            runtime = threadNum;
        }

        // Idle threads above the core count end after 60 seconds.
        return new ThreadPoolExecutor(runtime,
                threadNum, 60L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
    }

    public static ExecutorService getSyncExecutor() {
        int threadNum = 3;
        return new ThreadPoolExecutor(1, threadNum, 60L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public static void stopExecutorService(ExecutorService executor) {
        stopExecutorService(executor, false);
    }

    /**
     * With stopNow, queued tasks are dropped and running ones interrupted without waiting;
     * otherwise queued tasks still run and the caller blocks for up to 30 seconds while they
     * finish.
     */
    public static void stopExecutorService(ExecutorService executor,
                                           boolean stopNow) {
        if (stopNow == true) {
            executor.shutdownNow();
        } else {
            executor.shutdown();

            try {
                executor.awaitTermination(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
