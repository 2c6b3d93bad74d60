/*
 * Runs one shared CountDownTimer that ticks every second and calls every registered listener on
 * each tick. The timer starts when a listener is added and none is running, and is cancelled when
 * the last listener is removed; all list and timer changes lock on the class object.
 */
package me.ele.saas.retail.utils;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * Android全局业务倒计时管理工具类，外部只需要实现OnCountDownListener，可以几个倒计时业务一起进行，也可以单独倒计时业务
 */
public class MyCountDownTimer {
    private static volatile MyCountDownTimer instance;
    private List<OnCountDownListener> listeners = new ArrayList<>();
    private CountDownTimer timer;

    public static MyCountDownTimer getInstance() {
        if (instance == null) {
            synchronized (MyCountDownTimer.class) {
                if (instance == null) {
                    instance = new MyCountDownTimer();
                }
            }
        }
        return instance;
    }

    public void addListener(OnCountDownListener countDownListener) {
        synchronized (MyCountDownTimer.class) {
            // A listener already registered is not added twice; startDefaultCountDown does nothing
            // when a timer already exists.
            if (!listeners.contains(countDownListener)) {
                listeners.add(countDownListener);
            }
            startDefaultCountDown();
        }
    }

    public void removeListener(OnCountDownListener countDownListener) {
        if (countDownListener == null) {
            return;
        }
        synchronized (MyCountDownTimer.class) {
            if (listeners.contains(countDownListener)) {
                listeners.remove(countDownListener);
            }
            // The timer is cleared to null so a later addListener can start a new one.
            if (listeners.size() == 0 && timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    private void startDefaultCountDown() {
        long interval = 1000;
        startCountDown(interval);
    }

    private void startCountDown(long interval) {
        // 总时长取 Integer.MAX_VALUE 毫秒，近似不会结束
        long total = Integer.MAX_VALUE;
        if (timer == null) {
            timer = new CountDownTimer(total, interval) {
                @Override
                public void onTick(long l) {
                    synchronized (MyCountDownTimer.class) {
                        // Ticks iterate over a copy, so a listener may remove itself inside
                        // onCountDown without disturbing the loop; null entries are skipped.
                        for (OnCountDownListener listener : new ArrayList<>(listeners)) {
                            if (listener != null) {
                                listener.onCountDown();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }
    }

    public interface OnCountDownListener {
        void onCountDown();
    }
}
