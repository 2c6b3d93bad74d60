/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped, and tells one listener when that count goes from 0 to 1 and back to 0. It also stores
 * each activity's creation time in HookUt's shared timestamp map once the core is initialised,
 * where HookUt's page logging reads and removes it. registerForegroundChanged must be called
 * first, or no callbacks arrive.
 */
package me.ele.wp.apfanswers.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;

import me.ele.wp.apfanswers.core.CoreFacade;

public class APFLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {


    private ForegroundChangeListener foregroundChangeListener;
    private int foregroundCount = 0;
    /**
     * Holds each started activity's toString value, so a stop is only counted for an activity
     * whose start was seen.
     */
    private HashSet<String> foregroundActivities = new HashSet<>();

    public void registerForegroundChanged(Application application, ForegroundChangeListener foregroundChangeListener) {
        // A callback that fires before the listener is assigned still counts, but its notification
        // is skipped by the null checks.
        application.registerActivityLifecycleCallbacks(this);
        this.foregroundChangeListener = foregroundChangeListener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (CoreFacade.isInited() && activity != null) {
            // Keyed by hashCode in epoch milliseconds; HookUt's pageAppear uses the same key to
            // find and remove this entry.
            HookUt.sActivityTimestamp.put(activity.hashCode(), System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if (activity == null) {
            return;
        }
        foregroundCount++;
        foregroundActivities.add(activity.toString());

        // Only the first start notifies: with one activity already started, a second start makes
        // the count 2 and sends nothing.
        if (foregroundCount == 1) {
            if (this.foregroundChangeListener != null) {
                this.foregroundChangeListener.onForeground(true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stops for activities never seen starting are ignored, which keeps the count from going
        // below zero.
        if (foregroundActivities.contains(activity.toString())) {
            foregroundActivities.remove(activity.toString());
            foregroundCount--;
            if (foregroundCount == 0) {
                if (this.foregroundChangeListener != null) {
                    this.foregroundChangeListener.onForeground(false);
                }
            }
        }
    }

    public boolean isForeground() {
        return foregroundCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface ForegroundChangeListener {
        void onForeground(boolean isForeground);
    }
}
