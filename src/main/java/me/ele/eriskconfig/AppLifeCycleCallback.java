/*
 * Tracks how many activities are between onStart and onStop and turns that count into app-level
 * foreground and background hooks for subclasses to override. Each start raises the count and each
 * stop lowers it. When the count reaches zero the app is marked as backgrounded, and the next
 * start clears that mark and reports a return to the foreground.
 */
package me.ele.eriskconfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private int visibleActivityCount = 0;
    private boolean backgroundRunning = false;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The foreground hook fires only after a background transition, so the first activity
        // start of a process never triggers it.
        if (backgroundRunning) {
            backgroundRunning = false;
            onAppBroughtToForeground(activity.getApplication());
        }
        visibleActivityCount++;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // do nothing
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // do nothing
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        visibleActivityCount--;
        // Example: A starts (1), B starts (2), A stops (1, still foreground), then B stops (0),
        // which fires the background hook.
        backgroundRunning = visibleActivityCount == 0;
        if (backgroundRunning) {
            onAppBroughtToBackground(activity.getApplication());
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // do nothing
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    protected void onAppBroughtToForeground(Context context) {

    }

    protected void onAppBroughtToBackground(Context context) {

    }

    public final int getVisibleActivityCount() {
        return visibleActivityCount;
    }
}
