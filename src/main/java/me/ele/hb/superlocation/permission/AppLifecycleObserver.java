/*
 * Tracks whether the app is in the foreground by counting resumed activities whose class is not on
 * an ignore list. It tells registered SwitchProxy objects when that count rises from zero or falls
 * to zero. Resume notifies before incrementing and pause decrements before checking, so proxies
 * hear foreground only on the first resume and background only when the last activity pauses.
 * Proxies sit in a copy-on-write list so they can be added or removed while a notification loop
 * runs.
 */
package me.ele.hb.superlocation.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Matched against activity.getClass().getName(); a matching activity never changes the count.
     */
    private Set<String> ignoredActivityNames = new HashSet<>();
    private List<SwitchProxy> switchProxies = new CopyOnWriteArrayList<>(); //这里需要使用线程安全的容器,防止迭代过程中清除元素

    /**
     * Number of tracked activities now resumed; moving from activity A to B pauses A before B
     * resumes, so the count goes 1 to 0 to 1 and fires onSwitchToBack then onSwitchToForeground.
     */
    private int foregroundCount = 0;

    /**
     * Pair of callbacks fired on the 0-to-1 and 1-to-0 transitions of foregroundCount.
     */
    interface SwitchProxy {
        void onSwitchToForeground();
        void onSwitchToBack();
    }

    /**
     * 判断应用是否在前台
     */
    public boolean isForeground() {
        return foregroundCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!ignoredActivityNames.contains(activity.getClass().getName())) {
            // Checked before the increment so proxies are told only when the count goes from 0 to
            // 1.
            if(!isForeground()) {
                for (SwitchProxy switchProxy : switchProxies) {
                    switchProxy.onSwitchToForeground();
                }
            }
            foregroundCount ++;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!ignoredActivityNames.contains(activity.getClass().getName())) {
            foregroundCount --;
            // Checked after the decrement, so proxies hear onSwitchToBack only when the count
            // reaches 0.
            if (!isForeground()) {
                for (SwitchProxy switchProxy : switchProxies) {
                    switchProxy.onSwitchToBack();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void registerProxy(SwitchProxy proxy) {
        if (proxy != null) {
            switchProxies.add(proxy);
        }
    }

    public void unRegisterProxy(SwitchProxy proxy) {
        if (proxy != null) {
            switchProxies.remove(proxy);
        }
    }
}
