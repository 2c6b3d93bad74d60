/*
 * Runs tasks on one HandlerThread, started lazily and started again if it has died. Each post
 * first makes sure the thread exists; until its Looper is ready the handler is null and tasks wait
 * in pendingTasks, which the thread moves onto the new handler when it prepares. Delayed tasks are
 * wrapped in DelayTask and also kept in delayQueue, so remove can find them by the wrapped
 * runnable. Exit quits the Looper, or, if none exists yet, marks it to quit as soon as it is
 * prepared.
 */
package com.alibaba.dingtalk.accs.connection;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class HandlerExecutor extends IOExecutor {

    /**
     * Set on the worker thread in onLooperPrepared and cleared by startThread. Callers read it
     * once into a local, then check it again under the lock before buffering, so a task either
     * reaches the handler or is buffered before the flush runs.
     */
    private Handler handler;
    /**
     * Records an exit asked for before any Looper existed; it is read under the lock when the
     * Looper prepares.
     */
    private boolean exiting = false;
    private HandlerThread handlerThread;

    private String threadName;
    private List<Runnable> pendingTasks;
    /**
     * Ordered by runTime, earliest first, and created on the first delayed post with
     * double-checked locking.
     */
    private PriorityBlockingQueue<DelayTask> delayQueue;

    public HandlerExecutor(String threadName) {
        super();
        this.threadName = threadName;
        startThread(threadName);
    }

    public HandlerExecutor() {
        this("dt-accs-worker");
    }

    @Override
    protected void doPost(Runnable runnable) {
        startThread(threadName);
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(runnable);
        } else {
            synchronized (this) {
                if (this.handler != null) {
                    this.handler.post(runnable);
                } else {
                    if (pendingTasks == null) {
                        pendingTasks = new ArrayList<>();
                    }
                    pendingTasks.add(runnable);
                }
            }
        }
    }

    @Override
    protected void doPostDelay(Runnable runnable, long delayMillis) {
        startThread(threadName);
        if (delayQueue == null) {
            synchronized (this) {
                if (delayQueue == null) {
                    delayQueue = new PriorityBlockingQueue<>(10, new Comparator<DelayTask>() {
                        @Override
                        public int compare(DelayTask task, DelayTask task1) {
                            return (int) (task.runTime - task1.runTime);
                        }
                    });
                }
            }
        }
        DelayTask task = new DelayTask(runnable, delayMillis, runnable.getClass().getName());
        delayQueue.add(task);

        Handler handler = this.handler;
        if (handler != null) {
            // The runnable is the message token, so removeCallbacksAndMessages(runnable) in remove
            // also cancels this DelayTask.
            handler.postAtTime(task, runnable, SystemClock.uptimeMillis() + delayMillis);
        } else {
            synchronized (this) {
                if (this.handler != null) {
                    this.handler.postAtTime(task, runnable, SystemClock.uptimeMillis() + delayMillis);
                } else {
                    if (pendingTasks == null) {
                        pendingTasks = new ArrayList<>();
                    }
                    pendingTasks.add(task);
                }
            }
        }
    }

    @Override
    protected void doExit() {
        synchronized (this) {
            if (handler != null) {
                // Quitting the Looper ends the HandlerThread; once it has ended, the next post
                // finds it dead and startThread makes a new one.
                handler.getLooper().quit();
            } else {
                exiting = true;
            }
        }
    }

    @Override
    protected void doShutdown() {
        doExit();
    }

    @Override
    public void remove(Runnable runnable) {
        PriorityBlockingQueue<DelayTask> delayQueue = this.delayQueue;
        if (delayQueue == null) {
            return;
        }
        try {
            // Removes each queued DelayTask wrapping this runnable, and takes it out of the buffer
            // while the thread is not ready; the queue's iterator is weakly consistent, so
            // removing inside the loop does not throw.
            for (DelayTask task : delayQueue) {
                if (task.task == runnable) {
                    this.delayQueue.remove(task);
                    if (this.handler == null && pendingTasks != null) {
                        synchronized (this) {
                            pendingTasks.remove(task);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Handler handler = this.handler;
        if (handler != null) {
            // Cancels messages whose token is this runnable, which covers the DelayTasks posted in
            // doPostDelay.
            handler.removeCallbacksAndMessages(runnable);
        } else {
            synchronized (this) {
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(runnable);
                } else {
                    if (pendingTasks == null) {
                        pendingTasks = new ArrayList<>();
                    }
                    pendingTasks.remove(runnable);
                }
            }
        }
    }

    private synchronized void startThread(String name) {
        // Restarts only when there is no thread or it has ended; the old one is quit first, and
        // handler is set to null so posts are buffered until the new Looper is ready.
        if (handlerThread == null || !handlerThread.isAlive()) {
            try {
                if (handlerThread != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            handler = null;

            handlerThread = new HandlerThread(name) {

                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Holds the executor's lock, so a post racing with the flush waits and then
                    // sees the new handler.
                    synchronized (HandlerExecutor.this) {
                        if (exiting) {
                            getLooper().quit();
                        } else {
                            handler = new Handler(getLooper());

                            if (pendingTasks == null) {
                                return;
                            }
                            for (Runnable r : pendingTasks) {
                                if (r instanceof DelayTask) {
                                    // Posts with the time that is left, runTime minus now added to
                                    // uptime: a task queued with a 500 ms delay and flushed 200 ms
                                    // later runs at uptime plus 300, and an overdue one gets a
                                    // past time and runs at once.
                                    handler.postAtTime(r, ((DelayTask) r).task, SystemClock.uptimeMillis() + ((DelayTask) r).runTime - System.currentTimeMillis());
                                } else {
                                    handler.post(r);
                                }
                            }
                        }
                    }
                }
            };

            handlerThread.start();
        }
    }

    class DelayTask implements Runnable {

        private Runnable task;
        private long runTime;
        private boolean done = false;  //当前任务是否被执行
        private String taskName;

        public DelayTask(Runnable task, long delayMillis, String taskName) {
            this.runTime = System.currentTimeMillis() + delayMillis;
            this.task = task;
            this.taskName = taskName;
        }

        @Override
        public void run() {
            try {
                // Leaves delayQueue before running, so remove no longer matches a task that has
                // started.
                delayQueue.remove(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // done makes this wrapper run its runnable at most once, however many times it is
            // posted.
            if (done) {
                return;
            }
            done = true;
            Runnable task = this.task;
            if (task != null) {
                task.run();
            }
        }

        public String name() {
            return taskName;
        }
    }
}
