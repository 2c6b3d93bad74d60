/*
 * Base for executors that run Task objects, leaving to subclasses how a runnable is posted,
 * delayed, removed or stopped. post runs a task once after its delay; loop runs it again and again
 * by reposting one runnable after each run until the task is stopped; postAndExit ends the
 * executor after a delayed task.
 */
package com.alibaba.dingtalk.accs.connection;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class IOExecutor {

    private static final String TAG = "IOExecutor";

    private List<Handler> handlers = new ArrayList<Handler>();
    private volatile boolean shutdown;


    public IOExecutor() {
    }

    public void post(final Task task) {
        if (task == null) {
            return;
        }
        // A delay of zero or less posts at once; any positive delay goes through doPostDelay.
        if (task.delay > 0) {
            doPostDelay(task, task.delay);
        } else {
            doPost(task);
        }
    }

    public void postAndExit(final Task task) {
        if (task == null) {
            return;
        }
        if (task.delay > 0) {
            doPostDelay(new Runnable() {
                @Override
                public void run() {
                    // doExit runs only after the task returns; if the task throws, the error is
                    // swallowed and the executor is not exited.
                    try {
                        task.run();
                        doExit();
                    } catch (Throwable ex) {

                    }
                }
            }, task.delay);
        } else {
            doPost(task);
        }
    }

    protected abstract void doExit();

    public void loop(final Task task) {
        if (task == null) {
            return;
        }

        // After firstDelay the task repeats every task.delay. With firstDelay 0, it runs at once
        // and then repeats every task.delay.
        if (task.firstDelay > 0) {
            // The Task is wrapped, so remove(task) does not match this loop; stop() is what ends
            // it.
            doPostDelay(new Runnable() {
                @Override
                public void run() {
                    runTask(task);

                    // Checked after each run, so stop() called during a run prevents the next
                    // repost.
                    if (!task.isStop()) {
                        doPostDelay(this, task.delay);
                    }
                }
            }, task.firstDelay);
        } else {
            doPost(new Runnable() {
                @Override
                public void run() {
                    runTask(task);

                    if (!task.isStop()) {
                        doPostDelay(this, task.delay);
                    }
                }
            });
        }
    }

    private void runTask(Task task) {
        // Skips the body once stopped, covering a run that was already queued before stop();
        // exceptions are logged so that one failure does not end a loop.
        if (task.stop) {
            return;
        }
        try {
            task.run();
        } catch (Exception e) {
            Log.e("IOExecutor", "[IO] " + task.name + " error", e);
        }

    }

    public void shutdown() {
        // Volatile so that isShutdown sees it from any thread; the loopers in handlers are quit
        // before the subclass shuts down.
        shutdown = true;
        for (Handler h : handlers) {
            h.getLooper().quit();
        }
        doShutdown();
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public abstract void remove(Runnable runnable);

    protected abstract void doPostDelay(Runnable runnable, long delay);

    protected abstract void doPost(Runnable runnable);

    protected abstract void doShutdown();

    public static abstract class Task implements Runnable {

        public String name;
        /**
         * Serves as the one-shot delay for post and as the repeat interval for loop; with 0, loop
         * reposts right after each run.
         */
        public long delay;
        public long firstDelay;
        public boolean stop = false;

        public Task(String name) {
            this.name = name;
        }

        protected Task(String name, long delay, long firstDelay) {
            this.name = name;
            this.delay = delay;
            this.firstDelay = firstDelay;
        }

        public Task(String name, long delay) {
            // Uses delay as the first delay too, so loop waits one interval before the first run.
            this(name, delay, delay);
        }

        public void stop() {
            stop = true;
        }

        public boolean isStop() {
            return stop;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "name='" + name + '\'' +
                    ", delay=" + delay +
                    ", stop=" + stop +
                    '}';
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public long getDelay() {
            return delay;
        }
    }
}
