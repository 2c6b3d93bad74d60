/*
 * Lazily creates one process-wide holder for two executors: a fixed pool of six threads and an
 * unbounded cached pool. Threads in each pool get names made from the pool name and a running
 * number. Both pools live for the life of the process, since nothing here shuts them down.
 */
package com.valravel.ebai.reactnative.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorManager {

    private ExecutorService commonPool;
    private ExecutorService cachedPool;

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees fully built pools.
     */
    private volatile static ThreadPoolExecutorManager instance;

    private ThreadPoolExecutorManager() {
        // At most six tasks run at once here; further tasks wait in the pool's queue.
        commonPool = Executors.newFixedThreadPool(6, new CustomThreadFactory("common-pool"));
        // Creates a new thread whenever no idle one is free, and removes idle threads after the
        // JDK's default timeout.
        cachedPool = Executors.newCachedThreadPool(new CustomThreadFactory("cached-pool"));
    }

    public static ThreadPoolExecutorManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads from both building one.
        if (instance == null) {
            synchronized (ThreadPoolExecutorManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolExecutorManager();
                }
            }
        }
        return instance;
    }

    public ExecutorService commonThreadPool() {
        return commonPool;
    }

    public ExecutorService cachedThreadPool() {
        return cachedPool;
    }

    private static class CustomThreadFactory implements ThreadFactory {

        private final AtomicInteger threadCounter = new AtomicInteger(0);
        private final String namePrefix;

        public CustomThreadFactory(String name) {
            namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory has its own counter, and addAndGet returns the new value, so threads
            // are named common-pool:1, common-pool:2 and so on, starting at 1.
            return new Thread(r, namePrefix + ":" + threadCounter.addAndGet(1));
        }
    }


}
