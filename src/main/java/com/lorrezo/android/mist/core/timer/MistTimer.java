/*
 * Runs a TimerTask on the handler supplied by MistApiContext, either once or repeatedly. Each run
 * asks the task whether to stop. A stop request, or any one-shot timer, is handed to clearTimeout;
 * otherwise the timer re-posts itself. clear flips the volatile alive flag and drops pending
 * callbacks, so a run already queued returns without triggering.
 */
package com.lorrezo.android.mist.core.timer;

import android.text.TextUtils;

import com.lorrezo.android.mist.core.expression.vistible.MistApiContext;
import com.lorrezo.android.mist.util.KbdLog;

public class MistTimer implements Runnable {

    private static int idCounter;

    MistApiContext mistApiContext;

    TimerTask task;
    /**
     * 定时器id，唯一
     */
    int id;
    /**
     * 定时器名字
     */
    String name;
    /**
     * 间隔时间
     */
    long delay;
    /**
     * When false the task runs once; when true it repeats until the task returns true or the timer
     * is cleared.
     */
    boolean interval;
    volatile boolean alive = true;

    public MistTimer(MistApiContext mistApiContext, long delay, boolean interval, TimerTask task) {
        this.mistApiContext = mistApiContext;
        // Ids come from a static counter that starts at 1 and grows by one for each timer
        // constructed.
        this.id = ++idCounter;
        this.delay = delay;
        this.interval = interval;
        this.task = task;
        task.setTimer(this);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        } else {
            // A null or empty name falls back to the id; for example, id 7 gives
            // "unnamed_timer_7".
            this.name = "unnamed_timer_" + id;
        }
    }

    @Override
    public void run() {
        KbdLog.d("MistTimer running...");
        //已经清除的timer不再执行动作
        if (!alive || task == null) {
            mistApiContext.getTimerHandler().removeCallbacks(this);
            return;
        }
        boolean stop = task.trigger();
        if (stop || !interval) {
            mistApiContext.clearTimeout(this);
        } else {
            // The delay is floored at 10 ms: 0 becomes 10, and 500 stays 500.
            mistApiContext.getTimerHandler().postDelayed(this, Math.max(10, delay));
        }
    }

    public void clear() {
        alive = false;
        mistApiContext.getTimerHandler().removeCallbacks(this);
        KbdLog.d("MistTimer[" + name + "] has been clean.");
    }

    public interface TimerTask {
        boolean trigger();

        void setTimer(MistTimer timer);
    }
}
