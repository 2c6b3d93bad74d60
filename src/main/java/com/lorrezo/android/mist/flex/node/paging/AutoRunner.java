/*
 * Advances a pager one page at a fixed interval on the looper of the thread that builds it: start
 * queues a task that scrolls and requeues itself, and stop clears the running flag so any queued
 * run returns without scrolling. The pager is cast to View to register this runner as its
 * attach-state listener, so it must be a View.
 */
package com.lorrezo.android.mist.flex.node.paging;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.lorrezo.android.mist.api.MistCore;
import com.lorrezo.android.mist.util.KbdLog;

public class AutoRunner implements View.OnAttachStateChangeListener {

    private IPager pager;

    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Milliseconds added to uptimeMillis each time the task is scheduled, so a new value applies
     * from the next post.
     */
    private long interval = 3000;

    private boolean running = true;

    public AutoRunner(IPager pager) {
        this.pager = pager;
        ((View) pager).addOnAttachStateChangeListener(this);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (MistCore.getInstance().isDebug()) {
                KbdLog.d("AutoRunner autoScrollToNext. current:" + pager.getCurrentPage());
            }
            pager.autoScrollToNext();
            // Dropping every pending post of this task first leaves at most one queued, so runs
            // never stack.
            handler.removeCallbacks(this);
            if (running) {
                handler.postAtTime(this, SystemClock.uptimeMillis() + interval);
            }
        }
    };

    public void destroy() {
        ((View) pager).removeOnAttachStateChangeListener(this);
        stop();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    public AutoRunner setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(autoScrollTask);
        handler.postAtTime(autoScrollTask, this, SystemClock.uptimeMillis() + interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(autoScrollTask, this);
    }
}
