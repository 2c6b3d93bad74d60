/*
 * Lazily creates one shared holder for two thread pools: a fixed pool of six threads and a cached
 * pool that grows on demand, each naming its threads by a pool prefix and a per-pool counter.
 */
package com.baidu.lbs.xinlingshou.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolExecutorManager {
    private ExecutorService poolExecutor = Executors.newFixedThreadPool(6, new CustomThreadFactory("common-pool"));
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool(new CustomThreadFactory("cached-pool"));
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ThreadPoolExecutorManager mInstance;

    private ThreadPoolExecutorManager() {
    }

    public static ThreadPoolExecutorManager getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoolExecutorManager.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one instance.
                if (null == mInstance) {
                    mInstance = new ThreadPoolExecutorManager();
                }
            }
        }

        return mInstance;
    }

    public ExecutorService commonThreadPool() {
        return poolExecutor;
    }

    public ExecutorService cachedThreadPool() {
        return cachedThreadPool;
    }

    private static class CustomThreadFactory implements ThreadFactory {

        private final AtomicInteger counter = new AtomicInteger(0);
        private final String poolPrefix;

        public CustomThreadFactory(String poolPrefix) {
            this.poolPrefix = poolPrefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // The counter starts at zero and is incremented before use, so the first thread gets a
            // name such as common-pool:1.
            return new Thread(runnable, poolPrefix + ":" + counter.addAndGet(1));
        }
    }
}
