/*
 * Reports a "usable" time after two delayed round trips between a shared background thread and the
 * main thread. startUsableCalculate resets the state, then applyUsableCalculate checks the
 * counter. Below two, it posts calculateRunnable to the work thread with a 16 ms delay; that
 * runnable increments count and posts this object to the main looper, whose run repeats the check.
 * Once count reaches two, the callback receives the current time and all pending posts are
 * removed.
 */
package com.taobao.monitor.impl.data.usable;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.taobao.monitor.impl.processor.custom.Page;
import com.taobao.monitor.impl.util.TimeUtils;

import me.ele.apm.ApmDynamicLog;

public class UsableCalculator implements Runnable {
    private static Handler workHandler;

    /**
     * Lazily creates one HandlerThread shared by every instance; synchronized so concurrent first
     * calls start only one thread.
     */
    private static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("UsableCalculator");
            handlerThread.start();
            workHandler = new Handler(handlerThread.getLooper());
        }
        return workHandler;
    }

    private volatile int count = 0;

    private Handler mainHandler = null;

    // Counts a tick on the work thread, then hops back to the main thread to re-check.
    private Runnable calculateRunnable = new Runnable() {
        @Override
        public void run() {
            count++;
            if (mainHandler == null) {
                synchronized (UsableCalculator.class) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }

            mainHandler.post(UsableCalculator.this);
        }
    };

    private final UsableCallBack callBack;

    public UsableCalculator(UsableCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        applyUsableCalculate();
    }

    public UsableCalculator startUsableCalculate(Page page) {
        // Clearing first resets count to zero and drops queued posts, so a restart always begins a
        // fresh two-tick cycle.
        stopUsableCalculate();
        applyUsableCalculate();
        return this;
    }

    private void stopUsableCalculate() {
        ApmDynamicLog.getInstance().v("UsableCalculator#stopUsableCalculate", Pair.create("count", String.valueOf(count)));
        this.count = 0;
        getWorkHandler().removeCallbacks(calculateRunnable);
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    private void applyUsableCalculate() {
        boolean calculate = hasCalculate2();
        ApmDynamicLog.getInstance().v("UsableCalculator#applyUsableCalculate", Pair.create("hasCalculate()", String.valueOf(calculate)));
        if (calculate) {
            if (callBack != null) {
                ApmDynamicLog.getInstance().v("UsableCalculator#applyUsableCalculate",
                        Pair.create("onUsableChanged", String.valueOf(true)));
                callBack.onUsableChanged(TimeUtils.currentTimeMillis());
            }

            stopUsableCalculate();
        } else {
            // Example from zero: this posts, the tick makes count 1, the main-thread check posts
            // again, the tick makes it 2, and the next check fires the callback.
            getWorkHandler().postDelayed(calculateRunnable, 16L);
        }
    }

    private boolean hasCalculate2() {
        return count >= 2;
    }

    public interface UsableCallBack {
        void onUsableChanged(long time);
    }
}
