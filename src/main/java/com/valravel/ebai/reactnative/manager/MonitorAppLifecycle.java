/*
 * Registers a process-wide lifecycle observer once the application is created. It forwards each
 * move of the whole app to the foreground to UpdateCachedBundlesManager, while going to the
 * background currently does nothing.
 */
package com.valravel.ebai.reactnative.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class MonitorAppLifecycle {

    private MonitorAppLifecycle() {
    }

    public static MonitorAppLifecycle getInstance() {
        return InnerHolder.instance;
    }

    public void onApplicationCreate() {
        // Adding an observer each time means repeated calls register duplicates, and each would
        // forward the foreground event again.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
    }

    public class AppLifecycleListener implements LifecycleObserver {

        /**
         * ProcessLifecycleOwner sends ON_START when the first activity starts, not on every
         * activity switch.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppForeground() {
            UpdateCachedBundlesManager.getInstance().onAppForeground();
        }

        /**
         * Receives ON_STOP when the last activity stops, after ProcessLifecycleOwner's short
         * delay.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackground() {
        }
    }

    static class InnerHolder {
        private static final MonitorAppLifecycle instance = new MonitorAppLifecycle();
    }
}
