/*
 * Hands out one shared single-thread ExecutorService from a lazily loaded holder singleton, and
 * builds a new executor whenever the current one is missing or shut down.
 */
package me.ele.im.uikit.internal;

import java.util.concurrent.ExecutorService;

import me.ele.im.limoo.utils.ThreadUtils;

public class ExecutorManager {
    private ExecutorService executor;

    private static class Holder {
        private static ExecutorManager INSTANCE = new ExecutorManager();
    }

    public static ExecutorManager getInstance() {
        return Holder.INSTANCE;
    }

    public ExecutorManager() {
        executor = ThreadUtils.SingleThreadExecutor(ThreadUtils.newThreadFactory(" ExecutorManager Thread"));
    }

    public ExecutorService getExecutor() {
        // After shutdown or setExecutor(null), the next call builds a fresh executor, so callers
        // should fetch it each time rather than keep a reference.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            this.executor = ThreadUtils.SingleThreadExecutor(ThreadUtils.newThreadFactory(" ExecutorManager Thread"));
        }
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void shutdown() {
        if (executor != null && !executor.isTerminated() && !executor.isShutdown()) {
            // shutdownNow interrupts the running task and drops queued ones.
            executor.shutdownNow();
        }
    }
}
