/*
 * Holds process-wide shared state for the patch code: an Android Context, an app version string
 * and an Executor, all reached through one lazily created instance. Context and app version are
 * plain fields with no checks. The executor is built on first request as a one-thread pool unless
 * a caller has set one. Setting a non-null executor shuts down the built-in pool if that pool was
 * current.
 */
package com.taobao.android.sopatch.common;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Global {
    private Global(){}

    /**
     * The Holder class is loaded, and so the instance built, on the first call here.
     */
    public static Global instance() {
        return Holder.instance;
    }

    private Context context;
    public Context context() {
        return this.context;
    }
    public void setContext(Context context) {
        this.context = context;
    }

    private String appVersion;
    public String appVersion() {
        return this.appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private Executor executor;
    public Executor executor(){
        // The outer check skips the lock once an executor exists; the inner check keeps two racing
        // first callers from each building a pool.
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = new InnerExecutor();
                }
            }
        }
        return executor;
    }
    public void setExecutor(Executor executor) {
        // A null argument is ignored, so the current executor stays in place.
        if (executor == null) {
            return;
        }
        synchronized (this) {
            // Only the built-in pool is shut down; a caller-supplied executor is replaced but left
            // running. ThreadPoolExecutor.shutdown still runs tasks already queued and rejects new
            // ones.
            if (this.executor != null && this.executor instanceof InnerExecutor) {
                ((InnerExecutor)this.executor).shutdown();
            }
            this.executor = executor;
        }
    }

    private static class Holder {
        private static final Global instance = new Global();
    }

    private static class InnerExecutor implements Executor {

        ThreadPoolExecutor threadPool;

        InnerExecutor() {
            // Core size 0, max 1 and an unbounded queue mean tasks run one at a time, in
            // submission order, on a single thread named "sopatch". That thread ends once the
            // queue is empty, since the keep-alive is zero.
            threadPool = new ThreadPoolExecutor(0, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "sopatch");
                }
            });
        }

        @Override
        public void execute(Runnable command) {
            threadPool.execute(command);
        }

        public void shutdown() {
            threadPool.shutdown();
        }
    }
}
